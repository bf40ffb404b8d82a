// Stand-in for AMap's 3D map SDK (com.amap.api:3dmap, served but needing a device's native GL libraries):
// how the user's position would be drawn. The stand-in map draws nothing, so the style is only kept.
package com.amap.api.maps.model;

public final class MyLocationStyle {
    /** Shows the position once, without moving the camera. */
    public static final int LOCATION_TYPE_SHOW = 0;

    private int myLocationType = LOCATION_TYPE_SHOW;
    private int strokeColor;
    private int radiusFillColor;

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }
}
