/*
 * Holds one picture URL read from the "imgurl" key. The pager adapters load each page's image from
 * it.
 */
package com.evlevel.mowscreenlock.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class Pic extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imgurl;

	public Pic(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				this.imgurl = get(jsonObject, "imgurl");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getImgurl() {
		return imgurl;
	}
}
