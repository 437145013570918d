package com.Dalrarel.VATFunctions.devices;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.Dalrarel.VATFunctions.reporting.ScreenStart;

/** The peripherals screen from the program's start: without a device each step gives its own no-device answer. */
class PeripheralsScreenTest
{
	@Test
	void noInterfaceAndNoDeviceIsFound() throws Exception
	{
		List<String> message = ScreenStart.run("Interface and peripherals");
		// Only the first seven lines are compared, and in this order. Lines after them are not
		// checked.
		assertEquals(List.of("Bluetooth: no radio found.", "Interface selection: no interface found.", "USB: no interface found.",
				"Wi-Fi: no network scan.", "Interface device: the simulation device, status 0.", "Filters: none read.",
				"Warranty: not registered (web service refused)."), message.subList(0, 7));
	}
}
