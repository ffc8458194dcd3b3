/*
 * Shows a web page inside the app. getExras reads the "type" extra, and setListener later turns it
 * into the title and the address through getPageTitle and getUrl, so the type must be read before
 * setListener runs. Subclasses can override those two hooks to show any other page. Before
 * loading, a cookie built from the stored user is set for the address. The back key walks the
 * page's history before it leaves the screen.
 */
package com.evlevel.mowscreenlock.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.evlevel.MowScrrenLockConfig;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.model.User;

/**
 * 网页界面，"type"：1 新闻，2 商城，4 金币记录，5 积分兑换
 */
public class WebviewActivity extends AHSActivity {

	private TextView titleText;
	private Button titleLeft, titleRight;
	private WebView webView;
	/**
	 * Raw "type" extra. It stays null when the intent has none, which gives the last, default
	 * branch in both lookups.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_webview);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (Button) findViewById(R.id.btn_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		webView = (WebView) findViewById(R.id.webview);
	}

	@Override
	protected void getExras() {
		type = mIntent.getStringExtra("type");
	}

	/**
	 * Must stay in step with getUrl. For example "4" gives 金币记录, while "3" or null falls through
	 * to 积分兑换.
	 */
	protected String getPageTitle() {
		if ("1".equals(type))
			return "新闻";
		if ("2".equals(type))
			return "商城";
		if ("4".equals(type))
			return "金币记录";
		return "积分兑换";
	}

	/**
	 * Same branches as getPageTitle. "1" gives URL_NGVIDIO and "2" gives URL_NGSHOP; any other
	 * type except "4" gives JFDH.
	 */
	protected String getUrl() {
		if ("1".equals(type))
			return MowScrrenLockConfig.URL_NGVIDIO;
		if ("2".equals(type))
			return MowScrrenLockConfig.URL_NGSHOP;
		if ("4".equals(type))
			return MowScrrenLockConfig.JFJL;
		return MowScrrenLockConfig.JFDH;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void setListener() {
		titleText.setText(getPageTitle());
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		// The address is read once here, so the cookie and loadUrl use the same value.
		String url = getUrl();
		User u = getUser_2();
		if (u != null) {
			// The cookie is set before loadUrl, so the first request already carries it. Its value
			// joins username and password with '^' under the name "app".
			CookieManager.getInstance().setCookie(url,
					"app=" + u.getUsername() + "^" + u.getPassword() + ";");
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// A plain WebViewClient keeps links that are followed inside this WebView, instead of
		// handing them to an outside browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}

	@Override
	protected boolean onKeyBack() {
		// Returning true consumes the key, so leaving the screen only happens once the page has no
		// history left.
		if (webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyBack();
	}
}
