/*
 * Shows the lesson's star count on a rating bar and calls the callback's onClose when OK is
 * pressed.
 */
package pl.weldevo.pianos.dialog;

import android.view.View;
import android.widget.RatingBar;

import pl.weldevo.pianolessonsbeethoven.R;

/**
 * The end of a lesson: its stars and score text.
 */
public class WinStarsDialog extends CustomDialog {
    public interface WinCallback {
        void onClose();
    }

    int stars;
    WinCallback callback;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_win_stars;
    }

    @Override
    protected boolean onOk(View view) {
        // callback has no null check, so createWinStarsDialog must be given one.
        callback.onClose();
        return true;
    }

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((RatingBar) view.findViewById(R.id.dialogStars)).setRating(stars);
    }
}
