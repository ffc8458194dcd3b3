/*
 * Runs a foreground service that opens LockActivity whenever the screen turns on or off, unless
 * the "lock" preference reads "off". It passes along the token the service was started with.
 * onStartCommand stores the token, rebuilds the launch intent and registers a screen receiver and
 * a phone-state receiver once. The phone-state receiver attaches a call-state listener, and its
 * isPhone flag, shared with the screen receiver, stops the lock screen from showing during a
 * ringing or active call. onDestroy undoes the registrations and starts the service again with the
 * same token.
 */
package com.evlevel.mowscreenlock.activity.lock;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.evlevel.mowscreenlock.activity.LockActivity;
import com.evlevel.mowscreenlock.event.CloseLockEvent;

import org.greenrobot.eventbus.EventBus;

import xtom.frame.util.XtomSharedPreferencesUtil;

public class ZdLockService extends Service {
    private static String TAG = "ZdLockService";
    private String token;
    /**
     * Launch intent for LockActivity, rebuilt on each start command so that it carries the newest
     * token.
     */
    private Intent zdLockIntent = null;
    /**
     * Set by the call-state listener: true while the phone is ringing or off-hook, false once it
     * is idle. While it is true, the screen receiver ignores every broadcast.
     */
    private boolean isPhone;
    /** True once onStartCommand has registered the receivers; later start commands don't again. */
    private boolean registered;
    /**
     * Created lazily by phoneRecevier on the first phone-state broadcast and told to stop
     * listening in onDestroy.
     */
    private PhoneStateListener listener;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "ZdLockService启动");
    }


    @SuppressLint("NewApi")
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.i(TAG, "ZdLockService onTrimMemory ,lever:" + level);

    }

    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system recreates a START_STICKY service with a null intent, and in that case the
        // token field keeps whatever this instance last held.
        if (intent != null) {
            token = intent.getStringExtra("token");
        }
        Log.d(TAG, "=token=" + token);
        // 注册广播接收者
        zdLockIntent = new Intent(this, LockActivity.class);
        zdLockIntent.putExtra("token", token);
        zdLockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (!registered) {
            registered = true;
            IntentFilter mScreenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            mScreenFilter.addAction(Intent.ACTION_SCREEN_ON);
            mScreenFilter.addAction(Intent.ACTION_USER_PRESENT);
            // The screen on and off broadcasts reach only receivers registered at runtime, as
            // here. Priority 999 asks to be among the first receivers for these actions.
            mScreenFilter.setPriority(999);
            registerReceiver(mScreenReceiver, mScreenFilter);

            IntentFilter phoneFillter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED); //phone_state_action
            phoneFillter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
            phoneFillter.addAction("android.intent.action.CALL_STATE_IDLE");
            registerReceiver(phoneRecevier, phoneFillter);
        }

        // Running in the foreground under notification id 1 makes the system less likely to kill
        // the service, and START_STICKY asks it to recreate the service if it is killed anyway.
        Notification notification = new Notification();
        startForeground(1, notification);
        return Service.START_STICKY;
    }


    private BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e(TAG, intent.toString());
            // During a call no lock screen is shown, whatever the screen action.
            if (isPhone) {
                return;
            }
            // ACTION_USER_PRESENT passes the filter but is only logged.
            if (action.equals(Intent.ACTION_SCREEN_ON) || action.equals(Intent.ACTION_SCREEN_OFF)) {
                Log.i(TAG, action);
                Object openAndCloseLock = XtomSharedPreferencesUtil.get(getApplicationContext(), "lock");
                // 从配置文件中读取是否打开锁屏
                if ("off".equals(openAndCloseLock)) {
                    // 关闭锁屏功能,不显示
                    return;
                }
                // Normally already set by onStartCommand. This fallback also adds
                // FLAG_ACTIVITY_NO_ANIMATION.
                if (zdLockIntent == null) {
                    zdLockIntent = new Intent(ZdLockService.this, LockActivity.class);
                    zdLockIntent.putExtra("token", token);
                    zdLockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    zdLockIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                }

                // FLAG_UPDATE_CURRENT gives an existing matching PendingIntent this intent's extras,
                // so the lock screen gets the current token.
                int lockNo = 0;
                PendingIntent pi = PendingIntent.getActivity(context, lockNo, zdLockIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // If the PendingIntent has been cancelled, the activity is started directly
                // instead. FLAG_ACTIVITY_NEW_TASK on the intent allows that from a service
                // context.
                try {
                    pi.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                    startActivity(zdLockIntent);
                }
            }
        }
    };

    private BroadcastReceiver phoneRecevier = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, intent.toString());
            // One listener for LISTEN_CALL_STATE, made at the first phone-state broadcast; listening
            // again with it only renews its registration.
            TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (listener == null) listener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    Log.i(TAG, "=state=" + state);
                    // RINGING and OFFHOOK both also post CloseLockEvent on the default EventBus
                    // for its subscribers. IDLE only clears the flag.
                    switch (state) {
                        case TelephonyManager.CALL_STATE_RINGING:
                            // 响铃
                            isPhone = true;
                            EventBus.getDefault().post(new CloseLockEvent());
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            // 接听
                            isPhone = true;
                            EventBus.getDefault().post(new CloseLockEvent());
                            break;
                        case TelephonyManager.CALL_STATE_IDLE:
                            // 空闲
                            isPhone = false;
                            break;
                        default:
                            break;
                    }
                    super.onCallStateChanged(state, incomingNumber);
                }
            };
            telManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mScreenReceiver);
        unregisterReceiver(phoneRecevier);
        // LISTEN_NONE stops the listener from receiving call-state callbacks after this service is
        // gone.
        if (listener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(listener, PhoneStateListener.LISTEN_NONE);
        }
        isPhone=false;

        //服务销毁时重新启动
        Intent intent = new Intent(ZdLockService.this, ZdLockService.class);
        intent.putExtra("token", token);
        startService(intent);
    }
}
