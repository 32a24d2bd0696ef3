/*
 * Handles the OK and Cancel buttons of the nickname CommonDialog on the user info screen. The
 * dialog is reached through a Ref.ObjectRef, so it can be assigned after this listener is built,
 * but it must be set before either button fires. OK checks the length, then stores, syncs and
 * refreshes the user info before dismissing; Cancel only dismisses.
 */
package app.profile.listener;

import android.widget.EditText;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.function.main.profile.activity.UserInfoActivity;
import com.dradanor.orunningplus.service.BleService;
import com.dradanor.orunningplus.view.CommonDialog;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class NicknameDialogListener implements CommonDialog.OnClickBottomListener {
    public NicknameDialogListener(UserInfoActivity activity, Ref.ObjectRef dialogRef) {
        this.activity = activity;
        this.dialogRef = dialogRef;
    }

    public void onOkClick() {
        EditText editText = ((CommonDialog) dialogRef.element).getEditText();
        String nickname = String
                .valueOf(editText != null ? editText.getText() : null);
        // A nickname longer than 20 characters is rejected with a toast and the dialog stays open;
        // exactly 20 is accepted.
        if (nickname.length() > 20) {
            String message = activity.getString(R.string.user_info_chage_message);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.user_info_chage_message)");
            activity.showToast(message);
        } else {
            activity.userInfo.setName(nickname);
            BleService.Companion.getInstance().syncUserInfo(activity.userInfo);
            activity.refreshUserInfo();
            ((CommonDialog) dialogRef.element).dismiss();

        }
    }

    public void onCancelClick() {
        ((CommonDialog) dialogRef.element).dismiss();
    }

    public final UserInfoActivity activity;

    public final Ref.ObjectRef dialogRef;
}
