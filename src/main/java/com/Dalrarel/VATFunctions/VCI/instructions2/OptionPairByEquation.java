package com.Dalrarel.VATFunctions.VCI.instructions2;

import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.Kernel.decode.OptionConstants;
import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.Kernel.entity.Frame2;

import java.util.ArrayList;

/**
 * flags bit 0 set means every rule must be defined and match; clear means the first matching rule
 * is enough.
 */
class OptionPairByEquation implements OptionConstants, FlagValues{

	private int flags;
	public StringValue setting;
	private ArrayList<RuleEvaluator> pairs;
	private Catalog options;
	
	public OptionPairByEquation( Catalog options, ValueSet item){		
		this.options = options;
		flags = ((IntValue)item.values.get(0)).value;
		setting = (StringValue)item.values.get(1);
		ArrayValue pairs = (ArrayValue)item.values.get(2);
		
		this.pairs = new ArrayList<RuleEvaluator>( pairs.items.size());
		for( int i=0; i<pairs.items.size(); i++){
			this.pairs.add( new RuleEvaluator( (StringValue)pairs.items.get(i)));
		}
	}

	// return 1 to continue (i.e.  no pairs match)
	//        0 to stop
	//   returns -1 on some kind of error
	public int evaluate( Frame2 sd, 
			SPDecoder parameterDecoder,
			StringValue baseName, 
			ScratchPad scratch, 
			ScratchPad scratchTwo, 
			boolean forEcuId){
		// A -1 from any rule is returned at once, with no decode entry added.
		for( int i=0; i<pairs.size(); i++){
			
			int defined = pairs.get(i).evaluate(sd, scratch, scratchTwo);
			
			if( defined==-1){
				return defined;
			}
			if( defined==0){ // not defined - 
				// if must match all then fail 
				// otherwise ok
				if((flags & 1)>0){
					return 1; // unmatched forces pair to be false
				}
				// skip to next test
			} else if( defined==1){ // match all or ok if last entry matching
				// In match-all mode the entry is added only when the final rule matches. An
				// earlier match falls through, so the loop keeps testing the remaining rules.
				if( (flags & 1)==0 || i==pairs.size()-1){
					// simplified decode
					parameterDecoder.addEntryWithIndex(
						baseName.value,
						setting.value,
						setting.value,
						baseName.index,
						setting.index).setProperty( PROPERTY_NAMES[1], forEcuId ? "ECU ID" : "Set Option Pair By Equation");
					
					
									
					return 0; // stop checking items now
				}
			}
		}
		return 1;
	}
}
