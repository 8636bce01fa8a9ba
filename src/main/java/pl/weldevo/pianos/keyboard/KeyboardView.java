/*
 * Draws a horizontally scrollable piano from a list of key notes read from a JSON asset, and sends
 * multi-touch input and playback cues to the keys. Keys are built only once the view has a nonzero
 * size. Layout passes, focus changes and a one-shot global-layout listener all lead to updateSize,
 * which rebuilds the keys on a real size change. After each build, the keys that overlap the
 * scrolled window are recomputed, and that set is what touch hit-testing, note flashing and
 * highlighting work on. Building walks the note list that initKeyboard loads, and every key's
 * events are merged into one shared subject.
 */
package pl.weldevo.pianos.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.subjects.PublishSubject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import pl.weldevo.pianolessonsbeethoven.R;
import pl.weldevo.pianos.midi.MidiNote;
import pl.weldevo.pianos.piano.KeyboardListener;
import pl.weldevo.pianos.player.DurationConverter;

public class KeyboardView extends HorizontalScrollView implements ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * All keys. buildKeys moves the black keys to the front so that hit-testing reaches them
	 * before the white keys underneath.
	 */
	private ArrayList<PianoKeyView> keyViews;
	/**
	 * Keys whose touch area meets the current scroll window, in keyViews order.
	 */
	private ArrayList<PianoKeyView> visibleKeyViews = new ArrayList<>();
	private int viewWidth;
	private int viewHeight;
	/**
	 * Lowest and highest note numbers among keys lying inside the window, allowing a tenth of a
	 * white key of slack. scrollToNoteNumber scrolls when a note falls outside them.
	 */
	private int minVisibleNote;
	private int maxVisibleNote;
	/**
	 * Count of white keys that fit across the view width. The full keyboard is taken as 52 white
	 * keys.
	 */
	private int visibleKeys;
	private int whiteKeyWidth;
	private int blackKeyWidth;
	private int keyHeight;
	/**
	 * Time of the last scroll. onTouchEvent ignores touches that come within 50 ms of it.
	 */
	private long lastScrollTime;
	private KeyboardListener keyboardListener;
	private ArrayList<KeyNoteData> keyNotes;
	private PublishSubject<KeyNoteData> keyNoteEvents = PublishSubject.create();
	/**
	 * Index of the leftmost white key, derived from the scroll position.
	 */
	private int keyOffset;
	private int playerMode;
	private RelativeLayout keyContainer;
	private boolean pianoSubtitlesOn;
	/**
	 * Last action for each pointer id. Only ids below 10 are tracked.
	 */
	private int[] pointerStates;
	/**
	 * Note that refreshVisibleKeys brings into view after each build.
	 */
	private int centerNote=60;
	/**
	 * Touch points in keyboard content coordinates, with the scroll offset added, indexed by
	 * pointer id.
	 */
	PointF[] touchPoints;
	int pointerCount;


	public KeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);

		refreshLayout();
	}

	private void scrollToNote(MidiNote note) {
		scrollToNoteNumber(note.getNoteNumber());
	}

	/**
	 * Moves by half the note-number gap plus a third of the visible keys as margin. For example,
	 * with 15 visible keys, a minimum of 60 and note 50: (50-60)/2 - 15/3 = -10 keys.
	 */
	private void scrollToNoteNumber(int noteNumber) {
		if (noteNumber < minVisibleNote) {
			scrollByKeys((noteNumber - minVisibleNote) / 2 - visibleKeys / 3, false);
		} else if (noteNumber > maxVisibleNote) {
			scrollByKeys((noteNumber - maxVisibleNote) / 2 + visibleKeys / 3, false);
		}
	}

	/**
	 * Only a real size change rebuilds. The global-layout listener is removed here because a size
	 * has now arrived.
	 */
	private void updateSize(int width, int height) {


		if (viewWidth != width || viewHeight != height) {
			viewWidth = width;
			viewHeight = height;

			getViewTreeObserver().removeOnGlobalLayoutListener(this);

			rebuildKeys();
		}
	}

	/**
	 * Places every key in one RelativeLayout that is 52 white keys wide. White keys sit side by
	 * side, and each black key straddles the edge of the last white key placed.
	 */
	private void buildKeys() {


		keyViews = new ArrayList<>();
		// For example, 1040 px with 20 visible keys gives white keys of 52 px and black keys of
		// (int)(52*0.655) = 34 px.
		whiteKeyWidth = viewWidth / visibleKeys;
		blackKeyWidth = (int) (whiteKeyWidth * 0.6551724f);
		keyHeight = viewHeight;
		int blackKeyHeight = (int) (keyHeight * 0.63883495f);
		int fullKeyboardWidth = whiteKeyWidth * 52;

		// The container is reused across rebuilds. It is emptied and detached first, because a
		// HorizontalScrollView takes a single child.
		if (keyContainer == null) {
			keyContainer = new RelativeLayout(getContext());
		} else {
			keyContainer.removeAllViews();
			removeView(keyContainer);
		}

		addView(keyContainer);
		keyContainer.getLayoutParams().width = fullKeyboardWidth;
		keyContainer.getLayoutParams().height=viewHeight;

		int keyX = 0;
		final List<PianoKeyView> blackKeys = new ArrayList<>();
		// The six bitmaps are decoded and scaled once per build. Every key shares them through its
		// own BitmapDrawable wrappers.
		Bitmap bitmapOffWhite = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.piano_button_off), whiteKeyWidth, keyHeight, true);
		Bitmap bitmapOn1White = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.piano_button_on_1), whiteKeyWidth, keyHeight, true);
		Bitmap bitmapOn2White = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.piano_button_on_2), whiteKeyWidth, keyHeight, true);
		Bitmap bitmapOffBlack = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.piano_smallbutton_off), blackKeyWidth, blackKeyHeight, true);
		Bitmap bitmapOn1Black = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.piano_smallbutton_on_1), blackKeyWidth, blackKeyHeight, true);
		Bitmap bitmapOn2Black = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.piano_smallbutton_on_2), blackKeyWidth, blackKeyHeight, true);

		for (KeyNoteData note : keyNotes) {
			final PianoKeyView key = new PianoKeyView(getContext());
			key.setKeyNoteData(note);
			key.setPianoSubtitlesOn(pianoSubtitlesOn);
			// Merges each key's events into this view's subject, so subscribers to
			// getKeyNoteEvents see every key.
			key.getKeyNoteEvents().subscribe(keyNoteEvents);

			if (note.isWhite()) {
				keyContainer.addView(key);
				key.setOnDrawable(new BitmapDrawable(getResources(),bitmapOn1White));
				key.setOffDrawable(new BitmapDrawable(getResources(),bitmapOffWhite));
				key.setWrongDrawable(new BitmapDrawable(getResources(),bitmapOn2White));
				key.setX(keyX);
				key.setTouchArea(new RectF(keyX, 0, keyX + whiteKeyWidth, keyHeight));

				keyViews.add(key);

				key.setLayoutParams(new RelativeLayout.LayoutParams(whiteKeyWidth, keyHeight));
				keyX += whiteKeyWidth;
			} else {
				blackKeys.add(key);

				key.setLayoutParams(new RelativeLayout.LayoutParams(blackKeyWidth, blackKeyHeight));
				key.setX(keyX - blackKeyWidth / 2);
				key.setOnDrawable(new BitmapDrawable(getResources(),bitmapOn1Black));
				key.setOffDrawable(new BitmapDrawable(getResources(),bitmapOffBlack));
				key.setWrongDrawable(new BitmapDrawable(getResources(),bitmapOn2Black));
				// The touch area is a full white key wide, which is wider than the drawn black
				// key. It wins over the white areas below it because black keys are tested first.
				key.setTouchArea(new RectF(keyX - whiteKeyWidth / 2f, 0, keyX + whiteKeyWidth / 2f, blackKeyHeight));

			}
		}

		// black keys are added last so they are drawn above and hit-tested before white keys
		for (PianoKeyView key : blackKeys) {
			keyContainer.addView(key);
			keyViews.add(0, key);
		}

		// New keys take the current player mode, and setMode also resets them.
		applyMode(playerMode);

		if (keyboardListener != null) {
			// The last argument is the leftover fraction of a white key. For example, 1050 px over
			// 52 px keys leaves 10/52.
			keyboardListener.onKeysChanged(keyOffset, visibleKeys, (float) (viewWidth % whiteKeyWidth) / whiteKeyWidth);
		}
	}

	/**
	 * Keys that leave the window are reset unless their note is expected.
	 */
	private void updateVisibleKeys(int scrollX) {
		RectF viewRegion = new RectF(scrollX, 0, scrollX + viewWidth, viewHeight);


		visibleKeyViews.clear();
		minVisibleNote = Integer.MAX_VALUE;
		maxVisibleNote = 0;


		for (PianoKeyView k : keyViews) {
			boolean pianoKeyOverlapping = RectF.intersects(viewRegion, k.getTouchArea());

			if (pianoKeyOverlapping) {
				visibleKeyViews.add(k);
				int n = k.getKeyNoteData().getNoteNumber();
				if (n < minVisibleNote && viewRegion.left - whiteKeyWidth / 10 <= k.getTouchArea().left) {
					minVisibleNote = n;

				}
				if (n > maxVisibleNote && viewRegion.right + whiteKeyWidth / 10 >= k.getTouchArea().right) {
					maxVisibleNote = n;

				}

			} else if (!k.getKeyNoteData().isExpected()) {
				k.reset();
			}
		}


	}

	/**
	 * The center is stored even before keys exist, so the next build can scroll to it. For
	 * example, notes 48 and 72 give 60.
	 */
	public void updateCenterNote(int minNote, int maxNote) {

		centerNote = (maxNote + minNote) / 2;

		if (isReady() && keyViews != null) {
			scrollToKey(centerNote);
		}
	}

	public void setVisibleKeys(int value) {
		visibleKeys = value;

		rebuildKeys();
	}

	/**
	 * With no size yet, waits for a global layout pass to deliver a nonzero size to updateSize.
	 */
	public void refreshLayout() {
		updateSize(getWidth(), getHeight());
		if (getWidth()==0&&getHeight()==0) {
			getViewTreeObserver().addOnGlobalLayoutListener(this);
		}
	}

	/**
	 * The pointer arrays hold 10 entries, so pointers with ids of 10 or more are skipped when
	 * touches are handled.
	 */
	public void initKeyboard(int keyCount, boolean showPianoSubtitles) {
		pianoSubtitlesOn = showPianoSubtitles;
		keyNotes = loadKeyNotes();
		visibleKeys = keyCount;
		touchPoints = new PointF[10];
		pointerStates = new int[10];
		rebuildKeys();
	}

	public boolean isReady() {
		return viewWidth != 0 && viewHeight != 0;
	}

	/**
	 * Parses keyboard.json as a list of KeyNoteData. On a read error it prints the trace and
	 * returns an empty list.
	 */
	public ArrayList<KeyNoteData> loadKeyNotes() {
		ArrayList<KeyNoteData> result = new ArrayList<>();

		try (InputStreamReader ins = new InputStreamReader((
					getContext().getAssets().open("keyboard.json")))) {
			result = new Gson().fromJson(ins, new TypeToken<List<KeyNoteData>>() {
			}.getType());
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	public PublishSubject<KeyNoteData> getKeyNoteEvents() {
		return keyNoteEvents;
	}

	/**
	 * Holds the key for four fifths of the converted duration. For example, a converted duration
	 * of 500 gives 400.
	 */
	public void flashNote(MidiNote note) {
		if (visibleKeyViews == null) {
			return;
		}

		scrollToNote(note);

		for (PianoKeyView k : visibleKeyViews) {
			if (k.getKeyNoteData().getNoteNumber() == note.getNoteNumber()) {
				k.pressKey(false, DurationConverter.convert(note.getDuration()) * 4L / 5L);
			}
		}
	}

	/**
	 * The fraction is of the view width, not of the full keyboard width.
	 */
	public void scrollToFraction(float fraction) {
		smoothScrollTo((int) (getWidth() * fraction), 0);
	}

	public void applyMode(int mode) {
		playerMode = mode;

		if (keyViews != null) {
			for (PianoKeyView key : keyViews) {
				key.setMode(mode);
			}
		}
	}

	/**
	 * With no size yet, the build is deferred to onGlobalLayout. Otherwise the visible keys are
	 * recomputed on a later message pass, after the new container has been laid out.
	 */
	public void rebuildKeys() {
		if (isReady()) {
			buildKeys();
			post(this::refreshVisibleKeys);
		} else {
			getViewTreeObserver().addOnGlobalLayoutListener(this);
		}
	}

	@Override
	public void onGlobalLayout() {
		int w = getWidth();
		int h = getHeight();
		if (w == 0 || h == 0)
			return;

		updateSize(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if(!isInEditMode()) {
			refreshLayout();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		lastScrollTime = System.currentTimeMillis();

		if (keyboardListener != null) {
			keyboardListener.onScrolled((float) l / (float) getWidth());
		}

		updateVisibleKeys(l);

		// For example, a scroll of 260 px with 52 px keys gives an offset of 5.
		keyOffset = l / whiteKeyWidth;
	}

	/**
	 * Each event records the action of the acting pointer and refreshes every pointer's position.
	 * It then clears touch flags, marks the first visible key each active pointer hits, and lets
	 * each key press or release based on whether it was marked.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(final MotionEvent event) {

		if (System.currentTimeMillis() - lastScrollTime < 50) {
			return true;
		}

		int action = event.getAction() & MotionEvent.ACTION_MASK;
		// Pointer index carried by POINTER_DOWN and POINTER_UP, turned into a stable pointer id
		// just below.
		int id = ((event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT);
		pointerCount = event.getPointerCount();

		id = event.getPointerId(id);

		//track touch state of each pointer
		if (id < pointerStates.length) {
			pointerStates[id] = action;
		}

		for (int i = 0; i < pointerCount; i++) {
			id = event.getPointerId(i);
			if (id < touchPoints.length) {
				touchPoints[id] = new PointF(event.getX(i) + getScrollX(), event.getY(i));
			} else {
				continue;
			}

			//for moving pointers set new position and state
			if (action == MotionEvent.ACTION_MOVE) {
				pointerStates[id] = action;
			}
		}


		// The visible set may still be empty if no scroll has happened since the build, so it is
		// filled here.
		if (visibleKeyViews.size() == 0) {
			updateVisibleKeys(getScrollX());
		}

		for (PianoKeyView k : visibleKeyViews) {
			k.clearTouch();
		}

		// Black keys come first in visibleKeyViews, so the break stops a point on a black key from
		// also marking the white key under it.
		for (int i = 0; i < touchPoints.length; i++) {
			//check all pointers that are down or moving
			if (touchPoints[i] != null && pointerStates[i] == MotionEvent.ACTION_DOWN ||
					pointerStates[i] == MotionEvent.ACTION_MOVE ||
					pointerStates[i] == MotionEvent.ACTION_POINTER_DOWN) {
				for (PianoKeyView v : visibleKeyViews) {
					if (v.hitTest(touchPoints[i])) {
						break;
					}
				}
			}
		}

		// Marked keys are pressed without a timed release. Unmarked keys are released.
		for (PianoKeyView k : visibleKeyViews) {
			k.onTouchEnd();
		}


		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
			refreshLayout();
	}

	public void refreshVisibleKeys() {
		if (keyViews == null)
			return;

		updateVisibleKeys(getScrollX());

		// Only scrolls if centerNote lies outside the visible bounds just computed.
		post(() -> {
			scrollToNoteNumber(centerNote);
		});
	}

	public void scrollToKey(int noteNumber) {
		for (PianoKeyView v : keyViews) {
			if (v.getKeyNoteData().getNoteNumber() == noteNumber) {
				// A key as tall as the full key height is treated as white, because black keys are
				// shorter.
				if (v.getHeight() == keyHeight) {
					scrollTo((int) (v.getX() - getWidth() / 2f + whiteKeyWidth / 2f), 0);
				} else {
					scrollTo((int) (v.getX() - getWidth() / 2f + blackKeyWidth / 2f), 0);
				}
			}
		}
	}

	/**
	 * The offset is clamped to 0..52-visibleKeys, and nothing scrolls when clamping leaves it
	 * unchanged. For example, offset 30 with 20 visible keys and delta +5 gives 32.
	 */
	public void scrollByKeys(int delta, boolean smooth) {
		int keyOffsetOld = keyOffset;
		keyOffset += delta;
		if (keyOffset < 0) {
			keyOffset = 0;
		} else if (keyOffset > 52 - visibleKeys) {
			keyOffset = 52 - visibleKeys;
		}
		if (keyOffsetOld != keyOffset) {
			if (smooth) {
				smoothScrollTo(keyOffset * whiteKeyWidth, 0);
			} else {
				scrollTo(keyOffset * whiteKeyWidth, 0);
			}
		}
	}

	public void setKeyboardChangesListener(KeyboardListener keyboardListener) {
		this.keyboardListener = keyboardListener;
	}

	public void setPianoSubtitlesOn(boolean value) {
		pianoSubtitlesOn = value;

		if (keyViews != null) {
			for (PianoKeyView key : keyViews) {
				key.setPianoSubtitlesOn(value);
			}
		}
	}

	public void setPlayerMode(int mode) {
		applyMode(mode);
	}

	/**
	 * Only visible keys are touched. The matching key is highlighted and every other visible key
	 * is cleared.
	 */
	public void highlightNote(MidiNote note) {
		if (visibleKeyViews == null) {
			return;
		}

		scrollToNote(note);

		for (PianoKeyView k : visibleKeyViews) {
			if (k.getKeyNoteData().getNoteNumber() == note.getNoteNumber()) {
				k.setNoteHighlight(true);
			} else {
				k.setNoteHighlight(false);
			}
		}
	}

}
