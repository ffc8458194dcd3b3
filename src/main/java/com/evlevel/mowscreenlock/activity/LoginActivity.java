/*
 * Logs the user in with a name and password and sets up the session. The login button checks both
 * fields and sends clientLogin. On success the returned user is stored in the application and the
 * sent credentials are saved for later automatic logins. Every open screen is then closed and
 * MainActivity is started. The progress dialog and success handling react only to CLIENT_LOGIN
 * tasks, while any server failure shows its message.
 */
package com.evlevel.mowscreenlock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.model.User;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 登录
 */
public class LoginActivity extends AHSActivity {

	private TextView titleText;
	private Button titleLeft, titleRight;
	private EditText et_username, et_password;
	private Button btn_login;
	private TextView tv_forget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		if (netTask.getHttpInformation() == AHSHttpInformation.CLIENT_LOGIN)
			showProgressDialog("正在登录");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		if (netTask.getHttpInformation() == AHSHttpInformation.CLIENT_LOGIN)
			cancelProgressDialog();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		if (netTask.getHttpInformation() == AHSHttpInformation.CLIENT_LOGIN) {
			// The login reply is a list, and element 0 is taken as the logged-in user.
			User user = ((HemaArrayResult<User>) baseResult).getObjects().get(0);
			// setUser also writes the user to the local database and clears the cached shipping
			// address when the user id changes.
			setUser(user);
			// The saved values come from the task's sent parameters rather than the fields, so
			// they match exactly what the server accepted.
			XtomSharedPreferencesUtil.save(mContext, "username",
					netTask.getParams().get("username"));
			XtomSharedPreferencesUtil.save(mContext, "password",
					netTask.getParams().get("password"));
			// Closes every tracked activity, this one included, so MainActivity starts as the only
			// screen.
			XtomActivityManager.finishAll();
			startActivity(new Intent(mContext, MainActivity.class));
			// A first login (no phone bound yet) goes on to complete the profile. Type "0" would clear the user.
			if (isNull(user.getMobile()))
				startActivity(new Intent(mContext, MineInfoActivity.class)
						.putExtra("username", netTask.getParams().get("username"))
						.putExtra("password", netTask.getParams().get("password"))
						.putExtra("type", "1"));
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		showTextDialog(baseResult.getMsg());
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (Button) findViewById(R.id.btn_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_forget = (TextView) findViewById(R.id.tv_forget);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		titleText.setText("登录");
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String username = et_username.getText().toString().trim();
				// The password is not trimmed, so leading or trailing spaces are sent as typed,
				// unlike the username.
				String password = et_password.getText().toString();
				if (isNull(username)) {
					showShortToast("请输入用户名");
				} else if (isNull(password)) {
					showShortToast("请输入密码");
				} else {
					getNetWorker().clientLogin(username, password);
				}
			}
		});
		tv_forget.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the trimmed username, which may be empty, so the reset screen can start
				// with it filled in.
				startActivity(new Intent(mContext, RetrievePWActivity.class)
						.putExtra("username", et_username.getText().toString().trim()));
			}
		});
	}
}
