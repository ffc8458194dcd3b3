package com.evlevel.mowscreenlock.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * serialVersionUID is fixed at 1L, so field changes do not change the declared version.
 * timeVisiable and voicePlaying are serialized too, since neither is transient.
 */
public class ChatMsg extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id, msgtype, client_id, nickname, avatar, content, regdate;
	private String item1, item2;
	/**
	 * Not read from JSON; false until set through its setter.
	 */
	private boolean timeVisiable;
	private boolean voicePlaying;

	public ChatMsg(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				this.id = get(jsonObject, "id");
				this.msgtype = get(jsonObject, "msgtype");
				this.client_id = get(jsonObject, "client_id");
				this.nickname = get(jsonObject, "nickname");
				this.avatar = get(jsonObject, "avatar");
				this.content = get(jsonObject, "content");
				// msgtype不为1时, content为逗号分隔的两项
				if (!"1".equals(msgtype)) {
					// A null msgtype also takes this branch. String.split drops trailing empty
					// strings, so "a,b,c" gives item1 "a" and item2 "b", while "a," or "a" has no
					// items[1]; that, like a null content, is a parse error.
					String[] items = content.split(",");
					this.item1 = items[0];
					this.item2 = items[1];
				}
				this.regdate = get(jsonObject, "regdate");
				log_i(toString());
			} catch (JSONException | ArrayIndexOutOfBoundsException | NullPointerException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "ChatMsg [id=" + id + ", msgtype=" + msgtype + ", client_id="
				+ client_id + ", nickname=" + nickname + ", avatar=" + avatar
				+ ", content=" + content + ", regdate=" + regdate + ", item1="
				+ item1 + ", item2=" + item2 + ", timeVisiable=" + timeVisiable
				+ "]";
	}

	/**
	 * When id is not null by isNull, two messages are equal exactly when their ids match;
	 * otherwise the inherited equals decides. hashCode follows the same rule.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof ChatMsg) {
			ChatMsg msg = (ChatMsg) o;
			if (!isNull(id))
				return id.equals(msg.getId());
		}
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		return isNull(id) ? super.hashCode() : id.hashCode();
	}

	public String getId() {
		return id;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public String getClient_id() {
		return client_id;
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

	public boolean isTimeVisiable() {
		return timeVisiable;
	}

	public void setTimeVisiable(boolean timeVisiable) {
		this.timeVisiable = timeVisiable;
	}

	public String getItem1() {
		return item1;
	}

	public String getItem2() {
		return item2;
	}

	public boolean isVoicePlaying() {
		return voicePlaying;
	}

	public void setVoicePlaying(boolean voicePlaying) {
		this.voicePlaying = voicePlaying;
	}
}
