/*
 * Adapts RawDataProtocol for one ECU session type: it installs its request tables once in
 * onConfig, disables frame encoding by overriding writeFrame with an empty body, and changes how
 * actuator output, write control and fault code reading are built. setSetting stores two
 * sub-values and a flag word; bits 0x100, 0x200 and 0x400 of the flag word add zero padding to
 * outgoing output and control requests. A mode 5 code read sends one request for each enabled low
 * bit of enableMask and stops at the first nonzero status. onCommandResult then turns every
 * non-zero byte pair of each child response into a FaultCode.
 */
package com.Dalrarel.VCI.protocol;

import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.VCI.FrameUtils;
import com.Dalrarel.VCI.MessageBuffer;
import com.Dalrarel.VCI.Hardware.Message;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.PidDefinition;
import com.Dalrarel.VCI.request.CodeBuffer;
import com.Dalrarel.VCI.request.Packet;
import com.Dalrarel.VCI.request.Request;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ScratchPad;

public class LegacyEcuSession extends RawDataProtocol implements ResponseCodes {
	
	private int subValueA;
	private int subValueB;
	/**
	 * Bit field set through setting 267; dispatchPid, sendWriteControl and sendCommand each test
	 * different bits of it.
	 */
	protected int requestFlags;
	
	public LegacyEcuSession(int busId, int channelNo, DiagSession session,
			ScratchPad scratch) {
		super(busId, channelNo, session, scratch);
		this.subValueA = 0;
		this.subValueB = 0;
		this.requestFlags = 0;
		this.lockedSide[0] = 0;
		this.mainPanel = true;
		// With enableMask at 1, a mode 5 code read sends only the first of its five possible
		// requests until the mask is changed.
		this.enableMask = 1;
	}
	
	/**
	 * Because the body is empty, every writeFrame call made on this object, including calls from
	 * RawDataProtocol, leaves the buffer unchanged.
	 */
	@Override
	protected void writeFrame(final MessageBuffer msg, final int frameType) {
	}
	
	@Override
	protected String getProtocolName() {
		return "";
	}
	
	@Override
	protected void onConfig(final Request rq) {
		// Once templates exist, later calls return early, so the tables installed by the first
		// call are kept.
		if (super.requestTemplates != null) {
			return;
		}
		this.setFrameIndices(ResponseCodes.SLOT_OFFSETS);
		this.setCompareIndices(ResponseCodes.SLOT_OFFSETS);
		// Cloning gives this session its own outer array instead of the interface constant.
		super.requestTemplates = ResponseCodes.EMPTY_ROWS_I.clone();
		super.requestLengths = ResponseCodes.EMPTY_IDS_M;
		super.keepAliveMs = 3000L;
		super.scrollModel = 2;
	}
	
	@Override
	protected int initRequestBuffers() {
		final int result = super.initRequestBuffers();
		// The flag is set after base initialisation and whatever result that returned.
		super.requests[18].flags |= 0x8000;
		return result;
	}
	
	@Override
	protected boolean supportsControl(final ConversionItem item) {
		if (item.params[3] == 13 || item.params[3] == 14) {
			return true;
		}
		if (item.params[3] == 4) {
			return true;
		}
		if (item.params[3] == 0 || item.params[3] == 5) {
			return item.writeLength >= 3;
		}
		return item.params[3] == 3 && item.writeLength < 3;
	}
	
