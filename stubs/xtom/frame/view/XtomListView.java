// Stand-in for the xtom.frame list view: per-row image loading and a size-change hook (outside framework, not available).
package xtom.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;

public class XtomListView extends ListView {
    private XtomSizeChangedListener sizeChangedListener;
    private XtomImageWorker imageWorker;

    public XtomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the image of slot index in row position; a result that comes after the row was recycled is dropped. */
    public void addTask(int position, int index, XtomImageTask task) {
        if (imageWorker == null) {
            imageWorker = new XtomImageWorker(getContext());
        }
        imageWorker.loadImage(task, this, position);
    }

    public void setXtomSizeChangedListener(XtomSizeChangedListener listener) {
        sizeChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(this, w, h, oldw, oldh);
        }
    }

    public interface XtomSizeChangedListener {
        void onSizeChanged(XtomListView view, int w, int h, int oldw, int oldh);
    }
}
