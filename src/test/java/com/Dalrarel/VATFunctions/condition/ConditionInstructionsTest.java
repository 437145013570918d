package com.Dalrarel.VATFunctions.condition;

import static com.Dalrarel.VATFunctions.InstructionHarness.set;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import com.Dalrarel.VATFunctions.InstructionHarness;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;

/** The condition instructions share the init data through state 8 of the script's own pad. */
class ConditionInstructionsTest
{
	@Test
	void laterConditionInstructionsFindTheInitDataAndTheTimerStays()
	{
		InstructionHarness h = new InstructionHarness("InitConditionCheckData", "InstResetCondition");
		// The timer in state 8 is read before the first init, so the test can check that init
		// keeps it rather than replacing it.
		Object timer = h.global.getState(8);
		ArrayValue conditions = new ArrayValue();
		conditions.items.add(set(new IntValue(0), new StringValue(""), new StringValue("DOORS"), new StringValue(""),
				new StringValue(""), new ArrayValue()));
		Object init = h.create("InitConditionCheckData", conditions);
		// A second init with the same conditions answers the same object, so the init data is
		// built once and then shared.
		assertSame(init, h.create("InitConditionCheckData", conditions));
		assertSame(timer, h.global.getState(8));

		// The reset finds the init data by the name "DOORS" given at init and answers 0.
		assertEquals(0, h.run("InstResetCondition", set(new IntValue(0), new StringValue("DOORS"))));
	}
}
