/*
 * Shows a weather screen for one school: today's condition, temperature and weekday at the top,
 * and a row of six later days below it. initData reads the city, coordinates, description, school
 * id and an optional ready-made WeatherDetailModel from the intent extras. It builds the six day
 * cells first, then either renders the given model or fetches one by school id through ApiClient.
 * In showWeatherDetail, numeric condition ids become Chinese descriptions via
 * getWeatherDescription, and those strings, read back from the text views, pick the background and
 * icon resources. Weekday labels come from a Calendar set to a time zone derived from the stored
 * coordinates, so latitude and longitude must be set before any weekday is computed.
 */
package com.melridex.ddandroid.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.WeatherDetailModel;
import com.melridex.ddandroid.model.WeatherForecastModel;
import com.melridex.ddandroid.model.WeatherTodayModel;
import com.melridex.ddandroid.utils.TimeZoneUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements View.OnClickListener only for the action bar's left icon; all screen state lives in
 * the view fields and in the coordinate and school id fields below.
 */
public class WeatherActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Row that receives one inflated cell per future day from addWeekViews; showForecast later
     * looks the cells up by index, so it relies on exactly that order and count.
     */
    private LinearLayout weekLayout;
    private TextView cityNameText;
    /**
     * Holds today's description. Besides being displayed, its text is read back by
     * showWeatherDetail and getWeatherBackground to choose images, so it doubles as shared state
     * between those methods.
     */
    private TextView weatherText;
    private TextView weekdayText;
    private TextView temperatureText;
    private TextView minMaxTemperatureText;
    private ImageView weatherIconView;
    private TextView introduceText;
    private View backgroundView;

    /**
     * Read from the extras with getInt, which yields 0 when the key is absent; it is sent to the
     * weather request as a decimal string.
     */
    private int schoolId;
    /**
     * Fallback coordinates, kept when a value fails to parse; getLocalCalendar turns these into
     * the time zone used for every weekday label.
     */
    private float latitude = 35;
    private float longitude = 139;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, since that field runs from 1 for Sunday to 7 for
     * Saturday; index 0 is therefore Sunday.
     */
    private final char[] weekdayChars = {'日', '一', '二', '三', '四', '五', '六'};

    @Override
    public int setLayout() {
        return R.layout.activity_weather;
    }

    @Override
    protected void findViews() {
        findViewById(R.id.action_bar).setBackgroundColor(Color.TRANSPARENT);
        weekLayout = (LinearLayout) findViewById(R.id.ll_week_weather);
        cityNameText = (TextView) findViewById(R.id.tv_weather_cityName);
        weatherText = (TextView) findViewById(R.id.tv_weather);
        weekdayText = (TextView) findViewById(R.id.tv_weather_nowDay);
        temperatureText = (TextView) findViewById(R.id.tv_weather_temperature);
        minMaxTemperatureText = (TextView) findViewById(R.id.tv_weather_min_max_temperature);
        backgroundView = findViewById(R.id.bg_weather);

        weatherIconView = (ImageView) findViewById(R.id.iv_ic_weather);
        introduceText = (TextView) findViewById(R.id.tv_ic_weather_introduce);
    }


    @Override
    protected void initData() {

        centerText.setText("气候");
        getAppActionBar().setBackgroundColor(Color.TRANSPARENT);

        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is set up: no day cells, no texts and no request.
        if (bundle != null) {
            String city = bundle.getString("city");
            String latitude = bundle.getString("latitude");
            String longitude = bundle.getString("longitude");
            String weatherDescribe = bundle.getString("weatherDescribe");
            schoolId = bundle.getInt("schoolId");
            WeatherDetailModel model = (WeatherDetailModel) bundle.getSerializable("weatherDetailModel");
            try {
                // Latitude is parsed first. If it throws, the longitude assignment is skipped too
                // and both keep their defaults; if only longitude fails, latitude takes the new
                // value and longitude stays at its default.
                this.latitude = Float.parseFloat(latitude);
                this.longitude = Float.parseFloat(longitude);
            } catch (NumberFormatException e) {
                Log.e("坐标不能转换为float", e.getMessage());
            }
            // After the coordinates, so the forecast days follow the school's time zone.
            addWeekViews();
            introduceText.setText(Html.fromHtml(weatherDescribe));
            cityNameText.setText(city);
            // A model passed in by the caller is shown directly, with no network request.
            // Otherwise the same kind of model is fetched by school id and shown when the response
            // arrives.
            if (model != null) {
                showWeatherDetail(model);
            } else {
                // Concatenating with the empty string turns the int into its decimal text, so a
                // missing id requests "0".
                loadWeather(schoolId + "");
            }
        }
    }

    @Override
    protected void setListeners() {
        leftIcon.setOnClickListener(this);
    }

    /**
     * Renders today's block and then the forecast row. showTodayWeather must run before the
     * background and main icon are chosen, because both are picked from the text it writes into
     * weatherText. When today's data is missing or cod is not 200, that text stays as it was and
     * the images follow it.
     */
    private void showWeatherDetail(WeatherDetailModel model) {
        WeatherTodayModel weatherTodayModel = model.weather;
        if (weatherTodayModel != null && weatherTodayModel.cod == 200) {
            showTodayWeather(weatherTodayModel);
        }
        WeatherForecastModel weatherForecastModel = model.forecast;
        if (weatherForecastModel != null) {
            ArrayList<WeatherForecastModel.WeatherModel> list = weatherForecastModel.list;
            if (list != null && list.size() != 0) {
                showForecast(list);
                // Background and main icon are set only when the forecast list is non-empty, so a
                // model with today's weather but no forecast leaves both images unchanged.
                backgroundView.setBackgroundResource(getWeatherBackground());
                String todayWeather = weatherText.getText().toString();
                // Uses the small icon variant, unlike the forecast cells, which pass true.
                weatherIconView.setBackgroundResource(getWeatherIcon(todayWeather, false));                //背景图片
            }
        }
    }

    /**
     * Maps the description text to a background drawable. Exact matches are tried first, then two
     * substring checks, and anything else, including an empty string, keeps the sunny default.
     * Example: id 762 gives 762 % 700 = 62, described as 火山灰; no exact case matches that, but it
     * contains 灰, so the sandstorm background is used.
     */
    private int getWeatherBackground() {
        int resId = R.mipmap.weather_sunny_bg;
        String todayWeather = weatherText.getText().toString();
        if (TextUtils.equals("多云", todayWeather)) {
            resId = R.mipmap.weather_cloudy_bg;
        } else if (TextUtils.equals("雾", todayWeather)) {
            resId = R.mipmap.weather_fog_bg;
        } else if (TextUtils.equals("冰雹", todayWeather)) {
            resId = R.mipmap.weather_hailstone_bg;
        } else if (TextUtils.equals("雾霾", todayWeather)) {
            resId = R.mipmap.weather_haze_bg;
        } else if (TextUtils.equals("飓风", todayWeather) || TextUtils.equals("暴风", todayWeather) || TextUtils.equals("强风", todayWeather)) {
            resId = R.mipmap.weather_hurricane_bg;
        } else if (TextUtils.equals("小雨", todayWeather) || TextUtils.equals("阵雨", todayWeather) || TextUtils.equals("细雨", todayWeather)) {
            resId = R.mipmap.weather_lightrain_bg;
        } else if (TextUtils.equals("阴天", todayWeather)) {
            resId = R.mipmap.weather_overcast_bg;
        } else if (TextUtils.equals("中雨", todayWeather) || TextUtils.equals("大雨", todayWeather)
                || TextUtils.equals("暴雨", todayWeather) || TextUtils.equals("冻雨", todayWeather)
                || TextUtils.equals("冻雨", todayWeather)) {
            resId = R.mipmap.weather_rain_bg;
        } else if (TextUtils.equals("沙尘暴", todayWeather)) {
            resId = R.mipmap.weather_sandstorm_bg;
        } else if (TextUtils.equals("小雪", todayWeather) || TextUtils.equals("中雪", todayWeather)
                || TextUtils.equals("大雪", todayWeather) || TextUtils.equals("雨夹雪", todayWeather)
                || TextUtils.equals("雪", todayWeather)) {
            resId = R.mipmap.weather_snow_bg;
        } else if (TextUtils.equals("晴", todayWeather)) {
            resId = R.mipmap.weather_sunny_bg;
        } else if (TextUtils.equals("雷雨", todayWeather)) {
            resId = R.mipmap.weather_thunderrain_bg;
        } else if (TextUtils.equals("龙卷风", todayWeather)) {
            resId = R.mipmap.weather_tornado_bg;
        } else if (TextUtils.equals("微风", todayWeather)) {
            resId = R.mipmap.weather_wind_bg;
        } else if (todayWeather.contains("雪")) {
            resId = R.mipmap.weather_snow_bg;
        } else if (todayWeather.contains("灰")) {
            resId = R.mipmap.weather_sandstorm_bg;
        }
        return resId;
    }

    /**
     * 天气图标
     *
     * @param todayWeather 天气描述
     * @param isBigIcon    是否是大图标
     * @return 图标资源id
     */
    private int getWeatherIcon(String todayWeather, Boolean isBigIcon) {

        // Same description-to-resource table as getWeatherBackground, including the substring
        // fallbacks, but it returns icons; isBigIcon picks the _big variant in every branch.
        // Changing one table without the other makes the icon and the background disagree for the
        // same weather.
        int resId = isBigIcon ? R.mipmap.weather_ic_sunny_big : R.mipmap.weather_ic_sunny;
        if (TextUtils.equals("多云", todayWeather)) {
            resId = isBigIcon ? R.mipmap.weather_ic_cloudy_big : R.mipmap.weather_ic_cloudy;
        } else if (TextUtils.equals("雾", todayWeather)) {
            resId = isBigIcon ? R.mipmap.weather_ic_fog_big : R.mipmap.weather_ic_fog;
        } else if (TextUtils.equals("冰雹", todayWeather)) {
            resId = isBigIcon ? R.mipmap.weather_ic_hailstone_big : R.mipmap.weather_ic_hailstone;
        } else if (TextUtils.equals("雾霾", todayWeather)) {
            resId = isBigIcon ? R.mipmap.weather_ic_haze_big : R.mipmap.weather_ic_haze;
        } else if (TextUtils.equals("飓风", todayWeather) || TextUtils.equals("暴风", todayWeather) || TextUtils.equals("强风", todayWeather)) {
            resId = isBigIcon ? R.mipmap.weather_ic_hurricane_big : R.mipmap.weather_ic_hurricane;
        } else if (TextUtils.equals("小雨", todayWeather) || TextUtils.equals("阵雨", todayWeather) || TextUtils.equals("细雨", todayWeather)) {
            resId = isBigIcon ? R.mipmap.weather_ic_lightrain_big : R.mipmap.weather_ic_lightrain;
        } else if (TextUtils.equals("阴天", todayWeather)) {
            resId = isBigIcon ? R.mipmap.weather_ic_overcast_big : R.mipmap.weather_ic_overcast;
        } else if (TextUtils.equals("中雨", todayWeather) || TextUtils.equals("大雨", todayWeather)
                || TextUtils.equals("暴雨", todayWeather) || TextUtils.equals("冻雨", todayWeather)
                || TextUtils.equals("冻雨", todayWeather)) {
            resId = isBigIcon ? R.mipmap.weather_ic_rain_big : R.mipmap.weather_ic_rain;
        } else if (TextUtils.equals("沙尘暴", todayWeather)) {
            resId = isBigIcon ? R.mipmap.weather_ic_sandstorm_big : R.mipmap.weather_ic_sandstorm;
        } else if (TextUtils.equals("小雪", todayWeather) || TextUtils.equals("中雪", todayWeather)
                || TextUtils.equals("大雪", todayWeather) || TextUtils.equals("雨夹雪", todayWeather)
                || TextUtils.equals("雪", todayWeather)) {
            resId = isBigIcon ? R.mipmap.weather_ic_snow_big : R.mipmap.weather_ic_snow;
        } else if (TextUtils.equals("晴", todayWeather)) {
            resId = isBigIcon ? R.mipmap.weather_ic_sunny_big : R.mipmap.weather_ic_sunny;
        } else if (TextUtils.equals("雷雨", todayWeather)) {
            resId = isBigIcon ? R.mipmap.weather_ic_thunderrain_big : R.mipmap.weather_ic_thunderrain;
        } else if (TextUtils.equals("龙卷风", todayWeather)) {
            resId = isBigIcon ? R.mipmap.weather_ic_tornado_big : R.mipmap.weather_ic_tornado;
        } else if (TextUtils.equals("微风", todayWeather)) {
            resId = isBigIcon ? R.mipmap.weather_ic_wind_big : R.mipmap.weather_ic_wind;
        } else if (todayWeather.contains("雪")) {
            resId = isBigIcon ? R.mipmap.weather_ic_snow_big : R.mipmap.weather_ic_snow;
        } else if (todayWeather.contains("灰")) {
            resId = isBigIcon ? R.mipmap.weather_ic_sandstorm_big : R.mipmap.weather_ic_sandstorm;
        }
        return resId;
    }

    private void showTodayWeather(WeatherTodayModel weatherTodayModel) {
        // Only the first entry of the condition list is described; any later entries are ignored.
        ArrayList<WeatherTodayModel.Weather> weathers = weatherTodayModel.weather;
        if (weathers != null && weathers.size() > 0) {
            WeatherTodayModel.Weather weather = weathers.get(0);
            weatherText.setText(getWeatherDescription(weather.id));
        }
        // The weekday comes from the school's time zone, not the device's. Example: DAY_OF_WEEK 4
        // (Wednesday) reads weekdayChars[3], giving 星期三.
        int dayOfWeek = getLocalCalendar().get(Calendar.DAY_OF_WEEK);
        Log.e("dayofWeek", dayOfWeek + "");
        weekdayText.setText("星期" + weekdayChars[dayOfWeek - 1]);
        WeatherTodayModel.MainWeather main = weatherTodayModel.main;
        if (main != null) {
            // Temperatures are printed as the model holds them, with no unit conversion; the
            // smaller line shows the maximum before the minimum.
            temperatureText.setText(main.temp + "°");
            minMaxTemperatureText.setText(main.temp_max + "°/" + main.temp_min + "°");
        }
    }

    /**
     * Fills the six cells built by addWeekViews: list entry i goes to child i, so the list needs
     * at least six entries and the row must hold exactly these cells in order. Each cell's big
     * icon is chosen from the text just written into that same cell, the same read-back used for
     * today's block.
     */
    private void showForecast(ArrayList<WeatherForecastModel.WeatherModel> list) {
        for (int i = 0; i < 6; i++) {
            WeatherForecastModel.WeatherModel weatherModel = list.get(i);
            View view = weekLayout.getChildAt(i);
            TextView minMaxTemperatureView = (TextView) view.findViewById(R.id.tv_weather_min_max_temperature);
            TextView weatherTextView = (TextView) view.findViewById(R.id.tv_weather);
            ImageView weatherIconImage = (ImageView) view.findViewById(R.id.iv_ic_weather);
            ArrayList<WeatherForecastModel.WeatherModel.Weather> weatherModelList = weatherModel.weather;
            if (weatherModelList != null && weatherModelList.size() > 0) {
                int weatherId = weatherModelList.get(0).id;
                weatherTextView.setText(getWeatherDescription(weatherId));
                String todayWeather = weatherTextView.getText().toString();
                weatherIconImage.setBackgroundResource(getWeatherIcon(todayWeather, true));                //背景图片
            }
            WeatherForecastModel.WeatherModel.Temperature temp = weatherModel.temp;
            // Each entry must carry a temp object here; the cell shows the maximum, then the
            // minimum.
            minMaxTemperatureView.setText(temp.max + "°/" + temp.min + "°");
        }
    }

    /**
     * Returns the current time in a time zone found from the stored coordinates via TimeZoneUtils.
     * TimeZone.getTimeZone falls back to GMT for an ID it does not recognize, so a bad lookup
     * shifts the weekdays rather than failing.
     */
    private Calendar getLocalCalendar() {
        Calendar calendar = Calendar.getInstance();
        TimeZone timeZone = TimeZone.getTimeZone(TimeZoneUtils.latLngToTimezoneString(latitude, longitude));
        calendar.setTimeZone(timeZone);
        Log.e("timezone", timeZone.getDisplayName());
        return calendar;
    }

    /**
     * Turns a numeric condition id into a Chinese description by range. The checks go from 900
     * downward, so an id lands in the first range whose lower bound it reaches, and within that
     * range the remainder picks the case. Example: 502 reaches the 500 range and 502 % 500 = 2,
     * giving 大雨; 803 gives 3 in the 800 range, which is 多云. Ids below 200 return the empty string,
     * which the image lookups treat as sunny.
     */
    private String getWeatherDescription(int weatherId) {
        Log.e(this.getClass().getSimpleName(), weatherId + "");
        String weatherResult = "";
        if (weatherId >= 900) {
            // The default label sits among the fall-through cases, so remainders 3 to 5, 7 to 55
            // and any unlisted value all give 微风. Ids of 1000 and above also land here with a
            // large remainder: for example, 1062 % 900 = 162, which gives 微风.
            switch (weatherId % 900) {
                case 0:
                    weatherResult = "龙卷风";
                    break;
                case 1:
                case 2:
                    weatherResult = "飓风";
                    break;
                case 3:
                case 4:
                case 5:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55:
                default:
                    weatherResult = "微风";
                    break;
                case 6:
                    weatherResult = "冰雹";
                    break;
                case 56:
                case 57:
                case 58:
                case 59:
                    weatherResult = "强风";
                    break;
                case 60:
                case 61:
                case 62:
                    weatherResult = "飓风";
                    break;
            }
        } else if (weatherId >= 800) {
            // 800 and 801 give 晴, 802 and 803 give 多云, 804 gives 阴天, and anything higher in the
            // range falls back to 晴.
            switch (weatherId % 800) {
                case 0:
                case 1:
                    weatherResult = "晴";
                    break;
                case 2:
                case 3:
                    weatherResult = "多云";
                    break;
                case 4:
                    weatherResult = "阴天";
                    break;
                default:
                    weatherResult = "晴";
                    break;
            }
        } else if (weatherId >= 700) {
            // Unlisted remainders default to 雾; 62 yields 火山灰, which only the substring check on 灰
            // maps to images.
            switch (weatherId % 700) {
                case 1:
                case 11:
                case 41:
                    weatherResult = "雾";
                    break;
                case 21:
                    weatherResult = "雾霾";
                    break;
                case 31:
                case 51:
                case 61:
                    weatherResult = "沙尘暴";
                    break;
                case 62:
                    weatherResult = "火山灰";
                    break;
                case 71:
                    weatherResult = "暴风";
                    break;
                case 81:
                    weatherResult = "龙卷风";
                    break;
                default:
                    weatherResult = "雾";
                    break;
            }
        } else if (weatherId >= 600) {
            // Remainders 11, 12, 15 and 16 give 雨夹雪; any other unlisted value gives the generic 雪,
            // which the images map to snow.
            switch (weatherId % 600) {
                case 0:
                    weatherResult = "小雪";
                    break;
                case 1:
                    weatherResult = "中雪";
                    break;
                case 2:
                case 3:
                    weatherResult = "大雪";
                    break;
                case 11:
                case 12:
                case 15:
                case 16:
                    weatherResult = "雨夹雪";
                    break;
                default:
                    weatherResult = "雪";
                    break;
            }
        } else if (weatherId >= 500) {
            // Unlisted remainders default to 小雨; 20 to 22 and 31 give 阵雨.
            switch (weatherId % 500) {
                case 0:
                    weatherResult = "小雨";
                    break;
                case 1:
                    weatherResult = "中雨";
                    break;
                case 2:
                case 3:
                    weatherResult = "大雨";
                    break;
                case 4:
                    weatherResult = "暴雨";
                    break;
                case 11:
                    weatherResult = "冻雨";
                    break;
                case 20:
                case 21:
                case 22:
                case 31:
                    weatherResult = "阵雨";
                    break;
                default:
                    weatherResult = "小雨";
                    break;
            }
        } else if (weatherId >= 400) {
            // Every id from 400 to 499 is shown as 晴, with no finer split.
            weatherResult = "晴";
        } else if (weatherId >= 300) {
            weatherResult = "细雨";
        } else if (weatherId >= 200) {
            weatherResult = "雷雨";
        }

        return weatherResult;
    }

    /**
     * Inflates six cells labelled with the six days after today in the school's time zone. The
     * index (dayOfWeek + i - 1) % 7 wraps past Saturday: with today Saturday (7), i = 1 gives 0,
     * 日, and i = 6 gives 5, 五. Cells are appended to whatever the row already holds.
     */
    private void addWeekViews() {
        int dayOfWeek = getLocalCalendar().get(Calendar.DAY_OF_WEEK);
        String prefix = "星期";
        for (int i = 1; i < 7; i++) {
            View view = View.inflate(this, R.layout.item_scrollview_week_weather, null);
            TextView weekdayView = (TextView) view.findViewById(R.id.tv_weather_nowDay);
            weekdayView.setText(prefix + weekdayChars[(dayOfWeek + i - 1) % 7]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Every cell except the last gets a right margin of 10, set in raw pixels on the
            // layout params, so spacing appears only between cells.
            if (i != 6) {
                params.rightMargin = 10;
            }
            view.setLayoutParams(params);
            weekLayout.addView(view);
        }
    }


    private void loadWeather(String schoolId) {
        // Requests the detail model for a school id through ApiClient. On success, a non-null
        // result is rendered with showWeatherDetail, the same path used for a model passed in the
        // extras.
        ApiClient.getInstance().getWeather(schoolId, new Callback<ResponseModel<WeatherDetailModel>>() {
            @Override
            public void success(ResponseModel<WeatherDetailModel> responseModel, Response response) {
                WeatherDetailModel model = responseModel.result;
                if (model != null) {
                    showWeatherDetail(model);
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the action bar's left icon, the one registered in setListeners, closes the screen.
        switch (v.getId()) {
            case R.id.actionbar_left_icon:
                finish();
                break;
        }
    }
}
