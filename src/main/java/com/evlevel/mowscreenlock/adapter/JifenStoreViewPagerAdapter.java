/*
 * Shows the points-store goods as a one-page pager (size is 1) whose page holds a pull-to-refresh
 * list. instantiateItem inflates the page, wires its refresh and load-more handlers and asks for
 * the first page through a shared networker. The shared listener uses the "index" parameter stored
 * on each task to find the page's list, refresh layout and adapter. The parallel lists views,
 * refreshes, listviews, listData and adapters are all indexed by pager position.
 */
package com.evlevel.mowscreenlock.adapter;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.AHSNetTask;
import com.evlevel.mowscreenlock.AHSNetWorker;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.activity.MainActivity;
import com.evlevel.mowscreenlock.activity.OrderChargeActivity;
import com.evlevel.mowscreenlock.activity.OrderExchangeActivity;
import com.evlevel.mowscreenlock.activity.OrderWithdrawActivity;
import com.evlevel.mowscreenlock.model.JifenStoreListInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import xtom.frame.net.XtomNetTask;
import xtom.frame.net.XtomNetWorker;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 积分商城ViewPager适配器
 *
 */
public class JifenStoreViewPagerAdapter extends PagerAdapter {

	private AHSActivity context;
	/**
	 * pages[i] is the page number last requested for tab i, and types[i] is the "type" sent to the
	 * server; both arrays must have size entries.
	 */
	private int size = 1;
	private int[] pages = new int[size];
	private String[] types = {"3"};
	private AHSNetWorker networker;// HTTP请求工具

	private List<View> views = new ArrayList<View>();
	private List<RefreshLoadmoreLayout> refreshes = new ArrayList<RefreshLoadmoreLayout>();// 下拉刷新控件
	private List<ListView> listviews = new ArrayList<ListView>();// 可下拉刷新的列表控件

	/**
	 * Filled in the constructor with one empty list per page, so listData.get(index) is never out
	 * of range when a response arrives.
	 */
	private List<List<JifenStoreListInfo>> listData = new ArrayList<List<JifenStoreListInfo>>(
			size);// 数据集合
	/**
	 * Holds null placeholders until the first successful response creates the real adapter for
	 * that page.
	 */
	private List<HemaAdapter> adapters = new ArrayList<HemaAdapter>(size);// 数据适配器

