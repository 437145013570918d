package com.Dalrarel.b.fileformat;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.IniSettings;
import com.Dalrarel.Kernel.VATFunctionRegistry;
import com.Dalrarel.Kernel.decode.OptionProperty;
import com.Dalrarel.Kernel.lookup.OptionTable;
import com.Dalrarel.settings.ApplicationConfig;
import com.Dalrarel.settings.FilePathProvider;
import com.Dalrarel.core.ActionItem;
import com.Dalrarel.core.DiagnosticNode;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.MachineState;
import com.Dalrarel.core.ModuleNode;
import com.Dalrarel.core.NamedValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StateEntry;
import com.Dalrarel.core.StateMachine;
import com.Dalrarel.navlog.constants.ApiModule;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.BoolValue;
import com.Dalrarel.script.ByteValue;
import com.Dalrarel.script.ConfigIndex;
import com.Dalrarel.script.ConfigShort;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.concurrent.locks.ReentrantLock;

import javafx.scene.control.Alert;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

// Binary catalog is loaded from a compiled binary file.

public class BinaryDataProvider extends DiagnosticNode implements Catalog, BinaryCatalog, ApiModule, EcuDataHandler {

	// The index to the data elements, varies depending on platform.
	private int fieldOffsets[] = null ;
	
	private ArrayList<StateMachine> screens = null ;		// Keep parsed screens in map.
	
	public ApplicationConfig settings ;
	public boolean valid = true ;

	private BinaryReader binaryReader = null ;				// Class to read the binary file directly.

	public ConfigHeader header = null ;
	
	private FunctionList menuTree = null ;					// the Function EntryTable for the tree nodes.

	private int entryId ;
	private int entryLength ;
	private int nextOffset ;
	
	private boolean threadSafe = false ;					// If more than one thread will use it.

	private int selectedIndex = 0 ;
	private int selectedLid = 1 ;							// Default language if none found in settings.
	private String fileName ;

	private Hashtable<String, EntryTable> functions = new Hashtable<String, EntryTable>() ;

	private VATFunctionRegistry kernelData = null ;			// Data provider kernel to use with it.

	private NamedValue languages[] ;						// Language table from the file.

	private Hashtable<String,String> ordinals = new Hashtable<String,String>() ;
	private Hashtable<String, String> stringMap = new Hashtable<String, String>() ;
	private Hashtable<Integer, Integer> intMap = new Hashtable<Integer, Integer>() ;
    
	private ReentrantLock lock = new ReentrantLock() ;

	public BinaryDataProvider(FilePathProvider paths, ApplicationConfig settings, IniSettings inifile, boolean useThreads) {
		threadSafe = useThreads ;
		// look for product-specific file first, then gen file. 
		File f = new File(paths.getFilePath(0)) ;
		// The product-specific file (path 0) is preferred. It is replaced by the generic file
		// (path 1) when it is missing or isUpToDate() rejects it.
		if (f.exists())
		{
			// Read the header record of the file.
			binaryReader = BinaryReader.open(fileName = paths.getFilePath(0), settings) ;
	        if (binaryReader == null) {
	        	// invalid binary file detected.
	    		valid = false ;
	    		if (!settings.fullScreen)
	                JOptionPane.showMessageDialog(new JOptionPane(), 
	                        "Invalid binary file:\n" + fileName + 
	                                "\n\nPossible version mismatch or corrupt file.\n", 
	                                "Binary Load Error", JOptionPane.ERROR_MESSAGE) ;
	        	return ;
	        }
			// parse out header values.
			header = new ConfigHeader(binaryReader) ;
    		// The header must already be parsed here, because isUpToDate() reads the vehicle name
    		// through header.lastOffset.
    		if (!isUpToDate(paths, settings))
    		{
    			// load generic file instead.
    			binaryReader = BinaryReader.open(fileName = paths.getFilePath(1), settings) ;
    	        if (binaryReader == null) {
    	    		valid = false ;
    	    		if (!settings.fullScreen)
    	                JOptionPane.showMessageDialog(new JOptionPane(), 
    	                        "Invalid binary file:\n" + fileName + 
    	                                "\n\nPossible version mismatch or corrupt file.\n", 
    	                                "Binary Load Error", JOptionPane.ERROR_MESSAGE) ;
    	        	return ;
    	        }
    			header = new ConfigHeader(binaryReader) ;
    		}
		} else {
			// load generic file.
			binaryReader = BinaryReader.open(fileName = paths.getFilePath(1), settings) ;
	        if (binaryReader == null) {
	        	// invalid binary file detected.
	    		valid = false ;
	    		if (!settings.fullScreen)
	                JOptionPane.showMessageDialog(new JOptionPane(), 
	                        "Invalid binary file:\n" + fileName + 
	                                "\n\nPossible version mismatch or corrupt file.\n", 
	                                "Binary Load Error", JOptionPane.ERROR_MESSAGE) ;
	        	return ;
	        }
			// parse out header values.
			header = new ConfigHeader(binaryReader) ;
		}
		
		// Header bit 0 selects which field offset table applies to menu items. Every later
		// readItem() indexes into fieldOffsets.
		if ((header.flags & 1) > 0)
			fieldOffsets = OPT_THIRTY_SIX ;
		else fieldOffsets = OPT_THIRTY_FIVE ;
		
        // Order matters. loadLanguages sets selectedLid before any text lookup, and the tables
        // that follow resolve names through getName().
        try {
			loadMenuTree() ;	// Get the menu tree variables.
			loadFunctions(settings) ;
			loadLanguages(inifile) ;
			loadOrdinals() ;
			loadStringMap() ;
			this.loadIntMap() ;
		}
		catch(Exception e) {
    		valid = false ;
    		// In full-screen mode, no dialog is shown and the process keeps running with valid =
    		// false. Callers should check isEnabled().
    		if (!settings.fullScreen)
    		{
	    			// exit on error.
	    		e.printStackTrace() ;
	           	
	    		Alert alert = new Alert(Alert.AlertType.INFORMATION) ;
	    		alert.setTitle("Error loading configuration") ;
	    		alert.setHeaderText("Error loading binary data") ;
	    		alert.setContentText("Error loading binary data. Invalid file detected.") ;
	    		alert.showAndWait() ;
	    		System.exit(1) ;
    		}
		}

		// settings is assigned only after loading finishes. Code run during loading must use the
		// parameter, not this field.
		this.settings = settings ;
	}
    
	@Override
	public int getVersion()
	{
		return header.mode ;
	}

