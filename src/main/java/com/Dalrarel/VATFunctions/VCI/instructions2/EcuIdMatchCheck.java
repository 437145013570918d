/*
 * Verifies that the connected ECU reports the identity values its configuration expects. execute()
 * reads the expected numbers from the session descriptor's tag array, makes sure a named parameter
 * exists in the scratch pad for each, reads those parameters from the module with
 * InstSinglePIDReadByRefName, and compares them pairwise. The search type picks a parallel row of
 * tag ids and parameter names.
 */
package com.Dalrarel.VATFunctions.VCI.instructions2;

import com.Dalrarel.VATFunctions.instructions2.InstSinglePIDReadByRefName;
import com.Dalrarel.VATFunctions.instructions2.ModuleDataBase;
import com.Dalrarel.VCI.EcuSession;
import com.Dalrarel.VCI.FrameUtils;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class EcuIdMatchCheck extends ModuleDataBase implements EcuTask
{
	private char searchType;
	private ArrayList<Integer> expectedIds;
	private ArrayList<String> nameList;
	private ArrayList<String> nodeList;
	private ArrayList<ParameterValue> valueList;
	private ArrayList<String> parameterNames;

	/**
	 * Rows are indexed by search type and run parallel to nameTable: tag 1009 pairs with "Module
	 * Variant" and 1010 with "Module Version".
	 */
	private int[][] idTable = {{1009},{1009,1010}};
	private String[][] nameTable = { {"Module Variant"}, {"Module Variant","Module Version"}};

	private static final char SEARCH_TYPE_NONE = 0;
	private static final char SEARCH_TYPE_ONE = 1;
	private static final char SEARCH_TYPE_TWO  = 2;

	private static final int PARAMETER_FLAG  = 1;

	public EcuIdMatchCheck(){
		this.expectedIds = new ArrayList<Integer>();
		this.nameList = new ArrayList<String>();
		this.nodeList = new ArrayList<String>();
		this.parameterNames = new ArrayList<String>();
		this.valueList = new ArrayList<ParameterValue>();
	}

	public EcuIdMatchCheck(int lineNumber, int taskNumber, EcuDataHandler dataValue, ScratchPad pad, ArrayList<Object> objectList)
	{
		super(lineNumber, taskNumber, dataValue, pad, objectList);
		this.expectedIds = new ArrayList<Integer>();
		this.nameList = new ArrayList<String>();
		this.nodeList = new ArrayList<String>();
		this.parameterNames = new ArrayList<String>();
		this.valueList = new ArrayList<ParameterValue>();
		// Because char is unsigned, a negative script value wraps to a large number and is
		// rejected with 599 like any value of 2 or more, so only rows 0 and 1 are ever indexed.
		this.searchType = (char)((IntValue)((ValueSet)dataValue).values.get(1)).value;
		if (this.searchType >= SEARCH_TYPE_TWO){
			logger.logError(lineNumber, taskNumber, "Unsupported Search Type: "+this.searchType);
			errorCode = 599;
		}
	}

	private  String toParameterName(String name)
	{
		return "_lsysPAR_"+name;
	}

	@Override
	public int execute(int lineNumber, int taskNumber, EcuDataHandler element, ScratchPad pad, ArrayList<Object> objectList)
	{
		if (this.globalSettings.demoMode) return 0;
		if (this.errorCode!=0) return this.errorCode;

		EcuSession session = this.vci.getCurrentModule();
		if (session==null) {
			logger.logError(lineNumber, taskNumber, "Hardware is not connected");
			return 554;
		}
		int result = 0;
		// The lists are instance fields reused across calls, so they are cleared before being
		// refilled.
		this.expectedIds.clear();

		for (int i = 0; i<idTable[this.searchType].length; i++){
			// Every tag id in the row must be present in descriptor value 5; the first missing one
			// returns 604 before anything is read.
			if (FrameUtils.hasTag((ArrayValue)session.descriptor.values.get(5), (short)this.idTable[this.searchType][i])){
				this.expectedIds.add(new Integer(FrameUtils.getTagValue((ArrayValue)session.descriptor.values.get(5), (short)this.idTable[this.searchType][i])));
			}else{
				logger.logError(lineNumber, taskNumber, "Missing module configuration item: "+String.valueOf(this.idTable[this.searchType][i]));
				return 604;
			}
		}

		this.nameList.clear();
		this.nodeList.clear();
		this.parameterNames.clear();
		this.valueList.clear();

		String name;
		ParameterValue value;
		for (int i = 0; i<this.nameTable[this.searchType].length; i++){
			name = toParameterName(this.nameTable[this.searchType][i]);
			value = ParameterValue.find(name, pad, pad, pad);
			// A missing parameter is created with value 0 and registered in the pad under its
			// prefixed name, so the read has a target.
			if (value==null){
				value = new ParameterValue(name, 0.0d, 0, lineNumber, taskNumber, "", 0.0d, 1.0d, this.scratchPad);
				pad.putProperty(0, name, value);
			}
			this.nameList.add(this.nameTable[this.searchType][i]);
			this.nodeList.add(session.ecuName);
			this.parameterNames.add(name);
			this.valueList.add(value);
		}


		// Every node entry is the current ECU name; a non-zero read result is returned unchanged.
		result = new InstSinglePIDReadByRefName(lineNumber, taskNumber, pad, objectList, this.nameList, this.nodeList, this.parameterNames, false).execute(lineNumber, taskNumber, element, pad, objectList);
		if (result != 0) return result;

		if (this.searchType == SEARCH_TYPE_NONE || this.searchType == SEARCH_TYPE_ONE) {
			for (int i = 0; i<this.valueList.size() && i < this.expectedIds.size(); i++){
				// Values are truncated to int before comparing: with search type 1, tags 3 and 8
				// against read values 3.0 and 7.9 give 3 equal to 3, then 7 not equal to 8, so
				// 606.
				if ((int)this.valueList.get(i).getValue() != this.expectedIds.get(i).intValue()){
					return 606;
				}
			}
		}


		return 0;
	}

    @Override
    public EcuTask create(int lineNumber, int taskNumber, EcuDataHandler element, ScratchPad pad, ArrayList<Object> objectList){
		return new EcuIdMatchCheck(lineNumber, taskNumber, element, pad, objectList);
	}
	@Override
	public String getDescription(){return "InstECUIDMatch";}

}
