// Stand-in for Google Maps' CameraUpdateFactory and CameraUpdate (renamed; not served): a new
// centre and zoom, or a zoom alone.
package unnamed;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdates {

    public final LatLng target;
    public final float zoom;

    private CameraUpdates(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static CameraUpdates centerOn(LatLng target, int zoom) {
        return new CameraUpdates(target, zoom);
    }

    public static CameraUpdates zoomTo(int zoom) {
        return new CameraUpdates(null, zoom);
    }
}
