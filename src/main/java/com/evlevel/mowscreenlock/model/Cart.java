/*
 * Holds a cart row read from JSON (id, content, price, image URL) plus a checked flag that only
 * the app sets. equals compares ids, so a row that has been parsed again matches an earlier object
 * with the same id.
 */
package com.evlevel.mowscreenlock.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class Cart extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id, content, price, imgurl;
	/**
	 * Not read from JSON; it starts false in each new object and is changed only through
	 * setChecked.
	 */
	private boolean checked;

	public Cart(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				this.id = get(jsonObject, "id");
				this.content = get(jsonObject, "content");
				this.price = get(jsonObject, "price");
				this.imgurl = get(jsonObject, "imgurl");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	/**
	 * Two carts are equal when their ids match, so a reloaded row finds its old copy.
	 */
	@Override
	public boolean equals(Object o) {
		// When isNull(id) holds, the comparison falls back to the inherited equals.
		if (o instanceof Cart && !isNull(id)) {
			return id.equals(((Cart) o).getId());
		}
		return super.equals(o);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getPrice() {
		return price;
	}

	public String getImgurl() {
		return imgurl;
	}
}
