/*
 * Shows one news article chosen by an intent id: on creation it requests the article, fills the
 * title, date, source, read count and body, then chains a request for the article's images and
 * builds a swipeable pager with one radio dot per image. Each response is routed by its request
 * type through the base-class callbacks, where the before and after hooks toggle the loading
 * dialog or the favourite spinner, success updates the views and the shared news field, and
 * failures show the error layout or a toast. The favourite and share buttons do nothing until news
 * is loaded, and both need a logged-in user.
 */
package com.evlevel.mowscreenlock.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.AHSNetTask;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.adapter.NewsImageViewPagerAdapter;
import com.evlevel.mowscreenlock.model.NewsDetailInfo;
import com.evlevel.mowscreenlock.model.Pic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

public class NewsDetailActivity extends AHSActivity {
	private View layout_error;
	private Button btn_back;
	private ImageButton imgbtn_collect,imgbtn_share;
	private ProgressBar pb_love;
	private TextView tv_title, tv_time, tv_from, tv_scan, tv_content;
	private ViewPager viewpager;
	private RadioGroup rg;
	/**
	 * Stays null until a NEWS_GET response holds at least one object; its love flag decides
	 * whether a favourite click adds or removes.
	 */
	private NewsDetailInfo news;
	/**
	 * Shared by the image response, the page listener and the pager adapter; it is refilled in
	 * place rather than replaced.
	 */
	private List<Pic> imageList=new ArrayList<Pic>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and getNews is sent last; its request reads the
		// id field, which only getExras assigns.
		setContentView(R.layout.activity_newsdetail);
		super.onCreate(savedInstanceState);
		getNews();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation info = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (info) {
		case NEWS_GET:
			showProgressDialog("正在加载新闻列表");
			break;
		case LOVE_ADD:
		case LOVE_REMOVE:
			// One spinner serves both favourite requests and is hidden again in callAfterDataBack,
			// whatever the outcome.
			pb_love.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation info = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (info) {
		case NEWS_GET:
			cancelProgressDialog();
			break;
		case LOVE_ADD:
		case LOVE_REMOVE:
			pb_love.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation info = (AHSHttpInformation) netTask
				.getHttpInformation();
		HemaArrayResult<NewsDetailInfo> rlt;
		switch (info) {
		case IMG_LIST:
			// Clearing before addAll makes a repeated IMG_LIST response replace the images instead
			// of appending to them.
			if (imageList != null) {
				imageList.clear();
			} else {
				imageList = new ArrayList<Pic>();
			}
			HemaPageArrayResult<Pic> rlt1 = (HemaPageArrayResult<Pic>) baseResult;
			imageList.addAll(rlt1.getObjects());
			initViewPager();
			break;
		case NEWS_GET:
			rlt = (HemaArrayResult<NewsDetailInfo>) baseResult;
			// A null or empty object list leaves the views untouched and news null, yet the image
			// request below is still sent.
			if (rlt.getObjects() != null && !rlt.getObjects().isEmpty()) {
				news = rlt.getObjects().get(0);
				tv_title.setText(news.getTitle());
				tv_time.setText(news.getRegdate());
				tv_from.setText(news.getSource());
				tv_scan.setText(news.getReadcount());
				tv_content.setText(news.getContent());
				if(news.isLove()){
					imgbtn_collect.setImageResource(R.drawable.img_collect_s);
				}else{
					imgbtn_collect.setImageResource(R.drawable.img_collect);
				}
			}
			// Images are requested only after the article succeeds, so a failed NEWS_GET never
			// loads the pager.
			getImageList();
			break;
		case LOVE_ADD:
			imgbtn_collect.setImageResource(R.drawable.img_collect_s);
			// news is non-null here because favourite requests start only from a click that first
			// checks news.
			news.setLove(true);
			showTextDialog("收藏成功");
			break;
		case LOVE_REMOVE:
			imgbtn_collect.setImageResource(R.drawable.img_collect);
			news.setLove(false);
			showTextDialog("收藏已取消");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation info = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (info) {
		case NEWS_GET:
			// The server's failure message is written into the content view, beside the error
			// layout.
			layout_error.setVisibility(View.VISIBLE);
			tv_content.setText(baseResult.getMsg());
			break;
		case LOVE_ADD:
		case LOVE_REMOVE:
			showShortToast(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// Failure codes -4, -2 and -3 map to the no-network, network-error and parse-error
		// messages; any other code shows no toast.
		switch (failedType) {
		case -4:
			showShortToast(R.string.nonetwork);
			break;
		case -2:
			showShortToast(R.string.networkerror);
			break;
		case -3:
			showShortToast(netTask.getDescription() + " "
					+ getString(R.string.dataparseerror));
			break;
		default:
			break;
		}
		AHSHttpInformation info = (AHSHttpInformation) netTask
				.getHttpInformation();
		// Only article failures reveal the error layout; favourite failures stop at the toast
		// above.
		switch (info) {
		case NEWS_GET:
			layout_error.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		imgbtn_collect = (ImageButton) findViewById(R.id.imgbtn_collect);
		imgbtn_share=(ImageButton) findViewById(R.id.imgbtn_share);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_from = (TextView) findViewById(R.id.tv_from);
		tv_scan = (TextView) findViewById(R.id.tv_scan);
		tv_content = (TextView) findViewById(R.id.tv_content);
		layout_error = findViewById(R.id.layout_error);
		pb_love = (ProgressBar) findViewById(R.id.pb_love);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		rg = (RadioGroup) findViewById(R.id.rg);
	}

	private String id;

	@Override
	protected void getExras() {
		id = getIntent().getStringExtra("id");
	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imgbtn_collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks made before the article arrives are ignored.
				if (news != null) {
					if (news.isLove()) {
						loveRemove();
					} else {
						loveAdd();
					}
				}
			}
		});
		viewpager
				.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// Dots exist only when there is more than one image, so the child index is
						// read only then; position equals the child index because initViewPager
						// adds one dot per image in order.
						if (imageList != null && imageList.size() > 1) {
							((RadioButton) rg.getChildAt(position))
									.setChecked(true);
						}
					}
					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {

					}
					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
		imgbtn_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The login check comes first, so a logged-out user gets the login toast even when
				// the article is loaded.
				if(getUser_2() == null){
					showShortToast(R.string.needlogin);
				} else if (news != null) {
					showShare(id, news.getTitle(), news.getContent(), "1");
				}
			}
		});
	}

	private void getNews() {
		HashMap<String, String> params = new HashMap<String, String>();
		// When no user is logged in, the request still goes out, with an empty token.
		params.put("token", getUser_2() == null ? "" : getUser_2().getToken());
		params.put("id", id);
		getNetWorker().executeTask(
				new AHSNetTask(AHSHttpInformation.NEWS_GET, params) {
					@Override
					public Object parse(JSONObject jsonObject)
							throws DataParseException {
						return new HemaArrayResult<NewsDetailInfo>(jsonObject) {
							@Override
							public NewsDetailInfo parse(JSONObject jsonObject)
									throws DataParseException {
								return new NewsDetailInfo(jsonObject);
							}
						};
					}
				});
	}
	//添加收藏
	private void loveAdd() {
		// Without a user a toast is shown and no request is made; the same check guards
		// loveRemove.
		if (getUser_2() == null) {
			showShortToast(R.string.needlogin);
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("token", getUser_2().getToken());
			// The favourite requests send the article id under key_id, not id.
			params.put("key_id", id);
			getNetWorker().executeTask(
					new AHSNetTask(AHSHttpInformation.LOVE_ADD, params) {
						@Override
						public Object parse(JSONObject jsonObject)
								throws DataParseException {
							return new HemaBaseResult(jsonObject);
						}
					});
		}
	}
	//取消收藏
	private void loveRemove() {
		if (getUser_2() == null) {
			showShortToast(R.string.needlogin);
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("token", getUser_2().getToken());
			params.put("key_id", id);
			getNetWorker().executeTask(
					new AHSNetTask(AHSHttpInformation.LOVE_REMOVE, params) {
						@Override
						public Object parse(JSONObject jsonObject)
								throws DataParseException {
							return new HemaBaseResult(jsonObject);
						}
					});
		}
	}
	//获取图片列表
	private void getImageList() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keytype", "-1");
		params.put("keyid", id);
		getNetWorker().executeTask(
				new AHSNetTask(AHSHttpInformation.IMG_LIST, params) {
					
					@Override
					public Object parse(JSONObject jsonObject) throws DataParseException {
						return new HemaPageArrayResult<Pic>(jsonObject) {

							@Override
							public Pic parse(JSONObject jsonObject) throws DataParseException {
								return new Pic(jsonObject);
							}
						};
					}
				});
	}
	//初始化图片viewpager
	private void initViewPager() {
		// With no images, the pager's whole parent container is hidden and no dots or adapter are
		// set up.
		if(imageList == null || imageList.isEmpty()){
			((View)viewpager.getParent()).setVisibility(View.GONE);
			return;
		}
		if (imageList.size() > 1) {
			rg.setVisibility(View.VISIBLE);
			// Old dots are removed so that a repeated call does not add a second set.
			rg.removeAllViews();
			// Sizes are in dp scaled by screen density: at density 2.0 each dot is 20 by 20 px and
			// margin is 10 px, so dots get 5 px left and right and 10 px top and bottom.
			float density = getResources().getDisplayMetrics().density;
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams((int) (10 * density),
					(int) (10 * density));
			int margin = (int) (5 * density);
			params.setMargins(margin / 2, margin, margin / 2, margin);
			for (int i = 0; i < imageList.size(); i++) {
				RadioButton rbtn = (RadioButton) LayoutInflater.from(mContext)
						.inflate(R.layout.layout_rbtn, null);
				rg.addView(rbtn, params);
			}
			// The first dot is checked to match setCurrentItem(0) below, because onPageSelected is
			// not relied on for the starting page.
			if (rg.getChildAt(0) != null) {
				((RadioButton) rg.getChildAt(0)).setChecked(true);
			}
		} else {
			// With a single image the dot row is made INVISIBLE rather than GONE, so it still
			// takes its space in the layout.
			rg.setVisibility(View.INVISIBLE);
		}
		viewpager.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		// A new adapter is built on each call over the shared imageList.
		viewpager.setAdapter(new NewsImageViewPagerAdapter(mContext, imageList));
		viewpager.setCurrentItem(0);
	}
}
