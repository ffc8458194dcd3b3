/*
 * Feeds a list of news where, when carousel pictures exist, row 0 is a swipeable image pager with
 * one radio dot per picture, and every later row is a news item. setImages and setNews only store
 * the lists; getCount, getItemViewType and getView read them each time the list asks. getView
 * picks the row kind from getItemViewType and shifts the position down by one when the carousel
 * takes row 0. It fills news rows through a ViewHolder kept in the view's tag. When neither list
 * holds data, a single empty-message row is shown.
 */
package com.evlevel.mowscreenlock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.model.NewsListInfo;
import com.evlevel.mowscreenlock.model.Pic;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class NewsListViewAdapter extends HemaAdapter
{
	private List<NewsListInfo> news;
	/**
	 * Pictures for the carousel; any non-empty list adds exactly one row at position 0, whatever
	 * its size.
	 */
	private List<Pic> images;
	private Context context;

	public NewsListViewAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// 无数据时显示一项空视图
		int count = 1;
		// Example: 3 pictures and 4 news give 1 + 4 = 5 rows, no pictures and 4 news give 4, and
		// both empty give the single empty row.
		if (!isEmpty()) {
			count = 0;
			if (images != null && !images.isEmpty())
				count += 1;
			if (news != null && !news.isEmpty())
				count += news.size();
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is the empty row, 1 the carousel at position 0 when pictures exist, and 2 any
		// news row; these values must stay below getViewTypeCount.
		return isEmpty() ? 0 : (images != null && images.size() > 0 && position == 0) ? 1 : 2;
	}

	@Override
	public int getViewTypeCount() {
		// There are three kinds from getItemViewType, so the list only hands a recycled view back
		// to a row of the same kind.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		View view = convertview;
		if (isEmpty()) {
			setEmptyString("暂无新闻");
			view = getEmptyView(parent);
		} else {
			// The pager and dots are built again whenever the images changed, so a recycled
			// carousel row shows the current ones; the tag holds a copy of those they show.
			if (getItemViewType(position) == 1) {
				// 渲染第一项
				if (view == null) {
					view = LayoutInflater.from(context).inflate(R.layout.listitem_newsimages, null);
				}
				// A copy is compared, so a list changed in place still differs from the copy
				// stored in the tag and triggers a rebuild.
				List<Pic> shown = images == null ? null : new ArrayList<Pic>(images);
				if (shown == null || !shown.equals(view.getTag())) {
					view.setTag(shown);
					initImagesViewPager(view);
				}
			} else {
				if (news != null && !news.isEmpty()) {
					// 渲染列表
					ViewHolder vh;
					if (view == null) {
						view = LayoutInflater.from(context).inflate(R.layout.listitem_news, null);
						vh = new ViewHolder();
						findView(vh, view);
						view.setTag(vh);
					} else {
						vh = (ViewHolder) view.getTag();
					}
					// Example: with pictures, row 3 reads news index 2; without pictures, row 3
					// reads index 3.
					setData(vh, position - ((images == null || images.isEmpty()) ? 0 : 1));
				} else {
					view = LayoutInflater.from(context).inflate(R.layout.listitem_empty, null);
					TextView action = (TextView) view.findViewById(R.id.textview);
					action.setText("暂无新闻");
				}
			}
		}
		return view;
	}

	private void findView(ViewHolder vh, View view) {
		vh.iv_image = (ImageView) view.findViewById(R.id.iv_image);
		vh.tv_label = (TextView) view.findViewById(R.id.tv_label);
		vh.tv_scancount = (TextView) view.findViewById(R.id.tv_scancount);
		vh.tv_title = (TextView) view.findViewById(R.id.tv_title);
	}

	/**
	 * A promote value of "1" shows the label and anything else hides it, so a recycled row never
	 * keeps it. The context must be an AHSActivity, since the image goes through its loadImage.
	 */
	private void setData(ViewHolder vh, int position) {
		vh.tv_scancount.setText(news.get(position).getReadcount());
		vh.tv_title.setText(news.get(position).getTitle());
		if ("1".equals(news.get(position).getPromote()))
			vh.tv_label.setVisibility(View.VISIBLE);
		else
			vh.tv_label.setVisibility(View.GONE);
		((AHSActivity) context).loadImage(vh.iv_image, news.get(position).getImgurl());
	}

	// 初始化图片轮播
	private void initImagesViewPager(View view) {
		ViewPager viewpager = (ViewPager) view.findViewById(R.id.viewpager);
		final RadioGroup radiogroup = (RadioGroup) view.findViewById(R.id.radiogroup);
		// Returns before touching the pager when there are no pictures.
		if (images == null || images.isEmpty())
			return;
		// Keeps up to five pages on each side of the current one alive, so a small carousel is not
		// rebuilt page by page while swiping.
		viewpager.setOffscreenPageLimit(5);
		viewpager.setAdapter(new NewsListViewPagerAdapter(context, images));
		viewpager.setCurrentItem(0);
		// Each selected page checks the dot with the same index, which relies on one dot per
		// picture being added below in the same order.
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int positionArg, float offset, int offsetPixels) {}

			@Override
			public void onPageSelected(int page) {
				((RadioButton) radiogroup.getChildAt(page)).setChecked(true);
			}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		// Old dots are removed first, because a reused row would otherwise append a second set.
		radiogroup.removeAllViews();
		float density = context.getResources().getDisplayMetrics().density;
		// Each dot is 10 dp square, with side margins of half the 5 dp margin; at density 2.0 that
		// is 20 px, with margins of 5 px left and right and 10 px top and bottom.
		RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams((int) (10.0f * density), (int) (10.0f * density));
		int margin = (int) (5 * density);
		layoutParams.setMargins(margin / 2, margin, margin / 2, margin);
		for (int i = 0; i < images.size(); i++) {
			RadioButton radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.layout_rbtn, null);
			radiogroup.addView(radioButton, layoutParams);
		}
		((RadioButton) radiogroup.getChildAt(0)).setChecked(true);
	}

	@Override
	public boolean isEmpty() {
		// Empty only when both lists are null or empty; getCount, getItemViewType and getView all
		// branch on this.
		return (images == null || images.isEmpty()) && (news == null || news.isEmpty());
	}

	public void setImages(List<Pic> images) {
		this.images = images;
	}

	public void setNews(List<NewsListInfo> news) {
		this.news = news;
	}

	static class ViewHolder {
		ImageView iv_image;
		TextView tv_label;
		TextView tv_scancount;
		TextView tv_title;
	}
}
