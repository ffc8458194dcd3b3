/*
 * Holds one chat message parsed from a server JSON object; the first eight values are public
 * fields and the rest are private behind getters. The constructor reads every value from the key
 * named after its field and logs the summary, and a null object leaves all fields null. Values
 * stay as strings, so read flags and times are not converted here.
 */
package com.evlevel.mowscreenlock.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class ChatMessage extends XtomObject {
	/**
	 * These eight are public and not final, so code can change them directly; the matching getters
	 * return whatever value is current.
	 */
	public String id, uid, amid, avatar, content, create_time, from_uid,
			is_read;
	private String to_uid, nickname, image, image_says, content_a, is_read_a,
			arid, srid, content_s;

	/**
	 * Each value comes from the key of the same name; a JSONException from any read stops the
	 * parse and is rethrown as DataParseException.
	 */
	public ChatMessage(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				this.id = get(jsonObject, "id");
				this.uid = get(jsonObject, "uid");
				this.amid = get(jsonObject, "amid");
				this.avatar = get(jsonObject, "avatar");
				this.content = get(jsonObject, "content");
				this.create_time = get(jsonObject, "create_time");
				this.to_uid = get(jsonObject, "to_uid");
				this.from_uid = get(jsonObject, "from_uid");
				this.is_read = get(jsonObject, "is_read");
				this.nickname = get(jsonObject, "nickname");
				this.image = get(jsonObject, "image");
				this.image_says = get(jsonObject, "image_says");
				this.content_a = get(jsonObject, "content_a");
				this.is_read_a = get(jsonObject, "is_read_a");
				this.arid = get(jsonObject, "arid");
				this.srid = get(jsonObject, "srid");
				this.content_s = get(jsonObject, "content_s");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	/**
	 * arid and srid are parsed but are not part of the printed summary.
	 */
	@Override
    public String toString() {
        return "{ChatMessage id=" + this.id + ", amid="+ this.amid + ", uid=" + this.uid
                + ", content=" + this.content + ", create_time="
                + this.create_time + ",to_uid=" + this.to_uid + ",from_uid="
                + this.from_uid + ",is_read=" + this.is_read + ",nickname="
                + this.nickname + ",image=" + this.image + ",image_says="
                + this.image_says + ",avatar=" + this.avatar + ",content_a="
                + this.content_a + ",is_read_a=" + this.is_read_a
				+ ",content_s=" + this.content_s + "}";
    }

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public String getAmid() {
		return amid;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getTo_uid() {
		return to_uid;
	}

	public String getFrom_uid() {
		return from_uid;
	}

	public String getIs_read() {
		return is_read;
	}

	public String getNickname() {
		return nickname;
	}

	public String getImage() {
		return image;
	}

	public String getImage_says() {
		return image_says;
	}

	public String getContent_a() {
		return content_a;
	}

	public String getIs_read_a() {
		return is_read_a;
	}

	public String getArid() {
		return arid;
	}

	public String getSrid() {
		return srid;
	}

	public String getContent_s() {
		return content_s;
	}
	
}
