package com.Dalrarel.core;

/**
 * The report of one kernel run, shared through a scratch pad slot: the navigator fills in the
 * vehicle and node it exports (make, model, year, name, title, hash) and the launchers read the
 * outcome (returnCode, results).
 */
public class BinaryReport extends DiagnosticNode implements EcuDataHandler
{
	/**
	 * One report per pad: create, fromContext and runReport all return the one in this slot.
	 */
	private static final int SLOT = 114;

	public boolean enabled = false;
	public String make = "";
	public String model = "";
	public String year = "";
	public String name = "";
	public String title = "";
	public String hash = "";
	public int returnCode = 0;
	public String results = "";

	public BinaryReport(ScratchPad pad)
	{
		pad.addState(this, SLOT);
	}

	/** The report of the pad, made and registered when there is none yet. */
	public static BinaryReport create(ScratchPad pad)
	{
		// A report is made and registered only when slot 114 is empty.
		BinaryReport report = (BinaryReport) pad.getState(SLOT);
		return report != null ? report : new BinaryReport(pad);
	}

	/**
	 * Same as create; it exists only as another name.
	 */
	public static BinaryReport fromContext(ScratchPad pad)
	{
		return create(pad);
	}

	public static BinaryReport runReport(ScratchPad pad)
	{
		return create(pad);
	}

	public String getName()
	{
		return "BinaryReport";
	}

	public int getMode()
	{
		return 0;
	}
}
