/*
 * Shows the signed-in user's favorites as a paged list and lets them open an entry, delete one
 * after confirming, or clear them all. getCollectList sends a LOVE_LIST request for the current
 * page. The network callbacks then merge the returned page into collectList, finish the refresh or
 * load-more gesture, and roll the page counter back when a load fails. loveRemove sends
 * LOVE_REMOVE, and its success callback removes the matching entry locally. The request parameters
 * tell that callback which entry to remove.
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
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.AHSNetTask;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.adapter.CollectListAdapter;
import com.evlevel.mowscreenlock.model.CollectListInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class CollectActivity extends AHSActivity {

	private TextView title;
	private Button title_left;
	private Button title_right;
	private RefreshLoadmoreLayout layout_refresh;
	private XtomListView lv_collect;
	private CollectListAdapter adapter;
	/**
	 * Stays null until the first successful list response. The adapter shares this same list
	 * instance.
	 */
	private List<CollectListInfo> collectList;

	/**
	 * Zero-based page index sent with each list request. Refresh sets it to 0. Load-more raises it
	 * before the request and lowers it again if that request fails or returns nothing.
	 */
	private int page;
	
	/**
	 * Both dialogs are built on first use and then reused, so their button listeners are created
	 * only once.
	 */
	private Dialog dlgClear,dlgDelete ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_collectlist);
		super.onCreate(savedInstanceState);
		getCollectList();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case LOVE_LIST:
			// The blocking progress dialog appears only for a plain load, such as the one from
			// onCreate. Refresh and load-more already show the layout's own indicator.
			if (!layout_refresh.isRefreshing()
					&& !layout_refresh.isLoading()) {
				showProgressDialog("正在获取收藏列表...");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case LOVE_LIST:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case LOVE_LIST:
			HemaPageArrayResult<CollectListInfo> rlt = (HemaPageArrayResult<CollectListInfo>) baseResult;
			// The first response creates the list. A later page-0 response comes from a refresh,
			// so the old entries are cleared before the new ones are appended.
			if (collectList == null) {
				collectList = new ArrayList<CollectListInfo>();
			} else if (page == 0) {
				collectList.clear();
			}
			// an empty page while loading more means there is nothing left
			if ((rlt.getObjects() == null || rlt.getObjects().isEmpty())
					&& layout_refresh.isLoading()) {
				showShortToast(R.string.nomore);
				// Undoes the increment from onStartLoadmore, so the next load-more asks for the
				// same page again. For example, if page 3 comes back empty, page returns to 2, and
				// the next pull requests 3 again.
				page--;
				layout_refresh.loadmoreFailed();
				break;
			}
			collectList.addAll(rlt.getObjects());
			if (adapter == null) {
				adapter = new CollectListAdapter(mContext, collectList);
				lv_collect.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

			if (layout_refresh.isLoading()) {
				layout_refresh.loadmoreSuccess();
			}
			if (layout_refresh.isRefreshing()) {
				layout_refresh.refreshSuccess();
			}
			break;
		case LOVE_REMOVE:
			// The removed id is read back from the request's own params, because the server result
			// does not identify the entry. The value "0" comes from the clear-all button.
			String key_id = netTask.getParams().get("key_id");
			if("0".equals(key_id)){
				collectList.clear();
			}else{
				// Only the first entry with a matching key_id is removed. The break is required
				// because continuing a for-each loop after removing from the list would throw
				// ConcurrentModificationException.
				for (CollectListInfo collect : collectList) {
					if(collect.getKey_id().equals(key_id)){
						collectList.remove(collect);
						break;
					}
				}
			}
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case LOVE_LIST:
			// Mirrors the empty-page case: a failed load-more rolls page back so that retrying
			// requests the same page.
			if(layout_refresh.isLoading()){
				page--;
				layout_refresh.loadmoreFailed();
			}
			if(layout_refresh.isRefreshing()){
				layout_refresh.refreshFailed();
			}
			// falls through to show the server message
		case LOVE_REMOVE:
			showShortToast(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType) {
		// The base class's generic failure handling runs first. The list-specific rollback then
		// runs for LOVE_LIST only.
		super.callBackForGetDataFailed(netTask, failedType);
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case LOVE_LIST:
			if(layout_refresh.isLoading()){
				page--;
				layout_refresh.loadmoreFailed();
			}
			if(layout_refresh.isRefreshing()){
				layout_refresh.refreshFailed();
			}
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
		layout_refresh = (RefreshLoadmoreLayout) findViewById(R.id.layout_refresh);
		lv_collect = (XtomListView) findViewById(R.id.lv_collect);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		title.setText(R.string.mycollect);
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_right.setText(R.string.removeall);
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clear-all does nothing when there is nothing loaded.
				if(collectList==null||collectList.isEmpty())
					return;
				if(dlgClear==null){
					dlgClear = new Dialog(mContext, R.style.dialog);
					dlgClear.setContentView(R.layout.dialog_deleteconfirm);
					((TextView)dlgClear.findViewById(R.id.tv_content)).setText(R.string.clearconfirm);
					dlgClear.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Passing "0" as the key_id is the clear-all form that the LOVE_REMOVE
							// success handler checks for.
							loveRemove("0");
							dlgClear.dismiss();
						}
					});
					dlgClear.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dlgClear.cancel();
						}
					});
				}
				dlgClear.show();
			}
		});
		layout_refresh.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Resetting to 0 makes the success handler clear the list instead of appending to
				// it.
				page = 0;
				getCollectList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				page++;
				getCollectList();
			}
		});

		lv_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (collectList == null || collectList.isEmpty())
					return;
				// The clicked favorite's key_id is handed to the detail screen as its "id" extra.
				Intent intent = new Intent(mContext, NewsDetailActivity.class)
				.putExtra("id",collectList.get(position).getKey_id());
				startActivity(intent);
			}
		});
		lv_collect.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (collectList == null || collectList.isEmpty())
					return false;
				// Long-press with an empty list returns false, so the event is not consumed.
				if(dlgDelete==null){
					dlgDelete = new Dialog(mContext, R.style.dialog);
					dlgDelete.setContentView(R.layout.dialog_deleteconfirm);
					((TextView)dlgDelete.findViewById(R.id.tv_content)).setText(R.string.deleteconfirm);
					dlgDelete.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The position comes from the OK button's tag rather than a captured
							// variable. This listener is created once, while the tag is updated on
							// every long-press.
							loveRemove(collectList.get((Integer)v.getTag()).getKey_id());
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
				// Records which row this long-press refers to before the reused dialog is shown.
				dlgDelete.findViewById(R.id.tv_ok).setTag(position);
				dlgDelete.show();
				return true;
			}
		});
	}

	private void getCollectList() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", getUser_2().getToken());
		params.put("key_type", "1");
		// The page is sent as a decimal string, and the server's paged result is parsed into
		// CollectListInfo items.
		params.put("page", page +"");
		getNetWorker().executeTask(
				new AHSNetTask(AHSHttpInformation.LOVE_LIST, params) {
					@Override
					public Object parse(JSONObject jsonObject)
							throws DataParseException {
						return new HemaPageArrayResult<CollectListInfo>(jsonObject) {
							@Override
							public CollectListInfo parse(JSONObject jsonObject)
									throws DataParseException {
								return new CollectListInfo(jsonObject);
							}

						};
					}
				});
	}
	
	private void loveRemove(String id) {
		// Deleting requires a logged-in user. Without one, no request is sent and a login prompt
		// toast is shown.
		if(getUser_2() == null){
			showShortToast(R.string.needlogin);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", getUser_2().getToken());
		params.put("key_id", id);
		getNetWorker().executeTask(
				new AHSNetTask(AHSHttpInformation.LOVE_REMOVE, params) {
					@Override
					public Object parse(JSONObject jsonObject)
							throws DataParseException {
						// The removal response is parsed only as a base result, so success or
						// failure and its message are all the callbacks receive.
						return new HemaBaseResult(jsonObject);
					}
				});
	}
	

}
