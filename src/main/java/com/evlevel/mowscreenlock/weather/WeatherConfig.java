/*
 * Constants for a weather query: the access key, the query endpoint, the place queried and the
 * requested output format.
 */
package com.evlevel.mowscreenlock.weather;

public interface WeatherConfig {
	public static final String ak = "YOUR_BAIDU_AK";//鉴权码
	public static final String weatherUrl = "http://api.map.baidu.com/telematics/v3/weather";//查询天气API
	public static final String location="济南";//查询位置
	public static final String output="json";//查询输出格式
	
}
