/*
 * Lists point records, each with a type icon, name, shortened time and the score in blue, or shows
 * one empty row when the list is null or empty. Rows reuse views through a ViewHolder in the
 * view's tag. setData sets all four views each time, so a recycled row keeps none of the previous
 * record's values.
 */
package com.evlevel.mowscreenlock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.model.ScoreListInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScoreListAdapter extends HemaAdapter {
	private Context context;
	private List<ScoreListInfo> scoreList;

	public ScoreListAdapter(Context mContext, List<ScoreListInfo> scoreList) {
		super(mContext);
		this.context = mContext;
		this.scoreList = scoreList;
	}

	@Override
	public boolean isEmpty() {
		return scoreList == null || scoreList.isEmpty();
	}

	@Override
	public int getCount() {
		// One row for the empty view when there are no records, otherwise one per record.
		return isEmpty() ? 1 : scoreList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty())
			return getEmptyView(parent);
		View view = convertView;
		ViewHolder vh;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.listitem_score,
					null);
			vh = new ViewHolder();
			findView(vh, view);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		setData(vh, position);
		return view;
	}

	private void findView(ViewHolder vh, View view) {
		vh.iv_type = (ImageView) view.findViewById(R.id.iv_type);
		vh.tv_name = (TextView) view.findViewById(R.id.tv_name);
		vh.tv_time = (TextView) view.findViewById(R.id.tv_time);
		vh.tv_score = (TextView) view.findViewById(R.id.tv_score);
	}

	private void setData(ViewHolder vh, int position) {
		ScoreListInfo score = scoreList.get(position);
		vh.tv_name.setText(score.getName());
		// A regdate not matching "yyyy-MM-dd HH:mm:ss" leaves the time blank; a valid one is shown
		// without its year and seconds.
		String strDate = "";
		try {
			SimpleDateFormat srcSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
			Date date = srcSdf.parse(score.getRegdate());
			strDate = sdf.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		vh.tv_time.setText(strDate);
		vh.iv_type.setImageResource(getImageType(score.getType()));

		// 分数
		String scorestr = score.getScore().trim();
		vh.tv_score.setTextColor(mContext.getResources().getColor(R.color.text_blue));
		vh.tv_score.setText(scorestr);
	}

	static class ViewHolder {
		TextView tv_name;
		TextView tv_time;
		TextView tv_score;
		ImageView iv_type;
	}

	/**
	 * Same code-to-icon mapping as the order list: "1" to "8" each get their own icon and anything
	 * else gets the fallback; type must not be null.
	 */
	private int getImageType(String type) {
		switch (type) {
		case "1":
			return R.drawable.img_jifen_withdraw;
		case "2":
			return R.drawable.img_jifen_charge;
		case "3":
			return R.drawable.img_jifen_cmcc;
		case "4":
			return R.drawable.img_jifen_invite;
		case "5":
			return R.drawable.img_jifen_system;
		case "6":
			return R.drawable.img_jifen_signin;
		case "7":
			return R.drawable.img_jifen_scanad;
		case "8":
			return R.drawable.img_jifen_unlock;
		default:
			return R.drawable.img_cmcc_logo;
		}
	}
}
