package com.Dalrarel.graph.display;

import com.Dalrarel.VATFunctions.reporting.LoadSessions;
import com.Dalrarel.VATFunctions.reporting.SessionRow;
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
 * Displays a set of snapshots.
 */
public class SnapshotList extends DualTablePanel {
	boolean allSessions = false;
	boolean useStoredVin = false;
	VinData vinInfo = null;
	LoadSessions  sessions = null; 
    ArrayList<SessionRow> visitedSessions = new ArrayList<SessionRow>();
	int[] columnIndices = {0,1,2,3,4,5}; //selected indices
	public static final String[] COLUMN_NAMES = {"", "Timestamp", "Module", "Test Type", "Duration","Recorded Language"};
	
	public static final int COL_BLANK = 0;
	public static final int COL_TIMESTAMP = 1;
	public static final int COL_MODULE = 2;
	public static final int COL_TEST_TYPE = 3;
	public static final int COL_DURATION = 4;
	public static final int COL_LANGUAGE = 5;
	// maps a column code to a value index; value index 0 is shown as a date: the VIN, time stamp,
	// module group, test, duration and language of a SessionRow
	private static final int[] DATE_COLUMNS = {1, 0, 2, 4, 6, 7};
	private int selectedIndex = -1; 
	boolean needsRefresh = false; 
	
