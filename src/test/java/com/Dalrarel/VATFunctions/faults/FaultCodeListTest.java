package com.Dalrarel.VATFunctions.faults;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.Dalrarel.Kernel.VATFunctionRegistry;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.DriveCycleInfo;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ScratchPad;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The fault-list instructions, reached through the registry by catalog name, share the DriveCycleInfo in string table slot 2. */
class FaultCodeListTest
{
	private static final List<String> NAMES = Arrays.asList("ClearAllFaultCodes", "SortFaultCodes", "ClearFaultCodeList");
	private static final VATFunctionRegistry REGISTRY = new VATFunctionRegistry((Catalog)Proxy.newProxyInstance(
		Catalog.class.getClassLoader(), new Class<?>[] { Catalog.class },
		(proxy, method, args) -> method.getName().equals("lookupIndex") ? NAMES.indexOf(args[0]) : null));

	private final ScratchPad paramTable = new ScratchPad(200);
	private final ArrayList<Object> dlist = new ArrayList<Object>();

	FaultCodeListTest()
	{
		dlist.add(new ScratchPad(200));
		dlist.add(new ScratchPad(200));
	}

	private int run(String name)
	{
		return REGISTRY.runSlot(NAMES.indexOf(name), 1, 2, null, paramTable, dlist).execute(1, 2, null, paramTable, dlist);
	}

	private static FaultCode fault(String module, String label)
	{
		FaultCode f = new FaultCode(0, 0, 0);
		f.texts[0] = label;
		f.texts[1] = module;
		return f;
	}

	private DriveCycleInfo shared()
	{
		return (DriveCycleInfo)((ScratchPad)dlist.get(0)).getState(2);
	}

	@Test
	void sortOrdersByModuleThenLabelAndSharesTheBlock()
	{
		run("ClearAllFaultCodes");
		DriveCycleInfo block = shared();
		block.addFault(fault("TCM", "P0700"));
		block.addFault(fault("ECM", "P0300"));
		block.addFault(fault("ECM", "P0100"));
		block.addFault(fault(null, "U0100"));

		assertEquals(0, run("SortFaultCodes"));
		assertSame(block, shared());
		String order = "";
		for (FaultCode f : block.faults)
			order += f.texts[0] + " ";
		assertEquals("U0100 P0100 P0300 P0700 ", order);
	}

	@Test
	void clearListEmptiesHeldCodesAndSelection()
	{
		run("ClearAllFaultCodes");
		DriveCycleInfo block = shared();
		block.addFault(fault("ECM", "P0300"));
		block.currentFault = block.faults.get(0);

		assertEquals(0, run("ClearFaultCodeList"));
		assertEquals(0, block.countFaults());
		assertNull(block.currentFault);
	}
}
