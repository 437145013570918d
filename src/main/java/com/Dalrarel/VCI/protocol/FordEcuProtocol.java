/*
 * Adapts a raw-data diagnostic protocol to a family of module variants, chosen by the session's
 * protocolId, by tuning timing values, request templates and response parsing. The constructor
 * sets per-variant defaults. onConfig picks and blanks template entries, and initRequestBuffers
 * then builds one Packet per payload template in buffers and patches header bytes; onConfig must
 * run first, because initRequestBuffers returns 1 while templates is null. Override values stored
 * by setSetting are consumed later when sendCommand and finishCommand rebuild or patch templates.
 * Fault and freeze-frame reads flow from finishCommand into the parsers and onResponseFrame.
 * Downloads send a setup request, read the allowed block length from the reply, then send numbered
 * blocks.
 */
package com.Dalrarel.VCI.protocol;

import java.util.Enumeration;

import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.PidDefinition;
import com.Dalrarel.VCI.block.Bucket;
import com.Dalrarel.VCI.block.BlockItem;
import com.Dalrarel.VCI.block.SlotTable;
import com.Dalrarel.VCI.request.CodeBuffer;
import com.Dalrarel.VCI.request.DownloadRequest;
import com.Dalrarel.VCI.request.Packet;
import com.Dalrarel.VCI.request.ReadRequest;
import com.Dalrarel.VCI.request.Request;
import com.Dalrarel.VCI.Hardware.Message;
import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.VCI.MessageBuffer;
import com.Dalrarel.VCI.FrameUtils;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ResultCollector;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.ProgressBarData;
import com.Dalrarel.app.component.LayoutCollection;

/**
 * Protocol handler whose request buffers are indexed by template slot, so the same slot number
 * means the same request in onConfig, initRequestBuffers and the senders below.
 */
public class FordEcuProtocol extends RawDataProtocol implements ProtocolConstants
{
	/**
	 * Per-session tuning values. The constructor and onConfig set maxAttempts, pidSkipMode,
	 * initialDelay, initialRetries, pidRepeatMode and targetAddress. The rest are only read in
	 * this class, so at their default 0 the plain path is taken: no header patch from blockMode, a
	 * batch prefix byte of 0, and a single response filter on comm.id + 8 when primaryId,
	 * secondaryId and pendingId are all zero.
	 */
	protected int maxAttempts, pidSkipMode, initialDelay, initialRetries, targetAddress, pidRepeatMode, dataMode, primaryId, secondaryId, pendingId, blockMode, pidCountMode, overrideValue, batchPrefix;
	/**
	 * One Packet per payload template slot. It stays null until initRequestBuffers, and that
	 * method's non-null check makes the build happen only once.
	 */
	protected Packet []buffers = null;
	/**
	 * Assigned by reference in onConfig, so replacing an entry here also replaces it in
	 * payloadTemplates.
	 */
	protected char [][]templates = null;
	/**
	 * Capacity per template slot; a value of 0 or less makes initRequestBuffers allocate 4100
	 * chars.
	 */
	protected int []bufferSizes = null;	
	/**
	 * Set only by finishCommand for a mode 6 request with code.id 2, and cleared at the start of
	 * every finishCommand call. While it is true, onResponseFrame decodes from buffers[14] instead
	 * of the fault's own packet.
	 */
	private boolean inFreezeFrame = false;
	/**
	 * Controls zero-padding in onPidChanged: padding happens only when this is greater than 0.
	 * Several variants set it to 0, and setting 1002 overwrites it.
	 */
	private int sendPrefix = 1;
	/**
	 * Taken from scratch state slot 28; when it is non-null, downloads advance the progress bar
	 * after each block.
	 */
	private LayoutCollection progressReporter;
	/**
	 * Overrides are unset at -1 and filled by settings 260 to 263. overrideFirst patches request
	 * 18 in finishCommand, and the other three are used when sendCommand rebuilds templates 17 and
	 * 18.
	 */
	private int overrideFirst = -1;
	private int overrideSecond = -1;
	private int overrideThird = -1;
	private int overrideFourth = -1;
	
	/**
	 * Starts from shared defaults, then applies at most one variant branch; an unlisted protocolId
	 * keeps the defaults.
	 */
	public FordEcuProtocol(int channelId, int base, DiagSession link, ScratchPad scratch)
	{
		super(channelId, base, link, scratch);
		frameCount = 7;
		dataOffset = 1;
		extraBytes = 0;
		maxAttempts = 2;
		responseRetries = 2;
		pidSkipMode = 1;
		// The cast assumes scratch state 28 holds a LayoutCollection or null; any other type
		// throws ClassCastException here.
		progressReporter = ((LayoutCollection)scratch.getState(28));
		// Only the first matching protocolId branch applies, since the ids are tested with
		// else-if.
		if(link.protocolId == 20)
		{
			sendPrefix = 0;
		}
		else if(link.protocolId == 29)
		{
			initialDelay = 80;
			initialRetries = 1;
			sendPrefix = 0;
			modeFlag = 2;
		}
		else if(link.protocolId == 38)
		{ 
			responseTimeout = 400;
		}				
		else if(link.protocolId == 55)
		{
			sendPrefix = 0;
			targetAddress = 3;
		}
		else if(link.protocolId == 71)
		{
			sendPrefix = 0;
		}
		else if(link.protocolId == 75)
		{
			sendPrefix = 0;
		}
		else if(link.protocolId == 76)
		{
			sendPrefix = 0;
		}
		else if(link.protocolId == 54)
		{
			sendCount = 3;
		}
		else if(link.protocolId == 58)
		{
			sendPrefix = 0;
			targetAddress = 0x90;
			responseRetries = 1;
		}
		else if(link.protocolId == 65) 
		{
			sendCount = 5;
			extraBytes = 2;
		}
		else if(link.protocolId == 62)
		{
			dataOffset = 3;
			frameCount = 40;
			pidRepeatMode = 1;
		}
		else if(link.protocolId == 74)
		{
			sendPrefix = 0;
		}
	}
	
	@Override
	public int getMaxFrames()
	{
		// Variant 71 reports 0 frames and every other variant reports 1.
		if(session.protocolId == 71)
		{
			return 0;
		}
		return 1;
	}

	@Override
	protected String getProtocolName()
	{
		// An empty name makes log lines built from it start directly with the following ':' text.
		return "";
	}

	@Override
	protected void onConfig(Request req)
	{
		// clone() is shallow, so replacing an entry of requestTemplates leaves templateTable
		// intact, but the inner char arrays stay shared. An in-place byte write into an entry that
		// was not replaced therefore also changes templateTable.
		requestTemplates = templateTable.clone();
		requestLengths = templateLengths;
		// Not cloned, so the later templates[18] and templates[24] replacements alter
		// payloadTemplates itself and are seen by initRequestBuffers.
		templates = payloadTemplates;
		bufferSizes = payloadTemplateLengths;
		// Each variant blanks or replaces specific slots. Slot 17 is also rebuilt later by
		// sendCommand, and slot 18 by sendCommand and finishCommand.
		if(protocolId == 29)
		{
			requestTemplates[18] = new char[] {};
			templates[18] = new char[] {};
		}
		else if(protocolId == 63)
		{
			requestTemplates[18] = new char[] {};			
		}
		else if(protocolId == 74)
		{
			requestTemplates[18] = new char[] {};
			requestTemplates[17] = new char[] {};
		}
		else if(protocolId == 38)
		{
			requestTemplates[18] = new char[] {};
			requestTemplates[17] = new char[] {(char)0xa4, (char)0x10};
		}
		else if(protocolId == 20)
		{
			templates[18] = new char[] {};
		}
		else if(protocolId == 75)
		{
			templates[18] = new char[] {};
		}
		else if(protocolId == 54)
		{
			templates[18] = new char[] {};
		}
		else if(protocolId == 55)
		{
			requestTemplates[0] = new char[] {(char)0x10, (char)0x01};
			requestTemplates[26] = new char[] {};
			templates[18] = new char[] {};
			subMode = 1;
			templates[24] = new char[] {};
		}
		else if(protocolId == 58)
		{
			templates[18] = new char[] {' '};
			templates[24] = new char[] {};
			maxAttempts = 1;
			requestTemplates[0] = new char[] {(char)0x10, (char)0x01};
			requestTemplates[26] = new char[] {(char)0x30, (char)0x00};
			requestTemplates[22] = new char[] {(char)0x1a, (char)0x00};
		}
	}

