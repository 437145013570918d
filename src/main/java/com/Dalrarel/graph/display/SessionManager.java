/*
 * Builds a two-column table of the entries in the decoder held in ScratchPad state 19, filtered by
 * the session-manager state in slot 59. buildRows rebuilds only when that state's sessionActive
 * flag is set, and it clears the flag. Entries are skipped when they lack a description, have
 * dataPresent 0, or have a type found in the stored vehicle's ID list. When sessionId is 1, an
 * entry is kept if any key matches; when it is 0, every key must match; any other sessionId adds
 * no rows. Selecting a row copies that row's cached type into managerState.sessionName.
 */
package com.Dalrarel.graph.display;

import com.Dalrarel.Kernel.decode.OptionNode;
import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ComponentGroup;
import com.Dalrarel.core.Vehicle;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.a.a.widget.LabelWidget;
import com.Dalrarel.settings.menu.OptionMenu;

import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Displays a set of sessions.
 */
public class SessionManager extends DualTablePanel {
	
    /**
     * Both references are fetched from the ScratchPad again on each buildRows call, so
     * onRowChanged does nothing until a build has set managerState.
     */
    SPDecoder sessionTable = null;
    com.Dalrarel.VATFunctions.reporting.SessionManager managerState = null; 
    /**
     * Class constructor.
     */
    public SessionManager() {
        super();
    }

    /**
     * Constructs the list for the specified ScratchPad using the specified
     * ComponentDescriptor's settings.
     *
     * @param desc (I) the ComponentDescriptor for this table holder.
     * @param pc   (I) the ScratchPad used by this holder.
     */
    public SessionManager(final ComponentDescriptor desc,
                   final ScratchPad pc) {
        super(desc, pc);
        refreshPending = true;
    }

