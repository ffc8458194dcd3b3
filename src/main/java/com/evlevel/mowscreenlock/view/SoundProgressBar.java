/*
 * Animates an ImageView through three frames. A background thread posts frame numbers 1, 2, 3, 1…
 * to mHandler once a second while isRun is true, then posts a final 3 once stopped. Subclasses
 * assign mHandler in their own set() before calling super.set(), since the runnable reads it.
 */
package com.evlevel.mowscreenlock.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SoundProgressBar extends ImageView {

	Handler mHandler;
	private Runnable mRunnable;
	private Thread mThread;

	/**
	 * Volatile so that the worker loop sees the false written by stop() on another thread.
	 */
	private volatile boolean isRun;

	public SoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		set();
	}

	public SoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		set();
	}

	public SoundProgressBar(Context context) {
		super(context);
		set();
	}

	void set() {
		mRunnable = new Runnable() {

			private int i = 1;

			@Override
			public void run() {
				while (isRun) {
					Message mess = mHandler.obtainMessage();
					mess.what = i;
					mHandler.sendMessage(mess);
					// Cycles the frame counter 1 → 2 → 3 → 1.
					if (i < 3)
						i++;
					else
						i = 1;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
				// Resetting to 1 makes the next start begin at frame 1, and the final 3 leaves the
				// resting image showing.
				i = 1;
				Message mess = mHandler.obtainMessage();
				mess.what = 3;
				mHandler.sendMessage(mess);
			}
		};
	}

	public void start() {
		isRun = true;
		mThread = new Thread(mRunnable);
		mThread.start();
	}

	public void stop() {
		isRun = false;
	}

}
