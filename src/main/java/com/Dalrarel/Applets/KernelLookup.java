/*
 * Prepares the same scratch pad state as the launchers but keeps the navigator instead of starting
 * navigation. This lets it answer vehicle list queries repeatedly.
 */
package com.Dalrarel.Applets;

import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.BinaryReport;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.settings.ApplicationConfig;
import com.Dalrarel.settings.ProductInfo;

public class KernelLookup implements ProductInfo
{
	ActionSelectNavigator kernel;
	
	public KernelLookup(ScratchPad scratchPad)
	{
		Catalog catalog = (Catalog) scratchPad.getState(1);
		((ApplicationConfig) scratchPad.getState(7)).zoomStep = catalog.getVersion();
		
		new PowerManagedVci(scratchPad);		
		new BinaryReport(scratchPad);
		
		kernel = new ActionSelectNavigator(scratchPad);
	}
	
	/**
	 * Each call goes to the one navigator built in the constructor; VehicleSelectionTest passes
	 * null for the trailing arguments it leaves unset.
	 */
	public String[] lookupVehicles(String mfg, String year, String make, String model, String[] children)
	{		
		return kernel.listOptions(mfg, year, make, model, children);
	}
	
	public String[] lookupModels(String year, String make, String model, String[] children)
	{
		return kernel.listChildNames(year, make, model, children);
	}
	
	
}
