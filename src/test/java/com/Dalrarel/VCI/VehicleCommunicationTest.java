package com.Dalrarel.VCI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.Dalrarel.Kernel.ElapsedTimer;
import com.Dalrarel.Kernel.IniSettings;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.VCI.Hardware.Channel;
import com.Dalrarel.VCI.Hardware.SimulationHardware;
import com.Dalrarel.VCI.protocol.DcanModule;
import com.Dalrarel.VCI.protocol.KW2000Protocol;
import com.Dalrarel.VCI.protocol.ObdIiProtocol;
import com.Dalrarel.VCI.protocol.UdsProtocol;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.ApplicationConfig;
import com.Dalrarel.settings.FilePathProvider;

/** The device manager (PowerManagedVci, pad slot 47) making protocols through ServiceFactory and hardware through HardwareFactory. */
class VehicleCommunicationTest
{
	@TempDir
	Path dir;

	private ScratchPad global;
	private ApplicationConfig config;
	private PowerManagedVci vci;

	@BeforeEach
	void pads() throws Exception
	{
		global = new ScratchPad(200);
		// the settings files are not read in a test
		IniSettings ini = new IniSettings(null, null) { @Override public void loadFile(int fileId) { } };
		global.addState(ini, 21);
		config = new ApplicationConfig(ini, true);
		global.addState(config, 7);
		global.addState(new ElapsedTimer(), 8);
		global.addState(paths(dir.resolve("simulation.txt").toString()), 6);
		vci = new PowerManagedVci(global);
	}

	/**
	 * FilePathProvider's only constructor makes the program's Windows folders (from ProgramFiles, ALLUSERSPROFILE) in the working
	 * folder, so it is made here without it and holds only the simulation script's path (file id 2).
	 */
	private static FilePathProvider paths(String simulationFile) throws Exception
	{
		Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		theUnsafe.setAccessible(true);
		sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
		FilePathProvider paths = (FilePathProvider) unsafe.allocateInstance(FilePathProvider.class);
		Field files = FilePathProvider.class.getDeclaredField("filePaths");
		files.setAccessible(true);
		String[] names = new String[81];
		names[FilePathProvider.SIMULATION_FILE] = simulationFile;
		files.set(paths, names);
		return paths;
	}

	@Test
	void protocolIdsMapToTheirProtocols()
	{
		DiagSession session = new DiagSession(0xc, "ECM", "7E0", "Engine", null);
		assertInstanceOf(UdsProtocol.class, vci.protocolFactory.createService(0xc, session));
		assertInstanceOf(ObdIiProtocol.class, vci.protocolFactory.createService(0xe, session));
		assertInstanceOf(KW2000Protocol.class, vci.protocolFactory.createService(0x2, session));
		assertInstanceOf(DcanModule.class, vci.protocolFactory.createService(0x6, session));
		assertNull(vci.protocolFactory.createService(0x7f, session));
	}

	@Test
	void simulationIsChosenWhenConfig17OrDemoModeIsOn()
	{
		assertEquals(HardwareFactory.MODE_3, HardwareFactory.selectMode(0xc, config));
		config.setConfigValue(17, 1);
		assertEquals(HardwareFactory.MODE_0, HardwareFactory.selectMode(0xc, config));
		config.setConfigValue(17, 0);
		config.demoMode = true;
		assertInstanceOf(SimulationHardware.class, vci.getModule(HardwareFactory.selectMode(0xc, config)));
	}

	@Test
	void simulationAnswersFromItsScript() throws Exception
	{
		// the file starts with an empty line, which is skipped like a comment
		Files.write(dir.resolve("simulation.txt"), java.util.Arrays.asList("",
				"; request, then its reply",
				"0 0 0x22 0xF1 0x90",
				"1 0 0x62 0xF1 0x90 0x41"));
		config.demoMode = true;
		BaseHardware hardware = vci.getModule(HardwareFactory.selectMode(0xc, config));
		Channel channel = hardware.openChannel(0xc, 0);
		hardware.initialize();

		// a request the script does not hold gets no reply; the next one is still answered
		hardware.writeBuffer(channel, new MessageBuffer(new char[] { 0x22, 0xF1, 0x91 }));
		hardware.writeBuffer(channel, new MessageBuffer(new char[] { 0x22, 0xF1, 0x90 }));
		MessageBuffer reply = null;
		for (int i = 0; i < 200 && reply == null; i++, Thread.sleep(10))
			reply = channel.takeMessage();
		hardware.stop();

		assertEquals("62 F1 90 41", hex(reply));
		assertNull(channel.takeMessage());
	}

	@Test
	void sequenceScriptWhoseLastStepLineIsShortStillAnswers() throws Exception
	{
		// a T line matches the request, each S line of its id is a reply step; the last one holds only three tokens
		Files.write(dir.resolve("simulation.txt"), java.util.Arrays.asList("T 1 22 F1 90", "S 1 0 0 62 F1 90 41", "S 1 5"));
		config.demoMode = true;
		BaseHardware hardware = vci.getModule(HardwareFactory.selectMode(0xc, config));
		Channel channel = hardware.openChannel(0xc, 0);
		hardware.initialize();

		hardware.writeBuffer(channel, new MessageBuffer(new char[] { 0x22, 0xF1, 0x90 }));
		MessageBuffer reply = null;
		for (int i = 0; i < 200 && reply == null; i++, Thread.sleep(10))
			reply = channel.takeMessage();
		hardware.stop();

		assertEquals("62 F1 90 41", hex(reply));
	}

	@Test
	void logOpenedToAppendKeepsItsEarlierLines() throws Exception
	{
		String file = dir.resolve("protocol.log").toString();
		Files.write(dir.resolve("protocol.log"), java.util.Arrays.asList("earlier"));
		LogWriter log = new LogWriter();
		log.openFileAppend(file);
		log.writeLine("later");
		assertEquals(java.util.Arrays.asList("earlier", "later"), Files.readAllLines(dir.resolve("protocol.log")));
	}

	private static String hex(MessageBuffer message)
	{
		StringBuilder text = new StringBuilder();
		for (int i = 0; message != null && i < message.length; i++)
			text.append(i > 0 ? " " : "").append(String.format("%02X", (int) message.chars[i]));
		return text.toString();
	}
}
