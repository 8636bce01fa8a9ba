/*
 * Fills the info layout. OK runs okListener when one is set, and the cancel button appears only
 * when cancelText is set, running cancelListener before dismissing.
 */
package pl.weldevo.pianos.dialog;

import android.view.View;
import android.widget.TextView;

import pl.weldevo.pianolessonsbeethoven.R;

/**
 * Information (OK only) or confirmation (cancel and OK) dialog.
 */
public class InfoDialog extends CustomDialog {
    String cancelText;
    View.OnClickListener cancelListener;
    View.OnClickListener okListener;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_info;
    }

    @Override
    protected boolean onOk(View view) {
        if (okListener != null) {
            okListener.onClick(view);
        }
        // OK counts as handled even when there is no listener.
        return true;
    }

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView cancel = view.findViewById(R.id.dialogCancelButton);
        // Without cancelText the button is hidden and gets no click listener, so cancelListener is
        // never used.
        if (cancelText == null) {
            cancel.setVisibility(View.GONE);
            return;
        }
        cancel.setText(cancelText);
        cancel.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
            dismiss();
        });
    }
}
