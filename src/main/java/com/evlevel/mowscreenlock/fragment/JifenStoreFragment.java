/*
 * Shows one type of points-store goods as a paged list that supports pull-to-refresh and
 * load-more. The type comes from the fragment arguments and is sent with every list request. The
 * page counter is shared between the refresh listener, the load-more listener and the failure
 * callbacks. Each successful response refills or extends one shared goods list, which is then
 * bound to one of two adapters chosen by type. Tapping a row, once logged in, opens an order
 * screen that depends on the type.
 */
package com.evlevel.mowscreenlock.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSFragment;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.AHSNetTask;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.activity.MainActivity;
import com.evlevel.mowscreenlock.activity.OrderChargeActivity;
import com.evlevel.mowscreenlock.activity.OrderExchangeActivity;
import com.evlevel.mowscreenlock.activity.OrderWithdrawActivity;
import com.evlevel.mowscreenlock.adapter.JifenStoreCMCCListAdapter;
import com.evlevel.mowscreenlock.adapter.JifenStoreListAdapter;
import com.evlevel.mowscreenlock.model.JifenStoreListInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 积分商城
 * 
 * 
 */
public class JifenStoreFragment extends AHSFragment {
	private String type;
	/**
	 * Raised before a load-more request and lowered again when that request fails, so it always
	 * names the last page that loaded.
	 */
	private int page;// 页码，从0开始
	private JifenStoreListAdapter adapter;
	private JifenStoreCMCCListAdapter cmccAdapter;
	/**
	 * Both adapters are built on this same list object, so it is cleared and filled in place
	 * rather than replaced.
	 */
	private List<JifenStoreListInfo> goodsList;

	/**
	 * The system recreates the fragment through this one; onCreate then reads the type from the
	 * arguments.
	 */
	public JifenStoreFragment() {
		super();
	}

	/**
	 * The type is stored in the arguments rather than a field so that it is still there when the
	 * system recreates the fragment through the no-argument constructor.
	 */
	public JifenStoreFragment(String type) {
		super();
		Bundle arguments = new Bundle();
		arguments.putString("type", type);
		setArguments(arguments);
	}

	private RefreshLoadmoreLayout v_refresh;
	private XtomListView listview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments are required; if the fragment was built without them, getArguments() returns
		// null and this line throws.
		type = getArguments().getString("type");
		setContentView(R.layout.fragment_jifenstore);
		super.onCreate(savedInstanceState);
		// The first request uses page 0, the default value of the field.
		getStoreList();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation info = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (info) {
		default:
			break;
		}

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation info = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (info) {
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation info = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (info) {
		case SCORE_GOODS_LIST:
			// A request for page 0 (the first load or a refresh) replaces the list, while any
			// later page is appended to it.
			if (goodsList == null) {
				goodsList = new ArrayList<JifenStoreListInfo>();
			} else if (page == 0 && !goodsList.isEmpty()) {
				goodsList.clear();
			}
			HemaPageArrayResult<JifenStoreListInfo> rlt = (HemaPageArrayResult<JifenStoreListInfo>) baseResult;
			// Load-more stays enabled only while a full page comes back; with a page size of 20, a
			// result of 20 items allows another page and a result of 12 ends paging.
			if (rlt.getObjects() != null && !rlt.getObjects().isEmpty()
					&& rlt.getObjects().size() >= getSysInitInfo().getSys_pagesize()) {
				v_refresh.setLoadmoreable(true);
			} else {
				v_refresh.setLoadmoreable(false);
			}
			// Closes whichever gesture started the request; the first load from onCreate is
			// neither.
			if (v_refresh.isLoading()) {
				v_refresh.loadmoreSuccess();
			} else if (v_refresh.isRefreshing()) {
				v_refresh.refreshSuccess();
			}
			if (rlt.getObjects() != null) {
				goodsList.addAll(rlt.getObjects());
			}
			// Types 1 and 2 share one adapter and type 3 uses the other; any other type leaves the
			// list without an adapter.
			switch (type) {
			case "1":// 提现
			case "2":// 话费
				if (adapter == null) {
					adapter = new JifenStoreListAdapter(getActivity(),
							goodsList);
					listview.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			case "3":// 兑换
				if (cmccAdapter == null) {
					cmccAdapter = new JifenStoreCMCCListAdapter(getActivity(),
							goodsList);
					listview.setAdapter(cmccAdapter );
				} else {
					cmccAdapter.notifyDataSetChanged();
				}
				break;
			case "4":
			default:
				break;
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
		case SCORE_GOODS_LIST:
			if (v_refresh.isLoading()) {
				v_refresh.loadmoreFailed();
				// Undoes the increment from onStartLoadmore, so the next load-more asks for the
				// same page again.
				page--;
			} else if (v_refresh.isRefreshing()) {
				v_refresh.refreshFailed();
			}
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType) {
		// Failure codes other than these three show no toast but still reset the gesture state
		// below.
		switch (failedType) {
		case -4:
			showShortToast(R.string.nonetwork);
			break;
		case -3:
			showShortToast(R.string.dataparseerror);
			break;
		case -2:
			showShortToast(R.string.networkerror);
			break;
		}
		if (v_refresh.isLoading()) {
			v_refresh.loadmoreFailed();
			page--;
		} else if (v_refresh.isRefreshing()) {
			v_refresh.refreshFailed();
		}
	}

	@Override
	protected void findView() {
		v_refresh = (RefreshLoadmoreLayout) findViewById(R.id.layout_refresh);
		listview = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		v_refresh.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Going back to page 0 makes the success handler clear the old rows.
				page = 0;
				getStoreList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				page++;
				getStoreList();
			}
		});
		// Load-more stays off until a full first page has arrived.
		v_refresh.setLoadmoreable(false);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (getUser() == null) {
					showShortToast(R.string.needlogin);
					return;
				}
				if (goodsList == null || goodsList.isEmpty()) {
					return;
				}
				// The target screen is chosen by type; unknown types go to MainActivity.
				Class<? extends AHSActivity> c = null;
				switch (type) {
				case "1":// 提现
					c = OrderWithdrawActivity.class;
					break;
				case "2":// 话费
					c = OrderChargeActivity.class;
					break;
				case "3":// 兑换
					c = OrderExchangeActivity.class;
					break;
				case "4":
					break;
				default:
					c = MainActivity.class;
					break;
				}
				// The position indexes goodsList directly, and the item's id and name go to the
				// order screen as extras.
				startActivity(new Intent(getActivity(), c).putExtra("id",
						goodsList.get(position).getId()).putExtra("name",
						goodsList.get(position).getName()));
			}
		});
	}

	/**
	 * 获取商品列表
	 */
	@SuppressWarnings("serial")
	private void getStoreList() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("page", page+"");
		// The page number is sent as a decimal string, and each object of the paged result is
		// parsed into a JifenStoreListInfo.
		getNetWorker().executeTask(
				new AHSNetTask(
						AHSHttpInformation.SCORE_GOODS_LIST, params) {

					@Override
					public Object parse(JSONObject jsonObject)
							throws DataParseException {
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

}
