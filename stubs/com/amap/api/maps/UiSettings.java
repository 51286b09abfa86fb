// Stands in for AMap's UiSettings: keeps the map's control settings.
package com.amap.api.maps;

public class UiSettings {
    boolean zoomControls = true;
    int logoBottomMargin;

    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }

    public void setLogoBottomMargin(int margin) { logoBottomMargin = margin; }
}
