/*
 * The constructor body matches KernelLauncher step for step. The version is copied into the config
 * and the VIN is stored in a new VinData. VCI and report objects are created on the same scratch
 * pad, then plain navigation starts.
 */
package com.Dalrarel.Applets;

import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.BinaryReport;
import com.Dalrarel.core.VinData;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.ApplicationConfig;
import com.Dalrarel.settings.ProductInfo;

/**
 * @brief: provides an ability to launch the kernel with specified parameters
 *
 */
public class KernelProbeLauncher implements ProductInfo
{
	public KernelProbeLauncher(ScratchPad scratchPad, String vin)
	{
		// Needs a Catalog in slot 1 and an ApplicationConfig in slot 7.
		Catalog catalog = (Catalog) scratchPad.getState(1);
		((ApplicationConfig) scratchPad.getState(7)).zoomStep = catalog.getVersion();
		
		VinData dataObject = new VinData(scratchPad);
		
		dataObject.vin = vin;
		
		new PowerManagedVci(scratchPad);	
		new BinaryReport(scratchPad);
		new com.Dalrarel.Kernel.navigation.ActionSelectNavigator(scratchPad).startNavigation();
	}
}
