package com.obnorel.pickImage.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    /**
     * 处理对象
     * @param ev MotionEvent
     * @return Whether or not the event was handled.
     */
    boolean onTouchEvent(MotionEvent ev);

    /**
     * 缩放结果
     * @return true if the user is currently performing a scale gesture; false otherwise.
     */
    boolean isScaling();

    /**
     * 设置手势监听
     * @param listener OnGestureListener
     */
    void setOnGestureListener(OnGestureListener listener);
}
