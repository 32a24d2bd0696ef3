/*
 * Stand-in for the htsmart wristband2 SDK: builds the dial file for the watch of stub.watch.Watch.
 * The file is the dial template, then the preview position as one byte, then the background and the
 * preview, each as a 4-byte length and PNG bytes.
 */
package com.htsmart.wristband2.dial;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class DialWriter {
    public static class WriterException extends Exception {
        WriterException(String message) {
            super(message);
        }
    }

    private final File binFile;
    private final Bitmap background;
    private final Bitmap preview;
    private final DialDrawer.Position position;
    private File copyFile;
    private boolean autoScalePreview;

    public DialWriter(File binFile, Bitmap background, Bitmap preview, DialDrawer.Position position) {
        this.binFile = binFile;
        this.background = background;
        this.preview = preview;
        this.position = position;
    }

    /** Where the dial file is written; without one the template itself is overwritten. */
    public void setCopyFile(File copyFile) {
        this.copyFile = copyFile;
    }

    /** A preview larger than the background is then scaled down to fit it. */
    public void setAutoScalePreview(boolean autoScalePreview) {
        this.autoScalePreview = autoScalePreview;
    }

    public File execute() throws WriterException, IOException {
        if (background == null || preview == null) {
            throw new WriterException("no background or preview");
        }
        if (!binFile.isFile()) {
            throw new WriterException("no dial template " + binFile);
        }
        Bitmap shown = preview;
        float scale = Math.min((float) background.getWidth() / preview.getWidth(), (float) background.getHeight() / preview.getHeight());
        if (autoScalePreview && scale < 1) {
            shown = Bitmap.createScaledBitmap(preview, Math.round(preview.getWidth() * scale), Math.round(preview.getHeight() * scale), true);
        }
        byte[] template = Files.readAllBytes(binFile.toPath());
        File out = copyFile != null ? copyFile : binFile;
        try (DataOutputStream os = new DataOutputStream(new FileOutputStream(out))) {
            os.write(template);
            os.writeByte(position.ordinal());
            writeImage(os, background);
            writeImage(os, shown);
        }
        return out;
    }

    private static void writeImage(DataOutputStream os, Bitmap image) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        os.writeInt(png.size());
        png.writeTo(os);
    }
}
