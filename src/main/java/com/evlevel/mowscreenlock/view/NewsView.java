/*
 * Builds one page of a news list for a given news type and location and holds the image and news
 * lists shown in it. Requests go through the hosting NewsActivity's getNews and getNewsImage with
 * an opertype code: "0" when built, "1" on pull-to-refresh and "2" on load-more. The activity
 * reports back through refreshSuccess, loadmoreSuccess, refreshFailed, loadmoreFailed, loadDone
 * and loadFailed. After filling the lists from getImages and getNews, it calls
 * notifyDataSetChanged. The context must be a NewsActivity or the casts fail.
 */
package com.evlevel.mowscreenlock.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.activity.NewsActivity;
import com.evlevel.mowscreenlock.activity.NewsDetailActivity;
import com.evlevel.mowscreenlock.activity.NewsDetailWebViewActivity;
import com.evlevel.mowscreenlock.adapter.NewsListViewAdapter;
import com.evlevel.mowscreenlock.model.NewsListInfo;
import com.evlevel.mowscreenlock.model.NewsType;
import com.evlevel.mowscreenlock.model.Pic;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class NewsView {
    private Context context;
    private View view;
    private RefreshLoadmoreLayout layout_refresh;
    private XtomListView lv_news;
    private NewsListViewAdapter adapter;
    /**
     * Page index sent with every request: 0 on the first load and on refresh, raised by load-more
     * and lowered again by loadmoreFailed.
     */
    private int page;
    /**
     * These list instances are handed to the adapter and returned by the getters, so the activity
     * fills them in place.
     */
    private List<Pic> images = new ArrayList<Pic>();
    private List<NewsListInfo> news = new ArrayList<NewsListInfo>();
    private NewsType type;
    private int location;
    private FrameLayout layout_pb;
    private FrameLayout layout_error;
    private TextView tv_error;

    /**
     * findView must run before the requests, because getNewsListInfo and getNewsImageListInfo read
     * layout_refresh and layout_pb.
     */
    public NewsView(Context context, int location, NewsType type) {
        this.context = context;
        this.type = type;
        this.location = location;
        findView();
        getNewsListInfo("0");
        getNewsImageListInfo("0");
    }

    //获取新闻列表和轮播图
    private void getNewsListInfo(String opertype) {
        ((NewsActivity) context).getNews(type.getId(), page, location, opertype);
        // The full-page spinner is shown only for page 0 and only when pull-to-refresh is not
        // already showing its own indicator.
        if (page == 0 && !layout_refresh.isRefreshing())
            layout_pb.setVisibility(View.VISIBLE);
    }

    private void getNewsImageListInfo(String opertype) {
        ((NewsActivity) context).getNewsImage(type.getId(), page, location, opertype);
        if (page == 0 && !layout_refresh.isRefreshing())
            layout_pb.setVisibility(View.VISIBLE);
    }


    private void findView() {
        view = LayoutInflater.from(context).inflate(
                R.layout.pageritems_news, null);
        layout_refresh = (RefreshLoadmoreLayout) view.findViewById(R.id.layout_refresh);
        lv_news = (XtomListView) view.findViewById(R.id.lv_news);
        layout_pb = (FrameLayout) view.findViewById(R.id.layout_pb);
        // The spinner and the error panel both start hidden.
        layout_pb.setVisibility(View.GONE);
        layout_error = (FrameLayout) view.findViewById(R.id.layout_error);
        tv_error = (TextView) view.findViewById(R.id.tv_error);
        layout_error.setVisibility(View.GONE);
        adapter = new NewsListViewAdapter(context);
        adapter.setImages(images);
        adapter.setNews(news);
        lv_news.setAdapter(adapter);
        layout_refresh.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
                // Refresh resets to page 0 and reloads both lists with code "1". Load-more asks
                // only for further news with code "2", never images.
                page = 0;
                getNewsListInfo("1");
                getNewsImageListInfo("1");
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
                page++;
                getNewsListInfo("2");
            }
        });
        lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, final int position, long id) {
                // the first row is the image carousel when images are present
                if (position == 0 && images != null && !images.isEmpty()) {

                } else if (news != null && !news.isEmpty()) {
                    // When images exist, row 0 is the carousel, so list position 3 maps to news
                    // index 2.
                    int index = position;
                    if (images != null && !images.isEmpty())
                        index--;
                    // A missing or empty link opens the native detail screen with only the id.
                    // Otherwise the web view screen gets both the id and the url.
                    if (news.get(index).getLink_url() == null || news.get(index).getLink_url().isEmpty()) {
                        context.startActivity(new Intent(context,
                                NewsDetailActivity.class).putExtra("id", news.get(index).getId()));
                    } else {
                        context.startActivity(new Intent(context,
                                NewsDetailWebViewActivity.class).putExtra("id", news.get(index).getId()).putExtra("url", news.get(index).getLink_url()));
                    }
                }
            }


        });
    }

    public View getView() {
        return view;
    }

    /**
     * Ends the pull-to-refresh state and hides the spinner and error panel if either is showing.
     */
    public void refreshSuccess() {
        layout_refresh.refreshSuccess();
        if (layout_pb.getVisibility() != View.GONE)
            layout_pb.setVisibility(View.GONE);
        if (layout_error.getVisibility() != View.GONE)
            layout_error.setVisibility(View.GONE);
    }

    public void loadmoreSuccess() {
        layout_refresh.loadmoreSuccess();
        if (layout_pb.getVisibility() != View.GONE)
            layout_pb.setVisibility(View.GONE);
        if (layout_error.getVisibility() != View.GONE)
            layout_error.setVisibility(View.GONE);
    }

    /**
     * Leaves page and both panels unchanged.
     */
    public void refreshFailed() {
        layout_refresh.refreshFailed();
    }

    public void loadmoreFailed() {
        // The page that failed or came back empty is asked for again on the next load-more.
        page--;
        layout_refresh.loadmoreFailed();
    }

    /**
     * Marks the first load as finished by hiding the spinner and any error panel.
     */
    public void loadDone() {
        layout_pb.setVisibility(View.GONE);
        if (layout_error.getVisibility() != View.GONE)
            layout_error.setVisibility(View.GONE);
    }

    /**
     * Only shows the error panel; tv_error's text is not set here.
     */
    public void loadFailed() {
        layout_error.setVisibility(View.VISIBLE);
    }

    public List<Pic> getImages() {
        return images;
    }

    public List<NewsListInfo> getNews() {
        return news;
    }

    /**
     * Passes the same lists to the adapter again before asking it to redraw.
     */
    public void notifyDataSetChanged() {
        adapter.setImages(images);
        adapter.setNews(news);
        adapter.notifyDataSetChanged();
    }

}
