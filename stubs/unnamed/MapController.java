// Stand-in for Google Maps' GoogleMap (renamed; not served). Nothing is rendered: the map keeps the
// markers, polylines and camera position it is given, so a reader (a test) can see what was drawn.
package unnamed;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapController {

    public static class UiSettings {
        public boolean toolbarEnabled = true;
        public boolean zoomControlsEnabled;

        public void setToolbarEnabled(boolean enabled) {
            toolbarEnabled = enabled;
        }

        public void setZoomControlsEnabled(boolean enabled) {
            zoomControlsEnabled = enabled;
        }
    }

    public final List<MarkerSettings> markers = new ArrayList<>();
    public final List<PolylineSettings> polylines = new ArrayList<>();
    public LatLng cameraTarget;
    public float cameraZoom;
    private final UiSettings settings = new UiSettings();

    public MarkerSettings addMarker(MarkerSettings marker) {
        markers.add(marker);
        return marker;
    }

    public PolylineSettings addPolyline(PolylineSettings polyline) {
        polylines.add(polyline);
        return polyline;
    }

    public void moveCamera(CameraUpdates update) {
        apply(update);
    }

    public void animateCamera(CameraUpdates update) {
        apply(update);
    }

    private void apply(CameraUpdates update) {
        if (update.target != null)
            cameraTarget = update.target;
        cameraZoom = update.zoom;
    }

    public UiSettings getSettings() {
        return settings;
    }
}
