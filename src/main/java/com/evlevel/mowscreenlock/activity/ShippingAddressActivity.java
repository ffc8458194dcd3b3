/*
 * Lists the signed-in user's shipping addresses in three fixed rows and opens
 * ShippingAddressSetActivity for a row when it is tapped. Each onResume sends an ADDRESS_GET
 * request with the user's token and id. While it runs a progress dialog shows; on failure the
 * server message is toasted; on a non-empty result the rows are filled. A filled row carries its
 * id, name, phone and joined address as view tags, which its click handler copies into the intent
 * extras. Without a user the screen opens LoginActivity instead, and the fetch runs again on
 * return.
 */
package com.evlevel.mowscreenlock.activity;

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
import com.evlevel.mowscreenlock.AHSNetTask;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.model.ShippingAddressInfo;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import xtom.frame.util.XtomToastUtil;

/*
 * 收货地址
 */
public class ShippingAddressActivity extends AHSActivity {

	private Button title_left;
	private Button title_right;
	private TextView title;
	private TextView tv_address1;
	private TextView tv_address2;
	private TextView tv_address3;
	/**
	 * Holds the latest non-empty address list; it is set only in the success callback and read by
	 * showAddresses.
	 */
	private List<ShippingAddressInfo> addrList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shipingpingaddress);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ADDRESS_GET:
			if (baseResult.isSuccess()) {
				// The cast holds because the task's parse in getAddress builds this
				// HemaArrayResult of ShippingAddressInfo.
				HemaArrayResult<ShippingAddressInfo> rlt = (HemaArrayResult<ShippingAddressInfo>) baseResult;
				// A null or empty list is skipped, so the rows keep whatever they showed before.
				if (rlt.getObjects() != null) {
					if (rlt.getObjects().size() != 0) {
						addrList = rlt.getObjects();
						showAddresses();
					}
				}
			} else {
				XtomToastUtil.showShortToast(mContext, baseResult.getMsg());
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
		case ADDRESS_GET:
			XtomToastUtil.showShortToast(mContext, baseResult.getMsg());
			break;
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ADDRESS_GET:
			showProgressDialog("");
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ADDRESS_GET:
			cancelProgressDialog();
			break;
		}
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title_left = (Button) findViewById(R.id.btn_title_left);
		title_right = (Button) findViewById(R.id.button_title_right);
		tv_address3 = (TextView) findViewById(R.id.tv_address3);
		tv_address1 = (TextView) findViewById(R.id.tv_address1);
		tv_address2 = (TextView) findViewById(R.id.tv_address2);
	}

	@Override
	protected void onResume() {
		// Fetching on every resume refreshes the rows after returning from the edit or login
		// screens.
		getAddress();
		super.onResume();
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		title.setText(R.string.receiveadress);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_right.setVisibility(View.INVISIBLE);
		tv_address1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first row passes type "1" and the other two pass "0". Type is put twice with
				// the same value, so the later put changes nothing. A row that no address filled
				// has no tags, so it sends id "0" and null name, phone and addr.
				startActivity(new Intent(mContext,
						ShippingAddressSetActivity.class)
						.putExtra("type", "1")
						.putExtra("id", v.getTag() == null ? "0" : (String) v
								.getTag()).putExtra("type", "1")
						.putExtra("name", (String) v.getTag(R.id.TAG1))
						.putExtra("phone", (String) v.getTag(R.id.TAG2))
						.putExtra("addr", (String) v.getTag(R.id.TAG3)));
			}
		});
		tv_address2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext,
						ShippingAddressSetActivity.class)
						.putExtra("type", "0")
						.putExtra("id", v.getTag() == null ? "0" : (String) v
								.getTag()).putExtra("type", "0")
						.putExtra("name", (String) v.getTag(R.id.TAG1))
						.putExtra("phone", (String) v.getTag(R.id.TAG2))
						.putExtra("addr", (String) v.getTag(R.id.TAG3)));
			}
		});
		tv_address3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext,
						ShippingAddressSetActivity.class)
						.putExtra("type", "0")
						.putExtra("id", v.getTag() == null ? "0" : (String) v
								.getTag()).putExtra("type", "0")
						.putExtra("name", (String) v.getTag(R.id.TAG1))
						.putExtra("phone", (String) v.getTag(R.id.TAG2))
						.putExtra("addr", (String) v.getTag(R.id.TAG3)));

			}
		});
	}

	/**
	 * Each fetched address fills one row, its text and the tags that the row's click hands on;
	 * the rows beyond the list keep their label.
	 */
	private void showAddresses() {
		TextView[] rows = { tv_address1, tv_address2, tv_address3 };
		// The loop stops at the shorter of the three rows and the list: five addresses fill three
		// rows, and two addresses fill the first two.
		for (int i = 0; i < rows.length && i < addrList.size(); i++) {
			ShippingAddressInfo info = addrList.get(i);
			// The parts are joined without separators, and this same string is what the row's
			// click later passes as addr.
			String addr = info.getProvince() + info.getCity() + info.getCounty() + info.getAddress();
			rows[i].setText(info.getName() + " " + info.getPhone() + "\n" + addr);
			rows[i].setTag(info.getId());
			rows[i].setTag(R.id.TAG1, info.getName());
			rows[i].setTag(R.id.TAG2, info.getPhone());
			rows[i].setTag(R.id.TAG3, addr);
		}
	}

	private void getAddress() {
		// The user is checked for null before its token and id are read; with no user, no request
		// is sent.
		if (getUser_2() == null) {
			XtomToastUtil.showShortToast(mContext, R.string.needlogin);
			Intent it = new Intent(this, LoginActivity.class);
			startActivity(it);
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("token", getUser_2().getToken());
			params.put("id", getUser_2().getId());

			// The outer parse wraps the response in a HemaArrayResult whose own parse maps a JSON
			// object to one ShippingAddressInfo, giving the typed list that the success callback
			// reads.
			getNetWorker().executeTask(
					new AHSNetTask(AHSHttpInformation.ADDRESS_GET, params) {

						@Override
						public Object parse(JSONObject jsonObject)
								throws DataParseException {
							return new HemaArrayResult<ShippingAddressInfo>(
									jsonObject) {

								@Override
								public ShippingAddressInfo parse(
										JSONObject jsonObject)
										throws DataParseException {
									return new ShippingAddressInfo(jsonObject);
								}
							};
						}

					});

		}

	}
}
