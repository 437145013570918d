package com.Dalrarel.core;

public class DriveCycleInfo extends DiagnosticNode implements EcuDataHandler
{
	public DriveCycleInfo(ScratchPad a) {}
	public DriveCycleInfo(ScratchPad a, ScratchPad b) {}
	public DriveCycleInfo(EcuDataHandler a) {}
	public String getName() { return "DriveCycleInfo"; }
	public int getMode() { return 0; }
}
