/*
 * Shows a paged list of apps loaded from the server, with pull-to-refresh and load-more. onCreate
 * and the refresh/load-more listeners call getList, and the result arrives later through the
 * callback overrides, which pick the apps-list case by the task's AHSHttpInformation. On success
 * the shared apps list is replaced (page 0) or extended, then freshData pushes it to the adapter.
 * currentPage is shared between the listeners and the failure callbacks, which roll it back when a
 * load-more fails.
 */
package com.evlevel.mowscreenlock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.adapter.AppAdapter;
import com.evlevel.mowscreenlock.model.App;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class AppsActivity extends AHSActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private XtomRefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView listView;
	private ArrayList<App> apps = new ArrayList<App>();
	/**
	 * Index of the most recently requested page, starting at 0; the callbacks read the page from
	 * the task's params rather than from this field.
	 */
	private Integer currentPage = 0;
	private AppAdapter appAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_apps);
		super.onCreate(savedInstanceState);
		getList(currentPage.toString());
	}
	
	/**
	 * Asynchronous: the response comes back through the callbacks below, tagged with the "page"
	 * parameter so they can tell a refresh from a load-more.
	 */
	private void getList(String page) {
		String token = getApplicationContext().getUser_2().getToken();
		getNetWorker().appsList(token, page);
	}
	
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}
	
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case APPS_LIST:
			// Swaps the initial progress bar for the list once an apps-list request has completed.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case APPS_LIST: {
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<App> aResult = (HemaPageArrayResult<App>) baseResult;
			ArrayList<App> apps = aResult.getObjects();
			// Page "0" is a refresh, so the list is replaced; a page shorter than the system page
			// size means there is nothing more, e.g. with a size of 10, 7 results turn load-more
			// off.
			if ("0".equals(page)) {
				layout.refreshSuccess();
				this.apps.clear();
				this.apps.addAll(apps);
				int sysPagesize = getApplicationContext().getSysInitInfo().getSys_pagesize();
				if (apps.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				}else {
					layout.setLoadmoreable(true);
				}
			}else {
				layout.loadmoreSuccess();
				// An empty later page ends paging and shows a toast instead of appending.
				if (apps.size() > 0) {
					this.apps.addAll(apps);
				}else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData();
			break;
		}
	
		default:
			break;
		}
	}
	
	/**
	 * The adapter is built once around the same apps list, so later updates only need
	 * notifyDataSetChanged to show the changed contents.
	 */
	private void freshData() {
		if (appAdapter == null) {
			appAdapter= new AppAdapter(mContext, apps, listView);
			appAdapter.setEmptyString("没有符合条件的数据");
			listView.setAdapter(appAdapter);
		}else {
			appAdapter.setEmptyString("没有符合条件的数据");
			appAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case APPS_LIST: {
			String page = netTask.getParams().get("page");
			// A failed refresh keeps the old items; freshData still runs so an adapter exists to
			// show the empty text.
			if ("0".equals(page)) {
				layout.refreshFailed();
				freshData();
			}
			else {
				// Undoes the increment from onStartLoadmore, e.g. a failed page 2 sets currentPage
				// back to 1 so the next load-more asks for page 2 again.
				currentPage--;
				layout.loadmoreFailed();
			}
			break;
		}

		default:
			break;
		}
	}
	
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case APPS_LIST: {
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshFailed();
				freshData();
			}
			else {
				currentPage--;
				layout.loadmoreFailed();
			}
			break;
		}
		
		default:
			break;
		}
	}
	
	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		titleText.setText("应用推荐");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Refresh restarts from page 0, which also makes the success callback replace the
				// whole list.
				currentPage = 0;
				getList(currentPage.toString());
				
			}
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				currentPage++;
				getList(currentPage.toString());
			}
		});
	}

}
