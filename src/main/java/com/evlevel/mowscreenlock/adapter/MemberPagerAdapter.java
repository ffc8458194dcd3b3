/*
 * Shows one pull-to-refresh client list per ViewPager page, with each page's request chosen by its
 * Params entry's keytype and keyid. instantiateItem inflates a page once and gives it its own
 * network worker, a task listener that fills that page's list, and a start listener that sends
 * paged clientList requests. A page loads lazily: the first time it becomes primary,
 * setPrimaryItem triggers its refresh. Responses come back to OnTaskExecuteListener, which holds
 * the page's accumulated clients and load-more state, and rolls back the page counter held by
 * OnStartListener when a load-more fails.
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
import com.evlevel.mowscreenlock.AHSApplication;
import com.evlevel.mowscreenlock.AHSFragment;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.AHSNetWorker;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.model.Client;
import com.evlevel.mowscreenlock.model.User;

import java.util.ArrayList;

import xtom.frame.XtomObject;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class MemberPagerAdapter extends PagerAdapter {
    private AHSFragment mFragment;
    private Context mContext;
    /**
     * Pager positions index this list directly, and each entry caches its page view and first-show
     * flag, so the list must outlive the pages it describes.
     */
    private ArrayList<Params> paramsList;

    public MemberPagerAdapter(AHSFragment mFragment, ArrayList<Params> paramsList) {
        this.mContext = mFragment.getActivity();
        this.mFragment = mFragment;
        this.paramsList = paramsList;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so the pager asks for no items.
        return paramsList == null ? 0 : paramsList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page View itself as the key object, so identity is the whole
        // test.
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position,
                               Object object) {
        // The first time a page becomes primary, its start listener is called directly, which
        // requests page 0. Clearing the flag keeps later swipes back to this page from reloading
        // it. The lookup relies on instantiateItem having installed that listener.
        Params params = paramsList.get(position);
        if (params.isFirstSetPrimary) {
            RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) ((View) object).findViewById(R.id.refreshLoadmoreLayout);
            layout.getOnStartListener().onStartRefresh(layout);
            params.isFirstSetPrimary = false;
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // This reuse only works because destroyItem never removes a view. A page inflated once
        // stays in the container, along with its list and listeners, for the adapter's lifetime.
        // Its Params keeps it, as the container's child order need not follow the positions.
        View view = paramsList.get(position).view;
        if (view == null) {
            view = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.pageritem_rllistview_progress, null);
            RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) view.findViewById(R.id.refreshLoadmoreLayout);
            Params params = paramsList.get(position);
            params.view = view;
            // Each page gets its own worker and listener so responses land in that page's list.
            // The worker is also handed to MemberAdapter, so tasks started on it report to the
            // same listener.
            HemaNetWorker netWorker = new AHSNetWorker(mFragment.getActivity());
            netWorker.setOnTaskExecuteListener(new OnTaskExecuteListener(mContext, view, params));
            layout.setOnStartListener(new OnStartListener(params, netWorker, view));
            // Only a newly inflated page is added; a reused page is already a child of the
            // container.
            container.addView(view);
        }
        return view;
    }

    /**
     * Turns refresh and load-more gestures into clientList calls and keeps the page index, which
     * OnTaskExecuteListener rolls back after a failed load-more.
     */
    private class OnStartListener implements XtomRefreshLoadmoreLayout.OnStartListener {
        private Params params;
        /**
         * Index of the most recently requested page, where 0 is the refresh page. It is boxed so
         * toString can build the request argument.
         */
        private Integer current_page = 0;
        private AHSNetWorker netWorker;

        private OnStartListener(Params params, HemaNetWorker netWorker, View view) {
            this.params = params;
            this.netWorker = (AHSNetWorker) netWorker;
        }

        @Override
        public void onStartRefresh(XtomRefreshLoadmoreLayout refreshLayout) {
            // A refresh always restarts at page 0, and the response handlers use that value to
            // tell a refresh from a load-more.
            current_page = 0;
            AHSApplication application = AHSApplication.getInstance();
            User user = application.getUser_2();
            netWorker.clientList(user.getToken(), params.keytype,
                    params.keyid, "无", current_page.toString());
        }

        @Override
        public void onStartLoadmore(XtomRefreshLoadmoreLayout refreshLayout) {
            // The counter is incremented before the request. After a refresh at 0, this asks for
            // page 1; if that fails, the failure handlers decrement it back to 0, so the next
            // gesture retries page 1.
            current_page++;
            AHSApplication application = AHSApplication.getInstance();
            User user = application.getUser_2();
            netWorker.clientList(user.getToken(), params.keytype,
                    params.keyid, "无", current_page.toString());
        }
    }

    /**
     * Receives results for every task run on its page's worker. It keeps the page's accumulated
     * clients, the list adapter created on the first response, and the page's layout and spinner.
     */
    private class OnTaskExecuteListener extends HemaNetTaskExecuteListener {
        /**
         * This is the list MemberAdapter displays. It is cleared and refilled in place, not
         * replaced, so the adapter keeps reading the same instance.
         */
        private ArrayList<Client> clients = new ArrayList<>();
        private MemberAdapter memberAdapter;
        private XtomListView listView;
        private Params params;
        private XtomRefreshLoadmoreLayout layout;
        private ProgressBar progressBar;

        private OnTaskExecuteListener(Context mContext, View view, Params params) {
            super(mContext);
            layout = (XtomRefreshLoadmoreLayout) view.findViewById(R.id.refreshLoadmoreLayout);
            progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
            listView = (XtomListView) layout.findViewById(R.id.listview);
            this.params = params;
        }

        @Override
        public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
            // Only a removal shows a blocking progress dialog, and onPostExecute dismisses it.
            AHSHttpInformation information = (AHSHttpInformation) netTask
                    .getHttpInformation();
            switch (information) {
                case FRIEND_REMOVE:
                    mFragment.showProgressDialog("正在删除好友");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
            AHSHttpInformation information = (AHSHttpInformation) netTask
                    .getHttpInformation();
            switch (information) {
                case CLIENT_LIST:
                    // After any client-list response, success or failure, the initial spinner is
                    // swapped for the list.
                    progressBar.setVisibility(View.GONE);
                    layout.setVisibility(View.VISIBLE);
                    break;
                case FRIEND_REMOVE:
                    mFragment.cancelProgressDialog();
                    break;
                default:
                    break;
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onServerSuccess(HemaNetWorker netWorker, HemaNetTask netTask,
                                    HemaBaseResult baseResult) {
            AHSHttpInformation information = (AHSHttpInformation) netTask
                    .getHttpInformation();
            switch (information) {
                case CLIENT_LIST:
                    httpClientList(netWorker, netTask, baseResult);
                    break;
                case FRIEND_REMOVE:
                    // Removes the client the adapter recorded as current, so memberAdapter must
                    // already exist. It exists once any client-list response has called freshData.
                    clients.remove(memberAdapter.curClient);
                    memberAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

        private void freshData(HemaNetWorker netWorker) {
            // The adapter is built lazily on the first client-list response and reused afterwards.
            // The boolean passed in is true only when keytype is "5".
            if (memberAdapter == null) {
                memberAdapter = new MemberAdapter(mFragment, clients, listView,
                        (AHSNetWorker) netWorker, "5".equals(params.keytype));
                memberAdapter.setEmptyString("没有符合条件的数据");
                listView.setAdapter(memberAdapter);
            } else {
                memberAdapter.setEmptyString("没有符合条件的数据");
                memberAdapter.notifyDataSetChanged();
            }
        }

        @SuppressWarnings({"unchecked", "deprecation"})
        private void httpClientList(HemaNetWorker netWorker, HemaNetTask netTask,
                                    HemaBaseResult baseResult) {
            // The branch is chosen by the page value the request carried rather than current_page,
            // which may have changed since the request was sent.
            String page = netTask.getParams().get("page");
            HemaPageArrayResult<Client> bResult = (HemaPageArrayResult<Client>) baseResult;
            ArrayList<Client> clients = bResult.getObjects();
            if ("0".equals(page)) {//刷新操作，必然跟一个刷新组件
                layout
                        .refreshSuccess();
                this.clients.clear();
                this.clients.addAll(clients);
                AHSApplication application = AHSApplication.getInstance();
                int sysPagesize = application.getSysInitInfo().getSys_pagesize();
                // A short first page means there is nothing more to load. With a system page size
                // of 20, 15 results disable load-more and 20 results enable it.
                if (clients.size() < sysPagesize) {// 不足以再次加载啦
                    layout.setLoadmoreable(false);
                } else {
                    layout.setLoadmoreable(true);
                }
            } else {//加载更多操作，必然跟一个加载更多组件
                layout
                        .loadmoreSuccess();
                // During load-more, only an empty page stops further loading, so a full last page
                // is followed by one more request that comes back empty.
                if (clients.size() > 0) {
                    this.clients.addAll(clients);
                } else {
                    layout.setLoadmoreable(false);
                    XtomToastUtil.showShortToast(mFragment.getActivity(), "已经到最后啦");
                }
            }

            // Runs on both branches, creating the adapter on first data and otherwise redrawing
            // from the updated list.
            freshData(netWorker);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onServerFailed(HemaNetWorker netWorker, HemaNetTask netTask,
                                   HemaBaseResult baseResult) {
            AHSHttpInformation information = (AHSHttpInformation) netTask
                    .getHttpInformation();
            switch (information) {
                case CLIENT_LIST:
                    String page = netTask.getParams().get("page");
                    // A failed refresh still calls freshData so the list and its empty text are
                    // shown. A failed load-more only steps the page counter back. The cast holds
                    // because instantiateItem installs an OnStartListener on every page.
                    if ("0".equals(page)) {//刷新操作，必然跟一个刷新组件
                        layout
                                .refreshFailed();
                        freshData(netWorker);
                    } else {//加载更多操作，必然跟一个加载更多组件
                        layout
                                .loadmoreFailed();
                        ((OnStartListener) layout.getOnStartListener()).current_page--;
                    }
                    break;
                case FRIEND_REMOVE:
                    // Shows the server's own message for a rejected removal.
                    mFragment.showTextDialog(baseResult.getMsg());
                    break;
                default:
                    break;
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onExecuteFailed(HemaNetWorker netWorker, HemaNetTask netTask,
                                    int failedType) {
            AHSHttpInformation information = (AHSHttpInformation) netTask
                    .getHttpInformation();
            switch (information) {
                case CLIENT_LIST:
                    String page = netTask.getParams().get("page");
                    // Same handling as onServerFailed, for tasks that failed without a server
                    // result: a refresh shows the empty list, a load-more rolls the page counter
                    // back.
                    if ("0".equals(page)) {//刷新操作，必然跟一个刷新组件
                        layout
                                .refreshFailed();
                        freshData(netWorker);
                    } else {//加载更多操作，必然跟一个加载更多组件
                        layout
                                .loadmoreFailed();
                        ((OnStartListener) layout.getOnStartListener()).current_page--;
                    }
                    break;
                case FRIEND_REMOVE:
                    mFragment.showTextDialog("接单失败");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * One instance per page: keytype and keyid select the request, isFirstSetPrimary records
     * whether the page has been auto-refreshed yet, and view is the page once inflated.
     */
    public static class Params extends XtomObject {
        String keytype;
        String keyid;
        boolean isFirstSetPrimary = true;
        View view;

        /**
         * keytype and keyid are passed unchanged to every clientList call for this page.
         */
        public Params(String keytype, String keyid) {
            this.keytype = keytype;
            this.keyid = keyid;
        }
    }
}
