/*
 * Turns a parsed JSON weather response into a three-level tree. The top object keeps error, status
 * and date strings plus a list of per-city entries. Each city entry keeps a city name, a pm25
 * string and a list of per-day entries holding date, picture URLs, weather, wind and temperature
 * strings. All parsing happens in the constructors, each level building the next from its JSON
 * array. The inner classes read fields through the enclosing instance's inherited get helper. A
 * JSONException at any level surfaces as a DataParseException from the top constructor.
 */
package com.evlevel.mowscreenlock.weather;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class WeatherInfo extends XtomObject {

	private String error;
	private String status;
	private String date;
	/**
	 * Initialised empty, so getResults returns an empty list rather than null when nothing is
	 * parsed.
	 */
	private List<CityWeather> results = new ArrayList<CityWeather>();

	/**
	 * A null jsonObject leaves every string field null and results empty, without throwing.
	 */
	public WeatherInfo(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				this.error = this.get(jsonObject, "error");
				this.status = this.get(jsonObject, "status");
				this.date = this.get(jsonObject, "date");
				// isNull is true both for a missing key and for a JSON null, so either case skips
				// the list.
				if (!jsonObject.isNull("results")) {
					JSONArray info = jsonObject.getJSONArray("results");
					if (null != info && info.length() > 0) {
						for (int i = 0; i < info.length(); i++) {
							this.results.add(new CityWeather(info
									.getJSONObject(i)));
						}
					}
				}
			} catch (JSONException e) {
				// The stack trace is printed before wrapping, so the cause is both logged and
				// rethrown.
				e.printStackTrace();
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "WeatherInfo [error=" + error + ", status=" + status + ", date="
				+ date + ", results=" + results + "]";
	}

	public String getError() {
		return error;
	}

	public String getStatus() {
		return status;
	}

	public String getDate() {
		return date;
	}

	public List<CityWeather> getResults() {
		return results;
	}

	/**
	 * A non-static inner class, so it needs a WeatherInfo instance for WeatherInfo.this.get. Here
	 * it is only built inside the WeatherInfo constructor.
	 */
	public class CityWeather {
		private String currentCity;
		private String pm25;
		private List<CityWeatherData> weather_data = new ArrayList<CityWeatherData>();

		/**
		 * Parses one element of the results array. Its weather_data array feeds a CityWeatherData
		 * per element, in array order.
		 */
		public CityWeather(JSONObject jsonObject) throws DataParseException {
			if (null != jsonObject) {
				try {
					this.currentCity = WeatherInfo.this.get(jsonObject,
							"currentCity");
					this.pm25 = WeatherInfo.this.get(jsonObject, "pm25");
					if (!jsonObject.isNull("weather_data")) {
						JSONArray info = jsonObject.getJSONArray("weather_data");
						if (null != info && info.length() > 0) {
							for (int i = 0; i < info.length(); i++) {
								this.weather_data.add(new CityWeatherData(info
										.getJSONObject(i)));
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Propagates through the WeatherInfo constructor, which does not catch
					// DataParseException.
					throw new DataParseException(e);
				}
			}
		}

		public String getCurrentCity() {
			return currentCity;
		}

		public String getPm25() {
			return pm25;
		}

		public List<CityWeatherData> getWeather_data() {
			return weather_data;
		}

		@Override
		public String toString() {
			return "CityWeather [currentCity=" + currentCity + ", pm25=" + pm25
					+ ", weather_data=" + weather_data + "]";
		}
	}

	/**
	 * One day's forecast. Like CityWeather, it is non-static and borrows the enclosing instance's
	 * get helper.
	 */
	public class CityWeatherData {
		private String date;
		private String dayPictureUrl;
		private String nightPictureUrl;
		private String weather;
		private String wind;
		private String temperature;

		/**
		 * A null object leaves all six fields null. A failing field read aborts the whole
		 * WeatherInfo parse.
		 */
		public CityWeatherData(JSONObject jsonObject) throws DataParseException {
			if (null != jsonObject) {
				try {
					this.date = WeatherInfo.this.get(jsonObject, "date");
					this.dayPictureUrl = WeatherInfo.this.get(jsonObject,
							"dayPictureUrl");
					this.nightPictureUrl = WeatherInfo.this.get(jsonObject,
							"nightPictureUrl");
					this.weather = WeatherInfo.this.get(jsonObject, "weather");
					this.wind = WeatherInfo.this.get(jsonObject, "wind");
					this.temperature = WeatherInfo.this.get(jsonObject,
							"temperature");
				} catch (JSONException e) {
					e.printStackTrace();
					throw new DataParseException(e);
				}
			}
		}

		@Override
		public String toString() {
			return "CityWeatherData [date=" + date + ", dayPictureUrl="
					+ dayPictureUrl + ", nightPictureUrl=" + nightPictureUrl
					+ ", weather=" + weather + ", wind=" + wind
					+ ", temperature=" + temperature + "]";
		}

		public String getDate() {
			return date;
		}

		public String getDayPictureUrl() {
			return dayPictureUrl;
		}

		public String getNightPictureUrl() {
			return nightPictureUrl;
		}

		public String getWeather() {
			return weather;
		}

		public String getWind() {
			return wind;
		}

		public String getTemperature() {
			return temperature;
		}
	}

}
