// Stand-in for the Google Maps Android API's SupportMapFragment; the real library can't be had
// here. Its view is a plain View; getMapAsync hands the same GoogleMap to each callback on the
// main looper once the fragment's view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            // Without a view yet, the callbacks wait for onCreateView to post this again.
            while (getView() != null && !pending.isEmpty()) {
                pending.remove(0).onMapReady(map);
            }
        }
    };

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!pending.isEmpty()) {
            mainHandler.post(deliver);
        }
        return new View(inflater.getContext());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        pending.add(callback);
        mainHandler.post(deliver);
    }
}
