/*
 * Holds one survey question: id, sid, title, content, four option strings a to d, and a
 * selectedItem value. The JSON constructor reads every field except selectedItem and logs the
 * result. The seven-argument constructor sets all fields except sid and selectedItem. selectedItem
 * starts null and changes only through setSelectedItem. Identity is by title alone, so a
 * hash-based collection holds at most one question per title.
 */
package com.evlevel.mowscreenlock.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class SurveyInfor extends XtomObject{
	private String id;
	private String sid;
	private String title;
	private String content;
	private String a;
	private String b;
	private String c;
	private String d;
	private String selectedItem;
	
	/**
	 * sid is not a parameter, so it stays null on objects built here.
	 */
	public SurveyInfor(String id,String title,String content,String a,String b,String c,String d){
		super();
		this.id = id;
		this.title  = title;
		this.content = content;
		this.a = a;
		this.b = b;
		this.c = c;
		this.d = d;
	}
	
	public SurveyInfor(JSONObject json) throws DataParseException {
		if(json!=null){
			try {
				this.id = get(json,"id");
				this.sid = get(json,"sid");
				this.title = get(json,"title");
				this.content = get(json, "content");
				this.a = get(json, "a");
				this.b = get(json, "b");
				this.c = get(json, "c");
				this.d = get(json, "d");
				
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}
	
	@Override
	public String toString(){
		return "{SurveyInfor:id="+this.id+"sid="+this.sid+",title="+this.title+",content"+this.content+",a="+this.a+",b="+this.b+",c="+this.c+",d="+this.d+",selectedItem="+selectedItem+"}";
	}
	/**
	 * Two surveys are equal when their titles are equal; id, sid, the options and selectedItem are
	 * not compared. This object's title must be non-null, or the call throws. hashCode follows the
	 * title.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		} else {
			if ((other == null) || (!(other instanceof SurveyInfor))) {
				return false;
			} else {
				SurveyInfor temp = (SurveyInfor) other;
				// equals is called on this object's title, so a null title on the argument simply
				// gives false.
				if (!this.title.equals(temp.getTitle())) {
					return false;
				}
				return true;
			}
		}
	}
	
	/**
	 * A null title hashes to 0; otherwise the hash is the title's hash times 29. Equal titles
	 * therefore always give equal hashes, as equals requires.
	 */
	@Override
	public int hashCode() {
		int result = title == null ? 0 : title.hashCode();
		return result * 29;
	}

	public String getId() {
		return id;
	}

	public String getSid() {
		return sid;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getA() {
		return a;
	}

	public String getB() {
		return b;
	}

	public String getC() {
		return c;
	}

	public String getD() {
		return d;
	}

	public String getSelectedItem() {
		return selectedItem;
	}

	public void setSelectedItem(String selectedItem) {
		this.selectedItem = selectedItem;
	}
	
}
