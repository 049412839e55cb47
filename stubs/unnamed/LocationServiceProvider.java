// Stand-in for Google Play services' LocationServices / FusedLocationProviderApi (renamed; not
// served). The fused provider hands on what the Android host reports: the last known fix of its
// GPS or network provider at once, then every update of those providers.
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Fixes come from the Android LocationManager rather than a fused provider. Requests are tracked
 * per listener so that a later request, removal or client disconnect can unregister them.
 */
public class LocationServiceProvider {

    /** The location API a ServicesClient is built with. */
    public static final Object API = "LocationServices.API";

    public static final FusedLocationApi FUSED_LOCATION_API = new FusedLocationApi();

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    public static class FusedLocationApi {
        private final Map<LocationUpdateListener, Registration> registrations = new HashMap<>();

        private static class Registration implements LocationListener {
            final ServicesClient client;
            final LocationUpdateListener listener;

            Registration(ServicesClient client, LocationUpdateListener listener) {
                this.client = client;
                this.listener = listener;
            }

            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }

        public synchronized void requestLocationUpdates(ServicesClient client, LocationRequest request,
                                                        LocationUpdateListener listener) {
            if (client == null || !client.isConnected())
                throw new IllegalStateException("ServicesClient is not connected yet");
            removeLocationUpdates(client, listener);
            LocationManager manager = (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
            Registration registration = new Registration(client, listener);
            registrations.put(listener, registration);
            Location best = null;
            for (String provider : PROVIDERS) {
                if (!manager.getAllProviders().contains(provider))
                    continue;
                // Unlike the fused provider, the request's priority, interval, displacement,
                // expiry and update count are ignored. Each GPS or network provider present is
                // polled at the fastest interval with no minimum distance, and callbacks always
                // arrive on the main looper.
                manager.requestLocationUpdates(provider, request.getFastestInterval(), 0f, registration,
                        Looper.getMainLooper());
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime()))
                    best = last;
            }
            if (best != null)
                listener.onLocationChanged(best);
        }

        public synchronized void removeLocationUpdates(ServicesClient client, LocationUpdateListener listener) {
            Registration registration = registrations.remove(listener);
            if (registration != null) {
                LocationManager manager = (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
                manager.removeUpdates(registration);
            }
        }

        synchronized void removeAll(ServicesClient client) {
            Iterator<Registration> it = registrations.values().iterator();
            while (it.hasNext()) {
                Registration registration = it.next();
                if (registration.client == client) {
                    ((LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(registration);
                    it.remove();
                }
            }
        }
    }
}
