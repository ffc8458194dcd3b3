/*
 * Holds one article summary read from JSON: id, image value, title, read count, promote value and
 * link, all as strings. The constructor copies the six keys through get and wraps JSONException in
 * DataParseException, without logging. The getters only read.
 */
package com.evlevel.mowscreenlock.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class NewsListInfo extends XtomObject {
	private String id;
	private String imgurl;
	private String title;
	private String readcount;
	private String promote;
	private String link_url;
	
	public NewsListInfo(JSONObject json) throws DataParseException {
		try {
			this.id = get(json, "id");
			this.imgurl = get(json, "imgurl");
			this.title = get(json, "title");
			this.readcount = get(json, "readcount");
			this.promote = get(json, "promote");
			this.link_url = get(json, "link_url");
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}
	
	public String getLink_url() {
		return link_url;
	}
	public String getId() {
		return id;
	}

	public String getImgurl() {
		return imgurl;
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
	 * link_url is left out of this text, so output built from toString does not show it.
	 */
	@Override
	public String toString() {
		return "NewsListInfo [id=" + id + ", imgurl=" + imgurl + ", title="
				+ title + ", readcount=" + readcount + ", promote=" + promote
				+ "]";
	}

}
