/*
 * Reads the fields every server response shares: success, msg and error_code. A missing or
 * mistyped success or error_code fails the whole parse with DataParseException.
 */
package com.welvatro.hm_FrameWork.result;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 命名：HemaBaseResult
 * <p>
 * 功能：服务器返回数据的公共部分：success、msg、error_code
 */
public class HemaBaseResult extends XtomObject {
    private boolean success;
    private String msg;
    private int error_code;

    public HemaBaseResult(JSONObject jsonObject) throws DataParseException {
        try {
            success = jsonObject.getBoolean("success");
            msg = get(jsonObject, "msg");
            // error_code is required even on success; a numeric string such as "0" is also
            // accepted by getInt.
            error_code = jsonObject.getInt("error_code");
        } catch (JSONException e) {
            throw new DataParseException(e);
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public int getError_code() {
        return error_code;
    }
}
