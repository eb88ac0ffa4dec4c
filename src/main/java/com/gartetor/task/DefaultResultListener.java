/*
 * Implements ResultListener with a deliver that ignores every result it receives.
 */
package com.gartetor.task;

public class DefaultResultListener implements ResultListener {

	@Override
	public void deliver(Object result) {
	}

}
