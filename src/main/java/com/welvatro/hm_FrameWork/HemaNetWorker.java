/*
 * Abstract base for the project's network workers; it only passes the context to XtomNetWorker.
 */
package com.welvatro.hm_FrameWork;

import android.content.Context;

import xtom.frame.net.XtomNetWorker;

/**
 * 命名：HemaNetWorker
 * <p>
 * 功能：项目网络请求的基类，各接口的请求方法由子类提供
 */
public abstract class HemaNetWorker extends XtomNetWorker {

    public HemaNetWorker(Context context) {
        super(context);
    }
}
