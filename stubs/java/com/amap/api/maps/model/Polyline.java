// Stand-in for AMap's Polyline: a line through points on the stand-in map.
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.amap.api.maps.MapView;

public final class Polyline {
    private final MapView view;
    private final PolylineOptions options;

    public Polyline(MapView view, PolylineOptions options) {
        this.view = view;
        this.options = options;
    }

    public void remove() {
        view.removeOverlay(this);
    }

    public void draw(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(options.width);
        paint.setColor(options.color);
        for (int i = 1; i < options.points.size(); i++) {
            PointF a = view.toScreen(options.points.get(i - 1));
            PointF b = view.toScreen(options.points.get(i));
            canvas.drawLine(a.x, a.y, b.x, b.y, paint);
        }
    }
}
