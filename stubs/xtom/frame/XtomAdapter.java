// Stand-in for the xtom.frame list adapter base (outside framework, not available).
package xtom.frame;

import android.content.Context;
import android.widget.BaseAdapter;

import xtom.frame.util.XtomLogger;

public abstract class XtomAdapter extends BaseAdapter {
    protected Context mContext;

    public XtomAdapter() {
    }

    public XtomAdapter(Context context) {
        mContext = context;
    }

    protected boolean isNull(String s) {
        return s == null || s.length() == 0;
    }

    protected void log_i(String msg) {
        XtomLogger.i(getClass().getSimpleName(), msg);
    }
}
