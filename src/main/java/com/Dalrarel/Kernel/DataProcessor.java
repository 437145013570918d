/*
 * Declares one process method that takes an input string, a list of doubles, a BoolValue and an
 * EvalContext and returns an int.
 */
package com.Dalrarel.Kernel;

import com.Dalrarel.script.BoolValue;

import java.util.ArrayList;

public interface DataProcessor {
	int process(String inputVal, ArrayList<Double> propertyList, BoolValue boolProp, EvalContext context);
}
