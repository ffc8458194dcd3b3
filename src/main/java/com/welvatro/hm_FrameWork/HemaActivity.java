/*
 * Base activity that builds one progress dialog, one text dialog and one network worker per
 * instance on first use and then reuses them. A subclass supplies the worker through initNetWorker
 * and receives each task's events through the abstract callbacks, which the inner listener
 * forwards one to one. Teardown is split: finish closes the dialogs, while onDestroy cancels the
 * worker's tasks and detaches its listener, an inner object that holds this activity.
 */
package com.welvatro.hm_FrameWork;

import android.content.Context;

import com.welvatro.hm_FrameWork.dialog.HemaProgressDialog;
import com.welvatro.hm_FrameWork.dialog.HemaTextDialog;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.XtomActivity;

/**
 * 命名：HemaActivity
 * <p>
 * 功能：封装了进度条显示、提示框显示、网络请求等；
 */
public abstract class HemaActivity extends XtomActivity {
    /**
     * Null until the first showProgressDialog call; later calls change the text on this same
     * instance and show it again.
     */
    private HemaProgressDialog progressDialog;
    private HemaTextDialog textDialog;
    private HemaNetWorker netWorker;

    public void showProgressDialog(String text) {
        if (progressDialog == null) {
            progressDialog = new HemaProgressDialog(this);
        }
        progressDialog.setText(text);
        progressDialog.show();
    }

    public void showProgressDialog(int textId) {
        if (progressDialog == null) {
            progressDialog = new HemaProgressDialog(this);
        }
        progressDialog.setText(textId);
        progressDialog.show();
    }

    /**
     * Does nothing if no progress dialog was ever shown.
     */
    public void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    public void showTextDialog(String text) {
        if (textDialog == null) {
            textDialog = new HemaTextDialog(this);
        }
        textDialog.setText(text);
        textDialog.show();
    }

    public void showTextDialog(int textId) {
        if (textDialog == null) {
            textDialog = new HemaTextDialog(this);
        }
        textDialog.setText(textId);
        textDialog.show();
    }

    public void cancelTextDialog() {
        if (textDialog != null) {
            textDialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Null when getNetWorker was never called, so an activity that made no requests skips
        // this.
        if (netWorker != null) {
            netWorker.cancelTasks();
            // Clearing the listener drops the worker's reference to this activity before it is
            // destroyed.
            netWorker.setOnTaskExecuteListener(null);
        }
        super.onDestroy();
    }

    /**
     * 注释：自定义终止当前Activity的方法
     *
     * 注意：进度条和提示框如果还显示着，则需要立即关闭
     */
    @Override
    public void finish() {
        cancelTextDialog();
        // Uses cancelImmediately rather than the cancel that cancelProgressDialog calls; the text
        // dialog goes through the ordinary cancel.
        if (progressDialog != null) {
            progressDialog.cancelImmediately();
        }
        super.finish();
    }

    /**
     * Called only from the first getNetWorker call; the result is used at once, so it must not be
     * null.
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
     * Only the first call creates the worker and attaches a listener bound to this activity; later
     * calls return that same worker.
     */
    public HemaNetWorker getNetWorker() {
        if (netWorker == null) {
            netWorker = initNetWorker();
            netWorker.setOnTaskExecuteListener(new NetTaskExecuteListener(this));
        }
        return netWorker;
    }

    @Override
    protected boolean onKeyBack() {
        // Goes through the overridden finish, so the back key also closes any open dialogs.
        finish();
        return true;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }

    /**
     * Passes each worker event to the matching abstract callback, dropping the netWorker argument
     * and keeping only the task and the result or failure type.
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
