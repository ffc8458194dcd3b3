/*
 * Holds one order's details read from JSON: receiver name, phone and address, the alipay value,
 * score, count, payment number and date. All are read as strings from keys of the same name, so
 * any numbers must be parsed by the caller. A null object leaves every field null.
 */
package com.evlevel.mowscreenlock.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class OrderDetailInfo extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name, phone, address, alipay, score, num, pay_no, regdate;

	public OrderDetailInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				this.name = get(jsonObject, "name");
				this.phone = get(jsonObject, "phone");
				this.address = get(jsonObject, "address");
				this.alipay = get(jsonObject, "alipay");
				this.score = get(jsonObject, "score");
				// Quantity kept as text, the same as score.
				this.num = get(jsonObject, "num");
				this.pay_no = get(jsonObject, "pay_no");
				this.regdate = get(jsonObject, "regdate");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public String getAlipay() {
		return alipay;
	}

	public String getScore() {
		return score;
	}

	public String getNum() {
		return num;
	}

	public String getPay_no() {
		return pay_no;
	}

	public String getRegdate() {
		return regdate;
	}
}
