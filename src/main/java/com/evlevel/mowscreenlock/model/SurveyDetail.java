/*
 * Holds the detail of a survey task: id, name, type, point value, two image values, question text,
 * rule text and join state as strings, plus a list of PointRule objects. The constructor reads the
 * string keys through get. When apptasklist holds a value, it turns each element of that JSON
 * array into a PointRule through parse and appends it in array order. Any JSONException becomes a
 * DataParseException, while a DataParseException from a PointRule propagates unchanged. A null
 * JSON object leaves the strings null and the list empty.
 */
package com.evlevel.mowscreenlock.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class SurveyDetail extends XtomObject {
	private String sid;
	private String aname;
	private String atype;
	private String task_point;
	private String image;
	private String image_large;
	private String introduction; // 题目
	private String apptasklist;
	/**
	 * The list is created at declaration, so getPointRules never returns null, even when json is
	 * null or has no apptasklist.
	 */
	private ArrayList<PointRule> pointRules = new ArrayList<PointRule>();
	private String task_rule;
	private String is_join;


	public SurveyDetail(JSONObject json) throws DataParseException {
		try {
			if (json != null) {
				this.sid = get(json, "sid");
				this.aname = get(json, "aname");
				this.atype = get(json, "atype");
				this.task_point = get(json, "task_point");
				this.image = get(json, "image");
				this.image_large = get(json, "image_large");
				this.introduction = get(json, "introduction");
				this.task_rule = get(json, "task_rule");

				this.is_join = get(json, "is_join");
				// JSONObject.isNull runs first, so getString is called only on a key that is
				// present and not null. The inherited isNull is then applied to the value's string
				// form, and the value is read as a JSONArray only when both checks pass.
				if (!json.isNull("apptasklist")
						&& !isNull(json.getString("apptasklist"))) {
					JSONArray jsonList = json
							.getJSONArray("apptasklist");
					int size = jsonList.length();
					// The i-th array element becomes the i-th rule, so the list keeps the JSON
					// order. With an empty array the loop does not run and the list stays empty.
					for (int i=0;i<size;i++) {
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
	 * Delegates to the PointRule constructor, so a failure while parsing one element aborts the
	 * whole SurveyDetail construction.
	 */
	public PointRule parse(JSONObject json)
			throws DataParseException {
		return new PointRule(json);
	}


	@Override
	public String toString() {
		return "{SurveyDetail:aid=" + this.sid + ",aname=" + this.aname
				+ ",atype=" + this.atype + ",task_point=" + this.task_point
				+ "image=" + this.image + "image_large=" + this.image_large
				+ ",introduction=" + this.introduction + ",task_rule="
				+ this.task_rule + ",is_join=" + this.is_join + "}";
	}

	public String getSid() {
		return sid;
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

	public String getApptasklist() {
		return apptasklist;
	}

	/**
	 * Returns the list this object holds, not a copy, so any change a caller makes is seen by
	 * later callers.
	 */
	public ArrayList<PointRule> getPointRules() {
		return pointRules;
	}

	public String getTask_rule() {
		return task_rule;
	}

	public String getIs_join() {
		return is_join;
	}

}
