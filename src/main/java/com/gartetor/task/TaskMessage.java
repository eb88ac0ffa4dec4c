/*
 * Pairs a task with the varargs data sent through TaskHandler.
 */
package com.gartetor.task;

class TaskMessage<Data> {
	final AsyncWorker task;
	final Data[] data;

	TaskMessage(AsyncWorker task, Data... data) {
		this.task = task;
		this.data = data;
	}
}