	@Override
	protected Packet getAltResponsePacket()
	{
		// Variants 58 and 55 read alternate responses from buffers[24], so this needs
		// initRequestBuffers to have built buffers first.
		if(protocolId != 58 && protocolId != 55)
		{
			return super.getAltResponsePacket();
		}
		return buffers[24];
	}

	@Override
	protected void applyPidFlags(ConversionItem pid)
	{
		super.applyPidFlags(pid);
		// Default param 6 to param 1 when unset
		if(pid.params[6] == 0)
		{
			// params[6] is the byte length onResponseFrame skips after each matched DID, so an
			// unset width falls back to params[1]; for example params[1] = 4 gives params[6] = 4.
			pid.params[6] = pid.params[1];
		} 
		
		// Command 30 is mapped to command 3
		if(pid.params[3] == 30)
		{
			pid.params[3] = 3;
		}
	}
	
	@Override
	protected int postProcess(Packet p)
	{
		// Returns 0 for the listed variants, for a missing or too-short request, when bit 0x80 of
		// the second header byte is clear, or when the first header byte is one of the listed
		// service values; otherwise returns 1. Example: header bytes 0x21 0x85 give 1, while 0x22
		// 0x85 give 0.
		if((protocolId == 55) || (protocolId == 71) || (protocolId == 75) || (protocolId == 76) || 
				(protocolId == 58) || 
				p.request == null || (headerStart + 1) >= p.request.length || ((p.request.chars[headerStart + 1] & 0x80) <= 0) || 
				(p.request.chars[headerStart] == 0x22) || (p.request.chars[headerStart] == 0x23) || (p.request.chars[headerStart] == 0x2a) || (p.request.chars[headerStart] == 0x2e) || 
				(p.request.chars[headerStart] == 0x3d) || (p.request.chars[headerStart] == 0x14) || (p.request.chars[headerStart] == 0x36) || (p.request.chars[headerStart] == 0x2f))
		{
			return 0;
		}
		return 1;
	}
	
	@Override
	public int setSetting(int paramNo, int value)
	{
		if(paramNo == 1002)
		{
			sendPrefix = value;			
		}
		else if(paramNo == 260)
		{
			overrideFirst = value;
		}
		else if(paramNo == 261)
		{
			overrideSecond = value;
		}
		else if(paramNo == 262)
		{
			overrideThird = value;
		}
		else if(paramNo == 263)
		{
			overrideFourth = value;
		}
		// Every setting, recognised or not, is also passed to the superclass, and the superclass
		// result is returned.
		return super.setSetting(paramNo, value);
	}

	@Override
	public int sendCommand(CodeBuffer code)
	{		
		// Only requests with code.id 0 and no indices are reshaped here. Mode 4 rebuilds template
		// 17 according to frameMode, and mode 5 rebuilds template 18 according to dataMode before
		// delegating.
		if((protocolId == 55) || (protocolId == 58))
		{
			if((code.mode == 4) && (code.id == 0) && (code.indices.size() == 0))
			{
				if(frameMode == 3)
				{
					requestTemplates[17] = new char[] {};
					return super.sendCommand(code);
				}
				else if(frameMode == 2)
				{
					requestTemplates[17] = new char[] {(char)0x14};
					return super.sendCommand(code);
				}
				else if(frameMode == 1)
				{
					requestTemplates[17] = new char[] {};
					if(overrideFourth >= 0)
					{
						requestTemplates[17][1] = (char)((overrideFourth >> 8) & 0xff);
						requestTemplates[17][2]= (char)(overrideFourth & 0xff);
					} 
					return super.sendCommand(code);
				}
				requestTemplates[17] = new char[] {};
				if(overrideSecond >= 0)
				{
					requestTemplates[17][1] = (char)(overrideSecond & 0xff);
				}
				if(overrideFourth >= 0)
				{
					requestTemplates[17][2] = (char)((overrideFourth >> 8) & 0xff);
					requestTemplates[17][3] = (char)(overrideFourth & 0xff);
				}
				return super.sendCommand(code);
			}
			else if((code.mode == 5) && (code.id == 0) && (code.indices.size() == 0))
			{
				if(dataMode == 2)
				{
					requestTemplates[18] = new char[] {};
					if(overrideSecond >= 0)
					{
						requestTemplates[18][1] = (char)(overrideSecond & 0xff);
					}
					if(overrideFourth >= 0)
					{
						requestTemplates[18][2] = (char)((overrideFourth >> 8) & 0xff);
						requestTemplates[18][3] = (char)(overrideFourth & 0xff);
					}
					return super.sendCommand(code);
				}
				else if(dataMode == 1)
				{
					requestTemplates[18] = new char[] {};
					if(overrideSecond >= 0)
					{
						requestTemplates[18][1] = (char)(overrideSecond & 0xff);
					}
					if(overrideFourth >= 0)
					{	
						requestTemplates[18][2] = (char)((overrideFourth >> 8) & 0xff);
						requestTemplates[18][3] = (char)(overrideFourth & 0xff);
					}
					// With dataMode 1 the request is sent twice, first with overrideSecond and
					// then with overrideThird; the second send happens only when the first
					// returned 0.
					int result = super.sendCommand(code);
					if(result != 0)
					{
						return result;
					}
					requestTemplates[18] = new char[] {};
					if(overrideThird >= 0)
					{
						requestTemplates[18][1] = (char)(overrideThird & 0xff);
					}
					if(overrideFourth >= 0)
					{
						requestTemplates[18][2] = (char)((overrideFourth >> 8) & 0xff);
						requestTemplates[18][3] = (char)(overrideFourth & 0xff);
					}
					return super.sendCommand(code);
				}
				requestTemplates[18] = new char[] {};
				if(overrideSecond >= 0)
				{
					requestTemplates[18][2] = (char)(overrideSecond & 0xff);
				}
				return super.sendCommand(code);
			}
		}
		else if((protocolId == 62) && (code.mode == 4) && (code.id == 0) && (code.indices.size() == 0) && 
				(frameMode == 1))
		{
			// Variant 62 in frameMode 1 replaces template 17 with the single byte 0x14.
			requestTemplates[17] = new char[] {0x14};
			return super.sendCommand(code);
		}
		else if(((protocolId == 71) || (protocolId == 75)) && (code.mode == 5) && (code.id == 0) && 
				(code.indices.size() == 0)) 
		{
			// Template 18 is patched in place rather than rebuilt, so the byte stays for later
			// sends. Because of the shallow clone in onConfig, the write also lands in
			// templateTable's array.
			if(overrideSecond >= 0)
			{
				requestTemplates[18][2] = (char)(overrideSecond & 0xff);
			}
			return super.sendCommand(code);
		}
		return super.sendCommand(code);
	}
	
