/*
 * A message dialog with no title: centred text and one "确定" button that closes it. It stays
 * cancelable by default, so the back key also closes it. show() does nothing when the owning
 * activity is finishing or destroyed.
 */
package com.welvatro.hm_FrameWork.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 命名：HemaTextDialog
 * <p>
 * 功能：显示一段提示文字和一个"确定"按钮，点击按钮关闭
 */
public class HemaTextDialog extends Dialog {
    private Context context;
    private TextView textView;

    public HemaTextDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels; at density 1.5 this gives 24 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 0, 0, padding);
        layout.addView(textView);
        Button button = new Button(getContext());
        button.setText("确定");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss(), so a cancel listener, if one is set, runs before
                // the dialog closes.
                cancel();
            }
        });
        layout.addView(button);
        setContentView(layout);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * textId must be a string resource id.
     */
    public void setText(int textId) {
        textView.setText(textId);
    }

    @Override
    public void show() {
        // Dialog.getContext() is a theme wrapper, so the activity itself is checked.
        if (context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            // Skipped without an error, so the message is simply not shown.
            return;
        }
        super.show();
    }
}
