/*
 * Base class for the app's fragment activities, holding a subset of AHSActivity: it installs an
 * AHSNetWorker, reads and writes the user and init data through the AHSApplication and loads
 * network images. Only the plain image loader is here; there are no avatar, rounded or share
 * helpers.
 */
package com.evlevel.mowscreenlock;

import android.widget.ImageView;

import com.welvatro.hm_FrameWork.HemaFragmentActivity;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.evlevel.mowscreenlock.model.SysInitInfo;
import com.evlevel.mowscreenlock.model.User;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;

/**
 * desc 【AHS项目所有FragmentActivity基类】 所有继承HemaFragmentActivity重写的公共方法都放到这个里面
 */
public abstract class AHSFragmentActivity extends HemaFragmentActivity {

    /**
     * getNetWorker casts the framework's worker to AHSNetWorker, so it relies on this factory.
     */
    @Override
    protected HemaNetWorker initNetWorker() {
        return new AHSNetWorker(mContext);
    }

    @Override
    public AHSNetWorker getNetWorker() {
        return (AHSNetWorker) super.getNetWorker();
    }

    @Override
    public AHSApplication getApplicationContext() {
        // The cast throws ClassCastException if the application object is not an AHSApplication.
        return (AHSApplication) super.getApplicationContext();
    }

    /**
     * 获得User信息
     *
     * @return
     */
    public User getUser_2() {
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
     * 获得SysInitInfo信息
     *
     * @return
     */
    public SysInitInfo getSysInitInfo() {
        return getApplicationContext().getSysInitInfo();
    }

    /**
     * Same behaviour as AHSActivity.loadImage: pic_loading while the download runs, and no_pic
     * when the download fails or the URL cannot be parsed.
     */
    public void loadImage(ImageView imageView, String url) {
        try {
            imageWorker.loadImage(new XtomImageTask(imageView, new URL(url),
                    this) {
                @Override
                public void failed() {
                    imageView
                            .setImageResource(R.drawable.no_pic);
                    super.failed();
                }

                @Override
                public void beforeload() {
                    super.beforeload();
                    imageView
                            .setImageResource(R.drawable.pic_loading);
                }
            });
        } catch (MalformedURLException e) {
            imageView
                    .setImageResource(R.drawable.no_pic);
            e.printStackTrace();
        }
    }

}
