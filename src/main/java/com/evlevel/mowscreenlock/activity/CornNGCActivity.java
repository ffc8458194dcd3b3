/*
 * Supplies the member center title and the MowScrrenLockConfig.NGHYZX address to WebviewActivity.
 */
package com.evlevel.mowscreenlock.activity;

import com.evlevel.MowScrrenLockConfig;

/**
 * 会员中心
 */
public class CornNGCActivity extends WebviewActivity {

	@Override
	protected String getPageTitle() {
		return "会员中心";
	}

	@Override
	protected String getUrl() {
		return MowScrrenLockConfig.NGHYZX;
	}
}
