package com.Dalrarel.VATFunctions.VCI;

import static com.Dalrarel.VATFunctions.InstructionHarness.set;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.Dalrarel.VATFunctions.InstructionHarness;
import com.Dalrarel.VCI.ModuleManager;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.settings.ApplicationConfig;
import com.Dalrarel.settings.ErrorLogger;
import com.Dalrarel.settings.FilePathProvider;

/**
 * Instructions of the vehicle interface, made by Kernel/VATFunctionRegistry: InstCheckDemoMode tells the script whether the
 * program runs without hardware; the set-up instructions keep what they built only when it was built without error.
 */
class DemoModeTest
{
	@Test
	void checkDemoModeFollowsTheSetting()
	{
		InstructionHarness h = new InstructionHarness("InstCheckDemoMode");
		ApplicationConfig config = (ApplicationConfig) h.global.getState(7);
		config.demoMode = false;
		assertEquals(0, h.run("InstCheckDemoMode", null));
		config.demoMode = true;
		assertEquals(1, h.run("InstCheckDemoMode", null));
	}

	/** The Engine's alias has no data header (no InstConnect ran): module creation fails with 509, and a later run fails again. */
	@Test
	void failedModuleCreationIsNotKeptForTheNextRun()
	{
		InstructionHarness h = new InstructionHarness("InstInitModules", "InstInitPersistentModules");
		h.global.addState(new ErrorLogger(new FilePathProvider(), true), 4);
		((ApplicationConfig) h.global.getState(7)).setConfigValue(73, 1); // no binary trace writer
		new PowerManagedVci(h.global);
		ArrayValue modules = new ArrayValue();
		modules.items.add(set(new StringValue("Engine"), new IntValue(0), new IntValue(0), new StringValue("UDS"), new IntValue(0), new ArrayValue(),
				new IntValue(0), new StringValue(""), new IntValue(0), new StringValue("Codes"), new StringValue("Symptoms"), new ArrayValue(),
				new ArrayValue(), new StringValue("Details"), new StringValue(""), new StringValue("Powertrain")));
		ValueSet data = set(new IntValue(0), modules, new StringValue("Codes"), new StringValue("Symptoms"), new StringValue("Details"), new StringValue("Codes"));

		EcuTask init = h.create("InstInitModules", data);
		assertEquals(509, h.run(init, data));
		assertEquals(509, h.run(init, data), "the failed manager is not reused");
		assertEquals(509, h.run("InstInitModules", data));
		assertNull(h.strings.getState(0));

		assertEquals(509, h.run("InstInitPersistentModules", data));
		assertEquals(509, h.run("InstInitPersistentModules", data), "a new instance creates the modules again");
		assertNull(h.global.getState(49));
	}

	/**
	 * InstInitPIDLists with neither instruction data nor a vehicle module answers 543, and so does its next run; a persistent
	 * PID list whose PID has no data item (548) fails again when the instruction is made again.
	 */
	@Test
	void failedPidListsAreNotKeptForTheNextRun()
	{
		InstructionHarness h = new InstructionHarness("InstInitPIDLists", "InstInitPersistentPIDLists");
		h.global.addState(new ErrorLogger(new FilePathProvider(), true), 4);
		((ApplicationConfig) h.global.getState(7)).setConfigValue(73, 1); // no binary trace writer
		h.strings.addState(new ModuleManager(7, 3, h.params, h.dlist), 0);
		EcuTask init = h.create("InstInitPIDLists", null);
		assertEquals(543, h.run(init, null));
		assertEquals(543, h.run(init, null), "the next run sets up again");
		assertNull(h.strings.getState(1));

		ArrayValue pids = new ArrayValue();
		pids.items.add(set(new StringValue("RPM"), new ArrayValue(), new ArrayValue(), new IntValue(0), new ArrayValue(), new StringValue("Engine speed"),
				new StringValue("RPM"), new StringValue("_")));
		ArrayValue lists = new ArrayValue();
		lists.items.add(set(pids, new IntValue(0), new StringValue("Live"), new StringValue("Engine")));
		assertEquals(548, h.run("InstInitPersistentPIDLists", lists));
		assertEquals(548, h.run("InstInitPersistentPIDLists", lists), "a new instance opens the lists again");
		assertNull(h.global.getState(50));
	}

	@Test
	void oscInstructionsWithoutInitOscSetupReturn449()
	{
		InstructionHarness h = new InstructionHarness("InstResetOSC", "InstPerformOSCControl");
		FilePathProvider paths = new FilePathProvider();
		h.global.addState(paths, 6);
		h.global.addState(new ErrorLogger(paths, true), 4);
		h.strings.addState(new ModuleManager(0, 0, h.global, h.dlist), 0);
		assertEquals(449, h.run("InstResetOSC", null));
		assertEquals(449, h.run("InstPerformOSCControl", set(new IntValue(1), new StringValue("X"))), "GUI mode");
	}
}
