// Stand-in for PictureSelector 2: the selection screen. It hands the picking to Android's own
// content picker, then crops (centre, to the aspect Q:R, scaled to S x T) and compresses the
// pictures when the options ask for it, writing the copies to the cache, and answers with them.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Gets the pictures from the system picker and keeps only the first E of them, or the first one
 * when E is below one. When n0 is set, it crops the centre of each picture without showing any
 * crop screen. The library differs: its own gallery limits how many pictures can be picked, and
 * its crop step lets the user frame each picture.
 */
public class PictureSelectorActivity extends Activity {
    static final String EXTRA_CONFIG = "extra_selection_config";
    private static final int PICK = 1;
    private PictureSelectionConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (PictureSelectionConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.D == 2 && config.E > 1);
            startActivityForResult(pick, PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        if (resultCode != RESULT_OK || uris.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<LocalMedia> result = new ArrayList<>();
        for (Uri uri : uris.subList(0, Math.min(uris.size(), Math.max(1, config.E)))) {
            result.add(new LocalMedia(uri.toString(), config.n0 || config.c0 ? copy(uri, result.size()) : null));
        }
        setResult(RESULT_OK, new Intent().putExtra(PictureSelector.EXTRA_RESULT, result));
        finish();
    }

    /** The picture cropped and compressed into a cache file, or null when it cannot be read. */
    private String copy(Uri uri, int index) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) return null;
            if (config.n0) {
                int width = bitmap.getWidth(), height = bitmap.getHeight();
                if (config.Q > 0 && config.R > 0) {
                    width = Math.min(width, height * config.Q / config.R);
                    height = width * config.R / config.Q;
                }
                bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
                if (config.S > 0 && config.T > 0) bitmap = Bitmap.createScaledBitmap(bitmap, config.S, config.T, true);
            }
            boolean png = config.suffix != null && config.suffix.toLowerCase().endsWith("png");
            File file = new File(getCacheDir(), "picture_" + System.currentTimeMillis() + "_" + index + (png ? ".png" : ".jpg"));
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, out);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
