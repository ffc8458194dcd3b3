// Stand-in for the xtom.frame support-FragmentActivity base (outside framework, not available).
package xtom.frame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import xtom.frame.image.load.XtomImageWorker;
import xtom.frame.net.XtomNetTask;
import xtom.frame.util.XtomLogger;

public abstract class XtomFragmentActivity extends FragmentActivity {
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

    protected abstract void callBeforeDataBack(XtomNetTask netTask);

    protected abstract void callAfterDataBack(XtomNetTask netTask);

    protected abstract void callBackForGetDataSuccess(XtomNetTask netTask, Object result);

    public abstract void getDataFromServer(XtomNetTask netTask);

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

    protected void log_e(String msg) {
        XtomLogger.e(getClass().getSimpleName(), msg);
    }
}
