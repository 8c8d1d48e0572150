// Stand-in for the Google Maps Android API's Marker; the real library can't be had here.
// GoogleMap.addMarker returns one; the app does not use it, and the marker's options are kept by
// GoogleMap.
package com.google.android.gms.maps.model;

public final class Marker {
}
