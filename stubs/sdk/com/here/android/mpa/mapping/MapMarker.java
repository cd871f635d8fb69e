// Stands in for MapMarker of the HERE Android SDK (not served by any registry): an icon at a point of the map.
package com.here.android.mpa.mapping;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.Image;

public class MapMarker {

    private final GeoCoordinate coordinate;
    private final Image icon;

    public MapMarker(GeoCoordinate coordinate, Image icon) {
        this.coordinate = coordinate;
        this.icon = icon;
    }

    public GeoCoordinate getCoordinate() {
        return coordinate;
    }

    public Image getIcon() {
        return icon;
    }
}
