/*
 * Shows news in a tab strip over a swipeable pager, with one page per news category fetched from
 * the server. On startup the activity requests the category list. When that succeeds, it builds
 * one NewsView per category with its position index and refreshes both the pager adapter and the
 * tab indicator. Each page's news list and scrolling picture list are requested through getNews
 * and getNewsImage, which put the page's position and an operation type into the request
 * parameters. The shared callbacks read these back to find the page in views and to decide whether
 * to replace or append; the lock extra decides whether leaving opens MainActivity first.
 */
package com.evlevel.mowscreenlock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.AHSNetTask;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.adapter.NewsViewPagerAdapter;
import com.evlevel.mowscreenlock.model.NewsListInfo;
import com.evlevel.mowscreenlock.model.NewsType;
import com.evlevel.mowscreenlock.model.Pic;
import com.evlevel.mowscreenlock.view.NewsView;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

// 新闻界面
public class NewsActivity extends AHSActivity {

	private ViewPager pager;
	private TabPageIndicator indicator;
	private View layout_error;
	private TextView tv_error;

	/**
	 * Read from the "lock" intent extra and false when absent; when true, both the title's left
	 * button and the back key start MainActivity before this screen closes.
	 */
	private boolean lock;

	// title
	private Button title_left;
	private Button title_right;
	private TextView title;
	// end

	private NewsViewPagerAdapter adapter;
	/**
	 * Page name passed to the analytics page start and end calls in onResume and onPause.
	 */
	private final String pagename = "news page";
	/**
	 * One page per category, in the same order as newsTypes; a page's index in this list is the
	 * location carried by every news request, so the callbacks use it to find the page to update.
	 */
	private List<NewsView> views = new ArrayList<NewsView>();

