// Part of the xtom.frame stand-in: maps worker reports of getDataFromServer onto the Xtom-level hooks.
package xtom.frame;

import xtom.frame.net.XtomNetTask;
import xtom.frame.net.XtomNetWorker;
import xtom.frame.util.XtomLogger;

abstract class XtomHookListener implements XtomNetWorker.OnTaskExecuteListener {

    abstract void before(XtomNetTask task);

    abstract void after(XtomNetTask task);

    abstract void success(XtomNetTask task, Object result);

    @Override
    public void onPreExecute(XtomNetWorker netWorker, XtomNetTask task) {
        before(task);
    }

    @Override
    public void onPostExecute(XtomNetWorker netWorker, XtomNetTask task) {
        after(task);
    }

    @Override
    public void onExecuteSuccess(XtomNetWorker netWorker, XtomNetTask task, Object result) {
        success(task, result);
    }

    @Override
    public void onExecuteFailed(XtomNetWorker netWorker, XtomNetTask task, int failedType) {
        XtomLogger.w("XtomNetWorker", "task " + task.getId() + " failed: " + failedType);
    }
}
