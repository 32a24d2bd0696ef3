package com.valbelia.bluetooth.callback;

/**
 * Receives every line the SDK logs, with its android.util.Log priority.
 */
public interface ILogger
{
	void log(int priority, String tag, String message);
}
