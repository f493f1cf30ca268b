// Stand-in for AMap's Circle: a circle of a radius in metres on the stand-in map.
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.amap.api.maps.MapView;

public final class Circle {
    private final MapView view;
    private final CircleOptions options;

    public Circle(MapView view, CircleOptions options) {
        this.view = view;
        this.options = options;
    }

    public LatLng getCenter() {
        return options.center;
    }

    public void setCenter(LatLng center) {
        options.center = center;
        view.postInvalidate();
    }

    public double getRadius() {
        return options.radius;
    }

    public void setRadius(double radius) {
        options.radius = radius;
        view.postInvalidate();
    }

    public void remove() {
        view.removeOverlay(this);
    }

    public void draw(Canvas canvas, Paint paint) {
        PointF c = view.toScreen(options.center);
        float r = view.metersToPixels(options.radius);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(options.fillColor);
        canvas.drawCircle(c.x, c.y, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(options.strokeWidth);
        paint.setColor(options.strokeColor);
        canvas.drawCircle(c.x, c.y, r, paint);
    }
}
