/*
 * Lists apps by icon and name, and opens an app's download URL with ACTION_VIEW when its row is
 * tapped. With no apps it reports one item and renders the framework's empty view in its place.
 * Icons load through tasks queued on the XtomListView by row position, and a malformed icon URL
 * just clears the icon.
 */
package com.evlevel.mowscreenlock.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.model.App;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class AppAdapter extends HemaAdapter implements View.OnClickListener {
    private ArrayList<App> apps;
    private XtomListView listView;

    public AppAdapter(Context mContext, ArrayList<App> apps,
                      XtomListView listView) {
        super(mContext);
        this.apps = apps;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        // An empty or null list still reports one row, which getView fills with the empty view.
        return ((apps == null ? 0 : apps.size()) == 0) ? 1 : apps.size();
    }

    @Override
    public boolean isEmpty() {
        return (apps == null ? 0 : apps.size()) == 0;
    }

    @Override
    public Object getItem(final int position) {
        return null;
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (isEmpty()) {
            return getEmptyView(parent);
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.listitem_app, null);
            holder = new ViewHolder();
            findView(convertView, holder);
            // The holder is kept under a keyed tag, so it doesn't collide with the plain tag that
            // setData puts the App in if allitem is the row itself.
            convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
        }
        final App app = apps.get(position);
        setData(position, holder, app);
        return convertView;
    }

    private void setData(int position, ViewHolder holder, App app) {
        try {
            String path = app.getIconurl();
            // A malformed icon URL throws MalformedURLException, and the recycled image is then
            // cleared so it doesn't keep a previous row's icon.
            URL url = new URL(path);
            XtomImageTask task = new XtomImageTask(holder.avatar, url, mContext);
            listView.addTask(position, 0, task);
        } catch (MalformedURLException e) {
            holder.avatar.setImageBitmap(null);
        }
        holder.title.setText(app.getName());
        holder.view.setTag(app);
        holder.view.setOnClickListener(this);
    }

    private void findView(View view, ViewHolder holder) {
        holder.avatar = (ImageView) view.findViewById(R.id.avatar);
        holder.title = (TextView) view.findViewById(R.id.title);
        holder.view = view.findViewById(R.id.allitem);
    }

    private static class ViewHolder {
        ImageView avatar;
        TextView title;
        View view;
    }

    @Override
    public void onClick(View v) {
        // The tag is the App that setData stored on the tapped allitem view.
        final App app = (App) v.getTag();
        switch (v.getId()) {
            case R.id.allitem:
                final String urlpath = app.getDownloadurl();
                // A row without a download URL ignores the tap.
                if (!isNull(urlpath)) {
                    final Intent it = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(urlpath));
                    mContext.startActivity(it);
                }
                break;
            default:
                break;
        }
    }
}
