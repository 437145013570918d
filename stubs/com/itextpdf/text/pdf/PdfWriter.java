/*
 * Stand-in for iText's PdfWriter (iText is AGPL, so it is not used): a small replacement written
 * from this project's callers that hands the work on to OpenPDF's PdfWriter.
 */
package com.itextpdf.text.pdf;

import java.io.OutputStream;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;

public class PdfWriter
{
	private PdfWriter()
	{
	}

	public static PdfWriter getInstance(Document document, OutputStream os) throws DocumentException
	{
		try
		{
			com.lowagie.text.pdf.PdfWriter.getInstance(document, os);
		}
		catch (com.lowagie.text.DocumentException e)
		{
			throw new DocumentException(e);
		}
		// Returns a writer lacking iText's methods.
		return new PdfWriter();
	}
}
