/*
 * Reads a token from a server JSON object and stores it in a static field, so every HemaUser
 * instance and the setter share one token.
 */
package com.welvatro.hm_FrameWork;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 命名：HemaUser
 * <p>类别：数据类
 * <p>功能：从服务器返回的数据中，提取出用户的数据
 */
public class HemaUser extends XtomObject {
    private static String token;

    public HemaUser(JSONObject jsonObject) throws DataParseException {
        // A null object leaves the existing token unchanged.
        if (jsonObject == null) {
            return;
        }
        try {
            String token = get(jsonObject, "token");
            // When isNull reports the value as empty, the previously stored token stays.
            if (!isNull(token)) {
                HemaUser.token = token;
            }
        } catch (JSONException e) {
            throw new DataParseException(e);
        }
    }

    public HemaUser(String token) {
        HemaUser.token = token;
    }

    public final String getToken() {
        return token;
    }

    public final void setToken(String token) {
        HemaUser.token = token;
    }

}
