package com.evlevel.mowscreenlock.adapter;

import android.content.Context;

import com.evlevel.mowscreenlock.model.Pic;

import java.util.List;

/**
 * The top pictures of a news list; the pages are those of NewsImageViewPagerAdapter.
 */
public class NewsListViewPagerAdapter extends NewsImageViewPagerAdapter {

    public NewsListViewPagerAdapter(Context context, List<Pic> pics) {
        super(context, pics);
    }
}
