/*
 * Pages over news types. The views list is the source of pages, and the types list gives the title
 * at the same index, so both lists must have the same length and order.
 */
package com.evlevel.mowscreenlock.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evlevel.mowscreenlock.model.NewsType;
import com.evlevel.mowscreenlock.view.NewsView;

import java.util.List;

/**
 * One page per news type: the page is the type's NewsView and the title is the type's name.
 */
public class NewsViewPagerAdapter extends PagerAdapter {
    private List<NewsType> types;
    private List<NewsView> views;

    public NewsViewPagerAdapter(Context context, List<NewsType> types, List<NewsView> views) {
        this.types = types;
        this.views = views;
    }

    @Override
    public int getCount() {
        // Only views is counted. A types list shorter than views makes getPageTitle fail at the
        // missing index.
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The NewsView hands back its own view, so paging away and back adds the same view again
        // after destroyItem removed it.
        View view = views.get(position).getView();
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return types.get(position).getName();
    }
}
