/*
 * Adapter that lets EvalContext resolve named parameters through EquationTest.lookupParameter. It
 * ignores the context argument and returns the lookup's status unchanged.
 */
package com.Dalrarel.test;

import com.Dalrarel.Kernel.DataProcessor;
import com.Dalrarel.Kernel.EvalContext;
import com.Dalrarel.script.BoolValue;

import java.util.ArrayList;

  class EquationCallback implements DataProcessor 
  {
	  final EquationTest owner;
	  EquationCallback(EquationTest ctrl)
	  {
		  this.owner = ctrl;
	  }
	  public int process( String label, ArrayList<Double> args, BoolValue result,  EvalContext _this )
	  {
		 return this.owner.lookupParameter(label, args,result);
	  }
}
