/*
 * Builds, once in the constructor, a black full-screen popup with an image filling it and a
 * spinner centred on top. show() places that popup over fatherView. setImageURL() hands the image
 * to the activity's imageWorker and hides the spinner when the load succeeds or fails, or when the
 * URL cannot be parsed. A click on the black layer dismisses the popup, and the two public calls
 * do not depend on each other, so the image may be requested before or after showing.
 */
package com.welvatro.hm_FrameWork.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.XtomActivity;
import xtom.frame.image.load.XtomImageTask;

/**
 * 命名：ShowLargeImageView
 * <p>
 * 功能：在fatherView之上全屏显示一张网络图片，点击关闭；activity须为XtomActivity，图片由它的imageWorker加载
 */
public class ShowLargeImageView {
    private Activity activity;
    private View fatherView;
    private PopupWindow popupWindow;
    private ImageView imageView;
    private ProgressBar progressBar;

    public ShowLargeImageView(Activity activity, View fatherView) {
        this.activity = activity;
        this.fatherView = fatherView;
        FrameLayout layout = new FrameLayout(activity);
        layout.setBackgroundColor(Color.BLACK);
        imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        layout.addView(imageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(activity);
        layout.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        // The final true makes the popup focusable, so it takes input ahead of the activity while
        // it shows.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    public void show() {
        popupWindow.showAtLocation(fatherView, Gravity.CENTER, 0, 0);
    }

    public void setImageURL(String url) {
        // A string that java.net.URL rejects throws MalformedURLException before any task is
        // queued, so the catch only hides the spinner and the image stays empty.
        try {
            ((XtomActivity) activity).imageWorker.loadImage(new XtomImageTask(
                    imageView, new URL(url), activity) {
                @Override
                public void success() {
                    super.success();
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void failed() {
                    progressBar.setVisibility(View.GONE);
                    super.failed();
                }
            });
        } catch (MalformedURLException e) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
