package com.Dalrarel.graph.display;

import com.Dalrarel.VATFunctions.reporting.LoadSessions;
import com.Dalrarel.VATFunctions.reporting.VatFile;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ComponentGroup;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.VinData;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Displays a list of recorded sessions.
 */
public class SessionList extends DualTablePanel {
	VinData info = null;
	LoadSessions  sessions = null;
	protected boolean showDuplicates = false;
	int[] columnIndices = {0,1,2,3,4}; //selected indices
	public static final String[] COLUMN_NAMES = {"", "Model Year", "Make", "Model", "Timestamp", "Release"};
	public static final int COL_BLANK = 0;
	public static final int COL_MODEL_YEAR = 1;
	public static final int COL_MAKE = 2;
	public static final int COL_MODEL = 3;
	public static final int COL_TIMESTAMP = 4;
	public static final int COL_RELEASE = 5;
	
	// maps a column code to a part index; part index 0 is shown as a date: the VIN, model year, make,
	// model, time stamp and release that LoadSessions puts in the parts
	private static final int[] DATE_COLUMNS = {1, 2, 3, 4, 0, 5};
	
	private int lastDateColumn = -1;
	private ScratchPad context;

	/**
	 * Class constructor.
	 */
	public SessionList() {
		super();
	}
	
	/**
	 * Constructs the list for the specified ScratchPad using the
	 * specified ComponentDescriptor's settings.
	 * 
	 * @param descriptor
	 *            (I) the ComponentDescriptor for this table holder.
	 * @param programContext
	 *            (I) the ScratchPad used by this holder.
	 */
	public SessionList(final ComponentDescriptor descriptor,
			final ScratchPad programContext) {
		super(descriptor, programContext);
		context = programContext;
		sessions = (LoadSessions) context.getState(52);
		info = (VinData) context.getState(17);
		refreshPending=true;
		setRedoEnabled(true);		
	}

	
	@Override
	protected void onLoad() {
		super.onLoad();
		ComponentGroup group = (ComponentGroup) mainTable;
		group.setActiveColumn(0);
		setNumber(3, 4); 
		setString(1, "");
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad ped) {
		return new SessionList(descriptor, ped);
	}

	@Override
	public void onRowChanged() {
		LayoutComponent table = mainTable;
		ComponentGroup group = (ComponentGroup) table;
		
		if (group.getSelectedRow()>=group.getRowCount()) {
			table.setNumber(2, 0); 
			group.setRowFlag(0, true);
			return;
		}
		VatFile file = (VatFile) group.getCell(group.getSelectedRow(), 0).cachedData;
		
		for(int idx=0; idx<sessions.sessionEntries.size(); idx++){
			if(!file.sameName( sessions.sessionEntries.get(idx) ) )
				continue;
			sessions.currentIndex = idx; 
		}
		
		sessions = (LoadSessions) context.getState(52); 
		VatFile selectedEntry = sessions.sessionEntries.get(sessions.currentIndex);
		if(selectedEntry != null){
			info.description = selectedEntry.parts[1];
		}
		sessions.loaded = true;
	}
	
	@Override
	protected void onLockChanged() {
		if(((ComponentGroup) mainTable).getSelectedRow() == -1) return;
		if(((ComponentGroup) mainTable).getSelectedRow() >= ((ComponentGroup) mainTable).getRowCount()) {
			mainTable.setNumber(2, 0);
			((ComponentGroup) mainTable).setRowFlag(0, true);
			return;
		}
		
		VatFile file = (VatFile) ((ComponentGroup) mainTable).getCell( ((ComponentGroup) mainTable).getSelectedRow(), 0).cachedData;
		for(int idx=0; idx<sessions.sessionEntries.size(); idx++){
			if(!file.sameName( sessions.sessionEntries.get(idx) ) )
				continue;
			sessions.currentIndex = idx; 
		}
		
		VatFile selectedEntry = sessions.sessionEntries.get(sessions.currentIndex);
		if(selectedEntry != null){
			info.description = selectedEntry.parts[1];
		}
		sessions.loaded = true; 
	}
	
	private boolean consumeRefreshFlag() {
		if (!sessions.updated) return false;
		sessions.updated = false;
		return true;
	}

	@Override
	protected int buildRows() {
		if (sessions == null) {
			sessions = (LoadSessions) context.getState(52); 
			if (sessions == null) {
				return 1;
			}
		}

		if (!consumeRefreshFlag()) {
			return 1;
		}

		getAllRowGroups().clear();
		
        addSessionRows();
        return 0;
	}

