package com.Dalrarel.VATFunctions.reporting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.Dalrarel.VATFunctions.InstructionHarness;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.settings.ErrorLogger;
import com.Dalrarel.settings.FilePathProvider;

/** ConvertToPDF as the registry creates it: a report page becomes a PDF beside it (OpenPDF through the stand-in). */
class ReportPdfTest
{
	@TempDir
	Path folder;

	@Test
	void aReportPageBecomesAPdfAndAMissingPageIsReported() throws Exception
	{
		InstructionHarness h = new InstructionHarness("ConvertToPDF");
		h.global.addState(new ErrorLogger(new FilePathProvider(), true), 4);
		Path page = Files.writeString(folder.resolve("report.html"),
				"<html><body><h1>Demo report</h1><p>No faults.</p></body></html>");
		File pdf = new File(folder + "\\report.pdf");
		try {
			assertEquals(0, h.run("ConvertToPDF", InstructionHarness.set(new IntValue(0), new IntValue(0), new StringValue(page.toString()))));
			assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
			assertEquals(2, h.run("ConvertToPDF", InstructionHarness.set(new IntValue(0), new IntValue(0),
					new StringValue(folder.resolve("none.html").toString()))));
		} finally {
			pdf.delete();
		}
	}
}
