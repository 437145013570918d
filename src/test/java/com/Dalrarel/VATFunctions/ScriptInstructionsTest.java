/*
 * Runs script instructions through InstructionHarness and checks the code each returns and the
 * parameters it changes. Each test makes an instruction by name with create, runs it with its
 * argument set, and reads the results from the harness's three pads (global, strings, params).
 * Tests that need other instructions or states build their own harness, and some add an
 * ErrorLogger and a FilePathProvider at fixed global state indexes before running.
 */
package com.Dalrarel.VATFunctions;

import static com.Dalrarel.VATFunctions.InstructionHarness.set;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.Dalrarel.VATFunctions.VCI.flash2.TransferBlockList;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.BoolValue;
import com.Dalrarel.script.ByteValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.settings.ErrorLogger;
import com.Dalrarel.settings.FilePathProvider;

/** Script instructions of this part, made by Kernel/VATFunctionRegistry from the catalog index of their name. */
class ScriptInstructionsTest
{
	/**
	 * JUnit makes a new test instance for each method, so each test gets a fresh harness and no
	 * parameters carried over from another test.
	 */
	private final InstructionHarness h = new InstructionHarness("InstStringBuilder", "InstStringCompare", "InstInitParam");
	private final ScratchPad global = h.global;
	private final ScratchPad strings = h.strings;
	private final ScratchPad params = h.params;

	/**
	 * Items keep the order given; with no items the result is an empty array, which segment uses
	 * for its last field.
	 */
	private static ArrayValue list(EcuDataHandler... items)
	{
		ArrayValue a = new ArrayValue();
		a.items.addAll(Arrays.asList(items));
		return a;
	}

	/**
	 * A segment record for InstStringBuilder holds the padding code, the source type, a parameter
	 * name, the literal text and an empty array. In the first test, pad 2 puts a space after
	 * "Model:" and pad 5 puts CRLF before "Sierra", giving "Model: \r\nSierra".
	 */
	private static ValueSet segment(int pad, int type, String path, String text)
	{
		return set(new IntValue(pad), new IntValue(type), new StringValue(path), new StringValue(text), list());
	}

	@Test
	void stringBuilderJoinsSegmentsWithTheirPadding()
	{
		StringParameter out = h.string(strings, "OUT", "old");
		h.string(params, "MODEL", "Sierra");
		ValueSet args = set(new IntValue(0), new StringValue("OUT"), list(
				segment(2, 1, "", "Model:"),        // literal, space after
				segment(5, 0, "MODEL", ""),         // string parameter, CRLF before
				segment(0, 4, "", "")));            // last fault: none recorded, adds nothing
		// The expected text does not start with "old", so the builder replaces OUT's value rather
		// than appending to it.
		assertEquals(0, h.run(h.create("InstStringBuilder", args), args));
		assertEquals("Model: \r\nSierra", out.getCurrentValue());
	}

	@Test
	void stringCompareOrdersTargetAgainstReference()
	{
		StringParameter target = h.string(strings, "A", "B");
		StringParameter reference = h.string(global, "REF", "B");
		// With mode 1 the reference is the value of the global parameter REF. The assertions give
		// the codes: B against B is 0, C against B is 1, and C against D is 2. In the last case,
		// mode 0 takes "C" itself as the reference, so C against C is 0.
		ValueSet args = set(new IntValue(1), new StringValue("REF"), new StringValue("A"));
		EcuTask compare = h.create("InstStringCompare", args);
		assertEquals(0, h.run(compare, args));
		target.setValue("C");
		assertEquals(1, h.run(compare, args));
		reference.setValue("D");
		assertEquals(2, h.run(compare, args), "the reference is read again on every run");

		ValueSet literal = set(new IntValue(0), new StringValue("C"), new StringValue("A"));
		assertEquals(0, h.run(h.create("InstStringCompare", literal), literal));
	}

	private static ValueSet paramRecord(int scope, String name, double value)
	{
		// The scope follows the assertions below: 1 puts the parameter in strings, 2 in global and
		// 0 in params. The initial value comes third, and the last three fields are fixed.
		return set(new IntValue(scope), new StringValue(name), new BoolValue(value), new ByteValue((short) 0),
				new IntValue(0), new StringValue("rpm"));
	}

