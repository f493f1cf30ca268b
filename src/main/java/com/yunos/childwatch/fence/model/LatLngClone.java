package com.yunos.childwatch.fence.model;

/**
 * A fence coordinate as stored in tbl_fence's JSON, with the same field names as the SDK's Point.
 */
public class LatLngClone {
    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
