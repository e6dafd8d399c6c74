package com.evronia.log;

import org.apache.log.Priority;

/**
 * Levels of the audit lines written by AbsWebLog.audit. Each level maps to the LogKit priority
 * the line is logged with.
 */
public enum LogLevel
{
	/**
	 * The only level. A new level must pass the LogKit priority its audit lines are logged with.
	 */
	INFO(Priority.INFO);

	private final Priority priority;

	private LogLevel(Priority priority)
	{
		this.priority = priority;
	}

	/**
	 * The LogKit priority used for lines of this level.
	 */
	public Priority getPriority()
	{
		return priority;
	}
}
