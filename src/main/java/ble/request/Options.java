package ble.request;

/**
 * The kind of operation a request stands for.
 */
public enum Options
{
	CONNECT,
	CONNECTION_PRIORITY,
	WAIT
}
