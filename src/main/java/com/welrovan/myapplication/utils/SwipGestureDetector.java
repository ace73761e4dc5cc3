/*
 * Reacts only to flings; other gestures keep the base class's behaviour.
 */
package com.welrovan.myapplication.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.welrovan.myapplication.interfaces.SwipeListiner;

/**
 * Turns a mostly vertical fling into onSwipDown (moving down) or onSwipeUp (moving up).
 */
public class SwipGestureDetector extends GestureDetector.SimpleOnGestureListener {
    private final SwipeListiner swipeListiner;

    public SwipGestureDetector(SwipeListiner swipeListiner) {
        this.swipeListiner = swipeListiner;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A tie counts as horizontal. For example, with velocityX 500 and velocityY -500 the fling
        // is ignored and reported as not consumed.
        if (Math.abs(velocityY) <= Math.abs(velocityX)) {
            return false;
        }
        // Screen y grows downward, so a positive velocityY is a finger moving down.
        if (velocityY > 0) {
            swipeListiner.onSwipDown();
        } else {
            swipeListiner.onSwipeUp();
        }
        return true;
    }
}
