/*
 * Reads the name from the dialog's text field when OK is pressed and checks it with the validator.
 * An invalid name shows the validator's message and returns false; a valid one goes to the
 * callback and returns true. Cancel dismisses without ever calling the callback.
 */
package pl.weldevo.pianos.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import pl.weldevo.pianolessonsbeethoven.R;

/**
 * Asks for a name; OK does nothing but show the validator's error while the name is invalid.
 */
public class EditTextDialog extends CustomDialog {
    public interface NameCallback {
        void onNameEntered(String songName);
    }

    public interface NameValidator {
        boolean isValid(String result);

        String getErrorMessage(String result);
    }

    String cancelText;
    NameCallback callback;
    NameValidator validator;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_edit_text;
    }

    @Override
    protected boolean onOk(View view) {
        String name = ((EditText) view.findViewById(R.id.dialogEditText)).getText().toString();
        // validator and callback are used without a null check, so createEditTextDialog must be
        // given both.
        if (!validator.isValid(name)) {
            TextView error = view.findViewById(R.id.dialogErrorText);
            error.setText(validator.getErrorMessage(name));
            error.setVisibility(View.VISIBLE);
            // No callback is made on this path, and the entered text is left in the field for the
            // user to correct.
            return false;
        }
        callback.onNameEntered(name);
        return true;
    }

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView cancel = view.findViewById(R.id.dialogCancelButton);
        cancel.setText(cancelText);
        cancel.setOnClickListener(v -> dismiss());
    }
}
