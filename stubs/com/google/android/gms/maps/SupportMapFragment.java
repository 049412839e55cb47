// Stand-in for Google Maps' SupportMapFragment (the maps artifact is not served). No map renderer is
// rebuilt: the fragment shows an empty panel and hands its MapController, which keeps the markers,
// camera and polylines it is given, to getMapAsync callers once the fragment has resumed (the real
// map is likewise only ready some time after the screen shows).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.MapController;
import unnamed.MapReadyListener;

public class SupportMapFragment extends Fragment {

    private final MapController map = new MapController();
    private final List<MapReadyListener> waiting = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout panel = new FrameLayout(inflater.getContext());
        panel.setBackgroundColor(0xFFE0E0E0);
        return panel;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!ready) {
            ready = true;
            deliver();
        }
    }

    public void getMapAsync(MapReadyListener listener) {
        waiting.add(listener);
        if (ready)
            deliver();
    }

    private void deliver() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<MapReadyListener> listeners = new ArrayList<>(waiting);
                waiting.clear();
                for (MapReadyListener listener : listeners)
                    listener.onMapReady(map);
            }
        });
    }
}
