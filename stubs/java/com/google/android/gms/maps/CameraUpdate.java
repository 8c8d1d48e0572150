// Stand-in for the Google Maps Android API's CameraUpdate; the real library can't be had here.
// It only carries the target that CameraUpdateFactory was given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
