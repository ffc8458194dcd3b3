/*
 * Loads an image into an ImageView and falls back to a default image address. The constructors use
 * defaultPath when the given url cannot be parsed. failed() retries once with defaultPath through
 * the activity's imageWorker. When isRound is set, setBitmap rounds each bitmap's corners by
 * roundPx, so setRound and setRoundPx must be called before the bitmap is delivered.
 */
package com.evlevel.mowscreenlock;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.XtomActivity;
import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;

public class ImageTask extends XtomImageTask {
	private boolean isRound = false;
	private float roundPx;
	private String defaultPath;
	public ImageTask(Context context, ImageView imageView, View fatherView,
			String url, String defaultPath) {
		super(imageView, context);
		this.fatherView = fatherView;
		this.defaultPath = defaultPath;
		// An unparsable url switches to defaultPath. If that is malformed too, url keeps whatever
		// the base constructor set.
		try {
			this.url = new URL(url);
		} catch (MalformedURLException e) {
			try {
				this.url = new URL(defaultPath);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
		}
	}
	public ImageTask(Context context, ImageView imageView, String url,
			String defaultPath) {
		super(imageView, context);
		this.defaultPath = defaultPath;
		try {
			this.url = new URL(url);
		} catch (Exception e) {
			try {
				this.url = new URL(defaultPath);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
		}
	}

	@Override
	public void failed() {
		log_i("=failed=");
		// The default image is tried once; a failed default is not loaded again.
		if (!isNull(defaultPath) && !defaultPath.equals(String.valueOf(url))) {
			try {
				url = new URL(defaultPath);
				// The retry needs the activity's imageWorker, so other contexts get no fallback
				// load.
				if (getContext() instanceof XtomActivity) {
					((XtomActivity) getContext()).imageWorker.loadImage(this);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		// The base failure handling still runs even when a retry has been queued.
		super.failed();
	}

	@Override
	public void success() {
		log_i("=success=");
		super.success();
	}

	public void setRound(boolean isRound) {
		this.isRound = isRound;
	}
	@Override
	public void setBitmap(Bitmap bitmap) {
		// roundPx stays 0 unless setRoundPx was called.
		if (isRound) {
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap,
					roundPx));
		} else {
			super.setBitmap(bitmap);
		}
	}

	public void setRoundPx(float roundpx) {
		this.roundPx = roundpx;
	}
	/**
	 * This and the following constructors leave defaultPath null, so they set no default image.
	 */
	public ImageTask(ImageView imageView, Context context) {
		super(imageView, context);
	}

	public ImageTask(ImageView imageView, String url, Context context, Size size) {
		super(imageView, url, context, size);
	}

	public ImageTask(ImageView imageView, URL url, Context context) {
		super(imageView, url, context);
	}

	public ImageTask(ImageView imageView, URL url, Context context, View view,
			Size size) {
		super(imageView, url, context, view, size);
	}

	public ImageTask(ImageView imageView, URL url, Context context, Size size) {
		super(imageView, url, context, size);
	}

	public ImageTask(ImageView imageView, URL url, Object extra, View fatherView) {
		super(imageView, url, extra, fatherView);
	}

}
