/*
 * Builds a ViewPager of notice lists, one page per Params, each holding a pull-to-refresh list
 * that fetches its notices from the server page by page. instantiateItem inflates a page once and
 * keeps it in its Params. It wires that page to its own AHSNetWorker, stored as the view's tag,
 * plus an OnStartListener that sends list requests and an OnTaskExecuteListener that handles every
 * response for that page. setPrimaryItem starts a page's first refresh when the page is first
 * shown and records its Params and net worker. clear() and readAll() then use those to send a bulk
 * operation for the shown page's notice type. Results go into the listener's notices list and its
 * NoticeAdapter, and list results also update the shared noticeCount.
 */
package com.evlevel.mowscreenlock.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetTaskExecuteListener;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSApplication;
import com.evlevel.mowscreenlock.AHSFragment;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.AHSNetWorker;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.model.Notice;
import com.evlevel.mowscreenlock.model.User;

import java.util.ArrayList;

import xtom.frame.XtomObject;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class NoticePagerAdapter extends PagerAdapter {

    private Context mContext;

    private ArrayList<Params> paramsList;

    /**
     * Written by every page's listener after each successful list result, so it holds the item
     * count of whichever page last got one, which need not be the shown page.
     */
    private int noticeCount;

    private AHSFragment mFragment;

    /**
     * Only this constructor sets mFragment. The task listener uses mFragment to show dialogs and
     * build the list adapter; instantiateItem inflates with mContext, which both constructors set.
     */
    public NoticePagerAdapter(AHSFragment mFragment, ArrayList<Params> paramsList) {
        // getActivity() is read once here, so the fragment must already be attached when the
        // adapter is built.
        mContext = mFragment.getActivity();
        this.mFragment = mFragment;
        this.paramsList = paramsList;
    }

    public NoticePagerAdapter(AHSActivity mActivity, ArrayList<Params> paramsList) {
        mContext = mActivity;
        this.paramsList = paramsList;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of a NullPointerException.
        return paramsList == null ? 0 : paramsList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is identified by its root view, which instantiateItem returns as the page
        // object.
        return view == object;
    }

    /**
     * Left empty, so page views stay in the container. instantiateItem then finds them again
     * through their Params instead of inflating a second copy.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {

    }

    /**
     * Replaced on every setPrimaryItem call; clear() and readAll() read it and currNetWorker, so
     * both expect a page to have become primary first.
     */
    private Params currParams;

    private AHSNetWorker currNetWorker;

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currParams = paramsList.get(position);
        View view = (View) object;
        // The refresh listener is called by hand on a page's first time as primary item, so its
        // list is fetched only when the user first reaches it; clearing the flag keeps later
        // swipes back from fetching again.
        if (currParams.isFirstSetPrimary) {
            final RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) view
                    .findViewById(R.id.refreshLoadmoreLayout);
            layout.getOnStartListener().onStartRefresh(layout);
            currParams.isFirstSetPrimary = false;
        }
        // The tag holds the page's own net worker from instantiateItem, so requests sent through
        // currNetWorker report to that page's listener.
        currNetWorker = (AHSNetWorker) view.getTag();
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Sends operatetype "4" for the shown page's notice type; on server success that page's
     * listener empties its whole notices list.
     */
    public void clear() {
        AHSApplication application = AHSApplication.getInstance();
        User user = application.getUser_2();
        currNetWorker.noticeSaveoperate(user.getToken(), "0", currParams.noticetype, "0",
                "4");
    }

    public int getNoticeCount() {
        return noticeCount;
    }

    /**
     * Same request as clear() but with operatetype "2"; on success every loaded notice of the page
     * gets looktype "2".
     */
    public void readAll() {
        AHSApplication application = AHSApplication.getInstance();
        User user = application.getUser_2();
        currNetWorker.noticeSaveoperate(user.getToken(), "0", currParams.noticetype, "0",
                "2");
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Reuses the page's view kept in its Params if one exists. This relies on pages never
        // being removed.
        View view = paramsList.get(position).view;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.pageritem_rllistview_progress, null);
            RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) view.findViewById(R.id.refreshLoadmoreLayout);
            final Params params = paramsList.get(position);
            params.view = view;
            // Each page gets its own net worker and listener, so responses for one notice type
            // only ever touch that page's list.
            HemaNetWorker netWorker = new AHSNetWorker(mContext);
            netWorker.setOnTaskExecuteListener(new OnTaskExecuteListener(mContext, view,
                    params));
            view.setTag(netWorker);
            // The layout keeps this listener; setPrimaryItem and the failure handlers fetch it
            // back with getOnStartListener().
            layout.setOnStartListener(new OnStartListener(params, netWorker, view));
            // Added only when first inflated; because destroyItem never removes it, a reused view
            // is already in the container.
            container.addView(view);
        }
        return view;
    }

    private class OnStartListener implements XtomRefreshLoadmoreLayout.OnStartListener {

        private Params params;

        /**
         * Last page number requested, 0 for a refresh; toString() forms the page parameter, so 0
         * is sent as "0".
         */
        private Integer current_page = 0;

        private AHSNetWorker netWorker;

        private OnStartListener(Params params, HemaNetWorker netWorker,
                                View view) {
            this.params = params;
            this.netWorker = (AHSNetWorker) netWorker;
        }

        @Override
        public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
            // Resetting to 0 makes the response count as a refresh, which replaces the list
            // instead of appending to it.
            current_page = 0;
            AHSApplication application = AHSApplication.getInstance();
            User user = application.getUser_2();
            netWorker.noticeList(user.getToken(), params.noticetype, current_page.toString());
        }

        @Override
        public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
            // Load-more asks for the page after the last one requested. A failed load-more steps
            // the counter back, so the next one asks for the same page again.
            current_page++;
            AHSApplication application = AHSApplication.getInstance();
            User user = application.getUser_2();
            netWorker.noticeList(user.getToken(), params.noticetype,
                    current_page.toString());
        }
    }

    public static class Params extends XtomObject {
        /**
         * Sent as the notice type of every list and bulk request made for this page.
         */
        String noticetype;
        /**
         * True until setPrimaryItem starts the page's first refresh.
         */
        boolean isFirstSetPrimary = true;
        /**
         * The page once inflated; instantiateItem reuses it.
         */
        View view;

        public Params(String noticetype) {
            this.noticetype = noticetype;
        }
    }

    private class OnTaskExecuteListener extends HemaNetTaskExecuteListener {

        /**
         * All notices loaded so far for this page across refreshes and load-mores; freshData hands
         * this same list object to the NoticeAdapter.
         */
        private ArrayList<Notice> notices = new ArrayList<>();

        /**
         * Null until the first list response reaches freshData; the NOTICE_SAVEOPERATE success
         * branches dereference it, so they expect a list to have loaded.
         */
        private NoticeAdapter noticeAdapter;

        private XtomRefreshLoadmoreLayout layout;
        private ProgressBar progressBar;
        private XtomListView listView;
        private Params params;

        private OnTaskExecuteListener(Context mContext, View v, Params params) {
            super(mContext);
            layout = (XtomRefreshLoadmoreLayout) v
                    .findViewById(R.id.refreshLoadmoreLayout);
            progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
            listView = (XtomListView) layout
                    .findViewById(R.id.listview);
            this.params = params;
        }

        @Override
        public void onPreExecute(HemaNetWorker netWorker,
                                 HemaNetTask netTask) {
            AHSHttpInformation information = (AHSHttpInformation) netTask
                    .getHttpInformation();
            // Only save operations show a progress dialog; list requests rely on the page's
            // progress bar and the refresh layout instead.
            switch (information) {
                case NOTICE_SAVEOPERATE:
                    String operatetype = netTask.getParams().get("operatetype");
                    if ("1".equals(operatetype)) {
                        // 置为已读
                    } else if ("2".equals(operatetype)) {
                        mFragment.showProgressDialog("正在全部已读");
                    } else if ("3".equals(operatetype)) {
                        mFragment.showProgressDialog("正在删除");
                    } else if ("4".equals(operatetype)) {
                        mFragment.showProgressDialog("正在清空");
                    } else if ("5".equals(operatetype)) {
                        mFragment.showProgressDialog("正在同意好友请求");
                    }
                    break;
            }
        }

        @Override
        public void onPostExecute(HemaNetWorker netWorker,
                                  HemaNetTask netTask) {
            AHSHttpInformation information = (AHSHttpInformation) netTask
                    .getHttpInformation();
            switch (information) {
                case NOTICE_LIST:
                    // The progress bar covers the list until the first list request finishes,
                    // whether it succeeded or failed; later list requests repeat this harmlessly.
                    progressBar.setVisibility(View.GONE);
                    layout.setVisibility(View.VISIBLE);
                    break;
                case NOTICE_SAVEOPERATE:
                    String operatetype = netTask.getParams().get("operatetype");
                    if ("1".equals(operatetype)) {
                    } else if ("2".equals(operatetype)) {
                        mFragment.cancelProgressDialog();
                    } else if ("3".equals(operatetype)) {
                        mFragment.cancelProgressDialog();
                    } else if ("4".equals(operatetype)) {
                        mFragment.cancelProgressDialog();
                    } else if ("5".equals(operatetype)) {
                        mFragment.cancelProgressDialog();
                    }
                    break;
            }
        }

        @Override
        public void onServerSuccess(HemaNetWorker netWorker,
                                    HemaNetTask netTask, HemaBaseResult baseResult) {
            AHSHttpInformation information = (AHSHttpInformation) netTask
                    .getHttpInformation();
            switch (information) {
                case NOTICE_LIST:
                    String page =
                            netTask.getParams().get("page");
                    // The local notices holds only this response's items, while this.notices is
                    // the accumulated field.
                    HemaPageArrayResult<Notice> nResult = (HemaPageArrayResult<Notice>) baseResult;
                    ArrayList<Notice> notices = nResult.getObjects();
                    // A page parameter of "0" marks a refresh, which replaces the whole list and
                    // decides load-more from the response size.
                    if ("0".equals(page)) {
                        layout.refreshSuccess();
                        this.notices.clear();
                        this.notices.addAll(notices);
                        AHSApplication application = AHSApplication.getInstance();
                        int sysPagesize = application.getSysInitInfo().getSys_pagesize();
                        // A short first page means there is nothing more to load: with a system
                        // page size of 20, a response of 20 items turns load-more on and one of 7
                        // turns it off.
                        if (notices.size() < sysPagesize) {
                            layout.setLoadmoreable(false);
                        } else {
                            layout.setLoadmoreable(true);
                        }
                    } else {
                        layout.loadmoreSuccess();
                        // An empty load-more response turns load-more off and shows a toast;
                        // current_page stays at the empty page number.
                        if (notices.size() > 0) {
                            this.notices.addAll(notices);
                        } else {
                            layout.setLoadmoreable(false);
                            XtomToastUtil.showShortToast(mFragment.getActivity(), "已经到最后啦");
                        }
                    }
                    // Counts the accumulated list after the merge, so a load-more adding 5 items
                    // to 20 gives 25.
                    noticeCount = this.notices.size();
                    freshData(netWorker);
                    break;
                case NOTICE_SAVEOPERATE:
                    // Each operatetype changes the local list to match what was sent: "1" and "5"
                    // set the looktype of noticeAdapter.notice, "3" removes that notice, and "2"
                    // and "4" act on every loaded notice.
                    String operatetype = netTask.getParams().get("operatetype");
                    if ("1".equals(operatetype)) {
                        noticeAdapter.notice.setLooktype("2");
                        noticeAdapter.notifyDataSetChanged();
                    } else if ("2".equals(operatetype)) {
                        if (this.notices != null) {
                            for (Notice notice : this.notices) {
                                notice.setLooktype("2");
                            }
                        }
                        noticeAdapter.notifyDataSetChanged();
                    } else if ("3".equals(operatetype)) {
                        // ArrayList.remove(Object) drops the first element equal to the adapter's
                        // current notice; if none matches, the list stays as it is.
                        this.notices.remove(noticeAdapter.notice);
                        noticeAdapter.notifyDataSetChanged();
                    } else if ("4".equals(operatetype)) {
                        this.notices.clear();
                        noticeAdapter.notifyDataSetChanged();
                    } else if ("5".equals(operatetype)) {
                        noticeAdapter.notice.setLooktype("3");
                        noticeAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }

        /**
         * Creates the list adapter on the first call and attaches it to the list view; later calls
         * only refresh it, because every list change is made in place on this.notices.
         */
        private void freshData(HemaNetWorker netWorker) {
            if (noticeAdapter == null) {
                noticeAdapter = new NoticeAdapter(mFragment,
                        notices, listView, (AHSNetWorker) netWorker);
                noticeAdapter.setEmptyString("暂无通知");
                listView.setAdapter(noticeAdapter);
            } else {
                noticeAdapter.setEmptyString("暂无通知");
                noticeAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onServerFailed(HemaNetWorker netWorker,
                                   HemaNetTask netTask, HemaBaseResult baseResult) {
            AHSHttpInformation information = (AHSHttpInformation) netTask
                    .getHttpInformation();
            switch (information) {
                case NOTICE_LIST:
                    String page =
                            netTask.getParams().get("page");
                    // A failed refresh still calls freshData, so the list view gets an adapter and
                    // its empty text even when nothing has ever loaded.
                    if ("0".equals(page)) {
                        layout.refreshFailed();
                        freshData(netWorker);
                    } else {
                        layout.loadmoreFailed();
                        ((OnStartListener) layout.getOnStartListener()).current_page--;
                    }
                    break;
                case NOTICE_SAVEOPERATE:
                    String operatetype = netTask.getParams().get("operatetype");
                    if ("1".equals(operatetype)) {
                        // The server's message is shown for each operation type from "1" to "5";
                        // any other type shows nothing.
                        mFragment.showTextDialog(baseResult.getMsg());
                    } else if ("2".equals(operatetype)) {
                        mFragment.showTextDialog(baseResult.getMsg());
                    } else if ("3".equals(operatetype)) {
                        mFragment.showTextDialog(baseResult.getMsg());
                    } else if ("4".equals(operatetype)) {
                        mFragment.showTextDialog(baseResult.getMsg());
                    } else if ("5".equals(operatetype)) {
                        mFragment.showTextDialog(baseResult.getMsg());
                    }
                    break;
            }
        }

        /**
         * Reached when the request fails before the server answers, so there is no server message
         * and fixed texts are shown instead; list paging is handled the same way as in
         * onServerFailed.
         */
        @Override
        public void onExecuteFailed(HemaNetWorker netWorker,
                                    HemaNetTask netTask, int failedType) {
            AHSHttpInformation information = (AHSHttpInformation) netTask
                    .getHttpInformation();
            switch (information) {
                case NOTICE_LIST:
                    String page =
                            netTask.getParams().get("page");
                    if ("0".equals(page)) {
                        layout.refreshFailed();
                        freshData(netWorker);
                    } else {
                        layout.loadmoreFailed();
                        ((OnStartListener) layout.getOnStartListener()).current_page--;
                    }
                    break;
                case NOTICE_SAVEOPERATE:
                    String operatetype = netTask.getParams().get("operatetype");
                    if ("1".equals(operatetype)) {
                        mFragment.showTextDialog("置为已读失败");
                    } else if ("2".equals(operatetype)) {
                        mFragment.showTextDialog("全部已读失败");
                    } else if ("3".equals(operatetype)) {
                        mFragment.showTextDialog("删除失败");
                    } else if ("4".equals(operatetype)) {
                        mFragment.showTextDialog("清空失败");
                    } else if ("5".equals(operatetype)) {
                        mFragment.showTextDialog("同意失败");
                    }
                    break;
            }
        }
    }
}
