// Stand-in for AMap's Polygon: a filled shape on the stand-in map.
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.amap.api.maps.MapView;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final MapView view;
    private final PolygonOptions options;

    public Polygon(MapView view, PolygonOptions options) {
        this.view = view;
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(options.points);
    }

    public void remove() {
        view.removeOverlay(this);
    }

    public void draw(Canvas canvas, Paint paint) {
        Path path = new Path();
        for (int i = 0; i < options.points.size(); i++) {
            PointF p = view.toScreen(options.points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        path.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(options.fillColor);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(options.strokeWidth);
        paint.setColor(options.strokeColor);
        canvas.drawPath(path, paint);
    }
}
