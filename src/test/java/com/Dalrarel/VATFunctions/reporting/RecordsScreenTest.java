package com.Dalrarel.VATFunctions.reporting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * The records screen from the program's start: session, summary file, XML report, its PDF and the
 * printer; the summary, the XML report and its HTML page (the shipped stylesheet) land in the data folder,
 * the PDF of the page install.sh stages beside that page.
 */
class RecordsScreenTest
{
	@Test
	void theSummaryTheXmlReportAndItsPdfAreWritten() throws Exception
	{
		long start = System.currentTimeMillis() - 1000;
		List<String> message = ScreenStart.run("Records and reports");
		assertEquals(List.of("Session started and ended; summary file written.", "XML report saved with its HTML page.",
				"PDF: report.html converted to report.pdf.", "Printer: the print job went to the printer library."), message.subList(0, 4));
		String data = System.getenv("ALLUSERSPROFILE");
		File pdf = new File(data + "\\report.pdf");
		assertTrue(pdf.lastModified() >= start);
		assertTrue(new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1).contains("Engine: no fault codes stored."));
		assertTrue(new File(data + "\\\\PersistentData\\SummaryFiles\\UNKNOWNxVIN.vsf").lastModified() >= start);
		File[] reports = new File(data).getParentFile().listFiles((dir, name) -> name.startsWith(new File(data).getName() + "\\\\PersistentData\\XMLReports\\")
				&& new File(dir, name).lastModified() >= start);
		assertTrue(java.util.Arrays.stream(reports).anyMatch(f -> f.getName().endsWith(".html.xml")));
		File page = java.util.Arrays.stream(reports).filter(f -> f.getName().endsWith(".html")).findFirst().get();
		assertTrue(new String(java.nio.file.Files.readAllBytes(page.toPath())).contains("<h1>Demo report</h1>"));

		File html = new File(data, "report.html");
		File kept = new File(data, "report.html.kept");
		assertTrue(html.renameTo(kept));
		try {
			assertEquals("PDF: no HTML page at report.html to convert.", ScreenStart.run("Records and reports").get(2));
		} finally {
			kept.renameTo(html);
		}
	}
}
