/*
 * Runs on the thread that created it and turns status codes posted by CaptureISBNLoading into UI
 * work. Codes 0, 1 and 2 show a toast and close the loading screen. Code 3 shows a toast and
 * leaves the screen open. Code 4 starts downloading the Book held in msg.obj.
 */
package com.obneren.ui;

import android.os.Handler;
import android.os.Message;

import com.elnoren.other.document.Book;
import com.gartetor.util.ToastHelper;

class CaptureHandler extends Handler {
	final CaptureISBNLoading loading;

	CaptureHandler(CaptureISBNLoading loading) {
		this.loading = loading;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			ToastHelper.showToast(loading, "没有找到该书，我们一直在努力完善。");
			loading.finish();
			break;
		case 1:
			ToastHelper.showNoNetworkToast(loading);
			loading.finish();
			break;
		case 2:
			ToastHelper.showToast(loading, (String) msg.obj);
			loading.finish();
			break;
		case 3:
			ToastHelper.showToast(loading, msg.obj.toString());
			break;
		case 4:
			Book book = (Book) msg.obj;
			loading.startDownload(book);
			break;
		default:
			break;
		}
	}
}
