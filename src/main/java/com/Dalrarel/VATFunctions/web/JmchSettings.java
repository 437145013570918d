package com.Dalrarel.VATFunctions.web;

/**
 * The account the licence web service is asked with. No account ships with the program: both are
 * empty, so the service refuses every licence request made with them.
 */
public class JmchSettings
{
	/**
	 * Static and writable, so any code can replace the account at run time.
	 */
	public static String userName = "";
	public static String password = "";
}
