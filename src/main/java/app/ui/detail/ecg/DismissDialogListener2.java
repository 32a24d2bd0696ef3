package app.ui.detail.ecg;

import android.view.View;

import k.b.k.g;

/**
 * Click handler whose only effect is dismissing the dialog it was given.
 */
public final class DismissDialogListener2 implements View.OnClickListener {

    public final g dialog;

    public DismissDialogListener2(g dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
