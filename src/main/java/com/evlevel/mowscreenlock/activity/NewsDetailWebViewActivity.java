/*
 * Shows an outside news page by reusing WebviewActivity and overriding its extras, title and
 * address hooks, so the intent's "url" is loaded.
 */
package com.evlevel.mowscreenlock.activity;

/**
 * 外链新闻详情，"url"为新闻的链接
 */
public class NewsDetailWebViewActivity extends WebviewActivity {

	private String url;

	@Override
	protected void getExras() {
		url = mIntent.getStringExtra("url");
	}

	@Override
	protected String getPageTitle() {
		return "新闻详情";
	}

	@Override
	protected String getUrl() {
		return url;
	}
}
