// Stand-in for Google Analytics: the logger, which keeps its level only.
package com.google.android.gms.analytics;

public class Logger {
	/**
	 * Only VERBOSE here; the real LogLevel also has INFO, WARNING and ERROR.
	 */
	public enum LogLevel { VERBOSE }

	public LogLevel level;

	public void setLogLevel(LogLevel level) {
		this.level = level;
	}
}
