/*
 * Shows the signed-in user's paged client list in a pull-to-refresh, load-more list. Each request
 * goes out through getList, and the callbacks act on the "page" parameter of the returned task.
 * Page "0" replaces the list, and any other page appends to it. currentPage is raised before a
 * load-more request and lowered again if that request fails. The clients list is shared with the
 * adapter, and freshData redraws it after each change.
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
import com.evlevel.mowscreenlock.adapter.FriendAdapter;
import com.evlevel.mowscreenlock.model.Client;
import com.evlevel.mowscreenlock.model.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class FriendActivity extends AHSActivity{
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private XtomRefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView listView;
	private FriendAdapter friendAdapter;
	/**
	 * Handed to the adapter by reference in freshData, so it is cleared and filled in place rather
	 * than replaced.
	 */
	private ArrayList<Client> clients = new ArrayList<Client>();
	/**
	 * Index of the most recently requested page; 0 means the first page.
	 */
	private Integer currentPage = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_apps);
		super.onCreate(savedInstanceState);
		getList(currentPage.toString());
	}
	
	/**
	 * The request always sends currentPage, not the page argument, so callers must set currentPage
	 * first.
	 */
	private void getList(String page) {
		User user = getApplicationContext().getUser_2();
		String token = user.getToken();
		getNetWorker().clientList(token, "5", "0", "无", currentPage.toString());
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
		case CLIENT_LIST:
			// Once the client list call completes, the progress bar is hidden and the list layout
			// is shown, whatever the outcome.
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
		case CLIENT_LIST:
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<Client> cResult = (HemaPageArrayResult<Client>) baseResult;
			// This local list shadows the field, so the field is reached through this.clients
			// below.
			ArrayList<Client> clients = cResult.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				this.clients.clear();
				this.clients.addAll(clients);
				int sysPagesize = getApplicationContext().getSysInitInfo().getSys_pagesize();
				// A short first page means nothing is left to load. For example, with a page size
				// of 10 and 7 results, load-more is turned off.
				if (clients.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// An empty later page marks the end, so load-more is disabled and a toast is shown
				// instead of appending.
				if (clients.size() > 0) {
					this.clients.addAll(clients);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData();
			break;
		default:
			break;
		}
	}

	private void freshData() {
		// The adapter is built once around the shared list, and later calls only need
		// notifyDataSetChanged.
		if (friendAdapter == null) {
			friendAdapter = new FriendAdapter(this, clients,listView);
			friendAdapter.setEmptyString("您没有好友");
			listView.setAdapter(friendAdapter);
		} else {
			friendAdapter.setEmptyString("您没有好友");
			friendAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LIST:
			String page = netTask.getParams().get("page");
			// A failed first page still redraws the list, so the adapter can show its empty text.
			if ("0".equals(page)) {
				layout.refreshFailed();
				freshData();
			} else {
				// This undoes the increment from onStartLoadmore, so the next load-more asks for
				// the same page again. For example, if page 2 fails, currentPage goes back to 1
				// and the next request is for 2.
				currentPage--;
				layout.loadmoreFailed();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LIST:
			String page = netTask.getParams().get("page");
			// Network-level failures are handled the same way as server-reported failures.
			if ("0".equals(page)) {
				layout.refreshFailed();
				freshData();
			} else {
				currentPage--;
				layout.loadmoreFailed();
			}
			break;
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
		titleText.setText("我的好友(真聊天)");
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
				// A refresh restarts from page 0, and its success handler clears the list before
				// adding results.
				currentPage = 0;
				getList(currentPage.toString());
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The page is advanced before the request, and the failure handlers roll it back.
				currentPage = currentPage + 1;
				getList(currentPage.toString());
			}
		});
	}

}
