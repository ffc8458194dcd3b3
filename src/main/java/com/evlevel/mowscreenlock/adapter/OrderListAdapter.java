/*
 * Lists point orders, with each row showing a type icon, name, the score as a deduction, a pending
 * or done status badge and a shortened time; a null or empty list shows one empty row. Rows reuse
 * views through a ViewHolder stored in the view's tag. setData sets all five views each time, so a
 * recycled row keeps none of the previous order's values.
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
import com.evlevel.mowscreenlock.model.OrderListInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderListAdapter extends HemaAdapter {
	private Context context;
	private List<OrderListInfo> orderList;

	public OrderListAdapter(Context mContext, List<OrderListInfo> orderList) {
		super(mContext);
		this.context = mContext;
		this.orderList = orderList;
	}

	@Override
	public int getCount() {
		// One row for the empty view when there are no orders, otherwise one per order.
		return isEmpty() ? 1 : orderList.size();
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
			view = LayoutInflater.from(context).inflate(R.layout.listitem_order,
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

	@Override
	public boolean isEmpty() {
		return orderList == null || orderList.isEmpty();
	}

	private void findView(ViewHolder vh, View view) {
		vh.tv_flag = (TextView) view.findViewById(R.id.tv_flag);
		vh.tv_name = (TextView) view.findViewById(R.id.tv_name);
		vh.tv_score = (TextView) view.findViewById(R.id.tv_score);
		vh.tv_time = (TextView) view.findViewById(R.id.tv_time);
		vh.iv_type = (ImageView) view.findViewById(R.id.iv_type);
	}

	private void setData(ViewHolder vh, int position) {
		OrderListInfo order = orderList.get(position);
		vh.iv_type.setImageResource(getImageType(order.getType()));
		vh.tv_name.setText(order.getName());
		// The score gets a minus sign in front; for example, a score of "200" shows as "-200".
		vh.tv_score.setText("-" + order.getScore());
		// Checkflag "0" means pending and any other value means done. Type "3" orders use the
		// shipping wording instead of the handling wording, and the badge is blue while pending
		// and gray after.
		if ("0".equals(order.getCheckflag())) {
			if (!"3".equals(order.getType())) {
				vh.tv_flag.setText("未处理");
			} else {
				vh.tv_flag.setText("未发货");
			}
			vh.tv_flag.setBackgroundColor(context.getResources().getColor(
					R.color.text_blue));
		} else {
			if (!"3".equals(order.getType())) {
				vh.tv_flag.setText("已处理");
			} else {
				vh.tv_flag.setText("已发货");
			}
			vh.tv_flag.setBackgroundColor(context.getResources().getColor(
					R.color.text_gray));
		}
		// Turns a full "yyyy-MM-dd HH:mm:ss" string into month-day hour:minute, dropping year and
		// seconds; a parse failure leaves the time blank.
		String strDate = "";
		try {
			SimpleDateFormat srcSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
			Date date = srcSdf.parse(order.getRegdate());
			strDate = sdf.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		vh.tv_time.setText(strDate);
	}

	static class ViewHolder {
		TextView tv_name;
		TextView tv_time;
		TextView tv_score;
		TextView tv_flag;
		ImageView iv_type;
	}

	/**
	 * Maps type codes "1" to "8" to their own icons and any other code to a fallback logo; type
	 * must not be null, since a switch on a null String throws.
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
