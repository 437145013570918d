/*
 * Clears the text of a component chosen by parameter slots 0 to 2, but only when that component's
 * state id is 21. The constructor tries to resolve the component, and execute retries the lookup
 * whenever it is still null. Any nonzero index is returned as the result. If no component is found
 * or its id differs, execute returns 0 without touching anything.
 */
package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 *  This class handles the instruction <ClearTextArea>.
 *  
 *  This clears the passed in component if it is a TextArea
 */
public class ClearTextAreaAction extends ComponentInstruction implements EcuTask
	{
	public static final int CODE_ZERO  = 0;
	public static final int CODE_ONE   = 1;
	public static final int CODE_TWO   = 2;
	public static final int CODE_THREE = 3;

	public ClearTextAreaAction()
	{
	}

	public ClearTextAreaAction(int mode, int row, EcuDataHandler current, ScratchPad state, ArrayList<Object> parms)
		{
		super(mode, row, current, state, parms, CODE_ONE);
		ValueSet listOfParms = (ValueSet) current;
		loadComponent(listOfParms, CODE_ZERO, CODE_ONE, CODE_TWO, -1);
		}

	@Override
	public int execute(int mode, int row, EcuDataHandler current, ScratchPad state, ArrayList<Object> parms)
		{
		if (component == null)
			{
			ValueSet listOfParms = (ValueSet) current;
			loadComponent(listOfParms, CODE_ZERO, CODE_ONE, CODE_TWO, -1);
			// A successful late lookup resets index to 0, so a failure in the constructor no
			// longer blocks the clear.
			if (component != null) { index = 0; }
			}
		// Empty the text area
		if (index != 0) { return index; }
		// 21 is the text area component type
		if (component != null && component.state.id == 21)
			{
			component.setString(0, "");
			}
		return 0;
		}

	@Override
	public EcuTask create(int mode, int row, EcuDataHandler current, ScratchPad state, ArrayList<Object> parms)
		{
		return new ClearTextAreaAction(mode, row, current, state, parms);
		}

	@Override
	public String getDescription()
		{
		return "ClearTextArea";
		}

	@Override
	public boolean isActive()
	  {
	  return true;
	  }
	}
