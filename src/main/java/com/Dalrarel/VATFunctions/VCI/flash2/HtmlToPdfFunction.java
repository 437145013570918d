/*
 * Script function that converts an XHTML file to a PDF with the same base name in the same
 * directory. execute reads the path from the third argument value, and locateSource checks it and
 * stores the name parts in fields. createPdf then parses the file with the iText XML worker into a
 * new document. It returns 0 on success, 2 when the path is missing or is a directory, and 1 on
 * any exception.
 */
package com.Dalrarel.VATFunctions.VCI.flash2;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.XMLWorkerHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

public class HtmlToPdfFunction extends BaseFunction implements EcuTask {

	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_EXCEPTION = 1;
	public static final int RESULT_NOT_FOUND = 2;
	public static final int DEFAULT_MODE = 0;

	private String fileName = "";
	private String baseName = "";
	private String outputDirectory = "";
	private String htmlPath = "";

	public HtmlToPdfFunction() {
	}

	public HtmlToPdfFunction(int module, int line, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
		super(module, line, data, pad, args);
	}

	@Override
	public int execute(int module, int line, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
		int result = -1;

		// data must be a ValueSet whose first two values are IntValue and whose third is a
		// StringValue. mode1 is passed to convert, where every mode produces the same PDF.
		int firstValue = ((IntValue) ((ValueSet) data).values.get(0)).value;
		int mode1 = ((IntValue) ((ValueSet) data).values.get(1)).value;
		htmlPath = ((StringValue) ((ValueSet) data).values.get(2)).value;

		result = locateSource();
		if (result == RESULT_SUCCESS) {
			result = convert(mode1);
		}

		return result;
	}

	private int locateSource() {
		int result;

		File file = new File(htmlPath);

		if (file.exists() && !file.isDirectory()) {
			fileName = file.getName();
			baseName = FilenameUtils.removeExtension(fileName);
			// outputDirectory and baseName form the target path in createPdf, so this step must
			// run first.
			outputDirectory = file.getParent();
			result = RESULT_SUCCESS;
		} else {
			logger.log(id, line, "File not found with the provided path in ConvertToPDF Function");
			result = RESULT_NOT_FOUND;
		}

		return result;
	}

	private int convert(int mode) {
		int result = -1;
		switch (mode) {
			case DEFAULT_MODE:
				result = createPdf();
				break;
			default:
				result = createPdf();
		}
		return result;
	}

	private int createPdf() {
		try {
			Document document = new Document();
			// the PDF is written next to the source file
			PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(outputDirectory + "\\" + baseName + ".pdf"));
			document.open();
			// parseXHtml fills the document between open and close, and close finishes writing the
			// PDF.
			XMLWorkerHelper.getInstance().parseXHtml(writer, document, new FileInputStream(htmlPath));
			document.close();

		} catch (Exception e) {
			logger.log(id, line, "Exception in ConvertToPDF->createPDFFromHTML Function");
			return RESULT_EXCEPTION;
		}
		logger.log(id, line, "PDF File for HTML is successfully generated");
		return 0;
	}

	@Override
	public EcuTask create(int module, int line, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
		return new HtmlToPdfFunction(module, line, data, pad, args);
	}

	@Override
	public String getDescription() {
		return "ConvertToPDF";
	}

}
