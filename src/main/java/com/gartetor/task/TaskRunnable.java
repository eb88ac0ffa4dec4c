/*
 * The worker-thread body, which runs doInBackground on the stored params and posts the result.
 */
package com.gartetor.task;

class TaskRunnable implements Runnable {
	final AsyncWorker task;

	TaskRunnable(AsyncWorker task) {
		this.task = task;
	}

	@SuppressWarnings("unchecked")
	public void run() {
		task.postResult(task.doInBackground(task.params));
	}

}
