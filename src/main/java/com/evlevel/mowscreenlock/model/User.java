/*
 * Holds the logged-in user's profile. Both constructors first set up HemaUser and then run read,
 * which fills the twenty-one string fields from keys of the same name. UserDBHelper.select
 * rebuilds a User by turning a table row into such a JSON object, and WebviewActivity builds its
 * cookie from getUsername and getPassword.
 */
package com.evlevel.mowscreenlock.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.welvatro.hm_FrameWork.HemaUser;

import xtom.frame.exception.DataParseException;

/**
 * The logged-in user. The token is HemaUser's shared one: the (JSONObject) constructor takes it
 * from the "token" key when that key is set, the (String, JSONObject) one from the argument.
 */
public class User extends HemaUser {
	/**
	 * Every field is a string. Only friendflag, score, alipay and tenpay can change after parsing.
	 */
	private String id, username, password, nickname, avatar, avatarbig, sex, mobile, email,
			selfsign, district_name, sealflag, realname, companyname, deptname, worker,
			friendflag, score, feeaccount, alipay, tenpay;

	public User(JSONObject jsonObject) throws DataParseException {
		// The token comes from the object here, so a null object reaches HemaUser unchanged.
		super(jsonObject);
		read(jsonObject);
	}

	public User(String token, JSONObject jsonObject) throws DataParseException {
		// For a reply whose token is passed in separately. The JSON object then supplies only the
		// profile fields.
		super(token);
		read(jsonObject);
	}

	private void read(JSONObject jsonObject) throws DataParseException {
		// A null object leaves every profile field null; only the token set by the constructor
		// remains.
		if (jsonObject != null) {
			try {
				this.id = get(jsonObject, "id");
				this.username = get(jsonObject, "username");
				this.password = get(jsonObject, "password");
				this.nickname = get(jsonObject, "nickname");
				this.avatar = get(jsonObject, "avatar");
				this.avatarbig = get(jsonObject, "avatarbig");
				this.sex = get(jsonObject, "sex");
				this.mobile = get(jsonObject, "mobile");
				this.email = get(jsonObject, "email");
				this.selfsign = get(jsonObject, "selfsign");
				this.district_name = get(jsonObject, "district_name");
				this.sealflag = get(jsonObject, "sealflag");
				this.realname = get(jsonObject, "realname");
				this.companyname = get(jsonObject, "companyname");
				this.deptname = get(jsonObject, "deptname");
				this.worker = get(jsonObject, "worker");
				this.friendflag = get(jsonObject, "friendflag");
				this.score = get(jsonObject, "score");
				this.feeaccount = get(jsonObject, "feeaccount");
				this.alipay = get(jsonObject, "alipay");
				this.tenpay = get(jsonObject, "tenpay");
			} catch (JSONException e) {
				// Any JSONException stops the read and becomes DataParseException, so a
				// half-filled User is never handed back.
				throw new DataParseException(e);
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * Read by UserDBHelper when storing the row and by WebviewActivity when building the cookie.
	 */
	public String getPassword() {
		return password;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getAvatarbig() {
		return avatarbig;
	}

	public String getSex() {
		return sex;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}

	public String getSelfsign() {
		return selfsign;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public String getSealflag() {
		return sealflag;
	}

	public String getRealname() {
		return realname;
	}

	public String getCompanyname() {
		return companyname;
	}

	public String getDeptname() {
		return deptname;
	}

	public String getWorker() {
		return worker;
	}

	public String getFriendflag() {
		return friendflag;
	}

	/**
	 * The setters change only this object; UserDBHelper.insertOrUpdate stores the new values when
	 * it is called with it.
	 */
	public void setFriendflag(String friendflag) {
		this.friendflag = friendflag;
	}

	public String getScore() {
		return score;
	}

	/**
	 * The score is stored as text, so callers must convert it before doing any arithmetic.
	 */
	public void setScore(String score) {
		this.score = score;
	}

	public String getFeeaccount() {
		return feeaccount;
	}

	public String getAlipay() {
		return alipay;
	}

	/**
	 * alipay and tenpay are kept in memory only, because UserDBHelper's row has no columns for
	 * them.
	 */
	public void setAlipay(String alipay) {
		this.alipay = alipay;
	}

	public String getTenpay() {
		return tenpay;
	}

	public void setTenpay(String tenpay) {
		this.tenpay = tenpay;
	}
}
