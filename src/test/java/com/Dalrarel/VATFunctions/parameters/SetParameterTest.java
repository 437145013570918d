package com.Dalrarel.VATFunctions.parameters;

import static com.Dalrarel.VATFunctions.InstructionHarness.set;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.Dalrarel.VATFunctions.InstructionHarness;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.BoolValue;
import com.Dalrarel.script.ByteValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

/** InstSetParameter, made by Kernel/VATFunctionRegistry, sets a numeric parameter from an expression on every run. */
class SetParameterTest
{
	private final InstructionHarness h = new InstructionHarness("InstInitParam", "InstSetParameter");

	private ParameterValue init(String name, double value)
	{
		ArrayValue records = new ArrayValue();
		records.items.add(set(new IntValue(0), new StringValue(name), new BoolValue(value), new ByteValue((short) 0),
				new IntValue(0), new StringValue("")));
		assertEquals(0, h.run("InstInitParam", records));
		return (ParameterValue) h.params.getProperty(0, name);
	}

	private static ValueSet assign(String name, String expression)
	{
		return set(new StringValue(name), new StringValue(expression));
	}

	@Test
	void setEvaluatesTheExpressionAgainOnEveryRun()
	{
		ParameterValue count = init("COUNT", 4);
		ParameterValue x = init("X", 0);
		ValueSet args = assign("X", "COUNT*2+1");
		EcuTask setX = h.create("InstSetParameter", args);
		assertEquals(0, h.run(setX, args));
		assertEquals(9, x.getValue(), 0.0);
		count.setValue(10);
		assertEquals(0, h.run(setX, args));
		assertEquals(21, x.getValue(), 0.0);
	}

	@Test
	void missingParameterAndUnknownSystemValueAreErrors()
	{
		ParameterValue x = init("X", 5);
		assertEquals(502, h.run("InstSetParameter", assign("NONE", "1")));
		assertEquals(581, h.run("InstSetParameter", assign("X", "_S_UNKNOWN+1")));
		assertEquals(5, x.getValue(), 0.0, "a failed evaluation leaves the value");
		assertEquals(0, h.run("InstSetParameter", assign("X", "_S_FCODES")), "no fault block yet counts 0");
		assertEquals(0, x.getValue(), 0.0);
		assertEquals(0, h.run("InstSetParameter", assign("X", "_M_TIMEVAL")), "the time is a value, not a status");
		assertEquals(System.currentTimeMillis() / 1000.0, x.getValue(), 5.0);
	}
}
