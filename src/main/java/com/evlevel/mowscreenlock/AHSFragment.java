/*
 * Base class for the app's fragments, matching the activity base: it installs an AHSNetWorker and
 * reads the user and system init data from the AHSApplication. It also routes progress dialogs to
 * AHSProgressDialog and shows toasts through XtomToastUtil. Everything here goes through
 * getActivity(), so it works only while the fragment is attached.
 */
package com.evlevel.mowscreenlock;

import com.welvatro.hm_FrameWork.HemaFragment;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.evlevel.mowscreenlock.model.SysInitInfo;
import com.evlevel.mowscreenlock.model.User;
import com.evlevel.mowscreenlock.view.AHSProgressDialog;

import xtom.frame.util.XtomToastUtil;

/**
 * desc 【AHS项目所有Fragment基类】 所有继承HemaFragment重写的公共方法都放到这个里面
 */
public abstract class AHSFragment extends HemaFragment {

    @Override
    protected HemaNetWorker initNetWorker() {
        // The worker uses the hosting activity as its context; getNetWorker casts the framework's
        // worker to this type.
        return new AHSNetWorker(getActivity());
    }

    @Override
    public AHSNetWorker getNetWorker() {
        return (AHSNetWorker) super.getNetWorker();
    }

    /**
     * 获得ApplicationContext
     * @return
     */
    public AHSApplication getApplicationContext() {
        // getActivity() returns null when the fragment is detached, which makes this call throw a
        // NullPointerException; the cast also needs the application to be an AHSApplication.
        return (AHSApplication) getActivity().getApplicationContext();
    }


    /**
     * 获取User信息
     *
     * @return
     */
    public User getUser() {
        // Unlike the activity base, the getter here is named getUser, and it reads the
        // application's getUser_2.
        return getApplicationContext().getUser_2();
    }

    /**
     * 设置User信息
     *
     * @param user
     */
    public void setUser(User user) {
        getApplicationContext().setUser(user);
    }

    /**
     * 获取SysInitInfo信息
     *
     * @return
     */
    public SysInitInfo getSysInitInfo() {
        return getApplicationContext().getSysInitInfo();
    }

    @Override
    public void showProgressDialog(String message) {
        AHSProgressDialog.show(getActivity(), message);
    }

    @Override
    public void showProgressDialog(int message) {
        AHSProgressDialog.show(getActivity(), message);
    }

    @Override
    public void cancelProgressDialog() {
        AHSProgressDialog.cancel();
    }

    /**
     * 显示短Toast
     */
    public void showShortToast(String message) {
        // Toasts use the hosting activity as context, so they also require an attached fragment.
        XtomToastUtil.showShortToast(getActivity(), message);
    }

    /**
     * 显示短Toast
     */
    public void showShortToast(int message) {
        XtomToastUtil.showShortToast(getActivity(), message);
    }

}
