/*
 * Draws a route without a map. onDraw finds the bounding box of all positions and scales the
 * larger of its two spans to the view's shorter side minus a margin. Each position becomes a
 * point, longitude to x and latitude to y, with y flipped so north is up. Both axes share one
 * scale with no projection, and when the box is not square the route sits toward the top left.
 */
package com.dradanor.orunningplus.view.TraView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The route of a sport record: its positions joined by a line, fitted into the view with north
 * up, a dot at the start and another at the end.
 */
public class TrajectoryView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<LatLng> locations = new ArrayList<>();

    public TrajectoryView(Context context) {
        this(context, null);
    }

    public TrajectoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4);
    }

    public void setLocationList(List<LatLng> locations) {
        // The list is kept as given; a null list, like an empty one, draws nothing.
        this.locations = locations;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (locations == null || locations.isEmpty()) {
            return;
        }
        double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE;
        double minLon = Double.MAX_VALUE, maxLon = -Double.MAX_VALUE;
        for (LatLng location : locations) {
            minLat = Math.min(minLat, location.latitude);
            maxLat = Math.max(maxLat, location.latitude);
            minLon = Math.min(minLon, location.longitude);
            maxLon = Math.max(maxLon, location.longitude);
        }
        float margin = 8;
        // The floor keeps a single position, or many at one place, from dividing by zero; such a
        // route is drawn at the margin corner, its end dot over its start dot.
        double span = Math.max(Math.max(maxLat - minLat, maxLon - minLon), 1e-9);
        // E.g. on a 400 by 300 view, scale is 284; a route 0.01 degrees wide and 0.005 tall puts
        // its east end at x 292 and its southern edge at y 150.
        double scale = Math.min(getWidth(), getHeight()) - 2 * margin;
        Path path = new Path();
        float[] first = null;
        float[] last = null;
        for (LatLng location : locations) {
            float x = (float) (margin + (location.longitude - minLon) / span * scale);
            float y = (float) (margin + (maxLat - location.latitude) / span * scale);
            if (first == null) {
                first = new float[]{x, y};
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            last = new float[]{x, y};
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.rgb(0x4c, 0xaf, 0x50));
        // The line is drawn first so the start and end dots sit on top of it.
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        // The paint still has the line's green, so the start dot is green and the end dot red.
        canvas.drawCircle(first[0], first[1], 6, paint);
        paint.setColor(Color.RED);
        canvas.drawCircle(last[0], last[1], 6, paint);
    }
}
