// Stand-in for AMap's UiSettings: the stand-in map draws no logo and no zoom buttons, so these settings change nothing.
package com.amap.api.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setLogoPosition(int position) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
