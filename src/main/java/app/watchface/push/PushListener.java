package app.watchface.push;

/**
 * Stages of a watch face push, each with the push it concerns.
 */
public interface PushListener
{
	void onValidating(PushHandle push);

	void onPushPreparing(PushHandle push);

	void onProgress(PushHandle push, int progress);

	void onSuccess(PushHandle push);

	void onCancelled(PushHandle push);

	void onError(PushHandle push, Throwable error);
}
