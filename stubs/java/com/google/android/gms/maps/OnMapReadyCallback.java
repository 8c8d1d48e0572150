// Stand-in for the Google Maps Android API's OnMapReadyCallback; the real library can't be had here.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
