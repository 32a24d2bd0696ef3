// Stand-in for PictureSelector 2: the view for long pictures. It shows a bitmap scaled to fill the
// view (minimum scale type 2) or to fit it inside (1), and lets it be panned, pinch-zoomed and
// zoomed by a double tap (to twice the minimum scale) when those are enabled. C is the shrunk name
// of setImage(source, preview, state).
package com.luck.picture.lib.widget.longimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class SubsamplingScaleImageView extends ImageView {
    private boolean quickScaleEnabled = true, zoomEnabled = true, panEnabled = true;
    private int doubleTapZoomDuration = 500, minimumScaleType = 1, doubleTapZoomDpi = 160;
    private Bitmap bitmap;
    private b.l.a.a.w1.f.f state;
    private float scale, x, y;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (panEnabled) move(scale, x - dx, y - dy);
                return panEnabled;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!zoomEnabled || !quickScaleEnabled) return false;
                zoom(scale > minScale() ? minScale() : minScale() * 2, e.getX(), e.getY());
                return true;
            }
        });
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (zoomEnabled) zoom(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return zoomEnabled;
            }
        });
    }

    public void setQuickScaleEnabled(boolean enabled) {
        quickScaleEnabled = enabled;
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    public void setPanEnabled(boolean enabled) {
        panEnabled = enabled;
    }

    public void setDoubleTapZoomDuration(int durationMillis) {
        doubleTapZoomDuration = durationMillis;
    }

    public void setMinimumScaleType(int scaleType) {
        minimumScaleType = scaleType;
    }

    public void setDoubleTapZoomDpi(int dpi) {
        doubleTapZoomDpi = dpi;
    }

    /** setImage: shows the source's bitmap from the given state (the preview is not needed for a decoded bitmap). */
    public void C(b.l.a.a.w1.f.e source, b.l.a.a.w1.f.e preview, b.l.a.a.w1.f.f state) {
        bitmap = source.bitmap;
        this.state = state;
        setImageBitmap(bitmap);
        reset();
    }

    private float minScale() {
        float sx = (float) getWidth() / bitmap.getWidth(), sy = (float) getHeight() / bitmap.getHeight();
        return minimumScaleType == 2 ? Math.max(sx, sy) : Math.min(sx, sy);
    }

    private void reset() {
        if (bitmap == null || getWidth() == 0) return;
        float start = state != null && state.scale > 0 ? state.scale : minScale();
        float cx = state != null && state.center != null ? state.center.x : bitmap.getWidth() / 2f;
        float cy = state != null && state.center != null ? state.center.y : bitmap.getHeight() / 2f;
        move(start, getWidth() / 2f - cx * start, getHeight() / 2f - cy * start);
    }

    private void zoom(float newScale, float focusX, float focusY) {
        newScale = Math.max(minScale(), Math.min(minScale() * 8, newScale));
        move(newScale, focusX - (focusX - x) * newScale / scale, focusY - (focusY - y) * newScale / scale);
    }

    /** Places the picture at scale s with its corner at (tx, ty), kept so it covers the view where it can. */
    private void move(float s, float tx, float ty) {
        float width = bitmap.getWidth() * s, height = bitmap.getHeight() * s;
        x = width <= getWidth() ? (getWidth() - width) / 2 : Math.max(getWidth() - width, Math.min(0, tx));
        y = height <= getHeight() ? (getHeight() - height) / 2 : Math.max(getHeight() - height, Math.min(0, ty));
        scale = s;
        Matrix matrix = new Matrix();
        matrix.postScale(s, s);
        matrix.postTranslate(x, y);
        setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return super.onTouchEvent(event);
        scaleGestures.onTouchEvent(event);
        gestures.onTouchEvent(event);
        return true;
    }
}
