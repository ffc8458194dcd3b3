/*
 * Lists saved entries by title and image in the news row layout, hiding its label and scan-count
 * fields. When there are none, it shows one empty-view row with its own message. Images load
 * through AHSActivity.loadImage, so the context passed in must be an AHSActivity.
 */
package com.evlevel.mowscreenlock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.model.CollectListInfo;

import java.util.List;

public class CollectListAdapter extends HemaAdapter {
    private Context context;
    private List<CollectListInfo> collectList;

    public CollectListAdapter(Context context, List<CollectListInfo> collectList) {
        super(context);
        this.context = context;
        this.collectList = collectList;
    }

    @Override
    public int getCount() {
        // A null or empty list reports one row for the empty view.
        return isEmpty() == true ? 1 : collectList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (isEmpty()) {
            // The empty-view text is set again before every empty render.
            setEmptyString("暂无收藏");
            return getEmptyView(parent);
        }
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_news, null);
            holder = new ViewHolder();
            findView(holder, convertView);
            convertView.setTag(holder);
        } else {
            // The holder sits in the plain view tag, which is the only tag these rows use.
            holder = (ViewHolder) convertView.getTag();
        }
        setData(holder, position);
        return convertView;
    }

    @Override
    public boolean isEmpty() {
        return collectList == null || collectList.isEmpty();
    }

    private void findView(ViewHolder holder, View convertView) {
        holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
        holder.tv_label = (TextView) convertView.findViewById(R.id.tv_label);
        holder.tv_scancount = (TextView) convertView.findViewById(R.id.tv_scancount);
        holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
    }

    private void setData(ViewHolder holder, int position) {
        // INVISIBLE instead of GONE keeps the hidden views' space, so rows keep the news layout's
        // spacing.
        holder.tv_scancount.setVisibility(View.INVISIBLE);
        holder.tv_title.setText(collectList.get(position).getTitle());
        holder.tv_label.setVisibility(View.INVISIBLE);
        ((AHSActivity) context).loadImage(holder.iv_image, collectList.get(position).getImgurl());
    }

    private static class ViewHolder {
        ImageView iv_image;
        TextView tv_scancount;
        TextView tv_label;
        TextView tv_title;

    }

}
