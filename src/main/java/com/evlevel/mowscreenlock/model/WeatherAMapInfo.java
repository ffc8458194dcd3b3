/*
 * Holds a city name, weather text and temperature as plain strings, each with its own setter and
 * getter; nothing is parsed or checked here.
 */
package com.evlevel.mowscreenlock.model;

import xtom.frame.XtomObject;

public class WeatherAMapInfo extends XtomObject {
	private String city, weather, temperature;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getWeather() {
		return weather;
	}

	public String getTemperature() {
		return temperature;
	}
}
