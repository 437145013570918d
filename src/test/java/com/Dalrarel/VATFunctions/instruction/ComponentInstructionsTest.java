package com.Dalrarel.VATFunctions.instruction;

import static com.Dalrarel.VATFunctions.InstructionHarness.set;
import static com.Dalrarel.app.component.ScreenTestPad.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import com.Dalrarel.VATFunctions.InstructionHarness;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.app.component.ScreenTestPad;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.BoolValue;
import com.Dalrarel.script.ByteValue;
import com.Dalrarel.script.ConfigShort;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.settings.ErrorLogger;
import com.Dalrarel.settings.FilePathProvider;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.ListView;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Script instructions find a component of a catalog layout (InstInitScreenLayouts) by layout and component name. */
class ComponentInstructionsTest
{
	@TempDir
	Path dir;

	private static ArrayValue list(EcuDataHandler... items)
	{
		ArrayValue a = new ArrayValue();
		a.items.addAll(Arrays.asList(items));
		return a;
	}

	/** A component record as LayoutCollection.buildComponentDescriptor reads it. */
	private static ValueSet component(String name, int type)
	{
		return set(new StringValue(name), new ConfigShort(type), new ConfigShort(0), new BoolValue(0), new BoolValue(0),
				new BoolValue(100), new BoolValue(100), list(), list(), list(), new ConfigShort(0), new StringValue(""),
				new StringValue(""), new ConfigShort(0), new ConfigShort(0), new ConfigShort(0), new ConfigShort(0));
	}

	@Test
	void listAndButtonInstructionsActOnTheNamedComponentOfALayout() throws Exception
	{
		try
		{
			Platform.startup(() -> { });
		}
		catch (IllegalStateException alreadyStarted)
		{
		}
		Node ok = onFx(() -> {
			ScratchPad pad = ScreenTestPad.build(dir);
			InstructionHarness h = new InstructionHarness("InstInitScreenLayouts", "InstAddStrings", "InstClearStrings", "InstButtonControl");
			h.global.addState(pad.getState(4), 4);
			h.global.addState(pad.getState(28), 28);
			ValueSet layout = set(new StringValue("Main"), new ByteValue((short) 0), list(), list(), list(),
					list(component("Lines", 4), component("Ok", 15)), new ConfigShort(0));
			assertEquals(0, h.run("InstInitScreenLayouts", set(new IntValue(0), list(layout))));

			ValueSet add = set(new IntValue(0x600), new StringValue("Main"), new StringValue("Lines"),
					list(set(new IntValue(0), new StringValue("P0101")), set(new IntValue(0), new StringValue("P0300"))));
			assertEquals(0, h.run("InstAddStrings", add));
			@SuppressWarnings("unchecked")
			ListView<String> lines = (ListView<String>) ((LayoutCollection) pad.getState(28))
					.findComponent(0x600, "Main", "Lines", -1, -1).getFxNode();
			assertEquals(List.of("P0101", "P0300"), lines.getItems());
			assertEquals(0, h.run("InstClearStrings", set(new IntValue(0x600), new StringValue("Main"), new StringValue("Lines"))));
			assertEquals(List.of(), lines.getItems());

			ValueSet hide = set(new IntValue(0x600), new StringValue("Main"), new StringValue("Ok"), new StringValue("65536"));
			assertEquals(0, h.run("InstButtonControl", hide));
			return ((LayoutCollection) pad.getState(28)).findComponent(0x600, "Main", "Ok", -1, -1).getFxNode();
		});
		assertFalse(onFx(ok::isVisible), "the button is hidden on the FX thread");
	}

	@Test
	void buttonControlReportsAComponentItCannotFind() throws Exception
	{
		try
		{
			Platform.startup(() -> { });
		}
		catch (IllegalStateException alreadyStarted)
		{
		}
		int rc = onFx(() -> {
			ScratchPad pad = ScreenTestPad.build(dir);
			InstructionHarness h = new InstructionHarness("InstButtonControl");
			h.global.addState(new ErrorLogger((FilePathProvider) pad.getState(6), true), 4);
			h.global.addState(pad.getState(28), 28);
			return h.run("InstButtonControl", set(new IntValue(0x400), new StringValue("Main"), new StringValue("Ok"), new StringValue("1")));
		});
		assertEquals(455, rc, "component not found");
	}
}
