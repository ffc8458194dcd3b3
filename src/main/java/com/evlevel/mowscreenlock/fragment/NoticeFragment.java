/*
 * Shows a screen of notices in a ViewPager whose pages are kept in step with a row of radio
 * buttons, and offers a bottom sheet for clearing them. The adapter is built with a single page
 * parameter. It is attached in initData, which needs the views that findView assigns. Picking a
 * radio button moves the pager, and swiping the pager checks the matching radio button. The clear
 * action goes through a confirmation dialog before the adapter's clear is called, and both dialogs
 * are built once and reused.
 */
package com.evlevel.mowscreenlock.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog.OnButtonListener;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.evlevel.mowscreenlock.AHSFragment;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.adapter.NoticePagerAdapter;
import com.evlevel.mowscreenlock.adapter.NoticePagerAdapter.Params;

import java.util.ArrayList;

public class NoticeFragment extends AHSFragment{

	private TextView titleText;
	private Button titleLeft;
	private ImageButton titleRight;
	private RadioGroup typeRadioGroup;
	private ViewPager viewPager;
	private NoticePagerAdapter noticePagerAdapter;
	private Dialog clearDlg;
	private Dialog confirmDlg;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The layout is set before the base onCreate runs, and initData runs after it, because
		// viewPager is only assigned in findView and must not be null when the adapter is
		// attached.
		setContentView(R.layout.fragment_notice);
		super.onCreate(savedInstanceState);
		initData();
	}
	
	private void initData(){
		noticePagerAdapter = new NoticePagerAdapter(this, getParams());
		viewPager.setAdapter(noticePagerAdapter);
	}
	
	/**
	 * Returns a list with exactly one Params entry, so the adapter is created with a single page
	 * description.
	 */
	private ArrayList<Params> getParams(){
		ArrayList<Params> params = new ArrayList<NoticePagerAdapter.Params>();
		params.add(new Params("1"));
		return params;
	}
	
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation)netTask.getHttpInformation();
		switch (information)
		{
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation)netTask.getHttpInformation();
		switch (information)
		{
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation)netTask.getHttpInformation();
		switch (information)
		{
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation)netTask.getHttpInformation();
		switch (information)
		{
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		AHSHttpInformation information = (AHSHttpInformation)netTask.getHttpInformation();
		switch (information)
		{
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView)findViewById(R.id.text_title);
		titleLeft = (Button)findViewById(R.id.btn_title_left);
		titleRight = (ImageButton)findViewById(R.id.imgbtn_title_right);
		typeRadioGroup = (RadioGroup)findViewById(R.id.type);
		viewPager = (ViewPager)findViewById(R.id.viewpager);
	}

	@Override
	protected void setListener() {
		titleText.setText("系统通知");
		titleLeft.setVisibility(View.VISIBLE);
		titleLeft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		titleRight.setOnClickListener(new RightListener());
		titleRight.setVisibility(View.VISIBLE);
		typeRadioGroup.setOnCheckedChangeListener(new TypeListener());
		// A limit of 100 keeps every page of a small pager alive, so switching tabs does not
		// rebuild pages.
		viewPager.setOffscreenPageLimit(100);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}
	
	
	private class RightListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			showClearDialog();
		}
		
	}
	
	/**
	 * Maps pager positions 0 to 2 to the radio ids rbt0 to rbt2. Any other position leaves the
	 * radio group unchanged.
	 */
	private class PageChangeListener implements OnPageChangeListener {
		
		@Override
		public void onPageSelected(int position) {
			switch (position)
			{
			case 0:
				typeRadioGroup.check(R.id.rbt0);
				break;	
			case 1:
				typeRadioGroup.check(R.id.rbt1);
				break;
			case 2:
				typeRadioGroup.check(R.id.rbt2);
				break;
			}
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	}
	
	/**
	 * This is the reverse mapping of PageChangeListener. An unknown checked id leaves the pager
	 * where it is.
	 */
	private class TypeListener implements OnCheckedChangeListener {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rbt0:
				viewPager.setCurrentItem(0);
				break;	
			case R.id.rbt1:
				viewPager.setCurrentItem(1);
				break;
			case R.id.rbt2:
				viewPager.setCurrentItem(2);
				break;
			}
		}
	}
	
	
	
	/**
	 * The dialog and its listeners are created only on the first call, while clearDlg is null.
	 * Later calls just show the same instance again.
	 */
	private void showClearDialog(){
		if (clearDlg == null) {
			clearDlg = new Dialog(getActivity(), R.style.dialog);
			clearDlg.setContentView(R.layout.dialog_notice);
	        // Anchors the sheet to the bottom edge and stretches it to the full screen width, with
	        // height fitting its content.
	        clearDlg.getWindow().setGravity(Gravity.BOTTOM);
	        clearDlg.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			clearDlg.findViewById(R.id.btn_clear).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The confirmation dialog is also built once. The bottom sheet is dismissed
					// right after it is shown, so only the confirmation stays on screen.
					if (confirmDlg == null) {
						confirmDlg = new AlertDialog.Builder(getActivity())
						.setMessage("确定清空？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Clearing happens only on the positive button. The negative
								// button cancels without touching the adapter.
								noticePagerAdapter.clear();
								dialog.dismiss();
								
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								
							}
						}).create();
					}
					confirmDlg.show();
					clearDlg.dismiss();
				}
			});
			// The read-all button is hidden, so its listener below cannot be reached through this
			// dialog as laid out.
			clearDlg.findViewById(R.id.btn_readall).setVisibility(View.GONE);
			clearDlg.findViewById(R.id.btn_readall).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					noticePagerAdapter.readAll();
					clearDlg.dismiss();
				}
			});
			clearDlg.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clearDlg.cancel();
				}
			});
		}
		clearDlg.show();
	}
	
	/**
	 * The left button only cancels the dialog. The right button cancels it and then clears every
	 * page's notices through the adapter, the same action the confirmation dialog performs.
	 */
	private class ButtonListener implements OnButtonListener{

		@Override
		public void onLeftButtonClick(HemaButtonDialog dlg) {
			dlg.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dlg) {
			dlg.cancel();
			
			noticePagerAdapter.clear();
		}
		
	}
	
}
