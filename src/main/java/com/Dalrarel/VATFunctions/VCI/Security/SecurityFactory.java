package com.Dalrarel.VATFunctions.VCI.Security;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.request.TextTarget;

/**
 * Factory creates a security calculation based on the selection.
 */
public class SecurityFactory {

	/**
	 * Select the right matching function based on the details.
	 * 
	 * @param aConfig
	 *            the settings for the calculation
	 * @param aFunc
	 *            the base function to use for settings
	 * @return the correct resolver implementation
	 */
	public static SecurityCalculation select(
			final TextTarget aConfig, final BaseFunction aFunc) {
		
		// Only calculation type 1 is supported. Any other type returns null, which SetSecurity
		// reports as 481.
		if ( aConfig.offsets[1] == 1 ) { 
			return new SecurityFordDll(aConfig, aFunc);
		}
		else
			return null;
	}
}
