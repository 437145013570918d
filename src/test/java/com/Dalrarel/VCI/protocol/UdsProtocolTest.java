package com.Dalrarel.VCI.protocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.Dalrarel.VATFunctions.InstructionHarness;
import com.Dalrarel.VATFunctions.VCI.flash2.TransferBlock;
import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.VCI.MessageBuffer;
import com.Dalrarel.VCI.PollingThread;
import com.Dalrarel.VCI.ServiceFactory;
import com.Dalrarel.VCI.WaitLock;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.VCI.Hardware.Channel;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.PidDefinition;
import com.Dalrarel.VCI.request.CodeBuffer;
import com.Dalrarel.VCI.request.DownloadRequest;
import com.Dalrarel.VCI.request.Packet;
import com.Dalrarel.VCI.request.Request;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;

/** UDS (protocol 0x0c of ServiceFactory) reading the fault codes of a module's reply to a code request. */
class UdsProtocolTest
{
	private final UdsProtocol uds = (UdsProtocol) new ServiceFactory(0, 0, new ScratchPad(200))
			.createService(0xc, new DiagSession(0xc, "ECM", "7E0", "Engine", null));

	private List<String> codes(int result, CodeBuffer buffer)
	{
		List<String> list = new ArrayList<String>();
		list.add("result " + Integer.toHexString(result));
		for (Object code : buffer.values)
			list.add(Integer.toHexString(((FaultCode) code).values[0]) + "/" + Integer.toHexString(((FaultCode) code).values[1])
					+ "/" + Integer.toHexString(((FaultCode) code).values[2]));
		return list;
	}

	private List<String> decode(char[] request, char[] reply)
	{
		Packet packet = new Packet();
		packet.request = new MessageBuffer(request);
		packet.response = new MessageBuffer(reply);
		CodeBuffer buffer = new CodeBuffer(0);
		return codes(uds.onCommandResult(packet, buffer), buffer);
	}

	@Test
	void decodesFaultCodeReplies()
	{
		// ReadDTCInformation by status mask: 4-byte records after the mask; an empty record is skipped
		assertEquals(List.of("result 0", "123/45/8", "c155/0/2f"), decode(new char[] { 0x19, 0x02, 0xFF },
				new char[] { 0x59, 0x02, 0xFF, 0x01, 0x23, 0x45, 0x08, 0x00, 0x00, 0x00, 0x00, 0xC1, 0x55, 0x00, 0x2F }));
		// an OBD service 03 reply: 3-byte codes with a status byte, marked with the service
		assertEquals(List.of("result 0", "12345/8/3"), decode(new char[] { 0x03 }, new char[] { 0x43, 0x01, 0x01, 0x23, 0x45, 0x08 }));
		// a negative reply gives its reason code and no fault codes
		assertEquals(List.of("result 31"), decode(new char[] { 0x19, 0x02, 0xFF }, new char[] { 0x7F, 0x19, 0x31 }));
	}

	@Test
	void controlOfType14IsNotSentAsARead()
	{
		// ExtendedEcuSession (protocol 0x39): types 13 and 14 are controls (supportsControl), so dispatchPid hands both to processControl
		ScratchPad pad = new ScratchPad(200);
		ExtendedEcuSession session = (ExtendedEcuSession) new ServiceFactory(0, 0, pad)
				.createService(0x39, new DiagSession(0x39, "ECM", "7E0", "Engine", null));
		session.requests = new Packet[28];
		for (int i = 0; i < session.requests.length; i++)
		{
			session.requests[i] = new Packet();
			session.requests[i].request = new MessageBuffer(8);
		}
		ConversionItem control = new ConversionItem(-1, null, 0, pad, null);
		control.params[3] = 14;
		assertEquals(0, session.dispatchPid(new PidDefinition(control), 1));
		assertEquals(0, session.sendCount);
	}

	@Test
	void fixedWriteOrsItsValueIntoTheMaskAtItsOffset()
	{
		// FaultCodeSession (protocol 0x3d) writing a type-29 item: the mask bytes follow the id, the value is OR'ed in at params[5]
		ScratchPad pad = new ScratchPad(200);
		FaultCodeSession session = (FaultCodeSession) new ServiceFactory(0, 0, pad)
				.createService(0x3d, new DiagSession(0x3d, "ECM", "7E0", "Engine", null));
		session.tableData = new char[][] { { 0x14 }, { 0x3B, 0, 0 } };
		session.tableSizes = new int[] { 10, 100 };
		session.initRequestBuffers();
		ConversionItem item = new ConversionItem(-1, null, 0, pad, null);
		item.params[0] = 0x1234;
		item.params[3] = 29;
		item.params[5] = 1;
		item.maskValues = new char[] { 0x10, 0x00, 0x2F };
		item.writeBuffer = new char[] { 0x05 };
		session.writeSingle(item);
		MessageBuffer frame = session.tables[1].request;
		assertEquals("3B 12 34 10 05 2F", new String(frame.chars, 0, frame.length).chars()
				.mapToObj(c -> String.format("%02X", c)).collect(java.util.stream.Collectors.joining(" ")));
	}

	@Test
	void linkedControlSetsTheParameterItsWriteSpecNames()
	{
		// MdiProtocol (protocol 5): a type-13 control is applied to its bound parameter, not sent to the module
		ScratchPad pad = new InstructionHarness().global;
		VCIBaseProtocol mdi = new ServiceFactory(0, 0, pad).createService(5, new DiagSession(5, "ECM", "7E0", "Engine", null));
		ConversionItem control = new ConversionItem(-1, null, 0, pad, null);
		control.params[3] = 13;
		control.writeParam = new ParameterValue("Fan", 0, 0, 0, 0, "", 0, 0, pad);
		control.outputValue = 1;
		assertEquals(0, mdi.dispatchPid(new PidDefinition(control), 1));
		assertEquals(1.0, control.writeParam.getValue());
	}

