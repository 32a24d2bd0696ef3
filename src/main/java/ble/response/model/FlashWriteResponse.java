package ble.response.model;

/**
 * Answer to a flash write request: whether the device takes it, from which offset, and the
 * compression and window it wants; null fields were not in the reply.
 */
public class FlashWriteResponse
{
	public final int category;
	public final Long offset;
	public final boolean success;
	public final Long version;
	public final Integer compressMode;
	public final Integer compressBlockSize;
	public final Integer windowSize;

	public FlashWriteResponse(int category, long offset, boolean success, Long version, Integer compressMode,
			Integer compressBlockSize, Integer windowSize)
	{
		this.category = category;
		this.offset = offset;
		this.success = success;
		this.version = version;
		this.compressMode = compressMode;
		this.compressBlockSize = compressBlockSize;
		this.windowSize = windowSize;
	}

	@Override
	public String toString()
	{
		return "FlashWriteResponse{category=" + category + ", offset=" + offset + ", success=" + success + ", compressMode=" + compressMode
				+ ", compressBlockSize=" + compressBlockSize + ", windowSize=" + windowSize + "}";
	}
}
