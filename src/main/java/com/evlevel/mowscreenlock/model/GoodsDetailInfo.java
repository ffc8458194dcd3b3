/*
 * Holds one goods detail record read from a server JSON object, keeping price, score, stock count
 * and other values as raw strings. Every field comes from the key of its own name except
 * imgurl_big, which is read from imgurlbig.
 */
package com.evlevel.mowscreenlock.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class GoodsDetailInfo extends XtomObject {

	private String id, name, score, price, num, warning, type, intro, imgurl, imgurl_big;

	/**
	 * There is no null check and no log line; a JSONException from any read is rethrown as
	 * DataParseException.
	 */
	public GoodsDetailInfo(JSONObject object) throws DataParseException {
		try {

			this.id = get(object, "id");
			this.name = get(object, "name");
			this.score = get(object, "score");
			this.price = get(object, "price");
			this.num = get(object, "num");
			this.warning = get(object, "warning");
			this.type = get(object, "type");
			this.intro = get(object, "intro");
			this.imgurl = get(object, "imgurl");
			this.imgurl_big = get(object, "imgurlbig");

		} catch (JSONException e) {
			throw new DataParseException(e);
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

	public String getNum() {
		return num;
	}

	public String getWarning() {
		return warning;
	}

	public String getType() {
		return type;
	}

	/**
	 * intro and the two image links are read but left out of this summary.
	 */
	@Override
	public String toString() {
		return "GoodsDetailInfo [id=" + id + ", name=" + name + ", score=" + score + ", price=" + price + ", num=" + num
				+ ", warning=" + warning + ", type=" + type + "]";
	}

	public String getIntro() {
		return intro;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getImgurl_big() {
		return imgurl_big;
	}
}
