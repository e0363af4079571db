// Stand-in for Google Play services (maps): see README.md, "stubs/".
package com.google.android.gms.maps;

public final class UiSettings {
    boolean allGesturesEnabled;

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }
}
