/*
 * Turns raw touch events on a view into tap, double-tap, long-press and four-direction swipe
 * hooks. Each event goes to a GestureDetector, and the inner handler sorts the detector's
 * callbacks into those hooks. All the hooks are empty. Only onSwipeLeft and onSwipeRight are
 * public, so a subclass can override those two, while the others stay private.
 */
package com.lorlemex.keyboard.interfaces;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeGestureListener implements View.OnTouchListener {

    private GestureDetector gestureDetector;

    public SwipeGestureListener(Context context) {
        gestureDetector = new GestureDetector(context, new SimpleGestureHandler());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns the detector's consumed flag for each event in the stream.
        return gestureDetector.onTouchEvent(event);
    }

    private void onDoubleClick() {
    }

    private void onClick() {
    }

    private void onLongClick() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    private void onSwipeUp() {
    }

    private void onSwipeDown() {
    }

    private final class SimpleGestureHandler extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            onDoubleClick();
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on the down event claims the gesture, so the later move and up events
            // still reach the detector, and fling detection depends on them.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The larger displacement picks the axis, and a swipe then needs more than 100 px
                // of travel and more than 100 px/s of speed on that axis. For example, dx = 150
                // and dy = -40 at vx = 300 is horizontal, and a positive dx makes it a right
                // swipe.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > 100.0F && Math.abs(velocityX) > 100.0F) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                } else if (Math.abs(diffY) > 100.0F && Math.abs(velocityY) > 100.0F) {
                    if (diffY > 0) {
                        onSwipeDown();
                    } else {
                        onSwipeUp();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always reports the fling as not consumed, even when a swipe hook ran.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            onLongClick();
            super.onLongPress(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            onClick();
            return super.onSingleTapUp(e);
        }
    }
}
