package com.Dalrarel.graph.display;

import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SsidData;
import com.Dalrarel.core.SsidDataModule;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.app.component.control.ComponentGroup;

import java.util.ArrayList;

public class WifiNetworksTable extends DualTablePanel implements DataDisplayConstants
{
	public static final int SSID_COLUMN					= 0;
	public static final int SIGNAL_COLUMN				= 1;
	public static final int AUTH_COLUMN					= 2;
	protected int[]	columnIndexes			= {SSID_COLUMN, SIGNAL_COLUMN, AUTH_COLUMN};
	public static final String[] columnTitles = { "SSID Name", "Signal Strength", "Auth. Type"};
	
	private static final int DATA_PARAM_ID		= 8;
	StringParameter	ssidParam			= null;
	public static final String[] headerOptions = { "Disable Header", "No Selection", "Add Change View Button", "Module Selected Only" };
	
	
	//==============================================================
	// Member variables
	//--------------------------------------------------------------
	
	SsidDataModule		ssidModule 				= null;
	ArrayList<String>	knownSsids 				= new ArrayList<String>();
	
	
	//==============================================================
	// Constructors
	//--------------------------------------------------------------
	public WifiNetworksTable()
	{
		super();
	}

	//--------------------------------------------------------------
	public WifiNetworksTable(ComponentDescriptor desc_, ScratchPad pad_)
	{
		super(desc_, pad_);
		this.refreshPending = true;
		knownSsids.clear();
		setRedoEnabled(true);
	}

	//==============================================================
	// Methods
	//--------------------------------------------------------------

	@Override
	public void onRowChanged()
	{
		int j_;
		
		if (ssidParam == null)
			setString(DATA_PARAM_ID, this.getString(DATA_PARAM_ID));
		
		if (((ComponentGroup) mainTable).getSelectedRow() >= ((ComponentGroup) mainTable).getRowCount())
		{
			mainTable.setNumber(2, 0.0);
			((ComponentGroup) mainTable).selectRow(0);
			return;
		}
			
		if((ssidModule == null) || (((ComponentGroup) mainTable).getSelectedComponent() == null))
			return;

		for (j_ = 0; j_ != columnIndexes.length; j_++)
		{
			if(columnIndexes[j_] == SSID_COLUMN)
			{
				ssidModule.code = ((ComponentGroup) mainTable).getCell(((ComponentGroup) mainTable).getSelectedRow(), j_).getString(0);
				if (ssidParam != null)
					ssidParam.setValue(ssidModule.code);
				
				/*
				 * Initialize the shared state for the class SsidData to hold the
				 * SSID of the current SSID data module
				 */
				SsidData ssidData = (SsidData)scratchPad.getState(98);
			    if (ssidData == null)
				{
			    	ssidData = new SsidData(scratchPad);
				}
				ssidData.ssid = ssidModule.code;
				Logger.log(posX, posY, "JSDataDisplayWifiNetworks: fProcessCustomTableNewRawSelected SetValue " + ssidData.ssid);
			}
			else if (columnIndexes[j_] == AUTH_COLUMN)
			{
				ssidModule.description = ((ComponentGroup) mainTable).getCell(((ComponentGroup) mainTable).getSelectedRow(), j_).getString(0);
				
				/*
				 * Initialize the shared state for the class SsidData to hold the
				 * BSSID of the current SSID data module
				 */
				SsidData ssidData = (SsidData)scratchPad.getState(98);
			    if (ssidData == null)
				{
			    	ssidData = new SsidData(scratchPad);
				}
				ssidData.bssid = ssidModule.description;
				Logger.log(posX, posY, "JSDataDisplayWifiNetworks: fProcessCustomTableNewRawSelected SetValue " + ssidData.bssid);

			}
		}
	}
	
