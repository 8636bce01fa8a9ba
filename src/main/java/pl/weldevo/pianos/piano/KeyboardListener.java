package pl.weldevo.pianos.piano;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import pl.weldevo.pianos.keyboard.KeyboardView;

/**
 * The mini piano: its shadow image (a child of miniPianoLayout) covers the part of the 52 white keys the keyboard shows, and a
 * touch on it scrolls the keyboard to centre the touched key.
 */
public class KeyboardListener {
    private static final int WHITE_KEYS = 52;

    private final View miniPianoLayout;
    private final ImageView shadowImage;
    // white keys that fit in the keyboard view, with the part of one left over
    private float visibleKeys = 1;

    public KeyboardListener(View miniPianoLayout, ImageView shadowImage) {
        this.miniPianoLayout = miniPianoLayout;
        this.shadowImage = shadowImage;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void attachTo(KeyboardView keyboardView) {
        miniPianoLayout.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                float key = event.getX() / v.getWidth() * WHITE_KEYS;
                keyboardView.scrollToFraction((key - visibleKeys / 2) / visibleKeys);
            }
            return true;
        });
    }

    /**
     * keyOffset is the first visible white key, leftover the part of a white key past the last
     * whole one.
     */
    public void onKeysChanged(int keyOffset, int visibleKeys, float leftover) {
        this.visibleKeys = visibleKeys + leftover;
        shadowImage.getLayoutParams().width = (int) (keyWidth() * this.visibleKeys);
        shadowImage.requestLayout();
        moveShadow(keyOffset);
    }

    /**
     * fraction is the scroll position in keyboard view widths.
     */
    public void onScrolled(float fraction) {
        moveShadow(fraction * visibleKeys);
    }

    private float keyWidth() {
        return (float) miniPianoLayout.getWidth() / WHITE_KEYS;
    }

    private void moveShadow(float keys) {
        shadowImage.setX(keys * keyWidth());
    }
}
