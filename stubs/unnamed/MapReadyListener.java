// Stand-in for Google Maps' OnMapReadyCallback (renamed; not served).
package unnamed;

public interface MapReadyListener {
    void onMapReady(MapController map);
}
