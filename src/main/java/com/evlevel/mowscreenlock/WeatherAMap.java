/*
 * Finds the device's district-level address and its live weather through the AMap location SDK,
 * keeps each successful result on the application object, and announces the outcome by broadcast.
 * One lazily created instance holds the context, and each request method stores its
 * LocationManagerProxy in the shared field before registering an anonymous listener. That listener
 * fills an AMapAddressInfo or WeatherAMapInfo and hands it to AHSApplication. Receivers of
 * DistrictAction and WeatherAction read the boolean "success" extra, plus an "error" string on
 * failure. The application context must be an AHSApplication, or the casts in the callbacks throw.
 */
package com.evlevel.mowscreenlock;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.location.AMapLocalWeatherForecast;
import com.amap.api.location.AMapLocalWeatherListener;
import com.amap.api.location.AMapLocalWeatherLive;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.evlevel.IntentActionConst;
import com.evlevel.mowscreenlock.model.AMapAddressInfo;
import com.evlevel.mowscreenlock.model.WeatherAMapInfo;

public class WeatherAMap {
	private static WeatherAMap weatherAMap;
	private Context context;
    private LocationManagerProxy mLocationManagerProxy;
    
    /**
     * Keeps the context from the first call only; contexts passed on later calls are ignored once
     * the instance exists.
     */
    public static WeatherAMap getInstance(Context context){
    	if (weatherAMap == null) {
    		weatherAMap = new WeatherAMap(context);
		}
    	return weatherAMap;
    }
    
    private WeatherAMap(Context context) {
    	this.context = context;
	}
    
