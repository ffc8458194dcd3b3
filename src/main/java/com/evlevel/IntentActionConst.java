package com.evlevel;

/**
 * @desc 存放和全局有关的IntentAction常量
 */
public interface IntentActionConst {
    /**
     * @desc 行政区修改的常量
     */
    public static final String DistrictAction = "com.evlevel.mowscreenlock.district";
    /**
     * @desc 天气信息的Action
     */
    public static final String WeatherAction = "com.welvatro.hm_ahs.action.weather";
}
