package app.watchface.push;

/**
 * A running watch face push; cancel() stops it.
 */
public interface PushHandle
{
	void cancel();
}
