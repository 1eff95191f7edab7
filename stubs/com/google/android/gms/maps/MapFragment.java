/*
 * Stand-in for com.google.android.gms.maps.MapFragment of play-services-maps. The real fragment
 * hosts the maps renderer, which cannot run here (under Robolectric the real getMapAsync never
 * delivers a map). This framework fragment shows a plain view and delivers a stand-in GoogleMap
 * to getMapAsync on the main looper, then reports the camera idle once, as the real map does
 * after its first render.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map.view = new FrameLayout(inflater.getContext());
        return map.view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onMapReady(map);
            map.postCameraIdle();
        });
    }
}
