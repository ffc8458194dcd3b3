/*
 * Shows the current user's paged list of 金币 (score) records, with a popup menu that filters the
 * records by type. Every fetch goes through getScoreList, which sends a SCORE_LIST task with the
 * current type and page. The network callbacks then show or hide a progress dialog, replace or
 * append rows, and report the outcome to the refresh layout. The fields page and type are shared
 * by all of these paths. A refresh or a filter choice resets page to 0, a load-more increments it,
 * and each failed load-more decrements it again so the next attempt asks for the same page.
 */
package com.evlevel.mowscreenlock.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.AHSNetTask;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.adapter.ScoreListAdapter;
import com.evlevel.mowscreenlock.model.ScoreListInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;
import xtom.frame.view.XtomRefreshLoadmoreLayout.OnStartListener;

/**
 * 金币
 * 
 */
public class JifenRecordActivity extends AHSActivity {
	private TextView title;
	private Button title_left;
	private ImageButton title_right;
	private RefreshLoadmoreLayout layout_refresh;

	private XtomListView listview;
	private ScoreListAdapter adapter;
	private List<ScoreListInfo> scoreList;
	private PopupWindow pw;
	private float density;

	/**
	 * Zero-based page index sent to the server. For example, after two successful load-mores it is
	 * 2; a failing third load-more raises it to 3 and the failure path brings it back to 2.
	 */
	private int page;
	/**
	 * Sent as key_type; the four popup buttons set it to "0" (all), "1", "2" or "3".
	 */
	private String type = "0";// 全部

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before super.onCreate. density is read after the first request,
		// which works because density is only used once the popup button is tapped.
		setContentView(R.layout.activity_jifenrecord);
		super.onCreate(savedInstanceState);
		getScoreList();
		density = getResources().getDisplayMetrics().density;
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation info = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (info) {
		case SCORE_LIST:
			// The blocking dialog appears only for the initial load or a filter change, since
			// pull-to-refresh and load-more show their own indicators.
			if (!layout_refresh.isLoading() && !layout_refresh.isRefreshing()) {
				showProgressDialog("正在获取金币列表...");
			}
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
		case SCORE_LIST:
			cancelProgressDialog();
			break;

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
		case SCORE_LIST:
			// The list is created on the first response. A page-0 response replaces its contents,
			// and any later page appends to it.
			if (scoreList == null) {
				scoreList = new ArrayList<ScoreListInfo>();
			} else if (page == 0) {
				scoreList.clear();
			}
			HemaPageArrayResult<ScoreListInfo> rlt = (HemaPageArrayResult<ScoreListInfo>) baseResult;
			// An empty page during load-more means there is no more data. page is stepped back so
			// that a later load-more requests the same page again.
			if ((rlt.getObjects() == null || rlt.getObjects().isEmpty())
					&& layout_refresh.isLoading()) {
				showShortToast(R.string.nomore);
				layout_refresh.loadmoreFailed();
				page--;
			}
			if (rlt.getObjects() != null) {
				scoreList.addAll(rlt.getObjects());
			}
			// The adapter is built once around the same list object, so notifyDataSetChanged picks
			// up later clears and appends.
			if (adapter == null) {
				adapter = new ScoreListAdapter(mContext, scoreList);
				listview.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			if (layout_refresh.isRefreshing()) {
				layout_refresh.refreshSuccess();
			}
			if (layout_refresh.isLoading()) {
				layout_refresh.loadmoreSuccess();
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
		case SCORE_LIST:
			// The server's message is shown. Only a load-more rolls page back, because a refresh
			// already requested page 0.
			showShortToast(baseResult.getMsg());
			if (layout_refresh.isRefreshing()) {
				layout_refresh.refreshFailed();
			}
			if (layout_refresh.isLoading()) {
				layout_refresh.loadmoreFailed();
				page--;
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// After the superclass handling runs, this only ends whichever refresh or load-more
		// gesture is active and undoes the page increment of a load-more.
		super.callBackForGetDataFailed(netTask, failedType);
		AHSHttpInformation info = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (info) {
		case SCORE_LIST:
			if (layout_refresh.isRefreshing()) {
				layout_refresh.refreshFailed();
			}
			if (layout_refresh.isLoading()) {
				layout_refresh.loadmoreFailed();
				page--;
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
		title_right = (ImageButton) findViewById(R.id.imgbtn_title_right);
		listview = (XtomListView) findViewById(R.id.listview);
		layout_refresh = (RefreshLoadmoreLayout) findViewById(R.id.layout_refresh);

	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText(R.string.record);
		title_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		findViewById(R.id.button_title_right).setVisibility(View.GONE);
		title_right.setVisibility(View.VISIBLE);
		title_right.setImageResource(R.drawable.img_btn_popup);
		title_right.setOnClickListener(new OnClickListener() {

			@SuppressLint("InflateParams")
			@Override
			public void onClick(View arg0) {
				// The popup is inflated once on the first tap and reused afterwards. Its size of
				// 125×200 dp is converted to pixels, so with density 2 it is 250×400 px.
				if (pw == null) {
					View v = LayoutInflater.from(mContext).inflate(
							R.layout.layout_jifenrecord_popup, null);
					pw = new PopupWindow(v, (int) (125 * density),
							(int) (200 * density));
					// A background drawable together with outside-touchable and focusable lets a
					// tap outside the popup dismiss it.
					pw.setBackgroundDrawable(new BitmapDrawable());
					pw.setOutsideTouchable(true);
					pw.setFocusable(true);
					v.findViewById(R.id.btn_all).setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									// Each filter button sets type and resets page to 0 so the
									// success callback clears the old rows. It then fetches the
									// list and closes the popup.
									type = "0";
									page = 0;
									getScoreList();
									pw.dismiss();
								}
							});
					v.findViewById(R.id.btn_get).setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									type = "1";
									page = 0;
									getScoreList();
									pw.dismiss();
								}
							});
					v.findViewById(R.id.btn_exchange).setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									type = "2";
									page = 0;
									getScoreList();
									pw.dismiss();
								}
							});
					v.findViewById(R.id.btn_give).setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									type = "3";
									page = 0;
									getScoreList();
									pw.dismiss();
								}
							});
				}
				// The popup drops below the anchor, shifted 70 dp left and 10 dp up. With density
				// 3 this is -210 and -30 px.
				pw.showAsDropDown(arg0, (int) (-70 * density),
						(int) (-10 * density));

			}
		});
		layout_refresh.setOnStartListener(new OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// A refresh always starts again from the first page with the current type.
				page = 0;
				getScoreList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// page is incremented before the request is sent. Each failure path undoes this
				// increment.
				page++;
				getScoreList();
			}
		});
	}

	private void getScoreList() {
		// All values are sent as strings, so page 0 goes out as "0".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", getUser_2().getToken());
		params.put("key_type", type);
		params.put("page", page + "");
		params.put("id", getUser_2().getId());
		getNetWorker().executeTask(
				new AHSNetTask(AHSHttpInformation.SCORE_LIST, params) {

					@Override
					public Object parse(JSONObject jobject)
							throws DataParseException {
						// The response is wrapped in a paged array result whose per-item parse
						// builds one ScoreListInfo per JSON element. callBackForServerSuccess
						// casts baseResult back to this type.
						return new HemaPageArrayResult<ScoreListInfo>(jobject) {

							@Override
							public ScoreListInfo parse(JSONObject jobject)
									throws DataParseException {
								return new ScoreListInfo(jobject);
							}
						};
					}
				});
	}
}
