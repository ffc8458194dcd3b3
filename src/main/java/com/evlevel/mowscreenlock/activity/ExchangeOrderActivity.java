/*
 * Shows the user's exchange records as a paged list that is loaded from the server, and lets the
 * user refresh it, load more, open an order's detail screen or delete an order. Each request is
 * built in getOrderList or deleteOrder and sent through getNetWorker(). Its results come back
 * through the callBack* overrides, each of which switches on the task's AHSHttpInformation. The
 * page field and orderList are shared between the request code and these callbacks. A failed or
 * empty load-more moves page back, so the next pull asks for the same page again.
 */
package com.evlevel.mowscreenlock.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.AHSNetTask;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.adapter.OrderListAdapter;
import com.evlevel.mowscreenlock.model.OrderListInfo;
import com.evlevel.mowscreenlock.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 兑换记录
 *
 */
public class ExchangeOrderActivity extends AHSActivity {
	private Button title_left, title_right;
	private TextView title;
	private XtomListView lv_order;
	private OrderListAdapter adapter;
	/**
	 * The adapter is built on this same list object, so clearing, appending or removing here and
	 * then calling notifyDataSetChanged updates the screen.
	 */
	private List<OrderListInfo> orderList = new ArrayList<OrderListInfo>();
	private Dialog dlgDelete;
	private RefreshLoadmoreLayout layout_refresh;
	/**
	 * Zero-based page index that is sent with every SOLD_LIST request. Refresh resets it to 0,
	 * load-more increments it before the request, and a load-more that fails or returns nothing
	 * decrements it again.
	 */
	private int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.activity_exchangeorder);
		super.onCreate(savedInstanceState);
		// The first load runs with page at its default of 0, so the success callback clears the
		// list before filling it.
		getOrderList();
		// Only the exact extra value "0" triggers a client login; a missing extra or any other
		// value skips it.
		if (getIntent() != null && "0".equals(getIntent().getStringExtra("sync"))) {
			getNetWorker().clientLogin();
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case SOLD_LIST:
				// The progress dialog is skipped while a pull-to-refresh or load-more is running,
				// so it appears for loads such as the first one from onCreate.
				if (!layout_refresh.isLoading() && !layout_refresh.isRefreshing()) {
					showProgressDialog("正在加载订单列表");
				}
				break;
			case SOLD_REMOVE:
				showProgressDialog("正在删除订单");
				break;
			default:
				break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case SOLD_LIST:
			case SOLD_REMOVE:
				cancelProgressDialog();
				break;
			default:
				break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case CLIENT_LOGIN:
				HemaArrayResult<User> uResult = (HemaArrayResult<User>) baseResult;
				// Only the first user in the result is kept and stored through setUser.
				User user = uResult.getObjects().get(0);
				setUser(user);
				break;
			case SOLD_LIST:
				// Page 0 means a fresh load, so old rows are dropped; later pages append to what
				// is already shown.
				if (page == 0) {
					orderList.clear();
				}
				HemaPageArrayResult<OrderListInfo> rlt = (HemaPageArrayResult<OrderListInfo>) baseResult;
				if (rlt.getObjects() != null && !rlt.getObjects().isEmpty()) {
					orderList.addAll(rlt.getObjects());
					if (layout_refresh.isRefreshing()) {
						layout_refresh.refreshSuccess();
					}
					if (layout_refresh.isLoading()) {
						layout_refresh.loadmoreSuccess();
					}
				} else {
					if (layout_refresh.isRefreshing()) {
						layout_refresh.refreshSuccess();
					} else if (layout_refresh.isLoading()) {
						page--;
						layout_refresh.loadmoreFailed();
						showShortToast("已经到最后啦");
					}
				}

				// The adapter is created on the first successful load and only notified on later
				// loads.
				if (adapter == null) {
					adapter = new OrderListAdapter(mContext, orderList);
					lv_order.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			case SOLD_REMOVE:
				showShortToast(baseResult.getMsg());
				Iterator<OrderListInfo> it = orderList.iterator();
				while (it.hasNext()) {
					OrderListInfo order = it.next();
					// The order to remove is found by the "id" parameter that deleteOrder sent
					// with the request.
					if (order.getId().equals(netTask.getParams().get("id"))) {
						orderList.remove(order);
						adapter.notifyDataSetChanged();
						// Leaving the loop right after remove stops the iterator from being
						// advanced over a list that was changed behind it.
						break;
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case SOLD_LIST:
				if (layout_refresh.isRefreshing()) {
					layout_refresh.refreshFailed();
				}
				if (layout_refresh.isLoading()) {
					// Undoes the increment from onStartLoadmore, so the next load-more asks for
					// the same page again.
					page--;
					layout_refresh.loadmoreFailed();
				}
			// SOLD_LIST falls through to here, so a server-side list failure also shows the
			// server's message as a toast.
			case SOLD_REMOVE:
				showShortToast(baseResult.getMsg());
				break;
			default:
				break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// The base handling runs first. After it, only SOLD_LIST needs its refresh state and page
		// counter rolled back.
		super.callBackForGetDataFailed(netTask, failedType);
		AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case SOLD_LIST:
				if (layout_refresh.isRefreshing()) {
					layout_refresh.refreshFailed();
				}
				if (layout_refresh.isLoading()) {
					page--;
					layout_refresh.loadmoreFailed();
				}
				break;
		}
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title_left = (Button) findViewById(R.id.btn_title_left);
		title_right = (Button) findViewById(R.id.button_title_right);
		lv_order = (XtomListView) findViewById(R.id.listview);
		layout_refresh = (RefreshLoadmoreLayout) findViewById(R.id.layout_refresh);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		title.setText(R.string.exchangeorder);
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The edit button is hidden, and its click handler does nothing.
		title_right.setVisibility(View.INVISIBLE);
		title_right.setText(R.string.edit);
		title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		layout_refresh.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// A refresh restarts at page 0, and the success callback then replaces the whole
				// list.
				page = 0;
				getOrderList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				page++;
				getOrderList();
			}
		});
		lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The guard avoids indexing into an empty list when a row is tapped before any
				// data has arrived.
				if (orderList == null || orderList.isEmpty()) {
					return;
				}
				OrderListInfo order = orderList.get(position);
				// Type "1", "2" and "3" open different detail screens, each given the order id.
				// Any other type does nothing.
				switch (order.getType()) {
				case "1":
					startActivity(new Intent(mContext, OrderDetailWithDrawActivity.class).putExtra("id", order.getId()));
					break;
				case "2":
					startActivity(new Intent(mContext, OrderDetailChargeActivity.class).putExtra("id", order.getId()));
					break;
				case "3":
					startActivity(new Intent(mContext, OrderDetailCMCCActivity.class).putExtra("id", order.getId()));
					break;
				}

			}
		});
		lv_order.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (orderList == null || orderList.isEmpty()) {
					return false;
				}
				// Only orders whose checkflag is "1" can be deleted. For others the long press is
				// not consumed, so normal handling goes on.
				if (!"1".equals(orderList.get(position).getCheckflag())) {
					return false;
				}

				// The dialog and its listeners are built once and reused for every long press.
				if (dlgDelete == null) {
					dlgDelete = new Dialog(mContext, R.style.dialog);
					dlgDelete.setContentView(R.layout.dialog_deleteconfirm);
					((TextView) dlgDelete.findViewById(R.id.tv_content)).setText(R.string.deleteconfirm);
					dlgDelete.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The OK button's tag holds the position of the row that was
							// long-pressed, set just before the dialog is shown.
							int position = (Integer) v.getTag();
							deleteOrder(orderList.get(position).getId());
							dlgDelete.dismiss();
						}
					});

					dlgDelete.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dlgDelete.cancel();
						}
					});
				}
				// The tag is refreshed on every long press, so the shared OK listener deletes the
				// row that opened the dialog this time.
				dlgDelete.findViewById(R.id.tv_ok).setTag(position);
				dlgDelete.show();
				return true;
			}
		});
	}

	/**
	 * 获取订单列表
	 */
	private void getOrderList() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Each request carries the user's token, the current page index and the user's id.
		params.put("token", getUser_2().getToken());
		params.put("page", String.valueOf(page));
		params.put("id", getUser_2().getId());
		getNetWorker().executeTask(new AHSNetTask(AHSHttpInformation.SOLD_LIST, params) {

			@Override
			public Object parse(JSONObject jsonObject) throws DataParseException {
				// The page result is parsed row by row, and each JSON object becomes an
				// OrderListInfo.
				return new HemaPageArrayResult<OrderListInfo>(jsonObject) {
					@Override
					public OrderListInfo parse(JSONObject jsonObject) throws DataParseException {
						return new OrderListInfo(jsonObject);
					}
				};
			}
		});
	}

	/**
	 * 删除订单
	 */
	private void deleteOrder(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", getUser_2().getToken());
		params.put("id", id);
		// The removed row is taken out of the list only when the server reports success, in
		// callBackForServerSuccess.
		getNetWorker().executeTask(new AHSNetTask(AHSHttpInformation.SOLD_REMOVE, params) {

			@Override
			public Object parse(JSONObject jsonObject) throws DataParseException {
				return new HemaBaseResult(jsonObject);
			}
		});
	}
}
