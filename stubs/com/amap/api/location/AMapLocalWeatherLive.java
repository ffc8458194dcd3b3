// Stand-in for the AMap location SDK: a live weather result; on success its city, weather and
// temperature come from the system properties amap.city, amap.weather and amap.temperature.
package com.amap.api.location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocalWeatherLive {
    private final AMapLocException exception;
    String city;
    String weather;
    String temperature;

    AMapLocalWeatherLive(int errorCode) {
        exception = new AMapLocException(errorCode);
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
