/*
 * Reads one value from a server JSON object under the "alipaysign" key. A null object leaves it
 * null, and a JSONException is rethrown as DataParseException.
 */
package com.evlevel.mowscreenlock.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class AlipayTrade extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String alipaysign;

	public AlipayTrade(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				this.alipaysign = get(jsonObject, "alipaysign");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getAlipaysign() {
		return alipaysign;
	}
}
