/*
 * Holds one image tag: an id and tag name as strings, plus ask and share point values read as ints
 * through the inherited getInt. The JSON constructor logs the result and wraps JSONException in
 * DataParseException. The two-string constructor sets only id and tagname, so both point values
 * keep their default of 0.
 */
package com.evlevel.mowscreenlock.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * used for handle image informations
 * @ class Name: ImgTagInfors
 */
public class ImgTagInfors extends XtomObject{
	private String id;
	private String tagname;
	/**
	 * These two fields are ints, not strings, so a null JSON object or the two-string constructor
	 * leaves them at 0 rather than null.
	 */
	private int askpoint;
	private int sharepoint;
	
	
	
	public ImgTagInfors(JSONObject json) throws DataParseException {
		if(json!=null){
			try {
				this.id = get(json,"id");
				this.tagname = get(json,"tagname");
				this.askpoint = getInt(json,"askpoint");
				this.sharepoint = getInt(json, "sharepoint");
				
				
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}
	public ImgTagInfors(String id,String tagname){
		super();
		this.id = id;
		this.tagname = tagname;
	}
	
	@Override
	public String toString(){
		return "{ImgTagInfors:id="+this.id+"tagname="+this.tagname+",askpoint="+this.askpoint+",sharepoint"+sharepoint+"}";
	}
	
	public String getId() {
		return id;
	}
	public String getTagname() {
		return tagname;
	}
	public int getAskpoint() {
		return askpoint;
	}
	public int getSharepoint() {
		return sharepoint;
	}
	
	
}
