/*
 * Holds one image record read from JSON: its identifiers, counts, points, tags, description,
 * upload time, uploader nickname and avatar, and width and height, all stored as strings. The JSON
 * constructor copies each key through the inherited get helper, hands the toString text to log_i,
 * and wraps any JSONException in a DataParseException. A null JSON object leaves every field null.
 * The two string constructors fill only image and image_large, and every other member only reads a
 * field.
 */
package com.evlevel.mowscreenlock.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * used for handle image informations
 */
public class ImgInfors extends XtomObject{
	private String amid;
	private String uid;
	private String ask_num;
	private String share_num;
	private String image;
	private String image_large;
	private String distance;
	private String ask_point;
	private String share_point;
	private String image_tag;   //标签列表
	private String content;    //描述
	private String create_time;//上传时间
	private String nickname;
	private String avatar;    //头像url
	/**
	 * Width and height are kept as the strings read from JSON. Nothing here parses them as
	 * numbers, so a non-numeric value passes through unchanged.
	 */
	private String width;
	private String height;
	
	
	public ImgInfors(){
		super();
	}
	/**
	 * Only image_large is set here, so getImage, getAmid and every other getter return null on an
	 * object built this way.
	 */
	public ImgInfors(String image_large){
		super();
		this.image_large = image_large;
	}
	/**
	 * Reads sixteen keys, each into the field of the same name. If any get call throws
	 * JSONException, the constructor stops and rethrows it wrapped, so the caller never receives a
	 * partly filled object.
	 */
	public ImgInfors(JSONObject json) throws DataParseException {
		if(json!=null){
			try {
				this.amid = get(json,"amid");
				this.uid = get(json,"uid");
				this.ask_num = get(json,"ask_num");
				this.share_num = get(json,"share_num");
				this.image = get(json, "image");
				this.image_large = get(json, "image_large");
				this.distance = get(json,"distance");
				this.ask_point = get(json,"ask_point");
				this.share_point = get(json,"share_point");
				this.image_tag = get(json,"image_tag");
				this.content = get(json,"content");
				this.create_time = get(json,"create_time");
				this.nickname = get(json,"nickname");
				this.avatar = get(json,"avatar");
				this.width = get(json,"width");
				this.height = get(json,"height");
				
				// The log call comes after all sixteen reads, so the logged text shows the
				// complete parsed record.
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}
	/**
	 * Only image and image_large are set here; amid, uid and the remaining fields stay null.
	 */
	public ImgInfors(String image,String image_large){
		super();
		this.image = image;
		this.image_large = image_large;
	}
	@Override
	public String toString(){
		return "{ImgInfors:amid="+this.amid+",uid="+this.uid+",ask_num="+this.ask_num+"image="+this.image+"image_large="+this.image_large+",share_num="+this.share_num+
				",distance="+this.distance+",ask_point="+this.ask_point+",share_point="+this.share_point+",image_tag="+this.image_tag+",content="+this.content+","
				+ "create_time="+this.create_time+",nickname="+this.nickname+",avatar="+this.avatar+",height="+this.height+",width="+this.width+"}";
	}
	public String getImage() {
		return image;
	}
	public String getImage_large() {
		return image_large;
	}
	public String getAmid() {
		return amid;
	}
	public String getUid() {
		return uid;
	}
	public String getAsk_num() {
		return ask_num;
	}
	public String getShare_num() {
		return share_num;
	}
	public String getDistance() {
		return distance;
	}
	public String getAsk_point() {
		return ask_point;
	}
	public String getShare_point() {
		return share_point;
	}
	public String getImage_tag() {
		return image_tag;
	}
	public String getContent() {
		return content;
	}
	public String getCreate_time() {
		return create_time;
	}
	public String getNickname() {
		return nickname;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getWidth() {
		return width;
	}
	public String getHeight() {
		return height;
	}
	
}
