/*
 * Turns two booleans, pull down and pull up, into a pull-to-refresh Mode and applies it to a list
 * or a scroll view; both setters share one mapping, so the two view types always agree.
 */
package com.smart.library.util;

import com.smart.library.prt.PullToRefreshBase;
import com.smart.library.prt.PullToRefreshListView;
import com.smart.library.prt.PullToRefreshScrollView;

/**
 * Turns pull down to refresh and pull up for more on or off.
 */
public class PrtUtils {

    public static void setPullToRefreshListView(PullToRefreshListView view, boolean pullDown, boolean pullUp) {
        view.setMode(mode(pullDown, pullUp));
    }

    public static void setPullToRefreshScrollView(PullToRefreshScrollView view, boolean pullDown, boolean pullUp) {
        view.setMode(mode(pullDown, pullUp));
    }

    /**
     * Both true gives BOTH, only down gives PULL_FROM_START, only up gives PULL_FROM_END, and
     * neither gives DISABLED.
     */
    private static PullToRefreshBase.Mode mode(boolean pullDown, boolean pullUp) {
        if (pullDown && pullUp) {
            return PullToRefreshBase.Mode.BOTH;
        }
        if (pullDown) {
            return PullToRefreshBase.Mode.PULL_FROM_START;
        }
        return pullUp ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.DISABLED;
    }
}
