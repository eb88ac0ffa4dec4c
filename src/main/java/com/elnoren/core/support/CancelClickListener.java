/*
 * Dialog button handler that only cancels its dialog; DialogHelper attaches it to the single
 * positive button.
 */
package com.elnoren.core.support;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
{
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
