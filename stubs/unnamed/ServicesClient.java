// Stand-in for Google Play services' GoogleApiClient (renamed; not served). Connecting needs no
// remote service here: connect() reports onConnected on the main thread, as the real client does
// once bound, or onConnectionFailed when no location API was added.
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike GoogleApiClient, onConnectionSuspended is never called. Disconnecting also unregisters
 * every fused-location listener this client registered.
 */
public class ServicesClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface ConnectionFailedListener {
        void onConnectionFailed(ConnectionStatus result);
    }

    public static class Builder {
        private final Context context;
        private final List<Object> apis = new ArrayList<>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<ConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Object api) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addConnectionFailedListener(ConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public ServicesClient build() {
            return new ServicesClient(this);
        }
    }

    final Context context;
    private final Builder setup;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;

    private ServicesClient(Builder builder) {
        this.context = builder.context;
        this.setup = builder;
    }

    /**
     * Two calls made before the posted task runs both get past the connected check, so callbacks
     * then fire twice.
     */
    public void connect() {
        if (connected)
            return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!setup.apis.contains(LocationServiceProvider.API)) {
                    for (ConnectionFailedListener listener : setup.failedListeners)
                        listener.onConnectionFailed(new ConnectionStatus(17, "API_UNAVAILABLE"));
                    return;
                }
                connected = true;
                for (ConnectionCallbacks callback : setup.callbacks)
                    callback.onConnected(null);
            }
        });
    }

    public void disconnect() {
        connected = false;
        LocationServiceProvider.FUSED_LOCATION_API.removeAll(this);
    }

    public boolean isConnected() {
        return connected;
    }
}
