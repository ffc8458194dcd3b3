package com.welvatro.hm_FrameWork;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 命名：HemaUtil
 * <p>
 * 功能：版本号读取与比较、手机号/邮箱的部分隐藏
 */
public class HemaUtil {

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * True when last (the server's newest version) is numerically greater than current, part by
     * part, e.g. "1.2.10" is newer than "1.2.9". A missing part counts as 0.
     */
    public static boolean isNeedUpDate(String current, String last) {
        if (current == null || last == null) {
            return false;
        }
        String[] c = current.trim().split("\\.");
        String[] l = last.trim().split("\\.");
        for (int i = 0; i < Math.max(c.length, l.length); i++) {
            int cv = i < c.length ? number(c[i]) : 0;
            int lv = i < l.length ? number(l[i]) : 0;
            if (lv != cv) {
                return lv > cv;
            }
        }
        return false;
    }

    private static int number(String part) {
        int value = 0;
        for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)); i++) {
            value = value * 10 + (part.charAt(i) - '0');
        }
        return value;
    }

    /**
     * type "1": a phone number or user name keeps its first 3 and last 4 characters (shorter
     * values keep the first and last one); type "2": an e-mail keeps the first character of the
     * name and the whole domain. The middle becomes "*".
     */
    public static String hide(String s, String type) {
        if (s == null) {
            return null;
        }
        if ("2".equals(type)) {
            int at = s.indexOf('@');
            if (at > 0) {
                return s.substring(0, 1) + "***" + s.substring(at);
            }
        }
        int n = s.length();
        if (n >= 8) {
            return s.substring(0, 3) + stars(n - 7) + s.substring(n - 4);
        }
        if (n > 2) {
            return s.charAt(0) + stars(n - 2) + s.charAt(n - 1);
        }
        return s;
    }

    private static String stars(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append('*');
        }
        return builder.toString();
    }
}
