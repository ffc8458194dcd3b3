/*
 * Lets a logged-in user redeem the item given by the "id" extra as a phone top-up to the number
 * shown on screen. Tapping the number opens an input screen, and its result replaces the number.
 * The charge button calls charge, which posts a SCORE_REMOVE request. A progress dialog covers the
 * request. On success the screen opens the exchange order list and closes; on a server failure it
 * stays open and shows the message in a dialog.
 */
package com.evlevel.mowscreenlock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.AHSNetTask;
import com.evlevel.mowscreenlock.AHSUtil;
import com.evlevel.mowscreenlock.R;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * 兑换手机充值界面
 */
public class OrderChargeActivity extends AHSActivity {

	/**
	 * 顶部栏部分
	 */
	private TextView title;
	private Button title_left; // 返回按钮
	private Button title_right;// 订单按钮

	private Button btn_charge;
	private EditText et_pwd;
	private TextView tv_phone;
	private TextView tv_name;
	
	/**
	 * Both are read from the launching intent in getExras. The id is sent as the item to redeem,
	 * and the name is only displayed.
	 */
	private String id,name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate because findView looks up its views. The next
		// line reads tv_name and name, which are assigned only in findView and getExras, so it
		// relies on the base onCreate having run both.
		setContentView(R.layout.activity_ordercharge);
		super.onCreate(savedInstanceState);
		tv_name.setText("手机充值："+name);
		// The user's username is shown as the default phone number. With no user, the field keeps
		// its layout text and charge refuses to run.
		if(getUser_2()!=null){
			tv_phone.setText(getUser_2().getUsername());
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		
		switch ((AHSHttpInformation) netTask.getHttpInformation()) {
		case SCORE_REMOVE:
			showProgressDialog("正在兑换...");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		
		switch ((AHSHttpInformation) netTask.getHttpInformation()) {
		case SCORE_REMOVE:
			// Closes the dialog that callBeforeDataBack opened for this same request.
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		switch ((AHSHttpInformation) netTask.getHttpInformation()) {
		case SCORE_REMOVE:
			// A toast, as the screen closes at once and would take a dialog with it.
			showShortToast(baseResult.getMsg());
			startActivity(new Intent (mContext,ExchangeOrderActivity.class).putExtra("sync", "0"));
			// Finishing means the user lands on the order list, and going back does not return to
			// this form.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		switch ((AHSHttpInformation) netTask.getHttpInformation()) {
		case SCORE_REMOVE:
			// The screen stays open so the user can correct the password or the number and try
			// again.
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType) {

		super.callBackForGetDataFailed(netTask, failedType);
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title_left = (Button) findViewById(R.id.btn_title_left);
		title_right = (Button) findViewById(R.id.button_title_right);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		btn_charge = (Button) findViewById(R.id.btn_charge);
		tv_name=(TextView) findViewById(R.id.tv_name);

	}

	@Override
	protected void getExras() {
		id=getIntent().getStringExtra("id");
		name=getIntent().getStringExtra("name");
	}

	@Override
	protected void setListener() {
		/*
		 * 顶部栏部分
		 */
		// 设置标题内容
		title.setText(R.string.mine);
		// 返回按钮
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 右侧订单按钮
		title_right.setText(R.string.order);
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, ExchangeOrderActivity.class));
			}
		});
		tv_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 0 matches the case in onActivityResult. The current number is
				// passed along so the input screen can start from it.
				startActivityForResult(new Intent(mContext, ChargePhoneInputActivity.class).putExtra("phone",tv_phone.getText().toString()), 0);
			}
		});
		btn_charge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				charge();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case 0:
			// A cancelled input screen leaves the displayed number unchanged.
			if (resultCode == RESULT_OK) {
				tv_phone.setText(data.getStringExtra("phone"));
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	/**
	 * Stops with a toast at the first failed check, either not logged in or a blank number. The
	 * password is sent as typed, even when empty.
	 */
	private void charge(){
		if(getUser_2()==null){
			showShortToast("请先登录");
			return;
		}
		if(tv_phone.getText().toString().trim().isEmpty()){
			showShortToast("请输入手机号码");
			return;
		}
		HashMap<String,String> params=new HashMap<String,String>();
		params.put("token", getUser_2().getToken());
		params.put("id", id);
		params.put("type", "2");
		params.put("password", et_pwd.getText().toString());
		params.put("phone", tv_phone.getText().toString());
		params.put("IMEI", AHSUtil.getDeviceImei(getApplicationContext()));
		// The parsed HemaBaseResult supplies the message that the success and failure callbacks
		// show.
		getNetWorker().executeTask(new AHSNetTask(AHSHttpInformation.SCORE_REMOVE, params) {
			@Override
			public Object parse(JSONObject jsonObject) throws DataParseException {
				return new HemaBaseResult(jsonObject);
				};
			});
	}
}
