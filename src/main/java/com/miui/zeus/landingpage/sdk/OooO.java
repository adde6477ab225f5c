/*
 * Keeps at most one loading dialog over the activity that Utils holds, through a single shared
 * instance. A show first hides any dialog that is still up, and a hide dismisses the dialog and
 * forgets it.
 */
package com.miui.zeus.landingpage.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.mellador.xiaomi.R;
import com.mellador.xiaomi.utils.Utils;

/**
 * The loading indicator shown over the game's activity while a missed ad loads.
 */
public class OooO {

    /**
     * Built eagerly when the class loads, so OooO0O0 never returns null.
     */
    private static final OooO instance = new OooO();

    private Dialog dialog;

    public static OooO OooO0O0() {
        return instance;
    }

    /** Shows the indicator; cancelable lets the back key close it. */
    public void OooO00o(boolean cancelable) {
        Activity activity = Utils.getActivity();
        // There is no activity before XiaomiSdk.init, and a finishing activity cannot take a new
        // window, so nothing is shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Hiding first keeps one dialog at a time. Otherwise the earlier dialog would stay on
        // screen with no reference left to dismiss it.
        OooO00o();
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.utils_loading);
        if (dialog.getWindow() != null) {
            // A transparent window background leaves only the layout's own drawing visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(cancelable);
        // A touch outside never closes it, even when cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /** Hides the indicator; nothing happens when none shows. */
    public void OooO00o() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when nothing is showing, so a dialog the user cancelled with back is
        // forgotten too.
        dialog = null;
    }
}
