/*
 * Searches clients by a typed keyword and shows the matches in a paged list that supports
 * pull-to-refresh and load-more. The search button and the layout's refresh and load-more handlers
 * each set the page counter and the progress flag, then request the client list. The network
 * callbacks act only on client-list requests. They read the request's "page" parameter back from
 * the task to decide whether the result replaces the list (page "0") or is appended to it. The
 * clients list is shared with the adapter, so it is changed in place and the adapter is then
 * notified.
 */
package com.evlevel.mowscreenlock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.adapter.MemberAdapter;
import com.evlevel.mowscreenlock.model.Client;
import com.evlevel.mowscreenlock.model.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class FriendSearchActivity extends AHSActivity {
    private XtomRefreshLoadmoreLayout layout;
    private XtomListView listView;
    private EditText editText;
    private Button titleRight;
    /**
     * Given to the adapter when the adapter is created, so it is cleared and refilled in place
     * rather than reassigned, keeping the adapter's view of it current.
     */
    private ArrayList<Client> clients = new ArrayList<>();
    private MemberAdapter adapter;
    private String  keyword;
    /**
     * Zero-based page index sent as the "page" parameter. It is reset to 0 by a search or refresh
     * and incremented by load-more.
     */
    private Integer currentPage = 0;
    /**
     * Set to true only by the search button, so refresh and load-more requests run without the
     * progress dialog.
     */
    private boolean isShowProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, which calls findView and setListener, so the
        // views must exist before the base setup runs.
        setContentView(R.layout.activity_friendsearch);
        super.onCreate(savedInstanceState);

    }
    private void clientList(){
        User user = getApplicationContext().getUser_2();
        String token = user.getToken();
        // The keyword stays null until the first button search, so a refresh before any search
        // sends a null keyword.
        getNetWorker().clientList(token,"1","0",keyword,currentPage.toString());
    }
    @Override
    protected void getExras() {

    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
        // Only client-list requests are handled here; any other request type falls through the
        // switch untouched.
        switch (information){
            case CLIENT_LIST:
                if (isShowProgress){
                    showProgressDialog("请稍后");
                }
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
        switch (information){
            case CLIENT_LIST:
                cancelProgressDialog();
                // Runs after every client-list response, success or failure, so the list area
                // becomes visible once the first request completes.
                layout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
        switch (information){
            case CLIENT_LIST:
                String page = netTask.getParams().get("page");
                HemaPageArrayResult<Client> cResult = (HemaPageArrayResult<Client>) baseResult;
                ArrayList<Client> clients = cResult.getObjects();
                // The page value comes from the sent request, not from the response, so a first
                // page always replaces the list and later pages append to it.
                if ("0".equals(page)) {
                    layout.refreshSuccess();
                    this.clients.clear();
                    this.clients.addAll(clients);
                    int sysPagesize = getApplicationContext().getSysInitInfo()
                            .getSys_pagesize();
                    // Example: with a system page size of 20, a first page of 12 clients disables
                    // load-more, while exactly 20 clients keeps it enabled.
                    if (clients.size() < sysPagesize) {
                        layout.setLoadmoreable(false);
                    } else {
                        layout.setLoadmoreable(true);
                    }
                } else {
                    layout.loadmoreSuccess();
                    // An empty later page disables load-more and tells the user the end is
                    // reached. The page counter keeps its incremented value.
                    if (clients.size() > 0) {
                        this.clients.addAll(clients);
                    } else {
                        layout.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                    }
                }
                freshData();
                break;
        }
    }
    private void freshData(){
        // The adapter is built on the first result and only notified afterwards, since it already
        // holds the same clients list.
        if (adapter==null){
            adapter = new MemberAdapter(this, clients, listView,getNetWorker(),false);
            adapter.setEmptyString("没有符合条件的数据");
            listView.setAdapter(adapter);
        }else{
            adapter.setEmptyString("没有符合条件的数据");
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
        switch (information){
            case CLIENT_LIST:
                stopLoading(netTask);
                freshData();
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
        switch (information){
            case CLIENT_LIST:
                stopLoading(netTask);
                freshData();
                break;

        }
    }

    /** A failed page stops the layout's indicator; a failed later page is asked for again next time. */
    private void stopLoading(HemaNetTask netTask) {
        // Example: if loading page 2 fails, the counter goes back to 1, so the next load-more asks
        // for page 2 again.
        if ("0".equals(netTask.getParams().get("page"))) {
            layout.refreshFailed();
        } else {
            currentPage--;
            layout.loadmoreFailed();
        }
    }

    @Override
    protected void findView() {
        editText = (EditText) findViewById(R.id.edittext);
        titleRight = (Button) findViewById(R.id.button_title_right);
        layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
        listView = (XtomListView) findViewById(R.id.listview);
    }

    @Override
    protected void setListener() {
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String kw = editText.getText().toString();
                // Empty input shows a dialog and sends no request, leaving the previous keyword
                // and page unchanged.
                if (isNull(kw)){
                    showTextDialog("请输入搜索条件");
                }else{
                    keyword = kw;
                    // A new search restarts at page 0 so its results replace the old list instead
                    // of appending to it.
                    currentPage = 0;
                    isShowProgress = true;
                    clientList();
                }
            }
        });
        layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
                currentPage = 0;
                isShowProgress = false;
                clientList();
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
                // The counter is advanced before the request; stopLoading undoes this if the
                // request fails.
                currentPage++;
                isShowProgress = false;
                clientList();
            }
        });
    }
}
