// Stand-in for the ad content of Google Mobile Ads (no registry serves the SDK here): a solid
// coloured view with the word "Ad", shown in place of a real ad.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public final class PlaceholderAd {
    private PlaceholderAd() {
    }

    /** The placeholder view: the word "Ad" on the given colour. */
    public static TextView view(Context context, int color) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setTextSize(24);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        return view;
    }

    /** A full-screen ad that the user closes with back (or a test with dismiss()). */
    public static Dialog fullScreen(Context context, int color) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view(context, color));
        return dialog;
    }
}
