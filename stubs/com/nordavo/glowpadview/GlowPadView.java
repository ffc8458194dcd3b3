// Stand-in for the GlowPadView widget library: a handle in the centre that is dragged onto one of the targets on a circle.
package com.nordavo.glowpadview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class GlowPadView extends View {
    private final int[] targetIds;
    private final Drawable[] targets;
    private final Drawable handle;
    private final float defaultSize;
    private OnTriggerListener listener;
    private boolean showTargetsOnIdle;
    private boolean grabbed;
    private int activeTarget = -1;
    private float handleX;
    private float handleY;

    public GlowPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultSize = 48 * getResources().getDisplayMetrics().density;
        // Only handleDrawable and targetDrawables are read; other attributes of the real widget,
        // such as its outer ring, are ignored.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GlowPadView);
        handle = a.getDrawable(R.styleable.GlowPadView_handleDrawable);
        int arrayId = a.getResourceId(R.styleable.GlowPadView_targetDrawables, 0);
        a.recycle();
        if (arrayId != 0) {
            TypedArray array = getResources().obtainTypedArray(arrayId);
            targetIds = new int[array.length()];
            targets = new Drawable[targetIds.length];
            for (int i = 0; i < targetIds.length; i++) {
                targetIds[i] = array.getResourceId(i, 0);
                targets[i] = targetIds[i] == 0 ? null : array.getDrawable(i);
            }
            array.recycle();
        } else {
            targetIds = new int[0];
            targets = new Drawable[0];
        }
    }

    public void setOnTriggerListener(OnTriggerListener listener) {
        this.listener = listener;
    }

    public void setShowTargetsOnIdle(boolean show) {
        showTargetsOnIdle = show;
        invalidate();
    }

    public int getResourceIdForTarget(int index) {
        return index >= 0 && index < targetIds.length ? targetIds[index] : 0;
    }

    private float sizeOf(Drawable d) {
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return defaultSize;
        }
        return Math.max(d.getIntrinsicWidth(), d.getIntrinsicHeight());
    }

    private float targetSize() {
        float size = 0;
        for (Drawable d : targets) {
            size = Math.max(size, d == null ? 0 : sizeOf(d));
        }
        return size == 0 ? defaultSize : size;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f - targetSize() / 2f;
    }

    /** Target 0 is at 3 o'clock and the others follow counter-clockwise: 1 top, 2 left, 3 bottom. */
    private double angle(int index) {
        return 2 * Math.PI * index / Math.max(4, targets.length);
    }

    private float targetX(int index) {
        return getWidth() / 2f + radius() * (float) Math.cos(angle(index));
    }

    private float targetY(int index) {
        return getHeight() / 2f - radius() * (float) Math.sin(angle(index));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (targetSize() * 2 + sizeOf(handle) * 2);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only targets and handle are drawn, with no outer ring, glow or animation as the real
        // widget shows.
        if (showTargetsOnIdle || grabbed) {
            for (int i = 0; i < targets.length; i++) {
                if (targets[i] != null) {
                    targets[i].setState(i == activeTarget ? new int[]{android.R.attr.state_active} : new int[0]);
                    draw(canvas, targets[i], targetX(i), targetY(i));
                }
            }
        }
        if (handle != null) {
            handle.setState(grabbed ? new int[]{android.R.attr.state_pressed} : new int[0]);
            draw(canvas, handle, grabbed ? handleX : getWidth() / 2f, grabbed ? handleY : getHeight() / 2f);
        }
    }

    private void draw(Canvas canvas, Drawable d, float cx, float cy) {
        int half = (int) (sizeOf(d) / 2);
        d.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
        d.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (Math.hypot(x - getWidth() / 2f, y - getHeight() / 2f) > sizeOf(handle)) {
                    return false;
                }
                grabbed = true;
                activeTarget = -1;
                moveHandle(x, y);
                if (listener != null) {
                    listener.onGrabbed(this, OnTriggerListener.CENTER_HANDLE);
                    listener.onGrabbedStateChange(this, OnTriggerListener.CENTER_HANDLE);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (grabbed) {
                    moveHandle(x, y);
                }
                return grabbed;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!grabbed) {
                    return false;
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    moveHandle(x, y);
                } else {
                    activeTarget = -1;
                }
                int target = activeTarget;
                grabbed = false;
                activeTarget = -1;
                invalidate();
                if (listener != null) {
                    if (target != -1) {
                        listener.onTrigger(this, target);
                    }
                    listener.onReleased(this, OnTriggerListener.CENTER_HANDLE);
                    listener.onGrabbedStateChange(this, OnTriggerListener.NO_HANDLE);
                    // Called at once, as nothing animates here; the real widget calls it when its
                    // release animation ends.
                    listener.onFinishFinalAnimation();
                }
                return true;
            default:
                return grabbed;
        }
    }

    /** The handle follows the finger; a target becomes active while the finger is on it. */
    private void moveHandle(float x, float y) {
        handleX = x;
        handleY = y;
        activeTarget = -1;
        for (int i = 0; i < targets.length; i++) {
            if (targets[i] != null && Math.hypot(x - targetX(i), y - targetY(i)) <= targetSize() / 2f + sizeOf(handle) / 4f) {
                activeTarget = i;
            }
        }
        invalidate();
    }

    public interface OnTriggerListener {
        int NO_HANDLE = 0;
        int CENTER_HANDLE = 1;

        void onGrabbed(View v, int handle);

        void onReleased(View v, int handle);

        void onTrigger(View v, int target);

        void onGrabbedStateChange(View v, int handle);

        void onFinishFinalAnimation();
    }
}
