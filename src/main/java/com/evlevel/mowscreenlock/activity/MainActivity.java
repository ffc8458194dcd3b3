/*
 * Runs the home screen: on creation it starts ZdLockService with the user's token, then fires two
 * parallel requests, INDEX_NEWS_LIST for the list rows and INDEX_LIST for the banner images, and
 * feeds both into one MainPageListAdapter. The base-class callbacks dispatch on each task's
 * AHSHttpInformation, and the isListDone, isImgsDone and isFailed flags let a pull-to-refresh end
 * only once both requests have returned. A daily sign-in response adds the awarded score to the
 * stored user and records a per-day marker in shared preferences. initViewPager and the handler
 * together drive a banner that auto-advances every three seconds, and itemEvent and pageItemEvent
 * route taps to detail, ad or order screens.
 */
package com.evlevel.mowscreenlock.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.AHSNetTask;
import com.evlevel.mowscreenlock.AHSUtil;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.activity.lock.ZdLockService;
import com.evlevel.mowscreenlock.adapter.MainPageListAdapter;
import com.evlevel.mowscreenlock.adapter.MainPagerViewPagerAdapter;
import com.evlevel.mowscreenlock.model.AdRecommend;
import com.evlevel.mowscreenlock.model.MainPageListInfo;
import com.evlevel.mowscreenlock.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomTimeUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 主页
 */
public class MainActivity extends AHSActivity {

	/**
	 * Created on the first sign-in success and reused afterwards, so later calls only update its
	 * text.
	 */
	private Dialog dialog;
	
	private RefreshLoadmoreLayout v_refresh;
	private XtomListView listview;
	private TextView tv_corn;
	private TextView tv_corn_ngc;
	
	private MainPageListAdapter adapter;
	
	private List<MainPageListInfo> listData;
	/**
	 * Set to 0 by both refresh and load-more, so every list response replaces the current rows
	 * instead of appending to them.
	 */
	private int page;
	
	/**
	 * Reset only when a refresh starts; isFailed stays true once either request fails, so a single
	 * failure marks the whole refresh as failed.
	 */
	private boolean isListDone, isImgsDone, isFailed;

	/**
	 * Time of the last back press that showed the exit hint; 0 until the first press.
	 */
	private long timespan;

	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and listview is assigned only in findView, so
		// findView must have run by the time the adapter is attached below.
		setContentView(R.layout.activity_main);
		super.onCreate(savedInstanceState);
		
		Intent intent = new Intent(this, ZdLockService.class);
		// With no logged-in user the service gets an empty token rather than no extra.
		intent.putExtra("token",
				getUser_2() == null ? "" : getUser_2().getToken());
		startService(intent);
		log_i("启动锁屏服务");
		
		adapter = new MainPageListAdapter(mContext);
		listview.setAdapter(adapter);
		