	@Override
	public boolean isEnabled()
	{
		return valid ;	// for API.
	}
	
	/**
	 * Each table below is read only when the format number at lastOffset + 4 is high enough: 2 or
	 * more for ordinals, 3 or more for the string map, 4 or more for the int map. Older files
	 * leave the matching map empty.
	 */
	private void loadOrdinals()
	{
        // Check version of binary file used.
        if (binaryReader.readInt(header.lastOffset + 4) < 2)
        	return ;	// no ordinals present.

        // Get the offset the ordinal string table.
        int count = binaryReader.readInt(header.lastOffset + 0x10);
        // The table start is relative to lastOffset, and each entry is two 4-byte name indexes (8
        // bytes per row).
        int start = binaryReader.readInt(header.lastOffset + 0x14);
        for(int i=0; i<count ; i++) {
        	int item = binaryReader.readInt(header.lastOffset + start + 8*i) ;
        	int child = binaryReader.readInt(header.lastOffset + start + 4 + 8*i) ;
        	String sitem = getName(item) ;
        	String schild = getName(child) ;
        	// The key is "parent+child" and the value is the 1-based row number padded to five
        	// digits. Row 0 becomes "00001", so string order matches numeric order when items are
        	// sorted by sortKey.
        	ordinals.put(sitem + "+" + schild, String.format("%05d", i + 1)) ;
        }
	}
	
	/**
	 * Builds the text lookup used by translate(). Both columns are name indexes that are resolved
	 * to strings when the file is loaded.
	 */
	private void loadStringMap()
	{
        // Check version of binary file used.
        if (binaryReader.readInt(header.lastOffset + 4) < 3)
        	return ;	// no string map present.

        // Get the offset the string map table.
        int count = binaryReader.readInt(header.lastOffset + 0x18);
        int start = binaryReader.readInt(header.lastOffset + 0x1C);
        for(int i=0; i<count ; i++) {
        	int item = binaryReader.readInt(header.lastOffset + start + 8*i) ;
        	int child = binaryReader.readInt(header.lastOffset + start + 4 + 8*i) ;
        	stringMap.put(getName(item), getName(child)) ;
        }
	}
	
	/**
	 * Holds integer pairs stored in the file as-is. A repeated key keeps the last row read.
	 */
	private void loadIntMap()
	{
        // Check version of binary file used.
        if (binaryReader.readInt(header.lastOffset + 4) < 4)
        	return ;	// no int map present.

        // Get the offset the int map table.
        int count = binaryReader.readInt(header.lastOffset + 0x20);
        int start = binaryReader.readInt(header.lastOffset + 0x24);
        for(int i=0; i<count ; i++) {
        	int item = binaryReader.readInt(header.lastOffset + start + 8*i) ;
        	int item2 = binaryReader.readInt(header.lastOffset + start + 4 + 8*i) ;
        	intMap.put(new Integer(item), new Integer(item2)) ;
        }
	}


	@Override
	public String translate(String key)
	{
		// Returns null when the key has no entry in the string map.
		return stringMap.get(key) ;
	}
	
	public int getMappedInt(int key)
	{
		// Returns -1 when the key is not in the map, so -1 cannot also be used as a mapped value.
		return intMap.get(new Integer(key)) != null ? intMap.get(new Integer(key)).intValue() : -1 ;
	}
	
	// Look for an xml file with a version that matches what is in the binary file?
	private boolean isUpToDate(FilePathProvider paths, ApplicationConfig settings) {
		// Setting 36 bypasses the version check.
		if (settings != null)
		{
			// Config value 36 set to 1 skips the version check, so the product-specific binary is
			// always kept.
			if (settings.getConfigValue(36) == 1)
			{
				return true ;
			}
		}
    	// The vehicle name is read from the first field at lastOffset. It is compared with column
    	// 3 of each row in the xml table.
    	String veh = getDescription(binaryReader.readInt(header.lastOffset)) ;
    	// list directory.
    	ArrayList<String> list = FileUtils.findFiles(paths.getDirectoryPath(17), ".xml") ;
    	// Only the first xml file found is checked. With no xml file, the generic binary is used.
    	if (list.size() == 0)	// Assume that the xml file, if one exists, is at index 0.
    		return false ;
    	String xmlFile = paths.getDirectoryPath(17) + list.get(0) ;
        File f = new File(xmlFile) ;
        if (!f.exists())
        	return false ;	// can't be uptodate without an xml file.
    	// Check to see if the version of the binary matches the version of the newest xml file?
    	// read the file, get header, get second element, match with binary record.
    	ArrayList<String[]> table = new ArrayList<String[]>() ;
    	if (FileUtils.readTable(table, xmlFile) == 0) {
    		for(int i=0 ; i<table.size() ; i++) {
    			String[] item = table.get(i) ;
    			if (veh.compareTo(item[3]) == 0) {
    				// make sure the veh product is supported in this version first.
    				String prod = item[1] ;
    				// A product with status 2 rejects the product-specific binary even if the
    				// vehicle name matches.
    				if (FileUtils.getStatus(prod) == 2)
    					return false ;
    				// Accepted when the product version is the same as or lower than the running
    				// one (compareVersion <= 0).
    				if (FileUtils.compareVersion(prod) <= 0)
    					return true ;	// allow veh xml file if same or lower version.
    			}
    		}
    	}
		return false ;
	}

	@Override
	public StateMachine getMachine(ScratchPad pad, int id) {
		// The lock is reentrant because getMachineAt(), readNode() and readItem() call each other
		// and getDescription() while already holding it. Every return path must unlock once for
		// each lock taken.
		if (threadSafe)
			lock.lock() ;
		// Screens are parsed on the first call and cached. Later calls do a linear search by
		// machineId.
		if (screens == null) loadScreens(pad) ;	// Load on first call to optimize startup time.
		StateMachine smc = null ;
		for(int i=0 ; i<screens.size() ; i++) {
			smc = screens.get(i) ;
			if (smc.machineId == id) {
				if (threadSafe)
					lock.unlock() ;
				return smc ;
			}
		}
		if (threadSafe)
			lock.unlock() ;
		return null ;
	}
	
