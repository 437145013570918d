package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.InfoLink;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Loads the web information links from the function description and refreshes
 * the active ones when executed.
 */
public class InstInitWEBInfo extends BaseFunction implements EcuDataHandler, EcuTask
{
    private static final int FLAG_SHARED = 0x01;
    private static final int RESULT_NONE = 0x00;
    private static final int FLAG_ACTIVE = 0x01;
    
    /**
     * List of items load from the application description.
     */
    public ArrayList<InfoLink> items = new ArrayList<InfoLink>();
    
    /**
     * Default constructor
     */
    public InstInitWEBInfo()
    {
    	
    }
    
    /**
     * Constructor
     * 
     * @param prevSessionId
     * @param prevFunctionId
     * @param prevDataHandler Description the items are loaded from.
     * @param scratchPad
     * @param resultList
     */
    public InstInitWEBInfo(int prevSessionId, int prevFunctionId, EcuDataHandler prevDataHandler, ScratchPad scratchPad, ArrayList<Object> resultList)
    {
        super(prevSessionId, prevFunctionId, prevDataHandler, scratchPad, resultList);
        
        ValueSet valueSet = (ValueSet)prevDataHandler;
        
        flags = ((IntValue)valueSet.values.get(0)).value;
        
        ArrayValue list = (ArrayValue)valueSet.values.get(1);
        for (int index1 = 0; index1 < list.items.size(); index1++)
        {
        	// Every link gets both scratch pads and its own entry from the description.
        	items.add(new InfoLink(this.scratchPad, stringTable, scratchPad, (ValueSet)list.items.get(index1)));
        }
    }
    
    
    /**
     * See {@link com.Dalrarel.core.EcuTask#execute(int, int, EcuDataHandler, ScratchPad, ArrayList)}
     */
    @Override
    public int execute(int prevId, int prevInstanceId, EcuDataHandler prevResultSet, ScratchPad other, ArrayList<Object> pargs)
    {
    	for (int index1 = 0; index1 < items.size(); index1++)
    	{
    		InfoLink item = items.get(index1);
    		
    		// Only links with the active bit set are refreshed; the rest are left as they were.
    		if ((item.flags & FLAG_ACTIVE) > 0)
    		{
    			item.openInBrowser();
    		}
    	}
    	
    	return RESULT_NONE;
    }
    
	@Override
	public EcuTask create(int prevSessionId, int prevTaskId, EcuDataHandler prevResultSet, ScratchPad other, ArrayList<Object> pargs) 
	{
		InstInitWEBInfo result;
		
		// Bit 0 of the description flags chooses where the instance is kept: the shared pad
		// (pargs 1) when set, otherwise the screen's pad (pargs 0). In both cases it is slot 18,
		// and the first one created there is reused.
		if ((((IntValue)((ValueSet)prevResultSet).values.get(0)).value & FLAG_SHARED) != 0x00)
		{
			scratchPad = (ScratchPad)pargs.get(1);
			result = (InstInitWEBInfo)scratchPad.getState(18);
			if (result == null)
			{
				result = new InstInitWEBInfo(prevSessionId, prevTaskId, prevResultSet, other, pargs);
				scratchPad.addState(result, 18);
			}
		}
		else			
		{
			stringTable = (ScratchPad)pargs.get(0);
			result = (InstInitWEBInfo)stringTable.getState(18);
			if (result == null)
			{
				result = new InstInitWEBInfo(prevSessionId, prevTaskId, prevResultSet, other, pargs);
				stringTable.addState(result, 18);
			}
		}
		return result;
	}

	@Override
	public String getDescription ()
	{
		return getName();
	}

	@Override
	public int getMode ()
	{
		return 123;
	}

	@Override
	public String getName ()
	{
		return "InstInitWEBInfo";
	}	
}