	@Override
	public void onPidChanged(ConversionItem pid)
	{
		// Pad the data string with one "00" per byte
		if(pid.params[3] == 3 && sendPrefix > 0)
		{
			String fill = "";			
			for(int i = 0; i < pid.params[1]; i++)
			{
				if(i > 0)
				{
					fill += ",";
				}
				fill += "00";
			}
			if(pid.valueSpec.length() > 0 && pid.valueSpec.charAt(0) != '_')
			{
				fill += "," + pid.valueSpec;
			}
			pid.valueSpec = fill;
		}
		// Command 28 with valueSpec exactly "_" becomes params[1] zero bytes; for example
		// params[1] = 2 gives "00,00".
		if(pid.params[3] == 28 && pid.valueSpec.length() == 1 && pid.valueSpec.charAt(0) == '_')
		{
			pid.valueSpec = "";
			for(int i = 0; i < pid.params[1]; i++)
			{
				if(i > 0)
				{
					pid.valueSpec += ",";
				}
				pid.valueSpec += "00";
			}
		}
	}
	
	@Override
	protected int onPostConfig(Request comm)
	{
		// Bit 0 of the channel sequence is set even when the early return below skips the filter
		// setup.
		hwChannel.sequence |= 1;
		if(multiRespMode > 0)
		{
			return 0;
		}		
		if(comm.id > 2048)
		{
			// Ids above 2048 make the channel option 149 be set to 2048 before the filters are
			// added.
			hardware.setChannelOption(hwChannel, 149, 2048);
		}
		if(primaryId <= 0 && secondaryId <= 0)
		{
			// Without explicit ids, one filter listens on pendingId when it is set, otherwise on
			// comm.id + 8; for example comm.id 0x700 gives 0x708.
			hwChannel.frames.add(new Message(pendingId > 0 ? pendingId : comm.id + 8, -1, comm.id, null, true));
		}
		else
		{
			if(primaryId > 0)
			{
				hwChannel.frames.add(new Message(primaryId, -1, comm.id, null, true));
			}
			if(secondaryId > 0)
			{
				// The secondary filter passes 0 where the primary passes comm.id.
				hwChannel.frames.add(new Message(secondaryId, -1, 0, null, true));
			}
		}
		return 0;
	}

	@Override
	protected int initRequestBuffers()
	{
		// Returns early so that repeated calls keep the existing packets and their patched bytes.
		if(buffers != null)
		{
			return 0;
		}
		if(templates == null)
		{
			// templates is filled by onConfig, so a call before it returns 1 without building
			// anything.
			return 1;
		}
		buffers = new Packet[templates.length];
		for(int i = 0; i < templates.length; i++)
		{
			buffers[i] = new Packet();
			int size = 4100;
			if(bufferSizes[i] > 0)
			{
				size = bufferSizes[i];
			}
			// Each request starts as a copy of its template, sized from bufferSizes or 4100, and
			// receives its header before super builds the requests array.
			buffers[i].request = new MessageBuffer(templates[i], size);
			setHeader(buffers[i].request, 0);
		}		
		int result = super.initRequestBuffers();
		// Byte headerStart + 1 of requests 0, 2 and 28 takes the blockMode value when it is 1 or
		// 2; any other value leaves them as built.
		if(blockMode == 1)
		{
			requests[2].request.chars[headerStart + 1] = 1;
			requests[0].request.chars[headerStart + 1] = 1;
			requests[28].request.chars[headerStart + 1] = 1;
		}
		else if(blockMode == 2)
		{
			requests[2].request.chars[headerStart + 1] = 2;
			requests[0].request.chars[headerStart + 1] = 2;
			requests[28].request.chars[headerStart + 1] = 2;
		}
		// Buffers 11 and 12 carry the quick-PID requests sent by onPidRequest.
		buffers[11].flags |= 0x1000;
		buffers[12].flags |= 0x1000;
		// targetAddress defaults to 0, so for variants 55 and 58 this always runs and overwrites
		// the byte that the blockMode patch may have set in requests[0].
		if(((protocolId == 55) || (protocolId == 58)) && (targetAddress >= 0))
		{
			requests[0].request.chars[headerStart + 1] = (char)targetAddress;
		}				
		if((protocolId == 54) && (pidCountMode == 1))
		{
			templates[18] = new char[] {};
			// The template is blanked while buffer 18 keeps its built chars and is cut to length
			// 4.
			buffers[18].request.length = 4;
		}
		if((protocolId == 58) && (overrideValue >= 0))
		{
			// For variant 58, an overrideValue of 1000 truncates buffer 24 to 2 chars; any other
			// non-negative value is written at absolute index 2, not relative to headerStart.
			if(overrideValue == 1000)
			{
				buffers[24].request.length = 2;
			}
			else
			{
				buffers[24].request.chars[2] = (char)overrideValue;
			}
		}
		if(protocolId == 71 || protocolId == 75)
		{
			keepAliveCmd.flags |= 0x40000;
		}		
		return result;
	}	

	//	******************************************************************************************
	//	QUICK PID LOGIC
	//	******************************************************************************************

	@Override
	protected int onPidRequest(PidDefinition pidLink, int bufferId)
	{
		// Command 0x1a goes through buffers[17] after a support check that returns 578 when the id
		// is not supported. Command 0x15 uses buffers[12], and everything else uses buffers[11]. A
		// params[4] above 10 overrides the packet timeout, and that timeout stays on the shared
		// packet for later requests.
		if(pidLink.primary.params[3] == 0x1a)
		{
			Packet packet = buffers[17];
			if(pidLink.primary.params[4] > 10)
			{
				packet.timeout = pidLink.primary.params[4];
			}
			// Make sure the command id is available
			if(!isPidSupported(packet, pidLink.primary.params[0]))
			{
				return 578;
			}
			return sendPidRequest(packet, pidLink, bufferId, false);
		}
		else if(pidLink.primary.params[3] == 0x15)
		{
			if(pidLink.primary.params[4] > 10)
			{
				buffers[12].timeout = pidLink.primary.params[4];
			}
			// Reset request from template
			buffers[12].request.setChars(templates[12]);
			return sendPidRequest(buffers[12], pidLink, bufferId, false);
		}
		else if(pidLink.primary.params[4] > 10)
		{
			buffers[11].timeout = pidLink.primary.params[4];
		}
		// Reset request from template
		buffers[11].request.setChars(templates[11]);
		return sendPidRequest(buffers[11], pidLink, bufferId, false);
	}
	
	@Override
	protected void onBatchDone(SlotTable slots, boolean allDone)
	{
		// Except for variant 62, every batch is followed by buffers 3 and 4, and their results are
		// not checked.
		if((protocolId == 62))
		{
			return;
		}
		processRequest(buffers[3]);
		processRequest(buffers[4]);
	}	
	
	//	******************************************************************************************
	//	BLOCK PID LOGIC
	//	******************************************************************************************

	@Override
	public boolean acceptsUnsolicited(MessageBuffer msg)
	{
		// Accepts headers 0x6a0 through 0x6a8 inclusive, which is nine values.
		if((msg.header >= 0x6a0) && (msg.header < 0x6a9))
		{
			return true;				
		} 
		return false;
	}

