/*
 * Tracks one gesture from the MotionEvents passed to init: the down point and the latest other
 * point, with -1 marking a value as unset. Displacement and direction are measured from the down
 * point.
 */
package com.nortevio.quickui.event;

import android.view.MotionEvent;

public class TouchEvent {
    private float downY;
    private float preY;
    private float downX;
    private float preX;

    public static final int UNKNOW = 0;
    public static final int DIRECTION_UP = 1;
    public static final int DIRECTION_DOWN = 2;
    public static final int DIRECTION_LEFT = 3;
    public static final int DIRECTION_RIGHT = 4;

    public TouchEvent() {
	reset();
    }

    public void reset() {
	// -1 also means "not recorded", so the getters report 0 until a down event is seen.
	downX = downY = preY = preX = -1;
    }

    public void init(MotionEvent event) {
	if (MotionEvent.ACTION_DOWN == event.getAction()) {
	    downX = event.getX();
	    downY = event.getY();
	} else {
	    preX = event.getX();
	    preY = event.getY();
	}
    }

    public float getDX(MotionEvent event) {
	return -1 == downX ? 0 : event.getX() - downX;
    }

    public float getDY(MotionEvent event) {
	return -1 == downY ? 0 : event.getY() - downY;
    }

    public float getPreX() {
	return -1 == preX ? 0 : preX;
    }

    public float getPreY() {
	return -1 == preY ? 0 : preY;
    }

    public int getDirection(MotionEvent event) {
	int direction = UNKNOW;
	if (-1 == downX || -1 == downY)
	    return direction;
	direction = UNKNOW;
	// Only move events get a direction; every other action returns UNKNOW.
	if (MotionEvent.ACTION_MOVE == event.getAction()) {
	    float dx = getDX(event);
	    float dy = getDY(event);
	    // Example: dx -30 and dy 10 give LEFT; dx 5 and dy -12 give UP; equal magnitudes give
	    // UNKNOW.
	    if (Math.abs(dx) > Math.abs(dy)) {// x轴滑动
		if (dx < 0)
		    direction = DIRECTION_LEFT;
		else if (dx > 0)
		    direction = DIRECTION_RIGHT;
	    } else if (Math.abs(dx) < Math.abs(dy)) {
		if (dy < 0)
		    direction = DIRECTION_UP;// 上拉
		else if (dy > 0)
		    direction = DIRECTION_DOWN;// 下拉
	    }
	}
	return direction;
    }
}
