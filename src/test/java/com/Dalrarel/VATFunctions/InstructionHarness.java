package com.Dalrarel.VATFunctions;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.Dalrarel.Kernel.ElapsedTimer;
import com.Dalrarel.Kernel.IniSettings;
import com.Dalrarel.Kernel.VATFunctionRegistry;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StateMachine;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.core.Vehicle;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.settings.ApplicationConfig;

/** Test set-up shared by instruction tests: the pads a script runs with and a registry over a stand-in catalog. */
public class InstructionHarness
{
	public final ScratchPad global = new ScratchPad(200);
	public final ScratchPad strings = new ScratchPad(50);
	public final ScratchPad params;
	public final ArrayList<Object> dlist;
	private final List<String> names;
	private final VATFunctionRegistry registry;

	/** names: the catalog's function names; a name's position is its catalog index. */
	public InstructionHarness(String... names)
	{
		// the settings files are not read in a test
		IniSettings ini = new IniSettings(null, null) { @Override public void loadFile(int fileId) { } };
		// Slots 21, 7 and 8 are filled first, then Vehicle and StateMachine are made over the same
		// pad.
		global.addState(ini, 21);
		global.addState(new ApplicationConfig(ini, true), 7);
		global.addState(new ElapsedTimer(), 8);
		new Vehicle(global);
		// The state machine's data store serves as the instructions' local parameter pad.
		params = new StateMachine(global).dataStore;
		// Index 0 is the strings pad and index 1 is the global pad.
		dlist = new ArrayList<Object>(Arrays.asList(strings, global));
		this.names = Arrays.asList(names);
		// lookupIndex gives a name's position in names, or -1 if absent. int and boolean methods
		// get 0 and false, since a proxy may not return null for them. Others get null.
		Catalog catalog = (Catalog) Proxy.newProxyInstance(Catalog.class.getClassLoader(), new Class<?>[] { Catalog.class, EcuDataHandler.class },
				(proxy, method, args) -> method.getName().equals("lookupIndex") ? this.names.indexOf(args[0])
						: method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null);
		// The proxy implements both interfaces, so this cast holds. The catalog goes in slot 1.
		global.addState((EcuDataHandler) catalog, 1);
		registry = new VATFunctionRegistry(catalog);
	}

	public EcuTask create(String name, EcuDataHandler args)
	{
		// 7 and 3 are the same values run() passes. A null task fails here with the name as the
		// message.
		EcuTask task = registry.runSlot(names.indexOf(name), 7, 3, args, params, dlist);
		assertNotNull(task, name);
		return task;
	}

	public int run(EcuTask task, EcuDataHandler args)
	{
		return task.execute(7, 3, args, params, dlist);
	}

	/** Creates the instruction and runs it once. */
	public int run(String name, EcuDataHandler args)
	{
		return run(create(name, args), args);
	}

	public StringParameter string(ScratchPad pad, String name, String value)
	{
		// Puts the parameter in table 2 of pad under name and returns it, so tests can read or
		// change its value.
		StringParameter p = new StringParameter(name, value, 0, 0, 0, global, false);
		pad.putProperty(2, name, p);
		return p;
	}

	public static ValueSet set(EcuDataHandler... values)
	{
		ValueSet s = new ValueSet();
		s.values.addAll(Arrays.asList(values));
		return s;
	}
}