	@Override
	public boolean isExpected(MessageBuffer msg)
	{					
		return true;
	}

	@Override
	protected int decodeRead(MessageBuffer response)
	{
		if(protocolId == 62)
		{
			// Variant 62 reads a big-endian 16-bit value from payload bytes 1 and 2, so 0x01 0x2C
			// gives 300; other variants read the single first payload byte.
			return ((response.chars[payloadStart + 1] << 8) + response.chars[payloadStart + 2]);
		}
		return (int)response.chars[payloadStart];
	}

	@Override
	protected void onReadComplete(Bucket bucket)
	{
		// Only the bucket-id byte is rewritten, so the other bytes of buffers[13] keep their
		// template or earlier contents.
		buffers[13].request.chars[headerStart + 3] = (char)bucket.id;
		processRequest(buffers[13]);		
	}

	protected int sendMultiFrameRequest(Bucket bucket)
	{
		// The buffers[22] exchange is sent first and its result is ignored; only the buffers[23]
		// result is returned.
		buffers[22].request.chars[headerStart + 3] = (char)bucket.id;
		processRequest(buffers[22]);

		buffers[23].request.setChars(templates[23]);
		int offset = 0;
		for(int i = 0; i < bucket.items.size(); i++)
		{			
			BlockItem blockItem = bucket.items.get(i);
			// Each item adds four bytes at headerStart + 4 + offset: a two-byte id, minAddr + 1,
			// then maxAddr - minAddr. Length grows from the template length, so the template must
			// end at headerStart + 4 for the length to match the written entries.
			buffers[23].request.length += 4;
			buffers[23].request.chars[headerStart + 3] = (char)bucket.id;
			FrameUtils.writeIntBytes(2, offset + headerStart + 4, buffers[23].request.chars, blockItem.item.primary.params[0]);						
			buffers[23].request.chars[offset + headerStart + 6] = (char)(blockItem.item.minAddr + 1);
			buffers[23].request.chars[offset + headerStart + 7] = (char)(blockItem.item.maxAddr - blockItem.item.minAddr);
			offset += 4;
		}
		processRequest(buffers[23]);
		return buffers[23].result;
	}

	@Override
	protected int handleMultiRead(Bucket bucket, int bufferId)
	{
		// Variant 62 sends the whole bucket in one request; other variants send one request per
		// item.
		if(protocolId == 62)
		{
			return sendMultiFrameRequest(bucket);
		}
		for(int i = 0; i < bucket.items.size(); i++)
		{			
			BlockItem blockItem = bucket.items.get(i);
			int bufferNo = 1;
			// Command 6 items use buffer 2 with a 4-byte id at headerStart + 5 and a length at
			// headerStart + 10. Other items use buffer 1 with a 2-byte id, params[5] + 1 and
			// params[1].
			if(blockItem.item.primary.params[3] == 6)
			{
				bufferNo = 2;
			} 
			buffers[bufferNo].request.setChars(templates[bufferNo]);
			buffers[bufferNo].request.chars[headerStart + 3] = (char)bucket.id;
			if(blockItem.item.primary.params[3] == 6)
			{
				FrameUtils.writeIntBytes(4, headerStart + 5, buffers[bufferNo].request.chars, blockItem.item.primary.params[0]);
				buffers[bufferNo].request.chars[headerStart + 10] = (char)blockItem.item.primary.params[1];
			}
			else
			{
				FrameUtils.writeIntBytes(2, headerStart + 4, buffers[bufferNo].request.chars, blockItem.item.primary.params[0]);				
				buffers[bufferNo].request.chars[headerStart + 6] = (char)(blockItem.item.primary.params[5] + 1);
				buffers[bufferNo].request.chars[headerStart + 7] = (char)blockItem.item.primary.params[1];
			}
			processRequest(buffers[bufferNo]);
			// Stops at the first failed item and returns its result; an empty bucket returns 0.
			if(buffers[bufferNo].result != 0)
			{
				return buffers[bufferNo].result;
			}
		} 
		return 0;				
	}
	
	protected int sendBlockedRequests(int start, int end, SlotTable slots, boolean delayResponse, int lastSlot)
	{
		// Reads each spare bucket through requests[20], writing the bucket id as two bytes at
		// headerStart + 1 and stopping at the first nonzero result.
		for(int i = 0; i < slots.spareBuckets.size(); i++)
		{
			Bucket bucket = slots.spareBuckets.get(i);
			FrameUtils.writeIntBytes(2, headerStart + 1, requests[20].request.chars, bucket.id);
			processRequest(requests[20]);
			if(requests[20].result != 0)
			{
				return requests[20].result;
			}
			decodeRead(requests[20].response);			
		}
		return 0;
	}

	@Override
	protected int sendBatch(int start, int end, SlotTable slots, boolean delayResponse, int lastSlot)
	{		
		if(protocolId == 62)
		{
			return sendBlockedRequests(start, end, slots, delayResponse, lastSlot);
		}
		buffers[0].request.setChars(templates[0]);
		// Replaces all flags with 1, so flags from earlier sends do not carry over.
		buffers[0].flags = 1;
		buffers[0].request.chars[headerStart + 1] = (char)batchPrefix;
				
		// Appends one id byte per spare bucket; for example ids 5, 6 and 7 grow the template by
		// three bytes ending 05 06 07. With no spare buckets the template alone is sent.
		for(int i = 0; i < slots.spareBuckets.size(); i++)
		{
			Bucket bucket = slots.spareBuckets.get(i);
			buffers[0].request.chars[buffers[0].request.length] = (char)bucket.id;
			buffers[0].request.length++;
		}		
		processRequest(buffers[0]);
		return buffers[0].result;
	}

