/*
 * Sends diagnostic requests over CAN and decodes bit-packed signals from the responses into fault
 * codes. A value set through setting 264 is stamped into byte headerStart+2 of every processed
 * request. Before each send, request 24 goes out to 0x7df. Result responses whose payload byte 3
 * is 24 are decoded, using catalog entries looked up by the session owner's keyBase and extraName.
 */
package com.Dalrarel.VCI.protocol;

import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.VCI.Hardware.Message;
import com.Dalrarel.VCI.MessageBuffer;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.PidDefinition;
import com.Dalrarel.VCI.request.CodeBuffer;
import com.Dalrarel.VCI.request.Packet;
import com.Dalrarel.VCI.request.Request;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ScratchPad;

public class MitsubishiLinProtocol extends RawDataProtocol
	implements ProtocolTables {
	protected int pauseDelay, canReceiveId, linEnabled;

	/**
	 * Set by setSetting id 264 and copied into each outgoing request by processRequest.
	 */
	private int pendingValue = 0;
	
	private Catalog catalog;

	public MitsubishiLinProtocol(int busId, int channelNo, DiagSession diagSession, ScratchPad pad) {
		super(busId, channelNo, diagSession, pad);
		catalog = (Catalog)pad.getState(1);
		
		pauseDelay = 100;
		keepAliveMs = 2000;
	}
	
	@Override
	protected String getProtocolName() {
		return "MitsubishiLIN";
	}
	
	@Override
	protected void onConfig(Request request) {
		requestTemplates = emptyTable.clone();
		requestLengths = emptyIndexes;
	}
		
	@Override
	public boolean acceptsUnsolicited(MessageBuffer msg) {
		return false;
	}
	
	@Override
	public void processRequest(Packet packet) {
		
		if (packet.request != null) {
			// Requests too short to hold byte headerStart+2 are passed on unchanged.
			if (headerStart + 2 < packet.request.length)
				packet.request.chars[headerStart + 2] = (char)pendingValue;
		}
		super.processRequest(packet);
	}
	
	
	@Override
	public int sendWithRetry(Request req) {
		
		// If startup fails, its code is returned and neither request 24 nor req is sent.
		int rc = ensureStarted(req.id);
		if (rc != 0) 
			return rc;
		
		// Request 24 is sent to the 0x7df id before every request.
		requests[24].flags = 1;
		requests[24].request.header = 0x7df;
		processRequest(requests[24]);
		
		return super.sendWithRetry(req);
	}
	
	@Override
	protected boolean supportsControl(ConversionItem c) {
		if ((c.params[3] == 13 
			|| c.params[3] == 14))
			return true;
					
		if (c.params[3] == 5
			|| c.params[3] == 4)
			return true;
			
		if (c.params[3] == 3)
			if (c.count < 3)
				return true;
		
		return false;
	}
	
	@Override
	protected int onPostConfig(Request request) {
		// add message to receive from the response can id

		if (canReceiveId == 0) {
			logger.logError(busId, channelNo, "Mitsubishi LIN error: no can receive configuration");
			return 446;
		}
		// Bit 0 of the channel sequence is set, and a frame for canReceiveId is added.
		hwChannel.sequence |= 1;
		hwChannel.frames.add(new Message(canReceiveId, -1,
			request.id, null, true));
		return 0;
	}

	@Override
	protected int initRequestBuffers() {
		int rc = super.initRequestBuffers();
		// The rc check in the loop condition means no request gets kind 3 if the base setup
		// failed.
		for (int i = 0; (rc == 0) && i < requests.length; i++) {
			if (requests[i] == null) continue;
			requests[i].kind = 3;
		}
		// send the keep-alive to the broadcast id
		if (keepAliveCmd.request != null) {
			keepAliveCmd.flags = 1;
			keepAliveCmd.request.header = 0x7df;
		}
		// When LIN is enabled, byte headerStart+4 of requests 0, 18 and 28 is set to 1.
		if (linEnabled == 1) {
			requests[0].request.chars[headerStart + 4] = 1;
			requests[18].request.chars[headerStart + 4] = 1;
			requests[28].request.chars[headerStart + 4] = 1;
		}
		
		return rc;
	}
	
	@Override
	public int setSetting(int id, int value) {
		if (id == 264) {
			pendingValue = value;
		}
		return super.setSetting(id, value);
	}
	
	@Override
	protected int sendWriteControl(ConversionItem c) {
		return 0;
	}
	
	@Override
	public int dispatchPid(PidDefinition pid, int code) {
		
		if (pid.primary.params[3] == 13
			|| pid.primary.params[3] == 14)
			return processControl(pid, code);
		
		// The primary item's params[0] is written into byte headerStart+4 of request 27 before it
		// is sent.
		requests[27].request.chars[headerStart + 4] = (char) pid.primary.params[0];

		return handleOutput(requests[27], pid, 2, code);
	}

	@Override
	public int getMaxFrames() {
		return 0;
	}
	
	private void decodeSignals(String params, Packet p, CodeBuffer b) {
		
		// findIndex gives the number of catalog entries for this name; each entry is then resolved
		// by position.
		int n = catalog.findIndex(params);
		
		for (int i = 0; i < n; i++) {
			int x = catalog.resolveIndex(params, i);
			// Each entry packs three byte fields. For example, x=0x030402 means 3 bits read from
			// payload byte 4, starting at bit 2.
			int z = (x >> 16) & 255; // bit count
			int y = (x >> 8) & 255;  // byte offset
			int w = x & 255; 		 // bit offset
			// Entries with no bits, or whose byte lies beyond the response, are skipped.
			if (z == 0 || payloadStart + y >= p.response.length)
				continue;
			int ym = p.response.chars[payloadStart + y];
					
			int v = 0;
			// Copies z bits starting at bit w into v. For example, byte 0x14 with w=2 and z=3
			// gives bits 1,0,1, so v=5.
			for (int q = 0; q < z; q++) {
				if ((ym & (1 << (q+w))) != 0)
					v = v + (1 << q);
			}
			// Only nonzero signal values produce a fault code.
			if (v <= 0) continue;
			
			FaultCode fc;
			fc = new FaultCode(x, 0, v);
			if (channel.isOpen())
				channel.writeFaultInfo(fc);
			b.values.add(fc);
		}
	}
	
	@Override
	protected int onCommandResult(Packet p, CodeBuffer b) {
		
		// Responses that are missing or shorter than 6 chars are ignored.
		if (p.response == null || p.response.length < 6)
			return 0;
			
		// Only responses whose payload byte 3 equals 24 are decoded.
		if (p.response.chars[payloadStart+3] != 24)
			return 0;
			
		decodeSignals(session.owner.keyBase, p, b);
		decodeSignals(session.owner.extraName, p, b);
		return 0;
	}
}
