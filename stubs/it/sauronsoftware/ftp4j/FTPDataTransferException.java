/*
 * Stand-in for the ftp4j library's FTPDataTransferException (not served by Maven Central): a small replacement
 * written from this project's callers. The FTPClient stand-in beside it hands the work on to
 * commons-net.
 */
package it.sauronsoftware.ftp4j;

public class FTPDataTransferException extends Exception
{
	public FTPDataTransferException(String message)
	{
		super(message);
	}
}
