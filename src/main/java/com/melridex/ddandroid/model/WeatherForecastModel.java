package com.melridex.ddandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The daily forecast, one entry per day starting tomorrow. Temperatures are in degrees Celsius.
 */
public class WeatherForecastModel implements Serializable {

    public ArrayList<WeatherModel> list;

    public static class WeatherModel implements Serializable {
        public ArrayList<Weather> weather;
        public Temperature temp;

        public static class Weather implements Serializable {
            public int id;
        }

        public static class Temperature implements Serializable {
            public int max;
            public int min;
        }
    }
}
