/*
 * Hosts the system notice list by adding a NoticeFragment into the layout's content container. The
 * request callbacks and setup hooks this activity overrides from AHSFragmentActivity are all left
 * empty.
 */
package com.evlevel.mowscreenlock.activity;

import android.os.Bundle;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.evlevel.mowscreenlock.AHSFragmentActivity;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.fragment.NoticeFragment;

/**
 * 系统通知，界面由NoticeFragment提供
 */
public class NoticeActivity extends AHSFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_notice);
		super.onCreate(savedInstanceState);
		// Add the fragment only on a fresh start: after recreation the fragment manager restores
		// the NoticeFragment itself, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.layout_content, new NoticeFragment()).commit();
		}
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

	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {

	}
}
