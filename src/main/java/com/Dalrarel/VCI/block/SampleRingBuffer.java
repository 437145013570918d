package com.Dalrarel.VCI.block;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.VCI.WaitLock;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Fixed-size sample ring in which head is the newest slot and count saturates at capacity; the
 * write lock guards put and reset only.
 */
public class SampleRingBuffer extends Frame2
{
	public ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	/** The max items. */
	public int capacity;
	/** The items. */
	protected ArrayList<Sample> samples = new ArrayList<>();
	/** The use name label. */
	public boolean useNameLabel = false;
	public int head = -1;
	public int count = 0;
	public int itemFlags = 0;
	public String label = null, description = null;
	public WaitLock summary = null;

	/**
	 * Instantiates a new sample ring buffer.
	 * 
	 * @param maxItems the max items
	 * @param pad      the scratch pad
	 */
	public SampleRingBuffer(int maxItems, ScratchPad pad)
	{
		super(pad);
		capacity = maxItems;
		for (int i = 0; i < maxItems; i++)
			samples.add(new Sample(0, 0.0d, i));
	}

	/**
	 * The caller passes pending=true to take the write lock here; with false, the caller must
	 * already hold it or be single-threaded.
	 */
	public void reset(boolean pending)
	{
		if (pending)
			lock.writeLock().lock();

		head = -1;
		count = 0;

		if (pending)
			lock.writeLock().unlock();
	}

	public int getCapacity()
	{
		return capacity;
	}

	public void put(long timeStamp, double value, boolean wrap)
	{
		lock.writeLock().lock();

		head++;
		if (head > (capacity - 1))
		{
			// With wrap set, the buffer grows by one slot instead of overwriting the oldest, so
			// capacity can rise without bound.
			if (wrap)
			{
				samples.add(new Sample(0, 0.0d, samples.size()));
				capacity++;
			} else
				head = 0;
		}

		// overwrite the next slot
		Sample sample = samples.get(head);
		sample.timestamp = timeStamp;
		sample.value = value;

		if (count < capacity)
			count++;

		lock.writeLock().unlock();

		// Tracing runs after the lock is released, so a concurrent put may already have reused the
		// slot.
		if (channel != null)
		{
			if (globalSettings.getConfigValue(11) > 0)
			{
				long now = identity.getElapsedMillis();
				if (useNameLabel)
					channel.writeLine("Put " + label + " at " + timeStamp + " TimeNow " + (now) + " TDelta " + (now - timeStamp));
				else
					channel.writeLine("Put " + value + " at " + timeStamp + " TimeNow " + now + " TDelta " + (now - timeStamp));
			} else
			{
				if (useNameLabel)
					channel.writeLine("Put " + label + " at " + timeStamp);
				else
					channel.writeLine("Put " + value + " at " + timeStamp);
			}
		}
	}

	public void put(long _index, double _value)
	{
		put(_index, _value, false);
	}

	/**
	 * For example, with capacity 5 and head 1, going back 3 gives index 1 - 3 + 5 = 3. An i above
	 * capacity still gives a negative index.
	 */
	public int indexBack(int i)
	{
		int n = head - i;
		return n < 0 ? (n + capacity) : n;
	}

	public Sample latest()
	{
		Sample sample = null;
		lock.readLock().lock();

		if (count > 0 && head >= 0)
			sample = samples.get(head);

		lock.readLock().unlock();
		return sample;
	}

	/**
	 * Scans the raw slots 0 to count-1 in storage order, not in time order from head, so the
	 * result is correct only before the buffer has wrapped.
	 */
	public int indexAtOrBefore(long timeToFind)
	{
		int count = this.capacity;
		if (this.count < count)
			count = this.count;

		if (count == 0)
			return -1;

		int foundIndex = 0;
		int lastIndex = 0;

		for (int i = 0; i < this.capacity && i < this.count; i++)
		{
			foundIndex = i;
			Sample sample = samples.get(foundIndex);
			if (timeToFind < sample.timestamp)
			{
				if (i == 0)
					return -1;

				return lastIndex;
			}

			lastIndex = foundIndex;
		}

		return foundIndex;
	}

	public Sample sampleAt(long timeToFind)
	{
		int index = nearestIndex(timeToFind);
		if (index < 0)
			return null;

		return samples.get(index);
	}

