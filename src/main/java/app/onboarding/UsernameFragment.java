/*
 * Onboarding page that collects the user's name. initData highlights the personal step and
 * registers this fragment as click listener for the save and skip buttons. onClick tells them
 * apart by view id. Save reads the text field and rejects names over 20 characters with a toast.
 * Otherwise it stores the name on the shared UserInfo, passes it to BleService.saveUserInfo, and
 * advances. Skip advances without saving.
 */
package app.onboarding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.base.BaseFragment;
import app.core.ViewIds;
import app.util.AppLog;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.bean.UserInfo;
import com.dradanor.orunningplus.service.BleService;
import com.dradanor.orunningplus.view.them.ThemeTextView;

import java.util.HashMap;

public final class UsernameFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the text read on the last save tap, including a rejected one.
     */
    public String username;

    public HashMap viewCache;

    /**
     * Read once at construction; onClick sets the name on this instance before handing it to
     * saveUserInfo.
     */
    public UserInfo userInfo = BleService.Companion.getInstance().getUserInfo();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_username;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        AppLog.logger.log("usernameFragment  init ");
        ((ImageView) _$_findCachedViewById(ViewIds.iv_progress)).setImageResource(R.mipmap.progress_1_select);
        ((ThemeTextView) _$_findCachedViewById(ViewIds.tv_welcome_goals)).setTextColor(getGrayDateTextColor());
        ((ThemeTextView) _$_findCachedViewById(ViewIds.tv_welcome_personal)).setTextColor(getWhiteDateTextColor());
        ((ThemeTextView) _$_findCachedViewById(ViewIds.tv_welcome_device)).setTextColor(getGrayDateTextColor());
        // Each button is wired only if present in the layout, so a missing one does not throw
        // here.
        ImageView iv_saveusername=(ImageView) _$_findCachedViewById(  ViewIds.iv_saveusername);
        if (iv_saveusername!=null)
            iv_saveusername.setOnClickListener(this);
        ThemeTextView bt_skipsaveuser=(ThemeTextView) _$_findCachedViewById(ViewIds.bt_skipsaveuser);
        if (bt_skipsaveuser!=null)
            bt_skipsaveuser.setOnClickListener(this);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onClick(View v) {
        Integer viewId = v != null ? v.getId() : null;
        // Ids other than save and skip, or a null view, do nothing.
        if (viewId == null || viewId != R.id.iv_saveusername) {
            if (viewId == null || viewId != R.id.bt_skipsaveuser) {
                if (viewId != null) {
                    viewId.intValue();
                }
            } else {
                showNextPage();
                AppLog.logger.log( "bt_skipsaveuser  next");

            }
        } else {
            EditText et_username=(EditText) _$_findCachedViewById(ViewIds.et_username);
            // If the field is missing, String.valueOf(null) yields the four-character text "null",
            // which then passes the length check and is saved.
            username =String.valueOf(et_username!=null?et_username.getText():null);
            // username is never null after String.valueOf, so the length is always taken from the
            // text.
            int userNameLen = username != null ? username.length() : 0;
            // Names longer than 20 characters are rejected
            if (userNameLen > 20) {
                String string = getString(R.string.user_info_chage_message);
                // The page does not advance, so the user can edit and tap save again; a
                // 21-character name lands here, while exactly 20 is saved.
                showToast(string);
            } else {
                userInfo.setName(String.valueOf(username));
                UserInfo user = userInfo;
                // Saving happens before showNextPage, so the next page already sees the new name
                // in BleService.
                BleService.Companion.getInstance().saveUserInfo(user);
                AppLog.logger.log( "iv_saveusername  next");
                showNextPage();
            }
        }
    }
    @Override
    public void onVisible() {

    }

    /**
     * Empties the view cache because its entries belong to the destroyed view hierarchy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Cached lookup by id: a hit skips findViewById; no root view returns null uncached; a null
     * search result is stored but searched again next time.
     */
    @Override
    public View _$_findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View rootView = getView();
        if (rootView == null) {
            return null;
        }
        View foundView = rootView.findViewById(i);
        this.viewCache.put(Integer.valueOf(i), foundView);
        return foundView;
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
