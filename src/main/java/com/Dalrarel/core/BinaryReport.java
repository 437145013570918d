package com.Dalrarel.core;

public class BinaryReport extends DiagnosticNode implements EcuDataHandler
{
	public BinaryReport(ScratchPad a) {}
	public BinaryReport(ScratchPad a, ScratchPad b) {}
	public BinaryReport(EcuDataHandler a) {}
	public String getName() { return "BinaryReport"; }
	public int getMode() { return 0; }
}
