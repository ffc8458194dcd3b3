/*
 * Runs a full-screen lock screen that appears over the system keyguard, with a live clock and a
 * vertically swipeable list of ads fetched from the server. onCreate starts a once-per-second
 * clock thread and requests the ad list. The LOCK_LIST success callback fills mAdRecommends and
 * shows the first image, after which flings and the two arrow views move currentPosition through
 * the list. The GlowPadView's targets decide how the screen is left: unlocking sends a
 * LOCK_OPERATE request whose completion closes the screen, while the left and top targets open a
 * page chosen by the current ad's type. Receivers registered in onResume are released in onPause,
 * and onDestroy stops the clock thread and the EventBus subscription.
 */
package com.evlevel.mowscreenlock.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordavo.glowpadview.GlowPadView;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.evlevel.IntentActionConst;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.AHSNetTask;
import com.evlevel.mowscreenlock.AHSNetWorker;
import com.evlevel.mowscreenlock.AHSUtil;
import com.evlevel.mowscreenlock.ImageTask;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.db.UserDBHelper;
import com.evlevel.mowscreenlock.event.CloseLockEvent;
import com.evlevel.mowscreenlock.model.AMapAddressInfo;
import com.evlevel.mowscreenlock.model.AdRecommend;
import com.evlevel.mowscreenlock.model.Point;
import com.evlevel.mowscreenlock.model.User;
import com.evlevel.mowscreenlock.model.WeatherAMapInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import xtom.frame.XtomActivityManager;
import xtom.frame.exception.DataParseException;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * 锁屏页
 */
public class LockActivity extends AHSActivity implements GestureDetector.OnGestureListener, GlowPadView.OnTriggerListener{

	private ImageView imageView;// banner图
	private ImageView ivTop;// 下滑至上一个广告箭头
	private ImageView ivBottom;// 上滑至下一个广告箭头
	private TextView tvDate;// 日期
	private TextView tvWeek;// 星期
	private TextView tvTime;
	private TextView tv_city;// 城市
	/**
	 * Each isRegister flag records whether the matching receiver is currently registered, so that
	 * it is never unregistered twice; Android throws IllegalArgumentException when unregistering a
	 * receiver that is not registered.
	 */
	private boolean isRegisterReceiver;
	private boolean isRegisterDistrictReceiver;
	private boolean isRegisterHomeReceiver;
	private GestureDetector gestureDetector;
	private Context mContext = null;
	private View imgbtn_close;
	private ImageView iv_weather;
	private TextView tv_weather, tv_weatherhint;
	private RelativeLayout layout_weather;
	private TextView tv_temperature;
	private View v_lock_hint;

	/**
	 * Index into mAdRecommends of the ad on screen. The arrow and fling checks keep it between 0
	 * and size - 1, and the LOCK_LIST callback resets it to 0.
	 */
	private int currentPosition = 0;// 当前广告的位置
	/**
	 * Minimum vertical travel, in pixels, between a fling's down and up events; it is applied to
	 * the Y axis.
	 */
	private final int X_MOVE_INSTANCE = 100;
	/**
	 * Minimum fling speed in pixels per second, as reported by GestureDetector.
	 */
	private final int X_MOVE_SPEED = 200;
	private ArrayList<AdRecommend> mAdRecommends = new ArrayList<AdRecommend>();
	private TimeThread timeThread;
	public static int MSG_LOCK_SUCESS = 11;
	public static int MSG_SHARE_SUCESS = 12;
	public static int SEND_TIME = 13;
	private BroadcastReceiver receiver;
	private BroadcastReceiver districtReceiver;
	private BroadcastReceiver homeReceiver;
	public static final int FLAG_HOMEKEY_DISPATCHED = 0x80000000;

