/*
 * Supplies the about page title and the MowScrrenLockConfig.ABOUT_US address to WebviewActivity.
 */
package com.evlevel.mowscreenlock.activity;

import com.evlevel.MowScrrenLockConfig;

/**
 * 关于我们
 */
public class AboutUsActivity extends WebviewActivity {

	@Override
	protected String getPageTitle() {
		return "关于我们";
	}

	@Override
	protected String getUrl() {
		return MowScrrenLockConfig.ABOUT_US;
	}
}
