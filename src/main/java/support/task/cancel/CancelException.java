package support.task.cancel;

/**
 * A task ended because it was cancelled, not because it failed.
 */
public class CancelException extends Exception
{
	public CancelException()
	{
		super("cancelled");
	}
}
