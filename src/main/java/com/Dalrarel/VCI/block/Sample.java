package com.Dalrarel.VCI.block;

/**
 * Timestamped data value with status flags
 */
public class Sample
{
	/**
	 * Create empty record
	 */
	public Sample()
	{
		timestamp = 0;
		value = 0;
		status = 0;
	}

	/**
	 * Store a sample entry without status
	 */
	public Sample(long time, double val)
	{
		// Status keeps its field default of 0.
		timestamp = time;
		value = val;
	}

	/**
	 * Store a sample entry
	 */
	public Sample(long time, double val, int stat)
	{
		timestamp = time;
		value = val;
		status = stat;
	}

	/**
	 * Create sample record based on original record
	 * @param original record
	 */
	public Sample(Sample original)
	{
		// Copies every field, so later changes to the original don't affect this copy.
		this.timestamp = original.timestamp;
		this.value = original.value;
		this.status = original.status;
	}

	public long timestamp = 0; // Timestamp

	public double value = 0; // Data value

	public int status = 0; // Related status flags

}
