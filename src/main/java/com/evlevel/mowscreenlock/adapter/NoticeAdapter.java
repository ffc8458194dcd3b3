/*
 * Shows notices, each with an avatar, nickname, content, formatted time, an unread marker and, for
 * keytype "5", an agree button. A tap on a row first marks it read on the server when looktype is
 * "1", then opens a screen chosen by keytype. A long press opens a delete dialog, and the button
 * sends an agree operation. All these server calls go through noticeSaveoperate with the current
 * user's token and an operation code ("1", "3" or "5"). The touched notice is stored in the shared
 * notice field, which the dialog's listener reads later.
 */
package com.evlevel.mowscreenlock.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.evlevel.mowscreenlock.AHSApplication;
import com.evlevel.mowscreenlock.AHSFragment;
import com.evlevel.mowscreenlock.AHSNetWorker;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.activity.ClientInfoActivity;
import com.evlevel.mowscreenlock.activity.FakeChatActivity;
import com.evlevel.mowscreenlock.activity.NoticeInfoActivity;
import com.evlevel.mowscreenlock.model.Notice;
import com.evlevel.mowscreenlock.model.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomTimeUtil;
import xtom.frame.view.XtomListView;

public class NoticeAdapter extends HemaAdapter implements View.OnClickListener,
		View.OnLongClickListener {
	/**
	 * Set from the tag of the view last clicked or long-pressed; the delete listener reads it when
	 * the user picks an item, so it must be set before the dialog shows.
	 */
	public Notice notice;
	private XtomListView listView;
	private ArrayList<Notice> notices;
	/**
	 * Created on the first long press and reused for every later dialog.
	 */
	private AlertDialog.Builder builder;
	private AHSNetWorker netWorker;

	/**
	 * Item 0 of the delete array sends operation "3" for the current notice; other items do
	 * nothing.
	 */
	private class LongItemListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0: // 删除
				AHSApplication application = AHSApplication.getInstance();
				User user = application.getUser_2();
				netWorker.noticeSaveoperate(user.getToken(), notice.getId(),
						notice.getKeytype(), notice.getKeyid(), "3");
				break;
			default:
				break;
			}
		}

		
	}

	public NoticeAdapter(AHSFragment mContext,
			ArrayList<Notice> notices, XtomListView listView,
			AHSNetWorker netWorker) {
		super(mContext);
		this.notices = notices;
		this.listView = listView;
		this.netWorker = netWorker;
	}

	@Override
	public int getCount() {
		// Example: a null or empty list gives one row for the empty view, and five notices give
		// five rows.
		int count = notices == null ? 0 : notices.size();
		return count == 0 ? 1 : notices.size();
	}

	@Override
	public boolean isEmpty() {
		return (notices == null ? 0 : notices.size()) == 0;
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
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_notice, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			// The holder is read back with the same TAG_VIEWHOLDER key when the view is reused, so
			// both calls must use that key.
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}

		Notice notice = notices.get(position);
		setData(position, holder, notice);
		return convertView;
	}

	private void setData(int position, ViewHolder holder, Notice notice) {
		String keytype = notice.getKeytype();
		// Keytype "1" uses the app icon. Any other type loads the avatar URL through the list
		// view's task queue, keyed by row position, and an unparseable URL clears the image.
		if ("1".equals(keytype)) {
			// 系统通知
			holder.avatar.setImageResource(R.drawable.ic_launcher);
		} else {
			// 普通消息
			try {
				String path = notice.getAvatar();
				URL url = new URL(path);
				// ImageTask rounds the loaded bitmap's corners with a radius of 15 before it is
				// shown.
				XtomImageTask task = new ImageTask(holder.avatar, url,
						mContext, null);
				listView.addTask(position, 0, task);
			} catch (MalformedURLException e) {
				holder.avatar.setImageBitmap(null);
			}
		}
		holder.nickname.setText(notice.getNickname());
		holder.content.setText(notice.getContent());
		// The server time string is reformatted for display as year.month.day hour:minute.
		String regdate = notice.getRegdate();
		holder.regdate.setText(XtomTimeUtil.TransTime(regdate,
				"yyyy.MM.dd HH:mm"));

		// Only keytype "5" rows show the button. Looktype "3" means already agreed, so the button
		// is disabled and is given no new tag or listener.
		if ("5".equals(keytype)) {
			String looktype = notice.getLooktype();
			holder.button.setVisibility(View.VISIBLE);
			if ("3".equals(looktype)) {
				holder.button.setEnabled(false);
				holder.button.setText("已同意");
			} else {
				holder.button.setEnabled(true);
				holder.button.setText("同意");
				holder.button.setTag(notice);
				holder.button.setOnClickListener(this);
			}
		} else {
			holder.button.setVisibility(View.GONE);
		}

		// Looktype "1" shows the unread marker; INVISIBLE rather than GONE keeps the row's layout
		// the same either way.
		String looktype = notice.getLooktype();
		if ("1".equals(looktype))
			holder.looktype.setVisibility(View.VISIBLE);
		else
			holder.looktype.setVisibility(View.INVISIBLE);

		// The notice travels in the view's tag, so the shared click handlers know which row was
		// hit.
		holder.allitem.setTag(notice);
		holder.allitem.setOnClickListener(this);
		holder.allitem.setOnLongClickListener(this);
	}

	private void findView(View convertView, ViewHolder holder) {
		holder.allitem = convertView.findViewById(R.id.allitem);
		holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
		holder.looktype = convertView.findViewById(R.id.looktype);
		holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
		holder.regdate = (TextView) convertView.findViewById(R.id.regdate);
		holder.content = (TextView) convertView.findViewById(R.id.content);
		holder.button = (Button) convertView.findViewById(R.id.button);
	}

	@Override
	public void onClick(View v) {
		// Both the row and the button carry their Notice as tag, so this cast holds for either id.
		notice = (Notice) v.getTag();
		switch (v.getId()) {
		case R.id.allitem:
			// Marking read happens before any navigation, for every keytype, including "2", which
			// opens nothing.
			saveRead();
			if ("1".equals(notice.getKeytype())) {
				// 系统通知
				log_i("去通知详情");
				Intent it = new Intent(mContext, NoticeInfoActivity.class);
				it.putExtra("notice", notice);
				mContext.startActivity(it);
			} else if ("2".equals(notice.getKeytype())) {
				// 点赞
			} else if ("3".equals(notice.getKeytype())) {
				// 私信
				Intent it = new Intent(mContext, FakeChatActivity.class);
				it.putExtra("to_id", notice.getFrom_id());
				it.putExtra("to_nickname", notice.getNickname());
				it.putExtra("to_avatar", notice.getAvatar());
				mContext.startActivity(it);
			} else if ("5".equals(notice.getKeytype())) {
				Intent it = new Intent(mContext, ClientInfoActivity.class);
				it.putExtra("id", notice.getFrom_id());
				mContext.startActivity(it);
			}
			break;
		case R.id.button:
			// 同意
			AHSApplication application = AHSApplication.getInstance();
			User user = application.getUser_2();
			netWorker.noticeSaveoperate(user.getToken(), notice.getId(),
					notice.getKeytype(), notice.getKeyid(), "5");
			break;
		default:
			break;
		}
	}

	/**
	 * Only a notice whose looktype is "1" is sent as operation "1", so an already-read notice
	 * causes no request.
	 */
	private void saveRead() {
		String looktype = notice.getLooktype();
		if ("1".equals(looktype)) {
			AHSApplication application = AHSApplication.getInstance();
			User user = application.getUser_2();
			netWorker.noticeSaveoperate(user.getToken(), notice.getId(),
					notice.getKeytype(), notice.getKeyid(), "1");
		}
	}

	private static class ViewHolder {
		TextView nickname, regdate, content;
		ImageView avatar;
		View allitem, looktype;
		Button button;
	}

	private class ImageTask extends XtomImageTask {
		public ImageTask(ImageView imageView, URL url, Object object,
				Size size) {
			super(imageView, url, object, size);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			Bitmap bm2 = XtomImageUtil.getRoundedCornerBitmap(bitmap, 15);
			super.setBitmap(bm2);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		notice = (Notice) v.getTag();
		switch (v.getId()) {
		case R.id.allitem:
			showLongDialog();
			break;
		default:
			break;
		}
		// Returning true consumes the long press, so the row's click handler does not also fire.
		return true;
	}

	public void showLongDialog() {
		if (builder == null) {
			builder = new AlertDialog.Builder(mContext);
			builder.setTitle(notice.getNickname());
			builder.setItems(R.array.delete, new LongItemListener());
		}
		// The confirm title is set on every call, replacing the nickname title given when the
		// builder was first created.
		builder.setTitle("删除该条消息？");
		builder.show();
	}
}
