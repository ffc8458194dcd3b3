/*
 * Shows a fixed nine-cell grid of theme pictures. The constructor pads the given list with blank
 * ThemeImg objects up to nine. getItemViewType then splits the cells into those with an image
 * value, drawn as rounded thumbnails that open the large image on tap, and blank ones drawn with a
 * default layout. getView inflates a new view on every call and does not reuse convertView.
 */
package com.evlevel.mowscreenlock.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSConstant;
import com.evlevel.mowscreenlock.ImageTask;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.activity.LookBigImageViewActivity;
import com.evlevel.mowscreenlock.model.ThemeImg;

import java.util.ArrayList;

import xtom.frame.XtomAdapter;

/**
 * 主题图片九宫格适配器，不足九张时以默认格子补齐
 * 
 */
public class ThemePicGVAdapter extends XtomAdapter {

	private static final int ITEM_DEFAULT = 0;
	private static final int ITEM_DETAIL = 1;
	/**
	 * Fixed cell count; getCount always returns it, whatever the list holds.
	 */
	private static final int SIZE = 9;
	private ArrayList<ThemeImg> mThemeImgs = new ArrayList<ThemeImg>(SIZE);
	private GridView mGridView;
	private AHSActivity mActivity;

	public ThemePicGVAdapter(GridView mGridView, AHSActivity mActivity,
			ArrayList<ThemeImg> mThemeImgs) {
		super();
		this.mGridView = mGridView;
		this.mActivity = mActivity;
		// With no list, all nine cells are blank items and show the default layout.
		if (mThemeImgs == null) {
			for (int i = 0; i < SIZE; i++) {
				ThemeImg img = new ThemeImg();
				this.mThemeImgs.add(img);
			}
		} else {
			// A short list is copied, then padded. The loop bound reads the incoming list's size,
			// which stays fixed, so 4 images give 4 copies plus 5 blanks, which is 9.
			if (mThemeImgs.size() < SIZE) {
				this.mThemeImgs.addAll(mThemeImgs);
				for (int i = 0; i < SIZE - mThemeImgs.size(); i++) {
					ThemeImg img = new ThemeImg();
					this.mThemeImgs.add(img);
				}
			} else {
				// A list of nine or more is used as it is, and only its first nine positions are
				// ever shown.
				this.mThemeImgs = mThemeImgs;
			}
		}
		log_i("=ThemePicGVAdapter=mThemeImgs.size()=" + this.mThemeImgs.size());
	}

	@Override
	public int getCount() {
		return SIZE;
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
	public int getItemViewType(int position) {
		// Cells whose image value isNull rejects are drawn as thumbnails; blank padding items fall
		// through to ITEM_DEFAULT.
		if (!isNull(this.mThemeImgs.get(position).getImage())) {
			return ITEM_DETAIL;
		}
		return ITEM_DEFAULT;
	}

	@Override
	public int getViewTypeCount() {
		// Two types, matching ITEM_DEFAULT and ITEM_DETAIL, so the grid keeps the two layouts
		// apart.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is replaced in both branches, so every bind inflates a fresh layout.
		int type = getItemViewType(position);
		if (ITEM_DEFAULT == type) {
			convertView = LayoutInflater.from(this.mActivity).inflate(
					R.layout.listitem_activityrade_default_gv, null);
		} else if (ITEM_DETAIL == type) {
			convertView = LayoutInflater.from(this.mActivity).inflate(
					R.layout.listitem_themepic, null);
			ViewHolder holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.imageview);
			convertView.setTag(holder);
			final ThemeImg img = this.mThemeImgs.get(position);
			ImageTask task = new ImageTask(this.mActivity, holder.iv,
					img.getImage(), this.mActivity.getApplicationContext()
							.getSysInitInfo().getSys_default_avatar());
			// Thumbnails are rounded with the shared item radius from AHSConstant.
			task.setRound(true);
			task.setRoundPx(AHSConstant.ROUNDPX_ITEM);
			mActivity.imageWorker.loadImage(task);

			// The item is also kept on the view under R.id.TAG; a click opens its large image.
			convertView.setTag(R.id.TAG, img);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent mIntent = new Intent(mActivity,
							LookBigImageViewActivity.class);
					mIntent.putExtra("image_large", img.getImage_large());
					mActivity.startActivity(mIntent);
				}
			});
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv;
	}
}