	private void loadScreens(ScratchPad pad) {
		screens = new ArrayList<StateMachine>() ;		// Cache screens as they are read.
		// Read in the screen map table.
		for(int i=0 ; i<header.secondOffset ; i++) {
			// Each screen map entry is 14 ints (56 bytes). Entry 3 starts at thirdOffset + 168.
			int index = header.thirdOffset + i * 14 * 4 ;
			int cat = binaryReader.readInt(index + 8) ;
			// A nonzero category at +8 marks a marker entry, which is not loaded as a screen.
			if (cat == 0) {
				// Only load screens not markers.
				StateMachine smc = getMachineAt(pad, index) ;
				screens.add(smc) ;
			}
		}		
	}
	
	private void loadFunctions(ApplicationConfig settings) {
		for(int i=0 ; i<header.tailOffset ; i++) {
			EntryTable tt = new EntryTable(settings, this.binaryReader, this) ;
			// Each function table header is 12 bytes: flags, count and data offset. The flags
			// field is also the text index of the table's label.
			tt.flags = binaryReader.readInt(header.pad + (i * 12)) ;
			tt.count = binaryReader.readInt(header.pad + (i * 12) + 4) ;
			tt.dataOffset = binaryReader.readInt(header.pad + (i * 12) + 8) ;
			// Get the text for the flags field?
			tt.label = getDescription(tt.flags) ;
			// Tables are keyed by label, so two tables with the same label leave only the last
			// one.
			functions.put(tt.label, tt) ;
		}
	}
	
	private void loadMenuTree() {
		menuTree = new FunctionList() ;
		// Construct a tree.
		int entrySize = 3 * 4 ;
		if ((header.flags & 0x100) > 0)
			entrySize += 4 ;
		for(int i=0 ; i<header.startOffset ; i++) {
			FunctionRecord itemNode = new FunctionRecord(header.endOffset + i * entrySize, binaryReader, header.flags) ;
			itemNode.type = getDescription(itemNode.length) ;
	        itemNode.name = getDescription(itemNode.category) ;
	        // extraFlags holds a text index whose text is a number. Unparsable text falls back to
	        // 0. getParentIndex() returns this value.
	        if (itemNode.extraFlags > 0)
	        {
	        	// The value is stored as text, convert it to a number.
	        	String si = getDescription(itemNode.extraFlags) ;
	        	try{
	        		itemNode.extraFlags = Integer.parseInt(si) ;
	        	} catch (Exception e){ e.printStackTrace() ; itemNode.extraFlags = 0 ; }
	        }
			menuTree.addRecord(itemNode) ;
		}
		// create an index for later fast access.
		menuTree.buildIndex() ;
	}
	
	@Override
	public int getMode() {
		return 15 ;
	}
	
	@Override
    public String getName() {
    	return "DataProviderBinary" ;
    }

	@Override
	public void addToTree(DefaultMutableTreeNode parentNode, int vatIndex, int offset) {
		// return category labels?
		menuTree.addToTree(parentNode, vatIndex, offset) ;
	}
	
	@Override
	public int indexOf(FaultCode request) {
		// Given the request, find the table entry to use.
		EntryTable tt = null ;
		// texts[9] names the primary function table and texts[10] the alternate one. Both are
		// looked up with texts[0] and the default value.
		String req = request.texts[9] ;
		if (req != null && req.length() > 0)
			tt = functions.get(req) ;
		// make sure the request's default value is set.
		ValueEntry ent = null ;			
		// The default value must be set before findEntry(), because it is part of the lookup key.
		request.ensureDefaultValue() ;
		if (tt != null) {
			// Attempt first request function.
			ent = tt.findEntry(request.texts[0], request.defaultValue) ;
		}
		if (ent == null) {
			// Try alternate request function.
			req = request.texts[10] ;
			if (req != null && req.length() > 0)
				tt = functions.get(req) ;
			if (tt != null)
				ent = tt.findEntry(request.texts[0], request.defaultValue) ;
		}
		// Returns 1 when neither table has an entry. Returns 0 after the entry is applied.
		if (ent == null)
			// Not found in the table data.
			return 1 ;
		// run request.
		ent.applyTo(request) ;
		return 0 ;
	}
	
	@Override
	public int findIndex(String functionName) {
		EntryTable tt = functions.get(functionName) ;
		// An unknown function name gives 0 for both the count and the value.
		return tt == null ? 0 : tt.getCount() ;
	}
	
	@Override
	public int resolveIndex(String functionName, int ofs) {
		EntryTable tt = functions.get(functionName) ;
		return tt == null ? 0 : tt.getValue(ofs) ;
	}

	@Override
	public ModuleNode getChild(ScratchPad pad, int moduleOffset, int mode) {
		// Read the diagnostic module, if present in binary file.
		if (binaryReader == null || moduleOffset == 0)
			return null ;
		// Load a 'module node structure.
		return readNode(pad, moduleOffset, false, mode) ;
	}

	/**
	 * mode 1 sorts by ordinal. mode 2 sorts by display position when any child has one, otherwise
	 * by ordinal. Any other mode keeps file order.
	 */
	private ModuleNode readNode(ScratchPad pad, int offset, boolean nested, int mode) {
		if (threadSafe)
			lock.lock() ;
		ModuleNode node = new ModuleNode(offset) ;
		// map the data in the variables.
		node.order = binaryReader.readInt(offset + 0) ;
		node.name = getName(node.order) ;
		node.description = getDescription(node.order) ;
		node.levelId = binaryReader.readInt(offset + 4) ;
		node.levelName = getDescription(node.levelId) ;
        // Read the items included as children of this node.
        int count = binaryReader.readInt(offset + 8) ;
        int start = binaryReader.readInt(offset + 12) ;
        boolean markNodes = false ;
        boolean takeFirst = false ;
        // loop on reading menu items.
        ActionItem item ;
        ApplicationConfig cfg = (ApplicationConfig)pad.getState(7) ;
        for(int i=0 ; i<count ; ) {
			// read in the next menu item, which are arranged sequentially in memory.
			item = readItem(pad, start + (fieldOffsets[11] * i), nested) ;
	        // Check visibility flags in item.
	        if ((item.visibility > 0) && (cfg.zoomStep > item.visibility) ||
	        		(item.rawFlags & 0x800) > 0) {
	        	// Skip items whose visibility level is below the zoom step, or flagged 0x800.
                i++ ;
	        } else {
	        	// add the item to the list.
	        	node.addItem(item) ;
                i++ ;
	        	if (mode == 1) {
	        		// Set the item sortKey to the ordinal value (or "99999")
	        		String ord = ordinals.get(item.parent.name + "+" + item.getDescription()) ;
	        		if (ord != null)
	        			item.sortKey = ord ;	// apply the ordinal.
	        		else item.sortKey = "99999" ;	// push to end.
				} else if (mode == 2) {
					// Items with a display position sort by it, others by ordinal.
					if (item.displayPosition > 0) {
						// One positioned child is enough to switch the whole node to position
						// ordering below.
						markNodes = true ;
					} else {
						String ord = ordinals.get(item.parent.name + "+" + item.getDescription()) ;
						if (ord != null) {
							takeFirst = true ;
							item.sortKey = ord ;
						} else item.sortKey = "99999" ;
					}
				}
			}
        }
        
        if (mode == 2) {
	        if (markNodes) {
	        	// Set "sortKey" to a string representation of display position.
	        	for(int i=0 ; i<node.items.size() ; i++) {
	        		ActionItem kid = node.items.get(i) ;
	        		if (kid.displayPosition > 0)
	        			kid.sortKey = String.format("%03d_", kid.displayPosition) + kid.getDescription() ;
	        		else kid.sortKey = "999_" + kid.getDescription() ;	// send items without a position to the end.
	        	}
	        	Collections.sort(node.items) ;
	        } else if (takeFirst) {
	        	// Sorting happens only when at least one ordinal was found. Otherwise file order
	        	// is kept.
	        	Collections.sort(node.items) ;
	        }
        } else if (mode == 1)
        	Collections.sort(node.items) ;
    	if (threadSafe)
    		lock.unlock() ;
		return node ;
	}

