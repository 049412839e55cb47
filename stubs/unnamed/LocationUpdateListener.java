// Stand-in for Google Play services' location LocationListener (renamed; not served).
package unnamed;

import android.location.Location;

public interface LocationUpdateListener {
    void onLocationChanged(Location location);
}
