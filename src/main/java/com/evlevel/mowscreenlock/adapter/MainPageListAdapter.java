/*
 * Builds the rows of a main-page list: one header row holding a banner pager with radio-button
 * indicators and three shortcut buttons, then one row per entry in listData, or a single
 * placeholder row when that list is null or empty. The host must be a MainActivity, since the
 * constructor casts the context to it and the rows call its initViewPager, loadImage and itemEvent
 * to bind the banner, load row images and handle taps. Callers hand in data through setListData
 * and setImageList, and the adapter only reads those lists when rows are drawn.
 */
package com.evlevel.mowscreenlock.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.activity.AdRecommendActivity;
import com.evlevel.mowscreenlock.activity.JifenStoreActivity;
import com.evlevel.mowscreenlock.activity.MainActivity;
import com.evlevel.mowscreenlock.activity.MineActivity;
import com.evlevel.mowscreenlock.activity.WebviewActivity;
import com.evlevel.mowscreenlock.model.MainPageListInfo;

import java.util.List;

public class MainPageListAdapter extends HemaAdapter{
	/**
	 * listData feeds the rows after the header; imageList feeds only the header banner and its
	 * indicator count.
	 */
	private List<MainPageListInfo> listData,imageList;
	private MainActivity activity;
	
	public MainPageListAdapter(Context mContext) {
		super(mContext);
		// The cast throws ClassCastException if the adapter is created from any context other than
		// a MainActivity.
		activity = (MainActivity) mContext;
	}

