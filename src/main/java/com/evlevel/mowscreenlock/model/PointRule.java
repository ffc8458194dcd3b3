/*
 * Holds one task rule read from JSON: id, order number, point value and title, all as strings.
 * SurveyDetail builds one of these for each element of its apptasklist array. The result is logged
 * only after all four keys are read, and any JSONException is rethrown as DataParseException.
 */
package com.evlevel.mowscreenlock.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class PointRule extends XtomObject{
	private String id;
	private String order_num;
	private String task_point;
	private String task_title;
	
	public PointRule(JSONObject json) throws DataParseException {
		if(json!=null){
			try {
				this.id = get(json,"id");
				this.order_num = get(json,"order_num");
				this.task_point = get(json,"task_point");
				this.task_title = get(json, "task_title");
				
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	
	@Override
	public String toString(){
		return "{ImgInfors:id="+this.id+",order_num="+this.order_num+"task_point="+this.task_point+"task_title="+this.task_title+"}";
	}


	public String getId() {
		return id;
	}


	public String getOrder_num() {
		return order_num;
	}


	public String getTask_point() {
		return task_point;
	}


	public String getTask_title() {
		return task_title;
	}

	
}
