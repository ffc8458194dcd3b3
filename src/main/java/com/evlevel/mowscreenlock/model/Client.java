/*
 * Holds one user entry parsed from a server JSON object and can be stored or passed through Java
 * serialization. The constructor reads each field from the key of the same name, wraps any
 * JSONException as DataParseException, and logs the summary; a null object leaves every field
 * null.
 */
package com.evlevel.mowscreenlock.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class Client extends XtomObject implements Serializable {
	/**
	 * Fixed at 1, so Java serialization accepts older stored forms only while the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String client_id, nickname, charindex, avatar, sex, district_name,
			selfsign, lng, lat;

	public Client(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				this.client_id = get(jsonObject, "client_id");
				this.nickname = get(jsonObject, "nickname");
				this.charindex = get(jsonObject, "charindex");
				this.avatar = get(jsonObject, "avatar");
				this.sex = get(jsonObject, "sex");
				this.district_name = get(jsonObject, "district_name");
				this.selfsign = get(jsonObject, "selfsign");
				// Longitude and latitude stay as strings; no numeric parsing happens here.
				this.lng = get(jsonObject, "lng");
				this.lat = get(jsonObject, "lat");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "Client [client_id=" + client_id + ", nickname=" + nickname
				+ ", charindex=" + charindex + ", avatar=" + avatar + ", sex="
				+ sex + ", district_name=" + district_name + ", selfsign="
				+ selfsign + ", lng=" + lng + ", lat=" + lat + "]";
	}

	public String getClient_id() {
		return client_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getCharindex() {
		return charindex;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getSex() {
		return sex;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public String getSelfsign() {
		return selfsign;
	}

	public String getLng() {
		return lng;
	}

	public String getLat() {
		return lat;
	}
}
