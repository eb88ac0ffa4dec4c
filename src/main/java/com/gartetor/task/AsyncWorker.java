/*
 * Runs doInBackground once on a new thread and hands its result back through a TaskHandler
 * message, which calls finish; finish sets FINISHED and then calls onCancelled or onPostExecute.
 * execute moves the task from PENDING to RUNNING and calls onPreExecute on the caller's thread
 * before the worker starts.
 */
package com.gartetor.task;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AsyncWorker<Params, Progress, Result> {
	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	/**
	 * Built in a field initializer, so it binds to the Looper of the thread that constructs the
	 * task; constructing a task on a thread without a Looper throws.
	 */
	private TaskHandler handler = new TaskHandler();
	private final AtomicBoolean cancelled = new AtomicBoolean();
	private TaskStatus status = TaskStatus.PENDING;
	Params[] params;
	
	public final void execute(Params... params) {
		// A second execute throws whether the first run is still going or already done, because
		// status is never reset.
		if (status != TaskStatus.PENDING) {
			switch (status) {
			case RUNNING:
				throw new IllegalStateException(
						"Cannot execute task: the task is already running.");
			case FINISHED:
				throw new IllegalStateException(
						"Cannot execute task: the task has already been executed "
								+ "(a task can be executed only once)");
			}
		}

		status = TaskStatus.RUNNING;

		onPreExecute();

		// params is stored before the thread starts, and Thread.start makes that write visible to
		// doInBackground on the worker thread.
		this.params = params;
		new Thread(new TaskRunnable(this)).start();
	}
	
	public final boolean isCancelled() {
		return cancelled.get();
	}

	/**
	 * Invoked instead of {@link #onPostExecute(Object)} when the task is
	 * cancelled.
	 * 
	 * @see #isCancelled()
	 */
	protected void onCancelled(Result result) {
	}

	void finish(Result result) {
		status = TaskStatus.FINISHED;
		if (isCancelled()) {
			onCancelled(result);
		} else {
			onPostExecute(result);
		}
	}
	
	final Result postResult(Result result) {
		handler.obtainMessage(TaskHandler.MESSAGE_POST_RESULT,
				new TaskMessage<Result>(this, result)).sendToTarget();
		return result;
	}
	
	
}
