/*
 * Shows a fixed grid of three ranked theme images, padding the given list with blank ThemeImg
 * entries so that every slot has an item. A slot whose image path is empty gets a placeholder
 * layout. A filled slot shows the image, its win count and a top-1, top-2 or top-3 badge chosen by
 * position, and a tap on it opens the large image. Each getView call inflates a fresh view instead
 * of reusing convertView.
 */
package com.evlevel.mowscreenlock.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.ImageTask;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.activity.LookBigImageViewActivity;
import com.evlevel.mowscreenlock.model.ThemeImg;

import java.util.ArrayList;

import xtom.frame.XtomAdapter;

public class ActivityRadeGVAdapter extends XtomAdapter {

    private GridView mGridView;
    private AHSActivity mActivity;
    /**
     * Holds at least SIZE entries once the constructor has run, which is why getCount can report
     * SIZE whatever list was passed in.
     */
    private ArrayList<ThemeImg> mRadeImgs = new ArrayList<ThemeImg>(SIZE);
    private static final int SIZE = 3;

    private static final int ITEM_DEFAULT = 0;
    private static final int ITEM_DETAIL = 1;

    public ActivityRadeGVAdapter(GridView gridView, AHSActivity activity,
                                 ArrayList<ThemeImg> radeImgs) {
        mGridView = gridView;
        mActivity = activity;

        // Example: a list of one image becomes [image, blank, blank], and a list of five is used
        // as it is, with only its first three shown.
        if (radeImgs == null) {
            for (int i = 0; i < SIZE; i++) {
                ThemeImg img = new ThemeImg();
                mRadeImgs.add(img);
            }
        } else if (radeImgs.size() < SIZE) {
            mRadeImgs.addAll(radeImgs);
            for (int i = 0; i < SIZE - radeImgs.size(); i++) {
                ThemeImg img = new ThemeImg();
                mRadeImgs.add(img);
            }
        } else {
            // The caller's own list is kept here, not a new one.
            mRadeImgs = radeImgs;
        }
        log_i("=ActivityRadeGVAdapter=mRadeImgs.size()=" + mRadeImgs.size());
    }

    @Override
    public int getCount() {
        return SIZE;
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
    public int getItemViewType(int position) {
        String image = mRadeImgs.get(position).getImage();
        // A blank padding entry has no image, so it gets ITEM_DEFAULT.
        return isNull(image) ? ITEM_DEFAULT : ITEM_DETAIL;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two types from getItemViewType, so the grid keeps a separate recycle pool
        // for each type.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // convertView is overwritten on both branches, so a recycled view is never reused.
        if (type == ITEM_DEFAULT) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.listitem_activityrade_default_rade, null);
        } else if (ITEM_DETAIL == type) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.listitem_activityrate, null);

            // The holder is attached to the view but is only used within this call.
            ViewHolder holder = new ViewHolder();
            holder.iv = (ImageView) convertView.findViewById(R.id.imageview);
            holder.ivTag = (ImageView) convertView.findViewById(R.id.ivtag);
            holder.tvScore = (TextView) convertView.findViewById(R.id.tvscore);
            convertView.setTag(holder);
            //设置内容
            final ThemeImg img = mRadeImgs.get(position);
            mActivity.imageWorker.loadImage(new ImageTask(mActivity, holder.iv, img.getImage(),
                    mActivity.getApplicationContext().getSysInitInfo().getSys_default_avatar()));
            holder.tvScore.setText("优胜  " + img.getWin_num());
            // The badge depends on position only, so the list is expected to be in rank order.
            if (position == 0) {
                holder.ivTag.setImageResource(R.drawable.img_bg_image_top1);
            } else if (position == 1) {
                holder.ivTag.setImageResource(R.drawable.img_bg_image_top2);
            } else if (position == 2) {
                holder.ivTag.setImageResource(R.drawable.img_bg_image_top3);
            }

            // Stores the item under the R.id.TAG key, apart from the holder in the plain tag.
            convertView.setTag(R.id.TAG, img);
            // A click opens the item's large image.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, LookBigImageViewActivity.class);
                    intent.putExtra("image_large", img.getImage_large());
                    mActivity.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView iv;
        ImageView ivTag;
        TextView tvScore;
    }
}
