/*
 * Looks up a view by id under a view or an activity and casts it to the caller's target type; as
 * the cast is unchecked, a wrong type fails with ClassCastException at the caller's assignment.
 */
package com.elnoren.core.support;

import android.app.Activity;
import android.view.View;

public class ViewFinder
{
	private static final String TAG = ViewFinder.class.getSimpleName();

	public static <T extends View> T findView(View root, int id)
	{
		return (T) root.findViewById(id);
	}

	public static <T extends View> T findView(Activity root, int id)
	{
		return (T) root.findViewById(id);
	}
}
