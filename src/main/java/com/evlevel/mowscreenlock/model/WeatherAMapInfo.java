package com.evlevel.mowscreenlock.model;

import xtom.frame.XtomObject;

public class WeatherAMapInfo extends XtomObject {
	private String city, weather, temperature;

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
