/*
 * Shows chat messages in a list, using one of eight row layouts plus an empty-state row. The
 * layout depends on the message type (text, image, voice or video) and on whether the message's
 * client id matches the current user's id. getView picks the type and, when no row is recycled,
 * inflates a layout and stores a holder of its child views on the row. setData then fills that
 * holder from the message at the given position. Before each refresh, time-header flags are
 * recomputed for the whole list. Row clicks go through one onClick, and voice clicks drive a
 * single shared player whose listener keeps each message's playing flag and its sound bar in step.
 */
package com.evlevel.mowscreenlock.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;
import com.evlevel.mowscreenlock.AHSApplication;
import com.evlevel.mowscreenlock.AHSUtil;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.activity.ClientInfoActivity;
import com.evlevel.mowscreenlock.activity.FakeChatActivity;
import com.evlevel.mowscreenlock.model.ChatMsg;
import com.evlevel.mowscreenlock.model.User;
import com.evlevel.mowscreenlock.videoplayer.PlayActivity;
import com.evlevel.mowscreenlock.view.SoundProgressBar;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import xtom.frame.fileload.XtomFileDownLoader;
import xtom.frame.image.load.XtomImageTask;
import xtom.frame.media.XtomVoicePlayer;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomTimeUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;

/**
 * Acts as its own click listener for every clickable child, so each bound child carries its
 * message under R.id.TAG for onClick to read back.
 */
public class FakeChatAdapter extends HemaAdapter implements View.OnClickListener{
	
	/**
	 * Row types are 1 to 8 and EMPTY is 0, so every value fits below the 9 that getViewTypeCount
	 * reports, as the list requires.
	 */
	private static final int VIEWTYPE_TEXT_MY = 1;//我说的文字
	private static final int VIEWTYPE_TEXT = 2;//他说的文字
	private static final int VIEWTYPE_IMAGE_MY = 3;//我发的图片
	private static final int VIEWTYPE_IMAGE = 4;//他发的图片
	private static final int VIEWTYPE_VOICE_MY = 5;//我发的语音
	private static final int VIEWTYPE_VOICE = 6;//他发的语音
	private static final int VIEWTYPE_VIDEO_MY = 7;//我发的视频
	private static final int VIEWTYPE_VIDEO = 8;//他发的视频
	
	/**
	 * Serves both as the view type of the empty-state row and, in getCount, as EMPTY+1 to give
	 * that single row.
	 */
	private static final int EMPTY = 0;//空数据

	private Activity activity;
	private View rootView;
	private ArrayList<ChatMsg> messages;
	private XtomListView listView;
	private XtomVoicePlayer voicePlayer;
	
	/**
	 * Read once in the constructor, and every row's own/other decision compares a message's client
	 * id against this user's id.
	 */
	private User user;
	
	public FakeChatAdapter(Activity context, View rootView, ArrayList<ChatMsg> messages, XtomListView listView) {
		super(context);
		this.activity = context;
		this.rootView = rootView;
		this.messages = messages;
		this.listView = listView;
		// Sets the time-header flags before the first bind, because notifyDataSetChanged is not
		// called at construction.
		this.isTimeVisiable();
		AHSApplication myApp = AHSApplication.getInstance();
		user = myApp.getUser_2();
	}

	@Override
	public void notifyDataSetChanged() {
		// Recomputes the flags before the rows rebind, so messages added or removed since the last
		// pass get the right headers.
		isTimeVisiable();
		super.notifyDataSetChanged();
	}
	/**
	 * 控制是否显示每段聊天记录中的第一条记录的时间
	 */
	private void isTimeVisiable() {
		// Walks the list in order and compares each message with the anchor, which is the last
		// message that showed a header, not the message just before it. Example: times 10:00,
		// 10:03, 10:06 and 10:07. 10:00 shows. 10:03 is 3 minutes after the anchor and is hidden.
		// 10:06 is 6 minutes after 10:00, so it shows and becomes the new anchor. 10:07 is hidden.
		if(messages != null){
			String lastTime = null;
			for(ChatMsg zhiXunInfo : messages){
				if(lastTime == null){
					lastTime = zhiXunInfo.getRegdate();
					zhiXunInfo.setTimeVisiable(true);
				}else {
					String time = zhiXunInfo.getRegdate();
					long cha = doCha(time, lastTime);
					// The comparison is strict and in milliseconds (300000), so a gap of exactly
					// five minutes, or a negative gap, hides the header.
					if(cha > 1000 * 60 * 5){//差值大于五分钟
						lastTime = zhiXunInfo.getRegdate();
						zhiXunInfo.setTimeVisiable(true);
					}else {
						zhiXunInfo.setTimeVisiable(false);
					}
				}
			}
		}
		
	}

