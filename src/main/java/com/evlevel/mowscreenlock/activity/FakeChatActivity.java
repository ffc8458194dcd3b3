/*
 * Runs a one-to-one chat screen with the user whose id and nickname arrive as intent extras. While
 * the activity is between onResume and onStop, loadRunnable requests page "0" of the message list,
 * and each reply schedules the next request 5 s later through nextPoll. Replies are merged by
 * numeric id into chatMsgs, which the adapter displays. Pulling to refresh asks for pages 1, 2 and
 * so on. Text goes straight out through msgAdd with msgtype "1". Pictures, voice clips and videos
 * are first sent through fileUpload with keytype "7", "8" or "9", and the upload reply is then
 * turned into a msgAdd of type "2", "3" or "4".
 */
package com.evlevel.mowscreenlock.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSConstant;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.adapter.FakeChatAdapter;
import com.evlevel.mowscreenlock.model.ChatMsg;
import com.evlevel.mowscreenlock.model.FileUploadResult;
import com.evlevel.mowscreenlock.model.User;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class FakeChatActivity extends AHSActivity {
	private View rootView;
	private ImageButton titleLeft;
	private TextView titleText;
	private Button titleRight;
	private XtomRefreshLoadmoreLayout layout;
	private XtomListView listView;
	private EditText editText;
	private Button sendButton;
	private ImageButton addButton;
	private View addView;
	private ImageButton voiceButton;
	private ImageButton albumButton;
	private ImageButton cameraButton;
	private ImageButton videoButton;
	private ImageButton recordButton;
	
	private String to_id;			//接收方id
	private String to_nickname;	//接收者的昵称
	private FakeChatAdapter chatAdapter;
	/**
	 * The one list the adapter is built on, so merges done by dealMsgs show up once freshData
	 * calls notifyDataSetChanged.
	 */
	private ArrayList<ChatMsg> chatMsgs=new ArrayList<ChatMsg>();

	private boolean started;				//onResume到onStop之间为true，轮询只在此期间继续
	private String cameraPath;				//相机拍摄图片的路径(含文件名)
	private String videoPath;				//录像的路径(含文件名)
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_fakechat);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request codes match startActivityForResult: 0 from AlbumListener, 1 from
			// CameraListener, 2 from VideoListener, 3 from RecordListener.
			case 0:
				album(data);
				break;
			case 1:
				// cameraPath was set by CameraListener before the camera opened, because
				// ACTION_IMAGE_CAPTURE writes to the EXTRA_OUTPUT file and returns no path in
				// data.
				new CompressPicTask().execute(cameraPath);
				break;
			case 2:
				if (data != null) {
					// The picked video arrives as a content Uri; its DATA column gives the file
					// path that MediaMetadataRetriever and the upload need.
					String[] proj = { MediaStore.Video.Media.DATA };
					Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);
					if (cursor != null && cursor.moveToFirst())
						videoUpload(cursor.getString(0));
					if (cursor != null)
						cursor.close();
				}
				break;
			case 3:
				videoUpload(videoPath);
				break;
			}
		}
	}
	private void album(Intent data) {
		if (data!=null) {
			Uri uri=data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			// The loader queries in the background and hands back the cursor in onLoadComplete on
			// the main thread. The image is then compressed, and the loader is stopped and the
			// cursor closed.
			CursorLoader loader = new CursorLoader(mContext);
			loader.setUri(uri);
			loader.setProjection(proj);
			loader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {
				@Override
				public void onLoadComplete(Loader<Cursor> loader,
						Cursor cursor) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String imagepath = cursor.getString(column_index);
					new CompressPicTask().execute(imagepath);
					loader.stopLoading();
					cursor.close();
				}
			});
			loader.startLoading();
		}
	}
	
	/**
	 * Uploads a clip with keytype "9", which callBackForServerSuccess turns into a video message;
	 * its length in seconds goes with it.
	 */
	private void videoUpload(String path) {
		try {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			retriever.setDataSource(path);
			// The duration metadata is in milliseconds; parseLong throws if it is missing, which
			// lands in the catch and shows the failure toast. A 2500 ms clip is sent as "2", and a
			// 400 ms clip is rounded up to "1" by Math.max.
			long millis = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			retriever.release();
			User user = getApplicationContext().getUser_2();
			getNetWorker().fileUpload(user.getToken(), "9", "0", String.valueOf(Math.max(1, millis / 1000)), "0", "无", path);
		} catch (Exception e) {
			showShortToast("视频读取失败");
		}
	}

	private void msgList(String page){
		User user=getApplicationContext().getUser_2();
		String token=user.getToken();
		getNetWorker().msgList(token, to_id, page);
	}
	private void msgAdd(String msgtype,String content){
		User user=getApplicationContext().getUser_2();
		String token=user.getToken();
		getNetWorker().msgAdd(token,to_id, msgtype, content);
	}
	
	@Override
	protected boolean onKeyBack() {
		// Back first closes the attachment panel if it is open and only finishes on the next
		// press; returning true marks the key as handled.
		if (addView.getVisibility()==View.VISIBLE) {
			addView.setVisibility(View.GONE);
		}else {
			finish();
		}
		return true;
	}
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation information=(AHSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			showProgressDialog("正在发送发件");
			break;
		case MSG_ADD:
			// Sending a message pauses polling so a poll reply cannot land while the send is in
			// flight.
			layout.removeCallbacks(loadRunnable);
			break;
		default:
			break;
		}
		
	}
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation information=(AHSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			cancelProgressDialog();
			break;
		case MSG_ADD:
			// Posting loadRunnable right away fetches page "0" at once, so the sent message
			// appears without waiting for the next 5 s poll.
			layout.post(loadRunnable);
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information=(AHSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			@SuppressWarnings("unchecked")
			HemaArrayResult<FileUploadResult> fResult=(HemaArrayResult<FileUploadResult>) baseResult;
			// Only the first result object is used; item1 and item2 are combined into the message
			// content according to the keytype of the request.
			FileUploadResult uploadResult=fResult.getObjects().get(0);
			String item1=uploadResult.getItem1();
			String item2=uploadResult.getItem2();
			
			// The keytype is read back from the request's own parameters, so the same callback can
			// tell an image, a voice clip and a video apart.
			String keytype=netTask.getParams().get("keytype");
			if ("7".equals(keytype)) {
				String content=item1+","+item2;
				msgAdd("2", content);
			}else if ("8".equals(keytype)) {
				// A voice message carries the clip's address and its length in seconds.
				msgAdd("3", item1+","+netTask.getParams().get("duration"));
			}else if ("9".equals(keytype)) {
				// A video message carries the clip's address and its length in seconds, as voice does.
				msgAdd("4", item1+","+netTask.getParams().get("duration"));
			}
			break;
		case MSG_ADD:
			log_i("消息发送成功");
			break;
		case MSG_LIST:
			// Every poll response, successful or not, schedules the next poll in 5 s. That keeps
			// polling alive while the activity is shown.
			nextPoll(netTask);
			String page=netTask.getParams().get("page");
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<ChatMsg> cResult=(HemaPageArrayResult<ChatMsg>) baseResult;
			// This local list shadows the field; freshData merges it into the field rather than
			// replacing it.
			ArrayList<ChatMsg> chatMsgs=cResult.getObjects();
			// Page "0" is a poll reply and is merged straight in. Any other page comes from
			// pull-to-refresh, so the refresh indicator is stopped. An empty page means there is
			// nothing older, so further pulls are switched off.
			if ("0".equals(page)) {
				freshData(chatMsgs);
			}else {
				layout.refreshSuccess();
				if (chatMsgs.size()>0) {
					freshData(chatMsgs);
				}else {
					layout.setRefreshable(false);
					XtomToastUtil.showShortToast(this, "已经到最后啦");
				}
			}
			break;
		default:
			break;
		}
	}
	private void dealMsgs(ArrayList<ChatMsg> chatMsgs){
		// Merges by numeric id. A message is prepended when its id is below the current first id
		// and appended when it is above the current last id. With ids 5 to 9 held, 3 goes to the
		// front and 12 to the end, while an absent 7 is not added at all. The contains check
		// depends on ChatMsg's equals. Integer.parseInt throws on an id that is not numeric.
		for (ChatMsg chatMsg:chatMsgs) {
			int size=this.chatMsgs.size();
			if (size>0) {
				boolean exist=this.chatMsgs.contains(chatMsg);
				if (!exist) {
					ChatMsg fistMsg=this.chatMsgs.get(0);
					ChatMsg lastMsg=this.chatMsgs.get(size-1);
					int fistID=Integer.parseInt(fistMsg.getId());
					int lastID=Integer.parseInt(lastMsg.getId());
					int id=Integer.parseInt(chatMsg.getId());
					
					if (id<fistID) {
						this.chatMsgs.add(0, chatMsg);
					}
					if (id>lastID) {
						this.chatMsgs.add(chatMsg);
					}
				}
			}else {
				this.chatMsgs.add(chatMsg);
			}
		}
		
	}
	private void freshData(ArrayList<ChatMsg> chatMsgs){
		// Measured before merging, because merging changes the adapter count that the check
		// compares against.
		boolean isBottom=isNeedToBottom();
		dealMsgs(chatMsgs);
		if(chatAdapter==null){
			// The adapter gets the field list, not the incoming one, so later merges need only
			// notifyDataSetChanged.
			chatAdapter=new FakeChatAdapter(this, rootView,this.chatMsgs, listView);
			chatAdapter.setEmptyString("没有聊天消息");
			listView.setAdapter(chatAdapter);
		}else{
			chatAdapter.setEmptyString("没有聊天消息");
			chatAdapter.notifyDataSetChanged();
		}
		if (isBottom) {
			// The 300 ms delay lets the list lay out the new rows before jumping to the end.
			listView.postDelayed(bottomRunable, 300);
		}
	}

	private boolean isNeedToBottom() {
		boolean needtobottom=false;
		if (null!=chatAdapter) {
			int last=listView.getLastVisiblePosition();
			// Compares the last visible position with the last index. With 10 rows and row 9
			// visible, the user is at the bottom and the list follows new messages; with row 6
			// visible it stays where it is.
			int count=chatAdapter.getCount()-1;
			if(last==count){
				needtobottom=true;
			}else {
				needtobottom=false;
			}
		}else {
			//第一次进入，添加完数据后，需要滚动到底部
			needtobottom=true;
		}
		return needtobottom;
	}
	
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information=(AHSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case MSG_ADD:
			showTextDialog("消息发送失败");
			break;
		case MSG_LIST:
			// A failed poll still reschedules, so one network error does not stop polling.
			nextPoll(netTask);
			log_i("获取消息失败");
			break;

		default:
			break;
		}
	}
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		AHSHttpInformation information=(AHSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case MSG_ADD:
			showTextDialog("消息发送失败");
			break;
		case MSG_LIST:
			// As with server failures, a poll that could not fetch data still keeps the 5 s loop
			// going.
			nextPoll(netTask);
			log_i("获取消息失败");
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void findView() {
		rootView=findViewById(R.id.rootView);
		titleText=(TextView) findViewById(R.id.text_title);
		titleLeft=(ImageButton) findViewById(R.id.button_title_left);
		titleRight=(Button) findViewById(R.id.button_title_right);
		layout=(XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		listView=(XtomListView) findViewById(R.id.listview);
		editText=(EditText) findViewById(R.id.edittext);
		sendButton=(Button) findViewById(R.id.button);
		addButton=(ImageButton) findViewById(R.id.addbutton);
		addView=findViewById(R.id.add);
		
		voiceButton=(ImageButton) findViewById(R.id.voice);
		albumButton=(ImageButton) findViewById(R.id.album);
		cameraButton=(ImageButton) findViewById(R.id.camera);
		videoButton=(ImageButton) findViewById(R.id.video);
		recordButton=(ImageButton) findViewById(R.id.record);
	}

	@Override
	protected void getExras() {
		to_id=mIntent.getStringExtra("to_id");
		to_nickname=mIntent.getStringExtra("to_nickname");
	}

	@Override
	protected void setListener() {
		titleText.setText(to_nickname);
		titleLeft.setOnClickListener(new BackListener());
		// The right title button is hidden but keeps its space in the layout.
		titleRight.setVisibility(View.INVISIBLE);
		
		editText.addTextChangedListener(new OnTextChangeListener());
		editText.setOnClickListener(new EditClickListener());
		sendButton.setOnClickListener(new SendListener());
		addButton.setOnClickListener(new AddListener());
		voiceButton.setOnClickListener(new VoiceListener());
		albumButton.setOnClickListener(new AlbumListener());
		cameraButton.setOnClickListener(new CameraListener());
		videoButton.setOnClickListener(new VideoListener());
		recordButton.setOnClickListener(new RecordListener());
		
		listView.setXtomSizeChangedListener(new SizeChangedListener());
		layout.setOnStartListener(new StartListener());
		// Only pull-to-refresh is used, for older pages; load-more at the bottom stays off.
		layout.setLoadmoreable(false);
	}
	
	private class BackListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			finish();
		}
		
	}
	private class SendListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			String content=editText.getText().toString();
			// Text is sent as msgtype "1". Clearing the field fires afterTextChanged, which
			// disables the send button again through checkSendable.
			msgAdd("1", content);
			editText.setText(null);
		}
	}
	private class AddListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			//隐藏键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden before the attachment panel is toggled, so the two do not
			// take screen space together.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			if (addView.getVisibility()==View.VISIBLE) {
				addView.setVisibility(View.GONE);
			}else {
				addView.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	private void checkSendable(){
		String content=editText.getText().toString();
		boolean can=true;
		// The send button is enabled only while isNull reports the text as non-empty, which keeps
		// empty messages from being sent.
		if(isNull(content)){
			can=false;
		}
		if(can){
			sendButton.setEnabled(true);
		}else{
			sendButton.setEnabled(false);
		}
	}
	private class OnTextChangeListener implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			checkSendable();
		}
		
	}
	
	private class EditClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Tapping the text field closes the attachment panel so the keyboard can take its
			// place.
			addView.setVisibility(View.GONE);
		}

	}
	private class SizeChangedListener implements XtomListView.XtomSizeChangedListener{

		@Override
		public void onSizeChanged(XtomListView view,int w, int h, int oldw, int oldh) {
			ListAdapter adapter=view.getAdapter();
			if (null!=adapter) {
				// A shrinking height, such as when the keyboard opens, jumps the list to its end
				// so the newest messages stay in view; growing heights are ignored.
				if (oldh>h) {
					view.setSelection(adapter.getCount());
				}
			}
		}
	}
	
	private class StartListener implements XtomRefreshLoadmoreLayout.OnStartListener{
		
		/**
		 * Starts at 0, so the first pull asks for page "1" and each later pull asks for the next
		 * page. It is never reset, and page "0" stays reserved for polling.
		 */
		private Integer currPage=0;

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			currPage++;
			msgList(currPage.toString());
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {

		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Polling starts at once here and is kept going by nextPoll only while this flag is true.
		started = true;
		layout.post(loadRunnable);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		started = false;
		// Drops any pending poll. A reply already in flight sees started false in nextPoll and
		// does not reschedule.
		layout.removeCallbacks(loadRunnable);
	}

	/**
	 * Only the reply to a poll (page 0) schedules the next one, and only while the activity is
	 * started. A poll still waiting is dropped first, so one loop runs however many polls were out.
	 */
	private void nextPoll(HemaNetTask netTask) {
		if (started && "0".equals(netTask.getParams().get("page"))) {
			layout.removeCallbacks(loadRunnable);
			layout.postDelayed(loadRunnable, 5000);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes a poll that may still be pending, so the runnable does not run after the
		// activity is destroyed.
		layout.removeCallbacks(loadRunnable);
	}
	private Runnable loadRunnable=new Runnable() {
		public void run() {
			msgList("0");
		}
	};
	private Runnable bottomRunable=new Runnable() {
		@Override
		public void run() {
			// Selecting position count, one past the last index, scrolls the list to its end.
			listView.setSelection(chatAdapter.getCount());
		}
	};
	
	private class VoiceListener implements View.OnClickListener{
		/**
		 * Holds the recorder between taps; a null value means no recording is in progress, which
		 * decides whether the next tap starts or stops.
		 */
		private MediaRecorder recorder;
		private String voicePath;
		private long startTime;

		@Override
		public void onClick(View v) {
			log_i("语音");
			// The first tap starts recording; the second one stops it and uploads the clip with
			// keytype "8", which callBackForServerSuccess turns into a voice message.
			try {
				if (recorder == null) {
					File dir = new File(XtomFileUtil.getTempFileDir(mContext));
					if (!dir.exists()) dir.mkdir();
					voicePath = new File(dir, XtomBaseUtil.getFileName() + ".amr").getPath();
					recorder = new MediaRecorder();
					recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
					recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
					recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
					recorder.setOutputFile(voicePath);
					recorder.prepare();
					recorder.start();
					startTime = System.currentTimeMillis();
					showShortToast("正在录音，再点一次发送");
				} else {
					recorder.stop();
					recorder.release();
					recorder = null;
					// Whole seconds since start, at least 1. A 3.7 s recording is sent as "3", and
					// a 0.4 s recording as "1".
					String duration = String.valueOf(Math.max(1, (System.currentTimeMillis() - startTime) / 1000));
					User user = getApplicationContext().getUser_2();
					getNetWorker().fileUpload(user.getToken(), "8", "0", duration, "0", "无", voicePath);
				}
			} catch (Exception e) {
				// Any failure while starting or stopping clears the recorder, so the next tap
				// starts a new recording.
				recorder = null;
				showShortToast("录音失败");
			}
		}
		
	}
	private class AlbumListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, 0);
		}

	}
	private class CameraListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			String imageName = XtomBaseUtil.getFileName()+".jpg";
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String imageDir = XtomFileUtil.getTempFileDir(mContext);
			// Stored in a field because onActivityResult with request code 1 compresses the file
			// at this path once the camera returns.
			cameraPath = imageDir+imageName;
			File path = new File(imageDir);
			if(!path.exists()) path.mkdir();
			File out = new File(path,imageName );
			Uri uri = Uri.fromFile(out);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 1);
		}
		
	}
	private class CompressPicTask extends AsyncTask<String, Void, Integer>{
		/**
		 * Written on the background thread in doInBackground and read in onPostExecute on the main
		 * thread; it stays unset when compression fails.
		 */
		String compressPath;
		@Override
		protected Integer doInBackground(String... params) {
			try {
				String path=params[0];
				String savedir=XtomFileUtil.getTempFileDir(mContext);
				// Returns 0 when compression succeeded and 1 on an IOException; onPostExecute
				// decides from this code whether to upload or show an error.
				compressPath=XtomImageUtil.compressPictureWithSaveDir(path, AHSConstant.IMAGE_WIDTH, 640, AHSConstant.IMAGE_QUALITY, savedir,mContext);
				return 0;
			} catch (IOException e) {
				return 1;
			}
		}
		@Override
		protected void onPreExecute() {
			showProgressDialog("正在压缩图片");
		}
		@Override
		protected void onPostExecute(Integer result) {
			cancelProgressDialog();
			switch (result) {
			case 0:
				User user=getApplicationContext().getUser_2();
				// The compressed image is uploaded with keytype "7", and its upload reply becomes
				// a msgtype "2" message in callBackForServerSuccess.
				getNetWorker().fileUpload(user.getToken(), "7", "0","0", "0", "无", compressPath);
				break;
			case 1:
				showTextDialog("图片压缩失败");
				break;
			default:
				break;
			}
		}
		
	}
	private class VideoListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
			// Request code 2 makes onActivityResult look up the chosen clip's file path before
			// uploading it.
			startActivityForResult(intent, 2);
		}
		
	}
	private class RecordListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			String videoDir = XtomFileUtil.getTempFileDir(mContext);
			File path = new File(videoDir);
			if (!path.exists()) path.mkdir();
			// Kept in a field because onActivityResult uploads this file once the camera returns.
			videoPath = new File(path, XtomBaseUtil.getFileName() + ".mp4").getPath();
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(videoPath)));
			startActivityForResult(intent, 3);
		}
		
	}
}
