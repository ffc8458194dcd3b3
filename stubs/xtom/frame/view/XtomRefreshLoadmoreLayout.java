// Stand-in for the xtom.frame pull-to-refresh / pull-to-load-more container (outside framework, not available).
package xtom.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A FrameLayout that tracks vertical drags: both touch handlers record the down position, and
 * detect claims the gesture once the finger moves past the touch slop toward an edge that the
 * first AbsListView found (or else the first child) cannot scroll past, downward for refresh and
 * upward for load-more. During the drag the first child moves by half the distance, and a status
 * TextView is shown at the top or bottom. Releasing beyond 60 dp sets refreshing or loading and
 * calls the listener if one is set. The matching success or failure method clears that flag and
 * hides the status after 800 ms; no drag starts while either flag is set.
 */
public class XtomRefreshLoadmoreLayout extends FrameLayout {
    private OnStartListener onStartListener;
    private boolean refreshable = true;
    private boolean loadmoreable = true;
    private boolean refreshing;
    private boolean loading;
    private final int threshold;
    private final int touchSlop;
    private final TextView status;
    private float downY;
    private int dragging;
    private final Runnable hideStatus;

    public XtomRefreshLoadmoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        status = new TextView(context);
        status.setGravity(Gravity.CENTER);
        status.setPadding(0, threshold / 4, 0, threshold / 4);
        status.setBackgroundColor(0xCCEEEEEE);
        status.setTextColor(0xFF333333);
        status.setVisibility(GONE);
        hideStatus = () -> status.setVisibility(GONE);
    }

    public void setOnStartListener(OnStartListener listener) {
        onStartListener = listener;
    }

    public OnStartListener getOnStartListener() {
        return onStartListener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    public void setLoadmoreable(boolean loadmoreable) {
        this.loadmoreable = loadmoreable;
    }

    public void refreshSuccess() {
        if (refreshing) {
            refreshing = false;
            showEnd("刷新成功", true);
        }
    }

    public void refreshFailed() {
        if (refreshing) {
            refreshing = false;
            showEnd("刷新失败", true);
        }
    }

    public void loadmoreSuccess() {
        if (loading) {
            loading = false;
            showEnd("加载成功", false);
        }
    }

    public void loadmoreFailed() {
        if (loading) {
            loading = false;
            showEnd("加载失败", false);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            detect(ev.getY() - downY);
        }
        return dragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                detect(dy);
                if (dragging != 0) {
                    if (content() != null) {
                        content().setTranslationY(dy / 2);
                    }
                    boolean past = Math.abs(dy) >= threshold;
                    showStatus(dragging > 0 ? (past ? "松开刷新" : "下拉刷新") : (past ? "松开加载" : "上拉加载"),
                            dragging > 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) >= threshold;
                if (content() != null) {
                    content().setTranslationY(0);
                }
                if (dragging > 0 && release) {
                    refreshing = true;
                    showStatus("正在刷新...", true);
                    if (onStartListener != null) {
                        onStartListener.onStartRefresh(this);
                    }
                } else if (dragging < 0 && release) {
                    loading = true;
                    showStatus("正在加载...", false);
                    if (onStartListener != null) {
                        onStartListener.onStartLoadmore(this);
                    }
                } else if (dragging != 0) {
                    status.setVisibility(GONE);
                }
                dragging = 0;
                break;
        }
        return true;
    }

    private void detect(float dy) {
        if (dragging != 0 || refreshing || loading) {
            return;
        }
        View target = scrollTarget(this);
        if (dy > touchSlop && refreshable && !canScroll(target, -1)) {
            dragging = 1;
        } else if (dy < -touchSlop && loadmoreable && !canScroll(target, 1)) {
            dragging = -1;
        }
    }

    private View scrollTarget(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof AbsListView) {
                return child;
            }
            if (child instanceof ViewGroup && child != status) {
                View found = scrollTarget((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return group == this ? content() : null;
    }

    private View content() {
        View first = getChildAt(0);
        return first == status ? null : first;
    }

    private static boolean canScroll(View target, int direction) {
        if (target instanceof AbsListView) {
            return ((AbsListView) target).canScrollList(direction);
        }
        return target != null && target.canScrollVertically(direction);
    }

    private void showStatus(String text, boolean top) {
        removeCallbacks(hideStatus);
        if (status.getParent() == null) {
            addView(status);
        }
        status.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                top ? Gravity.TOP : Gravity.BOTTOM));
        status.setText(text);
        status.setVisibility(VISIBLE);
    }

    private void showEnd(String text, boolean top) {
        showStatus(text, top);
        postDelayed(hideStatus, 800);
    }

    public interface OnStartListener {
        void onStartRefresh(XtomRefreshLoadmoreLayout v);

        void onStartLoadmore(XtomRefreshLoadmoreLayout v);
    }
}