	@Override
	public int dispatchPid(final PidDefinition actuator, final int index) {
		if (actuator.primary.params[3] == 13 || actuator.primary.params[3] == 14) {
			return this.processControl(actuator, index);
		}
		// Type 5 uses slot 27 with a single id byte at headerStart. All other non-control types
		// use slot 20 and store the id through writeIntBytes with width 2.
		if (actuator.primary.params[3] == 5) {
			final Packet request = super.requests[27];
			request.request.setChars(super.requestTemplates[27]);
			request.request.chars[super.headerStart] = (char)actuator.primary.params[0];
			// When bit 0x100 is set, six zero chars are appended after the template.
			for (int i = 0; (this.requestFlags & 0x100) != 0x0 && i < 6; ++i) {
				request.request.append('\0');
			}
			return this.handleOutput(super.requests[27], actuator, 1, index);
		}
		final Packet request = super.requests[20];
		request.request.setChars(super.requestTemplates[20]);
		FrameUtils.writeIntBytes(2, super.headerStart, request.request.chars, actuator.primary.params[0]);
		// When bit 0x200 is set, five zero chars are appended after the id has been written.
		for (int i = 0; (this.requestFlags & 0x200) != 0x0 && i < 5; ++i) {
			request.request.append('\0');
		}
		return this.handleOutput(super.requests[20], actuator, 2, index);
	}
	
	@Override
	protected int sendWriteControl(final ConversionItem item) {
		final Packet request = super.requests[26];
		request.request.setChars(super.requestTemplates[26]);
		// Padding is appended before the id is stored at headerStart, so the id still sits at the
		// front of the payload.
		for (int i = 0; (this.requestFlags & 0x400) != 0x0 && i < 5; ++i) {
			request.request.append('\0');
		}
		FrameUtils.writeIntBytes(2, super.headerStart, request.request.chars, item.params[0]);
		// The status is read from the packet after processRequest has run on it.
		this.processRequest(super.requests[26]);
		return super.requests[26].result;
	}
	
	@Override
	protected int onPostConfig(final Request rq) {
		super.hwChannel.frames.add(new Message(rq.id, 0, 0, null, false));
		super.hwChannel.frames.add(new Message(0, 0, 0, null, true));
		return 0;
	}
	
	@Override
	protected boolean matchesMessage(final MessageBuffer msg1, final MessageBuffer msg2) {
		// Only the byte at payloadStart is compared; all later bytes are ignored when pairing
		// messages.
		return msg1.chars[super.payloadStart] == msg2.chars[super.payloadStart];
	}
	
	@Override
	protected int onCommandResult(final Packet packet, final CodeBuffer output) {
		if (packet.response.chars[super.payloadStart] == 'S' || packet.response.chars[super.payloadStart] == '\u00f3'
				|| packet.response.chars[super.payloadStart] == 'C') {
			return this.collectCodes(packet, output, false);
		}
		super.logger.log(super.busId, super.channelNo, String.valueOf(this.getProtocolName()) + ": Unsupported GetCodes Mode: " + packet.response.chars[super.payloadStart + 1]);
		return 583;
	}
	
	@Override
	public int setSetting(final int id, final int value) {
		if (id == 263) {
			this.subValueA = value;
		}
		else if (id == 268) {
			this.subValueB = value;
		}
		else if (id == 267) {
			this.requestFlags = value;
		}
		// Every id, including the three stored here, is still passed to the base class.
		return super.setSetting(id, value);
	}
	
