/*
 * Builds a dialog with no title entirely in code: a centred message above a row of two equal-width
 * buttons, labelled "取消" and "确定" by default. Each click only calls the OnButtonListener; the
 * dialog never closes itself, so the listener must dismiss it. show() does nothing when the owning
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
 * 命名：HemaButtonDialog
 * <p>
 * 功能：一段提示文字和左右两个按钮；按钮的点击交给OnButtonListener，由它决定是否关闭
 */
public class HemaButtonDialog extends Dialog {
    /**
     * The context as passed in, kept so show() can test the real activity.
     */
    private Context context;
    private TextView textView;
    private Button leftButton;
    private Button rightButton;
    private OnButtonListener buttonListener;

    public HemaButtonDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 16 dp to pixels; at density 2.0 this gives 32 px of padding.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 0, 0, padding);
        layout.addView(textView);
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        leftButton = new Button(getContext());
        leftButton.setText("取消");
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click does nothing and the dialog stays open.
                if (buttonListener != null) {
                    buttonListener.onLeftButtonClick(HemaButtonDialog.this);
                }
            }
        });
        // A width of 0 with weight 1 on each button splits the row evenly between the two buttons.
        buttons.addView(leftButton, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        rightButton = new Button(getContext());
        rightButton.setText("确定");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onRightButtonClick(HemaButtonDialog.this);
                }
            }
        });
        buttons.addView(rightButton, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);
        setContentView(layout);
    }

    /**
     * Can be called before or after show(); the text view exists from construction onward.
     */
    public void setText(String text) {
        textView.setText(text);
    }

    public void setLeftButtonText(String text) {
        leftButton.setText(text);
    }

    public void setRightButtonText(String text) {
        rightButton.setText(text);
    }

    /**
     * May be set at any time; clicks read the field when they happen, so the latest listener wins.
     */
    public void setButtonListener(OnButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    @Override
    public void show() {
        // Dialog.getContext() is a theme wrapper, so the activity itself is checked.
        if (context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            // The call is skipped without an error, so the caller gets no dialog and no exception.
            return;
        }
        super.show();
    }

    /**
     * Each method receives the dialog itself, so one listener can close whichever dialog was
     * clicked.
     */
    public interface OnButtonListener {
        void onLeftButtonClick(HemaButtonDialog dialog);

        void onRightButtonClick(HemaButtonDialog dialog);
    }
}
