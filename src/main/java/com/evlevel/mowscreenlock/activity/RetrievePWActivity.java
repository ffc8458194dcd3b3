/*
 * Lets a user set a new password for an account whose username arrives in the launching intent,
 * then sends it to the server and returns to login on success. Two password fields share one text
 * watcher, so every edit re-runs checkNextable, which enables the next button only for a matching
 * pair of at least six characters. The next button's click starts the retrieve request, and the
 * base class's network callbacks then drive the progress dialog, the error dialogs and navigation.
 */
package com.evlevel.mowscreenlock.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.R;

public class RetrievePWActivity extends AHSActivity {
    private EditText passwordEditText, repeatPasswordEditText;
    private Button nextButton;
    private TextView titleText;
    private Button titleLeft;
    /**
     * Filled once by getExras and sent unchanged with every retrieve request; it is null if the
     * launching intent carried no "username" extra.
     */
    private String username;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_retrievepw);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        AHSHttpInformation information = (AHSHttpInformation) netTask
                .getHttpInformation();
        // Only PASSWORD_RETRIEVE tasks are handled here and in the other callbacks; any other task
        // type falls through the switch and does nothing.
        switch (information) {
            case PASSWORD_RETRIEVE:
                showProgressDialog("正在找回密码");
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        AHSHttpInformation information = (AHSHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case PASSWORD_RETRIEVE:
                // Closes the progress dialog opened in callBeforeDataBack for the same task type.
                cancelProgressDialog();
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        AHSHttpInformation information = (AHSHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case PASSWORD_RETRIEVE:

                // On success it shows a toast, opens LoginActivity and finishes this screen, so
                // Back does not return to the reset form.
                showShortToast("密码找回成功");
                Intent intent = new Intent(mContext,
                        LoginActivity.class);
                startActivity(intent);
                finish();
                break;
        }

    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        AHSHttpInformation information = (AHSHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case PASSWORD_RETRIEVE:
                // Shows the server's own message from the result rather than fixed text, for
                // failures the server reports.
                showTextDialog(baseResult.getMsg());
                break;
        }

    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask,
                                            int failedType) {
        AHSHttpInformation information = (AHSHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case PASSWORD_RETRIEVE:
                // Covers failures where no usable server result came back, so only fixed text can
                // be shown.
                showTextDialog("找回密码失败");
                break;
        }

    }

    @Override
    protected void findView() {
        titleText = (TextView) findViewById(R.id.text_title);
        titleLeft = (Button) findViewById(R.id.btn_title_left);
        passwordEditText = (EditText) findViewById(R.id.password);
        repeatPasswordEditText = (EditText) findViewById(R.id.repeat);
        nextButton = (Button) findViewById(R.id.next);
    }

    @Override
    protected void getExras() {
        username = mIntent.getStringExtra("username");
    }

    @Override
    protected void setListener() {
        titleText.setText("找回密码");
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A single watcher instance serves both fields, because checkNextable reads both fields
        // itself rather than the edited text passed in.
        OnTextChangeListener textWatcher = new OnTextChangeListener();
        passwordEditText.addTextChangedListener(textWatcher);
        repeatPasswordEditText.addTextChangedListener(textWatcher);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The repeat field is sent, which is equal to the first field whenever the button
                // is enabled through checkNextable.
                String password = repeatPasswordEditText.getText().toString();
                getNetWorker().retrievePassword(username, password);
            }
        });
    }

    private class OnTextChangeListener implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only afterTextChanged does work, so the check sees the field's final text after each
            // edit.
            checkNextable();
        }

    }

    /** Enables the next button only when the password has at least 6 characters and both entries match. */
    private void checkNextable() {

        String password = passwordEditText.getText().toString();
        String repeatpassword = repeatPasswordEditText.getText().toString();
        boolean nextEnabled = true;
        // length() > 5 means at least six characters: "abc12" keeps the button disabled, while
        // "abc123" entered in both fields enables it, and "abc123" against "abc124" does not.
        if (!isNull(password) && password.length() > 5
                && password.equals(repeatpassword)) {

        } else {
            nextEnabled = false;
        }
        // Runs on every edit, so the button disables again as soon as the fields stop matching or
        // the password gets shorter than six characters.
        if (nextEnabled) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

}