	public JifenStoreViewPagerAdapter(AHSActivity context) {
		this.context = context;
		networker = new AHSNetWorker(context);
		// The listener is attached before any request can be made, so every response reaches
		// onExecuteSuccess or onExecuteFailed.
		networker.setOnTaskExecuteListener(listener);
		for (int i = 0; i < size; i++) {
			listData.add(new ArrayList<JifenStoreListInfo>());
			adapters.add(null);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// If the container already has a child at this position, it is returned as is, without
		// inflating or sending another request.
		View view = container.getChildAt(position);
		if (view == null) {
			view = findView(position);
			getStoreList(position);
			container.addView(view);
		}
		return view;
	}

	/**
	 * The views, refresh layout and list view are appended in creation order, so their indices
	 * match pager positions only when pages are created as 0, 1 and so on.
	 */
	private View findView(final int position) {
		View view;
		RefreshLoadmoreLayout v_refresh;
		ListView listview;
		view = LayoutInflater.from(context).inflate(R.layout.list_jifenstore,
				null);

		v_refresh = (RefreshLoadmoreLayout) view
				.findViewById(R.id.layout_refresh);
		v_refresh.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Resetting to page 0 makes the success handler clear the old items before adding
				// the new ones.
				pages[position] = 0;
				getStoreList(position);
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				pages[position]++;
				getStoreList(position);
			}
		});
		listview = (ListView) view.findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int location, long id) {
				// Clicks are ignored with a login toast when context.getUser_2() is null, and also
				// ignored while the page's data is still empty.
				if (context.getUser_2() == null) {
					context.showShortToast(R.string.needlogin);
					return;
				} else if (listData.get(position) == null
						|| listData.get(position).isEmpty()) {
					return;
				}
				Class<? extends AHSActivity> c;
				// The page's type picks the target screen: "1" opens withdraw, "2" charge, "3"
				// exchange, and anything else MainActivity. With types = {"3"}, page 0 opens
				// OrderExchangeActivity with the clicked item's id and name.
				if("1".equals(types[position])){
					c = OrderWithdrawActivity.class;
				}else if("2".equals(types[position])){
					c = OrderChargeActivity.class;
				}else if("3".equals(types[position])){
					c = OrderExchangeActivity.class;
				}else{
					c = MainActivity.class;
				}
				context.startActivity(new Intent(context,
								c)
								.putExtra("id",
										listData.get(position).get(location).getId())
						.putExtra("name",listData.get(position).get(location).getName()));
			}
		});

		views.add(view);
		refreshes.add(v_refresh);
		listviews.add(listview);

		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; the page stays in the parallel lists.
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 请求积分商品列表
	 */
	private void getStoreList(int position) {
		// "index" lets the callbacks route the response to the right page through
		// task.getParams(). For example, page 0's first load sends type=3, page=0, index=0.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", types[position]);
		params.put("page", pages[position]+"");
		params.put("index", position+"");
		networker
				.executeTask(new AHSNetTask(
						AHSHttpInformation.SCORE_GOODS_LIST, params) {
					@Override
					public Object parse(JSONObject jsonObject)
							throws DataParseException {
						// Each element of the page's array is turned into a JifenStoreListInfo.
						return new HemaPageArrayResult<JifenStoreListInfo>(
								jsonObject) {
							@Override
							public JifenStoreListInfo parse(JSONObject jsonObject)
									throws DataParseException {
								return new JifenStoreListInfo(jsonObject);
							}
						};
					}
				});
	}

	private XtomNetWorker.OnTaskExecuteListener listener = new XtomNetWorker.OnTaskExecuteListener() {

		@Override
		public void onPreExecute(XtomNetWorker netWorker, XtomNetTask task) {
			AHSHttpInformation information = ((AHSNetTask) task)
					.getHttpInformation();
			switch (information) {
				default:
					break;

			}
		}

		@Override
		public void onPostExecute(XtomNetWorker netWorker, XtomNetTask task) {
			AHSHttpInformation information = ((AHSNetTask) task)
					.getHttpInformation();
			switch (information) {
				default:
					break;
			}
		}

		@Override
		public void onExecuteSuccess(XtomNetWorker netWorker, XtomNetTask task,
				Object result) {
			AHSHttpInformation information = ((AHSNetTask) task)
					.getHttpInformation();
			switch (information) {
				case SCORE_GOODS_LIST:
					@SuppressWarnings("unchecked")
					HemaPageArrayResult<JifenStoreListInfo> rlt = (HemaPageArrayResult<JifenStoreListInfo>) result;
					// Recovers the pager position sent with the request, for example "0" becomes
					// 0.
					int index = Integer.parseInt(task.getParams().get("index"));
					if (rlt.isSuccess()) {
						List<JifenStoreListInfo> list = listData
								.get(index);
						// A page-0 response replaces the list, while any later page is appended to
						// it.
						if (pages[index] == 0) {
							list.clear();
						}
						// An empty result during load-more shows a "no more" toast and ends the
						// load-more as failed.
						if (rlt.getObjects() == null
								|| rlt.getObjects().isEmpty()) {
							if (refreshes.get(index).isLoading()) {
								context.showShortToast(R.string.nomore);
								refreshes.get(index).loadmoreFailed();
							}
						} else {
							list.addAll(rlt.getObjects());
						}
						// The first success builds the adapter on the same list object, so later
						// appends only need notifyDataSetChanged. Type "3" gets
						// JifenStoreCMCCListAdapter, and other types get JifenStoreListAdapter.
						if (adapters.get(index) == null) {
							String type = task.getParams().get("type");
							HemaAdapter adapter;
							if("3".equals(type)){
								adapter = new JifenStoreCMCCListAdapter(context, list);
							}else{
								adapter = new JifenStoreListAdapter(context, list);
							}
							// Inserting at index puts the adapter in that slot, so the next
							// response takes the notifyDataSetChanged branch.
							adapters.add(index, adapter);
							listviews.get(index).setAdapter(adapters.get(index));
						} else {
							adapters.get(index).notifyDataSetChanged();
						}

						// Ends whichever gesture started the request, refresh or load-more.
						if (refreshes.get(index).isRefreshing()) {
							refreshes.get(index).refreshSuccess();
						}
						if (refreshes.get(index).isLoading()) {
							refreshes.get(index).loadmoreSuccess();
						}
					} else {
						if (refreshes.get(index).isRefreshing()) {
							refreshes.get(index).refreshFailed();
						}
						if (refreshes.get(index).isLoading()) {
							refreshes.get(index).loadmoreFailed();
						}
					}
					break;
				default:
					break;
			}
		}

		@Override
		public void onExecuteFailed(XtomNetWorker netWorker, XtomNetTask task,
				int failedType) {
			AHSHttpInformation information = ((AHSNetTask) task)
					.getHttpInformation();
			// failedType -4 means no network, -2 a failed request and -3 a parse failure. The
			// parse-failure toast joins the request's description with a fixed message.
			switch (failedType) {
				case -4:// 无网络
					context.showShortToast(R.string.nonetwork);
					break;
				case -2:// 请求失败
					context.showShortToast(R.string.networkerror);
					break;
				case -3:// 解析失败
					context.showShortToast(information.getDescription()
							+ "请求数据异常");
					break;
				default:
					break;
			}
			// The refresh state is closed even after a failure, so the spinner of the page that
			// sent the request does not stay open.
			switch (information) {
				case SCORE_GOODS_LIST:
					int index = Integer.parseInt(task.getParams().get("index"));
					if (refreshes.get(index).isRefreshing()) {
						refreshes.get(index).refreshFailed();
					}
					if (refreshes.get(index).isLoading()) {
						refreshes.get(index).loadmoreFailed();
					}
					break;

				default:
					break;
			}

		}
	};

}
