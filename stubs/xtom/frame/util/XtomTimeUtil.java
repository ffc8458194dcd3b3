// Stand-in for the xtom.frame time helpers (outside framework, not available).
package xtom.frame.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class XtomTimeUtil {

    public static String TransTime(String time, String outFormat) {
        if (time == null) {
            return null;
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time);
            return new SimpleDateFormat(outFormat, Locale.getDefault()).format(date);
        } catch (ParseException e) {
            return time;
        }
    }

    public static String getCurrentTime(String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
    }
}
