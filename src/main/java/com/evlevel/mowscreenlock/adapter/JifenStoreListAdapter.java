package com.evlevel.mowscreenlock.adapter;

import android.content.Context;

import com.evlevel.mowscreenlock.model.JifenStoreListInfo;

import java.util.List;

/**
 * Store list of the withdraw and charge goods; the rows are those of JifenStoreCMCCListAdapter.
 */
public class JifenStoreListAdapter extends JifenStoreCMCCListAdapter {

    public JifenStoreListAdapter(Context mContext, List<JifenStoreListInfo> list) {
        super(mContext, list);
    }
}