	private GlowPadView mGlowPadView;
	/**
	 * Created during construction on the main thread, so setTime runs there. Only SEND_TIME
	 * messages act; any other code is ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (SEND_TIME == msg.what) {
				setTime();
			}
		};
	};
	/**
	 * Session token. A successful CLIENT_LOGIN overwrites it, and onTrigger re-reads it from the
	 * current user.
	 */
	private String token = "";
	/**
	 * Score text from the latest LOCK_OPERATE response, passed later as the point extra when the
	 * left target opens an ad.
	 */
	private String point;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature and flags must be set before setContentView, because
		// requestWindowFeature throws once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		// The layout is inflated before super.onCreate. v_lock_hint, imgbtn_close and mGlowPadView
		// are assigned in findView and must already be set when they are reached below.
		setContentView(R.layout.activity_lock);
		super.onCreate(savedInstanceState);
		// Undone in onDestroy; this registration lets a CloseLockEvent posted elsewhere reach
		// onCloseEvent.
		EventBus.getDefault().register(this);
		log_i("Version sdk is " + android.os.Build.VERSION.SDK_INT);
		if (android.os.Build.VERSION.SDK_INT < 14) {
			// Set only below API 14.
			getWindow().setFlags(FLAG_HOMEKEY_DISPATCHED, FLAG_HOMEKEY_DISPATCHED);
		}
		mContext = LockActivity.this;
		// setTime is not called here, so the date and time are first filled in about one second
		// after start.
		timeThread = new TimeThread();
		timeThread.start();
		// Any saved value other than "false" (case ignored), including a missing one, counts as a
		// first launch. The close button then stores "false", so later launches take the else
		// branch.
		if (!"false".equalsIgnoreCase(XtomSharedPreferencesUtil.get(
				mContext, "isfirstlock"))) {
			v_lock_hint.setVisibility(View.GONE);
			imgbtn_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					v_lock_hint.setVisibility(View.GONE);
					XtomSharedPreferencesUtil.save(mContext, "isfirstlock",
							"false");
				}
			});
		} else {
			v_lock_hint.setVisibility(View.GONE);
		}
		// The cached address may be null; getAdRecommend then sends empty province, city and
		// district.
		getAdRecommend(getApplicationContext().getAmapAddress());// 获取广告列表数据
		// Target selections on the pad arrive in onTrigger.
		mGlowPadView.setOnTriggerListener(this);
		mGlowPadView.setShowTargetsOnIdle(true);
	}

	// 获取城市
	private void initDistrict() {
		// As in initWeather, a result of 0 leads to waiting for a broadcast, so a receiver is
		// registered only in that case; onPause releases it.
		int result = getApplicationContext().requestAmapAddress();
		if (0 == result) {
			districtReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent != null) {
						String action = intent.getAction();
						if (IntentActionConst.DistrictAction
								.equals(action)) {
							intent.getBooleanExtra("success", false);
						}
					}
				}
			};
			registerReceiver(districtReceiver, new IntentFilter(
					IntentActionConst.DistrictAction));
			isRegisterDistrictReceiver = true;
		}
	}

	/*
	 * 通过广播获取天气并添加监听
	 */
	private void initWeather() {
		// A result of 0 means waiting for a WeatherAction broadcast while the getweather hint is
		// shown. Any other value shows the weather already cached in the application.
		int result = getApplicationContext().requestWeather();
		if (0 == result) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent != null) {
						String action = intent.getAction();
						if (IntentActionConst.WeatherAction.equals(action)) {
							boolean success = intent.getBooleanExtra("success",
									false);
							// On success the broadcast carries no weather data, so the weather is
							// read back from the application object. On failure the error extra is
							// shown instead.
							if (success) {
								setWeather(getApplicationContext()
										.getWeather());
							} else {
								layout_weather.setVisibility(View.GONE);
								tv_weatherhint.setVisibility(View.VISIBLE);
								tv_weatherhint.setText(intent.getStringExtra(
										"error"));
							}
						}
					}
				}
			};
			registerReceiver(receiver, new IntentFilter(
					IntentActionConst.WeatherAction));
			isRegisterReceiver = true;
			layout_weather.setVisibility(View.GONE);
			tv_weatherhint.setVisibility(View.VISIBLE);
			tv_weatherhint.setText(R.string.getweather);
		} else {
			setWeather(getApplicationContext().getWeather());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Silent re-login when no user is loaded but credentials are saved. The go=false extra
		// tells callBackForServerFailed not to jump to LoginActivity if this login fails.
		if (getUser_2() == null
				&& !isNull(XtomSharedPreferencesUtil.get(mContext,
						"username"))
				&& !isNull(XtomSharedPreferencesUtil.get(mContext,
						"password"))) {
			getNetWorker().clientLoginWithExtras("go", "false");
		}

		// A new receiver is built and registered on every resume, and onPause releases it.
		homeReceiver = new BroadcastReceiver() {
			private static final String LOG_TAG = "HomeReceiver";
			private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
			private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

			@SuppressLint("NewApi")
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				Log.i(LOG_TAG, "onReceive: action: " + action);
				// CLOSE_SYSTEM_DIALOGS arrives for several reasons. Only the reason "homekey"
				// closes this screen, and only on API 19 and above.
				if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
					// android.intent.action.CLOSE_SYSTEM_DIALOGS
					String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
					Log.i(LOG_TAG, "reason: " + reason);
					if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
						Log.i(LOG_TAG, "homekey");
						// Home键
						if (Build.VERSION.SDK_INT >= 19) {//如果是4.4以上
								// Unregistering here and clearing the flag keeps the later onPause
								// from unregistering the same receiver again.
								if (isRegisterHomeReceiver) {
									Log.i(LOG_TAG, "unregisterReceiver");
									unregisterReceiver(homeReceiver);
									isRegisterHomeReceiver = false;
								}
								finish();
						}
					}
				}
			}
		};
		registerReceiver(homeReceiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		isRegisterHomeReceiver = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isRegisterReceiver) {
			unregisterReceiver(receiver);
			isRegisterReceiver = false;
		}
		if (isRegisterDistrictReceiver) {
			unregisterReceiver(districtReceiver);
			isRegisterDistrictReceiver = false;
		}
		if (isRegisterHomeReceiver){
			log_d("unregisterReceiver");
			unregisterReceiver(homeReceiver);
			isRegisterHomeReceiver = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		log_i("onKeyDown performed , keyCode is " + keyCode);
		// Consuming Back (and Home, where it is delivered) keeps these keys from leaving the lock
		// screen; all other keys take the normal path.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// gestureDetector is created in findView. Of its callbacks only onFling changes anything;
		// the others return false or do nothing.
		return this.gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	// 监听手势滑动状态
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	// 监听手势滑动状态
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A downward fling needs more than 100 px of travel and more than 200 px/s of downward
		// speed. For example, a swipe from y=300 to y=450 at 500 px/s moves to the previous ad
		// unless the first ad is already shown.
		if ((e2.getY() - e1.getY()) > X_MOVE_INSTANCE
				&& velocityY > X_MOVE_SPEED) {
			// 下滑
			if (currentPosition == 0) {
				ivTop.setVisibility(View.INVISIBLE);
				return true;
			} else {
				ivTop.setVisibility(View.VISIBLE);
				ivBottom.setVisibility(View.VISIBLE);
				downMove();
				log_i("向下滑currentPosition=" + currentPosition);
			}
		} else if ((e1.getY() - e2.getY()) > X_MOVE_INSTANCE
				&& Math.abs(velocityY) > X_MOVE_SPEED) {
			// 上滑
			if (currentPosition == mAdRecommends.size() - 1) {
				// The upward check uses the absolute speed because upward velocity is negative. At
				// the last index the bottom arrow is hidden and the position stays. With an empty
				// list, size() - 1 is -1, so this check fails and upMove handles the empty case.
				ivBottom.setVisibility(View.INVISIBLE);
				return true;
			} else {
				ivBottom.setVisibility(View.VISIBLE);
				ivTop.setVisibility(View.VISIBLE);
				upMove();
				log_i("向上滑currentPosition=" + currentPosition);
			}
		}
		return false;
	}

	// 上移广告动画
	private void upMove() {
		// The empty list is guarded first: both arrows are hidden and the position is left
		// unchanged.
		if (mAdRecommends == null || mAdRecommends.isEmpty()) {
			ivTop.setVisibility(View.INVISIBLE);
			ivBottom.setVisibility(View.INVISIBLE);
			return;
		}
		// Callers have already checked that currentPosition is below size - 1, so the new index is
		// in range. For example, with 3 ads position 1 becomes 2, and the bottom arrow is then
		// hidden.
		currentPosition++;
		imageView.setAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.bottom_in));
		// Without a network the bundled default lock image is shown instead of the ad's large
		// image.
		if (hasNetWork()) {
			imageWorker.loadImage(new ImageTask(mContext, imageView,
					mAdRecommends.get(currentPosition).getImage_large(),
					getApplicationContext().getSysInitInfo()
							.getSys_default_avatarbig()));
		} else {
			imageView.setImageResource(R.drawable.img_lock_default);
		}
		// 设置分享开放文字
		setTextShareAndOpen();
		if (currentPosition == mAdRecommends.size() - 1) {
			ivBottom.setVisibility(View.INVISIBLE);
			return;
		}
	}

	// 下移广告动画
	private void downMove() {
		if (mAdRecommends == null || mAdRecommends.isEmpty()) {
			ivTop.setVisibility(View.INVISIBLE);
			ivBottom.setVisibility(View.INVISIBLE);
			return;
		}
		// Callers have checked that currentPosition is above 0, so the decremented index stays
		// valid; reaching 0 hides the top arrow below.
		currentPosition--;
		imageView.setAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.top_in));
		if (hasNetWork()) {
			imageWorker.loadImage(new ImageTask(mContext, imageView,
					mAdRecommends.get(currentPosition).getImage_large(),
					getApplicationContext().getSysInitInfo()
							.getSys_default_avatarbig()));
		} else {
			// When offline, this still queues the ad image through the other ImageTask constructor
			// with a null last argument, whereas upMove shows the bundled default.
			imageWorker.loadImage(new ImageTask(imageView,
					mAdRecommends.get(currentPosition).getImage_large(),
					mContext, null));
		}
		// 设置分享开放文字
		setTextShareAndOpen();
		if (currentPosition == 0) {
			ivTop.setVisibility(View.INVISIBLE);
			return;
		}
	}

	// 设置分享开放文字
	private void setTextShareAndOpen() {
		// Reads the current ad's point labels for the log. A null type is treated as "0", which
		// matches none of the listed cases.
		String leftPoint = mAdRecommends.get(currentPosition).getLeft_point();
		String rightPoint = mAdRecommends.get(currentPosition).getRight_point();
		log_i("leftPoint=" + leftPoint);
		log_i("rightPoint=" + rightPoint);
		String ad_type = mAdRecommends.get(currentPosition).getAd_type() == null ? "0"
				: mAdRecommends.get(currentPosition).getAd_type();
		switch (ad_type) {
		case "1":
			break;
		case "2":
			break;
		case "3":// 分享
			break;
		case "4":// 资讯
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation infor = ((AHSNetTask) netTask)
				.getHttpInformation();
		switch (infor) {
		case LOCK_LIST:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation infor = ((AHSNetTask) netTask)
				.getHttpInformation();
		switch (infor) {
		// Finishing after an oper "2" task completes the unlock path from onTrigger, which has
		// already sent the task to the back before posting the request.
		case LOCK_OPERATE:
			String oper = netTask.getParams().get("oper");
			if ("2".equals(oper)) {
				log_i("finish lock activiy");
				finish();
			}
			break;
		case LOCK_LIST:
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation infor = ((AHSNetTask) netTask)
				.getHttpInformation();
		switch (infor) {
		case LOCK_OPERATE:
			// The first Point's score is the award. It is toasted and added to the cached user's
			// score, and both values must parse as doubles. For example, "10" plus "2.5" gives
			// 12.5, whose string goes through AHSUtil.endZeroRemove before being stored.
			@SuppressWarnings("unchecked")
			ArrayList<Point> points = ((HemaArrayResult<Point>) baseResult)
					.getObjects();
			if (points != null && !points.isEmpty()) {
				point = points.get(0).getScore();
				XtomToastUtil.showShortToast(getApplicationContext(), "积分+"
						+ point);
				if (!isNull(point) && getUser_2() != null) {
					double score = Double.parseDouble(getUser_2().getScore())
							+ Double.parseDouble(point);
					getUser_2().setScore(AHSUtil.endZeroRemove(score + ""));
				}

			} else {
				// An empty or null list means no award, so the server's message is toasted
				// instead.
				XtomToastUtil.showShortToast(getApplicationContext(),
						baseResult.getMsg(), 2000);
			}
			break;
		case LOCK_LIST:
			@SuppressWarnings("unchecked")
			ArrayList<AdRecommend> ads = ((HemaArrayResult<AdRecommend>) baseResult)
					.getObjects();
			// The list is replaced, not appended, and the position is reset to 0, so an index from
			// an earlier list cannot point past the new one. With ads, the first one is shown, the
			// top arrow is hidden and the bottom arrow is shown; with none, both arrows are
			// hidden.
			if (!mAdRecommends.isEmpty()) {
				mAdRecommends.clear();
			}
			if (ads != null && !ads.isEmpty()) {
				mAdRecommends.addAll(ads);
				AdRecommend ad = mAdRecommends.get(0);
				// 获取加载图片
				imageWorker.loadImage(new ImageTask(mContext, imageView, ad
						.getImage_large(), getApplicationContext()
						.getSysInitInfo().getSys_default_avatarbig()));
				initShareAndOpenText(ad);
				currentPosition = 0;
				ivTop.setVisibility(View.INVISIBLE);
				ivBottom.setVisibility(View.VISIBLE);
			} else {// 该用户没有锁屏广告了
				initShareAndOpenText(null);
				ivTop.setVisibility(View.INVISIBLE);
				ivBottom.setVisibility(View.INVISIBLE);
			}
			break;
		case CLIENT_LOGIN:
			// Only the first returned user is used, and its token replaces the field.
			HemaArrayResult<User> uResult = (HemaArrayResult<User>) baseResult;
			User user = uResult.getObjects().get(0);
			getApplicationContext().setUser(user);
			token = user.getToken();
			break;
		default:
			break;
		}
	}

	private void initShareAndOpenText(AdRecommend ad) {

		// A null ad and a null type both map to "0".
		String ad_type = ad == null || ad.getAd_type() == null ? "0" : ad.getAd_type();
		switch (ad_type) {
		case "1":
			break;
		case "2":
			break;
		case "3":
			break;
		case "4":
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation infor = ((AHSNetTask) netTask)
				.getHttpInformation();
		switch (infor) {
		case CLIENT_LOGIN:
			// onResume's silent login sends go="false", so its failure stays quiet. Any other
			// login failure closes every activity and opens LoginActivity.
			String go = netTask.getParams().get("go");
			if (!"false".equalsIgnoreCase(go)) {
				XtomActivityManager.finishAll();
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case LOCK_LIST:
			// Without an ad list the lock screen has nothing to show, so it closes after the
			// toast.
			XtomToastUtil.showShortToast(mContext, baseResult.getMsg(), 3000);
			finish();
			break;
		case LOCK_OPERATE:
			log_i("==LockActivity.isBackground(MainActivity.this)="
					+ isBackground(getApplicationContext()));
			showShortToast(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		super.callBackForGetDataFailed(netTask, failedType);
	}

	@SuppressLint("NewApi")
	@Override
	protected void findView() {
		mGlowPadView = (GlowPadView) findViewById(R.id.glow_pad_view);
		imageView = (ImageView) findViewById(R.id.imageView);
		ivTop = (ImageView) findViewById(R.id.ivtoplock);
		ivBottom = (ImageView) findViewById(R.id.ivbottom);
		tvDate = (TextView) findViewById(R.id.tvdate);
		tvWeek = (TextView) findViewById(R.id.tvweek);
		tvTime = (TextView) findViewById(R.id.tvtime);
		gestureDetector = new GestureDetector(this);
		tv_city = (TextView) findViewById(R.id.tv_city);
		v_lock_hint = findViewById(R.id.v_lock_hint);
		imgbtn_close = findViewById(R.id.imgbtn_close);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		// The top arrow starts hidden because the list opens at position 0. Both arrow clicks
		// repeat the bounds checks from onFling before moving.
		ivTop.setVisibility(View.INVISIBLE);
		ivTop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				log_i("向下滑currentPosition=" + currentPosition);
				if (currentPosition == 0) {
					ivTop.setVisibility(View.INVISIBLE);
					return;
				} else {
					ivTop.setVisibility(View.VISIBLE);
					ivBottom.setVisibility(View.VISIBLE);
					downMove();
				}
			}
		});

		ivBottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				log_i("向上滑currentPosition=" + currentPosition);
				// With a single ad, size - 1 is 0, so the first tap only hides this arrow.
				if (currentPosition == mAdRecommends.size() - 1) {
					ivBottom.setVisibility(View.INVISIBLE);
					return;
				} else {
					ivBottom.setVisibility(View.VISIBLE);
					ivTop.setVisibility(View.VISIBLE);
					upMove();
				}
			}
		});
	}

	// 设置当前时间
	private void setTime() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1; on 14 March this shows 3月14日. Only the
		// minutes are zero-padded, so 9:05 in the morning reads 9:05 and 21:07 reads 21:07.
		tvDate.setText((c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DATE)
				+ "日");
		tvWeek.setText(getWeek(c.get(Calendar.DAY_OF_WEEK)));
		String min = c.get(Calendar.MINUTE) + "";
		if (c.get(Calendar.MINUTE) < 10) {
			min = "0" + min;
		}
		tvTime.setText(c.get(Calendar.HOUR_OF_DAY) + ":" + min);
	}

	// 设置当前星期
	private String getWeek(int i) {
		// Maps Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday; any other value returns
		// the prefix alone.
		String week = "星期";
		switch (i) {
		case 1:
			week += "日";
			break;
		case 2:
			week += "一";
			break;
		case 3:
			week += "二";
			break;
		case 4:
			week += "三";
			break;
		case 5:
			week += "四";
			break;
		case 6:
			week += "五";
			break;
		case 7:
			week += "六";
			break;
		default:
			break;
		}
		return week;
	}

	class TimeThread extends Thread { // 每秒通知刷新时间
		@Override
		public void run() {
			// The loop ends when onDestroy interrupts the thread.
			// Each tick posts SEND_TIME to mHandler, so setTime runs on the thread that owns the
			// handler.
			while (true) {
				try {
					Thread.sleep(1000);
					Message msg = Message.obtain(mHandler, SEND_TIME);
					mHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	};

	public static boolean isBackground(Context context) {
		// Returns true only when this app's process is listed with IMPORTANCE_BACKGROUND. If the
		// process is absent or has any other importance, the result is false. The loop stops at
		// the first process whose name equals the package name.
		boolean isBack = false;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningProcessList = am
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcessInfo : runningProcessList) {
			if (appProcessInfo.processName.equals(context.getPackageName())) {
				if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					Log.i("后台", appProcessInfo.processName);
					isBack = true;
				} else {
					Log.i("前台", appProcessInfo.processName);
				}
				break;
			}
		}
		return isBack;
	}

	private void setWeather(WeatherAMapInfo weather) {
		// Shows the weather block, hides the hint, then fills in the text and icon; weather must
		// be non-null.
		layout_weather.setVisibility(View.VISIBLE);
		tv_weatherhint.setVisibility(View.GONE);

		tv_weather.setText(weather.getWeather());
		tv_temperature.setText(weather.getTemperature() + "°C");
		tv_city.setText(weather.getCity());
		iv_weather.setImageResource(getWeatherIcon(weather.getWeather()));
	}

	/**
	 * Matches the weather text by exact string equality. Null, or any unlisted text, falls back to
	 * the cloudy-sun icon.
	 */
	private int getWeatherIcon(String weather) {
		if (weather == null) {
			return R.drawable.img_wrather_cloudy_sun;
		}
		switch (weather) {
		case "暴雨-大暴雨":
		case "大暴雨":
		case "特大暴雨 ":
		case "暴雨":
			return R.drawable.img_weather_rain_h;
		case "中雨-大雨":
		case "中雨":
			return R.drawable.img_weather_rain_m;
		case "大雨-暴雨":
		case "大雨":
			return R.drawable.img_weather_rain_b;
		case "冻雨":
		case "小雨-中雨":
		case "小雨":
		case "阵雨":
			return R.drawable.img_weather_rain_s;
		case "雨夹雪":
			return R.drawable.img_weather_rain_snow;
		case "弱高吹雪 ":
		case "中雪-大雪":
		case "中雪":
		case "小雪-中雪":
		case "小雪":
		case "阵雪":
			return R.drawable.img_weather_snow_m;
		case "大雪-暴雪":
		case "大雪":
			return R.drawable.img_weather_snow_b;
		case "暴雪":
			return R.drawable.img_weather_snow_h;
		case "强沙尘暴":
		case "浮尘":
		case "沙尘暴":
		case "飑":
		case "扬沙":
		case "龙卷风":
			return R.drawable.img_weather_sand_storm;
		case "阴":
			return R.drawable.img_weather_orvercast;
		case "晴":
			// 白天，晚上
			Calendar cal = Calendar.getInstance(Locale.getDefault());
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			// A clear sky counts as daytime only for hours 7 through 19; at 6:59 or from 20:00 on,
			// the night icon is used.
			if (hour > 6 && hour < 20) {
				return R.drawable.img_weather_clear;
			} else {
				return R.drawable.img_weather_night;
			}
		case "多云":
			return R.drawable.img_weather_cloudy;
		case "雾":
			return R.drawable.img_weather_fog;
		case "雷阵雨并伴有冰雹":
			return R.drawable.img_weather_hail;
		case "雷阵雨":
			return R.drawable.img_weather_rain_thunder;
		case "霾":
		case "轻霾":
			return R.drawable.img_weather_haze;
		}
		return R.drawable.img_wrather_cloudy_sun;
	}

	// 获取广告列表
	private void getAdRecommend(AMapAddressInfo district) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Without a logged-in user the token is empty and client_id falls back to a fixed id. A
		// null district sends empty location fields.
		params.put("token", getUser_2() == null ? "" : getUser_2().getToken());
		params.put("client_id",
				getUser_2() == null ? "27605" : getUser_2().getId());
		params.put("id_list", "0");
		params.put("province", district == null ? "" : district.getProvince());
		params.put("city", district == null ? "" : district.getCity());
		params.put("district", district == null ? "" : district.getDistrict());
		// The task's parse builds a HemaArrayResult whose per-item parse turns each JSON object
		// into an AdRecommend. The list then reaches callBackForServerSuccess under LOCK_LIST.
		getNetWorker().executeTask(
				new AHSNetTask(AHSHttpInformation.LOCK_LIST, params) {
					@Override
					public Object parse(JSONObject jsonObject)
							throws DataParseException {
						return new HemaArrayResult<AdRecommend>(jsonObject) {
							@Override
							public AdRecommend parse(JSONObject jsonObject)
									throws DataParseException {
								return new AdRecommend(jsonObject);
							}
						};
					}

				});
	}

	// 获取临时user_id
	private String getUserId_2() {
		// Looks up the saved username in the local user database and returns that user's id. It
		// returns an empty string when the name is missing or not found. The helper is closed
		// right after the single select.
		String username = XtomSharedPreferencesUtil.get(this,
				"username");
		if (!isNull(username)) {
			UserDBHelper helper = new UserDBHelper(getApplicationContext());
			User user = helper.select(username);
			helper.close();
			if (user != null) {
				return user.getId();
			}
		}
		return "";
	}
	
	private void startActivityBeforeLock() {
        moveTaskToBack(true);
    }

	@Override
	public void onGrabbed(View v, int handle) {
		
	}

	@Override
	public void onReleased(View v, int handle) {
		
	}

	@Override
	public void onTrigger(View v, int target) {
		// The chosen target is identified by its drawable resource id, so these cases depend on
		// the drawables configured for the pad.
		final int resId = mGlowPadView.getResourceIdForTarget(target);
		switch(resId){
		// Unlock target. Without a user, the screen simply leaves; with no ads, it closes.
		// Otherwise the task goes to the back and an oper "2" request is sent, and
		// callAfterDataBack finishes this activity when that request completes.
		case R.drawable.ic_right:
			if (getUser_2() == null) {
				moveTaskToBack(true);
				showShortToast("需要登录后才能赚积分");
				finish();
				break;
			} else {
				if (mAdRecommends == null || mAdRecommends.isEmpty()) {
					finish();
					break;
				}
				moveTaskToBack(true);
				goAddAdPoint("2");
			}
			break;
		case R.drawable.img_left:
			// Left target: with no ads it opens MainActivity. Without a token or a network, it
			// either logs in again (when credentials and a network exist, leaving this screen
			// open), closes when offline, or sends the user to LoginActivity.
			if (mAdRecommends == null || mAdRecommends.isEmpty()) {
				startActivity(new Intent(mContext, MainActivity.class));
				finish();
				break;
			}
			token = getApplicationContext().getUser_2() != null ? getApplicationContext()
					.getUser_2().getToken() : null;
			if (isNull(token) || !hasNetWork()) {
				String username = XtomSharedPreferencesUtil.get(
						mContext, "username");
				String password = XtomSharedPreferencesUtil.get(
						mContext, "password");
				if (!isNull(username) && !isNull(password)) {
					if (hasNetWork())
						getNetWorker().clientLogin();
					else
						finish();
				} else {
					XtomToastUtil.showLongToast(mContext, "注册登录即可获得积分奖励！");
					startActivity(new Intent(mContext, LoginActivity.class));
					finish();
				}
				break;
			} else {
				// Ad types must be numeric strings, since Integer.valueOf throws otherwise; null
				// counts as 0, which opens nothing and only closes. Type 4 also sends an oper "1"
				// request. Types 1 and 2 pass the last awarded point when it is set and not "0".
				AdRecommend adRecommend = mAdRecommends.get(currentPosition);
				int adType = Integer.valueOf(adRecommend.getAd_type() == null ? "0"
						: adRecommend.getAd_type());
				if (adType == 4) {
					goAddAdPoint("1");
					Intent intent = new Intent(this, NewsActivity.class)
							.putExtra("lock", true);
					startActivity(intent);
				} else if (adType == 1) {
					Intent intent = new Intent(this, AdScanActivity.class);
					intent.putExtra("id", adRecommend.getId())
							.putExtra("url", adRecommend.getLeftUrl()).putExtra("lock", true).putExtra("oper", "1");
					if (!isNull(point) && !"0".equals(point))
						intent.putExtra("point", point);
					startActivity(intent);
					log_i("广告");
				} else if (adType == 3) {
					startActivity(new Intent(mContext,
							AdRecommendFromMainActivity.class)
							.putExtra("show", true).putExtra("ad", adRecommend));
					log_i("分享");
				} else if (adType == 2) {
					Intent intent = new Intent(this, AdScanActivity.class);
					intent.putExtra("id", adRecommend.getId())
							.putExtra("url", adRecommend.getLeftUrl()).putExtra("lock", true);
					if (!isNull(point) && !"0".equals(point))
						intent.putExtra("point", point);
					startActivity(intent);
					log_i("下载APP");
				}
				// Every branch reached with a valid token and network ends by finishing the lock
				// screen.
				finish();
				break;
			}
		case R.drawable.img_top:
			// Top target: the same flow as the left target, driven instead by getTopAdtype,
			// getTopUrl and oper "3".
			if (mAdRecommends == null || mAdRecommends.isEmpty()) {
				startActivity(new Intent(mContext, MainActivity.class));
				finish();
				break;
			}
			token = getApplicationContext().getUser_2() != null ? getApplicationContext()
					.getUser_2().getToken() : null;
			if (isNull(token) || !hasNetWork()) {
				String username = XtomSharedPreferencesUtil.get(
						mContext, "username");
				String password = XtomSharedPreferencesUtil.get(
						mContext, "password");
				if (!isNull(username) && !isNull(password)) {
					if (hasNetWork())
						getNetWorker().clientLogin();
					else
						finish();
				} else {
					XtomToastUtil.showLongToast(mContext, "注册登录即可获得积分奖励！");
					startActivity(new Intent(mContext, LoginActivity.class));
					finish();
				}
				break;
			} else {
				AdRecommend adRecommend = mAdRecommends.get(currentPosition);
				int topAdType = Integer.valueOf(adRecommend.getTopAdtype() == null ? "0"
						: adRecommend.getTopAdtype());
				if (topAdType == 4) {
					goAddAdPoint("3");
					Intent intent = new Intent(this, NewsActivity.class)
							.putExtra("lock", true);
					startActivity(intent);
				} else if (topAdType == 1) {
					Intent intent = new Intent(this, AdScanActivity.class);
					intent.putExtra("id", adRecommend.getId())
							.putExtra("url", adRecommend.getTopUrl()).putExtra("lock", true).putExtra("oper", "3");
					// This local shadows the point field, so type 1 passes the top ad's own point.
					// The type 2 branch below reads the field, which holds the last LOCK_OPERATE
					// score.
					String point = adRecommend.getTopPoint();
					if (!isNull(point) && !"0".equals(point))
						intent.putExtra("point", point);
					startActivity(intent);
					log_i("广告");
				} else if (topAdType == 3) {
					startActivity(new Intent(mContext,
							AdRecommendFromMainActivity.class)
							.putExtra("show", true).putExtra("ad", adRecommend));
					log_i("分享");
				} else if (topAdType == 2) {
					Intent intent = new Intent(this, AdScanActivity.class);
					intent.putExtra("id", adRecommend.getId())
							.putExtra("url", adRecommend.getTopUrl()).putExtra("lock", true);
					if (!isNull(point) && !"0".equals(point))
						intent.putExtra("point", point);
					startActivity(intent);
					log_i("下载APP");
				}
				finish();
				break;
			}
		default:
			break;
		}
		
	}

	@Override
	public void onGrabbedStateChange(View v, int handle) {
		
	}

	@Override
	public void onFinishFinalAnimation() {
		
	}
	
	// oper：1为左侧点击资讯时传，2为解锁时传，3为顶部点击资讯时传
			public void goAddAdPoint(String oper) {
				// Nothing is sent when there are no ads, because the request needs the current
				// ad's id.
				if (mAdRecommends == null || mAdRecommends.isEmpty()) {
					return;
				}
				AdRecommend adRecommend = mAdRecommends.get(currentPosition);
				AHSNetWorker worker = getNetWorker();
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("token", getUser_2() == null ? "" : getUser_2()
						.getToken());
				// When no user is loaded, the id comes from the local database via the saved
				// username, or is empty.
				params.put("client_id", getUser_2() == null ? getUserId_2()
						: getUser_2().getId());
				params.put("id", adRecommend.getId());
				params.put("oper", oper);
				params.put("IMEI", AHSUtil.getDeviceImei(getApplicationContext()));
				worker.executeTask(new AHSNetTask(
						AHSHttpInformation.LOCK_OPERATE,params) {
					@SuppressWarnings("rawtypes")
					@Override
					public Object parse(JSONObject json)
							throws DataParseException {
						return new HemaArrayResult<Point>(json) {
							@Override
							public Point parse(JSONObject jobject)
									throws DataParseException {
								return new Point(jobject);
							}
						};
					}
				});
			}

			@Override
			public void onDestroy() {
				// Interrupting wakes TimeThread from its sleep, and it then returns.
				timeThread.interrupt();
				super.onDestroy();
				if (mHandler != null) {
					// Drops any SEND_TIME message already queued, so setTime cannot run after
					// destruction.
					mHandler.removeCallbacksAndMessages(null);
				}
				EventBus.getDefault().unregister(this);
			}

			@Subscribe(threadMode = ThreadMode.MAIN)
			public void onCloseEvent(CloseLockEvent closeLockEvent) {
			    // ThreadMode.MAIN delivers the event on the main thread, whatever thread posted
			    // it.
			    finish();
			}
}
