// Stand-in for Google Maps (com.google.android.gms.maps), which no open registry serves; no map is drawn.
package com.google.android.gms.maps.model;

/** Where a map's camera points and at what zoom. */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
