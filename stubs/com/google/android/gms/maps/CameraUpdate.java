// Stand-in for Google Maps (com.google.android.gms.maps), which no open registry serves; no map is drawn.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** A camera move: where to centre and at what zoom. */
public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