	/**
	 * Returns time1 minus time2 in milliseconds. Both strings must match "yyyy-MM-dd HH:mm:ss".
	 */
	private long doCha(String time1, String time2) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date d1 = null;
		Date d2 = null;
		try {
			d1 = sdf.parse(time1);
			d2 = sdf.parse(time2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long diff = d1.getTime() - d2.getTime();
		return diff;
	}

	@Override
	public int getCount() {
		// 当size=0时说明是空数据，要显示无数据画面
		int size=getListSize();
		// An empty or null list still reports one row, so the list shows the empty view instead of
		// nothing.
		return size==0?EMPTY+1:size;
	}
	private int getListSize()
    {
        return messages==null?0:messages.size();
    }

    public boolean isEmpty()
    {
        return getListSize()==0;
    }

	@Override
	public Object getItem(int position) {
		// Rows read messages directly by position, so item and id lookups return nothing useful.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		int type;
		// Reports EMPTY for the single placeholder row. Otherwise the message's client id must be
		// non-null, since equals is called on it.
		if(isEmpty())
			type=EMPTY;
		else {
			ChatMsg message = messages.get(position);
			String clientId = message.getClient_id();
			String packtype = message.getMsgtype();
			if(clientId.equals(user.getId())){
				// msgtype "4" is video, "3" is voice and "2" is image. Any other value, including
				// null, falls to text because the constant is on the left of equals.
				if("4".equals(packtype)){
					type = VIEWTYPE_VIDEO_MY;
				}else if("3".equals(packtype)){
					type = VIEWTYPE_VOICE_MY;
				}else if("2".equals(packtype)){
					type = VIEWTYPE_IMAGE_MY;
				}else {
					type = VIEWTYPE_TEXT_MY;
				}
			}else{
				if("4".equals(packtype)){
					type = VIEWTYPE_VIDEO;
				}else if("3".equals(packtype)){
					type = VIEWTYPE_VOICE;
				}else if("2".equals(packtype)){
					type = VIEWTYPE_IMAGE;
				}else {
					type = VIEWTYPE_TEXT;
				}
			}
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Covers EMPTY plus the eight message types. The list hands back a recycled view only for
		// the same type, which makes the holder casts in setData match.
		return 9;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rtn;
		int type = this.getItemViewType(position);
		if(type == EMPTY){
			// The empty-state row comes from the base adapter's getEmptyView and is never recycled
			// here.
			rtn = this.getEmptyView(parent);
		}else{
			if(convertView == null){
				// Inflation and view lookup happen only for new rows. Recycled rows keep their
				// holder and are only rebound.
				convertView = getView(type);
			}
			setData(position, type, convertView);
			rtn = convertView;
		}
		return rtn;
	}

	private View getView(int type) {
		View view = null;
		
		// Each case inflates the layout, fills a matching holder and stores it under
		// R.id.TAG_VIEWHOLDER. The default leaves the view null, and only EMPTY would reach it,
		// which getView handles first.
		switch (type) {
		case VIEWTYPE_TEXT_MY:
			view = LayoutInflater.from(mContext).inflate(R.layout.listitem_chat_text_my, null);
			ViewHolderTextMy textMy = new ViewHolderTextMy();
			findViewTextMy(view,textMy);
			view.setTag(R.id.TAG_VIEWHOLDER, textMy);
			break;
		case VIEWTYPE_TEXT:
			view = LayoutInflater.from(mContext).inflate(R.layout.listitem_chat_text, null);
			ViewHolderText text = new ViewHolderText();
			findViewText(view,text);
			view.setTag(R.id.TAG_VIEWHOLDER, text);
			break;
		case VIEWTYPE_IMAGE_MY:
			view = LayoutInflater.from(mContext).inflate(R.layout.listitem_chat_image_my, null);
			ViewHolderImageMy imageMy = new ViewHolderImageMy();
			findViewImageMy(view,imageMy);
			view.setTag(R.id.TAG_VIEWHOLDER, imageMy);
			break;
		case VIEWTYPE_IMAGE:
			view = LayoutInflater.from(mContext).inflate(R.layout.listitem_chat_image, null);
			ViewHolderImage image = new ViewHolderImage();
			findViewImage(view,image);
			view.setTag(R.id.TAG_VIEWHOLDER, image);
			break;
		case VIEWTYPE_VOICE_MY:
			view = LayoutInflater.from(mContext).inflate(R.layout.listitem_chat_voice_my, null);
			ViewHolderVoiceMy voiceMy = new ViewHolderVoiceMy();
			findViewVoiceMy(view,voiceMy);
			view.setTag(R.id.TAG_VIEWHOLDER, voiceMy);
			break;
		case VIEWTYPE_VOICE:
			view = LayoutInflater.from(mContext).inflate(R.layout.listitem_chat_voice, null);
			ViewHolderVoice voice = new ViewHolderVoice();
			findViewVoice(view,voice);
			view.setTag(R.id.TAG_VIEWHOLDER, voice);
			break;	
		case VIEWTYPE_VIDEO_MY:
			view = LayoutInflater.from(mContext).inflate(R.layout.listitem_chat_video_my, null);
			ViewHolderVideoMy videoMy = new ViewHolderVideoMy();
			findViewVideoMy(view,videoMy);
			view.setTag(R.id.TAG_VIEWHOLDER, videoMy);
			break;
		case VIEWTYPE_VIDEO:
			view = LayoutInflater.from(mContext).inflate(R.layout.listitem_chat_video, null);
			ViewHolderVideo video = new ViewHolderVideo();
			findViewVideo(view,video);
			view.setTag(R.id.TAG_VIEWHOLDER, video);
			break;
		default:
			break;
		}
		return view;
	}
	private void findViewVideoMy(View view, ViewHolderVideoMy holder) {
		findViewNormalMy(view, holder);
		holder.content = view.findViewById(R.id.videocontent);
		holder.duration = (TextView) view.findViewById(R.id.duration);
	}
	private void findViewVideo(View view, ViewHolderVideo holder) {
		findViewNormal(view, holder);
		holder.content = view.findViewById(R.id.videocontent);
		holder.duration = (TextView) view.findViewById(R.id.duration);
	}
	private void findViewVoiceMy(View view, ViewHolderVoiceMy holder) {
		findViewNormalMy(view, holder);
		holder.content = view.findViewById(R.id.voicecontent);
		holder.soundbar = (SoundProgressBar) view.findViewById(R.id.soundbar);
		holder.duration = (TextView) view.findViewById(R.id.duration);
	}
	private void findViewVoice(View view, ViewHolderVoice holder) {
		findViewNormal(view, holder);
		holder.content = view.findViewById(R.id.voicecontent);
		holder.soundbar = (SoundProgressBar) view.findViewById(R.id.soundbar);
		holder.duration = (TextView) view.findViewById(R.id.duration);
	}
	private void findViewImageMy(View view, ViewHolderImageMy holder) {
		findViewNormalMy(view, holder);

		holder.content = view.findViewById(R.id.imagecontent);
		holder.imageview = (ImageView) view.findViewById(R.id.imageview);
	}
	private void findViewImage(View view, ViewHolderImage holder) {
		findViewNormal(view, holder);
		holder.content = view.findViewById(R.id.imagecontent);
		holder.imageview = (ImageView) view.findViewById(R.id.imageview);
	}
	private void findViewTextMy(View view, ViewHolderTextMy holder) {
		findViewNormalMy(view, holder);
		holder.content = (TextView) view.findViewById(R.id.content);
	}
	private void findViewText(View view, ViewHolderText holder) {
		findViewNormal(view, holder);
		holder.content = (TextView) view.findViewById(R.id.content);
	}
	/**
	 * Own-message layouts also carry a progress bar and a failed button, so this adds those two
	 * after the shared lookups.
	 */
	private void findViewNormalMy(View view, ViewHolderNormalMy holder) {
		findViewNormal(view, holder);
		holder.progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		holder.failed = (ImageButton) view.findViewById(R.id.failed);
	}
	/**
	 * Looks up the views shared by every layout. It is the base step that every other findView
	 * method calls first.
	 */
	private void findViewNormal(View view, ViewHolderNormal holder) {
		holder.time = (TextView) view.findViewById(R.id.time);
		holder.avatar = (ImageView) view.findViewById(R.id.avatar);
		holder.nickname = (TextView) view.findViewById(R.id.nickname);
		holder.worker = (TextView) view.findViewById(R.id.worker);
		holder.regdate = (TextView) view.findViewById(R.id.regdate);
	}

	private void setData(int position, int type, View convertView) {
		// Each cast assumes the row was built by getView(int) for the same type, which the
		// per-type recycling guarantees.
		switch (type) {
		case VIEWTYPE_TEXT_MY:
			ViewHolderTextMy textMy = (ViewHolderTextMy) convertView
					.getTag(R.id.TAG_VIEWHOLDER);
			setDataTextMy(position, textMy);
			break;
		case VIEWTYPE_TEXT:
			ViewHolderText text = (ViewHolderText) convertView.getTag(R.id.TAG_VIEWHOLDER);
			setDataText(position, text);
			break;
		case VIEWTYPE_IMAGE_MY:
			ViewHolderImageMy imageMy = (ViewHolderImageMy) convertView.getTag(R.id.TAG_VIEWHOLDER);
			setDataImageMy(position, imageMy);
			break;
		case VIEWTYPE_IMAGE:
			ViewHolderImage image = (ViewHolderImage) convertView.getTag(R.id.TAG_VIEWHOLDER);
			setDataImage(position, image);
			break;
		case VIEWTYPE_VOICE_MY:
			ViewHolderVoiceMy voiceMy = (ViewHolderVoiceMy) convertView.getTag(R.id.TAG_VIEWHOLDER);
			setDataVoiceMy(position, voiceMy);
			break;
		case VIEWTYPE_VOICE:
			ViewHolderVoice voice = (ViewHolderVoice) convertView.getTag(R.id.TAG_VIEWHOLDER);
			setDataVoice(position, voice);
			break;
		case VIEWTYPE_VIDEO_MY:
			ViewHolderVideoMy videoMy = (ViewHolderVideoMy) convertView.getTag(R.id.TAG_VIEWHOLDER);
			setDataVideoMy(position, videoMy);
			break;	
		case VIEWTYPE_VIDEO:
			ViewHolderVideo video = (ViewHolderVideo) convertView.getTag(R.id.TAG_VIEWHOLDER);
			setDataVideo(position, video);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Holds the views common to all rows. Subclasses add content views, so one setDataNormal can
	 * fill any of them.
	 */
	private static class ViewHolderNormal {
		TextView regdate;
		TextView nickname;
		TextView time;
		ImageView avatar;
		TextView worker;
	}
	/**
	 * Extra views for rows sent by the current user.
	 */
	private static class ViewHolderNormalMy extends ViewHolderNormal
	{
		ImageButton failed;
		ProgressBar progressBar;
	}
	private static class ViewHolderText extends ViewHolderNormal
	{
		TextView content;
	}
	private static class ViewHolderTextMy extends ViewHolderNormalMy
	{
		TextView content;
	}
	private static class ViewHolderImageMy extends ViewHolderNormalMy
	{
		ImageView imageview;
		View content;
	}
	private static class ViewHolderImage extends ViewHolderNormal
	{
		ImageView imageview;
		View content;
	}
	private static class ViewHolderVoiceMy extends ViewHolderNormalMy
	{
		SoundProgressBar soundbar;
		TextView duration;
		View content;
	}
	private static class ViewHolderVoice extends ViewHolderNormal
	{
		SoundProgressBar soundbar;
		TextView duration;
		View content;
	}
	private static class ViewHolderVideoMy extends ViewHolderNormalMy
	{
		/**
		 * Shows item2 of the message, followed by two apostrophes.
		 */
		TextView duration;// 时长s
		View content;
	}
	private static class ViewHolderVideo extends ViewHolderNormal
	{
		TextView duration;// 时长s
		View content;
	}
	private void setDataVideoMy(final int position, ViewHolderVideoMy holder) {
		ChatMsg message = messages.get(position);
		setDataNormalMy(position, message, holder);
		// Stores the message on the tapped view, so onClick can read item1 and pass it to the
		// player.
		holder.content.setTag(R.id.TAG, message);
		holder.content.setOnClickListener(this);
		holder.duration.setText(message.getItem2() + "''");
	}
	private void setDataVideo(final int position, ViewHolderVideo holder) {
		ChatMsg message = messages.get(position);
		setDataNormal(position, message, holder);
		holder.content.setTag(R.id.TAG, message);
		holder.content.setOnClickListener(this);
		holder.duration.setText(message.getItem2() + "''");
	}
	private void setDataVoiceMy(final int position, ViewHolderVoiceMy holder) {
		ChatMsg message = messages.get(position);
		setDataNormalMy(position, message, holder);
		holder.content.setTag(R.id.TAG, message);
		// The view carries two tags: the message under R.id.TAG and, with no key, the row's sound
		// bar. voicePlay reads both.
		holder.content.setTag(holder.soundbar);
		holder.content.setOnClickListener(this);
		holder.duration.setText(message.getItem2() + "''");
		// Restores the animation from the message's flag, so a recycled row shows playback only if
		// its current message is the one playing.
		if(message.isVoicePlaying()){
			holder.soundbar.start();
		}else {
			holder.soundbar.stop();
		}
	}

	private void setDataVoice(final int position, ViewHolderVoice holder) {
		ChatMsg message = messages.get(position);
		setDataNormal(position, message, holder);
		holder.content.setTag(R.id.TAG, message);
		holder.content.setTag(holder.soundbar);
		holder.content.setOnClickListener(this);
		holder.duration.setText(message.getItem2() + "''");
		if(message.isVoicePlaying()){
			holder.soundbar.start();
		}else {
			holder.soundbar.stop();
		}
	}

	private void setDataImageMy(final int position, ViewHolderImageMy holder) {
		ChatMsg message = messages.get(position);
		setDataNormalMy(position, message, holder);
		holder.content.setTag(R.id.TAG, message);
		holder.content.setOnClickListener(this);
		try {
			String path = message.getItem1();
			URL url = new URL(path);
			XtomImageTask task = new XtomImageTask(holder.imageview, url, mContext);
			// Loads the content image into task slot 1 for this position, while setDataNormal uses
			// slot 0 for the avatar, so the two loads of one row are kept apart.
			listView.addTask(position, 1, task);
		} catch (MalformedURLException e) {
			// Clears the image when item1 is not a valid URL, so a recycled row does not keep the
			// previous message's picture.
			holder.imageview.setImageBitmap(null);
		}
	}
	private void setDataImage(final int position, ViewHolderImage holder) {
		ChatMsg message = messages.get(position);
		setDataNormal(position, message, holder);
		holder.content.setTag(R.id.TAG, message);
		holder.content.setOnClickListener(this);
		try {
			String path = message.getItem1();
			URL url = new URL(path);
			XtomImageTask task = new XtomImageTask(holder.imageview, url, mContext);
			listView.addTask(position, 1, task);
		} catch (MalformedURLException e) {
			holder.imageview.setImageBitmap(null);
		}
	}
	private void setDataTextMy(final int position, ViewHolderTextMy holder) {
		ChatMsg message = messages.get(position);
		setDataNormalMy(position, message, holder);
		// Text rows get no click listener on the content. The tag is set but is not read by
		// onClick.
		holder.content.setTag(R.id.TAG, message);
		holder.content.setText(message.getContent());
	}
	private void setDataText(final int position, ViewHolderText holder) {
		ChatMsg message = messages.get(position);
		setDataNormal(position, message, holder);
		holder.content.setTag(R.id.TAG, message);
		holder.content.setText(message.getContent());
	}
	private void setDataNormalMy(final int position, ChatMsg message, ViewHolderNormalMy holder) {
		setDataNormal(position, message, holder);
		// Both are always hidden, so rows built here never show a sending or failed state.
		holder.progressBar.setVisibility(View.GONE);
		holder.failed.setVisibility(View.GONE);
	}
	private void setDataNormal(final int position, ChatMsg message, ViewHolderNormal holder) {
		// The header text comes from AHSUtil.transTimeChat, but only on messages flagged by
		// isTimeVisiable.
		if(message.isTimeVisiable()){
			holder.time.setText(AHSUtil.transTimeChat(message.getRegdate()));
			holder.time.setVisibility(View.VISIBLE);
		}else {
			holder.time.setVisibility(View.GONE);
		}
		try {
			String path = message.getAvatar();
			URL url = new URL(path);
			// ImageTask rounds the avatar's corners. An invalid avatar URL clears the image in the
			// catch below.
			XtomImageTask task = new ImageTask(holder.avatar,url,mContext,null);
			listView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			holder.avatar.setImageBitmap(null);
		}
		holder.avatar.setTag(R.id.TAG, message);
		holder.avatar.setOnClickListener(this);
		
		// The nickname must be non-null. Names longer than four characters are cut to three plus
		// "...", so "Alexander" becomes "Ale..." and a four-character name is kept whole.
		String nickname = message.getNickname();
		if(nickname.length() > 4)
		{
			nickname = nickname.substring(0,3) + "...";
		}
		holder.nickname.setText(nickname);
		
		holder.worker.setVisibility(View.GONE);
		// Shows the message date as month, day, hour and minute, with the Chinese month and day
		// markers used in the pattern.
		String regdate = XtomTimeUtil.TransTime(message.getRegdate(), "M月d日 HH:mm");
		holder.regdate.setText(regdate);
	}
	
	/**
	 * Loads an image like its base task but rounds the bitmap's corners with radius 15 before the
	 * base class sets it.
	 */
	private class ImageTask extends XtomImageTask{
		public ImageTask(ImageView imageView, URL url, Object context,Size size) {
			super(imageView, url, context,size);
		}
		@Override
		public void setBitmap(Bitmap bitmap)
		{
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 15));
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the clicked child. Each branch reads the message that setData
		// stored under R.id.TAG.
		switch (v.getId()) {
		case R.id.avatar:// 跳转到发送者的个人信息页面
			ChatMsg sender = (ChatMsg) v.getTag(R.id.TAG);
			Intent it = new Intent(mContext, ClientInfoActivity.class);
	    	// Passes the sender's client id under the "id" key.
	    	it.putExtra("id", sender.getClient_id());
	    	mContext.startActivity(it);
			break;
		case R.id.imagecontent:
			ChatMsg imageMessage = (ChatMsg) v.getTag(R.id.TAG);
			// For image messages item2 holds the large image URL, while item1 is the thumbnail
			// loaded in the row.
			String imgurlbig = imageMessage.getItem2();
			ShowLargeImageView largeImageView = new ShowLargeImageView(activity, rootView);
			// Shows the large-image view first, then gives it the URL to load.
			largeImageView.show();
			largeImageView.setImageURL(imgurlbig);
			break;
		case R.id.failed:
			log_i("重新发送");
			break;

		case R.id.videocontent: // 点击播放视频
			ChatMsg videoMessage = (ChatMsg) v.getTag(R.id.TAG);
			Intent videoIntent = new Intent(mContext, PlayActivity.class);
			// Passes the video path from item1 under the "path" key.
			videoIntent.putExtra("path", videoMessage.getItem1());
			mContext.startActivity(videoIntent);
			break;
		case R.id.voicecontent: // 点击播放语音
			voicePlay(v);
			break;

		default:
			break;
		}
	}

	/**
	 * One player serves all voice rows. Tapping the same path toggles stop or start on the
	 * existing player and keeps its listener. Tapping another path releases the old player and
	 * builds a new one bound to this row's sound bar and message. The first tap ever only builds
	 * and starts a player. An empty path, as judged by isNull, does nothing.
	 */
	private void voicePlay(View v) {
		ChatMsg voiceMessage = (ChatMsg) v.getTag(R.id.TAG);
		SoundProgressBar soundbar = (SoundProgressBar) v.getTag();
		String path = voiceMessage.getItem1();
		if(!isNull(path)){
			if(voicePlayer != null){//不等于空,说明点击此语音按钮前就已经点击过其他语音按钮
				String oldPath = voicePlayer.getPath();
				if(path.equals(oldPath)){
					if(voicePlayer.isPlaying()){//正在播放，停止播放
						voicePlayer.stop();
					}else{//未播放,开始播放
						voicePlayer.start();
					}
				}else{//不相同,则停止他的语音,然后播放我的语音
					voicePlayer.release();
					voicePlayer = new XtomVoicePlayer(activity,path);
					voicePlayer.setXtomVoicePlayListener(new VoicePlayerListener(soundbar, voiceMessage));
					voicePlayer.start();
				}
			}else{//等于空，说明之前没有点击过语音，那么播放此语音
				voicePlayer = new XtomVoicePlayer(activity, path);
				voicePlayer.setXtomVoicePlayListener(new VoicePlayerListener(soundbar, voiceMessage));
				voicePlayer.start();
			}
		}
	}

	/**
	 * Bridges player events to the UI. Download events show and hide a progress dialog, and
	 * playback events set the message's playing flag and animate the sound bar captured at click
	 * time.
	 */
	private class VoicePlayerListener implements XtomVoicePlayer.XtomVoicePlayListener{
		SoundProgressBar soundbar = null;
		ChatMsg message;
		public VoicePlayerListener(SoundProgressBar soundbar, ChatMsg message) {
			this.soundbar = soundbar;
			this.message = message;
		}

		@Override
		public void loadStart(XtomVoicePlayer mPlayer, XtomFileDownLoader loader) {
			((FakeChatActivity)mContext).showProgressDialog("请稍后");
		}

		@Override
		public void loading(XtomVoicePlayer mPlayer, XtomFileDownLoader loader) {
			
		}

		@Override
		public void loadSuccess(XtomVoicePlayer mPlayer, XtomFileDownLoader loader) {
			((FakeChatActivity)mContext).cancelProgressDialog();
			//开始播放录音
			mPlayer.start();
		}

		@Override
		public void loadFailed(XtomVoicePlayer mPlayer, XtomFileDownLoader loader) {
			((FakeChatActivity)mContext).cancelProgressDialog();
			XtomToastUtil.showLongToast(mContext, "语音文件缓冲失败");
		}

		@Override
		public void onStart(XtomVoicePlayer mPlayer) {
			// The flag is kept on the message so that rebinding in setDataVoice can restore the
			// bar after scrolling.
			message.setVoicePlaying(true);
			soundbar.start();
		}

		@Override
		public void onPause(XtomVoicePlayer mPlayer) {
		}

		@Override
		public void onPlaying(XtomVoicePlayer mPlayer) {
		}

		@Override
		public void onStop(XtomVoicePlayer mPlayer) {
			message.setVoicePlaying(false);
			soundbar.stop();
		}

		@Override
		public void onComplete(XtomVoicePlayer mPlayer) {
			message.setVoicePlaying(false);
			soundbar.stop();
		}

		@Override
		public void onError(XtomVoicePlayer mPlayer) {
			message.setVoicePlaying(false);
			soundbar.stop();
			XtomToastUtil.showLongToast(mContext, "语音文件播放失败");
		}
	}

	/**
	 * Returns null until the first voice row is tapped. It lets the owner stop or release the
	 * current player.
	 */
	public XtomVoicePlayer getVoicePlayer() {
		return voicePlayer;
	}
}
