/*
 * Reads the two values "item1" and "item2" from an upload reply's JSON. A null object leaves both
 * null, and a JSONException becomes DataParseException.
 */
package com.evlevel.mowscreenlock.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class FileUploadResult extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String item1, item2;

	public FileUploadResult(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				this.item1 = get(jsonObject, "item1");
				this.item2 = get(jsonObject, "item2");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getItem1() {
		return item1;
	}

	public String getItem2() {
		return item2;
	}
}
