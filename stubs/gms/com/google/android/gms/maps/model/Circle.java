// Stand-in for Google Play services (maps): see README.md, "stubs/".
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Circle {
    private final CircleOptions options;
    private final Consumer<Object> remover;

    /** Made by GoogleMap.addCircle; remover takes the circle off that map. */
    public Circle(CircleOptions options, Consumer<Object> remover) {
        this.options = options;
        this.remover = remover;
    }

    public double getRadius() {
        return options.radius;
    }

    public void remove() {
        remover.accept(this);
    }
}
