package com.valbelia.bluetooth;

import java.io.IOException;

/**
 * An image or file does not fit the room the watch has for it.
 */
public class ResourceTooLargeException extends IOException
{
	public ResourceTooLargeException(String message)
	{
		super(message);
	}
}
