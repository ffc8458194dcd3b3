/*
 * Holds one entry of a list read from JSON: ids and key fields, an image and a link value, title,
 * read count, promote value, model, type, score, price and share. The constructor copies thirteen
 * keys through get and wraps JSONException in DataParseException, without logging. Each getter
 * returns its stored field, except getModel, which falls back to type.
 */
package com.evlevel.mowscreenlock.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class MainPageListInfo extends XtomObject{
	private String id;
	private String key_type;
	private String key_id;
	private String imgurl;
	private String link_url;
	private String title;
	private String readcount;
	private String promote;
	private String model;
	private String score;
	private String price;
	private String type;
	private String share;

	public MainPageListInfo(JSONObject json) throws DataParseException {
		try {
			this.id = get(json, "id");
			this.key_type = get(json, "key_type");
			this.key_id = get(json, "key_id");
			this.imgurl = get(json, "imgurl");
			this.link_url = get(json, "link_url");
			this.title = get(json, "title");
			this.readcount = get(json, "readcount");
			this.promote = get(json, "promote");
			this.model = get(json, "model");
			this.type = get(json, "type");
			this.score = get(json, "score");
			this.price = get(json, "price");
			this.share = get(json, "share");
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	public String getId() {
		return id;
	}

	public String getKey_type() {
		return key_type;
	}

	public String getKey_id() {
		return key_id;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getLink_url() {
		return link_url;
	}

	public String getTitle() {
		return title;
	}

	public String getReadcount() {
		return readcount;
	}

	public String getPromote() {
		return promote;
	}

	/**
	 * Returns type whenever the inherited isNull check holds for model, and model otherwise. For
	 * example, if isNull(model) is true and type is "2", the result is "2".
	 */
	public String getModel() {
		return isNull(model)?type:model;
	}
	
	

	public String getScore() {
		return score;
	}

	public String getPrice() {
		return price;
	}

	public String getType() {
		return type;
	}

	public String getShare() {
		return share;
	}

	/**
	 * The text covers only id, key_type, key_id, imgurl and link_url. Title, model, price and the
	 * other fields are left out.
	 */
	@Override
	public String toString() {
		return "FirstPageListInfo [id=" + id + ", key_type=" + key_type
				+ ", key_id=" + key_id + ", imgurl=" + imgurl + ", link_url="
				+ link_url + "]";
	}

}
