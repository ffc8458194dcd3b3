/*
 * Holds one article's detail: id, title, read count, promote value, source, publish time and
 * content as strings, plus a boolean love flag. The constructor copies the strings through get and
 * reads love separately, and any JSONException becomes a DataParseException. love is the only
 * field that can change after construction, through setLove.
 */
package com.evlevel.mowscreenlock.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 文章详情
 */
public class NewsDetailInfo extends XtomObject {
	private String id;
	private String title;
	private String readcount;
	private String promote;
	private String source; // 来源
	private String regdate;// 发布时间
	private String content;

	private boolean love;

	public NewsDetailInfo(JSONObject json) throws DataParseException {
		try {
			this.id = get(json, "id");
			this.title = get(json, "title");
			this.readcount = get(json, "readcount");
			this.promote = get(json, "promote");
			this.source = get(json, "source");
			this.regdate = get(json, "regdate");
			this.content = get(json, "content");
			// JSONObject.isNull is true both for an absent key and for an explicit JSON null, and
			// in either case love keeps its default of false. getBoolean accepts true or false, or
			// the strings "true" or "false", and throws JSONException for any other value.
			if(!json.isNull("love")){
				this.love = json.getBoolean("love");
			}
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	public String getId() {
		return this.id;
	}

	public String getTitle() {
		return this.title;
	}

	public String getReadcount() {
		return this.readcount;
	}

	public String getPromote() {
		return this.promote;
	}

	public String getSource() {
		return this.source;
	}

	public String getRegdate() {
		return this.regdate;
	}

	public String getContent() {
		return this.content;
	}

	@Override
	public String toString() {
		return "NewsDetailInfo [id=" + id + ", title=" + title + ", readcount="
				+ readcount + ", promote=" + promote + ", source=" + source
				+ ", regdate=" + regdate + ", content=" + content + ", love="
				+ love + "]";
	}

	public boolean isLove() {
		return love;
	}

	/**
	 * Changes only the flag held in this object; nothing here sends the change anywhere.
	 */
	public void setLove(boolean love) {
		this.love = love;
	}

}
