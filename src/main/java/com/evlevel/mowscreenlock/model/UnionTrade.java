/*
 * Reads one value from the "tn" key of a server JSON object. A null object leaves it null, and a
 * JSONException becomes DataParseException.
 */
package com.evlevel.mowscreenlock.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class UnionTrade extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String tn;

	public UnionTrade(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				this.tn = get(jsonObject, "tn");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getTn() {
		return tn;
	}
}
