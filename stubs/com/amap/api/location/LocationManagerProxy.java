// Stand-in for the AMap location SDK: a device whose fix comes from the system properties amap.*.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {
    private static LocationManagerProxy instance;
    private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

    private LocationManagerProxy() {
    }

    public static synchronized LocationManagerProxy getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManagerProxy();
        }
        return instance;
    }

    /** Delivers the configured fix once: the setting does not move, so no later update is due. */
    public void requestLocationData(final String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        // minTime and minDistance are ignored here, where a real request with a positive minTime
        // keeps delivering fixes at that interval.
        synchronized (listeners) {
            listeners.add(listener);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    if (!listeners.contains(listener)) {
                        return;
                    }
                }
                listener.onLocationChanged(currentLocation(provider));
            }
        });
    }

    public void removeUpdates(AMapLocationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /** weatherType 1 gives the live weather, 2 the forecast. */
    public void requestWeatherUpdates(final int weatherType, final AMapLocalWeatherListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int error = errorCode();
                if (weatherType == 2) {
                    // The forecast carries only its error code and no forecast days, unlike the
                    // real SDK's result.
                    listener.onWeatherForecaseSearched(new AMapLocalWeatherForecast(error));
                } else {
                    AMapLocalWeatherLive live = new AMapLocalWeatherLive(error);
                    if (error == 0) {
                        live.city = setting("amap.city", "北京市");
                        live.weather = setting("amap.weather", "晴");
                        live.temperature = setting("amap.temperature", "20");
                    }
                    listener.onWeatherLiveSearched(live);
                }
            }
        });
    }

    private static AMapLocation currentLocation(String provider) {
        AMapLocation location = new AMapLocation(provider, errorCode());
        if (location.getAMapException().getErrorCode() == 0) {
            location.setLatitude(Double.parseDouble(setting("amap.lat", "39.9087")));
            location.setLongitude(Double.parseDouble(setting("amap.lng", "116.3975")));
            location.setTime(System.currentTimeMillis());
            location.province = setting("amap.province", "北京市");
            location.city = setting("amap.city", "北京市");
            location.district = setting("amap.district", "东城区");
            location.street = setting("amap.street", "东长安街");
            location.address = setting("amap.address", location.province + location.city + location.district + location.street);
        }
        return location;
    }

    /** amap.error simulates a failed request, e.g. 22 for no network; 0 (the default) is success. */
    static int errorCode() {
        return Integer.parseInt(setting("amap.error", "0"));
    }

    private static String setting(String key, String def) {
        return System.getProperty(key, def);
    }
}
