package com.Dalrarel.VATFunctions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.Dalrarel.Kernel.ElapsedTimer;
import com.Dalrarel.Kernel.IniSettings;
import com.Dalrarel.Kernel.VATFunctionRegistry;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StateMachine;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.core.Vehicle;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.BoolValue;
import com.Dalrarel.script.ByteValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.settings.ApplicationConfig;

/** Script instructions of this part, made by Kernel/VATFunctionRegistry from the catalog index of their name. */
class ScriptInstructionsTest
{
	/** The catalog's function names; a name's position is its catalog index. */
	private static final List<String> NAMES = Arrays.asList("InstStringBuilder", "InstStringCompare", "InstInitParam");

	private ScratchPad global;
	private ScratchPad strings;
	private ScratchPad params;
	private ArrayList<Object> dlist;
	private VATFunctionRegistry registry;

	@BeforeEach
	void pads()
	{
		global = new ScratchPad(200);
		// the settings files are not read in a test
		IniSettings ini = new IniSettings(null, null) { @Override public void loadFile(int fileId) { } };
		global.addState(ini, 21);
		global.addState(new ApplicationConfig(ini, true), 7);
		global.addState(new ElapsedTimer(), 8);
		new Vehicle(global);
		strings = new ScratchPad(50);
		params = new StateMachine(global).dataStore;
		dlist = new ArrayList<Object>(Arrays.asList(strings, global));
		Catalog catalog = (Catalog) Proxy.newProxyInstance(Catalog.class.getClassLoader(), new Class<?>[] { Catalog.class },
				(proxy, method, args) -> method.getName().equals("lookupIndex") ? NAMES.indexOf(args[0])
						: method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null);
		registry = new VATFunctionRegistry(catalog);
	}

	private EcuTask create(String name, EcuDataHandler args)
	{
		EcuTask task = registry.runSlot(NAMES.indexOf(name), 7, 3, args, params, dlist);
		assertNotNull(task, name);
		return task;
	}

	private int run(EcuTask task, EcuDataHandler args)
	{
		return task.execute(7, 3, args, params, dlist);
	}

	private StringParameter string(ScratchPad pad, String name, String value)
	{
		StringParameter p = new StringParameter(name, value, 0, 0, 0, global, false);
		pad.putProperty(2, name, p);
		return p;
	}

	private static ValueSet set(EcuDataHandler... values)
	{
		ValueSet s = new ValueSet();
		s.values.addAll(Arrays.asList(values));
		return s;
	}

	private static ArrayValue list(EcuDataHandler... items)
	{
		ArrayValue a = new ArrayValue();
		a.items.addAll(Arrays.asList(items));
		return a;
	}

	private static ValueSet segment(int pad, int type, String path, String text)
	{
		return set(new IntValue(pad), new IntValue(type), new StringValue(path), new StringValue(text), list());
	}

	@Test
	void stringBuilderJoinsSegmentsWithTheirPadding()
	{
		StringParameter out = string(strings, "OUT", "old");
		string(params, "MODEL", "Sierra");
		ValueSet args = set(new IntValue(0), new StringValue("OUT"), list(
				segment(2, 1, "", "Model:"),        // literal, space after
				segment(5, 0, "MODEL", ""),         // string parameter, CRLF before
				segment(0, 4, "", "")));            // last fault: none recorded, adds nothing
		assertEquals(0, run(create("InstStringBuilder", args), args));
		assertEquals("Model: \r\nSierra", out.getCurrentValue());
	}

	@Test
	void stringCompareOrdersTargetAgainstReference()
	{
		StringParameter target = string(strings, "A", "B");
		StringParameter reference = string(global, "REF", "B");
		ValueSet args = set(new IntValue(1), new StringValue("REF"), new StringValue("A"));
		EcuTask compare = create("InstStringCompare", args);
		assertEquals(0, run(compare, args));
		target.setValue("C");
		assertEquals(1, run(compare, args));
		reference.setValue("D");
		assertEquals(2, run(compare, args), "the reference is read again on every run");

		ValueSet literal = set(new IntValue(0), new StringValue("C"), new StringValue("A"));
		assertEquals(0, run(create("InstStringCompare", literal), literal));
	}

	private static ValueSet paramRecord(int scope, String name, double value)
	{
		return set(new IntValue(scope), new StringValue(name), new BoolValue(value), new ByteValue((short) 0),
				new IntValue(0), new StringValue("rpm"));
	}

	@Test
	void initParamCreatesParametersInTheirScopeAndRestartsExistingOnes()
	{
		ArrayValue records = list(paramRecord(1, "RPM target", 1500), paramRecord(2, "LIMIT", 3), paramRecord(0, "LOCAL", 7));
		EcuTask init = create("InstInitParam", records);
		assertEquals(0, run(init, records));
		ParameterValue rpm = (ParameterValue) strings.getProperty(0, "RPM");
		assertEquals(1500, rpm.getValue(), 0.0, "the name ends at the first space");
		assertEquals(3, ((ParameterValue) global.getProperty(0, "LIMIT")).getValue(), 0.0);
		assertEquals(7, ((ParameterValue) params.getProperty(0, "LOCAL")).getValue(), 0.0);

		rpm.setValue(99);
		ArrayValue again = list(paramRecord(1, "RPM", 2000));
		assertEquals(0, run(create("InstInitParam", again), again));
		assertSame(rpm, strings.getProperty(0, "RPM"), "an existing parameter is reused");
		assertEquals(2000, rpm.getValue(), 0.0, "and restarted with the new initial value");
	}
}
