// Stand-in for Google Maps (com.google.android.gms.maps), which no open registry serves; no map is drawn.
package com.google.android.gms.maps;

/** Told when the map of a {@link SupportMapFragment} can be used. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
