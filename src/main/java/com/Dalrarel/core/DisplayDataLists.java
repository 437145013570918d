package com.Dalrarel.core;

public class DisplayDataLists extends DiagnosticNode implements EcuDataHandler
{
	public DisplayDataLists(ScratchPad a) {}
	public DisplayDataLists(ScratchPad a, ScratchPad b) {}
	public DisplayDataLists(EcuDataHandler a) {}
	public String getName() { return "DisplayDataLists"; }
	public int getMode() { return 0; }
}
