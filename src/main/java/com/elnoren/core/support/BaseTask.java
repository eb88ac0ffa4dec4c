/*
 * Gives prioritized tasks the defaults of non-blocking and priority 5, leaving run to subclasses.
 */
package com.elnoren.core.support;

public abstract class BaseTask implements PrioritizedTask
{
	public boolean isBlocking()
	{
		return false;
	}

	public int getPriority()
	{
		return 5;
	}
}
