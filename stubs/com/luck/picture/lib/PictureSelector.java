// Stand-in for PictureSelector 2: starts a selection from an activity or a fragment, and reads the
// pictures picked out of the result. b.l.a.a.q0 is a subclass of it; a is the shrunk name of
// obtainMultipleResult.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    static final String EXTRA_RESULT = "extra_result_media";
    final Activity activity;
    final Fragment fragment;

    public PictureSelector(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public PictureSelector(Fragment fragment) {
        this.activity = fragment.requireActivity();
        this.fragment = fragment;
    }

    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = data == null ? null : (List<LocalMedia>) data.getSerializableExtra(EXTRA_RESULT);
        return result == null ? new ArrayList<>() : result;
    }

    /** obtainMultipleResult */
    public static List<LocalMedia> a(Intent data) {
        return obtainMultipleResult(data);
    }
}
