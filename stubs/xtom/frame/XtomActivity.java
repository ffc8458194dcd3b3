// Stand-in for the xtom.frame activity base (outside framework, not available).
package xtom.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import xtom.frame.image.load.XtomImageWorker;
import xtom.frame.net.XtomNetTask;
import xtom.frame.util.XtomLogger;
import xtom.frame.util.XtomToastUtil;

public abstract class XtomActivity extends Activity {
    protected Context mContext;
    protected Intent mIntent;
    public XtomImageWorker imageWorker;

    /** Subclasses call setContentView before this; the hooks run after the fields are set. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mIntent = getIntent();
        imageWorker = new XtomImageWorker(this);
        XtomActivityManager.add(this);
        getExras();
        findView();
        setListener();
    }

    @Override
    protected void onDestroy() {
        XtomActivityManager.remove(this);
        super.onDestroy();
    }

    protected abstract void getExras();

    protected abstract void findView();

    protected abstract void setListener();

    protected void callBeforeDataBack(XtomNetTask netTask) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && onKeyBack()) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU && onKeyMenu()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected boolean onKeyBack() {
        return false;
    }

    protected boolean onKeyMenu() {
        return false;
    }

    public void showShortToast(String text) {
        XtomToastUtil.showShortToast(this, text);
    }

    public void showShortToast(int resId) {
        XtomToastUtil.showShortToast(this, resId);
    }

    protected boolean hasNetWork() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    protected boolean isNull(String s) {
        return s == null || s.length() == 0;
    }

    protected void log_i(String msg) {
        XtomLogger.i(getClass().getSimpleName(), msg);
    }

    protected void log_d(String msg) {
        XtomLogger.d(getClass().getSimpleName(), msg);
    }
}
