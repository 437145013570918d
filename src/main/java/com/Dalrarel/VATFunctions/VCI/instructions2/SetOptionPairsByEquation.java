/*
 * The constructor reads the catalog from scratch pad state 1, builds one CheckList per script
 * entry, and registers this object for cleanup with outputSet. Execute evaluates the lists in
 * order with decodeInfo and the changed flag. It stops at the first code above 1 and otherwise
 * returns the last nonzero code. getState sets decodeInfo.askUser and reports 0.
 */
package com.Dalrarel.VATFunctions.VCI.instructions2;

import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StatusSource;
import com.Dalrarel.VATFunctions.functions2.DecodeInstruction;

import java.util.ArrayList;

public class SetOptionPairsByEquation extends DecodeInstruction implements EcuTask, StatusSource{

	private ArrayList<CheckList> equations;
	protected Catalog options;
	
	public boolean changed = false;

	public SetOptionPairsByEquation()
	{
		super();
	}

	public SetOptionPairsByEquation( int pass, int line, EcuDataHandler parms, ScratchPad scratch,
			ArrayList<Object> done)
	{
		super( pass, line, parms, scratch, done);

		options = (Catalog)scratchPad.getState(1);
		
		// Parms itself must be the array, and each of its items a ValueSet.
		ArrayValue entries = (ArrayValue)parms;
		
		equations = new ArrayList<CheckList>( entries.items.size());
		for( int i=0; i<entries.items.size(); i++){
			equations.add( new CheckList( options, (ValueSet)entries.items.get(i)));
		}
		
		outputSet.addCleanup( this);		
	}

	
	@Override
	public EcuTask create( int pass, int line, EcuDataHandler parms, ScratchPad scratch,
			ArrayList<Object> done)
	{
		return new SetOptionPairsByEquation(pass, line, parms, scratch, done);
	}

	@Override
	public int execute( int pass, int line, EcuDataHandler parms, ScratchPad scratch,
			ArrayList<Object> done)
	{

		int returnCode = 0;
		for( int i=0; i<equations.size(); i++){
			int code = equations.get(i).evaluateChecks(this,decodeInfo,scratch,stringTable, changed);
			// Codes 0 then 5 return 5 at once, and later lists are not evaluated. Codes 1, 0, 0
			// return 1. Any nonzero code not above 1, including negatives, is remembered, and the
			// last one wins.
			if( code>1){
				return code;
			}
			if( code!=0){
				returnCode=code;
			}
		}
		return returnCode;
	}

	@Override
	public String getDescription()
	{
		return "InstSetOptionPairsByEquation";
	}

	@Override
	public int getState(){
		
		// Reporting status also sets askUser on the decode output as a side effect.
		decodeInfo.askUser = true;
		
		return 0;
	}

}
