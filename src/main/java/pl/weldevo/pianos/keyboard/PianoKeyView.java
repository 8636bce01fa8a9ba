/*
 * A single piano key image whose background switches between off, on and wrong images as it is
 * pressed and released. Presses come from touch or from playback with a timed release. Each press
 * or release change writes the pressed and from-touch flags onto the shared KeyNoteData and emits
 * it on the key's subject. For each touch event the keyboard calls clearTouch, then hitTest, then
 * onTouchEnd. White keys draw their uppercase label near the bottom while subtitles are on.
 */
package pl.weldevo.pianos.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import io.reactivex.subjects.PublishSubject;

import java.util.Locale;

import pl.weldevo.pianolessonsbeethoven.R;

public class PianoKeyView extends AppCompatImageView {

    private KeyNoteData keyNoteData;
    private BitmapDrawable onBackground;
    private BitmapDrawable offBackground;
    private RectF touchArea;
    /**
     * Set by hitTest during the current touch event and cleared by clearTouch.
     */
    private boolean touched;
    private boolean pressed;
    /**
     * While set, release() does nothing, so a touch release cannot cut short a timed press.
     */
    private boolean releaseScheduled;
    private Paint paint;
    private boolean showLabel;
    private String label = "";
    private boolean subtitlesOn;
    private PublishSubject<KeyNoteData> keyNoteEvents = PublishSubject.create();
    private BitmapDrawable wrongBackground;
    private int mode;

    public PianoKeyView(Context context) {
        super(context);

        initPaint();
    }

    private boolean isLabelVisible() {
        return showLabel && subtitlesOn;
    }

    private void releaseKey() {
        releaseScheduled = false;
        release(false);
    }

    /**
     * Only playback presses schedule a release; touch presses are released by onTouchEnd. A key
     * that is already down emits no second press event.
     */
    public void pressKey(boolean immediate, long duration) {
        if (!immediate) {
            scheduleRelease(duration);
        }

        if (!pressed) {
            press(immediate);
        }
    }

    public void onTouchEnd() {
        if (touched) {
            // A touch press is immediate, so the duration is not used.
            pressKey(true, 100);
        } else {
            release(false);
        }
    }

    public void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.gentium_font));

    }

    public KeyNoteData getKeyNoteData() {
        return keyNoteData;
    }

    public PublishSubject<KeyNoteData> getKeyNoteEvents() {
        return keyNoteEvents;
    }

    public RectF getTouchArea() {
        return touchArea;
    }

    public void scheduleRelease(final long duration) {

        // With a release already pending, it shows the off image for one pass, then the on image
        // again, and posts one more delayed release.
        if (releaseScheduled) {
            setBackground(offBackground);
            post(() -> {
                setBackground(onBackground);
                postDelayed(() -> PianoKeyView.this.releaseKey(), duration);
            });
        } else {
            releaseScheduled = true;
            postDelayed(() -> PianoKeyView.this.releaseKey(), duration);
        }
    }

    /**
     * Highlighting drops the press state and shows the on image without emitting events.
     * Unhighlighting keeps the on image while a timed release is pending.
     */
    public void setNoteHighlight(boolean value) {
        keyNoteData.setHighlighted(value);

        if (value) {
            touched = false;
            pressed = false;
            releaseScheduled = false;
            setBackground(onBackground);
        } else if (!releaseScheduled) {
            setBackground(offBackground);
        }
    }

    public void press(boolean immediate) {
        pressed = true;

        keyNoteData.setPressed(true);
        keyNoteData.setFromTouch(immediate);
        keyNoteEvents.onNext(keyNoteData);

        // In mode 1, pressing a key whose note is not expected shows the wrong image.
        if (mode == 1 && !keyNoteData.isExpected()) {
            setBackground(wrongBackground);
        } else {
            setBackground(onBackground);
        }
    }

    public boolean hitTest(PointF point) {
        if (touchArea.contains(point.x, point.y)) {
            touched = true;
            return true;
        }
        return false;
    }

    public void reset() {
        setBackground(offBackground);
        keyNoteData.setHighlighted(false);
        pressed = false;
        releaseScheduled = false;
        touched = false;
    }

    public void clearTouch() {
        touched = false;
    }

    public void release(boolean immediate) {
        // releaseKey clears releaseScheduled before calling this, so a timed release gets through.
        if (pressed && !releaseScheduled) {
            pressed = false;
            keyNoteData.setPressed(false);
            keyNoteData.setFromTouch(immediate);
            keyNoteEvents.onNext(keyNoteData);

            setBackground(offBackground);
        }
    }

    @SuppressLint("CanvasSize")
    @Override
    protected void onDraw(Canvas canvas) {
        if (isLabelVisible()) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            // The label's baseline sits at 90% of the key height.
            float baseline = height * 0.9f;

            canvas.drawText(label, width / 2.0f, baseline, paint);
        }
    }

    public void setKeyNoteData(KeyNoteData keyNoteData) {
        this.keyNoteData = keyNoteData;
        this.label = keyNoteData.getLabel().toUpperCase(Locale.US);

        // Only white keys show a label.
        showLabel = keyNoteData.isWhite();

        paint.setColor(Color.BLACK);
    }

    public void setMode(int mode) {
        this.mode = mode;

        // Changing mode resets the key's press state and image.
        reset();
    }

    public void setOffDrawable(BitmapDrawable value) {
        offBackground = value;
        // Only shown at once if it matches the current press state; setOnDrawable works the same
        // way for pressed keys.
        if (!pressed) {
            setBackground(offBackground);
        }
    }

    public void setOnDrawable(BitmapDrawable value) {
        onBackground = value;
        if (pressed) {
            setBackground(onBackground);
        }
    }

    public void setPianoSubtitlesOn(boolean value) {
        subtitlesOn = value;
        postInvalidate();
    }

    public void setTouchArea(RectF value) {
        touchArea = value;

        // Text size is half the touch width, so a 52 px key gets 26 px text.
        float textSize = touchArea.width() * .5f;
        paint.setTextSize(textSize);
    }

    public void setWrongDrawable(BitmapDrawable value) {
        wrongBackground = value;
    }


}
