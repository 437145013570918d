package com.Dalrarel.VCI.protocol;

import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.VCI.MessageBuffer;
import com.Dalrarel.VCI.Hardware.Message;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.PidDefinition;
import com.Dalrarel.VCI.request.CodeBuffer;
import com.Dalrarel.VCI.request.Packet;
import com.Dalrarel.VCI.request.Request;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ScratchPad;

public class ExtendedEcuSession extends RawDataProtocol implements CodeTables {
	
	private int optionA;
	private int optionB;
	
	public ExtendedEcuSession(final int protocolId, final int channelNo, final DiagSession hardware, final ScratchPad scratch) {
		super(protocolId, channelNo, hardware, scratch);
		this.optionA = 0;
		this.optionB = 1;
		super.scrollModel = 6;
		super.initTimeoutMs = 500;
		super.readTimeoutMs = 500;
	}
	
	@Override
	protected String getProtocolName() {
		return "";
	}
	
	@Override
	protected void onConfig(final Request rq) {
		if (super.headerStart >= 0) {
			return;
		}
		super.lengthOffset = 2;
		this.setFrameIndices(ExtendedEcuSession.OFFSET_IDS);
		this.setCompareIndices(ExtendedEcuSession.OFFSET_IDS);
		super.requestTemplates = ExtendedEcuSession.EMPTY_ROWS.clone();
		super.requestLengths = ExtendedEcuSession.EMPTY_IDS;
		super.keepAliveMs = 2000L;
	}
	
	@Override
	public int sendWithRetry(final Request rq) {
		final int result = super.sendWithRetry(rq);
		if (result != 0) {
			return result;
		}
		super.requests[18].request.chars[this.headerStart + 2] = (char)this.optionA;
		this.writeFrame(super.requests[18].request, 0);
		return super.sendRequest(super.requests[18]);
	}
	
	@Override
	public int runInit() {
		final int result = super.runInit();
		if (result != 0) {
			return result;
		}
		this.writeFrame(super.requests[21].request, 0);
		return super.sendRequest(super.requests[21]);
	}
	
	@Override
	protected boolean supportsControl(final ConversionItem item) {
		if (item.params[3] == 13 || item.params[3] == 14) {
			return true;
		}
		if (item.params[3] == 5 || item.params[3] == 4) {
			return true;
		}
		return item.params[3] == 3 && item.writeLength < 3;
	}
	
	@Override
	protected int onPostConfig(final Request rq) {
		super.hwChannel.frames.add(new Message(rq.id, 0, 0, null, false));
		super.hwChannel.frames.add(new Message(0, 0, 0, null, true));
		return 0;
	}
	
	@Override
	protected int initRequestBuffers() {
		final int result = super.initRequestBuffers();
		for (int i = 0; result == 0 && i < super.requests.length; ++i) {
			if (super.requests[i] != null && i != 21) {
				super.requests[i].kind = 1;
			}
		}
		return result;
	}
	
	@Override
	public int setSetting(final int id, final int value) {
		if (id == 264) {
			this.optionA = value;
		}
		else if (id == 265) {
			this.optionB = value;
		}
		return super.setSetting(id, value);
	}
	
	@Override
	protected int sendWriteControl(final ConversionItem item) {
		final Packet request = super.requests[26];
		request.request.setChars(super.requestTemplates[26]);
		this.writeFrame(super.requests[26].request, 0);
		super.requests[26].request.chars[this.headerStart + 2] = (char)this.optionA;
		super.requests[26].request.chars[this.headerStart + 3] = (char)item.params[0];
		for (int j = 0; item.maskValues != null && j < item.maskValues.length; ++j) {
			super.requests[26].request.append(item.maskValues[j]);
		}
		// mask bytes are OR'ed in starting at the offset held in params[5]
		for (int j = 0; item.writeBuffer != null && j < item.writeBuffer.length; ++j) {
			super.requests[26].request.chars[super.headerStart + 4 + item.params[5] + j] |= item.writeBuffer[j];
		}
		this.writeFrame(super.requests[26].request, 0);
		return super.requests[26].result;
	}
	
	@Override
	public int dispatchPid(final PidDefinition actuator, final int index) {
		if (actuator.primary.params[3] == 13 || actuator.primary.params[3] == 14) {
			return this.processControl(actuator, index);
		}
		super.requests[27].request.chars[this.headerStart + 2] = (char)this.optionA;
		super.requests[27].request.chars[this.headerStart + 3] = (char)actuator.primary.params[0];
		return this.handleOutput(super.requests[27], actuator, 2, index);
	}
	
	@Override
	public int sendCommand(final CodeBuffer req) {
		if (req.mode == 5 && req.id == 0 && req.indices.size() == 0) {
			super.requestTemplates[18][super.headerStart + 2] = (char)this.optionA;
			super.requestTemplates[18][super.headerStart + 3] = '\u0000';
			final int status = super.sendCommand(req);
			if (status != 0) {
				return status;
			}
			super.requestTemplates[18][super.headerStart + 3] = '\u0001';
			return super.sendCommand(req);
		}
		else if (req.mode == 4 && req.id == 0 && req.indices.size() == 0) {
			super.requestTemplates[17][super.headerStart + 2] = (char)this.optionA;
			return super.sendCommand(req);
		}
		return super.sendCommand(req);
	}
	
	@Override
	public int getMaxFrames() {
		return 0;
	}
	
	@Override
	protected int onCommandResult(final Packet packet, final CodeBuffer output) {
		// each set bit in the response bitmap stands for one fault code
		for (int i = super.payloadStart + 2 + this.optionB; i < packet.response.length; ++i) {
			for (int b = 0; b < 8; ++b) {
				if ((packet.response.chars[i] & 1 << b) != 0x0) {
					final FaultCode fc = new FaultCode((i - super.payloadStart - 2 << 8) + (1 << b), 0, packet.request.chars[super.headerStart + 3]);
					if (super.channel.isOpen()) {
						super.channel.writeFaultInfo(fc);
					}
					output.values.add(fc);
				}
			}
		}
		return 0;
	}
}
