/*
 * Static helpers for finishing every tracked activity, turning a timestamp into a chat-style
 * label, and finding a device identifier. One also trims trailing zeros from decimal strings. The
 * only shared state is the preference key under which getDeviceImei caches its identifier.
 */
package com.evlevel.mowscreenlock;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomTimeUtil;

public class AHSUtil {
	private final static String PREFS_DEVICE_ID = "device_id";
	  /**
	   * 退出实现
	   * 
	   * @param context
	   */
	  public static void exit(Context context) {
		  XtomActivityManager.finishAll();
	  }
	/**
	 * Expects Time in yyyy-MM-dd HH:mm:ss. Any exception, including a parse failure that leaves a
	 * date null, makes it return null.
	 */
	public static String transTimeChat(String Time) {
			String conversationTime = null;
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				String currenttime = XtomTimeUtil
						.getCurrentTime("yyyy-MM-dd HH:mm:ss");
				// With SimpleDateFormat's default lenient parsing, hour 24 rolls over to midnight
				// of the next day, so max marks the end of today.
				String dian24 = XtomTimeUtil.TransTime(currenttime,
						"yyyy-MM-dd")
						+ " 24:00:00";
				String dian00 = XtomTimeUtil.TransTime(currenttime,
						"yyyy-MM-dd")
						+ " 00:00:00";
				Date nowTime = null, theTime = null, max = null, min = null;
				try {
					nowTime = sdf.parse(currenttime);
					theTime = sdf.parse(Time);
					max = sdf.parse(dian24);
					min = sdf.parse(dian00);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// 时间差
				long cha = nowTime.getTime() - theTime.getTime();
				// 时间差换成分钟
				cha /= 60000;
				// Integer division truncates, so 5 minutes 59 seconds counts as 5 and gives "刚刚".
				// A time later than now gives a negative difference and lands here as well.
				if (cha <= 5) {
					conversationTime = "刚刚";
				} else if (cha < 60) {
					conversationTime = cha + "分钟前";
				} else if (nowTime.getTime() <= max.getTime()
						&& theTime.getTime() >= min.getTime()) {
					// Reached once the gap is at least an hour and the entry is at or after
					// today's 00:00. For example, 08:15 seen at 14:00 gives "今天08:15".
					conversationTime = "今天"
							+ XtomTimeUtil.TransTime(Time, "HH:mm");
				} else {
					int theYear = Integer.valueOf(XtomTimeUtil.TransTime(Time,
							"yyyy"));
					int nowYear = Integer.valueOf(XtomTimeUtil.TransTime(
							currenttime, "yyyy"));
					// Entries from earlier years show the year; older entries from this year show
					// only month and day.
					conversationTime = theYear < nowYear ? XtomTimeUtil
							.TransTime(Time, "yyyy-MM-dd HH:mm") : XtomTimeUtil
							.TransTime(Time, "MM-dd HH:mm");
				}
			} catch (Exception e) {

			}
			return conversationTime;
		}
	   /**
	    * Tries the telephony device id first, then the Wi-Fi MAC address, then ANDROID_ID, moving
	    * on whenever the previous value is null or empty.
	    */
	   public static String getDeviceId(Context context){
	      TelephonyManager tm=(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	      String device_id = tm.getDeviceId();
	      
	      WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

	      String mac = wifi.getConnectionInfo().getMacAddress();

	      if(TextUtils.isEmpty(device_id)){
	         device_id = mac;
	      }

	      if(TextUtils.isEmpty(device_id)){
	         device_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
	      }
	      return device_id;
	   }
	   
	   /**
	    * Strips one trailing character per recursive call, and only while the string contains a
	    * dot. For example, "12.500" becomes "12.5" and "3.00" becomes "3". "100" has no dot and
	    * stays as it is.
	    */
	   public static String endZeroRemove(String arg){
		   String result = arg;
		   if(arg == null){
			        return null;
			   }else{
				   if(arg.contains(".") && arg.length() > 1){
					   if(arg.endsWith("0") || arg.endsWith(".")){
							   result = endZeroRemove(arg.substring(0,arg.length()-1));
						   }
				   }
			   }
		   return result;
		   }
	   
	/**
	 * The first call reads the telephony id and stores it under the device_id preference. Later
	 * calls return the stored value without asking TelephonyManager.
	 */
	public static String getDeviceImei(Context context) {
		String deviceId = XtomSharedPreferencesUtil.get(context,
				PREFS_DEVICE_ID);
		if (deviceId == null) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = telephonyManager.getDeviceId();
			XtomSharedPreferencesUtil.save(context, PREFS_DEVICE_ID, deviceId);
		}
		return deviceId;
	}
}
