/*
 * Forwards each scroll-position change of a ScrollView to one optional listener.
 */
package com.smart.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every scroll change to its listener.
 */
public class MeScrollView extends ScrollView {

    public interface OnScrollChanged {
        void onScroll(int x, int y, int oldx, int oldy);
    }

    private OnScrollChanged onScrollChanged;

    public MeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChanged(OnScrollChanged onScrollChanged) {
        this.onScrollChanged = onScrollChanged;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener runs after the base class handles the change and gets the new horizontal
        // and vertical offsets, then the old ones; with no listener set, nothing is reported.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChanged != null) {
            onScrollChanged.onScroll(l, t, oldl, oldt);
        }
    }
}
