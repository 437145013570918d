package com.Dalrarel.ui.diagnostics;

import com.Dalrarel.Kernel.WebInterface.WebInterfaceAPI;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.controls.widgets.StringListInput;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class J2534VendorSelectPanel extends StringListInput {
// [ CONSTANTS ]
	public static final int NO_VENDOR_INDEX = 543;	
	public static final int NUMBER_PARAM_FIRST = 0;
	public static final int NUMBER_PARAM_SECOND = 1;

	public static final double DEFAULT_VALUES[] = { 0, 0 };

// [ FIELDS ]
	private ArrayList<StringPair> vendors = new ArrayList<StringPair>();
	public String vendorNames[] = null;
	String vendorFilters[] = null;

// [ CONSTRUCTOR ]

	public J2534VendorSelectPanel() { }

	public J2534VendorSelectPanel(ComponentDescriptor uc, ScratchPad sp) {
		super(uc, sp);

		defaultValues=DEFAULT_VALUES;
	}

// [ PUBLIC METHODS ]
	@Override
	public void setString(int m2, String value) {
		super.setString(m2, value); 
	
		switch(m2) {
			case 10:
				vendorFilters = value.split("\u0001");
				break;
		}
	}
	private boolean matchesFilter(String vendor) {
		if(textValues[10] == null)
			return true;
			
		if(vendorFilters == null)
			vendorFilters = textValues[10].split("\u0001");
			
		for(int filterIndex=0; filterIndex < vendorFilters.length; filterIndex++)
			if(vendor.contains(vendorFilters[filterIndex]))
				return true;
		
		return false;		
	}
	
	@Override
	protected void onLoad() {
		super.onLoad();
		WebInterfaceAPI wia = (WebInterfaceAPI) scratchPad.getState(70);
		if(wia == null)
			wia = new WebInterfaceAPI(scratchPad, false);
		
		String vendorStrings[] = wia.getVendors();

		if(vendorStrings == null)
			return;
			
		for(int i=0; i+2 < vendorStrings.length; i += 3) {
			String name = vendorStrings[i];
			String dId = vendorStrings[i+1];
			if(!matchesFilter(name))
				continue;
			vendors.add(new StringPair(name, dId));
		}

		if(vendors.size() > 0) {
			vendorNames = new String[vendors.size()];
			
			for(int i=0; i < vendors.size(); i++) {
				vendorNames[i] = vendors.get(i).first;
			}
			
			setItems(vendorNames);
		}
	}

	@Override
	public int getKind() {
		WebInterfaceAPI wia = (WebInterfaceAPI) scratchPad.getState(70);
		if(wia == null)
			wia = new WebInterfaceAPI(scratchPad, false);
		
		String vendorStrings[] = wia.getVendors();

		if(vendorStrings == null)
			return 0;
			
		ArrayList<StringPair> newList = new ArrayList<StringPair>();
		for(int i=0; i+2 < vendorStrings.length; i += 3) {
			String name = vendorStrings[i];
			String dId = vendorStrings[i+1];
			if(!matchesFilter(name))
				continue;		
			newList.add(new StringPair(name, dId));		
		}
		
		if(newList.size() != vendors.size()) {
			vendors = newList;
			if(vendors.size() > 0) {
				vendorNames = new String[vendors.size()];
				
				for(int i=0; i < vendors.size(); i++) {
					vendorNames[i] = vendors.get(i).first;
				}
				
				setItems(vendorNames);
				return 1;
			}
			else
				setItemsFromList(new ArrayList<String>());
		}
		else {
			for(int i=0; i<newList.size(); i++) {
				String vendor = newList.get(i).first;
				boolean found = false;
				for(int j=0; j<vendorNames.length; j++) {
					if(vendorNames[j].equals(vendor)) {
						found = true;
						break;
					}
				}
				if(!found) {
					vendors = newList;
					if(vendors.size() > 0) {
						vendorNames = new String[vendors.size()];
						
						for(int j=0; j < vendors.size(); j++) {
							vendorNames[j] = vendors.get(j).first;
						}
						
						setItems(vendorNames);
						return 1;
					}
				}
			}
		}
		
		return 0;
	}
	
	@Override
	protected void onSelectionChanged() {
		int selectedIndex = listView.getSelectionModel().getSelectedIndex();
		if(selectedIndex < 0)
			return;

		StringPair vendor = vendors.get(selectedIndex);

		if(selectedIndex != findSavedVendorIndex()) {	
			appConfig.properties[12].setProperty("sJ2534Vendor", vendor.first);				
			appConfig.properties[0].setProperty("sJ2534Vendor", vendor.first);			
			appConfig.saveFile(12);
		}	
		if(stringParam != null)	
			stringParam.setValue(vendor.second);
	}

// [ PRIVATE METHODS ]		
	private int findSavedVendorIndex() {
		String sIdentifier = appConfig.properties[12].getProperty("sJ2534Vendor");
		if(sIdentifier == null)
			return NO_VENDOR_INDEX;

		for(int i = 0; i < vendors.size(); i++)
			if(vendors.get(i).first.compareTo(sIdentifier) == 0)
				return i;

		return NO_VENDOR_INDEX;
	}

	@Override
	public void onLayoutChange() {
		loadTextParam(6);
 		setSelectedIndex(findSavedVendorIndex());
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor uc, ScratchPad sp) {
		return new J2534VendorSelectPanel(uc, sp);
	}
	
	@Override
	public OptionMenu buildProperties(ScratchPad sp, int editMode) {
		OptionMenu menu =  new OptionMenu(sp, "J2534 SELECTION", editMode);
		menu.label = "Extra";
		menu.addItem(new OptionItem(10, 10, 0, "Filters:", 5));		
		menu.addItem(new OptionItem(6, 10, 0, "Name Parameter:", 0));		
		addStringParams(menu);
		return menu;
	}
}
