package com.Dalrarel.Kernel.WebInterface;

import com.Dalrarel.core.DiagnosticNode;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

public class WebInterfaceAPI extends DiagnosticNode implements EcuDataHandler
{
	public WebInterfaceAPI(ScratchPad pad, boolean b) {}
	public String getName() { return "WebInterfaceAPI"; }
	public int getMode() { return 0; }
}
