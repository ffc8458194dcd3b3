// Stand-in for the AMap location SDK: live weather, computed from the city name and the date.
package com.amap.api.location;

import com.amap.api.location.core.AMapLocException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AMapLocalWeatherLive {
    private static final String[] WEATHERS = {"晴", "多云", "阴", "小雨", "中雨", "雷阵雨", "雾", "霾"};
    private static final int[] MONTH_TEMPERATURES = {-2, 1, 8, 15, 21, 26, 28, 27, 22, 14, 6, 0};
    private final AMapLocException exception;
    private final String city;
    private final String weather;
    private final String temperature;

    AMapLocalWeatherLive(int errorCode, String city, Calendar date) {
        exception = new AMapLocException(errorCode);
        this.city = city;
        int seed = (city + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date.getTime())).hashCode() & 0x7fffffff;
        int t = MONTH_TEMPERATURES[date.get(Calendar.MONTH)] + seed % 7 - 3;
        String w = WEATHERS[seed / 7 % WEATHERS.length];
        if (t <= 0 && w.endsWith("雨")) {
            w = "小雪";
        }
        weather = w;
        temperature = String.valueOf(t);
    }

    public AMapLocException getAMapException() {
        return exception;
    }

    public String getCity() {
        return city;
    }

    public String getWeather() {
        return weather;
    }

    public String getTemperature() {
        return temperature;
    }
}
