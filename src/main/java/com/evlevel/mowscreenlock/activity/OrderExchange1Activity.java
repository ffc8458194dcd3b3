/*
 * Coin-exchange order screen: it shows an item's name and unit coin price taken from the launching
 * intent, lets the user pick a quantity, shows the total coin cost next to the user's balance, and
 * submits the exchange to the server. The shipping address is read from the application context on
 * each resume and requested from the server only when nothing is cached there; a fetched address
 * is written back to that cache. The exchange button checks address, password and balance locally
 * before commitOrder sends the SCORE_REMOVE request. The SCORE_REMOVE callbacks show and hide a
 * progress dialog, and on success open the order list and close this screen.
 */
package com.evlevel.mowscreenlock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.AHSNetTask;
import com.evlevel.mowscreenlock.AHSUtil;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.model.ShippingAddressInfo;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * 金币兑换订单
 */
public class OrderExchange1Activity extends AHSActivity {
	// widgets
	private TextView title;
	private Button title_left, title_right;
	private TextView tv_name, tv_address, tv_score, tv_count, tv_needscore,
			tv_scoreleft;
	private Button btn_sub, btn_add;
	private EditText et_pwd;
	private Button btn_exchange;
	private ShippingAddressInfo address;
	private String id, name, score;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_orderexchange1);
		// initValue reads the widgets and the name and score fields, so it only works once
		// findView and getExras have filled them.
		super.onCreate(savedInstanceState);
		initValue();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here means that an address edited in ShippingAddressSetActivity, opened by
		// tapping the address label, is shown when the user comes back.
		getAddress();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case SCORE_REMOVE:
			showProgressDialog("正在提交订单...");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case SCORE_REMOVE:
			cancelProgressDialog();
			break;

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
		case ADDRESS_GET:
			HemaArrayResult<ShippingAddressInfo> rlt = (HemaArrayResult<ShippingAddressInfo>) baseResult;
			// Only the first returned address is used. A null or empty list leaves address null
			// and the label unchanged, so the exchange button keeps asking for an address.
			if (rlt.getObjects() != null && !rlt.getObjects().isEmpty()) {
				address = rlt.getObjects().get(0);
				// Caching the address lets later resumes show it without another request.
				getApplicationContext().setAddress(address);
				tv_address.setText("收货地址："+address.getProvince()
						+address.getCity()+address.getCounty()
						+address.getAddress());
			}
			break;
		case SCORE_REMOVE:
			showShortToast(baseResult.getMsg());
			// Finishing after opening the order list keeps the Back button from returning to a
			// form that was already submitted.
			startActivity(new Intent(mContext,ExchangeOrderActivity.class).putExtra("sync", "0"));
			finish();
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
		// On failure only the server message is shown, and the form stays as it is so the user can
		// correct the password and retry.
		case SCORE_REMOVE:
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
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_score = (TextView) findViewById(R.id.tv_score);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_needscore = (TextView) findViewById(R.id.tv_needscore);
		tv_scoreleft = (TextView) findViewById(R.id.tv_scoreleft);
		btn_sub = (Button) findViewById(R.id.btn_sub);
		btn_add = (Button) findViewById(R.id.btn_add);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		btn_exchange = (Button) findViewById(R.id.btn_exchange);
	}

	@Override
	protected void getExras() {
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		score = getIntent().getStringExtra("score");
	}

	@Override
	protected void setListener() {
		title.setText(R.string.orderdetail);
		title_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_right.setText(R.string.order);
		title_right.setVisibility(View.INVISIBLE);
		btn_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Changing the count text fires the TextWatcher below, which recomputes the total.
				// For example, 2 becomes 3.
				int count = Integer.parseInt(tv_count.getText().toString()) + 1;
				tv_count.setText(count + "");
			}
		});
		btn_sub.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int count = Integer.parseInt(tv_count.getText().toString()) - 1;
				// The count never drops below 1: at 1 the new value would be 0, so the text is
				// left unchanged.
				if (count > 0) {
					tv_count.setText(count + "");
				}
			}
		});
		tv_count.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The total is the quantity times the unit price from the intent, with the
				// quantity clamped to at least 1. For example, 3 × "20" gives 60.0, which
				// AHSUtil.endZeroRemove formats for display.
				int number = Integer.parseInt(s.toString());
				if (number <= 0) {
					number = 1;
				}
				tv_needscore.setText(AHSUtil.endZeroRemove(number
						* Double.parseDouble(score) + ""));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		btn_exchange.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both a non-empty address label and a loaded address object are required, since
				// commitOrder reads the consignee, phone and address fields from address.
				if (!tv_address.getText().toString().isEmpty()&&address!=null) {
					if (et_pwd.getText().toString().isEmpty()) {
						showShortToast("请填写金币兑换密码");
					} else {
						// Balance and total are parsed back from the displayed texts. For example,
						// a balance of 50 against a total of 60 shows the shortage toast and sends
						// nothing. The password itself is checked only by the server.
						double scoreTotal = Double.parseDouble(tv_scoreleft
								.getText().toString());
						double scoreNeed = Double.parseDouble(tv_needscore
								.getText().toString());
						if (scoreTotal < scoreNeed) {
							showShortToast("金币不足");
						} else {
							commitOrder();
						}
					}
				} else {
					showShortToast("请填写收货地址");
				}
			}
		});
		tv_address.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext,
						ShippingAddressSetActivity.class));
			}
		});

	}

	/**
	 * 提交订单
	 */
	private void commitOrder() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The address is sent as province, city, county and street joined without separators, the
		// same string as the label without its prefix. The quantity is sent as the count text.
		params.put("token", getUser_2().getToken());
		params.put("id", id);
		params.put("password", et_pwd.getText().toString());
		params.put("consignee", address.getName());
		params.put("phone", address.getPhone());
		params.put("address", address.getProvince()+address.getCity()
				+address.getCounty()+address.getAddress());
		params.put("num", tv_count.getText().toString());
		params.put("clientid", getUser_2().getId());
		params.put("IMEI",AHSUtil.getDeviceImei(getApplicationContext()));
		getNetWorker().executeTask(
				new AHSNetTask(AHSHttpInformation.SCORE_REMOVE, params) {

					@Override
					public Object parse(JSONObject jsonObject)
							throws DataParseException {
						// Only the message and the success or failure of the response are used, so
						// a plain HemaBaseResult is enough.
						return new HemaBaseResult(jsonObject);
					}
				});
	}

	/**
	 * 获取地址
	 */
	private void getAddress() {
		address = getApplicationContext().getAddress();
		if (address == null) {
			getShippingAddress();
		} else {
			tv_address.setText("收货地址："+address.getProvince()
					+address.getCity()+address.getCounty()
					+address.getAddress());
		}
	}

	/**
	 * 初始化界面
	 */
	private void initValue() {
		tv_name.setText("移动专区：" + name);
		tv_score.setText(score);
		// The total starts at one unit's price, which matches the initial count of 1.
		tv_needscore.setText(score);
		tv_scoreleft.setText(getUser_2().getScore());
		tv_count.setText("1");
	}

}
