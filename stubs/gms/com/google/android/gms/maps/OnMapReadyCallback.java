// Stand-in for Google Play services (maps): see README.md, "stubs/".
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
