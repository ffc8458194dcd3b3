/*
 * Holds the start-up settings read from JSON: service address, plugin and version strings, default
 * avatar URLs, the invite text, the update URL and the page size. A null object leaves the strings
 * null and the page size 0.
 */
package com.evlevel.mowscreenlock.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class SysInitInfo extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String sys_web_service, sys_plugins, sys_last_version, sys_default_avatar,
			sys_default_avatarbig, msg_invite, android_update_url;
	/**
	 * The only number field; every other field stays a string.
	 */
	private int sys_pagesize;

	public SysInitInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				this.sys_web_service = get(jsonObject, "sys_web_service");
				this.sys_plugins = get(jsonObject, "sys_plugins");
				this.sys_last_version = get(jsonObject, "sys_last_version");
				// Read through getInt, unlike the string fields. A failure there is rethrown as
				// DataParseException, the same as for the others.
				this.sys_pagesize = getInt(jsonObject, "sys_pagesize");
				this.sys_default_avatar = get(jsonObject, "sys_default_avatar");
				this.sys_default_avatarbig = get(jsonObject, "sys_default_avatarbig");
				this.msg_invite = get(jsonObject, "msg_invite");
				this.android_update_url = get(jsonObject, "android_update_url");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getSys_web_service() {
		return sys_web_service;
	}

	public String getSys_plugins() {
		return sys_plugins;
	}

	public String getSys_last_version() {
		return sys_last_version;
	}

	/**
	 * Stays 0 when the object was built from a null JSON object.
	 */
	public int getSys_pagesize() {
		return sys_pagesize;
	}

	public String getSys_default_avatar() {
		return sys_default_avatar;
	}

	public String getSys_default_avatarbig() {
		return sys_default_avatarbig;
	}

	public String getMsg_invite() {
		return msg_invite;
	}

	public String getAndroid_update_url() {
		return android_update_url;
	}
}
