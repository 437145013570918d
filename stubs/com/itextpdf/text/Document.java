/*
 * Stand-in for iText's Document (iText is AGPL, so it is not used): a small replacement written
 * from this project's callers that hands the work on to OpenPDF's Document.
 */
package com.itextpdf.text;

public class Document extends com.lowagie.text.Document
{
}
