/*
 * Shows a swipeable pager of ad recommendations and lets the user act on each ad, earning coins
 * for some actions. The pager starts with the single ad passed in the launching intent. getAd can
 * replace that list with a server list: it sends a LOCK_LIST request, and callBackForServerSuccess
 * refills adRecommends, refreshes the adapter and rebinds page 0. setData binds the score label
 * and action button for the selected page. Actions that award coins call addScore, whose
 * LOCK_OPERATE reply adds the earned points to the user's stored score. onCreate uses viewpager,
 * tv_score and adRecommends right after super.onCreate, so findView and getExras must have run by
 * then.
 */
package com.evlevel.mowscreenlock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.AHSNetTask;
import com.evlevel.mowscreenlock.AHSUtil;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.adapter.AdRecommendAdapter;
import com.evlevel.mowscreenlock.model.AdRecommend;
import com.evlevel.mowscreenlock.model.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import xtom.frame.util.XtomToastUtil;

public class AdRecommendFromMainActivity extends AHSActivity {
	private TextView title;
	private Button title_left, title_right;
	private ViewPager viewpager;
	private List<AdRecommend> adRecommends = new ArrayList<AdRecommend>();
	private ImageButton img_button_fore, img_button_back;
	private AdRecommendAdapter adapter;
	private TextView	tv_score;
	private	Button	btn_share;
	/**
	 * Sent as id_list in the LOCK_LIST request; after a non-empty reply it becomes the first
	 * returned ad's id, so the next request carries that id instead of "0".
	 */
	private String	group_id	= "0";
	/**
	 * Taken from the "show" extra. When true, the share dialog opens at start, the score label is
	 * shown, and leaving by the title button or back key first launches MainActivity.
	 */
	private	boolean	isFromLock;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_adrecommend);
		super.onCreate(savedInstanceState);
		// The same create-or-refresh step runs again when a list arrives from the server, so page
		// setup is identical in both paths.
		if (adapter == null) {
			adapter = new AdRecommendAdapter(this,
					adRecommends);
			viewpager.setAdapter(adapter);
			// A limit of 100 keeps up to 100 pages on each side of the current one alive instead
			// of recreating them while swiping.
			viewpager.setOffscreenPageLimit(100);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Binds the first ad's score and button. The list holds at least the ad added in getExras,
		// so index 0 exists here.
		viewpager.setCurrentItem(0);
		setData(0);
		if(isFromLock){
			showShareDialog(adRecommends.get(0));
			tv_score.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation infor = ((AHSNetTask) netTask)
				.getHttpInformation();
		switch (infor) {

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation infor = ((AHSNetTask) netTask)
				.getHttpInformation();
		switch (infor) {

		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation infor = ((AHSNetTask) netTask)
				.getHttpInformation();
		switch (infor) {
		case LOCK_LIST:{
			// This cast holds because the task built in getAd parses its reply into a
			// HemaArrayResult of AdRecommend.
			HemaArrayResult<AdRecommend> rlt = (HemaArrayResult<AdRecommend>) baseResult;
			// The list is cleared and refilled in place rather than reassigned, because the
			// adapter was built with this same list object.
			adRecommends.clear();
			adRecommends.addAll(rlt.getObjects());
			// An empty reply leaves group_id at its previous value.
			if(!adRecommends.isEmpty()){
				group_id	= adRecommends.get(0).getId();
			}
			if (adapter == null) {
				adapter = new AdRecommendAdapter(this,
						adRecommends);
				viewpager.setAdapter(adapter);
				viewpager.setOffscreenPageLimit(100);
			} else {
				adapter.notifyDataSetChanged();
			}
			viewpager.setCurrentItem(0);
			setData(0);
		}
		break;
		case LOCK_OPERATE:{
			ArrayList<Point> points = ((HemaArrayResult<Point>) baseResult).getObjects();
			if (points != null && !points.isEmpty()) {
				String point = points.get(0).getScore();
				// The toast fires before the null check, so an empty score would show as "金币+"
				// with nothing after it.
				XtomToastUtil.showShortToast(mContext, "金币+" + point);
				if (!isNull(point)) {
					// Adds the earned points to the stored score as doubles. For example, a score
					// of "10" and a point of "5" give 15.0, which becomes the string "15.0" before
					// AHSUtil.endZeroRemove processes it.
					double score = Double.parseDouble(getUser_2().getScore()) + Double.parseDouble(point);
					getUser_2().setScore(AHSUtil.endZeroRemove(score + ""));
				}
			} else {
				XtomToastUtil.showShortToast(mContext, baseResult.getMsg());
			}
		}
		break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation infor = ((AHSNetTask) netTask)
				.getHttpInformation();
		switch (infor) {

		default:
			break;
		}
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title_left = (Button) findViewById(R.id.btn_title_left);
		title_right = (Button) findViewById(R.id.button_title_right);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		img_button_fore = (ImageButton) findViewById(R.id.img_button_fore);
		img_button_back = (ImageButton) findViewById(R.id.img_button_back);
		btn_share = (Button) findViewById(R.id.btn_share);
		tv_score = (TextView) findViewById(R.id.tv_score);
	}

	@Override
	protected void getExras() {
		isFromLock	= getIntent().getBooleanExtra("show", false);
		AdRecommend ad = getIntent().getParcelableExtra("ad");
		if(adRecommends	== null){
			adRecommends	= new ArrayList<>();
		}
		// The ad from the intent becomes page 0, and it stays the only page until a LOCK_LIST
		// reply replaces the list.
		adRecommends.add(ad);
	}

	@Override
	protected void setListener() {
		title.setText(R.string.adscan);
		title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isFromLock){
					startActivity(new Intent(mContext,MainActivity.class));
				}
				finish();
			}
		});
		title_right.setText(R.string.othergroup);
		title_right.setVisibility(View.INVISIBLE);
		title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getAd checks for a user again and returns early, so no request is sent while
				// logged out.
				if(getUser_2()	== null){
					showShortToast("请先登录");
				}
				getAd();
			}
		});
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// The arrows track the selected page. With 3 pages, page 0 hides the previous
				// arrow (img_button_fore), page 2 hides the next arrow (img_button_back), and page
				// 1 shows both. With a single page only the first branch matches.
				if (arg0 == 0) {
					img_button_fore.setVisibility(View.INVISIBLE);
				} else if (arg0 == adRecommends.size() - 1) {
					img_button_back.setVisibility(View.INVISIBLE);
				} else {
					img_button_back.setVisibility(View.VISIBLE);
					img_button_fore.setVisibility(View.VISIBLE);
				}
				setData(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Both arrows and the score label start hidden. The arrows appear only after a page
		// change, and the score label also appears in onCreate when isFromLock is true.
		tv_score.setVisibility(View.GONE);
		img_button_back.setVisibility(View.GONE);
		img_button_fore.setVisibility(View.GONE);
		img_button_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (adRecommends != null && !adRecommends.isEmpty()
						&& viewpager.getCurrentItem() < viewpager.getAdapter().getCount() - 1) {
					viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
				}
			}
		});
		img_button_fore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewpager.getCurrentItem() > 0) {
					viewpager.setCurrentItem(viewpager.getCurrentItem() - 1);
				}
			}
		});
	}

	private void getAd() {
		if(getUser_2() == null){
			showShortToast("请先登录");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", getUser_2().getToken());
		params.put("client_id", getUser_2().getId());
		// The request carries group_id, which is "0" until a list reply sets it.
		params.put("id_list", group_id);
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

	/**
	 * 加积分
	 */
	private void addScore(String id) {
		// Without a user the request is skipped entirely, so nothing in the later token fallback
		// is reached with a null user.
		if(getUser_2()	== null){
			showShortToast("需要登录后才能增加金币");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", getUser_2() == null ? ""
				: getUser_2().getToken());
		params.put("client_id", getUser_2().getId());
		params.put("id", id);
		// Sends the ad id with operation "1" and the device IMEI. The reply is parsed into Point
		// objects and handled under LOCK_OPERATE.
		params.put("oper", "1");
		params.put("IMEI", AHSUtil.getDeviceImei(getApplicationContext()));

		getNetWorker().executeTask(
				new AHSNetTask(AHSHttpInformation.LOCK_OPERATE, params) {

					@Override
					public Object parse(JSONObject jsonObject)
							throws DataParseException {
						return new HemaArrayResult<Point>(jsonObject) {

							@Override
							public Point parse(JSONObject jsonObject)
									throws DataParseException {
								return new Point(jsonObject);
							}
						};
					}
				});
	}
	
	private void setData(int arg0){
		// With an empty list nothing is rebound, and the label and button keep their previous
		// state.
		if (!adRecommends.isEmpty()) {
			final AdRecommend ad = adRecommends.get(arg0);
			// A left_point containing "-" is shown as "+?". For example, "-1" shows "+?" while
			// "20" shows "+20".
			if(ad.getLeft_point()	!= null && ad.getLeft_point().contains("-")){
				tv_score.setText("+?");
			}else{
				tv_score.setText("+" + ad.getLeft_point());
			}
			// The button depends on ad_type. Type "4" opens NewsActivity and awards coins at once.
			// Types "2" and "1" open AdScanActivity with the ad id and url. Type "3" opens the
			// share dialog. Any other type hides the button and removes its listener.
			if("4".equals(ad.getAd_type())){
				btn_share.setText("查看");
				btn_share.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivity(new Intent(mContext, NewsActivity.class));
						//增加积分
						addScore(ad.getId());
					}
				});
			}else if ("2".equals(ad.getAd_type())) {
				btn_share.setText("下载");
				btn_share.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, AdScanActivity.class);
						intent.putExtra("id",
								ad.getId());
						intent.putExtra("url", ad.getLeftUrl());
						startActivity(intent);
					}
				});
			} else if("3".equals(ad.getAd_type())){
				btn_share.setText("分享");
				btn_share.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showShareDialog(ad);
					}
				});
			}  else if("1".equals(ad.getAd_type())){
				btn_share.setText("查看");
				btn_share.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivity(new Intent(mContext, AdScanActivity.class)
						.putExtra("id", ad.getId())
						.putExtra("url", ad.getLeftUrl()));
					}
				});
			}else{
				btn_share.setVisibility(View.INVISIBLE);
				btn_share.setOnClickListener(null);
			}
		}
	}
	
	/**
	 * When the ad's share text is empty, the text shared is "分享" followed by the large image
	 * value.
	 */
	private	void	showShareDialog(final AdRecommend ad){
		showShare(ad.getId(),
				"2",
				ad.getName(),
				!isNull(ad.getShare()) ? ad.getShare()
						: "分享" + ad.getImage_large(),
				new PlatformActionListener() {
					
					@Override
					public void onError(Platform paramPlatform, int paramInt,
							Throwable paramThrowable) {
						log_i("-------share error-------");
					}
					
					// Coins are awarded only on a completed share; errors and cancellations just
					// log.
					@Override
					public void onComplete(Platform paramPlatform, int paramInt,
							HashMap<String, Object> paramHashMap) {
						log_i("-------share complete-------");
						// 增加积分
						addScore(ad.getId());
					}
					
					@Override
					public void onCancel(Platform paramPlatform, int paramInt) {
						log_i("-------share cancel-------");
					}
				},new ShareContentCustomizeCallback() {
					
					@Override
					public void onShare(Platform paramPlatform, Platform.ShareParams paramShareParams) {
						log_i("-------share onshare-------");
						
					}
				});
	}

	@Override
	protected boolean onKeyBack() {
		// Opening MainActivity before the base back handling means leaving the lock-screen entry
		// lands on the main screen.
		if(isFromLock){
			startActivity(new	Intent(mContext, MainActivity.class));
		}
		return super.onKeyBack();
	}
}
