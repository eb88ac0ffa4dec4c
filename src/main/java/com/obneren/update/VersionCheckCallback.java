package com.obneren.update;

import com.gartetor.task.DefaultResultListener;
import com.gartetor.util.ToastHelper;

/**
 * Turns the version-check result into UI: toasts only for a manual check, the update dialog
 * whenever a newer version exists, and always the finished callback last.
 */
class VersionCheckCallback extends DefaultResultListener {
	final UpdateManager owner;

	VersionCheckCallback(UpdateManager owner) {
		this.owner = owner;
	}

	@Override
	public void deliver(Object result) {
		//result: -1:connection failed; 0:no update; 1:update
		int r = Integer.parseInt(result.toString());
		if (r == -1 && owner.manualCheck) {
			ToastHelper.showToast(owner.context, "连接服务器失败");
		} else if (r == 0 && owner.manualCheck) {
			ToastHelper.showToast(owner.context, "已是最新版本");
		} else if (r == 1) {
			owner.showUpdateDialog();
		}
		if (owner.updateListener != null) {
			owner.updateListener.onFinished();
		}
	}
}
