// Stand-in for AMap's AMap: the map model behind a stand-in MapView; keeps what is added and calls the listeners.
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
    private final MapView view;
    final List<Object> overlays = new ArrayList<Object>();
    CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private final UiSettings uiSettings = new UiSettings();
    int mapType = 1;
    InfoWindowAdapter infoWindowAdapter;
    OnMapClickListener mapClickListener;
    OnMapLongClickListener mapLongClickListener;
    OnCameraChangeListener cameraChangeListener;
    OnMarkerClickListener markerClickListener;
    OnMarkerDragListener markerDragListener;

    AMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        return add(new Marker(view, options));
    }

    public Circle addCircle(CircleOptions options) {
        return add(new Circle(view, options));
    }

    public Polygon addPolygon(PolygonOptions options) {
        return add(new Polygon(view, options));
    }

    public Polyline addPolyline(PolylineOptions options) {
        return add(new Polyline(view, options));
    }

    private <T> T add(T overlay) {
        overlays.add(overlay);
        view.postInvalidate();
        return overlay;
    }

    /** Removes every marker, circle, polygon and line. */
    public void clear() {
        view.hideInfoWindow();
        overlays.clear();
        view.postInvalidate();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Moves the camera; the listener hears the move and its end, then the callback. */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        // durationMs is ignored and the move is instant. onFinish runs before animateCamera
        // returns, while real AMap animates over the duration and calls onFinish when the
        // animation ends.
        moveCamera(update.position);
        if (callback != null) {
            callback.onFinish();
        }
    }

    void moveCamera(CameraPosition position) {
        camera = position;
        view.postInvalidate();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(position);
            // Each move gives exactly one onCameraChange and one onCameraChangeFinish. Real AMap
            // reports onCameraChange repeatedly while an animation runs.
            cameraChangeListener.onCameraChangeFinish(position);
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
        view.postInvalidate();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapClickListener(OnMapClickListener l) {
        mapClickListener = l;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener l) {
        mapLongClickListener = l;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener l) {
        cameraChangeListener = l;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerClickListener = l;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener l) {
        markerDragListener = l;
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
