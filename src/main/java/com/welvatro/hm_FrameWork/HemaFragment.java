/*
 * Gives fragments the same helpers HemaActivity gives activities: a reused progress dialog, a
 * reused text dialog and a lazily created network worker. Each of these is built on getActivity(),
 * so the fragment must be attached when it is first used. Worker events pass through the inner
 * listener to the abstract callbacks, which subclasses implement to handle each stage of a
 * request. onDestroy() cancels pending tasks and detaches the listener, so no result reaches a
 * destroyed fragment.
 */
package com.welvatro.hm_FrameWork;

import android.content.Context;

import com.welvatro.hm_FrameWork.dialog.HemaProgressDialog;
import com.welvatro.hm_FrameWork.dialog.HemaTextDialog;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.XtomFragment;

/**
 * 命名：HemaFragment
 * <p>
 * 功能：Fragment版的HemaActivity，封装了进度条显示、提示框显示、网络请求等；
 */
public abstract class HemaFragment extends XtomFragment {
    /**
     * Created on the first show call and reused after that; it stays null until then.
     */
    private HemaProgressDialog progressDialog;
    private HemaTextDialog textDialog;
    /**
     * Stays null until getNetWorker() is first called; onDestroy() checks for that case.
     */
    private HemaNetWorker netWorker;

    public HemaFragment() {
        super();
    }

    /**
     * A second call reuses the open dialog and only replaces its text, so it never stacks a new
     * dialog.
     */
    public void showProgressDialog(String text) {
        if (progressDialog == null) {
            progressDialog = new HemaProgressDialog(getActivity());
        }
        progressDialog.setText(text);
        progressDialog.show();
    }

    public void showProgressDialog(int textId) {
        if (progressDialog == null) {
            progressDialog = new HemaProgressDialog(getActivity());
        }
        progressDialog.setText(textId);
        progressDialog.show();
    }

    /**
     * Does nothing when no progress dialog was ever shown.
     */
    public void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * Reuses one text dialog, so showing a second message replaces the text of the first.
     */
    public void showTextDialog(String text) {
        if (textDialog == null) {
            textDialog = new HemaTextDialog(getActivity());
        }
        textDialog.setText(text);
        textDialog.show();
    }

    @Override
    public void onDestroy() {
        // As in HemaActivity: no callback reaches this fragment after it is destroyed.
        if (netWorker != null) {
            netWorker.cancelTasks();
            netWorker.setOnTaskExecuteListener(null);
        }
        super.onDestroy();
    }

    /**
     * Called at most once, from getNetWorker(). The result must not be null, because the listener
     * is set on it straight away.
     */
    protected abstract HemaNetWorker initNetWorker();

    protected abstract void callBeforeDataBack(HemaNetTask netTask);

    protected abstract void callAfterDataBack(HemaNetTask netTask);

    protected abstract void callBackForServerSuccess(HemaNetTask netTask,
                                                     HemaBaseResult result);

    protected abstract void callBackForServerFailed(HemaNetTask netTask,
                                                    HemaBaseResult result);

    protected abstract void callBackForGetDataFailed(HemaNetTask netTask,
                                                     int failedType);

    /**
     * Every request should go through this getter, because only here is the listener attached that
     * delivers results to the callbacks.
     */
    public HemaNetWorker getNetWorker() {
        // Created on first use, once the fragment is attached to its activity.
        if (netWorker == null) {
            netWorker = initNetWorker();
            netWorker.setOnTaskExecuteListener(new NetTaskExecuteListener(getActivity()));
        }
        return netWorker;
    }

    /**
     * Forwards each worker event to the fragment's matching abstract callback and drops the worker
     * argument. Its context is the hosting activity at the moment the worker was created.
     */
    private class NetTaskExecuteListener extends HemaNetTaskExecuteListener {
        public NetTaskExecuteListener(Context context) {
            super(context);
        }

        @Override
        public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
            callBeforeDataBack(netTask);
        }

        @Override
        public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
            callAfterDataBack(netTask);
        }

        @Override
        public void onServerSuccess(HemaNetWorker netWorker,
                                    HemaNetTask netTask, HemaBaseResult result) {
            callBackForServerSuccess(netTask, result);
        }

        @Override
        public void onServerFailed(HemaNetWorker netWorker,
                                   HemaNetTask netTask, HemaBaseResult result) {
            callBackForServerFailed(netTask, result);
        }

        @Override
        public void onExecuteFailed(HemaNetWorker netWorker,
                                    HemaNetTask netTask, int failedType) {
            callBackForGetDataFailed(netTask, failedType);
        }
    }

}
