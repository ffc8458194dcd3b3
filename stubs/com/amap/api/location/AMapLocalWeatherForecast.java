// Stand-in for the AMap location SDK: a weather forecast result (only its error is read).
package com.amap.api.location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocalWeatherForecast {
    private final AMapLocException exception;

    AMapLocalWeatherForecast(int errorCode) {
        exception = new AMapLocException(errorCode);
    }

    public AMapLocException getAMapException() {
        return exception;
    }
}
