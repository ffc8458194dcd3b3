/*
 * The same three-frame sound animation as its base, drawn with the chat_sound drawables. Its set()
 * shows frame 3, installs a handler mapping codes 1–3 to frames, then creates the runnable through
 * the base set().
 */
package com.evlevel.mowscreenlock.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.evlevel.mowscreenlock.R;

public class SoundProgressBarTa extends SoundProgressBar {

	public SoundProgressBarTa(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		set();
	}

	public SoundProgressBarTa(Context context, AttributeSet attrs) {
		super(context, attrs);
		set();
	}

	public SoundProgressBarTa(Context context) {
		super(context);
		set();
	}

	@Override
	void set() {
		setImageResource(R.drawable.chat_sound_3);
		// Assigned before super.set() so that the worker posts to this handler.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					setImageResource(R.drawable.chat_sound_1);
					break;
				case 2:
					setImageResource(R.drawable.chat_sound_2);
					break;
				case 3:
					setImageResource(R.drawable.chat_sound_3);
					break;
				}
				super.handleMessage(msg);
			}
		};
		super.set();
	}

}