	private ActionItem readItem(ScratchPad pad, int offset, boolean nested) {
		if (threadSafe)
			lock.lock() ;
		ActionItem item = new ActionItem(offset, binaryReader.readInt(offset + fieldOffsets[0])) ;	// retrieve a menu item from memory.
        // read the values for the item.
        item.setDescription(getName(binaryReader.readInt(offset + fieldOffsets[1]))) ;
        item.nameIndex = binaryReader.readInt(offset + fieldOffsets[1]) ;
        item.paramIndex = binaryReader.readInt(offset + fieldOffsets[2]) ;
        // Get the label at the index of item.paramIndex.
        item.setDisplayName(getDescription(item.paramIndex)) ;
        if (item.getDisplayName().trim().length() == 0)	// set the displayName to the name value if no display name.
        	item.setDisplayName(getDescription(item.nameIndex)) ;
        item.machineFlag = binaryReader.readInt(offset + fieldOffsets[3]) ;
        // get the number of value settings to assign to data.
        int ecucount = binaryReader.readInt(offset + fieldOffsets[4]) ;
        // get the base list index of the first assigned ecu value to item
        int ecuindex = binaryReader.readInt(offset + fieldOffsets[5]) ;
        // Each value assignment is 12 bytes: machine ref, state ref and value.
        for(int i=0 ; i<ecucount ; i++) {
        	int cref = binaryReader.readInt(ecuindex + i * 12) ;	// machine number
        	int sref = binaryReader.readInt(ecuindex + i * 12 + 4) ;// state number or record index.
        	int nref = binaryReader.readInt(ecuindex + i * 12 + 8) ; // value used for screen.
        	// A machine ref of 0 with a state ref of 0 means nref is the offset of a child item.
        	// The child's machineCount, if nonzero, is the offset of its own nested node.
        	if (cref == 0) {
        		// If a subitem, read the child item.
        		if (sref == 0)	{
        			item.nextItem = this.readItem(pad, nref, false) ;
        			if (item.nextItem.machineCount != 0) {
        				// insert a child node which contains its items.
        				item.lastItem = readNode(pad, item.nextItem.machineCount, true, 0) ;
        			}
        		}
        	} else {
        		// VAT index reference, convert to index value.
				StateMachine sm = getMachine(pad, cref) ;
				if (sm != null) {
					MachineState itt = sm.getStateByNumber(sref) ;
					if (itt != null) {
						// get the base index of the assigned index type from registry.
						if (kernelData == null) {
							kernelData = (VATFunctionRegistry)pad.getState(5) ;
						}
						// The value is stored under the state's function offset. When that offset
						// equals registry slot 2, nref is also read as a setting block for
						// valueSet.
						item.putSimple(itt.functionOffset, nref) ;
						// Handle valueSet type here, look up based on nref.
						if (itt.functionOffset ==
								kernelData.slotIndexes[2].intValue()) {
							item.valueSet = (ValueSet)this.getSetting(nref) ;
						}
					}
				} else {
					// Screen not found, keep the raw reference.
					item.putMapped(cref, sref, nref) ;
				}
        	}
        }
        item.machineCount = binaryReader.readInt(offset + fieldOffsets[10]) ;	// subcount.
        // read the flags for the item.
        readItemFlags(item, nested) ;
		if (threadSafe)
			lock.unlock() ;
		return item ;
	}
	
