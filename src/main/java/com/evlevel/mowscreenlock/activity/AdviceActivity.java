/*
 * Lets the logged-in user send feedback text. The submit button trims the input and, if it is not
 * blank, sends it through adviceAdd with the user's token. A progress dialog covers the request.
 * Success thanks the user and closes the screen, while failure shows the server's message and
 * keeps the text for another try.
 */
package com.evlevel.mowscreenlock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.R;

/**
 * 意见反馈
 */
public class AdviceActivity extends AHSActivity {

	private TextView titleText;
	private Button titleLeft, titleRight;
	private EditText et_content;
	private Button btn_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_advice);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Fires for every task this screen starts, and adviceAdd is the only one.
		showProgressDialog("正在提交");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		cancelProgressDialog();
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		showShortToast("感谢您的反馈");
		finish();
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
		et_content = (EditText) findViewById(R.id.et_content);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		titleText.setText("意见反馈");
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = et_content.getText().toString().trim();
				// Blank or whitespace-only input is stopped here, so no request is sent.
				if (isNull(content)) {
					showShortToast("请输入反馈内容");
					return;
				}
				// getUser_2 reads the user cached in AHSApplication; its token identifies the
				// sender.
				getNetWorker().adviceAdd(getUser_2().getToken(), content);
			}
		});
	}
}