	public int nearestIndex(long timeToFind)
	{
		int count = this.capacity;
		if (this.count < count)
			count = this.count;

		if (count == 0)
			return -1;

		if (count == 1)
			return 0;

		long lastDelta = 0;
		long absoluteTimeDiff = 0;
		int lastIndex = 0;
		int index = 0;

		// walk back from the head until the time distance grows again
		for (int i = 0; i < this.capacity && i < this.count; i++)
		{
			index = indexBack(i);

			Sample sample = samples.get(index);
			if (i == 0)
			{
				lastIndex = index;
				if (timeToFind > sample.timestamp)
					lastDelta = (timeToFind - sample.timestamp);
				else
					lastDelta = (sample.timestamp - timeToFind);
				continue;
			}

			if (timeToFind > sample.timestamp)
				absoluteTimeDiff = (timeToFind - sample.timestamp);
			else
				absoluteTimeDiff = (sample.timestamp - timeToFind);

			if (absoluteTimeDiff > lastDelta)
				return lastIndex;

			lastIndex = index;
			lastDelta = absoluteTimeDiff;
		}

		return index;
	}

	/**
	 * Offset index.
	 * 
	 * @param index  the index
	 * @param offset the offset
	 * @return the int
	 */
	public int offsetIndex(int index, int offset)
	{
		// For example, with count 3, offset 3 gives -1; offsets beyond count are rejected.
		if (count < offset + 1)
			return -1;

		int result = index - offset;
		return result < 0 ? (result + capacity) : result;
	}

	/**
	 * Min index in window.
	 * 
	 * @param startIndex the start index
	 * @param length     the length
	 * @return the int
	 */
	public int minIndexInWindow(int startIndex, int length)
	{
		// The window is the start sample plus the 'length' earlier samples, so length + 1 samples
		// must be present.
		if (count < length + 1)
			return -1;

		int resultIndex = startIndex;
		int index;
		Sample sample;

		double min = samples.get(startIndex).value;
		for (int i = 1; i < length + 1; i++)
		{
			index = offsetIndex(startIndex, i);
			sample = samples.get(index);
			if (i == 0)
			{
				min = sample.value;
				resultIndex = index;
			} else if (sample.value < min)
			{
				min = sample.value;
				resultIndex = index;
			}
		}
		return resultIndex;
	}

	/**
	 * Max index in window.
	 * 
	 * @param startIndex the start index
	 * @param length     the length
	 * @return the int
	 */
	public int maxIndexInWindow(int startIndex, int length)
	{
		if (count < length + 1)
			return -1;

		int resultIndex = startIndex;
		int index;
		Sample sample;

		double max = samples.get(startIndex).value;
		for (int i = 0; i < length + 1; i++)
		{
			index = offsetIndex(startIndex, i);
			sample = samples.get(index);
			if (i == 0)
			{
				max = sample.value;
				resultIndex = index;
			} else if (sample.value > max)
			{
				max = sample.value;
				resultIndex = index;
			}
		}
		return resultIndex;
	}

	/**
	 * Average over window.
	 * 
	 * @param startIndex the start index
	 * @param length     the length
	 * @return the double
	 */
	public double averageOverWindow(int startIndex, int length)
	{
		if (count < length + 1)
			return 0.0d;

		double sum = 0;
		int index, c = 0;
		Sample sample;

		for (int i = 0; i < length + 1; i++)
		{
			index = offsetIndex(startIndex, i);
			sample = samples.get(index);
			sum += sample.value;
			c++;
		}

		if (c > 0)
			sum /= c;

		return sum;
	}

	/**
	 * Gets the state.
	 * 
	 * @param lastIndex the last index
	 * @param timeStamp the time stamp
	 * @param flags     the flags
	 * @return the state
	 */
	public int queryState(int lastIndex, long timeStamp, int flags)
	{
		// Bits 0x1 and 0x10 only ask whether any sample exists; clearing 0x10 changes only the
		// local copy.
		if ((flags & 1) > 0 || (flags & 0x10) > 0)
		{
			// if I have cached samples
			if (count > 0)
			{
				if ((flags & 0x10) > 0)
				{
					flags = flags & (~0x10);
				}

				return 1;
			}

			return 0;
		}

		if (lastIndex < 0)
			return count;

		Sample sample = samples.get(lastIndex);
		// A sample at the cursor that is newer than the given time is taken as overwritten, so the
		// whole capacity is reported as new.
		if (sample.timestamp > timeStamp)
			return capacity;

		// head and current tail
		if (head == lastIndex)
			return 0;

		if (head > lastIndex)
			return head - lastIndex;

		// For example, with capacity 10, lastIndex 8 and head 2, the result is 10 - 6 = 4 new
		// samples.
		return capacity - (lastIndex - head);
	}

	/**
	 * Wakes up the summary.
	 */
	public void resetSummary()
	{
		if (summary != null)
			summary.wakeUp();
	}

	/**
	 * Gets the summary.
	 * 
	 * @return the summary
	 */
	public WaitLock getSummary()
	{
		// The lock is created lazily without synchronization, so concurrent first calls may create
		// two.
		if (summary == null)
			summary = new WaitLock();

		return summary;
	}

}
