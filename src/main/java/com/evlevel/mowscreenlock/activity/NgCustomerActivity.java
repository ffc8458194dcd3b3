/*
 * Member-binding screen: it shows an agreement page in a WebView, enables the bind button only
 * while the agreement box is checked, and on click sends a CLIENT_BIND request with the username
 * and password from the launching intent plus the device IMEI. The network callbacks react only to
 * CLIENT_BIND: a progress dialog spans the request, server success shows the server message as a
 * toast, a server rejection shows it in a dialog, and a transport failure shows a fixed failure
 * dialog.
 */
package com.evlevel.mowscreenlock.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.AHSUtil;
import com.evlevel.mowscreenlock.R;

public class NgCustomerActivity extends AHSActivity
{
	private Button titleLeft, titleRight;
	private TextView titleText;
	private CheckBox agree;//是否同意协议
	private Button btn_hybd;//立即绑定
	private WebView webView;

	private String userName;//用户名
	private String password;//密码
	private String deviceIMEI;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout is set before super.onCreate so its views exist if the base class's onCreate
		// runs findView and setListener.
		setContentView(R.layout.activity_hybd);
		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask)
	{
		AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
		switch (information)
		{
			case CLIENT_BIND:
				// Paired with cancelProgressDialog in callAfterDataBack, so the dialog covers the
				// whole bind request.
				showProgressDialog("正在执行绑定");
				break;	
			default:
				break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask)
	{
		AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
		switch (information)
		{
			case CLIENT_BIND:
				cancelProgressDialog();
				break;			
			default:
				break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult)
	{
		AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
		switch (information)
		{
			
			case CLIENT_BIND:
				// Success and server failure both show the server's own message; only the failure
				// uses a blocking dialog.
				showShortToast(baseResult.getMsg());
				break;
			default:
				break;
		}		
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult)
	{
		AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
		switch (information)
		{
			case CLIENT_BIND:
				showTextDialog(baseResult.getMsg());
				break;
			default:
				break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType)
	{
		AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
		switch (information)
		{
			case CLIENT_BIND:
				// Fixed text is used because no server result exists when the request itself
				// failed.
				showTextDialog("绑定失败");
				break;
			default:
				break;
		}
	}

	@Override
	protected void findView()
	{
		titleText = (TextView) this.findViewById(R.id.text_title);
		titleLeft = (Button) this.findViewById(R.id.btn_title_left);
		titleRight = (Button) this.findViewById(R.id.button_title_right);
		agree = (CheckBox) this.findViewById(R.id.ng_checkbox);
		btn_hybd = (Button) this.findViewById(R.id.ljbd);
		webView = (WebView) this.findViewById(R.id.webview);
		// The agreement page loads during view lookup and does not depend on the intent extras.
		String path="http://www.lockapp.example/mob/ClientBind.aspx";
		webView.loadUrl(path);
	}

	@Override
	protected void getExras()
	{
		// getStringExtra gives null for a missing extra, and these values are passed unchanged to
		// clientBind.
		userName = mIntent.getStringExtra("username");
		password = mIntent.getStringExtra("password");
		deviceIMEI = AHSUtil.getDeviceImei(getApplicationContext());
	}

	@Override
	protected void setListener()
	{
		titleText.setText("会员绑定");
		titleLeft.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		// The button is rechecked on each toggle; its starting state comes from the layout, since
		// nothing calls checkNextable earlier.
		agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				checkNextable();
			}
		});
		btn_hybd.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// Sends the id from getUser_2 with the stored extras and IMEI; the outcome arrives
				// through the callbacks above.
				getNetWorker().clientBind(getUser_2().getId(), userName, password, deviceIMEI);
			}
		});
	}
	//检查该页面信息，确定是否下一步可点击
	private void checkNextable()
	{
		// The enabled state mirrors the checkbox exactly: checked enables binding, unchecked
		// disables it.
		boolean isAgree = agree.isChecked();
		if (isAgree)
		{
			btn_hybd.setEnabled(true);
		} else
		{
			btn_hybd.setEnabled(false);
		}
	}

}
