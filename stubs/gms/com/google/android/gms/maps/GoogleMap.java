// Stand-in for Google Play services (maps): see README.md, "stubs/". It keeps the camera, circles
// and markers, and writes them as text into the view of its SupportMapFragment.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    /**
     * Gesture settings are only stored in this stub; on a real map they govern touch input.
     */
    private final UiSettings uiSettings = new UiSettings();
    private CameraUpdate camera;
    private OnMarkerDragListener markerDragListener;
    TextView view;

    public void moveCamera(CameraUpdate update) {
        camera = update;
        show();
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, this::remove);
        circles.add(circle);
        show();
        return circle;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this::remove);
        markers.add(marker);
        show();
        return marker;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Only stored: this stub never calls the listener, while a real map calls it as a draggable
     * marker is dragged.
     */
    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    private void remove(Object shape) {
        markers.remove(shape);
        circles.remove(shape);
        show();
    }

    /** Writes what the map holds into its view, one line each. */
    void show() {
        if (view == null) return;
        StringBuilder text = new StringBuilder();
        if (camera != null) {
            text.append("Camera ").append(camera.target.latitude).append(", ")
                    .append(camera.target.longitude).append(" zoom ").append(camera.zoom).append('\n');
        }
        for (Circle circle : circles) {
            text.append("Circle: ").append(circle.getRadius()).append(" m\n");
        }
        for (Marker marker : markers) {
            text.append("Marker: ").append(marker.describe(view.getResources())).append('\n');
        }
        view.setText(text);
    }
}