	@Override
	protected void onLockChanged()
	{
		int j_;
		if (ssidParam == null)
			setString(DATA_PARAM_ID, this.getString(DATA_PARAM_ID));

		if (((ComponentGroup) mainTable).getSelectedRow() == -1)
			return;

		if (((ComponentGroup) mainTable).getSelectedRow() >= ((ComponentGroup) mainTable).getRowCount())
		{
			mainTable.setNumber(2, 0.0);
			((ComponentGroup) mainTable).selectRow(0);
			return;
		}

		if ((ssidModule == null) || (((ComponentGroup) mainTable).getSelectedComponent() == null))
			return;

		for (j_ = 0; j_ != columnIndexes.length; j_++)
		{
			if (columnIndexes[j_] == SSID_COLUMN)
			{
				ssidModule.code = ((ComponentGroup) mainTable).getCell(((ComponentGroup) mainTable).getSelectedRow(), j_).getString(0);
				if (ssidParam != null)
					ssidParam.setValue(ssidModule.code);

				SsidData ssidData = (SsidData)scratchPad.getState(98);
				if (ssidData == null)
				{
					ssidData = new SsidData(scratchPad);
				}
				ssidData.ssid = ssidModule.code;
				Logger.log(posX, posY, "JSDataDisplayWifiNetworks: fProcessCustomTableMouseClicked SetValue " + ssidData.ssid);
			}
			else if (columnIndexes[j_] == AUTH_COLUMN)
			{
				ssidModule.description = ((ComponentGroup) mainTable).getCell(((ComponentGroup) mainTable).getSelectedRow(), j_).getString(0);

				SsidData ssidData = (SsidData)scratchPad.getState(98);
				if (ssidData == null)
				{
					ssidData = new SsidData(scratchPad);
				}
				ssidData.bssid = ssidModule.description;
				Logger.log(posX, posY, "JSDataDisplayWifiNetworks: fProcessCustomTableNewRawSelected SetValue " + ssidData.bssid);
			}
		}
	}

	//--------------------------------------------------------------
	// check whether the SSIDs of 'ssidModule' differ from those
	// collected in the previous build of the list
	private boolean ssidListChanged()
	{
		String ssid;
		
		if (knownSsids.size() != ssidModule.entryCount())
			return true;
			
		for (int j_ = 0; j_ != ssidModule.entryCount(); j_++)
		{
			ssid = ssidModule.getEntryCode(j_);
			if (!knownSsids.contains(ssid))
				return true;
		}
		return false;
	}

	@Override
	protected int buildRows()
	{
		LayoutComponent om_;
		String ssidName, ssidData;
		int j_, k_;
		ArrayList<LayoutComponent> row_;

		Logger.log(posX, posY, "JSDataDisplayWifiNetworks: fBuildDisplayObjectList called");

		ssidModule = (SsidDataModule)scratchPad.getState(97);
		if (ssidModule == null)
		{
			Logger.log(posX, posY, "SSID Data Module is null");
			return 1;
		}

		/*
		 * Do not rebuild if the ssids are not changed
		 */
		if (!ssidListChanged())
			return 1;

		this.getAllRowGroups().clear();
		knownSsids.clear();

		Logger.log(posX, posY, "SSID Data Module count: " + ssidModule.entryCount());
		for (j_ = 0; j_ != ssidModule.entryCount(); j_++)
		{
			ssidName = ssidModule.getEntryCode(j_);
			ssidData = ssidModule.getEntryText(j_);

			Logger.log(posX, posY, "SSID Data Module Name: " + ssidName);

			knownSsids.add(ssidName);

			row_ = new ArrayList<LayoutComponent>();

			for (k_ = 0; k_ != columnIndexes.length; k_++)
			{
				om_ = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
				om_.state.flags = ((state.flags & 2) == 0)?256:0;
				om_.state.flags |= 0x200;
				om_.attachTo(null);
				om_.setNumber(2, 0.0);

				String textFld_ = "";
				if (columnIndexes[k_] == SSID_COLUMN)
				{
					textFld_ = ssidName;
					if (this.getAllRowGroups().size() == 0)
					{
						ssidModule.code = textFld_;
						ssidModule.description = ssidData;
						if (ssidParam != null)
							ssidParam.setValue(textFld_);
						
						/*
						 * Initialize the shared state for the class SsidData to
						 * hold the SSID and BSSID of the current module
						 */
						SsidData sb_ = (SsidData)scratchPad.getState(98);
						if (sb_ == null)
						{
							sb_ = new SsidData(scratchPad);
						}
						sb_.ssid = ssidModule.code;
						sb_.bssid = ssidModule.description;
					}
				}
				else if (columnIndexes[k_] == SIGNAL_COLUMN)
					textFld_ = Integer.toString(ssidModule.getEntryNumber(j_));
				else if (columnIndexes[k_] == AUTH_COLUMN)
					textFld_ = ssidModule.getEntryText(j_);
				
				om_.setString(0, textFld_);
				row_.add(om_);
			}
			this.getAllRowGroups().add(row_);
		}

		if (this.getAllRowGroups().size() > 0)
		{
			((ComponentGroup) mainTable).selectRow(0);
		}

		return 0;
	}

