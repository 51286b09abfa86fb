/*
 * Callback that reports an item moving from one list position to another.
 */
package com.obnorel.view.helper;

public interface OnItemMoveListener {
    /**
     * 切换
     */
    void onItemMove(int fromPosition, int toPosition);
}