    /** {@inheritDoc} */
    @Override
    public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad ped) {
        return new SessionManager(descriptor, ped);
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        // The count of two matches the two cells that buildRows adds to each row.
        setNumber(3, 2); //String = Type, String descrip
        setString(1, "");
    }

    @Override
    public void onRowChanged() {
		if(managerState == null) return;
    	ComponentGroup group = (ComponentGroup) mainTable;
        int selectedRow = group.getSelectedRow(); 
        // The first cell of each row caches reader.type, so sessionName receives the entry's raw
        // type, not its display text.
        String selectedText = (String) ((LabelWidget)group.getCell(selectedRow, 0)).cachedData;
        managerState.sessionName = selectedText; 
    }

    /**
     * Returns true only when vin exactly equals one of the comma-separated IDs of the vehicle in
     * state 44. For example, with "A1,B2", "B2" is excluded but " B2" and "B" are not, because
     * split keeps spaces and compareTo needs an exact match.
     */
    private boolean isExcludedVin(String vin) {
		Vehicle val = (Vehicle) scratchPad.getState(44);
    	
    	String vehicleIds = val.getVehicleId();
    	String[] vehicles = vehicleIds.split(","); 
    	
    	for(int idx=0; idx<vehicles.length; idx++) {
    		if(vehicles[idx].compareTo(vin) == 0) {
    			return true;
    		}
    	}
    	return false;
    }
    
    

    /** {@inheritDoc} */
    @Override
    protected int buildRows() {
    	// Each early return of 1 leaves the existing rows as they are; 0 is returned only after
    	// the rows have been rebuilt.
    	if(this.layoutInfo2 == null) return 1;
        managerState = (com.Dalrarel.VATFunctions.reporting.SessionManager) scratchPad.getState(59);
        sessionTable = (SPDecoder) scratchPad.getState(19);
        if (managerState == null || sessionTable == null) {
            return 1;
        }
        if (!managerState.sessionActive) {
            return 1;
        }
        // The flag is cleared before the rows are built, so each time it is set produces exactly
        // one rebuild.
        managerState.sessionActive = false;
        getAllRowGroups().clear();
        
        Enumeration<OptionNode> entries = sessionTable.getEntries();
        while( entries.hasMoreElements() ){
        	OptionNode reader = entries.nextElement();
        	if(reader.description == null) continue; 
        	if(reader.dataPresent == 0) continue; 
        	if (isExcludedVin(reader.type))
				continue;
        	
        	// For each key, the entry's property under that key must equal one of the strings
        	// listed for the key. The first such match adds one row, and found ends the key loop
        	// so the entry is not added twice.
        	if( managerState.sessionId == 1 ){ // any key matching
        		Enumeration<String> keys = managerState.fileGroups.keys();
        		boolean found = false;
        		while(keys.hasMoreElements() && !found ){
        			String key = keys.nextElement();
        			if( reader.properties.get(key) != null ){
        				ArrayList<String> files = managerState.fileGroups.get(key);
        				for(int idx2=0; idx2<files.size(); idx2++){
        					if(files.get( idx2 ).compareTo( reader.properties.get(key).value ) == 0){
	   	                        ArrayList<LayoutComponent> row = new ArrayList<LayoutComponent>();
	   	                        LayoutComponent cell = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
	   	        				cell.state.flags |= 0x100; 
	   	        				cell.attachTo((LayoutComponent) null);
	   	                        cell.setString(0, reader.typeDisplay);
	   	                        cell.setNumber(2,0); 
	   	                        // Only the first cell carries cached data; onRowChanged reads it
	   	                        // from column 0.
	   	                        cell.cachedData = reader.type;  
	   	                        row.add(cell);
	   	                        cell = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
		   	        				cell.state.flags |= 0x100; 
		   	        				cell.attachTo((LayoutComponent) null);
	   	                        cell.setString(0, reader.descriptionDisplay);
	   	                        cell.setNumber(2,0); 
	   	                        row.add(cell);
	   	                        found = true;
	   	                        getAllRowGroups().add(row);
	   	                        break;
        					}
        				}
        			}
        		}
        	} else if( managerState.sessionId == 0 ){ // every key must match
        		Enumeration<String> keys = managerState.fileGroups.keys();
        		// found starts false, so an empty fileGroups adds no row. Otherwise found is reset
        		// for each key, and the first key without a match ends the loop with found still
        		// false.
        		boolean found = false;
        		while(keys.hasMoreElements()){
        			String key = keys.nextElement();
        			found = false;
        			if( reader.properties.get(key) != null ){
        				ArrayList<String> files = managerState.fileGroups.get(key);
        				for(int idx2=0; idx2<files.size(); idx2++){
        					if(files.get( idx2 ).compareTo( reader.properties.get(key).value ) == 0){
        						found = true;
        						break;
        					}
        				}
        			}
        			if(!found){
        				break;
        			}
        		}
        		if(found){
	                        ArrayList<LayoutComponent> row = new ArrayList<LayoutComponent>();
	                        LayoutComponent cell = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
	        				cell.state.flags |= 0x100; 
	        				cell.attachTo((LayoutComponent) null);
	                        cell.setString(0, reader.typeDisplay);
	                        cell.setNumber(2,0); 
	                        cell.cachedData = reader.type;  
	                        row.add(cell);
	                        cell = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
	        				cell.state.flags |= 0x100; 
	        				cell.attachTo((LayoutComponent) null);
	                        cell.setString(0, reader.descriptionDisplay);
	                        cell.setNumber(2,0); 
	                        row.add(cell);
	                        getAllRowGroups().add(row);
        		}
        	}
        }
        return 0;
    }

    @Override
    public OptionMenu buildProperties(ScratchPad ped, int reversion) {  
		// The menu holds only the options shared by every DualTablePanel; no options specific to
		// this table are added.
		OptionMenu props = new OptionMenu(ped, "SESSION MANAGER", reversion);
		props.label = "Playback";
		
    	DualTablePanel.addOptions(props);
				
		return props;
    }
}
