/*
 * Shows a share page in a WebView under a title bar whose left button closes the screen and whose
 * right button is hidden. The page address joins the sys_plugins base from the app's SysInitInfo
 * with share/webview.php and the id extra, so getExras must have run before findView builds it.
 * Back presses step back through the page history before leaving the activity.
 */
package com.evlevel.mowscreenlock.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.model.SysInitInfo;

/*
 * 分享
 */
public class ShareActivity extends AHSActivity {

	private Button titleLeft, titleRight;
	private TextView titleText;
	private WebView webView;
	private String idExra;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout goes in before super.onCreate, and findView's findViewById lookups depend on
		// it.
		setContentView(R.layout.activity_share);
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
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (Button) findViewById(R.id.btn_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		webView=(WebView) findViewById(R.id.webview);
		SysInitInfo sysInitInfo= getApplicationContext().getSysInitInfo();
		String sys_plugins=sysInitInfo.getSys_plugins();
		// The base is prepended as is, so it must end in a separator; for id "7" the tail reads
		// share/webview.php?id=7, and a null idExra gives id=null.
		String path = sys_plugins + "share/webview.php?id=" + idExra;
		log_i("path=" + path);
		webView.loadUrl(path);
	}

	@Override
	protected boolean onKeyBack() {
		// Returning true after goBack keeps the key inside the page; only with no history left
		// does the base class handle it.
		if(webView.canGoBack()){
			webView.goBack();
		}else{
			return super.onKeyBack();
		}
		return true;
	}

	@Override
	protected void getExras() {
		idExra=mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		titleText.setText("分享");
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
	}
}
