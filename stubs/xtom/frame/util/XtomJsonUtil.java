// Stand-in for the xtom.frame JSON helper (outside framework, not available).
package xtom.frame.util;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

public class XtomJsonUtil {

    public static JSONObject toJsonObject(String s) throws DataParseException {
        try {
            return new JSONObject(s);
        } catch (JSONException | NullPointerException e) {
            throw new DataParseException(e);
        }
    }
}