	private int parseFreezeFrameRecords(Packet p, CodeBuffer code, boolean conversion)
	{
		int totalCount = 0;
		// Records are 4 bytes each
		for(int i = payloadStart + 3; (i + 3) < p.response.length;)
		{
			int dtcCode = 0;
			if(protocolId == 63)
			{
				// Variant 63 takes the code from record bytes 1 and 2, extended mode from bytes 0
				// to 2, and the rest from bytes 0 and 1.
				dtcCode = ((p.response.chars[i + 1] << 8) + p.response.chars[i + 2]);				
			}
			else if(extendedMode > 0)
			{
				dtcCode = ((p.response.chars[i] << 16) + (p.response.chars[i + 1] << 8) + p.response.chars[i + 2]);
			}
			else
			{
				dtcCode = ((p.response.chars[i] << 8) + p.response.chars[i + 1]);
			}
			// Skip empty records
			if(dtcCode != 0)
			{
				if(conversion)
				{
					if(sendCount == 5)
					{
						// reset count
						totalCount = 0;
					}
					if(descending == 0)
					{
						// Requests one frame per step from rangeStart to extraBytes, for example
						// steps 0, 1 and 2 when rangeStart is 0 and extraBytes is 2. Only replies
						// of at least payloadStart + 9 bytes are kept, each with the next running
						// index in values[14].
						for(int frameStep = rangeStart; frameStep <= extraBytes; frameStep++)
						{
							FaultCode fault = new FaultCode(dtcCode, p.response.chars[i + 2], p.response.chars[i + 3]);
							sendFreezeFrameRequest(fault, frameStep, 2);
							if(fault.packet != null && fault.packet.length >= (payloadStart + 9))
							{
								fault.values[14] = totalCount++;
								if(channel.isOpen())
								{
									channel.writeFaultInfo(fault);
								}								
								code.values.add(fault);
							}
						}
					}
					else
					{
						for(int frameStep = extraBytes; frameStep >= rangeStart; frameStep--)
						{
							FaultCode fault = new FaultCode(dtcCode, p.response.chars[i + 2], p.response.chars[i + 3]);
							sendFreezeFrameRequest(fault, frameStep, 2);
							if(fault.packet != null && fault.packet.length >= (payloadStart + 9))
							{
								fault.values[14] = totalCount++;
								if(channel.isOpen())
								{
									channel.writeFaultInfo(fault);
								}								
								code.values.add(fault);
							}
						}
					}
				}
				else
				{
					FaultCode fault = null;
					if(protocolId == 38)
					{
						// Variant 38 codes whose top nibble is 4 or more are widened with the next
						// byte; for example 0x4123 followed by 0x05 becomes 0x412305.
						if((dtcCode & 0xf000) < 0x4000)
						{
							fault = new FaultCode(dtcCode, p.response.chars[i + 2], p.response.chars[i + 3]);
						}
						else
						{
							fault = new FaultCode(((dtcCode << 8) + p.response.chars[i + 2]), p.response.chars[i + 2], p.response.chars[i + 3]);
						}
					}
					else if(protocolId == 63)
					{					
						fault = new FaultCode(dtcCode, 0, p.response.chars[i + 3]);
					}
					else
					{
						fault = new FaultCode(dtcCode, p.response.chars[i + 2], p.response.chars[i + 3]);
					}
					if(channel.isOpen())
					{
						channel.writeFaultInfo(fault);
					}
					code.values.add(fault);
				}
			}
			i += 4;
		}
		// Returns 0 even when frame requests fail; such codes are simply left out of code.values.
		return 0;
	}

	private int parseFreezeFrameCodes(Packet p, CodeBuffer code, boolean conversion)
	{
		// Records are four bytes from payloadStart + 2: a two-byte code, a status byte, then a
		// record number.
		for(int i = payloadStart + 2; (i + 3) < p.response.length; i += 4)
		{			
			int dtcCode = ((p.response.chars[i] << 8) + p.response.chars[i + 1]);
			// Skip empty records
			if(dtcCode != 0)
			{
				if(conversion)
				{
					FaultCode fault = new FaultCode(dtcCode, p.response.chars[i + 2], 0);
					// Use the record number as index
					fault.values[14] = p.response.chars[i + 3];
					// Command 5 fetches the frame through buffers[10], which also replaces
					// values[0] to values[2] from the reply.
					sendFreezeFrameRequest(fault, fault.values[14], 5);
					if(fault.packet != null && fault.packet.length >= (payloadStart + 9))
					{
						if(channel.isOpen())
						{
							channel.writeFaultInfo(fault);
						}
						code.values.add(fault);
					}
				}
				else
				{
					FaultCode fault = new FaultCode(dtcCode, p.response.chars[i + 2], p.response.chars[i + 3]);
					if(channel.isOpen())
					{
						channel.writeFaultInfo(fault);
					}
					code.values.add(fault);
				}
			}
		}
		return 0;		
	}

	private int sendFreezeFrameRequest(FaultCode fault, int iCount, int commandId)
	{
		// Command 2 addresses requests[23] by code: three bytes in extended mode, otherwise two
		// bytes plus values[1]. Other commands address buffers[10] by record index only.
		if(commandId == 2)
		{
			if(extendedMode > 0)
			{
				FrameUtils.writeIntBytes(3, headerStart + 2, requests[23].request.chars, fault.values[0]);	
			}
			else
			{
				FrameUtils.writeIntBytes(2, headerStart + 2, requests[23].request.chars, fault.values[0]);
				requests[23].request.chars[headerStart + 4] = (char)fault.values[1];
			}				
			// Record number
			requests[23].request.chars[headerStart + 5] = (char)iCount;
			processRequest(requests[23]);
			if(requests[23].result == 0 && requests[23].response != null)
			{				
				// The packet is attached only on success, and callers test fault.packet to see
				// whether a frame arrived.
				fault.setPacket(requests[23].response, payloadStart);
			}
			if(requests[23].result != 0)
			{
				return requests[23].result;
			} 
		}
		else
		{
			buffers[10].request.chars[headerStart + 2] = (char)iCount;	
			processRequest(buffers[10]);
			if(buffers[10].result == 0 && buffers[10].response != null)
			{
				// Code and status are taken from the reply, so a blank FaultCode, as in
				// readAllFreezeFrames, is filled in here.
				fault.values[0] = ((buffers[10].response.chars[payloadStart + 3] << 8) + buffers[10].response.chars[payloadStart + 4]);
				fault.values[1] = (int)buffers[10].response.chars[payloadStart + 5];
				fault.values[2] = (int)buffers[10].response.chars[payloadStart + 6];
				fault.setPacket(buffers[10].response, payloadStart);
			}
			if(buffers[10].result != 0)
			{
				return buffers[10].result;
			} 
		}
		return 0;
	}
	
	@Override
	public int onResponseFrame(FaultCode fault, ResultCollector results, int rowIndex, ScratchPad scratch)
	{
		if(inFreezeFrame)
		{
			return decodeFrameValues(fault, results, buffers[14]);
		}
		if(fault == null)
		{
			return 2;
		}
		if(fault.packet == null)
		{
			// A fault without a frame gets record 0 by code before decoding; if that still leaves
			// no packet, the result is 2.
			sendFreezeFrameRequest(fault, 0, 2);
		}
		if(fault.packet == null)
		{
			return 2;
		}
		// sendCount 2 emits every PID of table 7 from the fixed position packetIndex + 1.
		if(sendCount == 2)
		{
			// Show all freeze frame PIDs as is
			Enumeration pidEnum = pidTables.get(7).elements();
			while(pidEnum.hasMoreElements())
			{				
				PidDefinition pidLink = (PidDefinition)pidEnum.nextElement();				
				for(int i = 0; i < pidLink.pids.size(); i++)
				{				
					emitValue(fault.packet, pidLink.pids.get(i), fault.packetIndex + 1, results, fault.packet.timestamp);
				}
			}
			return 0;
		}
		// Walks the DID entries starting at payloadStart + 8, or at payloadStart + 6 for sendCount
		// 4.
		int dataIndex = payloadStart + 8;
		if(sendCount == 4)
		{
			dataIndex -= 2;
		}
		int bytes = 2;
		boolean hasEntries = false;
		int iCount = 0;
		fault.dirty = true;
		// Parse through and load all applicable PIDs
		int consecutiveGap = (fault.values[14] == 0)? 0 : 1;
		while((dataIndex + 1) < fault.packet.length)
		{		
			String pidCode = null;
			PidDefinition pidLink = null;
			if(sendCount == 3 || sendCount == 4)
			{
				pidCode = String.valueOf(iCount++);
			} 
			else if(sendCount == 5)
			{
				// Key example: values[0] 0x1234, gap 1 and iCount 2 give 0x123442, looked up as
				// "1193026". The two bytes at dataIndex must decode to 0xffff, or the walk ends.
				pidCode = String.valueOf(((long)fault.values[0] << 8) + ((consecutiveGap & 0x3) << 6) + iCount);
				if((int)FrameUtils.decodeNumber(bytes, dataIndex, fault.packet.chars, 0) != 0xffff)
				{
					logger.log(busId, channelNo, "FordGGDS: missing PID freeze frame on position invalid id: " + String.valueOf(dataIndex) + "; Count: " + String.valueOf(iCount));
					if(hasEntries)
					{
						return 0;
					}
					else
					{
						return 3;
					}
				}
			} 
			else
			{
				pidCode = String.valueOf((int)FrameUtils.decodeNumber(bytes, dataIndex, fault.packet.chars, 0));
			}			
			pidLink = pidTables.get(7).get(pidCode);
			if(pidLink == null && sendCount == 5)
			{
				// Retries without the code part, still using the same iCount, because iCount only
				// advances after both lookups.
				pidCode = String.valueOf((long)(((consecutiveGap & 0x3) << 6) + iCount));
				pidLink = pidTables.get(7).get(pidCode);
			}
			if(sendCount == 5)
			{
				iCount++;
			}
			// Other modes fall back to table 2, then table 0.
			if(pidLink == null && sendCount != 5)
			{
				pidLink = pidTables.get(2).get(pidCode);
			}
			if(pidLink == null && sendCount != 5)
			{							
				pidLink = pidTables.get(0).get(pidCode);
			}
			if(pidLink != null)
			{
				hasEntries = true;
				for(int pidIndex = 0; pidIndex < pidLink.pids.size(); pidIndex++)
				{
					emitValue(fault.packet, pidLink.pids.get(pidIndex), dataIndex + bytes, results, fault.packet.timestamp);
				}
				// Successfully parsed, skip to next DID
				dataIndex += bytes + pidLink.primary.params[6];
			}
			else
			{
				logger.log(busId, channelNo, "FordGGDS: missing PID freeze frame on position: " + String.valueOf(dataIndex) + "; iCount: " + String.valueOf(iCount));
				// Stop at the first unknown PID once entries were found
				if(hasEntries)
				{
					return 0;
				} 
				else
				{
					return 3;
				}
			} 
		}
		return 0;
	}
	
