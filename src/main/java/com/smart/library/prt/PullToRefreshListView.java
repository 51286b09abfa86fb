/*
 * Puts a ListView inside PullToRefreshBase: the header label is wrapped in a frame and added as
 * the list's first header row, which cannot be selected and scrolls with the list. Edge checks
 * tell the base when the list is at its very top or bottom, and setAdapter and
 * setOnItemClickListener are passed on to the ListView.
 */
package com.smart.library.prt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull to refresh. Its header label is the list's first header row, so list
 * positions start at 1 for the first adapter item.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    @Override
    protected boolean placeHeader(TextView header) {
        FrameLayout frame = new FrameLayout(getContext());
        frame.addView(header, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // false makes the header row unselectable; returning true stops the base from adding the
        // label itself.
        getRefreshableView().addHeaderView(frame, null, false);
        return true;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = getRefreshableView();
        // A list with no children counts as at the top; otherwise the first child must be at
        // position 0, the header row, with its top not above the top padding.
        return lv.getChildCount() == 0
                || (lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = getRefreshableView();
        int count = lv.getChildCount();
        // With no children the list counts as at the end; otherwise the last position must be
        // visible with its bottom inside the padding, so with height 1000 and no padding a bottom
        // of 1000 qualifies and 1010 does not.
        return count == 0 || (lv.getLastVisiblePosition() >= lv.getCount() - 1
                && lv.getChildAt(count - 1).getBottom() <= lv.getHeight() - lv.getPaddingBottom());
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
