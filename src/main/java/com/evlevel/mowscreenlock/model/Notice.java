/*
 * Holds one notice read from JSON: ids, sender's nickname and avatar, content, date and the
 * looktype value. Every field comes from the key of the same name. A null object leaves them all
 * null, and a JSONException becomes DataParseException.
 */
package com.evlevel.mowscreenlock.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class Notice extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Only looktype has a setter; all other fields stay as they were parsed.
	 */
	private String id, keytype, keyid, from_id, nickname, avatar, content, regdate, looktype;

	public Notice(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				this.id = get(jsonObject, "id");
				this.keytype = get(jsonObject, "keytype");
				this.keyid = get(jsonObject, "keyid");
				this.from_id = get(jsonObject, "from_id");
				this.nickname = get(jsonObject, "nickname");
				this.avatar = get(jsonObject, "avatar");
				this.content = get(jsonObject, "content");
				this.regdate = get(jsonObject, "regdate");
				this.looktype = get(jsonObject, "looktype");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getKeytype() {
		return keytype;
	}

	public String getKeyid() {
		return keyid;
	}

	public String getFrom_id() {
		return from_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getLooktype() {
		return looktype;
	}

	/**
	 * Changes only this object, so the new value is lost when the notice is parsed again from the
	 * server.
	 */
	public void setLooktype(String looktype) {
		this.looktype = looktype;
	}
}
