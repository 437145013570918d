package com.Dalrarel.VATFunctions.timer;

import static com.Dalrarel.VATFunctions.InstructionHarness.set;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;

import com.Dalrarel.VATFunctions.InstructionHarness;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.ByteValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.settings.ErrorLogger;
import com.Dalrarel.settings.FilePathProvider;

/** Timer instructions, made by Kernel/VATFunctionRegistry from their catalog names. */
class TimerInstructionsTest
{
	private final InstructionHarness h = new InstructionHarness("InstInitTimers", "StartTimer", "CheckTimer", "CheckPersistentTimer", "PauseTimer", "ResumeTimer");

	private void initTimer(String name)
	{
		ArrayValue timers = new ArrayValue();
		timers.items.add(set(new StringValue(name), new ByteValue((short) 1), new ByteValue((short) 1)));
		assertEquals(0, h.run("InstInitTimers", timers));
	}

	private static ValueSet check(String name, String timeout, int flags)
	{
		return set(new StringValue(name), new StringValue(timeout), new ByteValue((short) flags));
	}

	@Test
	void startedTimerExpiresAndIsStoppedOnRequest()
	{
		initTimer("T1");
		ValueSet t1 = set(new StringValue("T1"));
		assertEquals(0, h.run("StartTimer", t1));
		assertEquals(0, h.run("CheckTimer", check("T1", "100000", 0)), "not yet elapsed");
		ValueSet expired = check("T1", "0", 1);
		assertEquals(2, h.run("CheckTimer", expired));
		assertEquals(0, h.run("StartTimer", t1), "flag 1 stopped the expired timer, so it starts again");
	}

	@Test
	void resumedTimerKeepsTheTimeBeforeItsPause() throws InterruptedException
	{
		initTimer("R1");
		ValueSet r1 = set(new StringValue("R1"));
		assertEquals(0, h.run("StartTimer", r1));
		Thread.sleep(50);
		assertEquals(0, h.run("PauseTimer", r1));
		assertEquals(0, h.run("ResumeTimer", r1));
		assertEquals(2, h.run("CheckTimer", check("R1", "50", 0)), "50 ms counted before the pause");
	}

	@Test
	void microsecondTimerCountsInMicroseconds() throws InterruptedException
	{
		ArrayValue timers = new ArrayValue();
		timers.items.add(set(new StringValue("U1"), new ByteValue((short) 1), new ByteValue((short) 2)));
		assertEquals(0, h.run("InstInitTimers", timers));
		assertEquals(0, h.run("StartTimer", set(new StringValue("U1"))));
		Thread.sleep(5);
		assertEquals(0, h.run("CheckTimer", check("U1", "100000000", 0)), "100 s in microseconds not yet elapsed");
	}

	@Test
	void timerStatesAndMissingTimer()
	{
		initTimer("T2");
		assertEquals(3, h.run("CheckTimer", check("T2", "0", 0)), "a timer never started");
		EcuTask start = h.create("StartTimer", set(new StringValue("T2")));
		assertEquals(0, h.run(start, null));
		assertEquals(1, h.run(start, null), "already running");
		assertEquals(4, h.run("StartTimer", set(new StringValue("NONE"))));
		assertEquals(4, h.run("CheckTimer", check("NONE", "0", 0)));
	}

	@Test
	void persistentTimerIsSavedAndCheckedInItsFile()
	{
		FilePathProvider paths = new FilePathProvider();
		h.global.addState(paths, 6);
		h.global.addState(new ErrorLogger(paths, true), 4);
		new File(paths.getDirectoryPath(23)).mkdirs();
		assertEquals(0, h.run("CheckPersistentTimer", set(new IntValue(1), new StringValue("P1"), new StringValue("60"))), "start time saved");
		assertEquals(0, h.run("CheckPersistentTimer", set(new IntValue(2), new StringValue("P1"), new StringValue("60"))), "60 s not yet elapsed");
	}
}
