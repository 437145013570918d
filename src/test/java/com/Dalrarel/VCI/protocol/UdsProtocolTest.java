package com.Dalrarel.VCI.protocol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.Dalrarel.VATFunctions.InstructionHarness;
import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.VCI.MessageBuffer;
import com.Dalrarel.VCI.ServiceFactory;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.PidDefinition;
import com.Dalrarel.VCI.request.CodeBuffer;
import com.Dalrarel.VCI.request.Packet;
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
}
