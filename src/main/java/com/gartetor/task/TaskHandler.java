/*
 * Runs task callbacks on this handler's looper: a result message calls finish with the first data
 * element, and a progress message passes the whole array to onProgressUpdate.
 */
package com.gartetor.task;

import android.os.Handler;
import android.os.Message;

class TaskHandler extends Handler {
	static final int MESSAGE_POST_RESULT = 0x1;
	static final int MESSAGE_POST_PROGRESS = 0x2;

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		TaskMessage message = (TaskMessage) msg.obj;
		switch (msg.what) {
		case MESSAGE_POST_RESULT:
			message.task.finish(message.data[0]);
			break;
		case MESSAGE_POST_PROGRESS:
			message.task.onProgressUpdate(message.data);
			break;
		}
	}
}
