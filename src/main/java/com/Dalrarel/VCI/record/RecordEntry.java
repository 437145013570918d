package com.Dalrarel.VCI.record;

/**
 * The samples of one channel of a freeze-frame record, as FrameUtils.parseRecords reads them: the
 * samples in order, the zero (empty) samples counted up to each index, and the non-zero samples.
 */
public class RecordEntry
{
	public int channel;
	public int sampleCount;
	public int[] samples;
	public int[] emptyCounts;
	/**
	 * Only the channel is set on construction; the arrays stay null and the counts 0 until a
	 * reader fills them.
	 */
	public int[] filledSamples;
	public int emptyCount;
	public int filledCount;

	public RecordEntry(int channel)
	{
		this.channel = channel;
	}
}
