/*
 * Stand-in for the htsmart wristband2 SDK: draws a custom dial's background and preview from the
 * user's picture with android.graphics.
 */
package com.htsmart.wristband2.dial;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public final class DialDrawer {
    public static final class Shape {
        final int width;
        final int height;

        private Shape(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public static Shape createRectangle(int width, int height) {
            return new Shape(width, height);
        }
    }

    /** Where the logo goes on the preview. */
    public enum Position {
        TOP
    }

    /** CENTER keeps the picture's size and centres it. */
    public enum ScaleType {
        CENTER
    }

    /** The picture centred on a canvas of the shape's size; null without a picture. */
    public static Bitmap createDialBackground(Bitmap picture, Shape shape, ScaleType scaleType) {
        if (picture == null) {
            return null;
        }
        Bitmap background = Bitmap.createBitmap(shape.width, shape.height, Bitmap.Config.ARGB_8888);
        new Canvas(background).drawBitmap(picture, (shape.width - picture.getWidth()) / 2f,
                (shape.height - picture.getHeight()) / 2f, null);
        return background;
    }

    /** The background with the logo centred at the top, scaled to width x height. */
    public static Bitmap createDialPreview(Bitmap picture, Bitmap logo, Shape shape, ScaleType scaleType,
                                           Position position, int width, int height) {
        Bitmap preview = createDialBackground(picture, shape, scaleType);
        if (preview == null) {
            return null;
        }
        if (logo != null) {
            new Canvas(preview).drawBitmap(logo, (shape.width - logo.getWidth()) / 2f, 0, null);
        }
        return Bitmap.createScaledBitmap(preview, width, height, true);
    }
}
