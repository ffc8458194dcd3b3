/*
 * Holds one point record read from JSON: id, time, point value, score, title and image, all as
 * strings. The constructor copies the six keys through get, logs the result and rethrows any
 * JSONException as DataParseException. A null JSON object leaves every field null.
 */
package com.evlevel.mowscreenlock.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class Point extends XtomObject{
	private String id;
	private String create_time; // 时间
	private String point; //得分
	private String score;
	private String title;
	private String image;
	
	
	public Point(JSONObject json) throws DataParseException {
		if(json!=null){
			try {
				this.id = get(json,"id");
				this.create_time = get(json,"create_time");
				this.point = get(json,"point");
				this.title = get(json,"title");
				this.image = get(json, "image");
				this.score = get(json, "score");
				
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}
	
	
	/**
	 * score is read by the constructor but does not appear in this text.
	 */
	@Override
	public String toString(){
		return "{Point:id="+this.id+",create_time="+this.create_time+"point="+this.point+"title="+this.title+",image="+this.image+"}";
	}


	public String getId() {
		return id;
	}


	public String getCreate_time() {
		return create_time;
	}


	public String getPoint() {
		return point;
	}


	public String getTitle() {
		return title;
	}


	public String getImage() {
		return image;
	}


	public String getScore() {
		return score;
	}
	
	
}
