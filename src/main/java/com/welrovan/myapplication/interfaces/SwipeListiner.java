package com.welrovan.myapplication.interfaces;

/**
 * Told of vertical swipes by SwipGestureDetector.
 */
public interface SwipeListiner {
    void onSwipeUp();

    void onSwipDown();
}
