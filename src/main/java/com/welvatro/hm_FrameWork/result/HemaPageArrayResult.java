/*
 * Parses a paged response whose "infor" is an object holding a "listItems" array. The superclass
 * reads the common fields first, then each item is turned into a T by parse(). Any JSON error is
 * rethrown as DataParseException.
 */
package com.welvatro.hm_FrameWork.result;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * 命名：HemaPageArrayResult
 * <p>
 * 功能：分页的返回数据，infor为{"listItems":[...], "totalCount":N}，listItems的每个元素由parse解析
 */
public abstract class HemaPageArrayResult<T> extends HemaBaseResult {
    private ArrayList<T> objects;

    public HemaPageArrayResult(JSONObject jsonObject) throws DataParseException {
        super(jsonObject);
        try {
            // Without an "infor" payload getObjects() stays null.
            if (!jsonObject.isNull("infor")) {
                // "infor" must be an object with a "listItems" array, or the whole parse fails.
                // Only listItems is read here; other keys such as totalCount are skipped.
                JSONArray array = jsonObject.getJSONObject("infor")
                        .getJSONArray("listItems");
                // An empty listItems gives an empty list, not null.
                objects = new ArrayList<T>();
                for (int i = 0; i < array.length(); i++) {
                    objects.add(parse(array.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            throw new DataParseException(e);
        }
    }

    public abstract T parse(JSONObject jsonObject) throws DataParseException;

    public ArrayList<T> getObjects() {
        return objects;
    }
}
