/*
 * Shows a list of friend Client records. When the list is null or empty, getCount reports a single
 * row and getView returns the base class's empty view for it; otherwise there is one row per
 * client. Each row is inflated once and its views are cached in a ViewHolder. The row is then
 * refilled with the client's nickname, and its avatar is queued on the list view as an ImageTask
 * that rounds the bitmap's corners. The adapter is the click listener for every row, and tapping
 * one opens ClientInfoActivity with that client's id.
 */
package com.evlevel.mowscreenlock.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.activity.ClientInfoActivity;
import com.evlevel.mowscreenlock.model.Client;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.view.XtomListView;

public class FriendAdapter extends HemaAdapter implements View.OnClickListener {
    private XtomListView listView;
    private ArrayList<Client> clients;

    public FriendAdapter(AHSActivity mContext, ArrayList<Client> clients,
                         XtomListView listView) {
        super(mContext);
        this.clients = clients;
        this.listView = listView;
    }

    /**
     * An empty or null list still yields 1, so the list asks for exactly one row, which getView
     * turns into the empty view. For example, null gives 1 and three clients give 3.
     */
    @Override
    public int getCount() {
        int temp = clients == null ? 0 : clients.size();
        return temp == 0 ? 1 : clients.size();
    }

    /**
     * A null list counts as empty, and this result picks getView's branch.
     */
    @Override
    public boolean isEmpty() {
        int temp = clients == null ? 0 : clients.size();
        return temp == 0;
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
        // This check must come before clients.get, which would fail on a null or empty list.
        if (isEmpty()) {
            return getEmptyView(parent);
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.listitem_friend, null);
            holder = new ViewHolder();
            findView(convertView, holder);
            // The holder goes under the TAG_VIEWHOLDER key, while setData puts the Client in the
            // plain tag of the allitem view. This keeps the two apart even if allitem is the
            // inflated root itself.
            convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
        } else {
            holder = (ViewHolder) convertView
                    .getTag(R.id.TAG_VIEWHOLDER);
        }
        Client client = clients.get(position);
        setData(position, holder, client);
        return convertView;
    }

    private void setData(int position, ViewHolder holder, Client client) {
        try {
            String path = client.getAvatar();
            // If the avatar string cannot be parsed as a URL, MalformedURLException is thrown and
            // the catch branch runs instead.
            URL url = new URL(path);
            XtomImageTask task = new ImageTask(holder.avatar, url, mContext,
                    null);
            // The task is handed to the list view, keyed by this row's position and slot 0.
            listView.addTask(position, 0, task);
        } catch (MalformedURLException e) {
            // The image is cleared so a recycled row does not keep the avatar it showed for an
            // earlier client.
            holder.avatar.setImageBitmap(null);

        }
        holder.nickname.setText(client.getNickname());
        // onClick reads this tag back to learn which client the row shows.
        holder.view.setTag(client);
        holder.view.setOnClickListener(this);
    }

    private class ImageTask extends XtomImageTask {

        public ImageTask(ImageView imageView, URL url, Object model, Size size) {
            super(imageView, url, model, size);
        }

        @Override
        public void setBitmap(Bitmap bitmap) {
            // Integer division makes the corner radius 15.
            bitmap = XtomImageUtil.getRoundedCornerBitmap(bitmap, 30 / 2);
            super.setBitmap(bitmap);
        }

    }

    private void findView(View view, ViewHolder holder) {
        holder.avatar = (ImageView) view.findViewById(R.id.avatar);
        holder.nickname = (TextView) view.findViewById(R.id.nickname);
        holder.view = view.findViewById(R.id.allitem);
    }

    private static class ViewHolder {
        ImageView avatar;
        TextView nickname;
        View view;
    }

    /**
     * Only the allitem view is handled; it opens the client page with the id under the extra key
     * "id".
     */
    @Override
    public void onClick(View v) {
        Client client = (Client) v.getTag();
        switch (v.getId()) {
        case R.id.allitem:
            Intent it = new Intent(mContext, ClientInfoActivity.class);
            it.putExtra("id", client.getClient_id());
            mContext.startActivity(it);
            break;
        }
    }

}