	@Override
	protected int onBufferCheck(Packet response, CodeBuffer code)
	{
		// Reply 'Y' 0x02 goes to the four-byte record parser, 'Y' 0x03 goes to the record-number
		// parser, and any other reply returns 583. Both parsers request frames here.
		if(response.response.chars[payloadStart] == 'Y' && response.response.chars[payloadStart + 1] == 0x02)
		{
			return parseFreezeFrameRecords(response, code, true);
		}
		else if(response.response.chars[payloadStart] == 'Y' && response.response.chars[payloadStart + 1] == 0x03)
		{
			return parseFreezeFrameCodes(response, code, true);
		}
		logger.log(busId, channelNo, getProtocolName() + ": Unsupported freeze frame Mode: " + response.response.chars[payloadStart] + "; Service ID: " + response.response.chars[payloadStart + 1]);
		return 583;
	}
	
	private int readAllFreezeFrames(CodeBuffer code)
	{
		// Tries record indices 0 to 0xfe, and the first failed request ends the scan with 0.
		for(int i = 0; i <= 0xfe; i++)
		{
			FaultCode fault = new FaultCode(0, 0, 0);
			if(sendFreezeFrameRequest(fault, i, 5) != 0)
			{
				return 0;
			}
			if(fault.packet != null)
			{
				if(channel.isOpen())
				{
					channel.writeFaultInfo(fault);
				}
				code.values.add(fault);
			}
		}
		return 0;
	}
	
	@Override
	protected int finishCommand(int commandIndex, CodeBuffer code)
	{		
		inFreezeFrame = false;
		// overrideFirst is written into request 18 only when the request reaches byte headerStart
		// + 2.
		if((commandIndex == 18) && ((headerStart + 2) < requests[commandIndex].request.length) && (overrideFirst >= 0))
		{
			requests[commandIndex].request.chars[headerStart + 2] = (char)overrideFirst;
		}
				
		// Mode 5 requests whose first header byte is 3, 7, 255 or 10 are routed to dispatchRequest
		// together with requests[30].
		if((code.mode == 5) && ((requests[commandIndex].request.chars[headerStart] == 3) || (requests[commandIndex].request.chars[headerStart] == 7) || 
				(requests[commandIndex].request.chars[headerStart] == 255) || (requests[commandIndex].request.chars[headerStart] == 10)))
		{
			return dispatchRequest(requests[commandIndex].request.chars[headerStart], code, requests[30], requests[commandIndex]);
		}
		// Freeze frame
		else if(code.mode == 6)
		{
			if(commandIndex == 19 && code.id == 0 && requests[commandIndex].request != null)
			{
				// For command 19 with code.id 0, the id comes from the first header byte and the
				// indices from request chars 1 onward, and only when no indices were given.
				code.id = requests[commandIndex].request.chars[headerStart];
				if(code.indices.size() == 0)
				{
					for(int i = 1; i < requests[commandIndex].request.length; i++)
					{
						code.indices.add(new Integer(requests[commandIndex].request.chars[i]));
					}
				}
			}
			if(code.id == 2)
			{
				// Setting the flag before processResponse makes onResponseFrame decode from
				// buffers[14].
				inFreezeFrame = true;
				return this.processResponse(code, buffers[14]);
			}
			else if(code.id == 0x19)
			{
				if(code.indices.size() < 1)
				{
					logger.log(busId, channelNo, getProtocolName() + ": Unsupported freeze frame method1: ; Service ID: " + code.id);
					return 583;
				}
				// Read type 2 or 3 uses the superclass path, 5 scans all records, and any other
				// value falls through to 583.
				int readType = code.indices.get(0).intValue();
				if(readType == 2)				
				{
					return super.finishCommand(commandIndex, code);
				}				
				else if(readType == 3)
				{
					return super.finishCommand(commandIndex, code);
				}
				else if(readType == 5)
				{
					return this.readAllFreezeFrames(code);
				}
			}
			logger.log(busId, channelNo, getProtocolName() + ": Unsupported freeze frame method2: ; Service ID: " + code.id);
			return 583;
		}
		else
		{
			return super.finishCommand(commandIndex, code);
		}
	}
			
	@Override
	protected int onCommandResult(Packet response, CodeBuffer code)
	{
		// The 'Y' test reads from payloadStart, while the 'X' and 'q' tests below read from
		// headerStart.
		if(response.response.chars[payloadStart] == 'Y' && response.response.chars[payloadStart + 1] == 0x02)
		{
			return parseFreezeFrameRecords(response, code, false);
		}		
		else if(response.response.chars[headerStart] == 'X')
		{
			// message count
			char totalMessages = response.response.chars[payloadStart + 1];
			if(totalMessages == 0)
			{
				return 0;
			}			
			int totalRecords = 0;			
			// Records are three bytes: a two-byte code and a priority byte. Zero codes are skipped
			// and do not count. Example: a count of 2 with records 0x0123, 0x0000 and 0x0456
			// matches, while any other count returns 484.
			for(int i = payloadStart + 2; (i + 2) < response.response.length;)
			{
				// format: <code 2 bytes><priority>
				int dtcCode = ((response.response.chars[i] << 8) + response.response.chars[i + 1]);				
				if(dtcCode != 0)
				{
					FaultCode fault = new FaultCode(dtcCode, 0, response.response.chars[i + 2]);
					if(channel.isOpen())
					{
						channel.writeFaultInfo(fault);
					}					
					code.values.add(fault);
					totalRecords++;					
				}
				i += 3;
			}
			if(totalMessages != totalRecords)
			{
				logger.log(busId, channelNo, getProtocolName() + ". Module: "+session.name+". Unsupported GetCodes Count Mismatch: " + (int)totalMessages + "; and " + totalRecords);
				return 484;
			}
		}		
		else if(response.response.chars[headerStart] == 'q' && response.response.chars[headerStart + 1] == 0x03)
		{
			// The loop test keeps only complete three-byte records starting at headerStart + 5.
			for(int i = 0; (headerStart + 7 + (i * 3)) < response.response.length; i++)
			{
				// format: <code 2 bytes><sub id>
				int dtcCode = ((response.response.chars[headerStart + 5 + (i * 3)] << 8) + response.response.chars[headerStart + 6 + (i * 3)]);				
				if(dtcCode != 0)
				{
					char subId = response.response.chars[headerStart + 7 + (i * 3)];
					FaultCode fault = new FaultCode(dtcCode, 0, subId);
					if(channel.isOpen())
					{
						channel.writeFaultInfo(fault);
					}					
					code.values.add(fault);															
				}
			}
		}
		else
		{
			// Any other reply returns 583, and the log shows the request's first header byte.
			logger.log(busId, channelNo, "Unsupported mode for fault codes: " + response.request.chars[headerStart]);
			return 583;
		}
		return 0;
	}
	
