/*
 * Carries a fence coordinate between components as a Parcelable or through Java serialization;
 * writeToParcel and CREATOR must keep the same field order.
 */
package cn.syderia.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One fence coordinate: latitude, longitude.
 */
public class Point implements Parcelable, Serializable {

    private double lat;
    private double lng;

    public Point(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lat);
        dest.writeDouble(lng);
    }

    public static final Creator<Point> CREATOR = new Creator<Point>() {
        @Override
        public Point createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readDouble gets lat and the
            // second lng, matching the order writeToParcel wrote them.
            return new Point(in.readDouble(), in.readDouble());
        }

        @Override
        public Point[] newArray(int size) {
            return new Point[size];
        }
    };
}
