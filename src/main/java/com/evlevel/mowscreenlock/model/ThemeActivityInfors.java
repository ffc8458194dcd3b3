/*
 * Holds one themed activity read from JSON: id, name, status, content, creation time and two image
 * values, all as strings. The constructor copies the seven keys through get, logs the result and
 * rethrows any JSONException as DataParseException. A null JSON object leaves every field null.
 */
package com.evlevel.mowscreenlock.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class ThemeActivityInfors extends XtomObject{
	private String id;
	private String name;
	private String activity_status;
	private String activity_content;
	private String create_time;
	private String image;
	private String image_large;
	
	
	public ThemeActivityInfors(JSONObject json) throws DataParseException {
		if(json!=null){
			try {
				this.id = get(json,"id");
				this.name = get(json,"name");
				// activity_status is kept as the raw string; nothing here checks or converts its
				// value.
				this.activity_status = get(json,"activity_status");
				this.activity_content = get(json,"activity_content");
				this.create_time = get(json,"create_time");
				this.image = get(json, "image");
				this.image_large = get(json, "image_large");
				
				
				
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}
	
	@Override
	public String toString(){
		return "{ThemeActivityInfors:id="+this.id+"name="+this.name+",activity_status="+this.activity_status+",activity_content"+this.activity_content+
				"create_time"+this.create_time+",image="+this.image+",image_large="+this.image_large+"}";
	}
	
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getActivity_status() {
		return activity_status;
	}
	public String getActivity_content() {
		return activity_content;
	}
	public String getCreate_time() {
		return create_time;
	}
	public String getImage() {
		return image;
	}
	public String getImage_large() {
		return image_large;
	}
	
	
	
}
