/*
 * Holds one order list row read from JSON: id, type, name, score, checkflag and date, all kept as
 * strings. A null object leaves every field null, and a JSONException becomes DataParseException.
 */
package com.evlevel.mowscreenlock.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class OrderListInfo extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id, type, name, score, checkflag, regdate;

	public OrderListInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				this.id = get(jsonObject, "id");
				this.type = get(jsonObject, "type");
				this.name = get(jsonObject, "name");
				this.score = get(jsonObject, "score");
				// Kept as the raw string the server sends; callers compare it as text.
				this.checkflag = get(jsonObject, "checkflag");
				this.regdate = get(jsonObject, "regdate");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getScore() {
		return score;
	}

	public String getCheckflag() {
		return checkflag;
	}

	public String getRegdate() {
		return regdate;
	}
}
