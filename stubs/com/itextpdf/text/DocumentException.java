/*
 * Stand-in for iText's DocumentException (iText is AGPL, so it is not used): a small replacement
 * written from this project's callers.
 */
package com.itextpdf.text;

public class DocumentException extends Exception
{
	public DocumentException(Exception cause)
	{
		super(cause);
	}
}
