/*
 * Shows the details of one order, looked up by the id passed in the intent. onCreate sets the
 * layout, clears the fields, then asks the server for the order through getOrder. The reply comes
 * back through the server callbacks: a success fills the fields via setValue, and a failure shows
 * the server's message as a toast. The shared order field holds the loaded order, or null before
 * one arrives.
 */
package com.evlevel.mowscreenlock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.AHSNetTask;
import com.evlevel.mowscreenlock.AHSUtil;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.model.OrderDetailInfo;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import xtom.frame.util.XtomTimeUtil;

public class OrderDetailCMCCActivity extends AHSActivity {

	private TextView title;
	private Button title_left, title_right;
	private OrderDetailInfo order;
	private TextView tv_name, tv_address, tv_score, tv_count, tv_need,
			tv_order, tv_time;

	/**
	 * Order id read from the "id" intent extra in getExras and sent as a request parameter by
	 * getOrder.
	 */
	private String id;

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {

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
		case SOLD_GET:
			showShortToast(baseResult.getMsg());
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
		case SOLD_GET:
			// Only the first parsed object is used; a null or empty list leaves the screen as it
			// was.
			@SuppressWarnings("unchecked")
			HemaArrayResult<OrderDetailInfo> rlt = (HemaArrayResult<OrderDetailInfo>) baseResult;
			if (rlt.getObjects() != null && !rlt.getObjects().isEmpty()) {
				order = rlt.getObjects().get(0);
				setValue();
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {

		default:
			break;
		}

	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title_left = (Button) findViewById(R.id.btn_title_left);
		title_right = (Button) findViewById(R.id.button_title_right);

		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_order = (TextView) findViewById(R.id.tv_order);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_need = (TextView) findViewById(R.id.tv_need);
		tv_score = (TextView) findViewById(R.id.tv_score);
	}

	@Override
	protected void getExras() {
		id = getIntent().getStringExtra("id");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_orderdetailcmcc);
		// setValue runs right after this and uses the text views, so findView must already have
		// filled them by this point or it throws.
		super.onCreate(savedInstanceState);
		// Resetting to null makes setValue clear the fields until the reply arrives.
		order = null;
		setValue();
		getOrder();
	}

	@Override
	protected void setListener() {
		title.setText(R.string.orderdetail);

		title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		title_right.setVisibility(View.INVISIBLE);
	}

	/**
	 * Sends the current user's token and the order id; the parser wraps each JSON object in the
	 * reply into an OrderDetailInfo.
	 */
	private void getOrder() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", getUser_2().getToken());
		params.put("id", id);

		getNetWorker().executeTask(
				new AHSNetTask(AHSHttpInformation.SOLD_GET, params) {

					@Override
					public Object parse(JSONObject json)
							throws DataParseException {
						return new HemaArrayResult<OrderDetailInfo>(json) {

							@Override
							public OrderDetailInfo parse(JSONObject jsonObject)
									throws DataParseException {
								return new OrderDetailInfo(jsonObject);
							}
						};
					}
				});
	}

	private void setValue() {
		// With no order, only name, address, order number and time are cleared.
		if (order == null) {
			tv_name.setText(null);
			tv_address.setText(null);
			tv_order.setText(null);
			tv_time.setText(null);
		} else {
			tv_name.setText("移动专区：" + order.getName());
			tv_address.setText("收货地址：" + order.getAddress());
			tv_score.setText(order.getScore());
			tv_count.setText(order.getNum());
			// Total equals score times count, with a missing score taken as 0 and a missing count
			// as 1. For example, score "2.5" and count "4" give 10.0, passed on as "10.0" to
			// endZeroRemove. A count that is not an integer makes parseInt throw.
			tv_need.setText(AHSUtil.endZeroRemove((Double.parseDouble(isNull(order.getScore())?"0":order.getScore()) * Integer
					.parseInt(isNull(order.getNum()) ? "1" : order.getNum()))
					+ ""));
			tv_order.setText("订单：" + order.getPay_no());
			// The time is set only when a registration date is present, formatted as
			// year-month-day hour:minute.
			if (!isNull(order.getRegdate()))
				tv_time.setText("时间："
						+ XtomTimeUtil.TransTime(order.getRegdate(),
								"yyyy-MM-dd HH:mm"));
		}
	}
}
