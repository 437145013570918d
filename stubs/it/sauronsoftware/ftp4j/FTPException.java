/*
 * Stand-in for the ftp4j library's FTPException (not served by Maven Central): a small replacement
 * written from this project's callers. The FTPClient stand-in beside it hands the work on to
 * commons-net.
 */
package it.sauronsoftware.ftp4j;

public class FTPException extends Exception
{
	/**
	 * This stub keeps only a message, whereas ftp4j's FTPException also carries the server's reply
	 * code.
	 */
	public FTPException(String message)
	{
		super(message);
	}
}
