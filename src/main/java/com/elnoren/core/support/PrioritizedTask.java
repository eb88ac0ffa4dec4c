/*
 * A Runnable that also states whether it blocks and what priority it carries.
 */
package com.elnoren.core.support;

public interface PrioritizedTask extends Runnable
{
	boolean isBlocking();

	int getPriority();
}
