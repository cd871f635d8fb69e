/*
 * Shows a school's location on a HERE map. The coordinates and school name arrive as Intent
 * extras, and the name becomes the action bar title. Once the map engine reports it is ready,
 * initMap centres the map on the point and places a pin there. If the engine fails to start, only
 * a log line is written.
 */
package com.melridex.ddandroid.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.melridex.ddandroid.R;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.Image;
import com.here.android.mpa.common.OnEngineInitListener;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapFragment;
import com.here.android.mpa.mapping.MapMarker;

import java.io.IOException;

/**
 *    @description: 学校位置地图
 */

public class HereMapActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Read with Bundle.getFloat, so they must be stored as floats; a missing extra gives 0.
     */
    private double latitude;
    private double longitude;
    private String schoolName = "";
    private MapFragment mapFragment = null;
    private Map map = null;
    @Override
    public int setLayout() {
        return R.layout.activity_here_map;
    }

    @Override
    protected void findViews() {
        mapFragment = (MapFragment)getFragmentManager().findFragmentById(
                R.id.mapfragment);
    }

    @Override
    protected void initData() {
        Bundle bundle = this.getIntent().getExtras();
        getAppActionBar().setBackgroundColor(Color.parseColor("#222222"));
        if(bundle != null){
            latitude = bundle.getFloat("latitude");
            longitude = bundle.getFloat("longitude");
            schoolName = bundle.getString("schoolName");
        }

        centerText.setText(schoolName);

        // Initialisation is asynchronous, so map stays null until the callback has run initMap.
        mapFragment.init(new OnEngineInitListener() {
            @Override
            public void onEngineInitializationCompleted(Error error) {
                if (error == Error.NONE) {
                    try {
                        initMap();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("error:","ERROR: Cannot initialize Map Fragment: "+ error.toString());
                }
            }
        });
    }

    @Override
    protected void setListeners() {
        leftIcon.setOnClickListener(this);
    }

    /**
     * Declares IOException, which the engine callback catches and only prints.
     */
    private void initMap() throws IOException {
        map = mapFragment.getMap();
        map.setCenter(new GeoCoordinate(latitude, longitude, 0.0), Map.Animation.NONE);
        // Zoom is set five levels below the map's maximum, for example 15 when the maximum is 20.
        map.setZoomLevel((map.getMaxZoomLevel() - 5));

        Image img = new Image();
        img.setImageResource(R.mipmap.pin_start);
        MapMarker mapMarker = new MapMarker(new GeoCoordinate(latitude,longitude,0.0), img);
        map.addMapObject(mapMarker);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.actionbar_left_icon:
                finish();
                break;
            default:
                break;
        }
    }
}
