/*
 * Holds an address split into province, city, district and street plus a whole-address string, all
 * filled through setters. addressinfo and street have no getters, so they are read back only
 * through toString.
 */
package com.evlevel.mowscreenlock.model;

import xtom.frame.XtomObject;

public class AMapAddressInfo extends XtomObject {
	private String addressinfo, province, city, district, street;

	@Override
	public String toString() {
		// Prints all five fields, including the two that have no getters.
		return "AMapAddressInfo [addressinfo=" + addressinfo + ", province=" + province + ", city="
				+ city + ", district=" + district + ", street=" + street + "]";
	}

	public void setAddressinfo(String addressinfo) {
		this.addressinfo = addressinfo;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setStreet(String street) {
		this.street = street;
	}
}
