/*
 * Refreshes the current layout's navigation text and label from the host's selected item;
 * tickUpdate queues it on the FX thread after each timer tick. On its first successful pass it can
 * replace the item's read format with a string from the strings source.
 */
package com.Dalrarel.app.component;

import com.Dalrarel.VATFunctions.instructions.SystemStringsInitializer;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.VCI.block.FormattedItem;

class UpdateDisplayTask implements Runnable
{
	final LayoutCollection owner;
	
	UpdateDisplayTask(LayoutCollection ref)
	{
		owner = ref;
	}
	
	@Override
	public void run()
	{
		// The text is updated only when config value 51 is 0; the label below is set on every run.
		if(owner.globalSettings.getConfigValue(51) == 0)
		{
			// Try and load the text from the string handler
			if(owner.vatFunction == null)
			{
				// The strings source is looked up under scratch-pad key 0 and kept on the owner;
				// the lookup is retried on each run until it succeeds.
				owner.vatFunction = (SystemStringsInitializer)owner.scratchPad.getState(0);
			}
			
			//Display text for selected item
			if(owner.hostState.currentModule.check((com.Dalrarel.core.EcuDataHandler)owner.hostState.selectedItem) == 0){
				
				// The initialized flag makes the format override run only once per collection; if
				// sTagBatteryFormat is empty, the item keeps its own format.
				if(owner.vatFunction != null && owner.initialized == false){
					
					owner.initialized = true;
					
					// Load the format
					String sFormat = owner.vatFunction.getString("sTagBatteryFormat", "");
					
					if(sFormat.length() > 0){
						
						owner.hostState.selectedItem.primary.readSpec.format = sFormat;
						// The data type is resolved again from the new format so that it matches.
						owner.hostState.selectedItem.primary.readSpec.dataType = FormattedItem.resolveType(0, owner.hostState.selectedItem.primary.readSpec.format);
					}
				}	
				
				owner.currentLayout.setNavigationText(owner.hostState.selectedItem.primary.formatRead(owner.hostState.selectedItem.primary.rawValue));
				
				// A navValue of zero is set to navMax.
				if(owner.hostState.navValue == 0)
					owner.hostState.navValue = owner.hostState.navMax;				
			}
			else
			{
				owner.hostState.navValue = 0;
				owner.currentLayout.setNavigationText("");
			}
		}
		
		// Board 1 always passes navMax as the label value; other boards pass the current navValue.
		if(BaseHardware.selectedBoard == 1)
		{
			owner.currentLayout.setNavigationLabel("", owner.hostState.navMode, owner.hostState.navMax);
		}
		else
		{
			owner.currentLayout.setNavigationLabel("", owner.hostState.navMode, owner.hostState.navValue);
		}
	}
}