    /**
     * 获取区县
     */
    public void getDistrict(){
		 mLocationManagerProxy = LocationManagerProxy.getInstance(context);
         // Updates repeat every 10*1000 = 10 000 ms with a minimum distance of 2000. The listener
         // removes its request at the first result, so each call asks for one fix.
         mLocationManagerProxy.requestLocationData(
                 "lbs", 10*1000, 2000, new AMapLocationListener() { 
     		@Override
     		public void onProviderDisabled(String provider) {
     		}
     		@Override
     		public void onProviderEnabled(String provider) {
     		}
     		@Override
     		public void onStatusChanged(String provider, int status, Bundle extras) {
     		}
     		@Override
     		public void onLocationChanged(Location location) {
     		}         
             @Override
             public void onLocationChanged(AMapLocation location) {
            	 // Unregistering this listener before handling the result means only the first fix
            	 // is processed.
            	 mLocationManagerProxy.removeUpdates(this);
            	 String error = "";
                 // The null test must come first: the && short-circuits, so getAMapException is
                 // never called on a null location.
                 if (null != location && location.getAMapException().getErrorCode() == 0) {
                		AMapAddressInfo aMapAddressInfo = new AMapAddressInfo();
                		aMapAddressInfo.setAddressinfo(location.getAddress());
                		aMapAddressInfo.setProvince(location.getProvince());
                		aMapAddressInfo.setCity(location.getCity());
                		aMapAddressInfo.setDistrict(location.getDistrict());
                		aMapAddressInfo.setStreet(location.getStreet());
						((AHSApplication)context.getApplicationContext()).setAmapAddress(aMapAddressInfo);
						// The broadcast follows the store into the application, so a receiver that
						// reads the address right away finds the new value.
						context.sendBroadcast(new Intent().setAction(IntentActionConst.DistrictAction).putExtra("success", true));
						Log.d("位置信息", aMapAddressInfo.toString());
				} else {
					if (location == null) {
						Log.d("getDistrict", "AMapLocation is null");
						error = context.getResources().getString(R.string.getdistricterror);	
					} else {
						Log.d("getDistrict", location.getAMapException().getErrorMessage());
						// Codes 22, 23 and 30 share the fixed no-network message. Any other code
						// gets the district-error string resource, so the message shown depends on
						// the code, not on getErrorMessage, which is only logged.
						switch (location.getAMapException().getErrorCode()) {
						// 网络相关的错误码
						case 22:
						case 23:
						case 30:
							error = "当前无网络,无法获取区县信息";
							break;

						default:
							error = context.getResources().getString(R.string.getdistricterror);
							break;
						}
					}
					// A failed lookup stores nothing, so the application keeps whatever address it
					// held before.
					context.sendBroadcast(new Intent().setAction(IntentActionConst.DistrictAction).putExtra("success", false).putExtra("error", error));
				}
             }

         });
    }
    /**
     * 获取天气
     */
    public void getWeather() {	
    	// 参数： 两种方式，getWeather参数为2时为天气预报信息，为1为实况信息
    	 mLocationManagerProxy = LocationManagerProxy.getInstance(context);
         // The same listener gets both callbacks, and each one treats a null result and a nonzero
         // error code as failure.
         mLocationManagerProxy.requestWeatherUpdates(1, new AMapLocalWeatherListener() {
        	 public void onWeatherForecaseSearched(
        			 AMapLocalWeatherForecast aMapLocalWeatherForecast) {		
				// This callback only reports failures: a successful forecast result is neither
				// stored nor broadcast.
				if (aMapLocalWeatherForecast == null || aMapLocalWeatherForecast.getAMapException().getErrorCode() != 0) {
					String error = "";
					if (aMapLocalWeatherForecast == null) {
						Log.d("getweather", "aMapLocalWeatherForecast is null");
						error = context.getResources().getString(R.string.getweathererror);	
					} else {
						Log.d("getweather", aMapLocalWeatherForecast.getAMapException().getErrorMessage());
						// Error codes map to messages as in getDistrict; only the message wording
						// differs.
						switch (aMapLocalWeatherForecast.getAMapException().getErrorCode()) {
						// 网络相关的错误码
						case 22:
						case 23:
						case 30:
							error = "当前无网络,无法显示天气信息";
							break;

						default:
							error = context.getResources().getString(R.string.getweathererror);
							break;
						}
					}
					context.sendBroadcast(new Intent()
							.setAction(IntentActionConst.WeatherAction)
							.putExtra("success", false).putExtra("error", error));
				}
			}	
			@Override
			public void onWeatherLiveSearched(
					AMapLocalWeatherLive aMapLocalWeatherLive) {
				// A successful live result is kept in the application and announced; a failure is
				// announced with its error text.
				if (aMapLocalWeatherLive == null || aMapLocalWeatherLive.getAMapException().getErrorCode() != 0) {
					String error = "";
					if (aMapLocalWeatherLive == null) {
						Log.d("getweather", "aMapLocalWeatherLive is null");
						error = context.getResources().getString(R.string.getweathererror);	
					} else {
						Log.d("getweather", aMapLocalWeatherLive.getAMapException().getErrorMessage());
						switch (aMapLocalWeatherLive.getAMapException().getErrorCode()) {
						// 网络相关的错误码
						case 22:
						case 23:
						case 30:
							error = "当前无网络,无法显示天气信息";
							break;

						default:
							error = context.getResources().getString(R.string.getweathererror);
							break;
						}
					}

					
					// Failure leaves the application's previously stored weather in place.
					context.sendBroadcast(new Intent()
					.setAction(IntentActionConst.WeatherAction)
					.putExtra("success", false).putExtra("error", error));
				} else {
					// Only city, weather and temperature are copied from the live result.
					WeatherAMapInfo weather = new WeatherAMapInfo();
					weather.setCity(aMapLocalWeatherLive.getCity());
					weather.setWeather(aMapLocalWeatherLive.getWeather());
					weather.setTemperature(aMapLocalWeatherLive.getTemperature());
					((AHSApplication)context.getApplicationContext()).setWeather(weather);
					// Sent after setWeather, so a receiver reacting to success=true reads the
					// just-stored weather.
					context.sendBroadcast(new Intent()
					.setAction(IntentActionConst.WeatherAction).putExtra("success", true));
				}
			}  
         });
    }
    

  
}
