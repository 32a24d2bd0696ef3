/*
 * Handles the two buttons of a confirmation dialog raised from the start-sport fragment. OK opens
 * the GPS sport activity with the fragment's current sport model, and both buttons close the
 * dialog.
 */
package app.core.picker;

import android.content.Intent;

import com.dradanor.orunningplus.function.main.startSport.GpsSportActivity;
import com.dradanor.orunningplus.view.CommonDialog;

public final class ConfirmDialogListener implements CommonDialog.OnClickBottomListener {
    public final CommonDialog dialog;
    public final StartSportFragment fragment;

    public ConfirmDialogListener(StartSportFragment startSportFragment, CommonDialog commonDialog) {
        this.fragment = startSportFragment;
        this.dialog = commonDialog;
    }

    @Override
    public void onOkClick() {
        Intent intent = new Intent(this.fragment.getActivity(), GpsSportActivity.class);
        int flag = StartSportFragment.DEFAULT_FLAG;
        // The model is read from the fragment at click time, not when the listener was built, and
        // is passed under the key "model".
        intent.putExtra("model", this.fragment.currentSportModel);
        this.fragment.startActivity(intent);
        this.dialog.dismiss();
    }

    @Override
    public void onCancelClick() {
        this.dialog.dismiss();
    }
}
