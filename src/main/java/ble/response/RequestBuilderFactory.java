package ble.response;

import com.obvelio.fundo.RequestBuilder;

/**
 * Makes the RequestBuilder of an owner (a screen, a pusher): its requests report only while the
 * owner lives.
 */
public final class RequestBuilderFactory
{
	private static final RequestBuilderFactory INSTANCE = new RequestBuilderFactory();

	private RequestBuilderFactory()
	{
	}

	public static RequestBuilder create(Object owner)
	{
		return new RequestBuilder(INSTANCE, owner);
	}
}