	@Test
	void downloadWhoseSetupFailsReportsTheFailure()
	{
		// FordCanProtocol (protocol 0xf): with no hardware the request-download exchange (6) fails, so no block is sent
		FordCanProtocol ford = (FordCanProtocol) new ServiceFactory(0, 0, new ScratchPad(200))
				.createService(0xf, new DiagSession(0xf, "ECM", "7E0", "Engine", null));
		ford.tableData = new char[][] { {}, {}, {}, {}, {}, { 0x37 }, { 0x34 }, { 0x36 } };
		ford.packets = new Packet[8];
		for (int i = 0; i < ford.packets.length; i++)
		{
			ford.packets[i] = new Packet();
			ford.packets[i].request = new MessageBuffer(100);
		}
		TransferBlock block = new TransferBlock();
		block.data = new char[] { 1, 2, 3 };
		assertEquals(1, ford.onBufferCheck(new DownloadRequest(block)));
	}

	@Test
	void unsolicitedMessageThatIsNoReplyIsRefused()
	{
		// ProtocolConfigModule (protocol 0xd): a frame from another module (0x48, not 0x6C) is neither expected nor deferred
		VCIBaseProtocol module = new ServiceFactory(0, 0, new ScratchPad(200)).createService(0xd, new DiagSession(0xd, "ECM", "7E0", "Engine", null));
		assertFalse(module.acceptsUnsolicited(new MessageBuffer(new char[] { 0x48, 0x6B, 0x10, 0x41, 0x00, 0x00 })));
	}

	@Test
	void freezeFrameOfACodeWithoutReplyIsRefused()
	{
		// ProtocolConfigModule (protocol 0xd): with no hardware the freeze-frame request gets no reply, so no frame is read
		ProtocolConfigModule module = (ProtocolConfigModule) new ServiceFactory(0, 0, new InstructionHarness().global)
				.createService(0xd, new DiagSession(0xd, "ECM", "7E0", "Engine", null));
		module.requests = new Packet[28];
		for (int i = 0; i < module.requests.length; i++)
		{
			module.requests[i] = new Packet();
			module.requests[i].request = new MessageBuffer(8);
		}
		FaultCode code = new FaultCode();
		code.values[0] = 0x123;
		assertEquals(2, module.onResponseFrame(code, null, 0, null));
	}

	@Test
	void standardFrameAfterAnExtendedOneIsNotMarkedExtended()
	{
		// AzureVcuLegacySession (protocol 0xa) reads the console's CAN lines into one reused buffer
		AzureVcuLegacySession session = (AzureVcuLegacySession) new ServiceFactory(0, 0, new ScratchPad(200))
				.createService(0xa, new DiagSession(0xa, "ECM", "7E0", "Engine", null));
		MessageBuffer line = new MessageBuffer(10);
		assertEquals(0, session.parseLine("CAN: 18daf110 X 2 01 02", line));
		assertEquals(4, line.offset & 4);
		assertEquals(0, session.parseLine("CAN: 7e8 S 2 01 02", line));
		assertEquals(0, line.offset & 4);
	}

	@Test
	void longMessageIsSentInEightByteFrames() throws Exception
	{
		// MessageChannel: the first frame holds the opening byte, the two length bytes and 5 data bytes, the last one the other 7
		ScratchPad pad = new InstructionHarness().global;
		List<String> sent = new ArrayList<String>();
		BaseHardware hardware = new BaseHardware(0, 0, 0, pad) {
			@Override public int writeBuffer(Channel channel, MessageBuffer message)
			{
				sent.add(new String(message.chars, 0, message.length).chars().mapToObj(c -> String.format("%02X", c))
						.collect(java.util.stream.Collectors.joining(" ")));
				return 0;
			}
		};
		MessageChannel transport = new MessageChannel(hardware, new Channel(0x48, null), new WaitLock(), hardware, new WaitLock(), "ECM");
		java.lang.reflect.Field channels = MessageChannel.class.getDeclaredField("channels");
		channels.setAccessible(true);
		((ChannelTable) channels.get(transport)).getOrCreate(1, 0, 0, 0).timeoutMs = 10;
		transport.sendMultiFrame(1, new MessageBuffer(new char[] { 0x20, 0x00, 0x0C, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 }));
		assertEquals(List.of("20 00 0C 01 02 03 04 05", "11 06 07 08 09 0A 0B 0C"), sent.subList(0, 2));
	}

	@Test
	void stoppedFaultReaderStopsItsKeepAlive() throws Exception
	{
		// ModuleFaultReader (protocol 0x48): sendWithRetry starts the transport and a keep-alive thread; onStop ends both
		ScratchPad pad = new InstructionHarness().global;
		DiagSession session = new DiagSession(0x48, "ECM", "7E0", "Engine", null);
		ModuleFaultReader reader = (ModuleFaultReader) new ServiceFactory(0, 0, pad).createService(0x48, session);
		session.transport = reader;
		reader.hwChannel = new Channel(0x48, reader);
		reader.sendWithRetry(new Request(0x7E0));
		Thread keepAlive = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t instanceof PollingThread && ((PollingThread) t).handler == session).findFirst().get();
		reader.onStop();
		keepAlive.join(1000);
		assertFalse(keepAlive.isAlive());
	}
}
