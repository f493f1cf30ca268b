// Stand-in for AMap's GeocodeSearch (the real one asks AMap's servers): names points and finds named places from the stand-in's place table, answering on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInPlaces;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Names the point after the nearest known place, adding "附近" when it is farther than the query's radius. */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        // AMap's GeocodeSearch does the lookup off the main thread and only calls back on it,
        // while this stub runs the whole lookup inside the posted task on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int code = StandInPlaces.check(context);
                RegeocodeResult result = null;
                if (code == StandInPlaces.CODE_OK) {
                    PoiItem place = StandInPlaces.nearest(query.point);
                    String region = place.getProvinceName().equals(place.getCityName()) ? place.getCityName()
                            : place.getProvinceName() + place.getCityName();
                    String address = region + place.getAdName() + place.getSnippet() + place.getTitle()
                            + (StandInPlaces.distance(query.point, place.getLatLonPoint()) > query.radius ? "附近" : "");
                    result = new RegeocodeResult(new RegeocodeAddress(address, place.getCityName()));
                }
                if (listener != null) {
                    listener.onRegeocodeSearched(result, code);
                }
            }
        });
    }

    /** Finds places whose name, district or city is the given name, within the query's city. */
    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int code = StandInPlaces.check(context);
                GeocodeResult result = null;
                if (code == StandInPlaces.CODE_OK) {
                    List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
                    for (PoiItem place : StandInPlaces.all()) {
                        String name = query.locationName;
                        if (StandInPlaces.inCity(place, query.city) && name != null && (place.getTitle().contains(name)
                                || name.equals(place.getAdName()) || name.equals(place.getCityName()))) {
                            found.add(new GeocodeAddress(place.getLatLonPoint()));
                        }
                    }
                    result = new GeocodeResult(found);
                }
                if (listener != null) {
                    listener.onGeocodeSearched(result, code);
                }
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
