/*
 * Gesture listener installed by MainActivity; it passes the context on to GestureListener and
 * keeps the activity it serves.
 */
package com.obneren.ui;

import android.content.Context;

import com.gartetor.util.GestureListener;

class MainGestureListener extends GestureListener {
	final MainActivity activity;

	MainGestureListener(MainActivity activity, Context ctx) {
		super(ctx);
		this.activity = activity;
	}

	public void onSwipe() {
	}
	
}
