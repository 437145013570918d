package com.Dalrarel.Applets;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/** NanoKernelBinaryCreation's and TestHarness's runs of the catalog the build wrote, as their threads call them. */
class NavigationToolsTest
{
	@Test
	void nanoKernelWalksTheCatalogToItsVehicleAndPrintsItsReportLine() throws Exception
	{
		String printed = printedBy(() -> NanoKernelBinaryCreation.fPerformTest("3FA6P0D90DR183250", 0));
		// the manifest goes to the fixed Windows path of its code (off Windows one file name in the working folder)
		new File("C:\\ProgramData\\Contoso\\Contoso DiagTool\\VecNav.txt").delete();
		assertTrue(printed.contains("Node:  ,Diagnostics,,Demo Motors,,2020,,Demo,,Demo models,,Alpha"), printed);
		// (?s) lets .* cross line ends; the time varies between runs, so only digits are required.
		assertTrue(printed.matches("(?s).*ID: 0; Time: \\d+; ret: 0; Results: .*"), printed);
	}

	@Test
	void testHarnessRunsTheNavigationAndPrintsItsReportLine() throws Exception
	{
		String printed = printedBy(() -> TestHarness.runTest("3FA6P0D90DR183250", 7));
		assertTrue(printed.matches("(?s).*ID: 7; Time: \\d+; ret: 0; Results: .*"), printed);
	}

	private static String printedBy(Runnable run)
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush makes every print reach the buffer before it is read, and the finally block
		// always restores System.out.
		System.setOut(new PrintStream(printed, true));
		try {
			run.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}
}
