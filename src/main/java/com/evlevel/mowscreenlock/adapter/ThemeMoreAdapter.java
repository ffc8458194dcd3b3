/*
 * Supplies grid cells for a list of ThemeImg items, loading each thumbnail through the activity's
 * image worker and opening LookBigImageViewActivity with the item's large-image URL when a cell is
 * tapped. When the list is empty, the adapter reports a single cell and returns the framework's
 * empty view with a "no pictures yet" message instead. Item views are reused through a ViewHolder
 * kept as the view's tag.
 */
package com.evlevel.mowscreenlock.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.ImageTask;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.activity.LookBigImageViewActivity;
import com.evlevel.mowscreenlock.model.ThemeImg;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题图片列表适配器，点击图片查看大图
 * 
 */
public class ThemeMoreAdapter extends HemaAdapter {

	private static final int ITEM_DEFAULT = 0;
	private static final int ITEM_DETAIL = 1;
	private List<ThemeImg> mThemeImgs = new ArrayList<ThemeImg>();
	private GridView mGridView;
	private AHSActivity mActivity;

	public ThemeMoreAdapter(GridView mGridView, AHSActivity mActivity) {
		super(mActivity);
		this.mGridView = mGridView;
		this.mActivity = mActivity;
	}

	/**
	 * A null list is replaced with an empty one, so getCount and getView can call size() without a
	 * null check.
	 */
	public ThemeMoreAdapter(GridView mGridView, AHSActivity mActivity,
			List<ThemeImg> mThemeImgs) {
		super(mActivity);
		this.mGridView = mGridView;
		this.mActivity = mActivity;
		if (mThemeImgs == null) {
			this.mThemeImgs = new ArrayList<ThemeImg>();
		} else {
			this.mThemeImgs = mThemeImgs;
		}
	}

	@Override
	public int getCount() {
		// An empty list still yields one cell so the grid has room for the empty view: 0 images
		// gives 1 cell, 5 images give 5.
		return this.mThemeImgs.size() == 0 ? 1 : this.mThemeImgs.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mThemeImgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This check must come before the holder path, because an empty list has no element for
		// get(position) to return.
		if (this.mThemeImgs.size() == 0) {
			setEmptyString("暂时没有图片");
			return getEmptyView(parent);
		}
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.mActivity)
					.inflate(R.layout.listitem_thememorepic, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.imageview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ThemeImg img = this.mThemeImgs.get(position);
		// The task gets the thumbnail URL plus the default avatar from the application's system
		// info.
		ImageTask imageTask = new ImageTask(this.mActivity, holder.iv,
				img.getImage(), this.mActivity.getApplicationContext()
						.getSysInitInfo().getSys_default_avatar());
		this.mActivity.imageWorker.loadImage(imageTask);
		// The listener is set again on every bind; a reused view would otherwise keep the previous
		// item captured in its click handler.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(mActivity,
						LookBigImageViewActivity.class);
				mIntent.putExtra("image_large", img.getImage_large());
				mActivity.startActivity(mIntent);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv;
	}
}
