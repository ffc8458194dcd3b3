/*
 * Holds a shipping address with names and ids for province, city and county. It can come from JSON
 * or be built field by field through the empty constructor and the setters, for instance while the
 * user fills in a form. Every field except id has a setter.
 */
package com.evlevel.mowscreenlock.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class ShippingAddressInfo extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id, name, phone, province, province_id, city, city_id, county, county_id, address;

	/**
	 * Leaves every field null for building an address by hand. id then stays null, because it has
	 * no setter.
	 */
	public ShippingAddressInfo() {
	}

	/**
	 * Each field is read from the key of the same name. A null object gives the same empty result
	 * as the no-argument constructor.
	 */
	public ShippingAddressInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				this.id = get(jsonObject, "id");
				this.name = get(jsonObject, "name");
				this.phone = get(jsonObject, "phone");
				this.province = get(jsonObject, "province");
				this.province_id = get(jsonObject, "province_id");
				this.city = get(jsonObject, "city");
				this.city_id = get(jsonObject, "city_id");
				this.county = get(jsonObject, "county");
				this.county_id = get(jsonObject, "county_id");
				this.address = get(jsonObject, "address");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	/**
	 * Set only when the address is read from JSON.
	 */
	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getProvince_id() {
		return province_id;
	}

	/**
	 * Keep this in step with setProvince: the name and the id are stored separately, and nothing
	 * here links them.
	 */
	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getCounty_id() {
		return county_id;
	}

	public void setCounty_id(String county_id) {
		this.county_id = county_id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
