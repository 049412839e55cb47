// Stand-in for Google Maps' BitmapDescriptorFactory and BitmapDescriptor (renamed; not served): a
// default marker tinted with a hue.
package unnamed;

public class MarkerIcons {

    public final float hue;

    private MarkerIcons(float hue) {
        this.hue = hue;
    }

    public static MarkerIcons fromHue(float hue) {
        return new MarkerIcons(hue);
    }
}
