/*
 * Lets a logged-in user exchange coins for a payout to an Alipay or Tenpay account. The intent's
 * name extra picks the account kind. getExras turns it into type "0" or "1", setData labels the
 * screen from it, and onResume fills the account field from the user's stored account of that
 * kind. The withdraw button checks the inputs and sends a SCORE_REMOVE request. The callbacks then
 * show and hide a progress dialog, toast the server message, and on success open the exchange
 * order list and close this screen.
 */
package com.evlevel.mowscreenlock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class OrderWithdrawActivity extends AHSActivity {

    private LinearLayout layout_account;
    private Button title_left;
    private Button title_right;

    private TextView title;
    private Button btn_withdraw;
    private EditText et_pwd;
    private TextView tv_account;
    /**
     * id comes from the intent and is sent unchanged as the request's id. type is "0" when name
     * contains 支付宝, otherwise "1", which includes a null name.
     */
    private String id, name, type;
    private TextView tv_name;
    private TextView tv_account_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_orderwithdraw);
        super.onCreate(savedInstanceState);
        // setData reads both name and tv_name, so getExras and findView must already have filled
        // them when it runs.
        setData();
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case SCORE_REMOVE:
                // Only SCORE_REMOVE shows a progress dialog, and callAfterDataBack closes it for
                // the same task.
                showProgressDialog("正在兑换...");
                break;

            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case SCORE_REMOVE:
                cancelProgressDialog();
                break;

            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case SCORE_REMOVE:
                showShortToast(baseResult.getMsg());
                // A successful exchange opens the order list with sync "0", and finish takes this
                // form off the back stack.
                startActivity(new Intent(mContext, ExchangeOrderActivity.class).putExtra("sync", "0"));
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case SCORE_REMOVE:
                showShortToast(baseResult.getMsg());
                break;

            default:
                break;
        }
    }

    /**
     * Left empty, so a failure to get data shows no message from this screen.
     */
    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

    }

    @Override
    protected void findView() {
        title = (TextView) findViewById(R.id.text_title);
        title_left = (Button) findViewById(R.id.btn_title_left);
        title_right = (Button) findViewById(R.id.button_title_right);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_account_type = (TextView) findViewById(R.id.tv_account_type);
        tv_account = (TextView) findViewById(R.id.tv_account);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        btn_withdraw = (Button) findViewById(R.id.btn_withdraw);
        layout_account = (LinearLayout) findViewById(R.id.layout_account);
    }

    @Override
    protected void getExras() {
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        // For example, name "支付宝账户A" gives type "0", while null or any name without 支付宝 gives "1".
        if (name != null && name.contains("支付宝"))
            type = "0";
        else
            type = "1";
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
        title_right.setText(R.string.order);
        title_right.setVisibility(View.VISIBLE);
        title_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, ExchangeOrderActivity.class));
            }
        });
        layout_account.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes type so the account screen edits the matching kind of account; onResume
                // reloads tv_account on return.
                startActivity(new Intent(mContext, WithDrawAccountActivity1.class).putExtra("type", type));
            }
        });
        btn_withdraw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                withDraw();
            }
        });
    }

    private void setData() {
        // A null name takes the else branch, and string concatenation then shows "财付通提现：null".
        if (name != null && name.contains("支付宝")) {
            tv_name.setText("支付宝提现：" + name);
            tv_account_type.setText("支付宝账户");
        } else {
            tv_name.setText("财付通提现：" + name);
            tv_account_type.setText("财付通账户");
        }
    }

    private void withDraw() {
        // Checks run in order: login, then password, then account. The first check that fails
        // shows a toast and returns before any request is built.
        if (getUser_2() == null) {
            showShortToast("请先登录");
            return;
        } else if (et_pwd.getText().toString().trim().isEmpty()) {
            showShortToast("请输入金币兑换密码");
            return;
        } else if (tv_account.getText().toString().trim().isEmpty()) {
            showShortToast("请输入提现账号");
            return;
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("token", getUser_2().getToken());
            params.put("id", id);
            params.put("type", 1 + "");
            // The emptiness check trims, but the password is sent exactly as typed, surrounding
            // spaces included.
            params.put("password", et_pwd.getText().toString());
            params.put("alipay", tv_account.getText().toString());
            // The device IMEI from AHSUtil goes along with the token and the form fields.
            params.put("IMEI", AHSUtil.getDeviceImei(getApplicationContext()));
            getNetWorker().executeTask(
                    new AHSNetTask(AHSHttpInformation.SCORE_REMOVE,
                            params) {

                        @Override
                        public Object parse(JSONObject json)
                                throws DataParseException {
                            // The reply is parsed into HemaBaseResult, whose message both server
                            // callbacks show as a toast.
                            return new HemaBaseResult(json);
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so an account edited elsewhere shows up here.
        // Without a user it only toasts and leaves the field as it was.
        if (getUser_2() == null) {
            showShortToast("请先登录");
            return;
        } else {
            // Type "0" shows the user's Alipay account, and any other value shows the Tenpay
            // account.
            if ("0".equals(type)) {
                tv_account.setText(getUser_2().getAlipay());
            } else {
                tv_account.setText(getUser_2().getTenpay());
            }
        }
    }
}
