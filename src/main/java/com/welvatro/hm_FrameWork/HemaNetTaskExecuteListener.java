/*
 * Adapts XtomNetWorker's listener to Hema types. Each final bridge method casts the worker and the
 * task, then calls the abstract method of the same name. A successful execution is split again by
 * the parsed result's success flag, into a server success or a server failure. Subclasses
 * implement only the five abstract methods.
 */
package com.welvatro.hm_FrameWork;

import android.content.Context;

import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.net.XtomNetTask;
import xtom.frame.net.XtomNetWorker;

/**
 * 命名：HemaNetTaskExecuteListener
 * <p>
 * 功能：把XtomNetWorker的回调转成Hema类型，并按服务器返回的success分为成功与失败
 */
public abstract class HemaNetTaskExecuteListener implements
        XtomNetWorker.OnTaskExecuteListener {
    private Context mContext;

    public HemaNetTaskExecuteListener(Context context) {
        this.mContext = context;
    }

    public abstract void onPreExecute(HemaNetWorker netWorker,
                                      HemaNetTask netTask);

    public abstract void onPostExecute(HemaNetWorker netWorker,
                                       HemaNetTask netTask);

    public abstract void onServerSuccess(HemaNetWorker netWorker,
                                         HemaNetTask netTask, HemaBaseResult baseResult);

    public abstract void onServerFailed(HemaNetWorker netWorker,
                                        HemaNetTask netTask, HemaBaseResult baseResult);

    public abstract void onExecuteFailed(HemaNetWorker netWorker,
                                         HemaNetTask netTask, int failedType);

    /**
     * The bridges are final, so subclasses cannot skip the casts. A worker that is not a
     * HemaNetWorker, or a task that is not a HemaNetTask, throws ClassCastException.
     */
    @Override
    public final void onPreExecute(XtomNetWorker netWorker, XtomNetTask netTask) {
        onPreExecute((HemaNetWorker) netWorker, (HemaNetTask) netTask);
    }

    @Override
    public final void onPostExecute(XtomNetWorker netWorker, XtomNetTask netTask) {
        onPostExecute((HemaNetWorker) netWorker, (HemaNetTask) netTask);
    }

    /**
     * The result must already be a HemaBaseResult. A response that parsed well but carries
     * "success": false arrives here too and goes to onServerFailed, not onServerSuccess.
     */
    @Override
    public final void onExecuteSuccess(XtomNetWorker netWorker,
                                       XtomNetTask netTask, Object result) {
        HemaBaseResult baseResult = (HemaBaseResult) result;
        if (baseResult.isSuccess()) {
            onServerSuccess((HemaNetWorker) netWorker, (HemaNetTask) netTask,
                    baseResult);
        } else {
            onServerFailed((HemaNetWorker) netWorker, (HemaNetTask) netTask,
                    baseResult);
        }
    }

    @Override
    public final void onExecuteFailed(XtomNetWorker netWorker,
                                      XtomNetTask netTask, int failedType) {
        // Execution failures carry no parsed result, only the failure type code, which is passed
        // on unchanged.
        onExecuteFailed((HemaNetWorker) netWorker, (HemaNetTask) netTask,
                failedType);
    }
}
