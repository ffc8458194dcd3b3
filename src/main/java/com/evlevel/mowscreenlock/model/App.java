/*
 * Holds an app entry read from JSON: icon URL, name and download URL, each taken from the key of
 * the same name.
 */
package com.evlevel.mowscreenlock.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class App extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String iconurl, name, downloadurl;

	public App(JSONObject jsonObject) throws DataParseException {
		// A null object leaves every field null instead of failing.
		if (jsonObject != null) {
			try {
				this.iconurl = get(jsonObject, "iconurl");
				this.name = get(jsonObject, "name");
				this.downloadurl = get(jsonObject, "downloadurl");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getIconurl() {
		return iconurl;
	}

	public String getName() {
		return name;
	}

	public String getDownloadurl() {
		return downloadurl;
	}
}
