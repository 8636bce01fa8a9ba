package pl.weldevo.pianos.dialog;

/**
 * Callbacks of the game's dialogs.
 */
public interface DialogCallback {
    interface OnButtonClickListener {
        void onButtonClick();
    }
}
