/*
 * Shows one image full screen as a preview. The image address comes from the launching intent's
 * image_large extra. onCreate picks a loader by the address's form, or shows a placeholder when no
 * address is given. The title bar's back button closes the screen. Of the network callbacks, only
 * a server success for CLIENT_VERIFY does anything, which is to show a short toast; the others are
 * empty.
 */
package com.evlevel.mowscreenlock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.AHSNetTask;
import com.evlevel.mowscreenlock.ImageTask;
import com.evlevel.mowscreenlock.R;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomToastUtil;

public class LookBigImageViewActivity extends AHSActivity {
	private TextView textTitle;
	private Button left;
	private ImageView imageView;
	private String image_large;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// imageView and image_large are assigned only in findView and getExras, and neither is
		// called in this class, so both must have run by the time super.onCreate returns. The
		// layout is set first so that findView can find its views.
		setContentView(R.layout.activity_lookbigimagview);
		super.onCreate(savedInstanceState);
		if (image_large != null) {
			if (image_large.startsWith("http://")) {
				imageWorker.loadImage(new ImageTask(mContext, imageView,
						image_large, getApplicationContext().getSysInitInfo()
								.getSys_default_avatarbig()));
			} else {
				imageWorker.loadImage(new XtomImageTask(imageView, image_large,
						mContext));
			}
		} else {
			imageView.setImageResource(R.drawable.no_pic);
		}
	}

	@Override
	protected void findView() {
		textTitle = (TextView) findViewById(R.id.text_title);
		left = (Button) findViewById(R.id.btn_title_left);
		imageView = (ImageView) findViewById(R.id.image);
	}

	@Override
	protected void getExras() {

		image_large = mIntent.getStringExtra("image_large");
	}

	@Override
	protected void setListener() {
		textTitle.setText("预览");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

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
		AHSHttpInformation infor = ((AHSNetTask) netTask)
				.getHttpInformation();
		switch (infor) {
		case CLIENT_VERIFY:
			XtomToastUtil.showShortToast(mContext, "该用户已经注册");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation infor = ((AHSNetTask) netTask)
				.getHttpInformation();
		switch (infor) {

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType) {
		AHSHttpInformation infor = ((AHSNetTask) netTask)
				.getHttpInformation();
		switch (infor) {

		default:
			break;
		}
	}

}
