// Stand-in for PictureSelector 2: the preview of one picture (the intent's data) through the image
// engine last given to a selection, long pictures in a SubsamplingScaleImageView. While it loads a
// progress shows: U shows it, p hides it. b_2 is the shrunk name of its page holder and b_2.a of the
// load callback the engine is given (which reaches the activity through this$1.this$0).
package com.luck.picture.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

public class PictureExternalPreviewActivity extends Activity {
    private ProgressBar progress;

    public static class b_2 {
        public final PictureExternalPreviewActivity this$0;

        public b_2(PictureExternalPreviewActivity activity) {
            this$0 = activity;
        }

        public static class a implements b.l.a.a.q1.b_2 {
            public final b_2 this$1;

            public a(b_2 page) {
                this$1 = page;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        ImageView image = new ImageView(this);
        SubsamplingScaleImageView longImage = new SubsamplingScaleImageView(this);
        longImage.setVisibility(View.GONE);
        progress = new ProgressBar(this);
        root.addView(image);
        root.addView(longImage);
        root.addView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        setContentView(root);
        String url = getIntent().getDataString();
        b.l.a.a.n1.a engine = PictureSelectionModel.lastEngine;
        p();
        if (url == null) return;
        if (engine == null) {
            image.setImageURI(getIntent().getData());
        } else {
            U();
            engine.d(this, url, image, longImage, new b_2.a(new b_2(this)));
        }
    }

    /** Hides the progress. */
    public void p() {
        progress.setVisibility(View.GONE);
    }

    /** Shows the progress. */
    public void U() {
        progress.setVisibility(View.VISIBLE);
    }
}
