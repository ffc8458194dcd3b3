/*
 * Holds one app task entry parsed from a server JSON object, including a list of point rules built
 * from the nested apptasklist array. The constructor reads the scalar fields, turns each array
 * element into a PointRule through parse, and then logs a summary. Unlike the ad models, it is not
 * Parcelable, and its string state is set once at construction. The rule list is the one mutable
 * part, and getPointRules hands it out directly.
 */
package com.evlevel.mowscreenlock.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class AppInfors  extends XtomObject {
	private String aid;
	private String aname;
	private String atype;
	private String task_point;
	private String image;
	private String image_large;
	private String introduction;
	private String download_android_url;
	private String android_package_name;
	private String android_class_name;
	private String stock_num;
	private String size;
	private String apptasklist;
	private String step;
	private String process;
	/**
	 * Starts empty, so a null object or an absent array still gives callers an empty list rather
	 * than null.
	 */
	private ArrayList<PointRule> pointRules = new ArrayList<PointRule>();

	/**
	 * The try wraps the null check, so a null object just leaves every string null and the list
	 * empty; any JSONException, including one from a non-array apptasklist, becomes
	 * DataParseException.
	 */
	public AppInfors(JSONObject jsonObject) throws DataParseException {
		try{
			if(jsonObject!=null){
				this.aid = get(jsonObject, "aid");
				this.aname = get(jsonObject, "aname");
				this.atype = get(jsonObject, "atype");
				this.task_point = get(jsonObject, "task_point");
				this.image =  get(jsonObject, "image");
				this.image_large =  get(jsonObject, "image_large");
				this.introduction =  get(jsonObject, "introduction");
				this.download_android_url =  get(jsonObject, "download_android_url");
				this.android_package_name =  get(jsonObject, "android_package_name");
				this.android_class_name =  get(jsonObject, "android_class_name");
				this.step =  get(jsonObject, "step");
				this.process =  get(jsonObject, "process");
				this.stock_num = get(jsonObject, "stock_num");
				this.size=get(jsonObject, "size");
				// The array is read only when the key holds a value that is not JSON null and
				// whose string form also passes isNull; otherwise the list stays empty.
				if (!jsonObject.isNull("apptasklist")&&!isNull(jsonObject.getString("apptasklist"))) {
					JSONArray jsonList = jsonObject.getJSONArray("apptasklist");
					// Elements are added in array order, so index i in pointRules is element i of
					// apptasklist; a DataParseException from building a PointRule propagates
					// without being rewrapped.
					final int size = jsonList.length();
					for (int i = 0; i < size; i++) {
						pointRules.add(parse(jsonList.getJSONObject(i)));
					}
				}
				log_i(toString());
			}
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	/**
	 * Builds a PointRule from one apptasklist element; the constructor calls it once for each
	 * element.
	 */
	public PointRule parse(JSONObject jsonObject) throws DataParseException{
		return new PointRule(jsonObject);
	}
	public String getAid() {
		return aid;
	}

	public String getAname() {
		return aname;
	}

	public String getAtype() {
		return atype;
	}

	public String getTask_point() {
		return task_point;
	}

	public String getImage() {
		return image;
	}

	public String getImage_large() {
		return image_large;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getDownload_android_url() {
		return download_android_url;
	}

	public String getAndroid_package_name() {
		return android_package_name;
	}

	public String getAndroid_class_name() {
		return android_class_name;
	}

	public String getStock_num() {
		return stock_num;
	}

	public String getSize(){return size;}

	public String getApptasklist() {
		return apptasklist;
	}

	/**
	 * Returns the list itself, not a copy, so changes made by a caller show through this object.
	 */
	public ArrayList<PointRule> getPointRules() {
		return pointRules;
	}

	public String getStep() {
		return step;
	}

	public String getProcess() {
		return process;
	}



	@Override
	public String toString() {
		return "{AppInfors:"+"aid="+this.aid + ",aname="+this.aname+",atype="+this.atype + ",task_point="+this.task_point +
		"image="+this.image +"image_large="+this.image_large + ",introduction="+this.introduction +",download_android_url="+
		this.download_android_url + ",android_package_name="+this.android_package_name +",android_class_name="+this.android_class_name +
		",stock_num="+this.stock_num +",size="+this.size+",step="+this.step+",process="+this.process+"}";
	}
	}
