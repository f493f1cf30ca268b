// Stand-in for AMap's UiSettings: where the logo sits and whether zoom buttons show.
package com.amap.api.maps;

public final class UiSettings {
    int logoPosition;
    boolean zoomControlsEnabled = true;

    UiSettings() {
    }

    public void setLogoPosition(int position) {
        logoPosition = position;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
