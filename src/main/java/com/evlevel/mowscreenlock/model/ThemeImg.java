/*
 * Holds three strings (image, large image, win_num) behind getters, created through its empty
 * constructor.
 */
package com.evlevel.mowscreenlock.model;

import xtom.frame.XtomObject;

public class ThemeImg extends XtomObject {
	private String image, image_large, win_num;

	public ThemeImg() {
	}

	public String getImage() {
		return image;
	}

	public String getImage_large() {
		return image_large;
	}

	public String getWin_num() {
		return win_num;
	}
}