	//	******************************************************************************************
	//	READ/WRITE LOGIC
	//	******************************************************************************************

	@Override
	public int applyHardwareSettings(ReadRequest read)
	{		
		int status = super.applyHardwareSettings(read);
		if(status != 0)
		{
			return status;
		}
		// Read id 1 also reads a status byte, but only after the superclass settings succeed.
		if(read.id == 1)
		{
			return this.readStatusByte(read);
		}
		return 0; 
	}

	private int readStatusByte(ReadRequest read)
	{
		FrameUtils.writeIntBytes(2, headerStart + 1, requests[20].request.chars, 0x200);
		processRequest(requests[20]);
		if(requests[20].result == 0 && read.outputs.size() > 0)
		{			
			// The fourth payload byte is stored as decimal text, so 0x1F becomes "31".
			read.outputs.get(0).setValue(Integer.toString(requests[20].response.chars[payloadStart + 3]));
		}
		return requests[20].result;
	}

	@Override
	protected boolean supportsControl(ConversionItem pid)
	{
		// Commands 4 and 2, and write-only PIDs, are controllable. Commands 0, 5 and 6 need a
		// writeLength of at least 3, while commands 3, 28 and 15 need one below 3. For example,
		// command 5 with writeLength 2 is refused, and command 3 with writeLength 2 is accepted.
		if(pid.params[3] == 0x04 || pid.params[3] == 0x02 || pid.isWriteOnly())
		{
			return true;
		}
		if(pid.params[3] == 0x0 || pid.params[3] == 0x05 || pid.params[3] == 0x06)
		{
			if(pid.writeLength < 0x3)
			{
				return false;
			}
			return true;
		}
		else if(pid.params[3] == 0x3 || pid.params[3] == 28 || pid.params[3] == 15)
		{
			if(pid.writeLength < 0x3)
			{
				return true;
			}
		}
		return false;
	}
	
	protected void sendReadDataBuffer()
	{
		// Closes a download; onBufferCheck sends it after the blocks.
		processRequest(buffers[5]);
	}
		
	protected int readLengthValue(MessageBuffer msg, int start)
	{
		// The low nibble gives a byte count, and counts 1 to 4 decode that many bytes after start;
		// for example 0x24 reads four bytes.
		int lenCount = msg.chars[start] & 0xf;
		if(lenCount > 0 && lenCount < 5)
		{
			return (int)FrameUtils.decodeNumber(lenCount, start + 1, msg.chars, 0);
		}
		return 0;
	}
	
	protected int readRangeValue(MessageBuffer msg, int start)
	{
		int lenCount = msg.chars[start] & 0xf;
		// The high nibble gives the byte count of a second value stored after the length bytes;
		// for example 0x24 reads 2 bytes at start + 5.
		int rangeCount = (msg.chars[start] >> 4) & 0xf;
		if(rangeCount > 0 && rangeCount < 5)
		{
			if((start + 1 + lenCount + rangeCount - 1) < msg.length)
			{
				return (int)FrameUtils.decodeNumber(rangeCount, start + 1 + lenCount, msg.chars, 0);
			}
			else
			{
				// A reply shorter than the declared value decodes only the bytes that remain.
				int remaining = msg.length - (start + 1 + lenCount); 
				if(remaining > 0)
				{
					return (int)FrameUtils.decodeNumber(remaining, start + 1 + lenCount, msg.chars, 0);
				}
				else
				{
					return (int)FrameUtils.decodeNumber(rangeCount, start + 1 + lenCount, msg.chars, 0);
				}
			}
		}
		return 0;
	}

	@Override
	protected int onBufferCheck(DownloadRequest writeReq)
	{
		// Empty data returns 0 without sending anything.
		if(writeReq.view.data == null || writeReq.view.data.length == 0)
		{
			logger.log(busId, channelNo, "Download size is zero");
			return 0;			
		}		
		ProgressBarData bar = null;
		if(progressReporter != null)
		{
			bar = ProgressBarData.find(scratchPad);
		}
		int lastIndex = 0;
		int copySize = 0;
		int blockLength = 0;
		int blockCount = 0;
		buffers[6].request.setChars(templates[6]);
		buffers[6].request.chars[headerStart + 1] = (char)writeReq.view.params[6];
		buffers[6].request.chars[headerStart + 2] = (char)writeReq.view.params[5];
		// The announced size is sizeHint when it is positive, otherwise the data length.
		FrameUtils.writeLengthValue(buffers[6].request, (int)writeReq.view.params[5], (int)writeReq.view.params[4], (writeReq.view.sizeHint > 0)? writeReq.view.sizeHint : writeReq.view.data.length, 0);
		// Bit 0 of params[0] holds the send lock across the whole transfer, and the unlock at the
		// end releases it on every path.
		if((writeReq.view.params[0] & 1L) > 0)
		{
			this.lockSend();
		}
		this.processRequest(buffers[6]);
		if(buffers[6].result == 0)
		{
			// The allowed block payload is the reply's range value minus 2. For example, 258 gives
			// 256-byte blocks, so 1000 bytes need 4 blocks, the last one carrying 232.
			blockLength = readRangeValue(buffers[6].response, headerStart + 1) - 2;
			if(blockLength > 0)
			{
				blockCount = writeReq.view.data.length / blockLength;
				if((writeReq.view.data.length % blockLength) > 0)
				{
					blockCount++;
				}
				buffers[7].timeout = maxWait;
				for(int i = 0; i < blockCount; i++)
				{
					copySize = blockLength;
					if(i == (blockCount - 1))
					{
						copySize = writeReq.view.data.length - lastIndex;
					}
					int mark = lastIndex;
					buffers[7].request.setChars(templates[7]);
					// Block sequence number (Start at 1)
					buffers[7].request.chars[headerStart + 1] = (char)((i + 1) & 0xff);
					for(int j = 0; j < copySize && (j + mark) < writeReq.view.data.length; j++)
					{
						buffers[7].request.chars[buffers[7].request.length++] = writeReq.view.data[j + mark];
					}
					this.processRequest(buffers[7]);
					if(buffers[7].result != 0)
					{
						break;
					}		
					if(bar != null)
					{
						bar.addIntValue(ProgressBarData.STATE_ZERO, copySize);
						progressReporter.resetLayoutAsync();				
					}
					// The echoed block number is checked only when config value 17 is 0 and replay
					// is off, and a mismatch is only logged.
					if(globalSettings.getConfigValue(17) == 0 && !globalSettings.replayMode)
					{
						// Check response block number
						if((buffers[7].response.chars[headerStart + 1] & 0xff) != (buffers[7].request.chars[headerStart + 1] & 0xff))
						{
							logger.log(busId, channelNo, "Block count mismatch between tx and rx. TX block number: " + (buffers[7].request.chars[headerStart + 1] & 0xff) + " ; Rx Block number: " + (buffers[7].response.chars[headerStart + 1] & 0xff));
						}
					}
					lastIndex += copySize;
				}
			}
			else
			{
				logger.log(busId, channelNo, "Max download size is zero");
				// A zero or negative block length fails the download with result 2.
				buffers[7].result = 2;
			}
		} 
		else
		{
			buffers[7].result = buffers[6].result;
		}
		// The closing request goes out after success, and after a failure unless bit 1 of
		// params[0] is set.
		if(buffers[7].result == 0 || (writeReq.view.params[0] & 2L) == 0)
		{
			this.sendReadDataBuffer();
		}		
		if((writeReq.view.params[0] & 1L) > 0)
		{
			this.unlockSend();
		}
		return buffers[7].result;
	}

