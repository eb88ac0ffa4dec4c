/*
 * Shows simple alert dialogs built from either resource ids or text. Each one has a title, a
 * message and one positive button that cancels it, and its window is moved up before it appears.
 */
package com.elnoren.core.support;

import android.app.AlertDialog;
import android.content.Context;

public final class DialogHelper
{
	public static void showAlert(Context context, int titleResId, int messageResId)
	{
		showDialog(configureBuilder(new AlertDialog.Builder(context)).setTitle(titleResId).setMessage(messageResId).create());
	}

	public static void showAlert(Context context, CharSequence title, CharSequence message)
	{
		showDialog(configureBuilder(new AlertDialog.Builder(context)).setTitle(title).setMessage(message).create());
	}

	private static AlertDialog.Builder configureBuilder(AlertDialog.Builder builder)
	{
		// With cancelable false, back presses and outside taps do not close the dialog; only the
		// button does.
		builder.setCancelable(false).setPositiveButton(android.R.string.yes, new CancelClickListener());
		return builder;
	}

	private static void showDialog(AlertDialog dialog)
	{
		// The layout offset must be set before show so the window is placed with it; -100 moves it
		// up from its default position.
		dialog.getWindow().getAttributes().y = -100;
		dialog.show();
	}
}
