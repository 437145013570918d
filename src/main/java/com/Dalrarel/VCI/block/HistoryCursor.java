package com.Dalrarel.VCI.block;

import com.Dalrarel.script.BoolValue;

import java.util.ArrayList;

/**
 * A cursor over the sample history of one or more items: each read returns the samples put since
 * the last read (at most depth of them, newest at index 0), and the statistic functions of a
 * formula are taken over those histories.
 */
public class HistoryCursor
{
	private static final String[] STAT_NAMES = { "MIN", "MAX", "AVG", "SUM", "COUNT" };

	private ArrayList<SampleRingBuffer> items = new ArrayList<SampleRingBuffer>();
	private int depth;
	/** Time of the newest sample already read, per item. */
	private long[] lastRead;
	/** The sample each formula variable stands at. */
	private Sample[] current;
	/** Number of samples of the last readAll. */
	public int count = 0;

	public HistoryCursor(SampleRingBuffer item, int depth)
	{
		this.items.add(item);
		init(depth);
	}

	public HistoryCursor(ArrayList<? extends SampleRingBuffer> items, int depth)
	{
		this.items.addAll(items);
		init(depth);
	}

	private void init(int depth)
	{
		// A depth below 1 becomes 1, so every read can return a sample.
		this.depth = depth < 1 ? 1 : depth;
		this.lastRead = new long[this.items.size()];
		this.current = new Sample[this.items.size()];
		resetCursor();
	}

	/** True when the expression uses one of the statistic functions. */
	public static boolean hasStatName(String expression)
	{
		if (expression == null)
			return false;
		String upper = expression.toUpperCase();
		for (String name : STAT_NAMES)
			if (upper.contains(name + "("))
				return true;
		return false;
	}

	/** Formula variables resolved through a cursor are of source type 0. */
	public int getSourceType()
	{
		return 0;
	}

	public void resetCursor()
	{
		for (int i = 0; i < this.lastRead.length; i++)
			this.lastRead[i] = Long.MIN_VALUE;
		this.count = 0;
	}

	public void setSample(int index, Sample sample)
	{
		// index must be below the number of items.
		this.current[index] = sample;
	}

	/** The samples of every item newer than the last read, newest first; count tells how many. */
	public Sample[][] readAll()
	{
		Sample[][] result = new Sample[this.items.size()][];
		// count starts at depth and drops to the shortest list. For example, depth 10 with 4 and 7
		// new samples gives count 4. With no items, count stays depth.
		this.count = this.depth;
		for (int i = 0; i < this.items.size(); i++)
		{
			result[i] = readNew(i);
			this.count = Math.min(this.count, result[i].length);
		}
		return result;
	}

	/** The newest sample of the first item, null when it has none. */
	public Sample readFirst()
	{
		return this.items.isEmpty() ? null : this.items.get(0).latest();
	}

	/** The sample of the first item nearest in time to timeMs. */
	public Sample readNearest(long timeMs)
	{
		return this.items.isEmpty() ? null : this.items.get(0).sampleAt(timeMs);
	}

	/** The sample before the newest of each item (null where there is none). */
	public Sample[] readPrevious()
	{
		Sample[] result = new Sample[this.items.size()];
		for (int i = 0; i < this.items.size(); i++)
		{
			SampleRingBuffer item = this.items.get(i);
			item.lock.readLock().lock();
			// A previous sample exists only once two have been put.
			if (item.count > 1)
				result[i] = item.samples.get(item.indexBack(1));
			item.lock.readLock().unlock();
		}
		return result;
	}

	/** Releases the read locks of every item a reader may still hold. */
	public void unlockAll()
	{
		// getReadHoldCount is per thread, so only the calling thread's read locks are released.
		for (SampleRingBuffer item : this.items)
			while (item.lock.getReadHoldCount() > 0)
				item.lock.readLock().unlock();
	}

	/**
	 * Evaluates a statistic function over the history of item args[0] (its last args[1] samples,
	 * all when absent). Returns 0 with the value in result, or 1 when the name or item is unknown.
	 */
	public int evaluate(String name, ArrayList<Double> args, BoolValue result)
	{
		String upper = name.toUpperCase();
		// With no arguments even COUNT answers 1.
		if (args == null || args.isEmpty())
			return 1;
		// The item index is the double argument truncated toward zero.
		int index = args.get(0).intValue();
		if (index < 0 || index >= this.items.size())
			return 1;
		SampleRingBuffer item = this.items.get(index);
		item.lock.readLock().lock();
		// count can pass capacity once the ring wraps; only capacity samples are held.
		int n = Math.min(item.count, item.capacity);
		// A sample limit of 0 or less is ignored and all held samples are used.
		if (args.size() > 1 && args.get(1).intValue() > 0)
			n = Math.min(n, args.get(1).intValue());
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE, sum = 0;
		for (int k = 0; k < n; k++)
		{
			// indexBack(k) steps k samples back from the newest; k = 0 is the newest.
			double v = item.samples.get(item.indexBack(k)).value;
			min = Math.min(min, v);
			max = Math.max(max, v);
			sum += v;
		}
		item.lock.readLock().unlock();
		// COUNT answers n even with no samples. The other functions give 0 when n is 0.
		if (upper.equals("COUNT"))
			result.value = n;
		else if (n == 0)
			result.value = 0;
		else if (upper.equals("MIN"))
			result.value = min;
		else if (upper.equals("MAX"))
			result.value = max;
		else if (upper.equals("AVG"))
			result.value = sum / n;
		else if (upper.equals("SUM"))
			result.value = sum;
		else
			return 1;
		return 0;
	}

	private Sample[] readNew(int index)
	{
		SampleRingBuffer item = this.items.get(index);
		ArrayList<Sample> found = new ArrayList<Sample>();
		// Held for the whole walk, so a writer cannot change the ring mid-read.
		item.lock.readLock().lock();
		int n = Math.min(item.count, item.capacity);
		for (int k = 0; k < n && found.size() < this.depth; k++)
		{
			Sample sample = item.samples.get(item.indexBack(k));
			// Samples run newest to oldest, so the first one already read ends the walk. This
			// relies on timestamps rising along the ring.
			if (sample.timestamp <= this.lastRead[index])
				break;
			found.add(new Sample(sample));
		}
		item.lock.readLock().unlock();
		if (!found.isEmpty())
			this.lastRead[index] = found.get(0).timestamp;
		return found.toArray(new Sample[0]);
	}
}
