package com.Dalrarel.VATFunctions.faults;

import static com.Dalrarel.VATFunctions.InstructionHarness.set;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.Dalrarel.VATFunctions.InstructionHarness;
import com.Dalrarel.core.DriveCycleInfo;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

/** The fault-list instructions, reached through the registry by catalog name, share the DriveCycleInfo in string table slot 2. */
class FaultCodeListTest
{
	/**
	 * JUnit makes a new instance for each test, so each test has its own harness.
	 */
	private final InstructionHarness h = new InstructionHarness("ClearAllFaultCodes", "SortFaultCodes", "ClearFaultCodeList",
			"SaveFaultCodesToString");
	private DriveCycleInfo block;

	@BeforeEach
	void sharedBlock()
	{
		// The clear runs before each test, so that string table slot 2 holds the block the tests
		// add faults to.
		assertEquals(0, h.run("ClearAllFaultCodes", null));
		block = (DriveCycleInfo) h.strings.getState(2);
	}

	private FaultCode fault(int code, String module, String label)
	{
		// texts[0] holds the label and texts[1] the module, as the sort and the save read them.
		FaultCode f = new FaultCode(code, 0, 0);
		f.texts[0] = label;
		f.texts[1] = module;
		block.addFault(f);
		return f;
	}

	@Test
	void sortOrdersByModuleThenLabelAndSharesTheBlock()
	{
		fault(1, "TCM", "P0700");
		fault(2, "ECM", "P0300");
		fault(3, "ECM", "P0100");
		// The fault with no module sorts before any module, so U0100 comes first.
		fault(4, null, "U0100");

		assertEquals(0, h.run("SortFaultCodes", null));
		assertSame(block, h.strings.getState(2));
		String order = "";
		for (FaultCode f : block.faults)
			order += f.texts[0] + " ";
		// ECM before TCM, and within ECM P0100 before P0300.
		assertEquals("U0100 P0100 P0300 P0700 ", order);
	}

	@Test
	void clearListEmptiesHeldCodesAndSelection()
	{
		block.currentFault = fault(1, "ECM", "P0300");
		assertEquals(0, h.run("ClearFaultCodeList", null));
		assertEquals(0, block.countFaults());
		assertNull(block.currentFault);
	}

	@Test
	void saveToStringJoinsFaultTypeLabelsOnly()
	{
		StringParameter out = h.string(h.strings, "CODES", "old");
		fault(1, "ECM", "P0300");
		fault(2, "ECM", "P0171").texts[3] = "H";     // history record, not type 'F'
		fault(3, "TCM", "P0700");
		ValueSet args = set(new IntValue(0), new StringValue("CODES"));
		assertEquals(0, h.run("SaveFaultCodesToString", args));
		// The earlier value "old" is replaced. Only the type-'F' labels are joined, with a comma
		// and no trailing separator.
		assertEquals("P0300,P0700", out.getCurrentValue());
	}

	@Test
	void aCodeWithoutModuleDiffersFromOneWithModule()
	{
		ArrayList<FaultCode> held = new ArrayList<>(List.of(new FaultCode(1, 0, 0)));
		FaultCode withModule = new FaultCode(1, 0, 0);
		withModule.texts[1] = "ECM";
		// Both faults have code 1, so only the module in texts[1] makes them differ.
		assertTrue(block.differs(held, new ArrayList<>(List.of(withModule))));
	}
}
