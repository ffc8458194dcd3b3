/*
 * Lists store items, each showing a name, a score suffixed with 金币, an original price suffixed
 * with 元 and drawn struck through, and an image. A null or empty list is reported as one row,
 * which getView fills with the base class's empty view. Rows are inflated once and their views are
 * cached in a ViewHolder stored as the row's plain tag. Every bind refills the texts from the item
 * at that position. The image is loaded through the hosting activity's loadImage, and only when
 * the context is an AHSActivity or an AHSFragmentActivity.
 */
package com.evlevel.mowscreenlock.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSFragmentActivity;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.model.JifenStoreListInfo;

import java.util.List;

public class JifenStoreCMCCListAdapter extends HemaAdapter {

    /**
     * This context both inflates rows and is checked for its activity type when loading images.
     */
    private Context context;
    private List<JifenStoreListInfo> list;

    public JifenStoreCMCCListAdapter(Context mContext, List<JifenStoreListInfo> list) {
        super(mContext);
        this.context = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Because of the empty case, this returns 1 when there are no items; for example, five
        // items give 5.
        return isEmpty() ? 1 : list.size();
    }

    @Override
    public boolean isEmpty() {
        return list == null || list.isEmpty();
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
            return getEmptyView(parent);
        } else {
            ViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.listitem_jifenstorecmcc, null);
                vh = new ViewHolder();
                findView(convertView, vh);
                convertView.setTag(vh);
            }else {
            	vh = (ViewHolder) convertView.getTag();
            }
            // Data is rebound on every call, whether the row is new or recycled.
            setData(vh, position);
        }
        return convertView;
    }

    private void findView(View convertView, ViewHolder vh) {
        vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        vh.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
        vh.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
        vh.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
    }

    private void setData(ViewHolder vh, int position) {
        vh.tv_name.setText(list.get(position).getName());
        // String concatenation turns a score of 100 into "100金币".
        vh.tv_score.setText(list.get(position).getScore() + "金币");
        vh.tv_price.setText(list.get(position).getPrice() + "元");
        Paint paint=vh.tv_price.getPaint(); 
        paint.setAntiAlias(true);
        // The flag is OR'd into the TextView's own paint, so repeating this on a recycled row
        // changes nothing further.
        paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线并加清晰
        
        // For any other context type the image view is left as it was.
        if(context instanceof AHSActivity){
        	((AHSActivity)context).loadImage(vh.iv_image, list.get(position).getImgurl());
        }else if(context instanceof AHSFragmentActivity){
        	((AHSFragmentActivity)context).loadImage(vh.iv_image, list.get(position).getImgurl());
        }
    }


    private static class ViewHolder {
        TextView tv_name;// 商品名
        TextView tv_score;// 商品积分
        TextView tv_price;// 商品原价
        ImageView iv_image;// 商品图片
    }


}
