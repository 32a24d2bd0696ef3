package app.bluetooth.command;

/**
 * One entry of SendCommandQueue: type 1 writes data to the watch, type 0 sets up the link
 * (notifications) first.
 */
public class CommandEntry
{
	public static final int TYPE_INIT_LINK = 0;
	public static final int TYPE_WRITE = 1;

	public final int type;
	public final byte[] data;

	public CommandEntry(byte[] data)
	{
		this.type = TYPE_WRITE;
		this.data = data;
	}
}
