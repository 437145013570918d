/*
 * Stand-in for the ftp4j library's FTPAbortedException (not served by Maven Central): a small replacement
 * written from this project's callers. The FTPClient stand-in beside it hands the work on to
 * commons-net.
 */
package it.sauronsoftware.ftp4j;

public class FTPAbortedException extends Exception
{
	public FTPAbortedException(String message)
	{
		super(message);
	}
}
