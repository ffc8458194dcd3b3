/*
 * Screen where the user writes a comment and submits it for the keytype, keyid and parent given in
 * the launching intent. getExras stores the intent extras, findView looks up the views and
 * setListener wires the back button, the submit button, a length limit and a live character
 * counter. The submit button calls replyAdd, which sends the request through the network worker.
 * The callbacks below react only to REPLY_ADD: they show a progress dialog before the request,
 * close it afterwards, finish with RESULT_OK on server success, and show an error text otherwise.
 */
package com.evlevel.mowscreenlock.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSConstant;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.R;

/**
 * 评论添加界面
 * 
 */
public class AddReplyActivity extends AHSActivity {
	
	/**
	 * Filled from intent extras in getExras; any of the four may be null if the caller did not
	 * supply it.
	 */
	private String keytypeExra;
	private String keyidExra;
	private String parentidExra;
	private String parentnameExra;
	private TextView titleText;
	private Button titleLeft;
	private Button titleRight;
	private EditText editText; 
	private TextView textView; 
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_addreply);
		super.onCreate(savedInstanceState);
	}
	/**
	 * 提交评论
	 * */ 
	private void replyAdd() {
		// The token is read from the stored user each time a reply is submitted.
		String token = getApplicationContext().getUser_2().getToken();
		String content = editText.getText().toString();
		if (isNull(content)) {
			showTextDialog("请输入内容");
			return;
		}
		// The prefix is added after the empty check, so a reply made only of the prefix is never
		// sent. It is also not limited by the TEXT_MAX filter, so the sent text can be longer
		// than TEXT_MAX.
		if (!isNull(parentnameExra)) {
			content = "回复 " + parentnameExra + "：" + content;
		}
		// A missing parent id is sent as "0"; the field itself is overwritten, so later submits
		// from this screen also send "0".
		if (isNull(parentidExra)) {
			parentidExra = "0";
		}
		// The result arrives asynchronously through the callback methods below; nothing here waits
		// for it.
		getNetWorker().replyAdd(token, keytypeExra, keyidExra, content, parentidExra);		
	}
	@Override
	protected void callBeforeDataBack(HemaNetTask baseTask) {
		// 网络访问前的其它工作
		AHSHttpInformation information = (AHSHttpInformation) baseTask.getHttpInformation();
		// Request kinds other than REPLY_ADD fall through the switch without any action.
		switch (information) {
		case REPLY_ADD:
			showProgressDialog("正在提交");
			break;
		}
	}
	@Override
	protected void callAfterDataBack(HemaNetTask baseTask) {
		
		// 网络访问后的其它工作
		AHSHttpInformation information = (AHSHttpInformation) baseTask.getHttpInformation();
		switch (information) {
		case REPLY_ADD:
			cancelProgressDialog();
			break;
		}
		
	}
	@Override
	protected void callBackForServerSuccess(HemaNetTask baseTask,HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) baseTask.getHttpInformation();
		switch (information) {
			case REPLY_ADD:
				// Reports success to the activity that started this one for a result, then closes
				// this screen.
				this.setResult(RESULT_OK);
				this.finish();
				break;
		}
	
	}
	@Override
	protected void callBackForServerFailed(HemaNetTask baseTask,HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) baseTask.getHttpInformation();
		switch (information) {
		case REPLY_ADD:
			// Shows the message text returned by the server for the rejected request.
			showTextDialog(baseResult.getMsg());
		break;
		}
	
		
	}
	@Override
	protected void callBackForGetDataFailed(HemaNetTask baseTask,int failedType) {
		AHSHttpInformation information = (AHSHttpInformation) baseTask.getHttpInformation();
		switch (information) {
		case REPLY_ADD:
			// failedType is not inspected, so every failure to get data shows the same text.
			showTextDialog("提交失败");
		    break;
		}
	
		
	}
	@Override
	protected void findView() {
		this.titleText = (TextView)this.findViewById(R.id.text_title);
		this.titleLeft = (Button)this.findViewById(R.id.btn_title_left);
		this.titleRight = (Button)this.findViewById(R.id.button_title_right);
		
		this.editText = (EditText)this.findViewById(R.id.edittext);
		this.textView = (TextView)this.findViewById(R.id.textview);
	}
	@Override
	protected void getExras() {
		this.keytypeExra=mIntent.getStringExtra("keytype");
		this.keyidExra=mIntent.getStringExtra("keyid");
		this.parentidExra=mIntent.getStringExtra("parentid");
		this.parentnameExra=mIntent.getStringExtra("parentname");
        log_i("keytypeExra="+keytypeExra);
        log_i("keyidExra="+keyidExra);
        log_i("parentidExra="+parentidExra);
        log_i("parentnameExra="+parentnameExra);
	}
	@Override
	protected void setListener() {
		this.titleText.setText("评论");
		this.titleLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			  AddReplyActivity.this.finish();	
			}
		});
		this.titleRight.setText("提交");
		this.titleRight.setOnClickListener(new SendListener());
		
		// Caps typed or pasted input at TEXT_MAX characters, so the counter's first number never
		// exceeds TEXT_MAX.
		this.editText.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(AHSConstant.TEXT_MAX) });
		this.editText.addTextChangedListener(new TextChangeListener());
		
	}
	private class SendListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			//提交内容	
			replyAdd();
		}
		
	}
	private class TextChangeListener implements TextWatcher {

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
			// Shows the current length against the limit, e.g. 12 typed characters show "12/"
			// followed by TEXT_MAX; until the first edit the view keeps whatever text the layout
			// gives it.
			AddReplyActivity.this.textView.setText(s.toString()
					.length()
					+ "/"
					+ AHSConstant.TEXT_MAX);

		}

	}
}