	private void readItemFlags(ActionItem item, boolean nested) {
        // Each flag is an 8-byte pair: a name index followed by a value index.
        int flagscount = binaryReader.readInt(item.fileOffset + fieldOffsets[8]) ;
        int flagsindex = binaryReader.readInt(item.fileOffset + fieldOffsets[9]) ;
        ArrayList<String> list = null ;
        for(int i=0 ; i<flagscount ; i++) {
        	// process the flags.
        	String flag = getName(binaryReader.readInt(flagsindex + 0 + i * 8)) ;
        	// Condition texts are collected in order and later paired as key/value by
        	// addConditions().
        	if (flag.indexOf("Condition") >= 0) {
        		if (list == null)
        			list = new ArrayList<String>() ;
        		String cond = getDescription(binaryReader.readInt(flagsindex + 4 + i * 8)) ;
        		list.add(cond) ;
        	} else if (flag.compareTo("SharedNodeType") == 0) {
        		String value = getName(binaryReader.readInt(flagsindex + 4 + i * 8)) ;
        		if (value.compareTo("Vehicle Menu") == 0)
        			item.attributes |= 2 ;
        		else if (value.compareTo("Module Diagnostic") == 0)
        			item.attributes |= 0x20 ;
        		else if (value.compareTo("Module Group") == 0)
        			item.attributes |= 0x40 ;
        		else if (value.compareTo("Module Menu") == 0)
        			item.attributes |= 4 ;
        	} else if (flag.compareTo("Flags") == 0) {
                String flags = getName(binaryReader.readInt(flagsindex + 4 + i * 8)) ;
                try {
                	item.rawFlags = Integer.valueOf(flags) ;
                	// Visibility is bits 5 and 6 of the raw flags. A value of 0x40 gives level 2.
                	item.visibility = (item.rawFlags >> 5) & 3 ;
                } catch (NumberFormatException e) { item.rawFlags = 0 ; }
        	} else if (flag.compareTo("Display Type") == 0) {
                String flags = getName(binaryReader.readInt(flagsindex + 4 + i * 8)) ;
                item.displayType = flags ;
        	} else if (flag.compareTo("DisplayPosition") == 0) {
                String flags = getName(binaryReader.readInt(flagsindex + 4 + i * 8)) ;
                try {
                	item.displayPosition = Integer.valueOf(flags) ;
                } catch (NumberFormatException e) { item.displayPosition = 0 ; }
        	} else if (flag.compareTo("ButtonWidth") == 0) {
                String flags = getName(binaryReader.readInt(flagsindex + 4 + i * 8)) ;
                try {
                	item.flagsValue = Integer.valueOf(flags) ;
                } catch (NumberFormatException e) { item.flagsValue = 0 ; }
        	} else if (flag.compareTo("Button File Name") == 0) {
                item.buttonFileName = getName(binaryReader.readInt(flagsindex + 4 + i * 8)) ;
        	} else if (flag.compareTo("Child Default Button File Name") == 0) {
                item.childDefaultButtonFileName = getName(binaryReader.readInt(flagsindex + 4 + i * 8)) ;
        	} else if (flag.compareTo("Transparent Button") == 0) {
                String flags = getName(binaryReader.readInt(flagsindex + 4 + i * 8)) ;
                if (flags.charAt(0) == '1' || flags.charAt(0) == 'T' || flags.charAt(0) == 't' ||
                		flags.charAt(0) == 'Y' || flags.charAt(0) == 'y')
                	item.transparentButton = true ;
        	} else if (flag.compareTo("Launch App Data") == 0) {
                // Only the presence of this flag matters. Its value is not read.
                item.rawFlags |= 0x400 ;
        	} else if (flag.compareTo("ShowWhen") == 0) {
                item.showWhen = getName(binaryReader.readInt(flagsindex + 4 + i * 8)) ;
        	} else if (flag.equals("VEC Version")) {
                 item.vecVersion = getName(binaryReader.readInt(flagsindex + 4 + i * 8)) ;
        	} else if (flag.equals("NanoBinaryRelease")) {
                 String s = getName(binaryReader.readInt(flagsindex + 4 + i * 8)) ;
                 try {
                	 item.nanoBinaryRelease = Integer.parseInt(s) ;
                 } catch (Exception e) { e.printStackTrace() ; }
        	} else if (flag.equals("ContentFlags")) {
                 String s = getName(binaryReader.readInt(flagsindex + 4 + i * 8)) ;
                 try {
                	 // Bit 0x10000000 marks a numeric ContentFlags value and 0x20000000 a
                	 // non-numeric one. Only positive numbers are stored in contentFlags.
                	 if (Integer.parseInt(s) > 0) {
                		 item.contentFlags = Integer.parseInt(s) ;
                	 }
                	 item.attributes |= 0x10000000 ;
                 } catch (Exception e) {
                	 item.attributes |= 0x20000000 ;
                 }
        	} else {
        		// mark items with an unknown property.
                item.attributes |= 0x1000000 ;
        	}
        	
        	// This check runs apart from the chain above. A matching flag name therefore also gets
        	// the unknown-property bit 0x1000000.
        	if (flag.startsWith("DisableButtonByProductName")) {
                 String s = getName(binaryReader.readInt(flagsindex + 4 + i * 8)) ;
                 try {
                	 // Bit 0x80000000 disables the item when the value equals
                	 // settings.product. Any exception sets 0x40000000 instead.
                	 if (s.compareTo(settings.product) == 0) {
                		 // disable button for this product name.
                		 item.attributes |= 0x80000000 ;
                	 }
                 } catch (Exception e) {
                    item.attributes |= 0x40000000 ;
                 }
             }
        	
        	// Nested items keep their properties as options, except "OptionType".
        	if (nested &&
        		flag.compareTo("OptionType") != 0) {
        		// this is an option property.
        		if (item.optionList == null)
        			item.optionList = new ArrayList<OptionProperty>() ;
        		String prop = getName(binaryReader.readInt(flagsindex + 4 + i * 8)) ;
        		item.optionList.add(new OptionProperty(flag, prop)) ;
        	}
        }
        
        if (list != null)
        	addConditions(item, list) ;
	}

	private void addConditions(ActionItem item, ArrayList<String> list) {
		// create the condition entries.
		if (item.optionTable == null)
			item.optionTable = new OptionTable() ;
		// Entries are taken two at a time. With an odd count, the last entry is ignored.
		for(int i=0 ; i+1< list.size() ; ) {
			// Conditions are stored as key/value pairs.
        	item.optionTable.put(list.get(i), list.get(i+1)) ;
			i += 2 ;
        }
	}

	@Override
	public ActionItem getItem(ScratchPad pad, int id) {
		if( binaryReader == null ) return null ;
		if( id == -1 ) {
			// An id of -1 reads the root item at header.firstOffset. Any other id is taken as the
			// item's file offset.
			return readItem(pad, header.firstOffset, false) ;
		}
		return readItem(pad, id, false) ;
	}
	
	@Override
	public String getDescription(int index) {
		// Index 0 means no text and yields a single space, not an empty string.
		if (index == 0)
			return " " ;

		String sld = "" ;
		
		if (threadSafe)
			lock.lock() ;
		// if so get lid text, else get english text.
		if ((header.flags & 0x04) > 0)
        	sld = readUnicodeString(index, 0) ;
        else sld = readAsciiString(index, 0) ;
        
        // check if there is alternate text associated.
        if (entryId != this.selectedLid && entryLength <= 0) {
        	boolean done = false ;
        	// check all text entries.
        	while (!done) {
            	String sltxt = "" ;
            	if ((header.flags & 0x04) > 0)
            		sltxt = readUnicodeString(nextOffset, 0) ;
            	else sltxt = readAsciiString(nextOffset, 0) ;
        		// check lid
        		if (entryId == this.selectedLid) {
        			// return this text.
        			if (threadSafe)
        				lock.unlock() ;
        			// Text in the selected language is returned. If the scan reaches an entry with
        			// a length first, the first text read is returned.
        			return sltxt ;
        		} else if (entryLength > 0) {
        			// we done...
        			if (threadSafe)
        				lock.unlock() ;
        			return sld ;
        		}
        	}
   			if (threadSafe)
   				lock.unlock() ;
   			return sld ;
        }
		if (threadSafe)
			lock.unlock() ;
   		return sld ;
	}

