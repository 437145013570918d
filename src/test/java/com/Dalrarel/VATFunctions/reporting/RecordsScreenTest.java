package com.Dalrarel.VATFunctions.reporting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The records screen from the program's start: session, summary file, XML report, its PDF and the
 * printer; the summary, the XML report and its HTML page (the shipped stylesheet) land in the data folder.
 */
class RecordsScreenTest
{
	@Test
	void theSummaryAndTheXmlReportAreWritten() throws Exception
	{
		long start = System.currentTimeMillis() - 1000;
		List<String> message = ScreenStart.run("Records and reports");
		assertEquals(List.of("Session started and ended; summary file written.", "XML report saved with its HTML page.",
				"PDF: no HTML page at report.html to convert.", "Printer: the print job went to the printer library."), message.subList(0, 4));
		String data = System.getenv("ALLUSERSPROFILE");
		assertTrue(new File(data + "\\\\PersistentData\\SummaryFiles\\UNKNOWNxVIN.vsf").lastModified() >= start);
		File[] reports = new File(data).getParentFile().listFiles((dir, name) -> name.startsWith(new File(data).getName() + "\\\\PersistentData\\XMLReports\\")
				&& new File(dir, name).lastModified() >= start);
		assertTrue(java.util.Arrays.stream(reports).anyMatch(f -> f.getName().endsWith(".html.xml")));
		File page = java.util.Arrays.stream(reports).filter(f -> f.getName().endsWith(".html")).findFirst().get();
		assertTrue(new String(java.nio.file.Files.readAllBytes(page.toPath())).contains("<h1>Demo report</h1>"));
	}
}
