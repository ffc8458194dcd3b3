/*
 * Asks for the phone number to top up and returns it to the caller. The field starts with the
 * "phone" extra it was opened with. Confirming returns RESULT_OK with the trimmed text under
 * "phone", even when it is empty. Closing through the title button sets no result, so the caller
 * gets the default RESULT_CANCELED. The network callbacks stay empty because the screen sends no
 * request.
 */
package com.evlevel.mowscreenlock.activity;

import android.content.Intent;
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
 * 输入充值的手机号，确定时以"phone"返回
 */
public class ChargePhoneInputActivity extends AHSActivity {

	private TextView titleText;
	private Button titleLeft, titleRight;
	private EditText et_phone;
	private Button btn_ok;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chargephoneinput);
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
		et_phone = (EditText) findViewById(R.id.et_phone);
		btn_ok = (Button) findViewById(R.id.btn_ok);
	}

	@Override
	protected void getExras() {
		// A missing extra leaves phone null and the field empty.
		phone = mIntent.getStringExtra("phone");
	}

	@Override
	protected void setListener() {
		titleText.setText("充值号码");
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		et_phone.setText(phone);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is returned as typed apart from trimming; no check of its format is
				// made.
				setResult(RESULT_OK, new Intent().putExtra("phone",
						et_phone.getText().toString().trim()));
				finish();
			}
		});
	}
}
