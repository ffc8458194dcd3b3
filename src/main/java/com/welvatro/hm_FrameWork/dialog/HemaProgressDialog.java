/*
 * A waiting dialog with no title: a spinning progress bar with a line of text to its right. The
 * back key and touches outside do not close it; only code does, through cancel(), dismiss() or
 * cancelImmediately(). show() does nothing when the owning activity is finishing or destroyed.
 */
package com.welvatro.hm_FrameWork.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 命名：HemaProgressDialog
 * <p>
 * 功能：带文字的等待框，默认不可取消
 */
public class HemaProgressDialog extends Dialog {
    private Context context;
    private TextView textView;

    public HemaProgressDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels; at density 3.0 this gives 48 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(getContext()));
        textView = new TextView(getContext());
        textView.setPadding(padding, 0, 0, 0);
        layout.addView(textView);
        setContentView(layout);
        // Once it is shown, the user cannot close it, so every path that shows it must also close
        // it.
        setCancelable(false);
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
            return;
        }
        super.show();
    }

    /**
     * Dismisses at once, without the cancel listener; used while the activity finishes.
     */
    public void cancelImmediately() {
        // dismiss() skips the cancel listener that cancel() would run.
        dismiss();
    }
}
