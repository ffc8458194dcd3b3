/*
 * Plays one video in a VideoView with the standard media controls; the address comes from the
 * "path" intent extra. getExras() stores the address, findView() finds the view, and setListener()
 * attaches the controller and starts playback.
 */
package com.evlevel.mowscreenlock.videoplayer;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.R;

/**
 * 播放视频，"path"为视频的地址
 */
public class PlayActivity extends AHSActivity {

	/**
	 * Found in findView(); setListener() uses it, so findView() must have run first.
	 */
	private VideoView videoView;
	/**
	 * Read from the intent in getExras(); setListener() parses it, so it must be set before
	 * playback starts.
	 */
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate(), so the view exists before the base activity's
		// own setup runs.
		setContentView(R.layout.activity_play);
		super.onCreate(savedInstanceState);
	}

	/**
	 * The network callbacks here are all empty, so any task result is ignored on this screen.
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void findView() {
		videoView = (VideoView) findViewById(R.id.videoview);
	}

	@Override
	protected void getExras() {
		path = mIntent.getStringExtra("path");
	}

	@Override
	protected void setListener() {
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(path));
		videoView.start();
	}
}
