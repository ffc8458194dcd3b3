/*
 * Only the two-argument constructor is offered, the one layout inflation calls, and it passes both
 * arguments unchanged to the framework's refresh layout.
 */
package com.welvatro.hm_FrameWork.view;

import android.content.Context;
import android.util.AttributeSet;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 命名：RefreshLoadmoreLayout
 * <p>
 * 功能：项目中布局文件使用的下拉刷新、上拉加载控件
 */
public class RefreshLoadmoreLayout extends XtomRefreshLoadmoreLayout {

    public RefreshLoadmoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
