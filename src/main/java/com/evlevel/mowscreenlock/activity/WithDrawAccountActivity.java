/*
 * Lets the user choose which withdrawal account to edit. Tapping the Alipay row or the Tenpay row
 * opens WithDrawAccountActivity1 with a "type" extra of "0" or "1". This screen starts no network
 * tasks, so its data callbacks are left empty. setListener configures the fields that findView
 * fills, so those lookups must already have run when it is called.
 */
package com.evlevel.mowscreenlock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.R;

public class WithDrawAccountActivity extends AHSActivity {

    private Button title_left;
    private TextView title;
    private Button title_right;

    /**
     * These two rows are the only choices here; each passes its own account kind on as the "type"
     * extra.
     */
    private TextView tv_alipay;
    private TextView tv_tenpay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_withdrawaccount);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {

    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {

    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {

    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {

    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask,
                                            int failedType) {

    }

    @Override
    protected void findView() {
        title = (TextView) findViewById(R.id.text_title);
        title_left = (Button) findViewById(R.id.btn_title_left);
        title_right = (Button) findViewById(R.id.button_title_right);
        tv_alipay = (TextView) findViewById(R.id.tv_alipay);
        tv_tenpay = (TextView) findViewById(R.id.tv_tenpay);
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void setListener() {
        title.setText(R.string.account);

        title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The right title button has no job on this screen; INVISIBLE hides it but keeps its space
        // in the layout, so the title text does not shift.
        title_right.setVisibility(View.INVISIBLE);

        tv_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "0" makes WithDrawAccountActivity1 load and save the Alipay account. This
                // activity is not finished, so pressing back there returns here.
                startActivity(new Intent(mContext, WithDrawAccountActivity1.class).putExtra("type", "0"));
            }
        });

        tv_tenpay.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Type "1" selects the Tenpay path in WithDrawAccountActivity1; any other value
                // would leave that screen untitled and unable to save.
                startActivity(new Intent(mContext, WithDrawAccountActivity1.class).putExtra("type", "1"));
            }
        });
    }
}
