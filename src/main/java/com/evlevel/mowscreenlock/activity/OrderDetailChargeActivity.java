/*
 * Shows one recharge order, chosen by the "id" intent extra. onCreate first clears the text
 * fields, then sends a SOLD_GET request with the user's token and that id. The response is parsed
 * into a list of OrderDetailInfo. On success the first entry is stored in order and written to the
 * views. On a server failure the returned message is shown as a toast, and the before/after
 * callbacks do nothing.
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
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.model.OrderDetailInfo;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import xtom.frame.util.XtomTimeUtil;

public class OrderDetailChargeActivity extends AHSActivity {

	private Button title_left;
	private TextView title;
	private Button title_right;
	private TextView tv_name;
	private TextView tv_account;
	private TextView tv_order;
	private TextView tv_time;
	private String id;
	private OrderDetailInfo order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_orderdetailcharge);
		super.onCreate(savedInstanceState);
		// With order null, setValue blanks all four fields while the request is still pending.
		order = null;
		setValue();
		getOrder();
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
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case SOLD_GET:
			// The cast matches the result type built by the task in getOrder, which parses every
			// item into an OrderDetailInfo.
			HemaArrayResult<OrderDetailInfo> rlt = (HemaArrayResult<OrderDetailInfo>) baseResult;
			// A missing or empty list leaves order and the fields as they were. When several items
			// come back, only the first is shown.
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
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case SOLD_GET:
			// Only SOLD_GET failures are reported, and baseResult's message is shown as is.
			showShortToast(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title_left = (Button) findViewById(R.id.btn_title_left);
		title_right = (Button) findViewById(R.id.button_title_right);
		tv_account = (TextView) findViewById(R.id.tv_account);
		tv_order = (TextView) findViewById(R.id.tv_order);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_name = (TextView) findViewById(R.id.tv_name);
	}

	@Override
	protected void getExras() {
		// If the extra is absent, id is null and is still put into the request parameters.
		id = getIntent().getStringExtra("id");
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
		// INVISIBLE hides the right title button but keeps its space in the layout.
		title_right.setVisibility(View.INVISIBLE);
	}

	/**
	 * 网络获取单个充值订单
	 */
	private void getOrder() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", getUser_2().getToken());
		params.put("id", id);
		getNetWorker().executeTask(
				new AHSNetTask(AHSHttpInformation.SOLD_GET, params) {
					@Override
					public Object parse(JSONObject jsonObject)
							throws DataParseException {
						return new HemaArrayResult<OrderDetailInfo>(
								jsonObject) {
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
		// This null branch runs from onCreate before any data arrives.
		if (order == null) {
			tv_name.setText(null);
			tv_account.setText(null);
			tv_order.setText(null);
			tv_time.setText(null);
		} else {
			// Each value gets a fixed Chinese label prefix, except the phone number, which is
			// shown bare.
			tv_name.setText("充值：" + order.getName());
			tv_account.setText(order.getPhone());
			tv_order.setText("订单：" + order.getPay_no());
			// An empty registration date leaves the time field as previously set. Otherwise it is
			// converted into "yyyy-MM-dd HH:mm" form after the label.
			if (!isNull(order.getRegdate())) {
				tv_time.setText("时间：" + XtomTimeUtil.TransTime(order.getRegdate(),
						"yyyy-MM-dd HH:mm"));
			}
		}
	}

}
