/*
 * Lets the user top up a balance by entering an amount and choosing Alipay or UnionPay. charge
 * checks the amount and sends a request through the net worker, and the callbacks show and hide a
 * wait dialog around it. On success the reply either goes to a background Alipay thread or starts
 * UnionPay's pay activity. The Alipay result comes back through AlipayHandler, and the UnionPay
 * result comes back through onActivityResult. The total_fee field is shared between charge and the
 * two request methods, so charge must set it before either one runs.
 */
package com.evlevel.mowscreenlock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.alipay.Result;
import com.evlevel.mowscreenlock.model.AlipayTrade;
import com.evlevel.mowscreenlock.model.UnionTrade;
import com.evlevel.mowscreenlock.model.User;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public class ReChargeActivity extends AHSActivity {

	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;

	private EditText editText;
	private CheckBox alipayBox, unionpayBox;
	private View alipayView, unionpayView;
	private Button button;

	private String total_fee;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_recharge);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ALIPAY:
			showProgressDialog("请稍后");
			break;
		case UNIONPAY:
			showProgressDialog("请稍后");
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
		case ALIPAY:
			cancelProgressDialog();
			break;
		case UNIONPAY:
			cancelProgressDialog();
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
		case ALIPAY:
			@SuppressWarnings("unchecked")
			HemaArrayResult<AlipayTrade> aResult = (HemaArrayResult<AlipayTrade>) baseResult;
			// Only the first trade in the result is read, and its signed order string is the whole
			// input to the Alipay pay call.
			AlipayTrade trade = aResult.getObjects().get(0);
			String orderInfo = trade.getAlipaysign();
			// AliPay.pay returns its result string directly rather than through a callback, so it
			// runs off this thread and the outcome is posted back through AlipayHandler.
			new AlipayThread(orderInfo).start();
			break;
		case UNIONPAY:
			Class<PayActivity> c = PayActivity.class;
			@SuppressWarnings("unchecked")
			HemaArrayResult<UnionTrade> uResult = (HemaArrayResult<UnionTrade>) baseResult;
			UnionTrade uTrade = uResult.getObjects().get(0);
			String uInfo = uTrade.getTn();
			// The transaction number from the server starts the UnionPay activity, and its outcome
			// returns in onActivityResult under the "pay_result" extra.
			UPPayAssistEx.startPayByJAR(ReChargeActivity.this, c, null, null,
					uInfo, "01");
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
		case ALIPAY:
			// A failure reported by the server shows the server's own message.
			showTextDialog(baseResult.getMsg());
			break;
		case UNIONPAY:
			showTextDialog(baseResult.getMsg());
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// A failure to get data at all shows a generic recharge-failed text, and failedType is not
		// used.
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ALIPAY:
			showTextDialog("充值失败");
			break;
		case UNIONPAY:
			showTextDialog("充值失败");
			break;

		default:
			break;
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		editText = (EditText) findViewById(R.id.edittext);
		alipayView = findViewById(R.id.alipay);
		// Both payment rows hold a view with the same checkbox id, so each box is looked up inside
		// its own row rather than in the whole layout.
		alipayBox = (CheckBox) alipayView.findViewById(R.id.checkbox);
		unionpayView = findViewById(R.id.unionpay);
		unionpayBox = (CheckBox) unionpayView.findViewById(R.id.checkbox);
		button = (Button) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		titleText.setText("余额充值");
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				charge();
			}
		});
		// Both rows share one listener class that dispatches on the clicked view's id.
		alipayView.setOnClickListener(new PayTypeListener());
		unionpayView.setOnClickListener(new PayTypeListener());
	}

	private void charge() {
		total_fee = editText.getText().toString();
		if (isNull(total_fee)) {
			showTextDialog("请输入充值金额");
		} else {
			try {
				// The amount is parsed only to check it; the original text is what gets sent. For
				// example, "05" passes and is sent as "05", "12.5" fails to parse and is rejected,
				// and "0" or "-3" is rejected as not above zero.
				int i = Integer.parseInt(total_fee);
				if (i <= 0) {
					showTextDialog("请输入大于零的数字");
					return;
				}
			} catch (Exception e) {
				showTextDialog("请输入正确的数字");
				return;

			}
			// UnionPay is used whenever the Alipay box is unchecked, including when neither box is
			// checked.
			if (alipayBox.isChecked()) {
				alipayTrade();
			} else {
				uppayTrade();
			}
		}
	}

	// 银联交易获取tn
	private void uppayTrade() {
		User user = getApplicationContext().getUser_2();
		// The logged-in user's token authorises the request, and the reply arrives in the server
		// callbacks under UNIONPAY.
		String token = user.getToken();
		getNetWorker().unionpay(token, "1", total_fee, "无");
	}

	// 支付宝交易获取支付信息
	private void alipayTrade() {
		User user = getApplicationContext().getUser_2();
		String token = user.getToken();
		getNetWorker().alipay(token, "1", total_fee, "无");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, so any result that carries data is read as a payment result.
		// A pay_result other than the three known values leaves msg empty, and the dialog then
		// shows empty text.
		if (data != null) {
			String msg = "";
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				msg = "支付成功！";
			} else if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			} else if (str.equalsIgnoreCase("cancel")) {
				msg = "您取消了支付";
			}
			showTextDialog(msg);
		}
	}

	private class PayTypeListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Selecting one row unchecks the other, so at most one payment box stays checked
			// through these clicks.
			switch (v.getId()) {
			case R.id.alipay:
				alipayBox.setChecked(true);
				unionpayBox.setChecked(false);
				log_i("支付宝");
				break;
			case R.id.unionpay:
				alipayBox.setChecked(false);
				unionpayBox.setChecked(true);
				log_i("银联");
				break;

			default:
				break;
			}
		}

	}

	private class AlipayThread extends Thread {
		String orderInfo;
		AlipayHandler alipayHandler;

		public AlipayThread(String orderInfo) {
			this.orderInfo = orderInfo;
			// The handler is built in the constructor, on the calling thread, so the posted result
			// is handled on that thread's looper and not on the worker thread.
			alipayHandler = new AlipayHandler(ReChargeActivity.this);
		}

		@Override
		public void run() {
			AliPay alipay = new AliPay(ReChargeActivity.this, alipayHandler);
			String result = alipay.pay(orderInfo);
			log_i("result = " + result);
			// The same handler was also passed to AliPay; the final result string is wrapped in a
			// message so the dialog is shown from the handler's thread.
			Message msg = new Message();
			msg.obj = result;
			alipayHandler.sendMessage(msg);
		}
	}

	private static class AlipayHandler extends Handler {
		ReChargeActivity activity;

		public AlipayHandler(ReChargeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Result parses the raw Alipay string, and only its result text is shown to the user.
			Result result = new Result((String) msg.obj);
			activity.showTextDialog(result.getResult());
		}
	}
}
