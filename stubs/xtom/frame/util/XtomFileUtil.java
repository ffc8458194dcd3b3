// Stand-in for the xtom.frame file-location helpers (outside framework, not available).
package xtom.frame.util;

import java.io.File;

import android.content.Context;
import android.os.Environment;

public class XtomFileUtil {

    public static String getCacheDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    public static String getTempFileDir(Context context) {
        return getCacheDir(context) + "/temp/";
    }
}
