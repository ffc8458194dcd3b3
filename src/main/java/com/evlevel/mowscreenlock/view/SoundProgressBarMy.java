/*
 * A sound progress bar that draws its frames from the chat_sound_my drawables. Its set() shows
 * frame 3, builds a handler that maps codes 1–3 to those drawables, then calls the base set() to
 * create the runnable. The base constructor already calls set() through dynamic dispatch, so each
 * constructor here runs it a second time, replacing the handler and the runnable.
 */
package com.evlevel.mowscreenlock.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.evlevel.mowscreenlock.R;

public class SoundProgressBarMy extends SoundProgressBar {

    public SoundProgressBarMy(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        set();
    }

    public SoundProgressBarMy(Context context, AttributeSet attrs) {
        super(context, attrs);
        set();
    }

    public SoundProgressBarMy(Context context) {
        super(context);
        set();
    }

    @Override
    void set() {
        setImageResource(R.drawable.chat_sound_my_3);
        // A Handler made with no arguments binds to the looper of the constructing thread, so
        // frame changes posted by the worker run there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Codes outside 1–3 change nothing.
                switch (msg.what) {
                    case 1:
                        setImageResource(R.drawable.chat_sound_my_1);
                        break;
                    case 2:
                        setImageResource(R.drawable.chat_sound_my_2);
                        break;
                    case 3:
                        setImageResource(R.drawable.chat_sound_my_3);
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // Must come after mHandler is assigned, since the runnable it creates posts to mHandler.
        super.set();
    }

}
