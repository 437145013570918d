/*
 * Package flag and status constants; FLAG_ONE and FLAG_TWO both equal 1.
 */
package com.Dalrarel.VATFunctions.VCI.instructions2;

interface FlagValues
{
	int STATUS_OK = 0;
	int STATUS_WARN = 1;
	int STATUS_ERROR = 2;

	int MODE_ONE = 1;
	int MODE_TWO = 2;

	int FLAG_ONE = 1;
	int FLAG_TWO = 1;

}