	@Test
	void initParamCreatesParametersInTheirScopeAndRestartsExistingOnes()
	{
		ArrayValue records = list(paramRecord(1, "RPM target", 1500), paramRecord(2, "LIMIT", 3), paramRecord(0, "LOCAL", 7));
		EcuTask init = h.create("InstInitParam", records);
		assertEquals(0, h.run(init, records));
		ParameterValue rpm = (ParameterValue) strings.getProperty(0, "RPM");
		assertEquals(1500, rpm.getValue(), 0.0, "the name ends at the first space");
		assertEquals(3, ((ParameterValue) global.getProperty(0, "LIMIT")).getValue(), 0.0);
		assertEquals(7, ((ParameterValue) params.getProperty(0, "LOCAL")).getValue(), 0.0);

		rpm.setValue(99);
		ArrayValue again = list(paramRecord(1, "RPM", 2000));
		assertEquals(0, h.run(h.create("InstInitParam", again), again));
		assertSame(rpm, strings.getProperty(0, "RPM"), "an existing parameter is reused");
		assertEquals(2000, rpm.getValue(), 0.0, "and restarted with the new initial value");
	}

	@Test
	void loadFlashFileFnPutsTheBlocksInTheMachinesBlockList(@TempDir Path dir) throws Exception
	{
		InstructionHarness flash = new InstructionHarness("LoadFlashFileFn", "InstLoadFlashFile");
		// Only directory 9 is redirected, with a trailing separator so a file name can be
		// appended; every other index keeps the provider's default.
		FilePathProvider paths = new FilePathProvider() {
			@Override public String getDirectoryPath(int d) { return d == 9 ? dir + File.separator : super.getDirectoryPath(d); }
		};
		// Global states 4 and 6 hold the logger and this path provider for both instructions run
		// below.
		flash.global.addState(new ErrorLogger(paths, true), 4);
		flash.global.addState(paths, 6);
		Files.write(dir.resolve("app.hex"), List.of(":020000007F7F00", ":00000001FF"));
		flash.string(flash.params, "FlashFile", "app.hex");
		assertEquals(0, flash.run("LoadFlashFileFn", set(new IntValue(0), new StringValue("FlashFile"), new IntValue(1))));
		assertEquals(1, ((TransferBlockList) flash.params.getState(14)).blocks.size(), "the blocks where the transfer reads them");
		// InstLoadFlashFile made afterwards keeps its file cache under state 14 of the container; with no lookup loaded it answers 616
		assertEquals(616, flash.run("InstLoadFlashFile", set(new IntValue(0), new StringValue("Key"))));
	}

	@Test
	void threadWhoseStateIsMissingDoesNotWaitForever()
	{
		InstructionHarness t = new InstructionHarness("InstThread");
		ValueSet args = set(new IntValue(0), new IntValue(5), new IntValue(10));	// no state 5: the worker ends at once
		// The instruction runs on another thread and the test fails after five seconds, so a
		// worker that never ends cannot hang the run.
		assertEquals(0, assertTimeoutPreemptively(Duration.ofSeconds(5), () -> t.run("InstThread", args)));
	}

	@Test
	void deliverableVersionTakesTheZipAndTheInstalledXmlVersions() throws Exception
	{
		InstructionHarness d = new InstructionHarness("GetDeliverableVersion");
		FilePathProvider fpp = new FilePathProvider();
		d.global.addState(fpp, 6);
		StringParameter sw = d.string(d.params, "SWVER", "");
		StringParameter comp = d.string(d.params, "COMPVER", "");
		d.string(d.params, "DMR", "");
		// Directories 35 and 17 come from the default provider, so the finally block deletes both
		// files again.
		File zip = new File(fpp.getDirectoryPath(35) + "deliverable_2.0.zip");
		File xml = new File(fpp.getDirectoryPath(17) + "deliverable_1.0.xml");
		try {
			Files.writeString(zip.toPath(), "zip");
			Files.writeString(xml.toPath(), "<deliverable/>");
			// The last three names are params parameters that receive results. As the assertions
			// show, deliverable_2.0.zip gives SWVER "2.0" and deliverable_1.0.xml gives COMPVER
			// "1.0".
			ValueSet args = set(new IntValue(1), new StringValue(""), new StringValue(""), new StringValue(""),
					new StringValue("DMR"), new StringValue("SWVER"), new StringValue("COMPVER"));
			assertEquals(0, d.run("GetDeliverableVersion", args));
			assertEquals("2.0", sw.getCurrentValue());
			assertEquals("1.0", comp.getCurrentValue(), "the installed deliverable xml gives the component version");
		} finally {
			zip.delete();
			xml.delete();
		}
	}
}
