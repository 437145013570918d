/*
 * Reads a decrypted response from the refrigerant-ID port that ClearRefrigerantBuffer stores in
 * string table state 19. It splits the first answer on spaces and stores each token as a double in
 * the parameter named at the same position in script value 2. It returns 599 if there is no port,
 * the port's own code if that is nonzero, 1 for no answers, 2 for a blank first answer, 502 for an
 * unknown parameter, 547 for a token that is not a number, and 0 otherwise.
 */
package com.Dalrarel.VATFunctions.VCI.flash;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class RefrigerantAnalyze extends BaseFunction implements EcuTask
{
	private static final int MODE_FIRST = 1;
	private static final int MODE_SECOND = 2;

	public RefrigerantAnalyze(){

	}

	public RefrigerantAnalyze( int pass, int line, EcuDataHandler parms, ScratchPad scratch, ArrayList<Object> done){
		super( pass, line, parms, scratch, done);

	}

	@Override
	public EcuTask create( int pass, int line, EcuDataHandler parms, ScratchPad scratch, ArrayList<Object> done){
		return new RefrigerantAnalyze( pass, line, parms, scratch, done);
	}

	@Override
	public int execute( int pass, int line, EcuDataHandler parms, ScratchPad scratch, ArrayList<Object> done){
		RefrIdSerialPort port = (RefrIdSerialPort)stringTable.getState(19);
		
		if(port==null){
			logger.log(pass, line, "Refrigerant ID Start Com Function has not been called.");
			return 599;		
		}

		ArrayList<String> answers = new ArrayList<String>();
		// Script value 1 is passed to receiveDecryptedValue, which fills answers.
		int responseCode = port.receiveDecryptedValue(pass, line, ((IntValue)((ValueSet)parms).values.get(1)).value, answers);

		if(responseCode != 0){
			return responseCode;
		}

		if(answers.size() == 0){
			return 1;
		}

		if(answers.get(0).trim().length() == 0){
			return 2;
		}

		// Splitting on single spaces means a doubled or leading space yields an empty token. An
		// empty token fails Double.valueOf and returns 547.
		String[] results = answers.get(0).split(" ");

		ArrayValue parameters = (ArrayValue)((ValueSet)parms).values.get(2);
		ParameterValue p;
		for(int i = 0; i<parameters.items.size(); i++){
			// Names beyond the last token are skipped, and tokens beyond the last name are
			// ignored. For "12.5 3 0.4" with two names, only the first two values are stored.
			if(i < results.length){
				String parameterName = ((StringValue)parameters.items.get(i)).value;
				p = ParameterValue.find(parameterName, scratch, stringTable, scratchPad);
				if(p==null){
					logger.log(pass, line, "InstRefrIAnalyze Parameter NOT found: " + parameterName);
					return 502;
				}

				double value = 0;
				try{
					// Parameters set before a failing token keep their new values.
					value = Double.valueOf(results[i]);
				} catch (NumberFormatException e){
					// if number format is wrong then catch it and fail
					return 547;
				}

				p.setValue(value);
			}
		}

		return 0;
	}

	@Override
	public String getDescription()
	{
		return "InstRefrIAnalyze";
	}

}
