/*
 * Shows a list of clients with a rounded avatar and a nickname, or a single empty-view row when
 * the list is null or empty. Tapping a row opens the client detail screen with the client's id. In
 * friend mode a long press stores the row's client in curClient and opens a dialog whose first
 * item asks the network worker to remove that friend. Avatars are loaded by image tasks queued on
 * the supplied list view.
 */
package com.evlevel.mowscreenlock.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSApplication;
import com.evlevel.mowscreenlock.AHSFragment;
import com.evlevel.mowscreenlock.AHSNetWorker;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.activity.ClientInfoActivity;
import com.evlevel.mowscreenlock.model.Client;
import com.evlevel.mowscreenlock.model.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.view.XtomListView;

public class MemberAdapter extends HemaAdapter implements View.OnClickListener,
		View.OnLongClickListener {
	private XtomListView listView;
	private ArrayList<Client> clients;
	private AHSNetWorker netWorker;
	/**
	 * When true, rows also accept long presses that lead to removing the friend.
	 */
	private boolean isFriend;
	private AlertDialog.Builder builder;
	/**
	 * Holds the client from the most recent long press; the delete dialog reads it when an item is
	 * picked.
	 */
	public Client curClient;

	public MemberAdapter(AHSActivity mContext, ArrayList<Client> clients,
			XtomListView listView, AHSNetWorker netWorker, boolean isFriend) {
		super(mContext);
		this.clients = clients;
		this.listView = listView;
		this.netWorker = netWorker;
		this.isFriend = isFriend;
	}

	public MemberAdapter(AHSFragment mContext, ArrayList<Client> clients,
			XtomListView listView, AHSNetWorker netWorker, boolean isFriend) {
		super(mContext);
		this.clients = clients;
		this.listView = listView;
		this.netWorker = netWorker;
		this.isFriend = isFriend;
	}

	@Override
	public int getCount() {
		int size = clients == null ? 0 : clients.size();
		// An empty or null list still reports one row so that getView can show the empty view.
		return size == 0 ? 1 : clients.size();
	}
	
	public boolean isEmpty() {
		int size = clients == null ? 0 : clients.size();
		return size == 0;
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
		if (isEmpty()){
			convertView = getEmptyView(parent);
		}else{
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_friend, null);
				holder = new ViewHolder();
				findView(convertView, holder);
				// The holder is stored under a key because the row's click view carries the Client
				// as its plain tag.
				convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
			}
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
			Client obj = clients.get(position);
			setData(position, holder, obj);
		}
		return convertView;
	}

	private void setData(int position, ViewHolder holder, Client obj) {
		try {
			String path = obj.getAvatar();
			// A path that is not a valid URL skips loading and clears the avatar instead.
			URL url = new URL(path);
			XtomImageTask task = new ImageTask(holder.avatar, url, mContext,
					null);
			// The task is queued on the list view under this row's position, and the bitmap is
			// applied once it finishes.
			listView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			holder.avatar.setImageBitmap(null);
		}
		holder.nickname.setText(obj.getNickname());
		holder.view.setTag(obj);
		holder.view.setOnClickListener(this);
		if (isFriend) {
			holder.view.setOnLongClickListener(this);
		}
	}

	private void findView(View view, ViewHolder holder) {
		holder.avatar = (ImageView) view.findViewById(R.id.avatar);
		holder.nickname = (TextView) view.findViewById(R.id.nickname);
		holder.view = view.findViewById(R.id.allitem);
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView nickname;
		View view;
	}

	@Override
	public void onClick(View v) {
		Client client = (Client) v.getTag();
		switch (v.getId()) {
		case R.id.allitem:
			Intent it = new Intent(mContext, ClientInfoActivity.class);
			String id = client.getClient_id();
			it.putExtra("id", id);
			mContext.startActivity(it);
			break;
		}
	}

	private class ImageTask extends XtomImageTask {

		public ImageTask(ImageView imageView, URL url, Object context, XtomImageTask.Size size) {
			super(imageView, url, context, size);
		}

		public void setBitmap(Bitmap bitmap) {
			// Rounds the avatar's corners with a radius of 15 before it is placed in the image
			// view.
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 15));
		}
	}

	@Override
	public boolean onLongClick(View v) {
		curClient = (Client) v.getTag();
		showLongDialog();
		// Returning true consumes the press, so the normal click does not also open the detail
		// screen.
		return true;
	}

	public void showLongDialog() {
		// The builder is created once and reused, and the title is set again on every show so it
		// names the client that was just long-pressed.
		if (builder == null) {
			builder = new AlertDialog.Builder(mContext);
			builder.setTitle(curClient.getNickname());
			builder.setItems(R.array.delete, new LongItemListener());
		}
		builder.setTitle(curClient.getNickname());
		builder.show();
	}

	private class LongItemListener implements
			DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:// 删除
				AHSApplication application = AHSApplication
						.getInstance();
				User user = application.getUser_2();
				// Removes the client in curClient at the time of the choice, using the token of
				// the logged-in user.
				netWorker.friendRemove(user.getToken(), curClient.getClient_id());
				break;
			}
		}

	}
}
