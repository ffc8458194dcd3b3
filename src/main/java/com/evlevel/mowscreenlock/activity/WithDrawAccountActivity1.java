/*
 * Edits one withdrawal account, either Alipay or Tenpay, chosen by the "type" extra ("0" or "1")
 * that getExras reads. setListener pre-fills the text field from the user object returned by
 * getUser_2 and wires the complete button to accountSave. accountSave sends the token and the
 * entered account as an ALIPAY_SAVE or TENPAY_SAVE task. The callbacks branch on the task's
 * AHSHttpInformation: a progress dialog spans the request, success copies the sent value into the
 * user object and closes the screen, and a server failure shows its message in a dialog.
 * setListener reads type, so getExras must have run before it.
 */
package com.evlevel.mowscreenlock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.AHSNetTask;
import com.evlevel.mowscreenlock.R;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

public class WithDrawAccountActivity1 extends AHSActivity {

    private Button title_left;
    private TextView title;
    private Button title_right;

    private EditText et_account;
    private ImageButton imgbtn_clear;
    /**
     * Account kind from the launching intent: "0" means Alipay and "1" means Tenpay. A null or any
     * other value leaves the title unset, and accountSave then starts no request.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_withdrawaccount1);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        AHSHttpInformation information = (AHSHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case ALIPAY_SAVE:
            case TENPAY_SAVE:
                // The dialog opened here for either save task is dismissed by the matching case in
                // callAfterDataBack.
                showProgressDialog("正在保存...");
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
            case ALIPAY_SAVE:
            case TENPAY_SAVE:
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
            case ALIPAY_SAVE:
                showShortToast(baseResult.getMsg());
                // The value is taken from the request parameters, so the stored account is exactly
                // what accountSave sent, untrimmed, even if the field changed while the request
                // was running.
                getUser_2().setAlipay(netTask.getParams().get("alipay"));
                finish();
                break;
            case TENPAY_SAVE:
                showShortToast(baseResult.getMsg());
                getUser_2().setTenpay(netTask.getParams().get("tenpay"));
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
            case ALIPAY_SAVE:
            case TENPAY_SAVE:
                // On failure the screen stays open with the entered text, so the user can correct
                // it and tap complete again.
                showTextDialog(baseResult.getMsg());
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

        et_account = (EditText) findViewById(R.id.et_account);
        imgbtn_clear = (ImageButton) findViewById(R.id.imgbtn_clear);
    }

    @Override
    protected void getExras() {
        // Null if the extra is absent; both setListener and accountSave branch on this value.
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void setListener() {
        if ("0".equals(type)) {
            title.setText("支付宝账号");

            // The field is pre-filled only when isNull rejects the stored account; otherwise it
            // keeps the layout's content.
            if (!isNull(getUser_2().getAlipay())) {
                et_account.setText(getUser_2().getAlipay());
            }
        } else if ("1".equals(type)) {
            title.setText("财付通账号");

            if (!isNull(getUser_2().getTenpay())) {
                et_account.setText(getUser_2().getTenpay());
            }
        }

        title_left.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        // Unlike the chooser screen, the right title button is shown here and acts as the save
        // trigger.
        title_right.setText(R.string.complete);
        title_right.setVisibility(View.VISIBLE);
        title_right.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                accountSave();
            }
        });

        imgbtn_clear.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                et_account.setText("");
            }
        });

        // Moves the cursor to the end of any pre-filled text, so typing appends instead of
        // inserting at the start.
        et_account.setSelection(et_account.length());
    }

    private void accountSave() {
        // Whitespace-only input counts as empty: "  " trims to "", gets a toast and sends nothing.
        // Non-blank input is sent as typed, including any surrounding spaces.
        if (et_account.getText().toString().trim().isEmpty()) {
            showShortToast("请输入账号");
        } else {
            HashMap<String, String> params = new HashMap<>();
            // The user's token goes into every save request, whichever account type is being
            // saved.
            params.put("token", getUser_2().getToken());

            if ("0".equals(type)) {
                params.put("alipay", et_account.getText().toString());
                // The anonymous parse only wraps the reply in HemaBaseResult; its getMsg supplies
                // the text shown on success or failure.
                getNetWorker().executeTask(new AHSNetTask(AHSHttpInformation.ALIPAY_SAVE, params) {
                    @Override
                    public Object parse(JSONObject json) throws DataParseException {
                        return new HemaBaseResult(json);
                    }
                });
            } else if ("1".equals(type)) {
                params.put("tenpay", et_account.getText().toString());
                getNetWorker().executeTask(new AHSNetTask(AHSHttpInformation.TENPAY_SAVE, params) {
                    @Override
                    public Object parse(JSONObject json) throws DataParseException {
                        return new HemaBaseResult(json);
                    }
                });
            }
        }
    }
}
