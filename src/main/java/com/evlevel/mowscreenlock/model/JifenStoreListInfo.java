/*
 * Holds one points-store item read from JSON: id, name, score, price and image URL. All values
 * stay strings, so callers parse any numbers themselves. A null object leaves every field null.
 */
package com.evlevel.mowscreenlock.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class JifenStoreListInfo extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id, name, score, price, imgurl;

	public JifenStoreListInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				this.id = get(jsonObject, "id");
				this.name = get(jsonObject, "name");
				// Kept as text, exactly as the server sends it.
				this.score = get(jsonObject, "score");
				this.price = get(jsonObject, "price");
				this.imgurl = get(jsonObject, "imgurl");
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

	public String getScore() {
		return score;
	}

	public String getPrice() {
		return price;
	}

	public String getImgurl() {
		return imgurl;
	}
}