	/**
	 * Class constructor.
	 */
	public SnapshotList() {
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
	public SnapshotList(final ComponentDescriptor descriptor,
			final ScratchPad programContext) {
		super(descriptor, programContext);
		
		sessions = (LoadSessions) programContext.getState(52);
		vinInfo = (VinData) programContext.getState(17);
		refreshPending=true;
		setRedoEnabled(true);
	}

	
	@Override
	protected void onLoad() {
		super.onLoad();
		ComponentGroup group = (ComponentGroup) mainTable;
		group.setActiveColumn(1);
		setNumber(3, 4); 
		setString(1, "");
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad ped) {
		return new SnapshotList(descriptor, ped);
	}
	
	@Override
	public void setNumber(int field, double value) {
		super.setNumber(field, value);
		switch(field){
		case 7:
			if(value > 0) allSessions = true;
			else allSessions = false;
			break;
		case 8:
			if(value > 0) useStoredVin = true;
			else useStoredVin = false;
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
	            	columnIndices[ arrayIdx ] = Integer.parseInt(formatCodeStrings[arrayIdx]); 
	        }
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onLockChanged() {
		if(((ComponentGroup) mainTable).getSelectedRow() == -1) return;
		if(((ComponentGroup) mainTable).getSelectedRow() >= ((ComponentGroup) mainTable).getRowCount()) return;
		
		SessionRow file = (SessionRow) ((ComponentGroup) mainTable).getCell( 
				((ComponentGroup) mainTable).getSelectedRow(), 0).cachedData;
		for(int idx=0; idx<sessions.sessionEntries.size(); idx++){
			VatFile selectedVat = sessions.sessionEntries.get(idx);
			for(int idx2=0; idx2<selectedVat.entries.size(); idx2++)
			{ 
				if(selectedVat.entries.get(idx2).isSameFile(file) )
				{
					sessions.currentIndex = idx; 
					selectedVat.selectedIndex = idx2; 
				}
			}
		}
	}
	
	@Override
	public void onRowChanged() {
		LayoutComponent table = mainTable;
		ComponentGroup group = (ComponentGroup) table;
		
		if (group.getSelectedRow() >= group.getRowCount()) {
			table.setNumber(2, 0); 
			group.setRowFlag(0, true);
			return;
		}
		SessionRow file = (SessionRow) 
				group.getCell(
						group.getSelectedRow(), 0).cachedData; 
		
		for(int idx=0; idx<sessions.sessionEntries.size(); idx++){
			VatFile selectedVat = sessions.sessionEntries.get(idx);
			for(int idx2=0; idx2<selectedVat.entries.size(); idx2++)
			{ 
				if(selectedVat.entries.get(idx2).isSameFile(file) )
				{
					sessions.currentIndex = idx; 
					selectedVat.selectedIndex = idx2; 
				}
			}
		}
	
	}
	

	private boolean shouldRebuild() {
		if (useStoredVin) {
			if (selectedIndex == -1) {
				selectedIndex = 0;
				return true;
			} else if (sessions.loaded) {
				sessions.loaded = false;
				return true;
			}
		} else if (sessions.loaded) {
			selectedIndex = sessions.currentIndex;
			sessions.loaded = false;
			return true;
		}
		return false;
	}

	@Override
	protected int buildRows() {
		if (sessions == null) {
			sessions = (LoadSessions) 
					scratchPad.getState(52); 
			if (sessions == null) {
				return 1;
			}
		} 

		if (!shouldRebuild()) {
			return 1;
		}

		getAllRowGroups().clear();
		visitedSessions.clear();

        addSelectedSessionRows();

        needsRefresh=true;
        return 0;
	}
	
	/**
	 * After a rebuild, selects the first date column once.
	 *
	 * @return the value of the superclass implementation.
	 */
	@Override
	public int getKind() {
	    	int kind=super.getKind();
	    	if(needsRefresh) {
	    		needsRefresh=false;
	    		
	    		for (int i=0; i < columnIndices.length; i++) {
		            if (DATE_COLUMNS[columnIndices[i]] == 0) {
		            	int sel=((ComponentGroup) this.mainTable).getSelectedIndex(1);
			    		((ComponentGroup) this.mainTable).sortByColumn(i, 1);
			    		sel=((ComponentGroup) this.mainTable).getSelectedIndex(1);
			    		((ComponentGroup) this.mainTable).selectRow(sel);
			    		return kind; //only the first date column
		            }
	    		}
	    		
	    	}
	    	return kind;
	}

	private void addSelectedSessionRows() {		
		if(selectedIndex == -1) return; 
		
		if(useStoredVin){
			vinInfo  = (VinData) scratchPad.getState(17); 
			if(vinInfo == null) return;
			String make = vinInfo.description;
			for (int idx = 0; idx < sessions.sessionEntries.size(); idx++) {
				VatFile f = sessions.sessionEntries.get(idx);
				if(f.parts[1].compareTo(make) == 0) {
					addRowsForSession(idx);
				}
			}
		} else if (!allSessions) {
			addRowsForSession(selectedIndex);
		} else if (selectedIndex < sessions.sessionEntries.size()) {
			VatFile f = sessions.sessionEntries.get(selectedIndex);
			String make = f.parts[1];
			for (int idx = 0; idx < sessions.sessionEntries.size(); idx++) {
				if(sessions.sessionEntries.get(idx).parts[1].compareTo(make) == 0) {
					addRowsForSession(idx);
				}
			}
		}
	}

	private void addRowsForSession(int idx) {
		if ((idx < 0) || (idx >= sessions.sessionEntries.size()))
			return;
		VatFile f = sessions.sessionEntries.get(idx);
		for (int snap = 0; snap < f.entries.size(); snap++) {
			SessionRow file = f.entries.get(snap);
			String cellText = "";
		    ArrayList<LayoutComponent> row = new ArrayList<LayoutComponent>();
			for (int col = 0; col < columnIndices.length; col++) {
				LayoutComponent cell = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
				cell.state.flags |= 0x100; 
				if(values[5] > 0)
					cell.state.flags |= 0x200; 
				cell.attachTo((LayoutComponent) null);
				cell.setNumber(3, values[5]);
				if(file.values[DATE_COLUMNS[columnIndices[col]]] == null) {
					cellText += "0\u0001";
					cell.setString(0, "");
				} else {

					if (DATE_COLUMNS[columnIndices[col]] == 0) { // date
						cellText += "1\u0001";
						String dateString = file.values[DATE_COLUMNS[columnIndices[col]]];
						if(dateString.length() >= 14) {
							int year = 0;
							try{year = Integer.valueOf( Integer.valueOf( dateString.substring(0, 4) ));}
						 	catch(NumberFormatException npe){}
							int month = 0; 					
							try{month = Integer.valueOf(dateString.substring(4, 6)) - 1;} 
							catch(NumberFormatException npe){}
							int day = 0;
							try{day = Integer.valueOf(dateString.substring(6, 8));} 
							catch(NumberFormatException npe){}
							int hour = 0; 
							try{hour = (Integer.valueOf(dateString.substring(8, 10)));} 
							catch(NumberFormatException npe){}
							int minute = 0; 
							try{minute = (Integer.valueOf(dateString.substring(10, 12)));} 
							catch(NumberFormatException npe){}
							int second = 0; 
							try{second = (Integer.valueOf(dateString.substring(12, 14)));} 
							catch(NumberFormatException npe){}

							if(year > 0 && day > 0 && hour > 0){
								Date dte = null;
								try{dte = new GregorianCalendar(year, month, day,hour,minute,second).getTime();
									dateString = DateFormat.getDateTimeInstance().format(dte);
									cell.setString(0, dateString);
									cell.state.flags |= 0x800; 
								} catch(Exception e) {	
									System.out.println("Invalid date format in session details: " + dateString);
									cell.setString(0, "");
								}
							} else {
								cell.setString(0, "");
							}
						} else {
							cell.setString(0, "");
						}
					} else {
						if (file.values[DATE_COLUMNS[columnIndices[col]]]
								.compareTo("UNKNOWN") == 0) {
							cellText += "0\u0001";
							cell.setString(0, " ");
						} else {
							cellText += "0\u0001";
							cell.setString(0,
									file.values[DATE_COLUMNS[columnIndices[col]]]);
						}
					}
				}
				cell.setNumber(2, 0); 
				cell.cachedData = file;
				row.add(cell);
			}

			(this.mainTable).setString(12, cellText);

			getAllRowGroups().add(row);
			visitedSessions.add(file);
		}
	}

	@Override
	public void onActivate() {
		super.onActivate();
	}
	
	@Override
	public OptionMenu buildProperties(ScratchPad programContext, int sourceOID) {
		OptionMenu props = new OptionMenu(
				programContext, "SNAPSHOT LIST", sourceOID);
		props.label = "Tables";
    	DualTablePanel.addOptions(props);
    	
    	OptionItem all = new OptionItem(7,
				9, 0, 
				"Display all sessions for this VIN:",
				3);	
		{
			double[] v = new double[2];
			String[] nl = new String[2];
			v[0] = 0;
			nl[0] = "";
			v[1] = 1;
			nl[1] = "Yes";
			all.values = v;
			all.valueNames = nl;

		};
		props.addItem(all);
		OptionItem use = new OptionItem(8,
				9, 0, 
				"Use stored VIN:",
				3);		 

		{
			double[] v = new double[2];
			String[] nl = new String[2];
			v[0] = 0;
			nl[0] = "";
			v[1] = 1;
			nl[1] = "Yes";
			use.values = v;
			use.valueNames = nl;

		};

		props.addItem(use);
		
		props.addSelectList(0,"Column Types", 4, COLUMN_NAMES);
		
		return props;
	}
}
