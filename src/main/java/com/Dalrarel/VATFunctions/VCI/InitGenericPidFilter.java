package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.navlog.constants.ApiModule;
import com.Dalrarel.core.ExternalInput;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.VCI.block.ModuleRegistry;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Load generic data names with filters and build the filter tables for each item.
 */
public class InitGenericPidFilter extends com.Dalrarel.VATFunctions.BaseFunction implements ApiModule, EcuDataHandler, EcuTask{

	private static final int		FLAG_LOW	= 0;
	
	private static final int		FLAG_HIGH	= 1;
	
	public static final int		FILTER_MODE_NONE = 0;
	
	public static final int		FILTER_MODE_SINGLE = 1;
	
	public static final int		FILTER_MODE_MULTI = 2;
	
	public static final int		FILTER_MODE_ALL = 3;
	
	public static final int 	FILTER_MODE_EXTRA = 4;
	
	public static final int 	DEFAULT_MODE_NONE = 0;
	
	public static final int 	DEFAULT_MODE_SINGLE = 1;
	
	public static final int 	DEFAULT_MODE_MULTI = 2;
	
	public static final int 	DEFAULT_MODE_ALL = 3;

	/**
	 * Key for default filter in format and result tables.
	 */
	public static final String DEFAULT_KEY = "DEFAULT";

	private static final int		FLAG_ENABLED	= 1;
	
	Hashtable<String,FormatTokens> filtersByName;
	
	Hashtable<String,Hashtable<String, String>> resultsByItem;

	public static final int STATUS_READY = 1;
	
	public static final int STATUS_BUSY = 2;
	
	public static final int STATUS_WAIT = 3;
	
	public static final int STATUS_DONE = 4;
	
	/**
	 * Create the function block.
	 */
	public InitGenericPidFilter() {
		filtersByName = new Hashtable<String,FormatTokens>();
		resultsByItem = new Hashtable<String,Hashtable<String, String>>();
	}
	
	/**
	 * Create an instance of the function.
	 * @param nPosX run time position in X
	 * @param nPosY run time position in Y
	 * @param nextRef handle to the next data statement, return value
	 * @param pad handle to the local memory
	 * @param parent handles to given parameters
	 */
	public InitGenericPidFilter(int nPosX, int nPosY, EcuDataHandler nextRef, ScratchPad pad,
			ArrayList<Object> parent) {
		super(nPosX, nPosY, nextRef, pad, parent);
		this.filtersByName = new Hashtable<String,FormatTokens>();
		this.resultsByItem = new Hashtable<String,Hashtable<String, String>>();
		this.scratchPad.addState(this, 91);
	}
	
	@Override
	public int execute(int nPosX, int nPosY, EcuDataHandler nextRef, ScratchPad pad,
			ArrayList<Object> parent) {		
		// Bit 0 of the first argument requests a reload; without it, filters already loaded are
		// kept as they are.
		int			flags = ((IntValue)((ValueSet)nextRef).values.get(0)).value;

		//Filters are already loaded and no reload was requested, no action exit.
		if(filtersByName.size() > 0 && (flags & FLAG_ENABLED) == 0){
			return 0;
		}
		
		// Loading clears the result tables as well, so an early return below leaves them empty
		// until the next successful run.
		loadFilters();
		ExternalInput			pids = (ExternalInput)this.scratchPad.getState(90);
		if( null == pids ){
			return 3;
		}
		ModuleRegistry			modules = (ModuleRegistry)this.stringTable.getState(1);
		if( null == modules ){
			logger.log(nPosX, nPosY, "Missing pid init data");
			return 4;
		}
		int						result = 0;
		// Every name in the input list must have a filter; the first name without one stops the
		// loop with code 2, keeping results stored for earlier names.
		for(int n = 0;n < pids.pids.size();n++){
			String				lastPid = pids.pids.get(n);
			FormatTokens		format = filtersByName.get(lastPid);
			if(null == format){
				logger.log(nPosX, nPosY, "No filters found for generic item name: "+lastPid);
				return 2;
			}else{
				Hashtable<String, String>			data = new Hashtable<String, String>();
				result = format.parse(modules.moduleList, data);
				// A parse result of 2 aborts the run; other nonzero results still store the
				// partial data and go on to the next name.
				if(result == 2){
					return result;
				}
				resultsByItem.put(lastPid, data);
			}
		}
		return 0;
	}
	
	/**
	 * Clear existing filters and generated result tables.
	 */
	void clearFilters(){
		filtersByName.clear();
		// Each inner table is emptied before the outer clear, so callers still holding one see it
		// empty rather than stale.
		Enumeration<Hashtable<String, String>> triple = resultsByItem.elements();
		while(triple.hasMoreElements()){
			Hashtable<String, String>		data = triple.nextElement();
			data.clear();
		}
		resultsByItem.clear();
	}
	
	/**
	 * Load a list of generic data names each with filter requests.
	 */
	void loadFilters(){

		// With no root data the old filters and results are left untouched.
		if(null == args){
			return;
		}
		clearFilters();
		// Column 1 of the root value set holds the rows; each row becomes one filter keyed by its
		// own name, and a later row with the same key replaces an earlier one.
		ArrayValue					list = (ArrayValue)((ValueSet)args).values.get(1);
		for(int n = 0;n < list.items.size();n++){
			ValueSet				command = (ValueSet)list.items.get(n);
			FormatTokens			filter = new FormatTokens(command);
			filtersByName.put(filter.key, filter);
		}
	}

	/**
	 * Retrieve a calculated filter or default filter based on the generic data item name.
	 * If the itemName is null, the default filter mapped to key {@link InitGenericPidFilter#DEFAULT_KEY} will be returned.
	 */
	public String lookupResult(String pidName, String itemName){
		// A null item name looks up the default entry directly.
		String					key = itemName;
		if(null == key){
			key = DEFAULT_KEY;
		}
		Hashtable<String,String>			formats = resultsByItem.get(pidName);
		// Null means no results were built for this name, which also covers a name whose parse
		// failed.
		if(null == formats){
			return null;
		}

		//Direct match against the instruction parameter.
		String					filter = formats.get(key);
		//No direct match, pass back the default value if it exists.
		if(null == filter){
			filter = formats.get(DEFAULT_KEY);
		}
		return filter;
	}

	/**
	 * Return the shared function block, creating it when none is stored yet.
	 * @param nPosX run time location in X
	 * @param nPosY run time location in Y
	 * @param nextRef handle to the next data statement, return value
	 * @param pad handle to the local memory
	 * @param parent handles to given parameters
	 */
	@Override
	public EcuTask create(int nPosX, int nPosY, EcuDataHandler nextRef, ScratchPad pad,
			ArrayList<Object> parent) {
		// Slot 91 of the shared pad (given parameter 1) holds the single instance; the
		// constructor registers itself there under the same slot, so later calls reuse it.
		this.scratchPad = (ScratchPad)parent.get(1);
		InitGenericPidFilter				type = (InitGenericPidFilter)this.scratchPad.getState(91);
		if(null == type){
			type = new InitGenericPidFilter(nPosX, nPosY, nextRef, pad, parent);
		}

		return type;
	}

	/**
	 * Return a test label.
	 */
	@Override
	public String getDescription() {
		return "InitGenericPIDFilter";
	}

	/**
	 * Return an instruction code.
	 */
	@Override
	public int getMode() {
		return 157;
	}

	/**
	 * Return a test label.
	 */
	@Override
	public String getName() {
		return "InitGenericPIDFilter";
	}

}
