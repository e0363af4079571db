// Stand-in for Google Play services (maps): see README.md, "stubs/".
package com.google.android.gms.maps.model;

import android.content.res.Resources;

import java.util.function.Consumer;

public final class Marker {
    private final MarkerOptions options;
    private final Consumer<Object> remover;

    /** Made by GoogleMap.addMarker; remover takes the marker off that map. */
    public Marker(MarkerOptions options, Consumer<Object> remover) {
        this.options = options;
        this.remover = remover;
    }

    public LatLng getPosition() {
        return options.position;
    }

    /** The title and, in brackets, the icon: its drawable's name, or "image" for a bitmap. */
    public String describe(Resources resources) {
        String icon = "default";
        if (options.icon != null) {
            icon = options.icon.bitmap != null ? "image" : resources.getResourceEntryName(options.icon.resourceId);
        }
        return options.title + " [" + icon + "]";
    }

    public void remove() {
        remover.accept(this);
    }
}
