/*
 * Stand-in for iText's XMLWorkerHelper (iText is AGPL, so it is not used): a small replacement
 * written from this project's callers that hands HTML to PDF on to OpenPDF's HTML worker.
 */
package com.itextpdf.tool.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfWriter;
import com.lowagie.text.Element;
import com.lowagie.text.html.simpleparser.HTMLWorker;
import com.lowagie.text.html.simpleparser.StyleSheet;

public class XMLWorkerHelper
{
	private static final XMLWorkerHelper INSTANCE = new XMLWorkerHelper();

	public static XMLWorkerHelper getInstance()
	{
		return INSTANCE;
	}

	/**
	 * The writer is unused here, whereas iText's helper writes through it.
	 */
	public void parseXHtml(PdfWriter writer, Document doc, InputStream in) throws IOException, DocumentException
	{
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8))
		{
			for (Element element : HTMLWorker.parseToList(reader, new StyleSheet()))
			{
				doc.add(element);
			}
		}
		catch (com.lowagie.text.DocumentException e)
		{
			throw new DocumentException(e);
		}
	}
}
