// Stand-in for AMap's Marker: an icon on the stand-in map, with its info window.
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.amap.api.maps.MapView;

public final class Marker {
    private final MapView view;
    private final MarkerOptions options;
    private LatLng position;

    public Marker(MapView view, MarkerOptions options) {
        this.view = view;
        this.options = options;
        this.position = options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public boolean isDraggable() {
        return options.draggable;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        view.postInvalidate();
    }

    public void remove() {
        if (isInfoWindowShown()) {
            hideInfoWindow();
        }
        view.removeOverlay(this);
    }

    public void showInfoWindow() {
        view.showInfoWindow(this, options.infoWindowOffsetX, options.infoWindowOffsetY);
    }

    public void hideInfoWindow() {
        view.hideInfoWindow();
    }

    public boolean isInfoWindowShown() {
        return view.getInfoWindowMarker() == this;
    }

    public void draw(Canvas canvas, Paint paint) {
        PointF p = view.toScreen(position);
        if (options.icon != null && options.icon.bitmap != null) {
            canvas.drawBitmap(options.icon.bitmap, p.x - options.icon.bitmap.getWidth() * options.anchorU,
                    p.y - options.icon.bitmap.getHeight() * options.anchorV, paint);
        } else {
            // With no icon bitmap, AMap shows its default marker pin, while this stub draws a
            // plain red dot with a radius of 8 dp.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xffe04040);
            canvas.drawCircle(p.x, p.y, 8 * view.getResources().getDisplayMetrics().density, paint);
        }
    }
}
