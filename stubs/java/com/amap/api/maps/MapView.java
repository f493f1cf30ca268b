// Stand-in for AMap's MapView (the real one draws with native libraries): draws the overlays on a plain background around the camera target and turns taps, long presses, pans and marker drags into the listeners' calls.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;

public class MapView extends FrameLayout {
    private static final double METERS_PER_DEGREE = 111320;
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Marker infoWindowMarker;
    private float downX, downY, lastX, lastY;
    private long downTime;
    private Marker touchedMarker, draggedMarker;
    private boolean panning;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray("amap_camera");
        if (camera != null) {
            map.camera = new CameraPosition(new LatLng(camera[0], camera[1]), (float) camera[2], 0, 0);
        }
    }

    /**
     * onResume and onPause do nothing here, while real MapView resumes and pauses its map
     * rendering in them.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDoubleArray("amap_camera", new double[] {
                map.camera.target.latitude, map.camera.target.longitude, map.camera.zoom });
    }

    public void onDestroy() {
        // Only the overlays and info window are cleared. Real MapView releases its map in
        // onDestroy.
        map.clear();
    }

    /** Metres one pixel covers at the camera's zoom (256-pixel tiles, scaled by density). */
    private double metersPerPixel() {
        return 156543.03392 * Math.cos(Math.toRadians(map.camera.target.latitude))
                / Math.pow(2, map.camera.zoom) / getResources().getDisplayMetrics().density;
    }

    public float metersToPixels(double meters) {
        return (float) (meters / metersPerPixel());
    }

    public PointF toScreen(LatLng p) {
        LatLng t = map.camera.target;
        double east = (p.longitude - t.longitude) * METERS_PER_DEGREE * Math.cos(Math.toRadians(t.latitude));
        double north = (p.latitude - t.latitude) * METERS_PER_DEGREE;
        return new PointF(getWidth() / 2f + metersToPixels(east), getHeight() / 2f - metersToPixels(north));
    }

    public LatLng fromScreen(float x, float y) {
        LatLng t = map.camera.target;
        double mpp = metersPerPixel();
        return new LatLng(t.latitude + (getHeight() / 2f - y) * mpp / METERS_PER_DEGREE,
                t.longitude + (x - getWidth() / 2f) * mpp / (METERS_PER_DEGREE * Math.cos(Math.toRadians(t.latitude))));
    }

    public void removeOverlay(Object overlay) {
        map.overlays.remove(overlay);
        postInvalidate();
    }

    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    /** Shows the adapter's window (or the title) with its bottom centre offset from the marker. */
    public void showInfoWindow(Marker marker, int offsetX, int offsetY) {
        View window = null;
        if (map.infoWindowAdapter != null) {
            window = map.infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = map.infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null) {
            TextView title = new TextView(getContext());
            title.setText(marker.getTitle());
            window = title;
        }
        removeAllViews();
        PointF p = toScreen(marker.getPosition());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) p.x - offsetX;
        lp.topMargin = (int) p.y - offsetY;
        addView(window, lp);
        infoWindowMarker = marker;
    }

    public void hideInfoWindow() {
        removeAllViews();
        infoWindowMarker = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(map.mapType == 2 ? 0xff2f4f3f : 0xfff2efe9);
        for (Object o : new ArrayList<Object>(map.overlays)) {
            if (o instanceof Circle) {
                ((Circle) o).draw(canvas, paint);
            } else if (o instanceof Polygon) {
                ((Polygon) o).draw(canvas, paint);
            } else if (o instanceof Polyline) {
                ((Polyline) o).draw(canvas, paint);
            }
        }
        for (Object o : new ArrayList<Object>(map.overlays)) {
            if (o instanceof Marker) {
                ((Marker) o).draw(canvas, paint);
            }
        }
    }

    private Marker markerAt(float x, float y) {
        float reach = 24 * getResources().getDisplayMetrics().density;
        for (int i = map.overlays.size() - 1; i >= 0; i--) {
            Object o = map.overlays.get(i);
            if (o instanceof Marker) {
                PointF p = toScreen(((Marker) o).getPosition());
                if (Math.hypot(p.x - x, p.y - y) <= reach) {
                    return (Marker) o;
                }
            }
        }
        return null;
    }

    /**
     * Only one pointer is followed, so there is no pinch zoom as in real MapView. A long press
     * counts only when the finger lifts after the timeout, and a drag starts only on the first
     * move after it. Real AMap fires both while the finger is still held.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        boolean held = e.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                downTime = e.getEventTime();
                touchedMarker = markerAt(x, y);
                draggedMarker = null;
                panning = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggedMarker == null && !panning && touchedMarker != null && touchedMarker.isDraggable() && held) {
                    draggedMarker = touchedMarker;
                    if (map.markerDragListener != null) {
                        map.markerDragListener.onMarkerDragStart(draggedMarker);
                    }
                }
                if (draggedMarker != null) {
                    draggedMarker.setPosition(fromScreen(x, y));
                    if (map.markerDragListener != null) {
                        map.markerDragListener.onMarkerDrag(draggedMarker);
                    }
                } else if (panning || Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    panning = true;
                    LatLng from = fromScreen(lastX, lastY), to = fromScreen(x, y);
                    LatLng t = map.camera.target;
                    map.camera = new CameraPosition(new LatLng(t.latitude + from.latitude - to.latitude,
                            t.longitude + from.longitude - to.longitude), map.camera.zoom, map.camera.tilt, map.camera.bearing);
                    invalidate();
                    if (map.cameraChangeListener != null) {
                        map.cameraChangeListener.onCameraChange(map.camera);
                    }
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (draggedMarker != null) {
                    if (map.markerDragListener != null) {
                        map.markerDragListener.onMarkerDragEnd(draggedMarker);
                    }
                } else if (panning) {
                    map.moveCamera(map.camera);
                } else if (held) {
                    if (map.mapLongClickListener != null) {
                        map.mapLongClickListener.onMapLongClick(fromScreen(x, y));
                    }
                } else if (touchedMarker != null) {
                    if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(touchedMarker)) {
                        touchedMarker.showInfoWindow();
                    }
                } else if (map.mapClickListener != null) {
                    map.mapClickListener.onMapClick(fromScreen(x, y));
                }
                return true;
            default:
                return true;
        }
    }
}
