/*
 * Keeps one process-wide progress dialog, the context it was built for and its message view in
 * static fields. Each show call first runs init, which reuses the kept dialog when given an equal
 * context and otherwise inflates a new non-cancelable one, then sets the message on the kept text
 * view. cancel dismisses the dialog and clears all three fields, so the next show builds a fresh
 * dialog.
 */
package com.evlevel.mowscreenlock.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evlevel.mowscreenlock.R;

import xtom.frame.XtomActivity;

/**
 * ProgressDialog 提示框.
 * 
 */
public class AHSProgressDialog {
	private static Dialog mAlertDialog;
	private static Context mContext;
	private static TextView mTextView;

	public static void show(Context context, int resid) {
		init(context);
		if (mTextView == null)
			return;
		// A resid of 0 is treated as "no resource" and falls back to the built-in default text.
		if (resid != 0)
			mTextView.setText(resid);
		else
			mTextView.setText("请稍等");
	}

	public static void show(Context context, String msg) {
		init(context);
		if (mTextView == null)
			return;
		if (msg != null) {
			// A blank message hides the text view; the reuse path in init makes it visible again
			// on the next show.
			if (msg.trim().isEmpty())
				mTextView.setVisibility(View.GONE);
			else
				mTextView.setText(msg);
			Log.i("info", "show mtextview=" + mTextView);
		}
		else
			mTextView.setText("请稍等");
	}

	@SuppressLint("NewApi")
	private static void init(Context context) {
		// A null context, or an XtomActivity that is already destroyed, leaves the dialog
		// untouched; with no dialog kept, show() then does nothing.
		if (context != null) {
			if (context instanceof XtomActivity
					&& ((XtomActivity) context).isDestroyed())
				return;
		} else {
			return;
		}
		// mContext is assigned whenever mAlertDialog is, so it is non-null here. On reuse the old
		// text stays until the caller sets new text.
		if (mAlertDialog != null 
				&& mContext.equals(context)) {		
			mTextView.setVisibility(View.VISIBLE);
			mAlertDialog.show();
		} else {
			// Any other context, including a first call, gets a new dialog inflated from
			// dialog_progress and kept in place of the old one.
			mAlertDialog = new Dialog(context, R.style.dialog);
			View contentView = LayoutInflater.from(context).inflate(
					R.layout.dialog_progress, null);
			mTextView = (TextView) contentView.findViewById(R.id.textview);
			Log.i("info", "init mtextview=" + mTextView);
			mAlertDialog.setCancelable(false);
			mAlertDialog.setContentView(contentView);
			mContext = context;
			mAlertDialog.show();
		}
	}

	public static void cancel() {
		if (null != mAlertDialog && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		}
		// Let go of the dialog and its activity.
		mAlertDialog = null;
		mContext = null;
		mTextView = null;
	}
}
