package com.evlevel.mowscreenlock.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 推送状态（绑定、设备userid、消息已读标志）保存在 XtomSharedPreferencesUtil 中
 */
public class PushUtils {

	public static boolean hasBind(Context context) {
		return "ok".equals(XtomSharedPreferencesUtil.get(context, "push_bind"));
	}

	public static String getuid(Context context) {
		return XtomSharedPreferencesUtil.get(context, "push_userid");
	}

	/**
	 * @return true when a push of this type is unread
	 */
	public static boolean getmsgreadflag(Context context, String type) {
		return "1".equals(XtomSharedPreferencesUtil.get(context, "push_msgflag_" + type));
	}

	/**
	 * @return the application meta-data value of the manifest, or null when it is absent
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			return metaData == null ? null : metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
