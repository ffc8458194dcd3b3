/*
 * Holds three counters read from JSON as strings: the ask, share and notify counts. The
 * constructor copies them through get, logs the result and wraps JSONException in
 * DataParseException. A null JSON object leaves all three null.
 */
package com.evlevel.mowscreenlock.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class MessageNum extends XtomObject{
	private String ask_num;
	private String share_num;
	private String notify_num;
	
	public MessageNum(JSONObject json) throws DataParseException {
		if(json!=null){
			try {
				this.ask_num = get(json,"ask_num");
				this.share_num = get(json,"share_num");
				this.notify_num = get(json,"notify_num");
				
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}
	
	@Override
	public String toString(){
		return "{AdRecommend:ask_num="+this.ask_num+",share_num="+this.share_num+",notify_num="+this.notify_num+"}";
	}

	public String getAsk_num() {
		return ask_num;
	}

	public String getShare_num() {
		return share_num;
	}

	public String getNotify_num() {
		return notify_num;
	}
	
}