		// The first load sends both requests without resetting the flags, so their done flags are
		// already true when a later refresh resets them.
		getImageList();
		getList();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (getUser_2() != null) {
			// Re-read on every resume so a score changed on another screen shows when the user
			// returns.
			tv_corn.setText(getUser_2().getScore());
		}else {
			tv_corn.setText("0");
		}
	}
	
	@Override
	protected void onDestroy() {
		if (null != handler) {
			// Drops the pending banner auto-advance message so it cannot fire after the activity
			// is gone.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	protected boolean onKeyBack() {
		boolean b = true;
		// A second back press within two seconds exits. Example: a press at t=10000 with timespan
		// 0 shows the hint and stores 10000; a press at 11500 differs by 1500, which is not over
		// 2000, so the base handler runs.
		if (System.currentTimeMillis() - timespan > 2 * 1000) {
			showShortToast(R.string.exithint);
			timespan = System.currentTimeMillis();
		} else {
			b = super.onKeyBack();
		}
		return b;
	}
	
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation infor = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (infor) {
		case DAILY_SIGN_ADD:
			showProgressDialog("");
			break;
		}
	}
	
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation infor = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (infor) {
		case DAILY_SIGN_ADD:
			cancelProgressDialog();
			break;
		case INDEX_NEWS_LIST:
			isListDone = true;
			// The refresh indicator ends only when the image request has also finished; the
			// INDEX_LIST case mirrors this, so whichever response arrives second closes the
			// refresh.
			if (isImgsDone && v_refresh.isRefreshing()) {
				if (!isFailed) {
					v_refresh.refreshSuccess();
				}else {
					v_refresh.refreshFailed();
				}
			}
			break;
		case INDEX_LIST:
			isImgsDone = true;
			if (isListDone && v_refresh.isRefreshing()) {
				if (!isFailed) {
					v_refresh.refreshSuccess();
				}else {
					v_refresh.refreshFailed();
				}
			}
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation infor = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (infor) {
		case DAILY_SIGN_ADD:
			// The parser below yields one score string, or "0" when the response has no score
			// field.
			HemaArrayResult<String> signinResult = (HemaArrayResult<String>) baseResult;
			if (null == signinResult.getObjects()
					|| signinResult.getObjects().isEmpty()) {
				return;
			}
			showSigninSuccessDlg(signinResult.getObjects().get(0));
			User user = getUser_2();
			// New score is the old score plus the award, both parsed as doubles: "12" plus "5.5"
			// gives 17.5, which endZeroRemove then formats. A non-numeric score would make
			// parseDouble throw.
			user.setScore(AHSUtil.endZeroRemove(""
					+ (Double.parseDouble(user.getScore()) + Double
							.parseDouble(signinResult.getObjects().get(0)))));
			setUser(user);
			// The marker is today's date in yyyy-MM-dd form followed by the username, so it
			// matches only for the same user on the same day.
			XtomSharedPreferencesUtil.save(mContext, "sign", XtomTimeUtil
					.getCurrentTime("yyyy-MM-dd") + getUser_2().getUsername());
			adapter.notifyDataSetChanged();
			break;
		case INDEX_NEWS_LIST:
			HemaArrayResult<MainPageListInfo> listResult = (HemaArrayResult<MainPageListInfo>) baseResult;
			// Because page is always 0 here, an existing list is cleared before the new rows are
			// added.
			if (listData == null) {
				listData = new ArrayList<MainPageListInfo>();
			} else if (page == 0 && !listData.isEmpty()) {
				listData.clear();
			}
			if (null != listResult.getObjects()) {
				listData.addAll(listResult.getObjects());
			}else {
				// A response with no objects turns load-more off; it stays off until something
				// calls setLoadmoreable(true) again.
				v_refresh.setLoadmoreable(false);
			}
			adapter.setListData(listData);
			adapter.notifyDataSetChanged();
			break;
		case INDEX_LIST:
			HemaPageArrayResult<MainPageListInfo> imageResult = (HemaPageArrayResult<MainPageListInfo>) baseResult;
			// Banner items go to the same adapter as the list rows, which is why
			// notifyDataSetChanged follows.
			adapter.setImageList(imageResult.getObjects());
			adapter.notifyDataSetChanged();
			break;
		}
	}

	private void showSigninSuccessDlg(String jifen) {
		if (null == dialog) {
			dialog = new Dialog(mContext, R.style.dialog);
			dialog.setContentView(R.layout.dialog_signin);
		}
		TextView tv_jifen = (TextView) dialog.findViewById(R.id.tv_jifen);
		tv_jifen.setText(jifen);
		dialog.show();
		// Posting through the text view dismisses the dialog after 2000 ms; the isShowing check
		// stops a dismiss on a dialog the user already closed.
		tv_jifen.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}, 2000);
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation infor = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (infor) {
		case DAILY_SIGN_ADD:
			showShortToast(baseResult.getMsg());
			// Error code 109 writes the same date-plus-username marker as a successful sign-in.
			if (baseResult.getError_code() == 109) {
				XtomSharedPreferencesUtil.save(mContext, "sign", XtomTimeUtil
						.getCurrentTime("yyyy-MM-dd")
						+ getUser_2().getUsername());
			}
			break;
		case INDEX_NEWS_LIST:
		case INDEX_LIST:
			// Only the flag is set here; the refresh is resolved in callAfterDataBack, which reads
			// this flag.
			isFailed = true;
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		AHSHttpInformation infor = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (infor) {
		case DAILY_SIGN_ADD:
			// Other failure types fall through with no message.
			switch (failedType) {
			case -4:
				showShortToast(R.string.nonetwork);
				break;
			case -2:
				showShortToast("请求异常:" + netTask.getId());
				break;
			case -3:
				showShortToast("数据异常:" + netTask.getId());
				break;
			}
			break;
		case INDEX_NEWS_LIST:
		case INDEX_LIST:
			isFailed = true;
			break;
		}
	}
	
	@Override
	protected void findView() {
		v_refresh = (RefreshLoadmoreLayout) findViewById(R.id.v_refresh);
		listview = (XtomListView) findViewById(R.id.listview);
		tv_corn = (TextView) findViewById(R.id.tv_corn);
		tv_corn_ngc = (TextView) findViewById(R.id.tv_corn_ngc);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		String sign = XtomSharedPreferencesUtil.get(mContext, "sign");
		if (getUser_2()!=null && !isNull(sign) && sign.equals(XtomTimeUtil
				.getCurrentTime("yyyy-MM-dd") + getUser_2().getUsername())) {
		}
		v_refresh.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Clears all three flags before firing both requests so callAfterDataBack waits
				// for this round's two responses.
				page = 0;
				isFailed = false;
				isImgsDone = false;
				isListDone = false;
				getImageList();
				getList();
			}
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// Only the list is reloaded, and page 0 means the result replaces the existing
				// rows.
				page = 0;
				getList();
			}
		});
		// Load-more starts disabled.
		v_refresh.setLoadmoreable(false);
		if (getUser_2()!=null) {
			tv_corn.setText(getUser_2().getScore());
		}
		tv_corn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getUser_2()==null) {
					showShortToast("请先登录");
					startActivity(new Intent(mContext, LoginActivity.class));
					return;
				}
				// Only logged-in users reach the web view; the "type" extra is passed as "5".
				mContext.startActivity(new Intent(mContext, WebviewActivity.class)
						.putExtra("type", "5"));
			}
		});
		tv_corn_ngc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, CornNGCActivity.class));
			}
		});
	}
	
	public void initViewPager(RadioGroup radiogroup, ViewPager viewpager,
			List<MainPageListInfo> imageList) {
		// An empty or null list leaves the existing dots and pager untouched.
		if (imageList == null || imageList.isEmpty()) {
			return;
		}
		radiogroup.removeAllViews();
		final float scale = this.getResources().getDisplayMetrics().density;
		// Dots are 10 dp square with 5 dp vertical margins and 2.5 dp on each side. At density 2
		// that is 20 px dots, 10 px top and bottom, and 5 px left and right.
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams((int) (10 * scale),
				(int) (10 * scale));
		int margin = (int) (5 * scale);
		params.setMargins(margin / 2, margin, margin / 2, margin);
		for (int i = 0; i < imageList.size(); i++) {
			RadioButton rbtn = (RadioButton) LayoutInflater.from(mContext)
					.inflate(R.layout.layout_rbtn, null);
			radiogroup.addView(rbtn, params);
		}
		if (radiogroup.getChildAt(0) != null) {
			((RadioButton) radiogroup.getChildAt(0)).setChecked(true);
		}
		viewpager
				.setAdapter(new MainPagerViewPagerAdapter(mContext, imageList));
		// Starts far from item 0: three images give position 600, which leaves the user room to
		// swipe backwards.
		viewpager.setCurrentItem(imageList.size() * 200);
		
		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = viewpager;
		// Cancels any earlier auto-advance so only one timer cycle runs, even when this method is
		// called again.
		handler.removeCallbacksAndMessages(null);
		handler.sendMessageDelayed(msg, 3000);
	}

	/**
	 * Each message moves the pager one page forward, wrapping to 0 at the adapter's last item,
	 * then schedules the next move in 3000 ms with the same pager.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ViewPager viewpager = (ViewPager) msg.obj;
				// Stops the cycle, with no reschedule, when the pager has no adapter or no items.
				if (viewpager != null && viewpager.getAdapter() != null
						&& viewpager.getAdapter().getCount() > 0) {
					if (viewpager.getCurrentItem() == viewpager.getAdapter()
							.getCount() - 1) {
						viewpager.setCurrentItem(0);
					} else {
						viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
					}
					msg = Message.obtain();
					msg.what = 0;
					msg.obj = viewpager;
					handler.removeCallbacksAndMessages(null);
					handler.sendMessageDelayed(msg, 3000);
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	private void signin() {
		if (getUser_2() == null) {
			showShortToast(R.string.needlogin);
			Intent login = new Intent(this, LoginActivity.class);
			startActivity(login);
			return;
		}

		// Sends the token, the user id as client_id, and the device IMEI.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", getUser_2().getToken());
		params.put("client_id", getUser_2().getId());
		params.put("IMEI", AHSUtil.getDeviceImei(getApplicationContext()));

		getNetWorker().executeTask(
				new AHSNetTask(AHSHttpInformation.DAILY_SIGN_ADD, params) {

					@Override
					public Object parse(JSONObject jsonObject)
							throws DataParseException {
						return new HemaArrayResult<String>(jsonObject) {

							@Override
							public String parse(JSONObject jsonObject)
									throws DataParseException {
								try {
									// A missing score field parses as "0" instead of failing the
									// response.
									if (!jsonObject.has("score")) {
										return "0";
									} else {
										return jsonObject.getString("score");
									}
								} catch (JSONException e) {
									throw new DataParseException(e);
								}
							}
						};
					}
				});
	}

	private void getList() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Sent with no parameters, so the request carries no page number.
		getNetWorker().executeTask(
				new AHSNetTask(AHSHttpInformation.INDEX_NEWS_LIST, params) {

					@Override
					public Object parse(JSONObject jsonObject)
							throws DataParseException {
						return new HemaArrayResult<MainPageListInfo>(jsonObject) {

							@Override
							public MainPageListInfo parse(JSONObject jsonObject)
									throws DataParseException {
								return new MainPageListInfo(jsonObject);
							}
						};
					}
				});
	}
	
	private void getImageList() {
		HashMap<String, String> params = new HashMap<String, String>();
		getNetWorker().executeTask(
				new AHSNetTask(AHSHttpInformation.INDEX_LIST, params) {

					@Override
					public Object parse(JSONObject jsonObject)
							throws DataParseException {
						// Unlike getList, this parses a paged result; its objects become the
						// adapter's banner list.
						return new HemaPageArrayResult<MainPageListInfo>(jsonObject) {

							@Override
							public MainPageListInfo parse(JSONObject jsonObject)
									throws DataParseException {
								return new MainPageListInfo(jsonObject);
							}
						};
					}
				});
	}

	/**
	 * key_type	string	关联类型：1.文章 2.广告 3.强推
	 */
	public void itemEvent(MainPageListInfo list) {
		// Items with no id are ignored.
		if(null == list || isNull(list.getId())) {
			return;
		}
		if ("1".equals(list.getKey_type())) {
			// An article with a link opens in a web view; one with no link, or an empty link,
			// opens the native detail screen, and both get the item id.
			if (list.getLink_url() != null && !list.getLink_url().isEmpty()) {
				startActivity(new Intent(mContext,
						NewsDetailWebViewActivity.class)
						.putExtra("id", list.getId())
						.putExtra("url", list.getLink_url()));
			} else {
				startActivity(new Intent(mContext, NewsDetailActivity.class)
						.putExtra("id", list.getId()));
			}
		}else if ("3".equals(list.getKey_type())) {
			// Recommendation and ad items need a logged-in user; without one, only a toast is
			// shown.
			if(getUser_2() == null) {
				showShortToast("请先登录");
			}else {
				Intent intent = new Intent();
				intent.putExtra("id", list.getId()).putExtra("name", list.getTitle());
				// Model "1" or "4" opens the withdraw screen and "2" the charge screen; any other
				// model, including null, opens the exchange screen.
				if ("1".equals(list.getModel()) || "4".equals(list.getModel())) {
					intent.setClass(mContext, OrderWithdrawActivity.class);
				} else if ("2".equals(list.getModel())) {
					intent.setClass(mContext, OrderChargeActivity.class);
				} else {
					intent.setClass(mContext, OrderExchangeActivity.class);
				}
				startActivity(intent);
			}
		}else if ("2".equals(list.getKey_type())) {
			if (getUser_2() == null) {
				showShortToast("请先登录");
			} else {
				if ("1".equals(list.getModel())) {
					// Model "1" opens the ad scan screen with the image URL; every other model
					// builds an AdRecommend, whose fifth argument is the fixed "0".
					startActivity(new Intent(mContext, AdScanActivity.class)
							.putExtra("id", list.getId()).putExtra("url",
									list.getImgurl()));
				} else {
					startActivity(new Intent(mContext,
							AdRecommendFromMainActivity.class).putExtra(
							"ad",
							new AdRecommend(list.getId(), list.getImgurl(),
									list.getLink_url(), list.getModel(), "0",
									list.getShare())));
				}

			}
		}
	}
	
	/**
	 * 类型	string	1.文章 2.广告 3.推荐
	 */
	public void pageItemEvent(MainPageListInfo list) {
		// Banner taps have no null or login check. Articles pass getKey_id as the id here, while
		// the recommendation and ad branches below pass getId.
		if ("1".equals(list.getKey_type())) {
			if (list.getLink_url() != null && !list.getLink_url().isEmpty()) {
				startActivity(new Intent(mContext,
						NewsDetailWebViewActivity.class)
						.putExtra("id", list.getKey_id()).putExtra("url",
								list.getLink_url()));
			} else {
				startActivity(new Intent(mContext, NewsDetailActivity.class)
						.putExtra("id", list.getKey_id()));
			}
		} else if ("3".equals(list.getKey_type())) {
			Intent intent = new Intent();
			intent.putExtra("id", list.getId()).putExtra("name", list.getTitle());
			if ("1".equals(list.getModel()) || "4".equals(list.getModel())) {
				intent.setClass(mContext, OrderWithdrawActivity.class);
			} else if ("2".equals(list.getModel())) {
				intent.setClass(mContext, OrderChargeActivity.class);
			} else {
				intent.setClass(mContext, OrderExchangeActivity.class);
			}
			startActivity(intent);
		} else if ("2".equals(list.getKey_type())) {
			if ("1".equals(list.getModel())) {
				startActivity(new Intent(mContext, AdScanActivity.class)
						.putExtra("id", list.getId()).putExtra("url",
								list.getImgurl()));
			} else {
				startActivity(new Intent(mContext,
						AdRecommendFromMainActivity.class).putExtra(
						"ad",
						new AdRecommend(list.getId(), list.getImgurl(),
								list.getLink_url(), list.getModel(), "0",
								list.getShare())));
			}
		}
	}
}
