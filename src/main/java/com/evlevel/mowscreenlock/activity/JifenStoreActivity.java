/*
 * Shows the gold store as swipeable pages, one fragment per goods type, and keeps the title in
 * step with the visible page. The adapter gets the type codes, and the page listener looks up the
 * title at the same index. The network callbacks stay empty because this screen sends no request
 * of its own.
 */
package com.evlevel.mowscreenlock.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.evlevel.mowscreenlock.AHSFragmentActivity;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.adapter.JifenStoreFragmentPagerAdapter;

/**
 * 金币商城：每页一种商品类型，"1" 提现，"2" 话费，"3" 兑换
 */
public class JifenStoreActivity extends AHSFragmentActivity {

	/**
	 * TYPES and TITLES are parallel arrays: page i uses type TYPES[i] and shows TITLES[i]. A type
	 * added without a title at the same index makes onPageSelected throw
	 * ArrayIndexOutOfBoundsException on that page.
	 */
	private static final String[] TYPES = { "1", "2", "3" };
	private static final String[] TITLES = { "金币提现", "话费充值", "兑换商品" };

	private TextView titleText;
	private Button titleLeft, titleRight;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_jifenstore);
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
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (Button) findViewById(R.id.btn_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		// The first title is set by hand; the page listener is attached afterwards and only reacts
		// to page changes.
		titleText.setText(TITLES[0]);
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		viewPager.setAdapter(new JifenStoreFragmentPagerAdapter(
				getSupportFragmentManager(), TYPES));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// For example, swiping to page 2 shows "兑换商品", the title of type "3".
				titleText.setText(TITLES[position]);
			}
		});
	}
}
