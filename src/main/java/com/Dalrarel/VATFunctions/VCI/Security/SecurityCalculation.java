package com.Dalrarel.VATFunctions.VCI.Security;

import com.Dalrarel.VCI.request.TextTarget;

/**
 * <b>Description:</b> Used by <code>SetSecurity</code> to calculate a seed key
 * based on different calculation types.<br>
 */
public interface SecurityCalculation {

	/**
	 * Calculation results; CALC_OK (0) means the key is valid.
	 */
	int CALC_OK = 0;
	int CALC_ONE = 1;
	int CALC_TWO = 2;
	int CALC_THREE = 3;

	/**
	 * Bits tested in params[2] by SetSecurity.
	 */
	int FLAG_ONE = 1;
	int FLAG_TWO = 2;
	int FLAG_FOUR = 4;
	int FLAG_EIGHT = 8;
	int FLAG_SIXTEEN = 16;
	int FLAG_THIRTYTWO = 32;
	int FLAG_SIXTYFOUR = 64;

	/**
	 * Execute the calculation using the stored data in the request.
	 * 
	 * @param aRequest
	 *            the request for security access
	 * @return 0 for successfully retrieving key; else error
	 */
	int calculate(TextTarget aRequest);

	/**
	 * Return the minimum number of data bytes needed for the calculation.
	 * 
	 * @return the quantity of required bytes
	 */
	int getDataSize();
}
