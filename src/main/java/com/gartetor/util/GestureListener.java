/*
 * Sorts a fling into swipe right, swipe left, swipe down or a downward fling, tested in that
 * order, then calls the matching hook and returns its consumes flag so a subclass decides whether
 * the event is handled. Single taps return consumesSingleTap; the other callbacks do nothing and
 * return false.
 */
package com.gartetor.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureListener implements GestureDetector.OnGestureListener {

	private Context context;

	public GestureListener(Context context) {
		this.context = context;
	}
	
	@Deprecated
	public void onSwipeRight() {}
	@Deprecated
	public void onSwipeDown() {}
	@Deprecated
	public void onSwipeLeft() {}
	
	@Deprecated
	public void onFlingDown() {}
	
	public boolean consumesSwipeRight() {
		return false;		
	}
	public boolean consumesSwipeDown() {
		return false;		
	}
	public boolean consumesSwipeLeft() {
		return false;		
	}
	public boolean consumesFlingDown() {
		return false;		
	}
	
	public boolean consumesSingleTap() {
		return false;
	}

	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	public boolean onFling(MotionEvent event01, MotionEvent event02, float velocityX, float velocityY) {
		boolean result = false;
		if(event01 == null || event02 == null) {
			return false;
		}
    	// A horizontal swipe needs more horizontal than vertical travel, and swipeDown needs the
    	// reverse; flingDown only needs some downward travel.
    	boolean swipeRight = (event02.getX() - event01.getX()) > Math.abs(event02.getY() - event01.getY());
		boolean swipeLeft = (event01.getX() - event02.getX()) > Math.abs(event02.getY() - event01.getY());
		boolean swipeDown = (event02.getY() - event01.getY()) > Math.abs(event02.getX() - event01.getX());
		boolean flingDown = (event02.getY() - event01.getY()) > 0;
		// For example, moving from (0,0) to (80,30) with velocityX 200 is a right swipe, because
		// 80 > 30, 80 > 50 and 200 > 50.
		if ((event02.getX() - event01.getX()) > 50 && Math.abs(velocityX) > 50 && swipeRight) {
			onSwipeRight();
			result = consumesSwipeRight();
		} else if ((event01.getX() - event02.getX()) > 50 && Math.abs(velocityX) > 50 && swipeLeft) {
			onSwipeLeft();
			result = consumesSwipeLeft();
		} else if((event02.getY() - event01.getY()) > 100 && Math.abs(velocityY) > 50 && swipeDown){
			onSwipeDown();
			result = consumesSwipeDown();
		} else if(flingDown) {
			onFlingDown();
			result = consumesFlingDown();
		}
    	
    	return result;
	}

	public void onLongPress(MotionEvent arg0) {
	}

	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	public void onShowPress(MotionEvent arg0) {
	}

	public boolean onSingleTapUp(MotionEvent arg0) {
		return consumesSingleTap();
	}
}