	/**
	 * Same list object handed to the adapter at creation; the success callback clears and refills
	 * it in place instead of assigning a new list.
	 */
	private List<NewsType> newsTypes = new ArrayList<NewsType>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_news);
		super.onCreate(savedInstanceState);

		adapter = new NewsViewPagerAdapter(mContext, newsTypes, views);

		pager = (ViewPager) findViewById(R.id.pager);
		// Lets up to 100 pages on each side of the current one stay alive, so category pages keep
		// their loaded content when swiped away.
		pager.setOffscreenPageLimit(100);
		pager.setAdapter(adapter);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		// The indicator is bound only after the pager has its adapter, since the tab strip takes
		// its tab count and titles from that adapter.
		indicator.setViewPager(pager);

		// Pages only exist once this category request succeeds, so every later news request
		// depends on it.
		getNewsType();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(pagename); // 统计页面
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(pagename); // 保证 onPageEnd 在onPause 之前调用
		super.onPause();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation info = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (info) {
		case NEWS_TYPE_LIST:
			// Only the category request shows a blocking progress dialog; page-level requests show
			// none here.
			showProgressDialog("正在读取新闻列表");
			break;

		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation info = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (info) {
		case NEWS_TYPE_LIST:
			// Closes the dialog opened for the category request in callBeforeDataBack.
			cancelProgressDialog();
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
		HemaPageArrayResult<NewsType> rlt = null;
		HemaPageArrayResult<NewsListInfo> newsList = null;
		HemaPageArrayResult<Pic> picList = null;
		switch (info) {
		case NEWS_TYPE_LIST:
			// Hides the error layout that an earlier failed category request may have shown.
			layout_error.setVisibility(View.GONE);
			rlt = (HemaPageArrayResult<NewsType>) baseResult;
			if (rlt.getObjects() != null && !rlt.getObjects().isEmpty()) {
				newsTypes.clear();
				newsTypes.addAll(rlt.getObjects());
				// Each page gets its position as index, matching its slot in views; for example,
				// the third category becomes page 2, and later requests for it carry location 2.
				int i = 0;
				for (NewsType newstype : newsTypes) {
					views.add(new NewsView(mContext, i, newstype));
					i++;
				}
				adapter.notifyDataSetChanged();

				indicator.notifyDataSetChanged();
			} else {
				// With no categories, no pages are built and the pager stays empty.
				showShortToast("新闻分类为空，无法获取新闻列表");
			}
			break;
		case NEWS_LIST:
			newsList = (HemaPageArrayResult<NewsListInfo>) baseResult;
			if (newsList.getObjects() != null) {
				// location comes back from this task's own parameters, set in getNews, so it
				// selects the page that issued the request.
				int location = Integer.valueOf(netTask.getParams().get(
						"location"));

				NewsView view = views.get(location);
				String type = netTask.getParams().get("opertype");
				// 第一次加载
				if ("0".equals(type)) {
					view.getNews().clear();
					view.getNews().addAll(newsList.getObjects());
					view.notifyDataSetChanged();
					view.loadDone();
				} else if ("1".equals(type)) {// 刷新
					view.getNews().clear();
					view.getNews().addAll(newsList.getObjects());
					view.notifyDataSetChanged();
					view.refreshSuccess();
				} else {// 加载更多
					// An empty page on load-more ends the list: the user is told there is no more,
					// and the page's load-more state ends as failed.
					if (newsList.getObjects() != null
							&& !newsList.getObjects().isEmpty()) {
						view.getNews().addAll(newsList.getObjects());
						view.notifyDataSetChanged();
						view.loadmoreSuccess();
					} else {
						showShortToast(R.string.nomore);
						view.loadmoreFailed();
					}
				}
			}
			break;
		case NEWS_TOP_LIST:
			picList = (HemaPageArrayResult<Pic>) baseResult;

			// A null or empty picture list leaves the page's images untouched and calls none of
			// the page's completion methods.
			if (picList.getObjects() != null && !picList.getObjects().isEmpty()) {
				int location = Integer.valueOf(netTask.getParams().get(
						"location"));

				NewsView view = views.get(location);
				String type = netTask.getParams().get("opertype");
				// 第一次加载
				if ("0".equals(type)) {
					view.getImages().clear();
					view.getImages().addAll(picList.getObjects());
					view.notifyDataSetChanged();
					view.loadDone();
				} else if ("1".equals(type)) {// 刷新
					view.getImages().clear();
					view.getImages().addAll(picList.getObjects());
					view.notifyDataSetChanged();
					view.refreshSuccess();
				} else {// 加载更多
					if (picList.getObjects() != null
							&& !picList.getObjects().isEmpty()) {
						view.getImages().addAll(picList.getObjects());
						view.notifyDataSetChanged();
						view.loadmoreSuccess();
					}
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
		AHSHttpInformation info = (AHSHttpInformation) netTask
				.getHttpInformation();

		switch (info) {
		case NEWS_TYPE_LIST:
			showShortToast("获取新闻列表失败");
			// This error layout stays visible until a later category request succeeds and hides
			// it.
			layout_error.setVisibility(View.VISIBLE);
			break;
		case NEWS_LIST:
			// The failure is routed back to the requesting page by its location, and the opertype
			// picks which of its loading states to end as failed.
			int location = Integer.valueOf(netTask.getParams().get("location"));

			NewsView view = views.get(location);
			String type = netTask.getParams().get("opertype");

			// 第一次加载
			if ("0".equals(type)) {
				view.loadFailed();
			} else if ("1".equals(type)) {// 刷新
				view.refreshFailed();
			} else {// 加载更多
				view.loadmoreFailed();
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// A news page is told its load failed, as on a server failure, so its spinner stops.
		if (netTask.getHttpInformation() == AHSHttpInformation.NEWS_LIST) {
			callBackForServerFailed(netTask, null);
		}
		// failedType -4 is treated as no network and shows a dialog; other failure codes show
		// nothing here.
		switch (failedType) {
		case -4:// 无网络
			showTextDialog(R.string.nonetwork);
			break;

		default:
			break;
		}
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title_left = (Button) findViewById(R.id.btn_title_left);
		title_right = (Button) findViewById(R.id.button_title_right);
		layout_error = findViewById(R.id.layout_error);
	}

	@Override
	protected void getExras() {
		if (getIntent() != null) {
			lock = getIntent().getBooleanExtra("lock", false);
		}
	}

	@Override
	protected void setListener() {
		title.setText(R.string.news);
		title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (lock) {
					startActivity(new Intent(mContext, MainActivity.class));
				}
				finish();
			}
		});

		// INVISIBLE rather than GONE, so the right button is hidden but still takes up its space
		// in the title bar.
		title_right.setVisibility(View.INVISIBLE);
	}

	/**
	 * 拉取新闻列表
	 * 
	 * @param typeId
	 *            新闻类型id
	 * @param page
	 *            页码
	 * @param location
	 *            位置
	 * @param operType
	 *            操作类型 0 初始化 1 刷新 其他 加载更多
	 */
	public void getNews(String typeId, int page, int location, String operType) {
		// All values are sent as strings; page and location are turned into text by concatenation,
		// and the callbacks parse location back with Integer.valueOf.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", typeId);
		params.put("page", page + "");
		params.put("location", location + "");
		params.put("opertype", operType);
		// The anonymous parse turns the JSON reply into a paged result whose items are each built
		// as NewsListInfo.
		AHSNetTask myTask = new AHSNetTask(AHSHttpInformation.NEWS_LIST, params) {

			@Override
			public Object parse(JSONObject jobject) throws DataParseException {
				return new HemaPageArrayResult<NewsListInfo>(jobject) {
					@Override
					public NewsListInfo parse(JSONObject jobject)
							throws DataParseException {
						return new NewsListInfo(jobject);
					}

				};
			}
		};
		getNetWorker().executeTask(myTask);
	}

	/**
	 * 拉取滚动新闻
	 * 
	 * @param typeId
	 *            新闻类型id
	 * @param page
	 *            页码
	 * @param location
	 *            位置
	 * @param operType
	 *            操作类型 0 初始化 1 刷新 其他 加载更多
	 */
	public void getNewsImage(String typeId, int page, int location,
			String operType) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", typeId);
		params.put("page", "0");
		params.put("location", location + "");
		params.put("opertype", operType);
		// Uses the same routing parameters as getNews, but the results arrive as NEWS_TOP_LIST and
		// fill the page's image list.
		AHSNetTask myTask = new AHSNetTask(AHSHttpInformation.NEWS_TOP_LIST,
				params) {

			@Override
			public Object parse(JSONObject jobject) throws DataParseException {

				return new HemaPageArrayResult<Pic>(jobject) {
					@Override
					public Pic parse(JSONObject jobject)
							throws DataParseException {
						return new Pic(jobject);
					}

				};
			}
		};
		getNetWorker().executeTask(myTask);
	}

	private void getNewsType() {
		// Sent with no parameters, so the whole category list is fetched at once.
		HashMap<String, String> params = new HashMap<String, String>();
		AHSNetTask myTask = new AHSNetTask(AHSHttpInformation.NEWS_TYPE_LIST,
				params) {

			@Override
			public Object parse(JSONObject jobject) throws DataParseException {

				return new HemaPageArrayResult<NewsType>(jobject) {
					@Override
					public NewsType parse(JSONObject jobject)
							throws DataParseException {
						return new NewsType(jobject);
					}

				};
			}
		};
		getNetWorker().executeTask(myTask);
	}

	@Override
	protected boolean onKeyBack() {
		// Mirrors the title's left button: with lock set, MainActivity is started before the
		// default back handling runs.
		if (lock) {
			startActivity(new Intent(mContext, MainActivity.class));
		}
		return super.onKeyBack();
	}

}
