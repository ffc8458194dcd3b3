/*
 * Holds a district read from JSON: its id, name and the id of its parent district, each under the
 * key of the same name. A null object leaves all three null.
 */
package com.evlevel.mowscreenlock.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class DistrictInfo extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id, name, parentid;

	public DistrictInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				this.id = get(jsonObject, "id");
				this.name = get(jsonObject, "name");
				this.parentid = get(jsonObject, "parentid");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Links this district to another one by id, so districts can be arranged into a tree.
	 */
	public String getParentid() {
		return parentid;
	}
}
