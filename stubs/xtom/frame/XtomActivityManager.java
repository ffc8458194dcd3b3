// Stand-in for the xtom.frame registry of live activities (outside framework, not available).
package xtom.frame;

import java.util.ArrayList;

import android.app.Activity;

public class XtomActivityManager {
    private static final ArrayList<Activity> activities = new ArrayList<Activity>();

    static void add(Activity activity) {
        activities.add(activity);
    }

    static void remove(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
    }
}
