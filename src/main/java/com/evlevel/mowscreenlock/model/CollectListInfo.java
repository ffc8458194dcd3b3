/*
 * Holds one favorites-list entry read from a server JSON object, keeping the id, key type, key id,
 * title and image link as strings; a JSONException from any read becomes DataParseException.
 */
package com.evlevel.mowscreenlock.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 收藏类
 *
 */
public class CollectListInfo extends XtomObject {
	private String id;
	private String key_type;
	private String key_id;
	private String title;
	private String imgurl;

	/**
	 * There is no null check before the reads, and, unlike most models here, no log line is
	 * written.
	 */
	public CollectListInfo(JSONObject object) throws DataParseException {
		try {
			this.id = get(object, "id");
			this.key_type = get(object, "key_type");
			this.key_id = get(object, "key_id");
			this.title = get(object, "title");
			this.imgurl = get(object, "imgurl");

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

	public String getTitle() {
		return title;
	}

	public String getImgurl() {
		return imgurl;
	}

	@Override
	public String toString() {
		return "CollectListInfo [id=" + id + ", key_type=" + key_type
				+ ", key_id=" + key_id + ", title=" + title + ", imgurl="
				+ imgurl + "]";
	}

}
