package com.welvatro.hm_FrameWork;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import xtom.frame.XtomAdapter;

/**
 * 命名：HemaAdapter
 * <p>
 * 功能：提供列表为空时显示的提示行
 */
public abstract class HemaAdapter extends XtomAdapter {
    private String emptyString = "暂无数据";

    public HemaAdapter(Context context) {
        super(context);
    }

    public HemaAdapter(HemaFragment fragment) {
        super(fragment.getActivity());
    }

    public void setEmptyString(String emptyString) {
        this.emptyString = emptyString;
    }

    /**
     * The empty row has a view type of its own, so the list never hands it back as a data row.
     */
    @Override
    public int getItemViewType(int position) {
        return isEmpty() ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * A new row each call. It fills the parent once the parent has been laid out.
     */
    public View getEmptyView(ViewGroup parent) {
        TextView view = new TextView(mContext);
        view.setText(emptyString);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (20 * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (parent != null && parent.getHeight() > 0) {
            width = parent.getWidth();
            height = parent.getHeight();
        }
        view.setLayoutParams(new AbsListView.LayoutParams(width, height));
        return view;
    }
}
