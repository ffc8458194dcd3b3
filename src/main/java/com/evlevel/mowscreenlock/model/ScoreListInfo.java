/*
 * Holds one score record read from JSON: id, client id, user name, score, date and type, all as
 * strings. The constructor copies the six keys through get. getScore and getType return an empty
 * string in place of a missing value, and the other getters return the stored field as is.
 */
package com.evlevel.mowscreenlock.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class ScoreListInfo extends XtomObject {
	private String id;
	private String client_id;// 用户id
	private String name;// 积分的用户
	private String score;// 计分
	private String regdate;
	private String type;

	/**
	 * A JSONException is thrown on as a DataParseException.
	 */
	public ScoreListInfo(JSONObject json) throws DataParseException {
		try {
			this.id = get(json, "id");
			this.client_id = get(json, "client_id");
			this.name = get(json, "name");
			this.score = get(json, "score");
			this.regdate = get(json, "regdate");
			this.type = get(json, "type");
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	public String getId() {
		return id;
	}

	public String getClient_id() {
		return client_id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Uses the inherited isNull check, while getType tests only for Java null. For example, a
	 * stored null gives "" from both getters.
	 */
	public String getScore() {
		return isNull(score)?"":score;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getType() {
		return type==null?"":type;
	}

	@Override
	public String toString() {
		return "ScoreListInfo [id=" + id + ", client_id=" + client_id
				+ ", name=" + name + ", score=" + score + ", regdate="
				+ regdate + ", type=" + type + "]";
	}

}
