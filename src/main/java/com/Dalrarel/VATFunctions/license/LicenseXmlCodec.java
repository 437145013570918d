package com.Dalrarel.VATFunctions.license;

/**
 * Stands in for the licence-file reader that DeviceLicense hands the server's answer to. The
 * reader itself is not rebuilt: this stand-in grants nothing, every answer reads as a licence
 * that ran out on 1 January 1970.
 */
public class LicenseXmlCodec {

	/**
	 * Ignores key and data: every call returns a new record with the same expiration date.
	 */
	public LicenseRecord parseLicense(String key, byte[] data) {
		return new LicenseRecord(new java.util.Date(0L));
	}
}
