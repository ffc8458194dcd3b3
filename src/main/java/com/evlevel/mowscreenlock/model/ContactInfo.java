/*
 * Holds one address-book entry from a server JSON object: name, phone and invite flag, all as
 * strings.
 */
package com.evlevel.mowscreenlock.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 通讯录类
 *
 */
public class ContactInfo extends XtomObject {
	private String name;
	private String phone;
	private String is_invite;
	
	/**
	 * No null check precedes the reads; a JSONException from any of them becomes
	 * DataParseException.
	 */
	public ContactInfo(JSONObject object) throws DataParseException{
		try{
			this.name = get(object, "name");
			this.phone = get(object, "phone");
			this.is_invite = get(object, "is_invite");
		}catch (JSONException e) {
			throw new DataParseException(e);
		}
	}
	/**
	 * Getter names differ from the JSON keys: getNickname returns name and getMobile returns
	 * phone, and toString uses the getter-style labels.
	 */
	public String getNickname(){
		return name;
	}
	public String getMobile(){
		return phone;
	}
	public String getIs_invite(){
		return is_invite;
	}
	@Override
	public String toString() {
		return "ContactInfo [nickname=" + name + ", mobile=" + phone + ", is_invite="
				+ is_invite + "]";
	}
	

}
