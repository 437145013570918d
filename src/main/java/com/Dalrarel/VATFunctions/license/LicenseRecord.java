package com.Dalrarel.VATFunctions.license;

import java.util.Date;

/**
 * A device licence as read from the licence server's answer: the day it runs out.
 */
public class LicenseRecord {
	public Date expirationDate;

	/**
	 * The constructor stores the date as given and does not check it.
	 */
	public LicenseRecord(Date expirationDate) {
		this.expirationDate = expirationDate;
	}
}
