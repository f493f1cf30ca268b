// Stand-in for AMap's LocationManagerProxy (the real one reads the phone's positioning hardware): the phone stands still at the first place of the stand-in's place table, so a request gets that one fix, on the main thread, unless its updates are removed first.
package com.amap.api.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInPlaces;

public class LocationManagerProxy {
    private final Handler main = new Handler(Looper.getMainLooper());

    private LocationManagerProxy() {
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void requestLocationData(final String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                PoiItem here = StandInPlaces.all().get(0);
                AMapLocation fix = new AMapLocation(provider);
                fix.setLatitude(here.getLatLonPoint().getLatitude());
                fix.setLongitude(here.getLatLonPoint().getLongitude());
                fix.setAccuracy(30);
                fix.setTime(System.currentTimeMillis());
                fix.setCity(here.getCityName());
                fix.setDistrict(here.getAdName());
                Bundle extras = new Bundle();
                extras.putString("citycode", here.getCityCode());
                extras.putString("desc", here.getProvinceName() + here.getCityName() + here.getAdName() + here.getSnippet());
                fix.setExtras(extras);
                listener.onLocationChanged(fix);
            }
        };
        // posted with the listener as its token, so removeUpdates finds it
        main.postAtTime(delivery, listener, SystemClock.uptimeMillis());
    }

    /** Stops the fixes a request of this listener still has to deliver. */
    public void removeUpdates(AMapLocationListener listener) {
        main.removeCallbacksAndMessages(listener);
    }

    /** Stops every fix still to be delivered. */
    public void destroy() {
        main.removeCallbacksAndMessages(null);
    }
}