	private void addSessionRows() {
		ArrayList<String> sessionsVisited = new ArrayList<String>(); 
		
		int idx=0; 
		for (idx=0; idx < sessions.sessionEntries.size(); idx++) {
			VatFile file = sessions.sessionEntries.get(idx);
			// only show unique sessions unless duplicates are enabled
			boolean skip = false;
			if(!showDuplicates){
				for(int vidx=0; vidx<sessionsVisited.size(); vidx++){
					if(file.parts[1].compareTo(sessionsVisited.get(vidx)) == 0)
					{
						skip = true;
					}
				}
			}
			if(!skip){
				sessionsVisited.add(file.parts[1]);
				ArrayList<LayoutComponent> row = new ArrayList<LayoutComponent>();
				
				String cellText = "";
				for (int col=0; col < columnIndices.length; col++) {
					LayoutComponent cell = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), context);
					cell.state.flags |= 0x100; 
					cell.attachTo((LayoutComponent) null);
					if(DATE_COLUMNS[columnIndices[col]] == 0){ //date
						String dateString = file.parts[DATE_COLUMNS[columnIndices[col]]]; 
						Date dte = new GregorianCalendar(Integer.valueOf(dateString.substring(0,4)),
													Integer.valueOf(dateString.substring(4,6))-1,
													Integer.valueOf(dateString.substring(6,8)),
													Integer.valueOf(dateString.substring(8,10)),
													Integer.valueOf(dateString.substring(10,12)),
													Integer.valueOf(dateString.substring(12,14))).getTime();
						cell.setString(0, DateFormat.getDateTimeInstance().format(dte));
						cellText += "1\u0001";
						cell.state.flags |= 0x800;
						lastDateColumn = col;
					} else {	
						if(file.parts[DATE_COLUMNS[columnIndices[col]]].compareTo( "UNKNOWN" ) == 0) {
							cell.setString(0, " ");
							cellText += "0\u0001";
						} else {
							cell.setString(0, file.parts[DATE_COLUMNS[columnIndices[col]]]);
							cellText += "0\u0001";
						}
					} 
					cell.setNumber(2, 0); 
					cell.cachedData = file;
					row.add(cell);
				}
                mainTable.setString(12, cellText);
				getAllRowGroups().add(row);
			}
		}
		if(idx>0) sessions.currentIndex = 0;
		sessions.loaded = true; 
	}
	
	//keep Sort on date
	@Override
	public void onLayoutChange() {
		super.onLayoutChange();
		if (lastDateColumn < 0) return;

		int selectedRow = ((ComponentGroup) mainTable).getSelectedIndex(0);
		((ComponentGroup) mainTable).sortByColumn(lastDateColumn, 1);
		if (selectedRow != ((ComponentGroup) mainTable).getSelectedIndex(0)) {
			((ComponentGroup) mainTable).selectRow(selectedRow);
		}
	}

	@Override
	public void setNumber(int field, double value) {
		super.setNumber(field, value);
		switch(field){
		case 7:
			if(value > 0) showDuplicates = true;
			else showDuplicates = false;
			break;
		default:
			break;
		}
	}
	
	@Override
	public void setString(int idx, String value) {
		super.setString(idx, value);
		switch(idx){
		case 4:
			String[] formatCodeStrings = value.split(""); 
			this.setNumber(3, formatCodeStrings.length);
			{
	            columnIndices = new int[formatCodeStrings.length]; 
	            for(int arrayIdx=0; arrayIdx < formatCodeStrings.length; arrayIdx++)
	            	columnIndices[arrayIdx] = Integer.parseInt(formatCodeStrings[arrayIdx]);
	        }
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivate() {
		super.onActivate();
	}
	
	@Override
	public OptionMenu buildProperties(ScratchPad programContext, int sourceOID) {
		OptionMenu props = new OptionMenu(
				programContext, "SESSION LIST", sourceOID);
		props.label = "Tables";
		
    	DualTablePanel.addOptions(props);
    	OptionItem duplex = new OptionItem(7,
				9, 0, "Display duplicate VINs:",
				3);		 

		{
			double[] v = new double[2];
			String[] nl = new String[2];
			v[0] = 0;
			nl[0] = "";
			v[1] = 1;
			nl[1] = "Yes";
			duplex.values = v;
			duplex.valueNames = nl;

		};

		props.addItem(duplex);
		
		props.addSelectList(0,"Column Types", 4, COLUMN_NAMES);
		return props;
	} 
	

}