	@Override
	public String getName(int index) {
		// Reads only the first entry, with no language selection.
		String sln = "" ;
		if (index == 0)
			return " " ;
		if (threadSafe)
			lock.lock() ;
		if ((header.flags & 0x04) > 0)
			sln = readUnicodeString(index, 0) ;
        else sln = readAsciiString(index, 0) ;
		if (threadSafe)
			lock.unlock() ;
		return sln ;
	}

    // Read an ascii string from the file.
	private String readAsciiString(int pos, int baseOfs)
	{
		String sres = "" ;
        int i=0, slpad = 0 ;
        byte ch ;

        if (baseOfs == 0) slpad = 2 ;
        entryId = binaryReader.readInt(pos) ;
        if( baseOfs == 0 ) {
            entryLength = binaryReader.readChar(pos + 4) ;
        }

        do {
            ch = binaryReader.readByte(pos + 4 + slpad + i++) ;
            if (ch != 0) sres = sres + (char)ch ;
        } while( ch != 0 ) ;

        // i counts the terminator. An even text length leaves an odd byte count, so one pad byte
        // is skipped. For "ab": i = 3, nextOffset = pos + 9, then pos + 10.
        nextOffset = pos + 4 + slpad + i ;
        if (sres.length() % 2 == 0)
        	nextOffset++ ;
        return sres ;
	}
	
	/**
	 * Same layout as readAsciiString with 2-byte characters. The step is always even, so no pad
	 * byte is needed.
	 */
	private String readUnicodeString(int pos, int baseOfs)
	{
		String sres = "" ;
        int i=0, slpad=0 ;
        char ch ;

        if (baseOfs == 0) slpad = 2 ;
        entryId = binaryReader.readInt(pos) ;
        if( baseOfs == 0 ){
            entryLength = binaryReader.readChar(pos + 4) ;
        }

        do {
            ch = binaryReader.readChar(pos + 4 + slpad + i) ;
            i+=2 ;
            if (ch != 0) sres = sres + ch ;
        } while( ch != 0 ) ;

        // Terminate the string and return it.
        nextOffset = pos + 4 + slpad + i ;
        return sres ;
	}

	@Override
	public String getText(int iTextType, String sParameter) {
		if( binaryReader == null ) return null ;
		if (threadSafe)
			lock.lock() ;
        // A text type record holds the pair count at +16 and the table offset at +20. Each pair is
        // 8 bytes: a key text index and a value text index.
        int iTxtTypeCount = binaryReader.readInt(iTextType + 16) ;
        int iTextTable = binaryReader.readInt(iTextType + 20) ;
        for (int iTxtIndex = 0; iTxtIndex < iTxtTypeCount; iTxtIndex++){
            if (getDescription(binaryReader.readInt(iTextTable+iTxtIndex*8)).equals(sParameter)) {
            	String ret = getDescription(binaryReader.readInt(iTextTable+iTxtIndex*8+4)) ;
            	// The lock is released before returning, so the caller never keeps it held.
            	if (threadSafe)
            		lock.unlock() ;
        		return ret ;    // pointer to index of TXT Parm String
            }
        }
   		if (threadSafe)
   			lock.unlock() ;
        return null ;
	}

	@Override
	public StateMachine getMachineAt(ScratchPad pad, int iScreenNumber) {
		if( binaryReader == null ) return null ;
		if (threadSafe)
			lock.lock() ;
		// Read the machine at the specified index.
		StateMachine machine = new StateMachine(pad) ;
        machine.boxedCount = new Integer(binaryReader.readInt(iScreenNumber+0)) ;
        // Header bit 0x02 makes the record's file offset the machine id. Otherwise the first
        // stored field is the id. getMachine() matches on this id.
        if ((header.flags & 0x02) > 0)
        	machine.machineId = iScreenNumber ;
        else machine.machineId = machine.boxedCount.intValue() ;
        machine.machineName = getDescription(binaryReader.readInt(iScreenNumber+4)) ;
        // sessionId holds the raw text index of the name read just above.
        machine.sessionId = binaryReader.readInt(iScreenNumber+4) ;
        machine.startStateNumber = binaryReader.readInt(iScreenNumber+8) ;
        machine.stopStateNumber = binaryReader.readInt(iScreenNumber+12) ;
        int arrayCount = binaryReader.readInt(iScreenNumber+16) ;
        int arrayStart = binaryReader.readInt(iScreenNumber+20) ;
        // Read the machine properties.
        for ( int i = 0; i < arrayCount; i++) {
        	StringPair sp = new StringPair() ;
            sp.key =  getDescription(binaryReader.readInt(arrayStart + i*8)) ;
            sp.value = getDescription(binaryReader.readInt(arrayStart+ i*8+4)) ;
            // handle special properties from binary
            if (sp.key.compareTo("Test Edit States") == 0) {
            	// Machine has some editable states, kept as a list of state numbers.
            	StringTokenizer states = new StringTokenizer(sp.value, ",") ;
            	while(states.hasMoreTokens()) {
            		String field = states.nextToken() ;
            		machine.stateMapA.put(new Integer(field), new Integer(field)) ;
            	}
            } else if (sp.key.compareTo("Application Data States") == 0) {
            	StringTokenizer states = new StringTokenizer(sp.value, ",") ;
            	while(states.hasMoreTokens()) {
            		String field = states.nextToken() ;
            		machine.stateMapB.put(new Integer(field), new Integer(field)) ;
            	}
            } else if (sp.key.compareTo("Application Data States Iterated") == 0) {
            	StringTokenizer states = new StringTokenizer(sp.value, ",") ;
            	while(states.hasMoreTokens()) {
            		String field = states.nextToken() ;
            		machine.stateMapC.put(new Integer(field), new Integer(field)) ;
            	}
            } else if (sp.key.compareTo("Flags") == 0) {
            	try {
            		machine.retryCount = Integer.valueOf(sp.value, 10) ;
            	} catch(NumberFormatException e) { machine.retryCount = 0 ; }
            } else if (sp.key.compareTo("Persistent Machine") == 0) {
            	machine.persistent = true ;
            } else if (sp.key.compareTo("Shutdown State") == 0) {
            	try {
            		machine.altStateNumber = Integer.valueOf(sp.value) ;
            	} catch(NumberFormatException e) { machine.retryCount = 0 ; }
            }
            else if (sp.key.contains("FilterState_")) {
            	machine.addNamedState(sp.key, sp.value) ;
            }
            else if (sp.key.contains("Help File Name")) {
            	machine.helpFile = sp.value ;
            }
            else if (sp.key.contains("NanoKernelMachine")) {
            	machine.abortFlag = sp.value.toUpperCase().equals("YES") ;
            }
        }
        // States are 7 ints (28 bytes) each. Each state is flagged from the three property lists
        // read above.
        machine.stateCount = binaryReader.readInt(iScreenNumber+24) ;
        int startState = binaryReader.readInt(iScreenNumber+28) ;
        MachineState state = null ;
        for( int i = 0; i < machine.stateCount; i++) {
        	state = readEntry(startState + i*7*4) ;
            state.alias = machine.stateMapA.get(new Integer(state.stateNumber)) != null ;
            state.visited = machine.stateMapB.get(new Integer(state.stateNumber)) != null ;
            state.enabled = machine.stateMapC.get(new Integer(state.stateNumber)) != null ;
            machine.addState(state) ;
        }
        // Runs after all states are added, so named states can refer to any state number.
        machine.resolveNamedStates() ;
		if (threadSafe)
			lock.unlock() ;
        return machine ;
	}
	
