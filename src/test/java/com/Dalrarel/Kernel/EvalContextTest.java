package com.Dalrarel.Kernel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.Dalrarel.test.EquationTest;

/** The expression evaluator that conditions and conversions use. */
class EvalContextTest
{
	@Test
	void programsOwnEquationSuitePasses()
	{
		// numbers, arithmetic and precedence, parentheses, X(n) variables, named parameters,
		// comparisons, shifts, && || and ?: ; a nonzero result is the code of the first failed check
		assertEquals(0, new EquationTest().run());
	}

	@Test
	void callbackGetsArgumentsAndQuotedStringsByIndex()
	{
		EvalContext eval = new EvalContext();
		List<Object> seen = new ArrayList<Object>();
		// The callback gets the name, its numeric arguments and a result to fill. A quoted string
		// arrives as its index into context.strings. Returning 0 means success; any other value
		// becomes errorCode.
		eval.setCallback((name, args, result, context) -> {
			seen.add(name);
			seen.add(new ArrayList<Double>(args));
			seen.add(context.strings.get(args.get(0).intValue()));
			result.value = 5;
			return 0;
		});
		// The quoted string is argument 0.0, its index in context.strings. The callback's 5 times
		// 2 gives 10.
		eval.setExpression("2 * PAR(\"Engine Speed\", 3)");
		assertEquals(10, eval.evaluate(), 0.0);
		assertEquals(0, eval.errorCode);
		assertEquals(List.of("PAR", List.of(0.0, 3.0), "Engine Speed"), seen);
	}

	@Test
	void badExpressionsGiveZeroAndAnErrorCode()
	{
		EvalContext eval = new EvalContext();
		// The same context is reused, so every input here, the empty one too, must give 0 and a
		// nonzero code on its own.
		for (String bad : new String[] { "1 +", "(1+2", "2 3", "\"open", "1 ? 2", "4 # 2", "" })
		{
			eval.setExpression(bad);
			assertEquals(0, eval.evaluate(), 0.0, bad);
			assertNotEquals(0, eval.errorCode, bad);
		}
		eval.setExpression("NAME + 1");
		assertEquals(0, eval.evaluate(), 0.0);
		assertEquals(1, eval.errorCode, "a name with no callback to resolve it");

		// Any other name leaves result unset and returns 0, so "1 + GOOD" gives 1 + 0 = 1.
		eval.setCallback((name, args, result, context) -> name.equals("BAD") ? 7 : 0);
		eval.setExpression("1 + BAD");
		assertEquals(0, eval.evaluate(), 0.0);
		assertEquals(7, eval.errorCode, "the callback's failure status is kept");

		eval.setExpression("1 + GOOD");
		assertEquals(1, eval.evaluate(), 0.0);
		assertEquals(0, eval.errorCode, "the next evaluation clears the error");
	}
}
