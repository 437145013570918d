package com.Dalrarel.core;

public class NavigationState extends DiagnosticNode implements EcuDataHandler
{
	public NavigationState(ScratchPad a) {}
	public NavigationState(ScratchPad a, ScratchPad b) {}
	public NavigationState(EcuDataHandler a) {}
	public String getName() { return "NavigationState"; }
	public int getMode() { return 0; }
}
