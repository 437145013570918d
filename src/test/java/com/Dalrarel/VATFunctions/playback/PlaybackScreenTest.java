package com.Dalrarel.VATFunctions.playback;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.Dalrarel.VATFunctions.reporting.ScreenStart;

/** The playback screen from the program's start: demo mode on and off, no recorded session to load. */
class PlaybackScreenTest
{
	@Test
	void demoModeTurnsOnAndOffAndNoSessionLoads() throws Exception
	{
		List<String> message = ScreenStart.run("Playback and demo mode");
		assertEquals(List.of("Demo mode: on, then off again.", "Playback: no recorded session selected."), message.subList(0, 2));
	}
}
