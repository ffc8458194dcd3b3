/*
 * Shows cart entries with an image, a description, a price and a check box, and keeps each Cart's
 * checked flag in step with its box. After every toggle it tells the owning ShopcarActivity
 * whether every entry is now checked. selectAll and deselectAll set all the flags and redraw. A
 * long press stores the pressed Cart in the public cart field and shows a dialog whose first item
 * sends a cart operation for that entry through the activity's AHSNetWorker. With no carts the
 * adapter shows one empty-view row.
 */
package com.evlevel.mowscreenlock.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSApplication;
import com.evlevel.mowscreenlock.AHSNetWorker;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.activity.ShopcarActivity;
import com.evlevel.mowscreenlock.model.Cart;
import com.evlevel.mowscreenlock.model.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class CartAdapter extends HemaAdapter implements View.OnClickListener,
        View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {
    private ArrayList<Cart> carts;
    private XtomListView listView;
    private AlertDialog.Builder builder;
    /**
     * The last long-pressed entry. The dialog's item listener reads it at tap time, not at the
     * time the builder was made.
     */
    public Cart cart;

    public CartAdapter(Context mContext, ArrayList<Cart> carts,
                       XtomListView listView) {
        super(mContext);
        this.carts = carts;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        // An empty or null list still yields one row, filled by getEmptyView.
        return ((carts == null ? 0 : carts.size()) == 0) ? 1 : carts.size();
    }

    @Override
    public boolean isEmpty() {
        return (carts == null ? 0 : carts.size()) == 0;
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
                    R.layout.listitem_cart, null);
            holder = new ViewHolder();
            findView(convertView, holder);
            convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
        }
        final Cart cart = carts.get(position);
        setData(position, holder, cart);
        return convertView;
    }

    private void setData(int position, ViewHolder holder, Cart cart) {
        holder.name.setText(cart.getContent());
        holder.needfee.setText("￥ " + cart.getPrice());
        try {
            String path = cart.getImgurl();
            URL url = new URL(path);
            // Uses the inner ImageTask with no target size. A malformed image URL clears the
            // avatar instead.
            XtomImageTask task = new ImageTask(holder.avatar, url, mContext, null);
            listView.addTask(position, 0, task);
        } catch (MalformedURLException e) {
            holder.avatar.setImageBitmap(null);
        }
        // Detached first: a recycled box still holds the cart it showed before.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(cart.isChecked());
        // The box carries its own Cart, so onCheckedChanged updates the right entry.
        holder.checkBox.setTag(cart);
        holder.checkBox.setOnCheckedChangeListener(this);
        holder.view.setTag(cart);
        holder.view.setOnClickListener(this);
        holder.view.setOnLongClickListener(this);
    }

    private void findView(View view, ViewHolder holder) {
        holder.view = view.findViewById(R.id.allitem);
        holder.avatar = (ImageView) view.findViewById(R.id.avatar);
        holder.name = (TextView) view.findViewById(R.id.name);
        holder.buycount = (TextView) view.findViewById(R.id.buycount);
        holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        holder.needfee = (TextView) view.findViewById(R.id.needfee);
    }

    private static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView buycount;
        TextView needfee;
        CheckBox checkBox;
        View view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Cart cart = (Cart) buttonView.getTag();
        cart.setChecked(isChecked);
        // mContext must be a ShopcarActivity for these casts to succeed.
        if (isSelectAll()) {
            ((ShopcarActivity) mContext).setSelectAll(true);
        } else {
            ((ShopcarActivity) mContext).setSelectAll(false);
        }
    }

    private boolean isSelectAll() {
        // Example: flags [true, false, true] give false. An empty list gives true, since no entry
        // is unchecked.
        boolean result = true;
        for (Cart cart : carts) {
            if (!cart.isChecked()) {
                result = false;
            }
        }
        return result;
    }

    public void selectAll() {
        for (Cart cart : carts) {
            cart.setChecked(true);
        }
        // Redrawing lets setData copy the new flags into the visible boxes. Because it sets them
        // with the listener detached, ShopcarActivity is not called back from here.
        notifyDataSetChanged();
    }

    public void deselectAll() {
        for (Cart cart : carts) {
            cart.setChecked(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean onLongClick(View v) {
        cart = (Cart) v.getTag();
        switch (v.getId()) {
            case R.id.allitem:
                showLongDialog();
                break;
            default:
                break;
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    public void showLongDialog() {
        // The builder and its item listener are created once and reused, and only the title is
        // refreshed on each long press.
        if (builder == null) {
            builder = new AlertDialog.Builder(mContext);
            builder.setTitle(cart.getContent());
            builder.setItems(R.array.delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Item 0 of R.array.delete calls cartOperate with the token of
                    // AHSApplication's getUser_2 user, the entry's id and "1". Any other item does
                    // nothing. mContext must be an AHSActivity for this cast to succeed.
                    switch (which) {
                        case 0:
                            AHSActivity activity = (AHSActivity) mContext;
                            AHSNetWorker ahsNetWorker = activity.getNetWorker();
                            AHSApplication application = AHSApplication.getInstance();

                            User user = application.getUser_2();
                            ahsNetWorker.cartOperate(user.getToken(), cart.getId(), "1");
                            break;
                    }
                }
            });
        }
        builder.setTitle(cart.getContent());
        builder.show();
    }

    /**
     * Delegates everything to XtomImageTask, and setBitmap only calls the superclass.
     */
    private class ImageTask extends XtomImageTask {
        public ImageTask(ImageView imageView, URL url, Object context, Size size) {
            super(imageView, url, context, size);
        }

        @Override
        public void setBitmap(Bitmap bitmap) {
            super.setBitmap(bitmap);
        }
    }
}
