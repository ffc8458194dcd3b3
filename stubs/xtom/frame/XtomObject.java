// Stand-in for the xtom.frame base class of the models and results (outside framework, not available).
package xtom.frame;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.util.XtomLogger;

public class XtomObject {

    protected String get(JSONObject o, String key) throws JSONException {
        return o.isNull(key) ? null : o.getString(key);
    }

    protected int getInt(JSONObject o, String key) throws JSONException {
        return o.isNull(key) ? 0 : o.getInt(key);
    }

    protected boolean isNull(String s) {
        return s == null || s.length() == 0;
    }

    protected void log_i(String msg) {
        XtomLogger.i(getClass().getSimpleName(), msg);
    }
}
