// Stands in for Map of the HERE Android SDK (not served by any registry; no map is drawn): it keeps the centre,
// zoom level and markers, and writes them as text into the fragment's view.
package com.here.android.mpa.mapping;

import android.widget.TextView;

import com.here.android.mpa.common.GeoCoordinate;

import java.util.ArrayList;
import java.util.List;

public class Map {

    public enum Animation { NONE }

    private final TextView view;
    private final List<MapMarker> markers = new ArrayList<>();
    private GeoCoordinate center;
    private double zoomLevel = 10;

    Map(TextView view) {
        this.view = view;
    }

    public void setCenter(GeoCoordinate center, Animation animation) {
        this.center = center;
        show();
    }

    public GeoCoordinate getCenter() {
        return center;
    }

    public double getMaxZoomLevel() {
        return 20;
    }

    public void setZoomLevel(double zoomLevel) {
        this.zoomLevel = zoomLevel;
        show();
    }

    public double getZoomLevel() {
        return zoomLevel;
    }

    public void addMapObject(MapMarker marker) {
        markers.add(marker);
        show();
    }

    public List<MapMarker> getMapMarkers() {
        return markers;
    }

    private void show() {
        view.setText(center + "\nzoom " + zoomLevel + ", " + markers.size() + " marker(s)");
    }
}
