/*
 * Builds the home banner pages. Each page is a fresh ImageView whose picture is loaded through the
 * context, which must therefore be an AHSActivity. A tap is passed on only when that context is
 * MainActivity or MainActivity_bak. destroyItem removes the same view that instantiateItem
 * returned.
 */
package com.evlevel.mowscreenlock.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.activity.MainActivity;
import com.evlevel.mowscreenlock.activity.MainActivity_bak;
import com.evlevel.mowscreenlock.model.MainPageListInfo;

import java.util.List;

/**
 * Home banner. It wraps around: the count is 400 rounds of the list, page i shows item
 * i % size, and a tap hands the item to the activity's pageItemEvent.
 */
public class MainPagerViewPagerAdapter extends PagerAdapter {
    private Context context;
    private List<MainPageListInfo> list;

    public MainPagerViewPagerAdapter(Context context, List<MainPageListInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // For example, 3 items give 1200 pages. A null list gives 0, so instantiateItem is never
        // asked for a page and the modulo never divides by zero.
        return list == null ? 0 : list.size() * 400;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The position is folded back into the list. With 3 items, page 7 gives 7 % 3 = 1, the
        // second item.
        final MainPageListInfo info = list.get(position % list.size());
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ((AHSActivity) context).loadImage(imageView, info.getImgurl());
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With any other kind of context the tap does nothing.
                if (context instanceof MainActivity) {
                    ((MainActivity) context).pageItemEvent(info);
                } else if (context instanceof MainActivity_bak) {
                    ((MainActivity_bak) context).pageItemEvent(info);
                }
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
