/*
 * Lets a signed-in user change their password. A shared text watcher enables the submit button
 * only when the old and new fields pass isNull and the new password, typed twice identically, is
 * longer than five characters. Pressing the button sends the old and new passwords, with the
 * stored user's token and id, through the network worker. The base class callbacks then show and
 * hide a progress dialog around the PASSWORD_SAVE request. On success the new password is saved to
 * shared preferences and the screen closes after one second; on failure a message is shown.
 */
package com.evlevel.mowscreenlock.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.model.User;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 重置密码
 */
public class ResetPWActivity extends AHSActivity {

	private TextView titleText;//标题文本框
	private Button titleLeft;//标题栏左边按钮

	private EditText oldEditText;
	private EditText passwordEditText;
	private EditText repeatpasswordEditText;
	private Button nextButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_resetpw);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case PASSWORD_SAVE:
			showProgressDialog("正在修改密码");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case PASSWORD_SAVE:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case PASSWORD_SAVE:
			showTextDialog(baseResult.getMsg());
			// Saves the repeat field, which equals the password field whenever the button could be
			// pressed, so the value stored is the one just sent.
			XtomSharedPreferencesUtil.save(mContext, "password",
					repeatpasswordEditText.getText().toString());
			// Posting on the button's view delays finish by 1000 ms, so the result dialog is
			// visible briefly before the activity closes.
			nextButton.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					ResetPWActivity.this.finish();
				}
			}, 1000);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case PASSWORD_SAVE:
			// The server answered but refused the change, so its own message is shown and the
			// screen stays open for another try.
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case PASSWORD_SAVE:
				// No server message is available on this path, so a fixed failure text is shown
				// instead.
				showTextDialog("重置密码失败");
				break;
			default:
				break;
		}
	}

	@Override
	protected void findView() {
		titleText= (TextView) findViewById(R.id.text_title);
		titleLeft= (Button) findViewById(R.id.btn_title_left);
		oldEditText= (EditText) findViewById(R.id.old);
		passwordEditText= (EditText) findViewById(R.id.password);
		repeatpasswordEditText= (EditText) findViewById(R.id.repeat);
		nextButton= (Button) findViewById(R.id.next);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		titleText.setText("修改密码");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// One watcher instance serves all three fields, so an edit to any of them re-runs the full
		// check over every field.
		OnTextChangeListener textChangeListener=new OnTextChangeListener();
		oldEditText.addTextChangedListener(textChangeListener);
		passwordEditText.addTextChangedListener(textChangeListener);
		repeatpasswordEditText.addTextChangedListener(textChangeListener);
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Takes the new password from the repeat field; checkNextable guarantees it
				// matches the password field.
				String password=repeatpasswordEditText.getText().toString();
				String old_password=oldEditText.getText().toString();
				User user=getApplicationContext().getUser_2();
				getNetWorker().passwordSave(user.getToken(), "1",
						old_password, password,user.getId());
			}
		});
	}
	
	private void checkNextable() {
		String oldpassword = oldEditText.getText().toString();
		String password = passwordEditText.getText().toString();
		String repeatpassword = repeatpasswordEditText.getText().toString();
		
		// Because the two new values must be equal, checking the repeat length is enough. For
		// example, "secret1" typed twice has length 7 and enables the button, while "12345" twice
		// has length 5 and fails.
		boolean bool = !isNull(oldpassword) && !isNull(password)
				&& (repeatpassword.length() > 5) && password.equals(repeatpassword);
		if (bool) {
			nextButton.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
		}
	}

	private class OnTextChangeListener implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Re-checks after every edit, so the button state follows the current contents of the
			// three fields.
			checkNextable();
		}
		
	}
}
