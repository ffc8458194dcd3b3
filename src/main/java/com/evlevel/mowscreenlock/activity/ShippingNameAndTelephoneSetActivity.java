/*
 * Edits one shipping field, a name or a telephone number depending on the type extra, and hands
 * the edited text back to the caller. onResume rereads the extras, picks the input type, title and
 * hint, and focuses the field. The back button returns the current text with RESULT_OK, and the
 * right button clears the field. The network callbacks are empty because this screen sends no
 * requests.
 */
package com.evlevel.mowscreenlock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.R;

import xtom.frame.net.XtomNetTask;

public class ShippingNameAndTelephoneSetActivity extends AHSActivity{
	private TextView title;
	private EditText et_value;
	private String type;
	private String value;
	private Button title_left;
	private Button title_right;
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType) {
		
	}

	@Override
	protected void callBeforeDataBack(XtomNetTask netTask) {
		
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		
	}

	@Override
	protected void findView() {
		title=(TextView) findViewById(R.id.text_title);
		title_left=(Button) findViewById(R.id.btn_title_left);
		title_right=(Button) findViewById(R.id.button_title_right);
		et_value=(EditText) findViewById(R.id.et_value);
	}

	@Override
	protected void getExras() {
		type=getIntent().getStringExtra("type");
		value=getIntent().getStringExtra("value");
	}

	@Override
	protected void setListener() {
		// onResume replaces this empty title for the name and tel types.
		title.setText("");
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leaving through the back button reports RESULT_OK with whatever the field holds,
				// including an empty string, so closing the screen this way saves the edit.
				setResult(RESULT_OK,new Intent().putExtra("value", et_value.getText().toString()));
				finish();
			}
		});
		title_right.setVisibility(View.VISIBLE);
		title_right.setText(R.string.removeall);
		title_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_value.setText("");
				// Any type other than "name" gets the telephone hint, although onResume configures
				// only "name" and "tel".
				if("name".equals(type)){
					et_value.setHint(R.string.input_name);
				}else{
					et_value.setHint(R.string.input_tel);
				}
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_nameandtelset);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onResume() {
		// Extras are reread on every resume. When isNull(value) is false, the field is refilled
		// from the intent, which overwrites edits made before the screen was paused.
		getExras();
		if("name".equals(type)){
			et_value.setInputType(InputType.TYPE_CLASS_TEXT);
			title.setText(R.string.shippingname);
			if(!isNull(value)){
				et_value.setText(value);
			}else{
				et_value.setHint(R.string.input_name);
			}
		}else if("tel".equals(type)){
			et_value.setInputType(InputType.TYPE_CLASS_PHONE);
			title.setText(R.string.shippingtel);
			if(!isNull(value)){
				et_value.setText(value);
			}else{
				et_value.setHint(R.string.input_tel);
			}
		}
		// requestFocusFromTouch also takes focus while the device is in touch mode, where
		// requestFocus alone may not.
		et_value.requestFocus();
		et_value.requestFocusFromTouch();
		super.onResume();
	}
	
}
