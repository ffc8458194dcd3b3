/*
 * Builds a picture pager: each page is a new ImageView filled through AHSActivity.loadImage from
 * the picture's URL and added at full size. destroyItem removes it again, so views are not reused
 * between pages.
 */
package com.evlevel.mowscreenlock.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.model.Pic;

import java.util.List;

/**
 * One page per picture, page index = picture index. The context is an AHSActivity.
 */
public class NewsImageViewPagerAdapter extends PagerAdapter {
    private Context context;
    private List<Pic> pics;

    public NewsImageViewPagerAdapter(Context context, List<Pic> pics) {
        this.context = context;
        this.pics = pics;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager, so instantiateItem is never called on it.
        return pics == null ? 0 : pics.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ((AHSActivity) context).loadImage(imageView, pics.get(position).getImgurl());
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView returned by instantiateItem.
        container.removeView((View) object);
    }
}
