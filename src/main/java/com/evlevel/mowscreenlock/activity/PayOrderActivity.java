/*
 * Confirms payment of an order: it takes the total fee and the purchase number list from the
 * launching intent, shows the fee and the user's account balance, and sends a payment request for
 * whichever of the three methods is checked. Network callbacks show a progress dialog while a
 * request runs, then act on the reply. An Alipay reply starts the Alipay SDK on a background
 * thread whose result returns through AlipayHandler. A UnionPay reply launches the UnionPay
 * payment activity, whose result arrives in onActivityResult. A balance payment ends with a
 * success dialog, or offers a recharge when the balance is too low.
 */
package com.evlevel.mowscreenlock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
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

/**
 * 确认支付
 */
public class PayOrderActivity extends AHSActivity{

	private ImageButton titleLeft;
	private TextView titleText;
	private Button titleRight;
	
	private Button button;

	private CheckBox alipayBox;
	private CheckBox unionpayBox;
	private CheckBox balancepayBox;
	
	private View alipayView;
	private View unionpayView;
	private View balancepayView;
	
	private TextView feeTextView;
	private TextView balanceTextView;
	
	private String total_fee;
	private String buyno_list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view lookups made while the base class
		// creates the activity already find this layout's views.
		setContentView(R.layout.activity_payorder);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ALIPAY: {
			showProgressDialog("请稍后");
			break;
		}
		case UNIONPAY: {
			showProgressDialog("请稍后");
			break;
		}
		case CLIENT_ACCOUNTPAY: {
			showProgressDialog("请稍后");
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ALIPAY: {
			cancelProgressDialog();
			break;
		}
		case UNIONPAY: {
			cancelProgressDialog();
			break;
		}
		case CLIENT_ACCOUNTPAY: {
			cancelProgressDialog();
			break;
		}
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
		case ALIPAY: {
			HemaArrayResult<AlipayTrade> aResult = (HemaArrayResult<AlipayTrade>) baseResult;
			// Only the first object of the array result is used; it carries the signed order
			// string passed to the Alipay SDK.
			AlipayTrade trade = aResult.getObjects().get(0);

			final String orderInfo = trade.getAlipaysign();// 获得orderInfo

			// The SDK's pay call is run on its own thread, and its result is posted back through
			// the handler this thread creates.
			AlipayThread ali = new AlipayThread(orderInfo);
			ali.start();
			break;
		}
		case UNIONPAY: {

			final Class<?> payActivityClass = PayActivity.class;// 用於交易成功時在程式內自行接收結果

			HemaArrayResult<UnionTrade> uResult = (HemaArrayResult<UnionTrade>) baseResult;
			UnionTrade uTrade = uResult.getObjects().get(0);
			// The tn number from the first returned trade is what the UnionPay payment activity
			// needs to start the transaction.
			final String uInfo = uTrade.getTn();// 获得正式环境下的tn号
			
			UPPayAssistEx.startPayByJAR(PayOrderActivity.this, payActivityClass, null, null, uInfo,"01");
			break;
		}
		case CLIENT_ACCOUNTPAY: {
			//提示成功dialog
			showTextDialog("恭喜\n购买成功");
			//1.5秒后退出
			button.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					PayOrderActivity.this.finish();
				}
			}, 1500);
			// The button's post queue only serves as a timer here: the success dialog stays
			// visible for 1500 ms, then the activity closes.
			break;
		}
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
		case ALIPAY: {
			showTextDialog(baseResult.getMsg());
			break;
		}
		case UNIONPAY: {
			showTextDialog(baseResult.getMsg());
			break;
		}
		case CLIENT_ACCOUNTPAY: {
			//判断余额不足
			if(107==baseResult.getError_code()){
				HemaButtonDialog dialog = new HemaButtonDialog(this);
				dialog.setText("抱歉余额不足\n去充值？");
				dialog.setLeftButtonText("取消");
				dialog.setRightButtonText("充值");
				dialog.setButtonListener(new ButtonListener());
				dialog.show();
				break;
			}
			showTextDialog(baseResult.getMsg());
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
		.getHttpInformation();
		switch (information) {
		case ALIPAY: {
			showTextDialog("支付失败");
			break;
		}
		case UNIONPAY: {
			showTextDialog("支付失败");
			break;
		}
		case CLIENT_ACCOUNTPAY: {
			showTextDialog("余额支付失败");
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		
		feeTextView = (TextView) findViewById(R.id.total_fee);

		alipayView = findViewById(R.id.alipay);
		alipayBox = (CheckBox) alipayView.findViewById(R.id.checkbox);
		
		unionpayView = findViewById(R.id.unionpay);
		unionpayBox = (CheckBox) unionpayView.findViewById(R.id.checkbox);
		
		balancepayView = findViewById(R.id.balancepay);
		balancepayBox = (CheckBox) balancepayView.findViewById(R.id.checkbox);
		balanceTextView = (TextView) balancepayView.findViewById(R.id.balance);
		
		button = (Button) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
		// Both extras are kept as strings: total_fee is shown with a currency sign, and both
		// values are passed unchanged to every payment request.
		total_fee = mIntent.getStringExtra("total_fee");
		buyno_list = mIntent.getStringExtra("buyno_list");
	}
	
	/**
	 * The checkboxes are read in a fixed order, Alipay, UnionPay, balance, and only the first
	 * checked one sends a request; if none is checked, the button does nothing.
	 */
	private void toPay(){
		User user = getApplicationContext().getUser_2();
		String token = user.getToken();
		if(alipayBox.isChecked()){
			getNetWorker().alipay(token, "1", total_fee, buyno_list);
		}else if(unionpayBox.isChecked()){
			getNetWorker().unionpay(token, "1", total_fee, buyno_list);
		}else if(balancepayBox.isChecked()){
			getNetWorker().clientAccountpay(token, "1", total_fee, buyno_list);
		}
	}

	@Override
	protected void setListener() {

		titleText.setText("确认订单");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PayOrderActivity.this.finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		
		feeTextView.setText("￥"+total_fee);
		
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toPay();
			}
		});
		
		alipayView.setOnClickListener(new PayTypeListener());
		unionpayView.setOnClickListener(new PayTypeListener());
		balancepayView.setOnClickListener(new PayTypeListener());
		
		// The balance comes from the user held by the application and is read once here, so it is
		// not refreshed after a recharge while this screen stays open.
		User user = getApplicationContext().getUser_2();
		String balance = user.getFeeaccount();
		balanceTextView.setText("余额 ￥"+balance);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A null result intent is ignored, so no dialog is shown.
		if (data == null) {
			return;
		}

		// for uppay
		String str = data.getExtras().getString("pay_result");
		// Only the three values success, fail and cancel are handled; any other pay_result value
		// shows nothing.
		if (str.equalsIgnoreCase("success")) {// 成功
			//提示成功dialog
			showTextDialog("恭喜\n购买成功");
			//1.5秒后退出
			button.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					PayOrderActivity.this.finish();
				}
			}, 1500);
		} else {
			String msg="";
			if (str.equalsIgnoreCase("fail")) {// 失败
				msg = "支付失败！";
				showTextDialog(msg);
			} else if (str.equalsIgnoreCase("cancel")) {// 取消
				msg = "您取消了支付";
				showTextDialog(msg);
			}
		}
	}
	
	/**
	 * Shared by the three payment rows: clicking a row checks its own box and clears the other
	 * two, so at most one method is selected through the rows.
	 */
	private class PayTypeListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.alipay:{
				alipayBox.setChecked(true);
				unionpayBox.setChecked(false);
				balancepayBox.setChecked(false);
				log_i("支付宝");
				break;
			}
			case R.id.unionpay:{
				alipayBox.setChecked(false);
				unionpayBox.setChecked(true);
				balancepayBox.setChecked(false);
				log_i("银联");
				break;
			}
			case R.id.balancepay:{
				alipayBox.setChecked(false);
				unionpayBox.setChecked(false);
				balancepayBox.setChecked(true);
				log_i("余额");
				break;
			}
			default:
				break;
			}
		}
		
	}
	/**
	 * Handles the insufficient balance dialog: the left button only closes it, and the right
	 * button closes it and opens the recharge activity.
	 */
	private class ButtonListener implements HemaButtonDialog.OnButtonListener{

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			log_i("去充值");
			startActivity(new Intent(mContext, ReChargeActivity.class));
		}
		
	}
	/**
	 * Static, so the handler holds the activity only through its explicit field. The no-argument
	 * Handler constructor binds it to the looper of the thread that creates AlipayThread, so
	 * handleMessage does not run on the payment thread.
	 */
	static class AlipayHandler extends Handler{
		PayOrderActivity activity;
		
		public AlipayHandler(PayOrderActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void handleMessage(Message msg) {
			Result result = new Result((String) msg.obj);
			// 支付结果处理
			int staus = result.getResultStatus();
			switch (staus) {
				// Status 9000 is handled as a completed payment; any other status shows the result
				// text from the parsed reply.
				case 9000:{
					activity.showTextDialog("恭喜\n购买成功");
					//1.5秒后退出
					postDelayed(new Runnable() {
						
						@Override
						public void run() {
							activity.finish();
						}
					}, 1500);
					break;
				}
			default:{
				activity.showTextDialog(result.getResult());
				break;
			}
			}
			
		}
	}
	/**
	 * The handler is created in the constructor, which runs on the calling thread, and not in run,
	 * which executes on the new thread.
	 */
	private class AlipayThread extends Thread{
		String orderInfo;
		AlipayHandler alipayHandler;
		
		public AlipayThread(String orderInfo){
			this.orderInfo = orderInfo;
			alipayHandler = new AlipayHandler(PayOrderActivity.this);
		}
		@Override
		public void run() {
			// 构造AliPay 对象
			AliPay alipay = new AliPay(PayOrderActivity.this, alipayHandler);
			// 调用支付接口，获取支付结果
			String result = alipay.pay(orderInfo);
			
			log_i("result = "+result);
			
			// The raw result string travels as msg.obj and is parsed into a Result by
			// AlipayHandler.
			Message msg = new Message();
			msg.obj = result;
			alipayHandler.sendMessage(msg);
		}
		
	}

}
