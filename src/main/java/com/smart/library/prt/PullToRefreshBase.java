/*
 * A vertical LinearLayout holding a header label, the subclass's scrolling view filling the
 * remaining height, and a footer label. Touch handling waits for a vertical drag past the touch
 * slop at an edge the mode allows, takes over the gesture and shows a hint. A release past the
 * threshold marks it refreshing and calls the listener. Until onRefreshComplete is called the
 * loading label stays and no new pull starts.
 */
package com.smart.library.prt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout around a scrolling view: dragging down at its top refreshes, dragging up at
 * its end loads more. The listener hears of it when the finger is lifted far enough.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode { DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    /**
     * The pull distance that triggers a refresh: 50 dp, 150 px at density 3.
     */
    private final float threshold;
    private Mode mode = Mode.BOTH;
    private OnRefreshListener2<T> listener;
    /**
     * True from the triggering release until onRefreshComplete; while it is true startPull starts
     * nothing.
     */
    private boolean refreshing;
    /**
     * Y of the latest ACTION_DOWN seen by either touch method; every pull distance is measured
     * from it.
     */
    private float downY;
    /** 0 not pulling, 1 pulling down at the start, -1 pulling up at the end. */
    private int pulling;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 50 * getResources().getDisplayMetrics().density;
        header = label(context);
        footer = label(context);
        // Called from the base constructor before the subclass's own field initializers run, so
        // overrides must not rely on those fields.
        refreshableView = createRefreshableView(context, attrs);
        // Runs after createRefreshableView, so getRefreshableView already works inside
        // placeHeader.
        if (!placeHeader(header)) {
            addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // Height 0 with weight 1 gives the view all the space the labels leave.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private TextView label(Context context) {
        TextView tv = new TextView(context);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        tv.setPadding(0, pad, 0, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(0xff999999);
        tv.setVisibility(GONE);
        return tv;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Lets a subclass put the header label inside its view; false keeps it above the view. */
    protected boolean placeHeader(TextView header) {
        return false;
    }

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void onRefreshComplete() {
        refreshing = false;
        // Also used after a release short of the threshold, to hide the hint.
        pulling = 0;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    /** Starts a pull when the drag goes the way the mode allows and the view is at that edge. */
    private boolean startPull(float y) {
        // While refreshing no pull starts; once one has started it stays on for the rest of the
        // gesture, whichever way the finger later moves.
        if (refreshing || pulling != 0) {
            return pulling != 0;
        }
        // With a touch slop of 24 px and mode BOTH, a finger 30 px below downY with the view at
        // its top starts a pull down, 30 px above with the view at its end starts a pull up, and
        // 10 px either way starts nothing.
        float dy = y - downY;
        if (dy > touchSlop && (mode == Mode.PULL_FROM_START || mode == Mode.BOTH) && isReadyForPullStart()) {
            pulling = 1;
        } else if (dy < -touchSlop && (mode == Mode.PULL_FROM_END || mode == Mode.BOTH) && isReadyForPullEnd()) {
            pulling = -1;
        }
        return pulling != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down is never intercepted, so the child still gets it; downY is recorded here
        // because a child that takes the down keeps it from onTouchEvent.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = 0;
            return false;
        }
        // Intercepting a move takes the rest of the gesture from the child, which gets
        // ACTION_CANCEL, and later events go to onTouchEvent.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startPull(ev.getY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                // Returning true on down keeps the next events coming here when no child took the
                // touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startPull(ev.getY())) {
                    // Once the finger is threshold away from downY, the hint switches from the
                    // pull text to the release text.
                    boolean far = Math.abs(ev.getY() - downY) >= threshold;
                    TextView tv = pulling > 0 ? header : footer;
                    tv.setText(pulling > 0 ? (far ? "松开刷新" : "下拉刷新") : (far ? "松开加载更多" : "上拉加载更多"));
                    tv.setVisibility(VISIBLE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only ACTION_UP past the threshold triggers; a shorter lift or any cancel just
                // hides the hint through onRefreshComplete.
                if (pulling != 0 && !refreshing) {
                    boolean far = Math.abs(ev.getY() - downY) >= threshold;
                    if (far && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        refresh(pulling > 0);
                    } else {
                        onRefreshComplete();
                    }
                }
                // pulling is cleared after every lift or cancel; on the trigger path refreshing
                // stays true until onRefreshComplete.
                pulling = 0;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void refresh(boolean fromStart) {
        refreshing = true;
        TextView tv = fromStart ? header : footer;
        tv.setText("加载中...");
        tv.setVisibility(VISIBLE);
        // With no listener, refreshing stays true and the loading label stays until
        // onRefreshComplete is called.
        if (listener != null) {
            if (fromStart) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }
}
