/*
 * Shows the details of one withdrawal order, fetched by the id passed in the launching intent.
 * onCreate clears the four text views through setValue and then starts a SOLD_GET request in
 * getOrder. The request carries the user's token and that id. A successful response stores the
 * first returned OrderDetailInfo in order and fills the views again through setValue. A failed
 * response only shows the server's message as a toast.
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

public class OrderDetailWithDrawActivity extends AHSActivity {
	/**
	 * Read from the intent extra "id" and sent unchanged as the request's "id" parameter;
	 * getStringExtra gives null when the extra is absent.
	 */
	private String id;
	/**
	 * Stays null until a SOLD_GET success delivers a non-empty list; setValue branches on it.
	 */
	private OrderDetailInfo order;

	private TextView title;
	private Button title_left;
	private Button title_right;

	private TextView tv_name;
	private TextView tv_account;
	private TextView tv_order;
	private TextView tv_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_orderdetailwithdraw);
		super.onCreate(savedInstanceState);
		// Running setValue while order is null blanks all four text views until the request
		// answers.
		order = null;
		setValue();
		getOrder();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();

		switch (information) {
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();

		switch (information) {
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();

		switch (information) {
		case SOLD_GET:
			// The cast holds because the parse override in getOrder builds a HemaArrayResult of
			// OrderDetailInfo for SOLD_GET.
			HemaArrayResult<OrderDetailInfo> rlt = (HemaArrayResult<OrderDetailInfo>) baseResult;
			// Only the first object is used; a null or empty list leaves the views as they were.
			if (rlt.getObjects() != null && !rlt.getObjects().isEmpty()) {
				order = rlt.getObjects().get(0);
				setValue();
			}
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
		// INVISIBLE hides the right button but keeps its layout space, unlike GONE.
		title_right.setVisibility(View.INVISIBLE);
	}

	// 获取订单信息
	private void getOrder() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", getUser_2().getToken());
		params.put("id", id);
		getNetWorker().executeTask(
				new AHSNetTask(AHSHttpInformation.SOLD_GET, params) {

					@Override
					public Object parse(JSONObject jo)
							throws DataParseException {
						// The inner parse override defines how a JSONObject becomes an
						// OrderDetailInfo for this result.
						return new HemaArrayResult<OrderDetailInfo>(jo) {

							@Override
							public OrderDetailInfo parse(JSONObject jo)
									throws DataParseException {
								return new OrderDetailInfo(jo);
							}
						};
					}
				});
	}

	private void setValue() {
		if (order == null) {
			tv_name.setText(null);
			tv_account.setText(null);
			tv_order.setText(null);
			tv_time.setText(null);
		} else {
			tv_name.setText("提现：" + order.getName());
			tv_account.setText("账号：" + order.getAlipay());
			tv_order.setText("订单：" + order.getPay_no());
			// When isNull reports no regdate, tv_time is not updated and keeps its earlier text.
			if (!isNull(order.getRegdate()))
				tv_time.setText("时间："
						+ XtomTimeUtil.TransTime(order.getRegdate(),
								"yyyy-MM-dd HH:mm"));
		}
	}

}
