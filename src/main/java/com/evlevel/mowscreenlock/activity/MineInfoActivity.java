/*
 * Screen for completing a user profile. It fills the sex, id-card, phone and email fields from the
 * cached user, lets the user pick a sex from a dialog, and sends either a code-verify-and-update
 * request or a plain update, depending on whether the user already has a mobile number. Requests
 * go through getNetWorker(), and the overridden callbacks show and cancel progress dialogs and
 * route each success or failure by request type. An accepted code request starts a thread that
 * counts down sixty seconds through a Handler, which updates the send button.
 */
package com.evlevel.mowscreenlock.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.AHSNetTask;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.model.User;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.XtomActivityManager;
import xtom.frame.exception.DataParseException;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

public class MineInfoActivity extends AHSActivity{

	private Button titleLeft;
	private Button titleRight;
	private TextView titleText;
	private Dialog sexBuilder;
	private View v_email, v_idcard;
	private EditText emailEditText, phonenumberEditText, codeEditText, icard;
	private FrameLayout fl_verifycode;
	private TextView sexTextView, textView, secondTextView;
	private Button nextButton, sendButton;
	private TimeThread timeThread;
	/**
	 * Mode flag; "0" hides the email and id-card rows and clears the cached user, and any other
	 * value pre-fills the fields from the cached user.
	 */
	private String type = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setData below reads type and the views, which only getExras and findView assign. Neither
		// is called in this class, so both must have run inside super.onCreate, after the layout
		// is set here.
		setContentView(R.layout.activity_mineinfo);
		super.onCreate(savedInstanceState);
		setData();
		if ("0".equals(type)) {
			v_email.setVisibility(View.GONE);
			v_idcard.setVisibility(View.GONE);
		}
	}
	/**
	 * 创建对话框
	 */
	public void showSexDialog() {
		// The dialog is built once and reused on later taps. Item index 0 writes 男 and index 1
		// writes 女, and any other index leaves the text unchanged.
		if (sexBuilder == null) {
			sexBuilder = new AlertDialog.Builder(mContext).setTitle("请选择性别").setItems(R.array.sex, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						sexTextView.setText("男");
						break;
					case 1:
						sexTextView.setText("女");
						break;
					default:
						break;
					}
				}
			}).create();
		}
		sexBuilder.show();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case CLIENT_LOGIN:
				showProgressDialog("正在登录");
				break;
			case CODE_GET:
				showProgressDialog("正在获取验证码");
				break;
			case CODE_VERIFYANDUPDATEUSER:
				showProgressDialog("正在验证随机码");
				break;
			case CODE_ONLYUPDATEUSER:
				showProgressDialog("正在更新资料");
				break;
			default:
				break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case CLIENT_LOGIN:
				cancelProgressDialog();
				break;
			case CODE_GET:
				cancelProgressDialog();
				break;
			case CODE_VERIFYANDUPDATEUSER:
				cancelProgressDialog();
				break;
			case CODE_ONLYUPDATEUSER:
				cancelProgressDialog();
				break;
			default:
				break;
		}
	}

	/**
	 * Credentials taken from the intent extras, saved to preferences only after a CLIENT_LOGIN
	 * success.
	 */
	private String username, password;

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case CLIENT_LOGIN:
				// 保存到全局变量
				HemaArrayResult<User> uResult = (HemaArrayResult<User>)baseResult;
				// Only the first user in the result is kept, so an empty object list would throw
				// here.
				User user = uResult.getObjects().get(0);
				getApplicationContext().setUser(user);
				// 保存用户名和密码到本地
				XtomSharedPreferencesUtil.save(mContext, "username", username);
				XtomSharedPreferencesUtil.save(mContext, "password", password);
				// All open activities are closed before MainActivity starts, so back navigation
				// cannot return to this screen.
				XtomActivityManager.finishAll();
				Intent it = new Intent(this, MainActivity.class);
				startActivity(it);
				break;
			case CODE_GET:
				String phonenumber = phonenumberEditText.getText().toString();
				// The number is masked by HemaUtil.hide before it is shown.
				textView.setText(
						"验证码已发送到 " + HemaUtil.hide(phonenumber, "1"));
				textView.setVisibility(View.VISIBLE);
				// A new countdown thread starts on every successful code request.
				timeThread = new TimeThread(new TimeHandler(this));
				timeThread.start();
				break;
			case CODE_VERIFYANDUPDATEUSER:
				HemaArrayResult<String> sResult = (HemaArrayResult<String>)baseResult;
				// The server can answer a verification request without error yet report failure,
				// and that case means the code was wrong.
				if (sResult.isSuccess()) {
					XtomToastUtil.showLongToast(mContext, "资料更新成功");
					finish();
				} else {
					XtomToastUtil.showLongToast(mContext, "验证码输入错误，请重新输入");
				}
				break;
			case CODE_ONLYUPDATEUSER:
				XtomToastUtil.showLongToast(mContext, "资料更新成功");
				finish();
				break;
			// A successful CLIENT_SAVE lands here and changes nothing on screen.
			default:
				break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case CODE_GET:
				showTextDialog(baseResult.getMsg());
				break;
			case CODE_VERIFYANDUPDATEUSER:
				showTextDialog(baseResult.getMsg());
				break;
			case CODE_ONLYUPDATEUSER:
				showTextDialog(baseResult.getMsg());
				break;
			case CLIENT_SAVE:
				// When the server rejects a profile save, the user is sent back to login rather
				// than shown the message.
				toLogin();
				break;
			default:
				break;
		}
	}

	private void toLogin() {
		// Clears the whole activity stack so LoginActivity becomes the only screen.
		XtomActivityManager.finishAll();
		Intent it = new Intent(mContext, LoginActivity.class);
		startActivity(it);
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case CLIENT_LOGIN:
				toLogin();
				break;
			case CLIENT_SAVE:
				showTextDialog("资料更新失败");
				break;
			default:
				break;
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (Button) findViewById(R.id.btn_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		sexTextView = (TextView) findViewById(R.id.sex);
		emailEditText = (EditText) findViewById(R.id.email);
		nextButton = (Button) findViewById(R.id.next);
		icard = (EditText) findViewById(R.id.icard);
		v_email = findViewById(R.id.v_email);
		v_idcard = findViewById(R.id.v_idcard);
		fl_verifycode = (FrameLayout) findViewById(R.id.fl_verifycode);
		phonenumberEditText = (EditText) findViewById(R.id.et_userphone);
		textView = (TextView) findViewById(R.id.textview);
		codeEditText = (EditText) findViewById(R.id.code);
		secondTextView = (TextView) findViewById(R.id.second);
		sendButton = (Button) findViewById(R.id.sendcode);
	}

	@Override
	protected void getExras() {
		username = mIntent.getStringExtra("username");
		password = mIntent.getStringExtra("password");
		type = mIntent.getStringExtra("type");
		// A missing type falls back to "0", the mode that hides the email and id-card rows.
		if (isNull(type)) type = "0";
	}

	private void setData() {
		if ("0".equals(type)) {
			setUser(null);
		} else {
			if (getUser_2() != null) {
				sexTextView.setText(getUser_2().getSex());
				icard.setText(getUser_2().getSelfsign());
				icard.setSelection(icard.length());
				// A user who already has a mobile gets a read-only phone field, and the code hint
				// and code entry are hidden, because the next button then skips verification.
				if (!isNull(getUser_2().getMobile())) {
					phonenumberEditText.setText(getUser_2().getMobile());
					phonenumberEditText.setSelection(phonenumberEditText.length());
					phonenumberEditText.setClickable(false);
					phonenumberEditText.setEnabled(false);
					textView.setVisibility(View.GONE);
					fl_verifycode.setVisibility(View.GONE);
				}
				emailEditText.setText(getUser_2().getEmail());
				emailEditText.setSelection(emailEditText.length());
			}
		}
	}

	@Override
	protected void setListener() {
		titleText.setText("完善资料");
		titleLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MineInfoActivity.this.finish();
			}
		});
		titleRight.setVisibility(View.GONE);

		nextButton.setOnClickListener(new FinishListener());
		sexTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MineInfoActivity.this.showSexDialog();
			}
		});
		sendButton.setOnClickListener(new SendButtonListener());
		codeEditText.addTextChangedListener(new OnTextChangeListener());
		// This is set after FinishListener on the same button, and a view keeps one click
		// listener, so this is the one the button runs.
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = phonenumberEditText.getText().toString();
				User user = getUser_2();
				// With no stored mobile, the entered number must be proven with a code. With a
				// stored one, the profile is updated directly, sex defaults to 男 when blank, and
				// the email is trimmed.
				if (isNull(user.getMobile())) {
					if (isNull(mobile)) {
						showTextDialog("请先验证手机号");
					} else {
						String code = codeEditText.getText().toString();
						if (isNull(code)) {
							showTextDialog("请输入验证码");
						} else {
							getNetWorker().codeVerifyAndUpdateUser(mobile, code, user.getId(), sexTextView.getText().toString(), emailEditText.getText().toString());
						}
					}
				} else {
					getNetWorker().updateUser(user.getId(), isNull(sexTextView.getText().toString())?"男": sexTextView.getText().toString(), emailEditText.getText().toString().trim());
				}
			}
		});
	}

	private class OnTextChangeListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every edit of the code field re-checks whether the next button may be enabled.
			checkNextable();
		}

	}

	/**
	 * Last number submitted for a code; FinishListener sends it as phonenumber and it stays null
	 * until the send button is tapped.
	 */
	private String phonenumber;
	private class SendButtonListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			phonenumber = phonenumberEditText.getText().toString();
			if (isNull(phonenumber)) {
				showTextDialog("请输入手机号");
				return;
			}
			// The number must be 11 digits starting with 13, with 15 followed by any digit but 4,
			// or with 18 followed by 0 or 5 to 9. For example, 13812345678 passes, while
			// 15412345678 and 18112345678 fail.
			String mobile = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
			if (!phonenumber.matches(mobile)) {
				showTextDialog("您输入的手机号不正确");
				return;
			}

			getNetWorker().codeGet(getUser_2().getUsername(), phonenumber);
		}

	}

	/**
	 * Enables the next button only when the code field is non-empty. It runs only on text changes,
	 * so the button's first state comes from the layout.
	 */
	private void checkNextable() {
		String code = codeEditText.getText().toString();
		boolean c;
		if (isNull(code)) {
			c = false;
		} else {
			c = true;
		}
		if (c) {
			nextButton.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
		}
	}

	private class FinishListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			String sex = sexTextView.getText().toString();
			String email = emailEditText.getText().toString();
			// A missing email is sent as an empty string and skips validation. Any other text must
			// match the pattern, a local part, @, then either a bracketed dotted-number prefix or
			// dotted labels, and finally 2 to 4 letters or 1 to 3 digits.
			if (isNull(email)) {
				email = "";
			} else if (!"".equals(email)) {
				String emailExpression = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]" +
						"{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-" +
						"]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
				if (!email.matches(emailExpression)){
					showTextDialog("邮箱格式不正确");
					return;
				}
			}
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("token", getUser_2().getToken());
			params.put("sex", sex);//用户性别
			params.put("phonenumber", phonenumber);//用户手机号
			params.put("email", email);//用户邮箱

			getNetWorker().executeTask(new AHSNetTask(AHSHttpInformation.CLIENT_SAVE, params) {
				@Override
				public Object parse(JSONObject jsonObject) throws DataParseException {
					// The reply is parsed only as a base result, so success or failure is judged
					// by the generic result fields.
					return new HemaBaseResult(jsonObject);
				}
			});
		}
	}
	/**
	 * Static, holding the activity explicitly. Built with the default constructor, it handles
	 * messages on the thread that created it, here the one running the success callback, so views
	 * are not touched from TimeThread.
	 */
	private static class TimeHandler extends Handler {

		MineInfoActivity activity;

		public TimeHandler(MineInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the seconds left, and -1 marks the end of the countdown and brings
			// back the send button as 重新发送.
			switch (msg.what) {
				case -1:
					activity.sendButton.setText("重新发送");
					activity.sendButton.setVisibility(View.VISIBLE);
					break;
				default:
					activity.sendButton.setVisibility(View.GONE);
					activity.secondTextView.setText("" + msg.what);
					break;
			}
		}

	}

	private class TimeThread extends Thread {

		TimeHandler timeHandler;
		int curr;

		public TimeThread(TimeHandler timeHandler) {
			this.timeHandler = timeHandler;
		}

		public void run() {
			// Sends 60, 59, … 1 at one-second intervals, then -1. An interrupt is swallowed and
			// the count simply continues.
			curr = 60;
			while (curr > 0) {
				timeHandler.sendEmptyMessage(curr);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				curr--;
			}
			timeHandler.sendEmptyMessage(-1);
		}

	}

}
