// Stands in for MapFragment of the HERE Android SDK (not served by any registry): a platform Fragment whose view
// is plain text instead of a rendered map; init() reports the engine ready on the main thread.
package com.here.android.mpa.mapping;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.here.android.mpa.common.OnEngineInitListener;

public class MapFragment extends Fragment {

    private Map map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFFE8E4D8);
        view.setTextColor(0xFF222222);
        map = new Map(view);
        return view;
    }

    public void init(final OnEngineInitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onEngineInitializationCompleted(OnEngineInitListener.Error.NONE);
            }
        });
    }

    public Map getMap() {
        return map;
    }
}
