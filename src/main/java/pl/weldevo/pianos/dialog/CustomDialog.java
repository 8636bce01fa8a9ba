package pl.weldevo.pianos.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.dialog.BaseDialogFragment;
import pl.weldevo.pianolessonsbeethoven.R;

/**
 * A game dialog: a title, a message and an OK button, laid out by the subclass. DialogFactory
 * fills it in; the host binds its activity before showing it.
 */
public abstract class CustomDialog extends BaseDialogFragment {
    String title;
    String message;
    String okText;
    private Activity activity;

    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    protected abstract int getLayoutId();

    /**
     * Runs on OK; returns false to keep the dialog open.
     */
    protected abstract boolean onOk(View view);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(activity != null ? activity : inflater.getContext()).inflate(getLayoutId(), container, false);
        ((TextView) view.findViewById(R.id.dialogTitle)).setText(title);
        ((TextView) view.findViewById(R.id.dialogMessage)).setText(message);
        TextView ok = view.findViewById(R.id.dialogOkButton);
        ok.setText(okText);
        ok.setOnClickListener(v -> {
            if (onOk(view)) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * A dialog the host kept but never showed has nothing to dismiss.
     */
    @Override
    public void dismiss() {
        if (isAdded()) {
            super.dismiss();
        }
    }
}
