/*
 * A callback with one method that receives a result as an untyped Object.
 */
package com.gartetor.task;

public interface ResultListener {

	public void deliver(Object result);
}
