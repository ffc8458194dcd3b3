/*
 * Downloads a new install package and hands it to the system installer. upGrade shows a progress
 * dialog the user cannot cancel, downloads on a worker thread, then posts back to the main looper.
 * There the dialog is dismissed and either an install intent is started or a failure toast is
 * shown.
 */
package com.evlevel.mowscreenlock;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.evlevel.mowscreenlock.model.SysInitInfo;

import java.io.File;

import xtom.frame.fileload.XtomFileDownLoader;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * desc 【软件升级】 下载新版本安装包并交给系统安装
 */
public class AHSUpGrade {

    private Context mContext;
    private File file;
    /**
     * Bound to the main looper, so the posted code touches the dialog and starts activities on the
     * UI thread whichever thread runs the download.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public AHSUpGrade(Context context) {
        this.mContext = context;
        // The name is fixed, so each upgrade writes to the same file in the temp folder.
        file = new File(XtomFileUtil.getTempFileDir(context), "mowscreenlock.apk");
    }

    public void upGrade(SysInitInfo sysInitInfo) {
        final XtomFileDownLoader loader = new XtomFileDownLoader(
                sysInitInfo.getAndroid_update_url(), file);
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage("正在下载新版本");
        dialog.setCancelable(false);
        dialog.show();
        new Thread() {
            @Override
            public void run() {
                boolean success = true;
                try {
                    loader.download(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                }
                // Copied into a final local because the anonymous Runnable below can only capture
                // final values.
                final boolean done = success;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        if (done) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(file),
                                    "application/vnd.android.package-archive");
                            // Needed when mContext is not an Activity, since starting an activity
                            // from another kind of context requires a new task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        } else {
                            XtomToastUtil.showShortToast(mContext, "下载失败");
                        }
                    }
                });
            }
        }.start();
    }
}
