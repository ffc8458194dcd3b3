/*
 * Shows one notice's content and, when the screen was opened from a notification, sends
 * noticeSaveoperate for it with the value "1". onResume reads the intent extras and either sends
 * that request with the stored user's token or logs in first. A successful login stores the user
 * and sends the same request, while a failed login opens the login screen. The back button also
 * opens the main screen, but only on the notification path.
 */
package com.evlevel.mowscreenlock.activity;

import java.util.ArrayList;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.model.Notice;
import com.evlevel.mowscreenlock.model.User;

public class NoticeInfoActivity extends AHSActivity{
	private Button titleLeft;
	private Button titleRight;
	private TextView titleText;
	private TextView textView;
	private Notice notice;
	private String from;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_noticeinfo);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onResume() {
		super.onResume();
		notice = (Notice) mIntent.getSerializableExtra("notice");
		from = mIntent.getStringExtra("from");
		// Only the "notify" source triggers the request; a missing "from" extra compares unequal
		// here without throwing.
		if("notify".equals(from)){
			User user = getUser_2();
			if(user==null){
				getNetWorker().clientLogin();
			}else{
				// Here the notice id comes from the separate "id" extra, not from the notice
				// object.
				getNetWorker().noticeSaveoperate(user.getToken(), mIntent.getStringExtra("id"), notice.getKeytype(), notice.getKeyid(), "1");
			}
		}
	}
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LOGIN:
			HemaArrayResult<User> jyyResult1 = (HemaArrayResult<User>) baseResult;
			ArrayList<User> array = jyyResult1.getObjects();
			// Takes the first user of the login result, so an empty result list would throw here.
			User user = array.get(0);
			setUser(user);
			// Reads the token back through getUser_2 after setUser, so the just-stored user
			// supplies it.
			getNetWorker().noticeSaveoperate(getUser_2().getToken(), notice.getId(), notice.getKeytype(), notice.getKeyid(), "1");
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
		case CLIENT_LOGIN:
			startActivity(new Intent(mContext, LoginActivity.class));
			break;
		default:
			break;
		}
		// The server's message is shown for every failed request, including after the redirect to
		// login.
		showTextDialog(baseResult.getMsg());
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (Button) findViewById(R.id.btn_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		textView = (TextView) findViewById(R.id.textview);
	}

	@Override
	protected void getExras() {
		notice = (Notice) mIntent.getSerializableExtra("notice");
		from = mIntent.getStringExtra("from");
	}

	@Override
	protected void setListener() {
		titleText.setText("通知详情");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opened from a notification there may be no main screen beneath this one, so it
				// is started before finishing.
				if("notify".equals(from)){
					startActivity(new Intent(mContext, MainActivity.class));
				}
				finish();
			}
			
		});
		titleRight.setVisibility(View.GONE);
		// Needs the "notice" extra to be present, or this line throws.
		textView.setText(notice.getContent());
		
	}
}
