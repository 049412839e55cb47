// Stand-in for Google Maps' MarkerOptions (renamed; not served): a marker's position, icon and title.
package unnamed;

import com.google.android.gms.maps.model.LatLng;

public class MarkerSettings {

    public LatLng position;
    public MarkerIcons icon;
    public String title;

    public MarkerSettings position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerSettings icon(MarkerIcons icon) {
        this.icon = icon;
        return this;
    }

    public MarkerSettings title(String title) {
        this.title = title;
        return this;
    }
}