	@Override
	public int getFlagStatus()
	{
		// Only variant 29 checks the flag; a result of 0 or 49 counts as success and returns 0,
		// and any other result returns 1.
		if(protocolId == 29)
		{
			requests[20].request.chars[headerStart + 1] = 0xf1;
			requests[20].request.chars[headerStart + 2] = 0xa0;
			if(modeFlag == 2)
			{
				requests[20].request.chars[headerStart + 2] = 0;
			}
			processRequest(requests[20]);
			if(requests[20].result != 0 && requests[20].result != 49)
			{
				return 1;
			}
		}
		return 0;
	}
	
	@Override
	protected int applyMapping(PidDefinition pidLink)
	{		
		// A variant 74 write to id 0x401 with 84 mask bytes is split into three requests numbered
		// 1 to 3. Each carries up to 28 bytes from writeBuffer, and the loop stops at the first
		// failure.
		if(protocolId == 74 && pidLink.primary.params[0] == 0x401 && pidLink.primary.maskValues.length == 0x54)
		{
			// Send the data in three blocks of 28 bytes
			for(int i = 0; i < 3; i++)
			{
				requests[24].request.setChars(requestTemplates[24]);
				FrameUtils.writeIntBytes(2, headerStart + 1, requests[24].request.chars, pidLink.primary.params[0]);
				requests[24].request.append((char)(i + 1));				
				for(int j = 0; j < 28; j++)
				{
					if(pidLink.primary.writeBuffer != null)
					{
						if((j + (i * 28)) < pidLink.primary.writeBuffer.length)
						{
							requests[24].request.append(pidLink.primary.writeBuffer[j + (i * 28)]);
						}						
					}
				}		
				processRequest(requests[24]);
				if(requests[24].result != 0)
				{
					return requests[24].result;
				}
			}
			return 0;
		}
		else
		{ 
			requests[24].request.setChars(requestTemplates[24]);
			FrameUtils.writeIntBytes(2, headerStart + 1, requests[24].request.chars, pidLink.primary.params[0]);
			int start = requests[24].request.length;
			// The mask is appended first, then writeBuffer is ORed in from offset params[5].
			// Example: mask 0x00 0x10, params[5] 1 and writeBuffer 0x01 give 0x00 0x11.
			for(int i = 0; pidLink.primary.maskValues != null && i < pidLink.primary.maskValues.length; i++)
			{
				requests[24].request.append(pidLink.primary.maskValues[i]);
			}
			for(int i = 0; pidLink.primary.writeBuffer != null && i < pidLink.primary.writeBuffer.length; i++)
			{
				// Useful for setting bit flags on existing data
				requests[24].request.chars[start + pidLink.primary.params[5] + i] |= pidLink.primary.writeBuffer[i];
			}
			processRequest(requests[24]);
			return requests[24].result;
		}
	}

	@Override
	protected int writeDataBlock(DownloadRequest download)
	{
		buffers[8].request.setChars(templates[8]);
		// Puts params[3] and a two-byte params[4] after the header, then appends the data bytes.
		buffers[8].request.chars[headerStart + 1] = (char)download.view.params[3];
		FrameUtils.writeIntBytes(2, headerStart + 2, buffers[8].request.chars, (int)download.view.params[4]);
		for(int i = 0; download.view.data != null && i < download.view.data.length; i++)
		{
			buffers[8].request.chars[buffers[8].request.length++] = download.view.data[i];
		}
		processRequest(buffers[8]);
		return buffers[8].result;
	}

	@Override
	protected int sendTransfer(DownloadRequest download)
	{
		buffers[9].request.setChars(templates[9]);		
		// The template reset is followed by the same header setup that initRequestBuffers applies.
		setHeader(buffers[9].request, 0);
		return this.buildTransfer(download, buffers[9]);
	}

	@Override
	protected Packet selectPacket(PidDefinition pidLink)
	{
		// Commands 0x17, 0x18 and 0x19 map to buffers 14, 15 and 16, and other commands get null.
		// buffers[14] is shared with freeze-frame decoding.
		if(pidLink.primary.params[3] == 0x17)
		{
			return buffers[14];
		}
		else if(pidLink.primary.params[3] == 0x18)
		{
			return buffers[15];
		}
		else if(pidLink.primary.params[3] == 0x19)
		{
			return buffers[16];
		}
		return null;
	}
	
	@Override
	protected Packet buildResetRequest(ConversionItem pid)
	{		
		// Listed variants write the PID id at headerStart + 1; other variants get buffer 18
		// unchanged.
		if((protocolId == 20) || (protocolId == 29) || (protocolId == 55) || (protocolId == 71) ||
				(protocolId == 75) || (protocolId == 54))
		{
			FrameUtils.writeIntBytes(2, headerStart + 1, buffers[18].request.chars, pid.params[0]);
		}
		return buffers[18];
	}

	protected Packet getBufferById(int id)
	{
		// Only id 0 is mapped, to buffers[25].
		if(id == 0)
		{
			return buffers[25];
		}
		return null;
	}
	
	@Override
	protected Packet selectBufferFor(CodeBuffer code)
	{
		// Modes 1 and 3 put a two-byte id at headerStart + 2, mode 0 puts one byte at headerStart
		// + 1, and any other mode gets null.
		if(code.mode == 1)
		{
			FrameUtils.writeIntBytes(2, headerStart + 2, buffers[20].request.chars, code.id);
			return buffers[20];
		} 
		else if(code.mode == 3)
		{
			FrameUtils.writeIntBytes(2, headerStart + 2, buffers[21].request.chars, code.id);
			return buffers[21];			
		}
		else if(code.mode == 0)
		{
			FrameUtils.writeIntBytes(1, headerStart + 1, buffers[19].request.chars, code.id);
			return buffers[19];			
		}		
		return null;
	}

	@Override
	public int getStatus(int statusId)
	{
		// Status ids 1006 and 1007 return fixed values, and any other id returns 0.
		if(statusId == 1006)
		{
			return 514;
		}
		else if(statusId == 1007)
		{
			return 642;
		}
		return 0;
	}
}