	private MachineState readEntry(int index) {
		// load a machine state from the binary element into a java structure.
		MachineState state = new MachineState(index) ;
		state.stateNumber = binaryReader.readInt(index + 0) ;
		// Offset of the VAT Index Set used for this state.
		state.functionOffset = binaryReader.readInt(index + 4) ;
		state.defaultState = binaryReader.readInt(index + 8) ;
		state.priority = binaryReader.readInt(index + 12) ;
		// super count is the number of next states.
		state.initialCapacity = binaryReader.readInt(index+16) ;
		// Super index is the offset of the transition states.
		state.lastValue = binaryReader.readInt(index+20) ;
		state.dataCount = binaryReader.readInt(index+24) ;
		// load data node.
		if (state.dataCount != 0)
			state.dataNode = getSetting(state.dataCount) ;
		for(int i=0 ; i<state.initialCapacity ; i++) {
			state.addState(readLink(state.lastValue + i * 3 * 4)) ;
		}
		return state ;
	}

	private EcuDataHandler createDoubleValue(int fmt, double val) {
		return new BoolValue(val) ;
	}

	private EcuDataHandler createIntValue(int fmt, int val) {
		// switch on the type.
		EcuDataHandler value ;
		// Format codes: 0 to 3 are integer kinds, 5 is a text index. Unknown codes yield
		// ConfigShort(0). Code 4 (double) is handled by createDoubleValue.
		switch(fmt) {
		case 0: value = new ConfigIndex((byte)val) ; break ;
		case 1: value = new ConfigShort(val) ; break ;
		case 2: value = new ByteValue((short)val) ; break ;
		case 3: value = new IntValue(val) ; break ;
		case 5: value = new StringValue(getDescription(val), val) ; break ;
		default: value = new ConfigShort(0) ; break ;	
		}
		return value ;
	}
	
	@Override
	public EcuDataHandler getSetting(int index)
	{
		if (threadSafe)
			lock.lock() ;
		// The first int is the format code. Scalar values sit at +16. Arrays keep the element type
		// at +8 and the count at +12.
		int fmt = binaryReader.readInt(index) ;
		int val, count ;
		EcuDataHandler value ;
		switch(fmt)
		{
		// delegate for an int/util value.
		case 0:
		case 1:
		case 2:
		case 3:
		case 5:
			// Header bit 0x800 stores integers as 4-byte ints. Without it, they are 8-byte doubles
			// truncated to int.
			if ((header.flags & 0x800) != 0)
				val = binaryReader.readInt(index + 16) ;
			else val = (int)binaryReader.readDouble(index + 16) ;
			if (threadSafe)
				lock.unlock() ;
			return createIntValue(fmt, val) ;
		case 4:
			double dval = binaryReader.readDouble(index + 16) ;
			if (threadSafe)
				lock.unlock() ;
			return createDoubleValue(fmt, dval) ;
		case 6:
			// create an array object from binary.
			ArrayValue array = new ArrayValue(index) ;
			// element type and number of elements.
			int base = binaryReader.readInt(index + 8) ;
			int num = binaryReader.readInt(index + 12) ;
			// An element type above 5 means each element is the offset of another setting block,
			// read recursively.
			if (base > 5)
			{
				for(int i=0 ; i<num ; i++) {
					// strip out index to the value and read it.
					if ((header.flags & 0x800) != 0)
						val = binaryReader.readInt(index + 16 + i*4) ;
					else val = (int)binaryReader.readDouble(index + 16 + i*8) ;
					EcuDataHandler vtmp = getSetting(val) ;
					array.items.add(vtmp) ;
				}
			} else
				for(int i=0 ; i<num ; i++) {
					if (base == 4) {
						EcuDataHandler vtmp = createDoubleValue(base, binaryReader.readDouble(index + 16 + i*8)) ;
						array.items.add(vtmp) ;
					}
					else {
						if ((header.flags & 0x800) != 0)
							val = binaryReader.readInt(index + 16 + i*4) ;
						else val = (int)binaryReader.readDouble(index + 16 + i*8) ;
						EcuDataHandler vtmp = createIntValue(base, val) ;
						array.items.add(vtmp) ;
					}
				}
			if (threadSafe)
				lock.unlock() ;
			return array ;
		// Each value set member is a 4-byte type followed by a 4-byte int (8-byte stride) or an
		// 8-byte double (12-byte stride). With bit 0x800 and two int members, the members start at
		// index + 12 and index + 20.
		default:
			// Indicates a valueSet.
			ValueSet valueSet = new ValueSet(index) ;
			valueSet.typeId = binaryReader.readInt(index) ;
			count = binaryReader.readInt(index + 8) ;
			base = 0 ;
			// Read out the values for all entries in the set.
			for(int i=0 ; i<count ; i++)
			{
				// get the type of the member.
				int type = binaryReader.readInt(index + 12 + base) ;
				// If member is a defined type, process here.
				if (type > 5) {
					// The member value should be an offset to the complex type.
					if ((header.flags & 0x800) != 0) {
						val = binaryReader.readInt(index + 12 + 4 + base) ;
						base += 8 ;
					} else {
						val = (int)binaryReader.readDouble(index + 12 + 4 + base) ;
						base += 12 ;
					}
					// A zero offset gives an empty ArrayValue, so the member count stays aligned
					// with the file.
					if (val != 0) 
						// Create the value object to represent this member.
						value = getSetting( val) ;
					else {
						// Create an empty array element for this index in the value set.
						value = new ArrayValue(index) ;
					}
				} else {
					if (type == 4) {
						double dvalue = binaryReader.readDouble(index + 12 + 4 + base) ;
						base += 12 ;
						value = createDoubleValue(type, dvalue) ;
					} else {
						if ((header.flags & 0x800) != 0) {
							val = binaryReader.readInt(index + 12 + 4 + base) ;
							base += 8 ;
						} else {
							val = (int)binaryReader.readDouble(index + 12 + 4 + base) ;
							base += 12 ;
						}
						value = createIntValue(type, val) ;
					}
				}
				// add it to the member list of the value set.
				valueSet.values.add(value) ;
			}
			if (threadSafe)
				lock.unlock() ;
			return valueSet ;
		}
	}
	