	//--------------------------------------------------------------
	/** Sets a string attribute of the component.
	 * @param code_ int code of the attribute
	 * @param value_ String value of the attribute
	 */
	@Override
	public void setString(int code_, String value_)
	{
		if(value_ == null)
			return;
			
		super.setString(code_, value_);

		String zeros;
		String[] fld_;

		switch (code_)
		{
			// column types, separated by \u0001
			case 4 :
				setNumber(3, value_.split("\u0001").length);
				fld_ = value_.split("\u0001");
				columnIndexes = new int[fld_.length];
				zeros = "";
				for (int j_ = 0; j_ < fld_.length; j_++)
				{
					columnIndexes[j_] = Integer.parseInt(fld_[j_]);
					zeros += "0" + "\u0001";
				}
				mainTable.setString(12, zeros);
				break;

			case DATA_PARAM_ID :
				Logger.log(posX, posY, "fSetSData: " + value_);
				if(layoutInfo2 != null)
					ssidParam = StringParameter.findString(value_, null, layoutInfo2.store, scratchPad);
				else
					ssidParam = StringParameter.findString(value_,null, null, scratchPad);
					
				if (ssidParam == null)
					Logger.log(posX, posY, "Cannot find string parameter: " + value_);
				break;
		}
		
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor desc_, ScratchPad pad_)
	{
		return new WifiNetworksTable(desc_, pad_);
	}

	//--------------------------------------------------------------
	@Override
	public void onLayoutChange()
	{
		super.onLayoutChange();
	}

	//--------------------------------------------------------------
	/** Declare the editable properties of the component
	 */
	 public static void defineProperties(OptionMenu m_)
	{
		OptionItem item_;

		m_.addChoice(12, headerOptions);
		 
		item_ = new OptionItem(1, 10, 8, "Headers", 5);
		m_.addItem(item_);

		item_ = new OptionItem(0, 10, 8, "Columns prefered sizes", 6);
		m_.addItem(item_);

		item_ = new OptionItem(10, 10, 8, "Columns minimum sizes", 6);
		m_.addItem(item_);

		item_ = new OptionItem(9, 10, 8, "Columns maximum sizes", 6);
		m_.addItem(item_);

		m_.addSortable(8, 16, "Table Background Color");

		m_.addSortedFlag(8, 12, "Background Colors");
		
		m_.addSortedFlag(2, 13, "Header Background Colors");
		
		m_.addSortKey(8, 14, "Fonts");
		
		m_.addSortKey(2, 15, "Fonts Header");
		
		m_.addZoomOption(5);
		
		m_.addAlignList(8, "Alignments", 18);

		m_.addYesNo("Zoomable Headers", 6);

		m_.addRange(0,
				4,
				"Function Return",
				0.0, 200.0);
		 
		m_.addRange(0,
				12,
				"Base Font Size in Percents",
				10.0, 1000.0);
	}
	
	@Override
	public OptionMenu buildProperties(ScratchPad pad_, int id_)
	{
		OptionMenu m_ = new OptionMenu(pad_, "Wireless Networks", id_);
		m_.label = "Tables";

		WifiNetworksTable.defineProperties(m_);
		
		// add table columns list
		m_.addSelectList(0, "Column Types", 4, columnTitles);

		m_.addItem(new OptionItem(7, 10, 0, "Selected SSID string parameter:", 0));
		
		return m_;
	}

	
	//==============================================================
	// Override and Default Methods
	//--------------------------------------------------------------

	@Override
	public int getPriority(boolean up_)
	{
		int j_ = ((ComponentGroup) mainTable).getSelectedRow();
		if (up_)
		{
			j_ -= 5;
			if (j_ < 0)
				j_ = 0;
		}
		else
		{
			j_ += 5;
			if (j_ >= this.getAllRowGroups().size())
				j_ = this.getAllRowGroups().size() - 1;
		}
		
		((ComponentGroup) mainTable).scrollToRow(j_);
		((ComponentGroup) mainTable).selectRow(j_);
		return 0;
	}

	@Override
	public void onActivate()
	{
		super.onActivate();
		knownSsids.clear();
	}
}
