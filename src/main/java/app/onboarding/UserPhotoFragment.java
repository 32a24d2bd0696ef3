/*
 * Onboarding page where the user can pick a profile photo or move between pages. initData wires
 * next and skip to showNextPage and previous to showPreviousPage. It also makes the photo button
 * build a PictureSelector request with code 188. onActivityResult only handles that same code: it
 * writes the chosen media path into the shared UserInfo, passes it to BleService.saveUserInfo, and
 * shows the image on the photo button through Glide. Views are looked up through a per-fragment id
 * cache, which is emptied when the view is destroyed.
 */
package app.onboarding;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import app.base.BaseFragment;
import app.core.ViewIds;
import app.util.ImageLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.util.Util;
import com.intersales.denverbfh14.R;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.dradanor.orunningplus.bean.UserInfo;
import com.dradanor.orunningplus.service.BleService;
import com.dradanor.orunningplus.view.them.ThemeTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public final class UserPhotoFragment extends BaseFragment {

    /**
     * Maps a view id (as Integer) to the View found under this fragment's root. It is created on
     * first lookup and cleared in onDestroyView, so views from an old hierarchy are not handed out
     * again.
     */
    public HashMap viewCache;

    /**
     * Read from the BleService singleton once, when the fragment is constructed; onActivityResult
     * updates this instance and passes it back to saveUserInfo.
     */
    public UserInfo userInfo = BleService.Companion.getInstance().getUserInfo();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_userphoto;
    }

    @Override
    public void initView() {
    }

    /**
     * Needs the fragment's view to exist: _$_findCachedViewById returns null without a root view,
     * and these casts are dereferenced at once.
     */
    @Override
    public void initData() {
        ((ImageView) _$_findCachedViewById(ViewIds.iv_next)).setOnClickListener(new View.OnClickListener() {

            public final void onClick(View view) {
                UserPhotoFragment.this.showNextPage();
            }
        });
        ((ImageView) _$_findCachedViewById(ViewIds.iv_previous)).setOnClickListener(new View.OnClickListener() {

            public final void onClick(View view) {
                UserPhotoFragment.this.showPreviousPage();
            }
        });
        ((ThemeTextView) _$_findCachedViewById(ViewIds.tv_skip)).setOnClickListener(new View.OnClickListener() {

            // Skip uses the same path as next, so a photo is not required to continue.
            public final void onClick(View view) {
                UserPhotoFragment.this.showNextPage();
            }
        });
        ((ImageView) _$_findCachedViewById(ViewIds.iv_selectphoto)).setOnClickListener(new View.OnClickListener() {

            public final void onClick(View view) {
                // The picker is built around this fragment; every selectionConfig field and
                // builder argument below is passed to the library as written.
                PictureSelector pictureSelector = new PictureSelector(UserPhotoFragment.this);
                PictureSelectionModel pictureSelectorBuilder = new PictureSelectionModel(pictureSelector, 1);
                PictureSelectionConfig pictureSelectionConfig = pictureSelectorBuilder.selectionConfig;
                pictureSelectionConfig.E = 1;

                // Lazily create the shared image loader
                if (ImageLoader.instance == null) {
                    synchronized (ImageLoader.class) {
                        // The second null check inside the lock stops two threads that both saw
                        // null from each creating and assigning an ImageLoader.
                        if (ImageLoader.instance == null) {
                            ImageLoader.instance = new ImageLoader();
                        }
                    }
                }
                // Hands the single shared loader instance to the builder.
                pictureSelectorBuilder.c(ImageLoader.instance);
                PictureSelectionConfig pictureSelectionConfig2 = pictureSelectorBuilder.selectionConfig;
                pictureSelectionConfig2.F = 1;
                pictureSelectionConfig2.P = 4;
                pictureSelectionConfig2.D = 1;
                pictureSelectionConfig2.i0 = true;
                pictureSelectionConfig2.j0 = false;
                pictureSelectionConfig2.k0 = false;
                pictureSelectionConfig2.e0 = true;
                pictureSelectorBuilder.d("image/png");
                PictureSelectionConfig pictureSelectionConfig3 = pictureSelectorBuilder.selectionConfig;
                pictureSelectionConfig3.b0 = true;
                pictureSelectionConfig3.K0 = 0.5f;
                pictureSelectionConfig3.V0 = "/CustomPath";
                pictureSelectionConfig3.n0 = true;
                pictureSelectionConfig3.c0 = false;
                pictureSelectorBuilder.b(200, 200);
                PictureSelectionConfig pictureSelectionConfig4 = pictureSelectorBuilder.selectionConfig;
                pictureSelectionConfig4.v0 = true;
                pictureSelectionConfig4.f0 = false;
                pictureSelectionConfig4.o0 = true;
                pictureSelectionConfig4.p0 = true;
                pictureSelectionConfig4.t0 = true;
                pictureSelectionConfig4.u0_2 = true;
                pictureSelectorBuilder.e(false);
                PictureSelectionConfig pictureSelectionConfig5 = pictureSelectorBuilder.selectionConfig;
                pictureSelectionConfig5.y0 = true;
                pictureSelectionConfig5.O = 100;
                pictureSelectionConfig5.z0 = true;
                pictureSelectionConfig5.w0 = true;
                pictureSelectionConfig5.x0 = true;
                pictureSelectionConfig5.B0 = true;
                // Request code 188 must equal the code onActivityResult checks, or the selection
                // is never read; change both together.
                pictureSelectorBuilder.a(188);
            }
        });

        ((ImageView) _$_findCachedViewById(ViewIds.iv_progress)).setImageResource(R.mipmap.progress_1_select);
        ((ThemeTextView) _$_findCachedViewById(ViewIds.tv_welcome_goals)).setTextColor(getGrayDateTextColor());
        ((ThemeTextView) _$_findCachedViewById(ViewIds.tv_welcome_personal)).setTextColor(getWhiteDateTextColor());
        ((ThemeTextView) _$_findCachedViewById(ViewIds.tv_welcome_device)).setTextColor(getGrayDateTextColor());

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onVisible() {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK, so a cancelled pick (0) or a result for any other request code
        // leaves the profile untouched.
        if (resultCode == -1 && requestCode == 188) {
            List<LocalMedia> selectList = PictureSelector.a(intent);
            LocalMedia localMedia = s.q.e.g(selectList);
            // A null result from the lookup above skips saving and display, so UserInfo changes
            // only when a media item comes back.
            if (localMedia != null) {
                // The media's b value becomes the icon path and is also the source Glide loads
                // below, so the saved path and the shown image match.
                userInfo.setIconPath(localMedia.b);
                UserInfo user = userInfo;
                BleService.Companion.getInstance().saveUserInfo(user);
                RequestManagerRetriever retriever = Glide.get(getContext()).getRequestManagerRetriever();
                Objects.requireNonNull(retriever);
                // Throws NullPointerException with this message when getContext() returns null,
                // i.e. when the fragment is not attached.
                Objects.requireNonNull(getContext(),
                        "You cannot start a load on a fragment before it is attached or after it is destroyed");
                RequestManager requestManager;
                // When Util.isOnBackgroundThread() is true the request is tied to the application
                // context. Otherwise it is tied to this fragment through its child FragmentManager.
                if (Util.isOnBackgroundThread()) {
                    requestManager = retriever.get(getContext().getApplicationContext());
                } else {
                    FragmentManager childFragmentManager = getChildFragmentManager();
                    requestManager = retriever.get(this);
                }
                // Replaces the picker button's image with the selected picture, giving immediate
                // feedback on the choice.
                requestManager.load(localMedia.b).into((ImageView) _$_findCachedViewById(ViewIds.iv_selectphoto));
            }
        }
    }

    /**
     * The cached views belong to the hierarchy being destroyed, so the map is emptied; a new view
     * starts with fresh lookups.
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
     * Returns the cached view for an id if present. Otherwise it searches under getView() and
     * caches the result. With no root view it returns null and caches nothing. A null findViewById
     * result is stored but treated as a miss next time, so the search repeats. Example: the first
     * call for iv_next searches and caches; the second returns from the map.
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

    /**
     * Same clearing as onDestroyView, but without the lifecycle call.
     */
    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
