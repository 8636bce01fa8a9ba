/*
 * Builds each dialog by putting the three texts shared through CustomDialog in with fill, then
 * setting the fields of its own type. The dialog reads these fields when its view is created or OK
 * is pressed, so they must be set before it is shown. The factory only assigns fields and shows
 * nothing itself.
 */
package pl.weldevo.pianos.dialog;

import android.view.View;

/**
 * Builds the game's dialogs from texts the caller has already resolved.
 */
public final class DialogFactory {
    private DialogFactory() {
    }

    /**
     * Generic, so the caller gets back the same subtype it passed in, already holding the three
     * shared texts.
     */
    private static <T extends CustomDialog> T fill(T dialog, String title, String message, String okText) {
        dialog.title = title;
        dialog.message = message;
        dialog.okText = okText;
        return dialog;
    }

    public static InfoDialog createInfoDialog(String title, String message, String okText, DialogCallback.OnButtonClickListener callback) {
        InfoDialog dialog = fill(new InfoDialog(), title, message, okText);
        // A null callback leaves okListener null, which InfoDialog.onOk skips, so OK then just
        // closes.
        if (callback != null) {
            dialog.okListener = v -> callback.onButtonClick();
        }
        return dialog;
    }

    public static InfoDialog createConfirmDialog(String title, String message, String cancelText, String okText, View.OnClickListener cancelListener, View.OnClickListener okListener) {
        InfoDialog dialog = fill(new InfoDialog(), title, message, okText);
        // A null cancelText makes InfoDialog hide the cancel button, which turns this into an
        // OK-only dialog.
        dialog.cancelText = cancelText;
        dialog.cancelListener = cancelListener;
        dialog.okListener = okListener;
        return dialog;
    }

    public static EditTextDialog createEditTextDialog(String title, String message, String cancelText, String okText, EditTextDialog.NameCallback callback, EditTextDialog.NameValidator validator) {
        EditTextDialog dialog = fill(new EditTextDialog(), title, message, okText);
        dialog.cancelText = cancelText;
        dialog.callback = callback;
        dialog.validator = validator;
        return dialog;
    }

    public static WinStarsDialog createWinStarsDialog(String title, String message, int stars, String okText, WinStarsDialog.WinCallback callback) {
        WinStarsDialog dialog = fill(new WinStarsDialog(), title, message, okText);
        dialog.stars = stars;
        dialog.callback = callback;
        return dialog;
    }
}
