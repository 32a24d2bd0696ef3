// Stand-in for PictureSelector 2: collects the options of one selection (selectionConfig, shrunk
// name a_4, is one object under both names) and starts it. c, d, b, e and a are the shrunk names of
// imageEngine, imageFormat, glideOverride, openClickSound and forResult. b.l.a.a.p0 is a subclass.
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.config.PictureSelectionConfig;

public class PictureSelectionModel {
    /** The engine of the latest selection, which the preview loads its picture with. */
    static b.l.a.a.n1.a lastEngine;
    public final PictureSelectionConfig selectionConfig = new PictureSelectionConfig();
    public final PictureSelectionConfig a_4 = selectionConfig;
    private final PictureSelector selector;

    public PictureSelectionModel(PictureSelector selector, int mimeType) {
        this.selector = selector;
        selectionConfig.mimeType = mimeType;
    }

    public PictureSelectionModel c(b.l.a.a.n1.a engine) {
        lastEngine = engine;
        return this;
    }

    /** The suffix of the compressed and cropped copies, e.g. "image/png" or ".png". */
    public PictureSelectionModel d(String suffix) {
        selectionConfig.suffix = suffix;
        return this;
    }

    public PictureSelectionModel b(int width, int height) {
        selectionConfig.overrideWidth = width;
        selectionConfig.overrideHeight = height;
        return this;
    }

    public PictureSelectionModel e(boolean openClickSound) {
        selectionConfig.openClickSound = openClickSound;
        return this;
    }

    /** Opens the selection; its result comes back to the activity or fragment under requestCode. */
    public void a(int requestCode) {
        Intent intent = new Intent(selector.activity, PictureSelectorActivity.class).putExtra(PictureSelectorActivity.EXTRA_CONFIG, selectionConfig);
        if (selector.fragment != null) selector.fragment.startActivityForResult(intent, requestCode);
        else selector.activity.startActivityForResult(intent, requestCode);
    }
}
