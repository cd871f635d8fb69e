package com.melridex.ddandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Today's weather. cod is 200 when the data is valid; weather ids are OpenWeatherMap condition
 * codes and temperatures are in degrees Celsius.
 */
public class WeatherTodayModel implements Serializable {

    public int cod;
    public ArrayList<Weather> weather;
    public MainWeather main;

    public static class Weather implements Serializable {
        public int id;
    }

    public static class MainWeather implements Serializable {
        public int temp;
        public int temp_max;
        public int temp_min;
    }
}