	@Override
	public int sendCommand(final CodeBuffer req) {
		if (req.mode == 4 && req.id == 0 && req.indices.size() == 0) {
			if (super.stage == 1) {
				if ((this.requestFlags & 0x20) != 0x0) {
					super.requestTemplates[18] = new char[] {};
				}
				else {
					super.requestTemplates[18] = new char[] {};
				}
				super.requestTemplates[18][super.headerStart + 1] = (char)this.subValueB;
				return super.sendCommand(req);
			}
			if (super.stage == 2) {
				if ((this.requestFlags & 0x40) != 0x0) {
					super.requestTemplates[18] = new char[] {};
				}
				else {
					super.requestTemplates[18] = new char[] {};
				}
				super.requestTemplates[18][super.headerStart + 1] = (char)(this.subValueB >> 8 & 0xFF);
				super.requestTemplates[18][super.headerStart + 2] = (char)(this.subValueB & 0xFF);
				return super.sendCommand(req);
			}
			if ((this.requestFlags & 0x80) != 0x0) {
				super.requestTemplates[17] = new char[] {};
			}
			else {
				super.requestTemplates[17] = new char[] {};
			}
			return super.sendCommand(req);
		}
		else {
			if (req.mode == 5 && req.id == 0 && req.indices.size() == 0) {
				// Mode 5 checks mask bits 0x1 through 0x10 in order. With enableMask 0x5, the bit
				// 0x1 request is sent first and the bit 0x4 request second, and a nonzero status
				// from the first means the second is never sent.
				if ((super.enableMask & 0x1) != 0x0) {
					if ((this.requestFlags & 0x1) != 0x0) {
						super.requestTemplates[18] = new char[] {};
					}
					else {
						super.requestTemplates[18] = new char[] {};
					}
					final int status = super.sendCommand(req);
					if (status != 0) {
						return status;
					}
				}
				if ((super.enableMask & 0x2) != 0x0) {
					if ((this.requestFlags & 0x2) != 0x0) {
						super.requestTemplates[18] = new char[] {};
					}
					else {
						super.requestTemplates[18] = new char[] {};
					}
					super.requestTemplates[18][super.headerStart + 1] = (char)this.subValueA;
					final int status = super.sendCommand(req);
					if (status != 0) {
						return status;
					}
				}
				if ((super.enableMask & 0x4) != 0x0) {
					if ((this.requestFlags & 0x4) != 0x0) {
						super.requestTemplates[18] = new char[] {};
					}
					else {
						super.requestTemplates[18] = new char[] {};
					}
					super.requestTemplates[18][super.headerStart + 1] = (char)(this.subValueA >> 8 & 0xFF);
					super.requestTemplates[18][super.headerStart + 2] = (char)(this.subValueA & 0xFF);
					final int status = super.sendCommand(req);
					if (status != 0) {
						return status;
					}
				}
				if ((super.enableMask & 0x8) != 0x0) {
					if ((this.requestFlags & 0x8) != 0x0) {
						super.requestTemplates[18] = new char[] {};
					}
					else {
						super.requestTemplates[18] = new char[] {};
					}
					final int status = super.sendCommand(req);
					if (status != 0) {
						return status;
					}
				}
				if ((super.enableMask & 0x10) != 0x0) {
					if ((this.requestFlags & 0x10) != 0x0) {
						super.requestTemplates[18] = new char[] {};
					}
					else {
						super.requestTemplates[18] = new char[] {};
					}
					final int status = super.sendCommand(req);
					if (status != 0) {
						return status;
					}
				}
				// Zero is returned once every enabled request has succeeded, and also when no mask
				// bit is set.
				return 0;
			}
			return super.sendCommand(req);
		}
	}
	
	/**
	 * Walks each child message of the packet; if there are no children, no codes are added and the
	 * result is still 0.
	 */
	private int collectCodes(final Packet p, final CodeBuffer ctb, final boolean bidir) {
		for (int j = 0; p.children != null && j < p.children.size(); ++j) {
			final MessageBuffer msg = p.children.get(j);
			// every non-zero byte pair after the mode byte is one fault code
			for (int i = super.payloadStart + 1; i + 1 < msg.length; i += 2) {
				// The first byte is the high byte, so bytes 0x01 and 0x23 give code 0x0123, which
				// is 291.
				final int code = (msg.chars[i]) * 256 + msg.chars[i + 1];
				// Zero pairs are skipped, so zero padding adds no codes. A last byte without a
				// partner is ignored because the loop needs i + 1 < length.
				if (code != 0) {
					final FaultCode fc = new FaultCode(code, 0, 0);
					// The code is written to the channel only when the channel is open, but it is
					// always added to the output list.
					if (super.channel.isOpen()) {
						super.channel.writeFaultInfo(fc);
					}
					ctb.values.add(fc);
				}
			}
		}
		return 0;
	}
	
	@Override
	protected int preProcess(final Packet p) {
		// Returns 0 only when the request starts with 'h','j' and the response starts with
		// 'H','k'; any other combination returns 1.
		if (p.request.chars[0] == 'h' && p.request.chars[1] == 'j' && p.response.chars[0] == 'H' && p.response.chars[1] == 'k') {
			return 0;
		}
		return 1;
	}
}
