// Stand-in for the AMap location SDK: a live weather result (only its error is read).
package com.amap.api.location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocalWeatherLive {
    private final AMapLocException exception;

    AMapLocalWeatherLive(int errorCode) {
        exception = new AMapLocException(errorCode);
    }

    public AMapLocException getAMapException() {
        return exception;
    }
}
