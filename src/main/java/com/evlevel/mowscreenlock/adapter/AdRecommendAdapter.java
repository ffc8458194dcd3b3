/*
 * Pages ad recommendations in a ViewPager, one center-cropped ImageView per ad, loaded from the
 * ad's large image URL. notifyDataSetChanged and getItemPosition work together so that a refresh
 * rebuilds every existing page instead of keeping stale ones.
 */
package com.evlevel.mowscreenlock.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.ImageTask;
import com.evlevel.mowscreenlock.model.AdRecommend;

import java.util.ArrayList;
import java.util.List;

public class AdRecommendAdapter extends PagerAdapter {
    private AHSActivity mContext;
    private List<AdRecommend> mAdRecommends;
    /**
     * How many more getItemPosition calls must answer POSITION_NONE after a refresh.
     */
    private int mChildCount = 0;
    private RadioGroup mIndicator;

    public AdRecommendAdapter(AHSActivity context, List<AdRecommend> adRecommends) {
        mContext = context;
        // A null list is replaced with an empty one, so getCount returns 0.
        if (adRecommends == null) {
            mAdRecommends = new ArrayList<>();
        } else {
            mAdRecommends = adRecommends;
        }
    }

    public void setmAdRecommends(ArrayList<AdRecommend> adRecommends) {
        mAdRecommends = adRecommends;
        this.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Example: with three ads, the next three getItemPosition calls return POSITION_NONE, so
        // the ViewPager destroys and re-instantiates those pages. Later calls fall back to the
        // default POSITION_UNCHANGED.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        final AdRecommend adRecommend = mAdRecommends.get(position);
        mContext.imageWorker.loadImage(new ImageTask(mContext, imageView, adRecommend.getImage_large(),
                mContext.getApplicationContext().getSysInitInfo().getSys_default_avatar()));
        container.addView(imageView);
        // The view is its own key object, which isViewFromObject compares by identity and
        // destroyItem removes.
        return imageView;
    }

    @Override
    public int getCount() {
        return mAdRecommends.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public ViewGroup getIndicator() {
        return mIndicator;
    }
}
