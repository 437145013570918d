package com.Dalrarel.VATFunctions.license;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.Dalrarel.VATFunctions.reporting.ScreenStart;

/** The licence screen from the program's start: the licence server's stand-in refuses, no licence is granted. */
class LicenceScreenTest
{
	@Test
	void theLicenceServerRefusesAndNoLicenceIsGranted() throws Exception
	{
		List<String> message = ScreenStart.run("Licence and subscription");
		assertEquals(List.of("No licence: the licence server refused the request for device 123456.",
				"No subscription: no interface module to read the device serial from."), message.subList(0, 2));
	}
}
