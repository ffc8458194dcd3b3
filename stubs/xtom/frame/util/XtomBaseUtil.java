// Stand-in for the xtom.frame base helpers (outside framework, not available).
package xtom.frame.util;

import java.util.UUID;

public class XtomBaseUtil {

    public static String getFileName() {
        return System.currentTimeMillis() + "_" + UUID.randomUUID().toString().substring(0, 8);
    }
}
