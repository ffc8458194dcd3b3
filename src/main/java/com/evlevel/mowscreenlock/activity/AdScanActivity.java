/*
 * Shows a web page passed in by the launching intent and awards coins once that page has loaded.
 * getExras reads the url, activity id, oper value and lock flag. setListener then sets the login
 * cookie, loads the page and installs the WebView callbacks. When the page at the requested url
 * finishes, addScore sends a LOCK_OPERATE request. The isAdded flag, set before the reply is
 * handled and cleared on server failure, keeps later loads of the same url from asking again. On
 * success the returned points are added to the cached user's score.
 */
package com.evlevel.mowscreenlock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.AHSNetTask;
import com.evlevel.mowscreenlock.AHSUtil;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.model.Point;
import com.evlevel.mowscreenlock.model.User;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import xtom.frame.util.XtomToastUtil;

/**
 * 广告、扫描界面
 */
public class AdScanActivity extends AHSActivity {
	private TextView title;
	private Button title_left;
	private Button title_right;

	private WebView webview;
	private ProgressBar pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findView's findViewById lookups only find views once this layout has been set.
		setContentView(R.layout.activity_webview);
		super.onCreate(savedInstanceState);
	}

	private String url;// 要加载的网页路径
	private String id;// 活动id
	private String oper;
	/**
	 * True from the moment a LOCK_OPERATE reply arrives; onPageFinished checks it so that
	 * returning to the start page does not request coins twice.
	 */
	private boolean isAdded;// 金币是否已经增加了
	/**
	 * Set when the page was opened from the lock screen; leaving then starts MainActivity instead
	 * of just finishing.
	 */
	private boolean lock;// 来自锁定界面

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation infor = ((AHSNetTask) netTask).getHttpInformation();
		switch (infor) {
		case LOCK_OPERATE:
			// Set before success or failure is processed, so any page-finish event fired meanwhile
			// already sees the request as done.
			isAdded = true;
			break;

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation infor = ((AHSNetTask) netTask).getHttpInformation();
		switch (infor) {
		case LOCK_OPERATE:
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation infor = ((AHSNetTask) netTask).getHttpInformation();
		switch (infor) {
		case LOCK_OPERATE:
			// The cast holds because the task built in addScore parses each reply into a
			// HemaArrayResult of Point.
			ArrayList<Point> points = ((HemaArrayResult<Point>) baseResult)
					.getObjects();
			if (points != null && !points.isEmpty()) {
				String point = points.get(0).getScore();
				XtomToastUtil.showLongToast(mContext, "金币+" + point);
				if (!isNull(point)) {
					// The cached score is replaced by the sum, so the user's score updates without
					// a refresh. For example, score "10" and point "5" give 15.0, and "15.0" goes
					// to endZeroRemove. parseDouble throws if either string is not numeric.
					double score = Double.parseDouble(getUser_2().getScore())
							+ Double.parseDouble(point);
					getUser_2().setScore(
							AHSUtil.endZeroRemove(score + ""));
				}
				
				log_i("score added ");
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation infor = ((AHSNetTask) netTask).getHttpInformation();
		switch (infor) {
		case LOCK_OPERATE:
			showShortToast(baseResult.getMsg());
			// Clearing the flag lets the next finish of the start url try to add coins again.
			isAdded = false;
			break;

		default:
			break;
		}
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title_left = (Button) findViewById(R.id.btn_title_left);
		title_right = (Button) findViewById(R.id.button_title_right);

		webview = (WebView) findViewById(R.id.webview);
		pb = (ProgressBar) findViewById(R.id.pb);
	}

	@Override
	protected void getExras() {
		url = getIntent().getStringExtra("url");
		id = getIntent().getStringExtra("id");
		lock = getIntent().getBooleanExtra("lock", false);
		oper = getIntent().getStringExtra("oper");
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void setListener() {
		title.setText("");
		title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (lock) {
					startActivity(new Intent(mContext, MainActivity.class));
				}
				finish();
			}
		});
		title_right.setText("");
		title_right.setVisibility(View.INVISIBLE);

		// 处理cookie: the user's login goes only to pages of the app's own server
		CookieManager cookieManager = CookieManager.getInstance();
		// The cookie carries username and password joined by "^" only when the target host matches
		// SYS_ROOT's host; otherwise an empty value is set for the url.
		User u = getApplicationContext().getUser_2();
		String session = "";
		if (u != null && Uri.parse(AHSHttpInformation.SYS_ROOT.getUrlPath()).getHost()
				.equals(Uri.parse(url).getHost())) {
			session = "app=" + u.getUsername() + "^" + u.getPassword() + ";";
		}
		cookieManager.setCookie(url, session);

		webview.loadUrl(url);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				cancelProgressDialog();
				pb.setVisibility(View.GONE);
				log_i("page end ");
				log_i("isAdded = " + isAdded);
				// The parameter url shadows the field, so AdScanActivity.this.url is the requested
				// page; redirects or links to other urls never award coins.
				if (!isAdded && url.equals(AdScanActivity.this.url)) {
					addScore();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showProgressDialog("");
				pb.setVisibility(View.VISIBLE);
				log_i("page started ");
			}
		});
		webview.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				// 系统内置浏览器调用下载
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// Downloads are handed to another app through ACTION_VIEW. Checking
				// resolveActivity first avoids the exception startActivity throws when no app can
				// handle the uri.
				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
				}
			}
		});

		// 客户端自定义WebView加载网页属性
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// newProgress runs 0 to 100 and drives the bar shown between page start and
				// finish.
				pb.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		webview.getSettings().setDomStorageEnabled(true);
	}

	/**
	 * With no logged-in user it only shows a toast and sends nothing, so isAdded stays false and a
	 * later finish of the start url will call here again.
	 */
	private void addScore() {
		if (getUser_2() == null) {
			showShortToast("需要登录后才能增加金币");
			return;
		} else {
			log_i("addScore");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("token", getUser_2().getToken());
			params.put("client_id", getUser_2().getId());
			params.put("id", id);
			params.put("oper", oper);
			params.put("IMEI",
					AHSUtil.getDeviceImei(getApplicationContext()));
			getNetWorker().executeTask(
					new AHSNetTask(
							AHSHttpInformation.LOCK_OPERATE, params) {

						@Override
						public Object parse(JSONObject jsonObject)
								throws DataParseException {
							return new HemaArrayResult<Point>(jsonObject) {
								@Override
								public Point parse(JSONObject jsonObject)
										throws DataParseException {
									return new Point(jsonObject);
								}
							};
						}
					});
		}
	}

	@Override
	protected boolean onKeyBack() {
		// Back steps through the WebView history first, and only leaves the screen once no earlier
		// page is left.
		if (webview.canGoBack()) {
			webview.goBack();
			return true;
		} else {
			if (lock) {
				startActivity(new Intent(mContext, MainActivity.class));
			}
			return super.onKeyBack();
		}
	}

	@Override
	protected void onPause() {
		// Loading is stopped before pausing, so no page keeps loading in the background.
		webview.stopLoading();
		super.onPause();
		webview.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webview.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed after super.onDestroy, as the last step of teardown.
		webview.destroy();
	}
}
