package com.melridex.ddandroid.model;

import java.io.Serializable;

/**
 * The weather at a school: today's conditions and the daily forecast.
 */
public class WeatherDetailModel implements Serializable {

    public WeatherTodayModel weather;
    public WeatherForecastModel forecast;
}
