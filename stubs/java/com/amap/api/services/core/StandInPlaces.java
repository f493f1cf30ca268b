// The stand-in's own small place table (in place of AMap's location, geocoding and search servers), and the result codes its services answer with: 0 ok, 27 no network, 32 no API key in the manifest.
package com.amap.api.services.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class StandInPlaces {
    public static final int CODE_OK = 0;
    public static final int CODE_NETWORK = 27;
    public static final int CODE_KEY = 32;

    /** id, name, lat, lng, province, city, city code, district, district code, street. The first is where the phone is. */
    private static final String[][] PLACES = {
            { "B0001", "长龙地铁站", "22.607918", "114.113352", "广东省", "深圳市", "0755", "龙岗区", "440307", "布吉街道长龙路" },
            { "B0002", "布吉中心小学", "22.604100", "114.118600", "广东省", "深圳市", "0755", "龙岗区", "440307", "布吉街道布吉路88号" },
            { "B0003", "布吉公园", "22.611200", "114.120500", "广东省", "深圳市", "0755", "龙岗区", "440307", "布吉街道吉华路" },
            { "B0004", "深圳北站", "22.609700", "114.029000", "广东省", "深圳市", "0755", "龙华区", "440309", "民治街道致远中路" },
            { "B0005", "莲花山公园", "22.553600", "114.059400", "广东省", "深圳市", "0755", "福田区", "440304", "红荔路6030号" },
            { "B0006", "中关村", "39.983456", "116.315495", "北京市", "北京市", "010", "海淀区", "110108", "中关村大街" },
            { "B0007", "天安门广场", "39.904030", "116.407525", "北京市", "北京市", "010", "东城区", "110101", "东长安街" },
            { "B0008", "东方明珠", "31.238068", "121.501654", "上海市", "上海市", "021", "浦东新区", "310115", "世纪大道1号" },
    };

    public static int check(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta == null || TextUtils.isEmpty(meta.getString("com.amap.api.v2.apikey"))) {
                return CODE_KEY;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return CODE_KEY;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        return network != null && network.isConnected() ? CODE_OK : CODE_NETWORK;
    }

    public static List<PoiItem> all() {
        List<PoiItem> items = new ArrayList<PoiItem>();
        for (String[] p : PLACES) {
            PoiItem item = new PoiItem(p[0], new LatLonPoint(Double.parseDouble(p[2]), Double.parseDouble(p[3])), p[1], p[9]);
            item.setProvinceName(p[4]);
            item.setCityName(p[5]);
            item.setCityCode(p[6]);
            item.setAdName(p[7]);
            item.setAdCode(p[8]);
            items.add(item);
        }
        return items;
    }

    /** True when city is empty (the whole country) or names the item's city by name, city code or district code. */
    public static boolean inCity(PoiItem item, String city) {
        return TextUtils.isEmpty(city) || city.equals(item.getCityName()) || city.equals(item.getCityCode())
                || city.equals(item.getAdCode());
    }

    /** The place nearest to the point, by great-circle distance. */
    public static PoiItem nearest(LatLonPoint point) {
        PoiItem best = null;
        double bestDistance = Double.MAX_VALUE;
        for (PoiItem item : all()) {
            double d = distance(point, item.getLatLonPoint());
            if (d < bestDistance) {
                bestDistance = d;
                best = item;
            }
        }
        return best;
    }

    public static double distance(LatLonPoint a, LatLonPoint b) {
        return AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
                new LatLng(b.getLatitude(), b.getLongitude()));
    }
}