	@Override
	public int getCount() {
		// Position 0 is always the header, so the count is one more than the data; with no data a
		// second row holds the placeholder, for example 0 items gives 2 rows and 5 items gives 6.
		return isEmpty() ? 2 : listData.size()+1;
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
		// Types are 0 for the header, 3 for the placeholder and 1 for data rows, and each must
		// stay below getViewTypeCount for the list's view recycling.
		return position == 0 ? 0 : isEmpty() ? 3 : 1;
	}
	
	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder0 holder0 = null;
		ViewHolder1 holder1 = null;
		ViewHolder2 holder2 = null;
		switch (getItemViewType(position)) {
		case 0:
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_mainactivity_item0, null);
				holder0 = new ViewHolder0();
				findView0(holder0, convertView);
				convertView.setTag(holder0);
			} else {
				holder0 = (ViewHolder0) convertView.getTag();
			}
			setData0(holder0);
			break;
		case 1:
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_mainactivity_item1, null);
				holder1 = new ViewHolder1();
				findView1(holder1, convertView);
				convertView.setTag(holder1);
			} else {
				holder1 = (ViewHolder1) convertView.getTag();
			}
			// The header occupies position 0, so position 1 maps to listData index 0.
			setData1(holder1, position - 1);
			break;
		case 2:
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_mainactivity_item2, null);
				holder2 = new ViewHolder2();
				findView2(holder2, convertView);
				convertView.setTag(holder2);
			} else {
				holder2 = (ViewHolder2) convertView.getTag();
			}
			setData2(holder2);
			break;
		case 3:
			// The placeholder is rebuilt on every call rather than recycled, and given a fixed
			// 200-pixel height so it does not collapse inside the list.
			setEmptyString("暂无数据");
			convertView = getEmptyView(parent);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,200);
			convertView.setLayoutParams(layoutParams);
			
			break;

		default:
			break;
		}
		return convertView;
	}

	@Override
	public boolean isEmpty() {
		// Overridden so the row count, view types and binding all agree on one emptiness test that
		// also covers a list that was never set.
		return listData == null || listData.isEmpty();
	}
	
	private static class ViewHolder0
	{
		private LinearLayout layout_mine,layout_news,layout_store;
		private RadioGroup radiogroup;
		private ViewPager viewpager;
	}
	/**
	 * Listeners are attached once when the header view is inflated; recycled header views keep
	 * them, and only setData0 runs again.
	 */
	private void findView0(final ViewHolder0 holder,View view){
		holder.layout_mine = (LinearLayout) view.findViewById(R.id.layout_mine);
		holder.layout_news = (LinearLayout) view.findViewById(R.id.layout_news);
		holder.layout_store = (LinearLayout) view.findViewById(R.id.layout_store);
		holder.radiogroup = (RadioGroup) view.findViewById(R.id.radiogroup);
		holder.viewpager = (ViewPager) view.findViewById(R.id.viewpager);
		holder.viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// The pager's page index is wrapped onto the indicator count, so with 3 banner
				// images page 5 checks radio button 2.
				RadioButton rb = (RadioButton) holder.radiogroup.getChildAt(arg0%imageList.size());
				rb.setChecked(true);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		holder.layout_news.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, WebviewActivity.class).putExtra("type", "1"));
			}
		});
		holder.layout_store.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, WebviewActivity.class).putExtra("type", "2"));
			}
		});
		holder.layout_mine.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, MineActivity.class));
			}
		});
	}
	private void setData0(final ViewHolder0 holder){
		// Binding is delegated to the activity, which receives the current imageList on each bind
		// of the header.
		activity.initViewPager(holder.radiogroup, holder.viewpager, imageList);
	}
	
	private static class ViewHolder1
	{
		private ImageView iv_item;
		private TextView tv_title,tv_scan,tv_flag,tv_price,tv_score;
		private View layout_newsitem,layout_storeitem,view;
	}
	private void findView1(ViewHolder1 holder,View view){
		holder.view = view;
		holder.iv_item = (ImageView) view.findViewById(R.id.iv_item);
		holder.layout_newsitem = view.findViewById(R.id.layout_newsitem);
		holder.layout_storeitem = view.findViewById(R.id.layout_storeitem);
		holder.tv_flag = (TextView) view.findViewById(R.id.tv_flag);
		holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
		holder.tv_scan = (TextView) view.findViewById(R.id.tv_scan);
		holder.tv_score = (TextView) view.findViewById(R.id.tv_score);
		holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
	}
	/**
	 * Picks the row layout from key_type: "1" shows the news block with read count and a promote
	 * flag, "3" shows the store block with price and score, and any other value hides both blocks
	 * while still setting the title and image.
	 */
	private void setData1(ViewHolder1 holder,int position){
		if (isEmpty()) {
			return;
		}
		final MainPageListInfo info = listData.get(position);
		// With no image url, only store entries get a built-in picture chosen by model; otherwise
		// the activity loads the url into the image view.
		if (isNull(info.getImgurl())) {
			if ("3".equals(info.getKey_type())) {
				if ("1".equals(info.getModel())||"4".equals(info.getModel())) {//提现
					holder.iv_item.setImageResource(R.drawable.img_listitem_withdraw);
				}else if ("2".equals(info.getModel())) {//充值
					holder.iv_item.setImageResource(R.drawable.img_listitem_charge);
				}
			}
		}else {
			activity.loadImage(holder.iv_item, info.getImgurl());
		}
		
		if ("1".equals(info.getKey_type())) {
			holder.tv_scan.setText(info.getReadcount());
			holder.tv_scan.setVisibility(View.VISIBLE);
			if ("1".equals(info.getPromote())) {
				holder.tv_flag.setVisibility(View.VISIBLE);
			}else {
				holder.tv_flag.setVisibility(View.GONE);
			}
			holder.layout_storeitem.setVisibility(View.GONE);
			holder.layout_newsitem.setVisibility(View.VISIBLE);
		}else if ("3".equals(info.getKey_type())) {
			holder.layout_storeitem.setVisibility(View.VISIBLE);
			holder.layout_newsitem.setVisibility(View.GONE);
			// A missing or "0" price is made INVISIBLE rather than GONE, so the row keeps its
			// layout space.
			if (isNull(info.getPrice())||"0".equals(info.getPrice())) {
				holder.tv_price.setVisibility(View.INVISIBLE);
			}else {
				holder.tv_price.setVisibility(View.VISIBLE);
				holder.tv_price.setText(info.getPrice()+"元");
				// setFlags replaces every paint flag, which is why anti-aliasing has to be
				// switched back on right after the strike-through is set.
				holder.tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); ///添加删除线
				holder.tv_price.getPaint().setAntiAlias(true);//抗锯齿
			}
			holder.tv_score.setText(info.getScore()+"金币");
		}else {
			holder.layout_storeitem.setVisibility(View.GONE);
			holder.layout_newsitem.setVisibility(View.GONE);
		}
		holder.tv_title.setText(info.getTitle());
		// The listener is set on each bind, so a recycled row always reports the entry it is
		// currently showing.
		holder.view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.itemEvent(info);
			}
		});
	}
	
	private static class ViewHolder2
	{
		private LinearLayout layout_adcorn,layout_share;
		private TextView tv_jifen;
	}
	/**
	 * Wires the points label to the store screen, and both the share and ad buttons check first
	 * for a logged-in user, showing a login prompt if there is none.
	 */
	private void findView2(ViewHolder2 holder,View view){
		holder.layout_adcorn = (LinearLayout) view.findViewById(R.id.layout_adcorn);
		holder.layout_share = (LinearLayout) view.findViewById(R.id.layout_share);
		holder.tv_jifen= (TextView) view.findViewById(R.id.tv_jifen);
		holder.tv_jifen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, JifenStoreActivity.class));
			}
		});
		holder.layout_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (activity.getUser_2() == null) {
					activity.showShortToast(R.string.needlogin);
				} else {
					// The share text has its @mobile@ placeholder replaced with the user's
					// username, and that text is passed as two arguments between the "0" values.
					activity.showShare("0", "一起加入星河锁屏，解锁赚积分吧！注册时填写我的邀请码：@mobile@，可以获得5积分奖励哦！".replace("@mobile@", activity.getUser_2().getUsername()),
							"一起加入星河锁屏，解锁赚积分吧！注册时填写我的邀请码：@mobile@，可以获得5积分奖励哦！".replace("@mobile@", activity.getUser_2().getUsername()),
							"0");
				}
			}
		});
		holder.layout_adcorn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (activity.getUser_2() == null) {
					activity.showShortToast(R.string.needlogin);
				} else {
					mContext.startActivity(new Intent(mContext,  AdRecommendActivity.class));
				}
			}
		});
	}
	private void setData2(ViewHolder2 holder){
		// Without a logged-in user the points label shows "0"; otherwise it shows the user's
		// score.
		if (activity.getUser_2() == null) {
			holder.tv_jifen.setText("0");
		}else {
			holder.tv_jifen.setText(activity.getUser_2().getScore());
		}
	}

	public void setListData(List<MainPageListInfo> listData) {
		this.listData = listData;
	}

	public void setImageList(List<MainPageListInfo> imageList) {
		this.imageList = imageList;
	}
	
}
