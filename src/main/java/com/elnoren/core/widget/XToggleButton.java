/*
 * Intercepts toggle(), which a click goes through, and lets the change happen only when no
 * listener is set or the listener agrees.
 */
package com.elnoren.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * A toggle button whose listener may refuse a change before it happens.
 */
public class XToggleButton extends ToggleButton {

	public interface OnBeforeCheckedChangeListener {
		/** Returns whether the button may change to willBeChecked. */
		boolean onBeforeCheckedChanged(XToggleButton button, boolean willBeChecked);
	}

	private OnBeforeCheckedChangeListener beforeListener;

	public XToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBeforeCheckedChangeListener(OnBeforeCheckedChangeListener listener) {
		beforeListener = listener;
	}

	@Override
	public void toggle() {
		// The listener is told the state after the change, !isChecked(). Calls to setChecked do
		// not pass through here, so code that sets the state directly is never refused.
		if (beforeListener == null || beforeListener.onBeforeCheckedChanged(this, !isChecked())) {
			super.toggle();
		}
	}
}