	private StateEntry readLink(int index) {
		// read in a state entry from the binary.
		StateEntry state = new StateEntry() ;
		state.key = binaryReader.readInt(index + 0) ;
		state.mode = binaryReader.readInt(index + 4) ;
		state.value = binaryReader.readInt(index + 8) ;
		return state ;
	}

	@Override
	public String getLabel(int index) {
		FunctionRecord n = menuTree.get(index) ;
		if (n != null)
			return n.name ;
		return "" ;
	}

	@Override
	public int getKind(int index) {
		FunctionRecord n = menuTree.get(index) ;
		if (n != null)
			return n.category ;
		return -1 ;
	}

	@Override
	public int[] getIndices(String name) {
		if (menuTree == null)
			return null ;
		return menuTree.findIndices(name) ;
	}

	@Override
	public int lookupIndex(String label) {
		if (menuTree == null)
			return -1 ;
		FunctionRecord n = menuTree.find(label) ;
		if (n != null)
			return n.index ;
		return -1 ;
	}
	
	@Override
	public int getParentIndex(int index) {
		if (menuTree == null)
			return -1 ;
		FunctionRecord n = menuTree.get(index) ;
		if (n != null)
			return n.extraFlags ;
		return -1 ;
	}

	@Override
	public StateMachine getNamedMachine(ScratchPad pad, String name, int normalize) {
		// Returns null when no header was loaded.
		if (header == null)
			return null ;
		if (threadSafe)
			lock.lock() ;
		// compare the name of each screen in the screen map table.
		for(int i=0 ; i<header.secondOffset ; i++) {
			// Entries use the same 56-byte layout as loadScreens(). Names are read from +4.
			int index = header.thirdOffset + i * 14 * 4 ;
			int val = binaryReader.readInt(index + 4) ;    // get the key.
			String value = getDescription(val) ;
			if ((normalize & 1) > 0)
				value = FileUtils.normalizePath(value, "/", true) ;
			if (value.compareTo(name) == 0)
			{
				// The lock is released before getMachineAt(), which takes it again.
				if (threadSafe)
					lock.unlock() ;
				return getMachineAt(pad, index) ;
			}
		}
		if (threadSafe)
			lock.unlock() ;
		return null ;
	}
	

	// Catalog interface implementation
    // Load from binary file only once.
    private void loadLanguages(IniSettings ini) {
    	ArrayList<NamedValue> llist = new ArrayList<NamedValue>() ;
    	// read in the language table from the file
        nextOffset = header.countOffset;
        String lid = ini.properties[12].getProperty("sLID") ;
        if (lid != null)
        	try{
        		selectedLid = Integer.valueOf(lid) ;
        	} catch(NumberFormatException e) {
        		// A non-numeric sLID falls back to language id 1.
        		selectedLid = 1 ;
        	}
        for(int i=0 ; i<header.nameOffset ; i++) {
	        // read the next language entry.
            NamedValue value = readLanguage() ;
            // An empty entry text is skipped and not counted.
            if (value != null)
            	llist.add(value) ;
        }
        
        // build the list of languages for selection.
        languages = new NamedValue[llist.size()] ;
        for(int i=0 ; i<llist.size() ; i++) {
        	languages[i] = llist.get(i) ;
        }
        llist.clear() ;
        
        // sort the list by name.
        String s = "" ;
        // Selection sort by name. s holds the smallest name seen so far in the current pass.
        for(int i=0 ; i<languages.length-1 ; i++) {
        	int min = i ;
        	for(int j=i ; j<languages.length ; j++) {
        		if (j == i || languages[j].name.compareTo(s) < 0) {
        			s = languages[j].name ;
        			min = j ;
        		}
        	}
        	if (i != min) {
        		NamedValue val = languages[i] ;
        		languages[i] = languages[min] ;
        		languages[min] = val ;
        	}
        }
        
        // get the index to the default language
        for(int i=0 ; i<languages.length ; i++) {
        	// This runs after sorting, so selectedIndex points into the sorted array. If no id
        	// matches, it stays 0.
        	if (languages[i].value == selectedLid)
        		selectedIndex = i ;
        }
    }

	@Override
	public NamedValue[] getLinks() {
        return languages ;
	}
	

    /**
     * Uses baseOfs 1, so there is no length field and entryLength is left unchanged. Only the text
     * before the first "|" is used as the language name.
     */
    private NamedValue readLanguage() {
        String s = "" ;
        if ((header.flags & 0x20) > 0)
            s = readUnicodeString(nextOffset, 1) ;
        else s = readAsciiString(nextOffset, 1) ;
        if (s.isEmpty())
        	return null ;
        StringTokenizer st = new StringTokenizer(s, "|") ;
        String lang = st.nextToken() ;
        return new NamedValue(lang, entryId) ;
    }

	@Override
	public int getStartIndex() {
        return selectedLid ;
	}

	@Override
	public String getTitle() {
	    return languages[selectedIndex].name ;
	}
	
	@Override
	public void attach(ScratchPad pad, int index) {
		selectedIndex = index ;
		selectedLid = languages[index].value ;
        IniSettings ini = (IniSettings)pad.getState(21) ;
		ini.properties[12].setProperty("sLID", Integer.toString(selectedLid)) ;
		ini.saveFile(12) ;
	}

	@Override
	public int getSize() {
		return selectedIndex ;	// the index for this table is the language index.
	}

	@Override
	public NamedValue getRoot() {
	    return languages[selectedIndex] ;
	}
}
