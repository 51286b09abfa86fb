/*
 * Callbacks for a list item's view holder: one when it is selected, one when a drag or swipe on it
 * finishes.
 */
package com.obnorel.view.helper;

public interface OnDragVHListener {
    /**
     * Item被选中时触发
     */
    void onItemSelected();

    /**
     * 完成拖拽或者滑动时触发
     */
    void onItemFinish();
}
