// Stand-in for Google Maps' PolylineOptions (renamed; not served): a line's points, width and colour.
package unnamed;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineSettings {

    public final List<LatLng> points = new ArrayList<>();
    public float width = 10f;
    public int color = 0xFF000000;

    public PolylineSettings points(List<LatLng> points) {
        this.points.addAll(points);
        return this;
    }

    public PolylineSettings width(float width) {
        this.width = width;
        return this;
    }

    public PolylineSettings color(int color) {
        this.color = color;
        return this;
    }
}
