/*
 * Implements UDS diagnostics on top of RawDataProtocol: it fills request frames from templates,
 * sends them with processRequest, and turns the replies into fault codes and decoded values.
 * setSetting and onConfig set the options; initRequestBuffers must run before anything that
 * indexes commandBuffers, because it builds those buffers and then patches the inherited requests.
 * onPostConfig registers the CAN id pairs the hardware channel handles. For fault codes,
 * onCommandResult and onCommandFailure dispatch on the reply's service byte to parseDtcList.
 * parseDtcList fetches records per code through writeFrameToBuffer (requests[23]) and splits
 * packed records with findFrameOffsets, and parseFreezeFrame decodes each record through
 * pidTables. The private active flag links sendBatch to onBatchDone, which re-sends command 0 once
 * a batch it started succeeds.
 */
package com.Dalrarel.VCI.protocol;

import java.util.ArrayList;
import java.util.HashSet;

import com.Dalrarel.VCI.FrameUtils;
import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.VCI.MessageBuffer;
import com.Dalrarel.VCI.PollingThread;
import com.Dalrarel.VCI.Hardware.Message;
import com.Dalrarel.VCI.request.CodeBuffer;
import com.Dalrarel.VCI.request.Packet;
import com.Dalrarel.VCI.request.ReadRequest;
import com.Dalrarel.VCI.request.Request;
import com.Dalrarel.VCI.block.BlockItem;
import com.Dalrarel.VCI.block.Bucket;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.PidDefinition;
import com.Dalrarel.VCI.block.SlotTable;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ResultCollector;
import com.Dalrarel.core.ScratchPad;

public class UdsProtocol extends RawDataProtocol implements StatusConstants 
{
	/**
	 * pidLength is the identifier byte count written by sendWriteControl, and readLength is passed
	 * to sendMultiRead. wideIds == 1 builds 24-bit fault ids from three reply bytes.
	 * multiReadFormat picks the item layout in handleMultiRead. The low byte of baudrate fills an
	 * address byte of the 29-bit ids built in onPostConfig. resultOk and fallbackResult are the
	 * values the descriptor hooks return.
	 */
	protected int pidLength, readLength, listenerCount, multiReadFormat, wideIds, baudrate, mirrorMode, extraSetup, ackMode, fallbackMode, extraTimeout, trimA, extraCount, extraMode, resultOk, fallbackResult;
	/**
	 * One Packet per commandTemplates entry, built once by initRequestBuffers; it stays null until
	 * then.
	 */
	protected Packet[] commandBuffers = null;
	/**
	 * Used by finishCommand for read mode 5: 0 runs only the inherited read, 1 runs only
	 * readStoredDtcs, 2 runs both.
	 */
	protected int getCodesMode = 0;
	/**
	 * Nonzero keeps stored DTC entries whose status byte is zero (see readStoredDtcs).
	 */
	protected int includeZeroPids = 0;
	
	/**
	 * Filled by onConfig with copies of the empty tables; a bufferLengths entry of 0 means the
	 * default size 0x1004.
	 */
	protected char[][] commandTemplates = null;
	protected int[] bufferLengths = null;
	
	/**
	 * Set true by sendBatch before it sends, and cleared by onBatchDone once it has seen it true.
	 */
	private boolean active=false;
	private PollingThread poller = null;
	
	/**
	 * Written with 0x10 into requests[0] when protocolId is 69 or 70 and fallbackMode is 0.
	 */
	private int subFunction = 0x03;
	/**
	 * When 1, and protocolId is 70, clearing codes (mode 4) runs commands 15 and 16 in place of
	 * the inherited finish.
	 */
	private int readPendingMode = 0; 

	public UdsProtocol(int bus, int channel, DiagSession parent, com.Dalrarel.core.ScratchPad owner)
	{
		super(bus,channel,parent,owner);
		// Defaults for inherited fields; setSetting and initRequestBuffers may change some of them
		// later.
		frameCount = 5;
		dataOffset = 2;
		pidLength = 2;
		readLength = 2;
		extraBytes = 0;
		maxBatch = 0xF400;
		stopOnError = 1;
		sendCount = 0;
	}
	
	/**
	 * Handles five items here and returns 0 for them; any other item goes to the superclass, whose
	 * result is returned. Item 105 ignores value and always sets listenerCount to 1.
	 */
	public int setSetting(int item, int value)
	{
		if( globalSettings.isConfigEnabled(30) ) 
		{logger.log("UDS ConfigData", "Protocol Config Module: " + session.owner.ecuName + "; Item: " + item + "; Setting: " + value); }
		if( item == 105 ) {
			listenerCount = 1;
		} else if( item == 286 ) {
			subFunction = value;
		} else if( item == 209 ) {
			getCodesMode = value;
		} else if( item == 287 ) {
			includeZeroPids = value;
		} else if( item == 288 ) {
			readPendingMode = value;
		} else {
			return super.setSetting(item,value);
		}
		return 0;
	}
	
	protected void applyPidFlags(ConversionItem pid)
	{
		// Remaps the type codes 0→2, 16→3 and 22→1 before the superclass sees them. The remapped
		// values never match a later test, so the order of these three lines does not matter.
		if( pid.params[3] == 0 ) pid.params[3] = 2;
		if( pid.params[3] == 16 ) pid.params[3] = 3;
		if( pid.params[3] == 22 ) pid.params[3] = 1;

		super.applyPidFlags(pid);
		// The itemFlags bit is set only when setting 27 is off and the owner is not enabled.
		if( globalSettings.getConfigValue(27) > 0 || session.owner.enabled ) return;
		// Type 2 items with bit 0 of params[2] set get itemFlags bit 1.
		if( pid.params[3] == 2 && (pid.params[2] & 1) > 0 ) {
			pid.itemFlags |= 1;
		}
	}

	protected void onBatchDone(SlotTable batch, boolean success)
	{
		// Re-sends only after a successful batch that sendBatch marked active. The flag is cleared
		// first, so a second call for the same batch sends nothing.
		if( !success ) return;
		if (rebuildQueues() != true) return;
		setActive(false);
		// Template 0 is reloaded and the byte sendBatch used for the module id becomes 0x04.
		// Config value 17 adds flag 1 as it does in sendBatch.
		commandBuffers[0].request.setChars(commandTemplates[0]);
		commandBuffers[0].request.chars[headerStart+1] = 0x04;
		if( globalSettings.getConfigValue(17) != 0 ) commandBuffers[0].flags |= 1;
		processRequest(commandBuffers[0]);
	}
	
	protected String getProtocolName()
	{
		return "UDS";
	}

	protected void onConfig(Request req)
	{
		// Only the first call allocates, so later config requests keep the tables already filled
		// in.
		if( requestTemplates != null ) return;
		requestTemplates = EMPTY_NAMES.clone();
		requestLengths = EMPTY_IDS.clone();
		commandTemplates = EMPTY_TABLES.clone();
		bufferLengths = EMPTY_BUFFER.clone();
	}

	public boolean acceptsUnsolicited(MessageBuffer msg)
	{
		// Accepts frames whose first payload byte is 0x6A, the positive reply to
		// ReadDataByPeriodicIdentifier (0x2A). payloadStart must be set (non-negative), and at
		// least two bytes are needed so decodeRead can read the identifier byte.
		if( payloadStart >= 0 && msg.chars[payloadStart] == 0x6A && msg.length > 1 ) return true;
		return false;
	}
	
	public boolean isExpected(MessageBuffer msg)
	{
		return true;
	}

	protected int decodeRead(MessageBuffer msg)
	{
		// The periodic identifier byte is mapped into the 0xF2xx range; for example 0x05 gives
		// 0xF205.
		return 0xF200 + msg.chars[payloadStart+1];
	}

	protected void prepareCommand(int index)
	{
		super.prepareCommand(index);
		// Command 18 carries unusedDelay in its third byte, but only when it is non-negative.
		if( index == 18 && unusedDelay >= 0 ) requests[index].request.chars[headerStart+2] = (char) unusedDelay;
	}
	
	/**
	 * Builds command 2 from its template: the bucket id in two bytes at headerStart+2, then 4
	 * bytes per item. Each item holds a 2-byte identifier, then either (1+params[5], params[1])
	 * when multiReadFormat is set, or (0x01, params[6]). For example, three items add 12 bytes.
	 * filterMode 2 sets flag 0x40 and any other mode clears it, so the flag does not carry over
	 * from an earlier call. The result of the send is returned.
	 */
	protected int handleMultiRead(Bucket bucket, int filterMode)
	{
		commandBuffers[2].request.setChars(commandTemplates[2]);
		commandBuffers[2].request.chars[headerStart + 2] = (char) (bucket.id >> 8);
		commandBuffers[2].request.chars[headerStart + 3] = (char) bucket.id;
		for( int i=0;i < bucket.items.size(); i++ )
		{
			BlockItem b = bucket.items.get(i);
			FrameUtils.writeIntBytes(2,headerStart + 4 + (i * 4),commandBuffers[2].request.chars,b.item.primary.params[0]);
			if( multiReadFormat > 0) {
				commandBuffers[2].request.chars[headerStart + 6 + (i * 4)] = (char) (1 + b.item.primary.params[5]);
				commandBuffers[2].request.chars[headerStart + 7 + (i * 4)] = (char) b.item.primary.params[1];
			} else {
				commandBuffers[2].request.chars[headerStart + 6 + (i * 4)] = 0x01;
				commandBuffers[2].request.chars[headerStart + 7 + (i * 4)] = (char) b.item.primary.params[6];
			}
			commandBuffers[2].request.length += 4;
		}
		if( filterMode == 2 ) commandBuffers[2].flags |= 0x40;
		else commandBuffers[2].flags &= ~0x40;
		processRequest(commandBuffers[2]);
		return commandBuffers[2].result;
	}
	
	protected int waitBatch(int batchMode, int moduleId, SlotTable dest, boolean wait)
	{
		// A missing or empty table returns 0 without sending. Module 0x01 is read bucket by
		// bucket, and every other module is started through sendBatch.
		if( dest == null || dest.spareBuckets.size() == 0 ) return 0;
		if( moduleId == 0x01 ) return handleBatch(moduleId,dest);
		return sendBatch(batchMode,moduleId,dest,wait,0);
	}

	/**
	 * For each spare bucket, writes its id into command 10 and sends it, stopping at the first
	 * nonzero result. Only pids with itemFlags bit 4 are emitted, from the reply at the data
	 * offset plus the item's index.
	 */
	protected int handleBatch(int moduleId, SlotTable dest)
	{
		if( moduleId != 0x01 || dest == null ) return 0;
		for( Bucket bucket : dest.spareBuckets )
		{
			FrameUtils.writeIntBytes(2,headerStart + 1,commandBuffers[10].request.chars,bucket.id);
			processRequest(commandBuffers[10]);
			if( commandBuffers[10].result != 0 ) return commandBuffers[10].result;
			for( int i=0; i < bucket.items.size(); i++ )
			{
				BlockItem b = bucket.items.get(i);
				for( int j=0; j < b.item.pids.size(); j++ )
				{
					if( (b.item.pids.get(j).itemFlags & 4) == 0 ) continue;
					// This local offset shadows the inherited dataOffset field. For example, with
					// protocol 69 and item index 3 the value is read at payloadStart+5.
					int dataOffset = (protocolId == 69) ? 2 : 1;
					emitValue(commandBuffers[10].response,b.item.pids.get(j),payloadStart + dataOffset + b.index,null,commandBuffers[10].response.timestamp);
				}
			}
		}
		return 0;
	}

	/**
	 * Marks the batch active before sending, so onBatchDone can follow up on it. The module id
	 * goes into template byte 1 and one byte per bucket id is appended; the send result is
	 * returned.
	 */
	protected int sendBatch(int mode, int moduleId, SlotTable dest, boolean wait, int retryLimit)
	{
		setActive(true);
		commandBuffers[0].request.setChars(commandTemplates[0]);
		commandBuffers[0].request.chars[headerStart+1] = (char) moduleId;
		if( globalSettings.getConfigValue(17) != 0 ) commandBuffers[0].flags |= 1;
		for( int i=0; i < dest.spareBuckets.size(); i++ )
		{
			Bucket bucket = dest.spareBuckets.get(i);
			commandBuffers[0].request.chars[commandBuffers[0].request.length] = (char) bucket.id;
			commandBuffers[0].request.length++;
		}
		processRequest(commandBuffers[0]);
		return commandBuffers[0].result;
	}
	
	/**
	 * Walks the records packed into one reply, starting at fault.packetIndex. Byte +1 holds the
	 * identifier count, followed by entries of a 2-byte identifier plus params[6] data bytes,
	 * looked up in pidTables 7, then 2, then 0. When the counted entries end and bytes remain, the
	 * next record starts at pos: its offset is saved, its count is read at pos+1, and pos skips 2.
	 * For example, with packetIndex 10, count 1 and a 2-byte item, pos goes 12→16; if the packet
	 * is longer than 17, offset 16 is saved. The first record's offset is never included. An
	 * unknown identifier ends the walk with the offsets found so far.
	 */
	private ArrayList<Integer> findFrameOffsets(FaultCode fault)
	{
		ArrayList data = new ArrayList();
		int pos = fault.packetIndex + 2;
		char numPIDs = fault.packet.chars[fault.packetIndex + 1];
		int c=0;
		int idLength = 2;

		while (pos < fault.packet.length)
		{
			String pidID = String.valueOf( (int) FrameUtils.decodeNumber(idLength ,pos, fault.packet.chars, 0) );
			PidDefinition ptr = pidTables.get(7).get(pidID);
			if( ptr == null ) ptr = pidTables.get(2).get(pidID);
			if( ptr == null ) ptr = pidTables.get(0).get(pidID);
			if( ptr == null ) return data;
			pos += (idLength) + ptr.primary.params[6];
			c++;
			if( c < numPIDs || pos >= fault.packet.length ) continue;
			//Start secondary frame
			c = 0;
			if( pos + 1 >= fault.packet.length ) break;
			data.add(new Integer(pos));
			numPIDs = fault.packet.chars[pos + 1];
			pos += 2;
		}
		return data;
	}

	/**
	 * Turns a ReadDTCInformation list into FaultCode entries in dest. Each entry is 4 bytes, the
	 * code is its first two bytes, and zero codes are skipped. Without parseSuspect each entry
	 * becomes one fault as it stands. With parseSuspect the snapshot records of each code are
	 * fetched through writeFrameToBuffer, for one record number, a descending range, or an
	 * ascending range.
	 */
	private int parseDtcList(Packet response, CodeBuffer dest, boolean parseSuspect)
	{
		int firstDTC = 0;
		ArrayList dataFrames = new ArrayList();
		// On the first send (sendCount 0), command 9 is asked for the code to list first, taken
		// from reply bytes 3–4. The call then waits sleepMs.
		if( parseSuspect && sendCount == 0 ) {
			processRequest(commandBuffers[9]);
			if( commandBuffers[9].result == 0 && commandBuffers[9].response != null && payloadStart + 4 < commandBuffers[9].response.length ) {
				firstDTC = ((commandBuffers[9].response.chars[payloadStart+3] << 8) + commandBuffers[9].response.chars[payloadStart+4]);
			}
			if( sleepMs > 0 ) {
				try { Thread.sleep(sleepMs); } catch( InterruptedException ex ) {}
			}
		}
		Packet req = Packet.copy(response);
		int dataOffset = 3;
		// Subfunction 0x03 replies (snapshot identification) have no status availability mask
		// byte, so their entries start one byte earlier.
		if( req.response.chars[payloadStart + 1] == 0x03 ) dataOffset = 2;
		HashSet codeDigest = new HashSet();
		for( int i=payloadStart + dataOffset; i + 3 < req.response.length; i+=4 )
		{
			int code = ((req.response.chars[i] << 8) + req.response.chars[i+1]);
			if( code == 0 ) continue;
			if( parseSuspect ) 
			{
				// Snapshot identification: the 4th entry byte is the record number to fetch.
				if( req.response.chars[payloadStart + 1] == 0x03 ) 
				{
					int counter = 0;
					int fullID = (wideIds == 1) ? (req.response.chars[i] << 16) + (req.response.chars[i+1] << 8) + req.response.chars[i+2] : code;
					FaultCode fault = new FaultCode(fullID,req.response.chars[i+2],0);
					char faultFlags = req.response.chars[i+3];
					// When rangeStart and extraBytes are both 0xFF, record 0xFF (all records) is
					// requested once per code and record number. Repeated pairs are skipped, keyed
					// as code<<8 plus the third byte.
					if( rangeStart == 0xFF && extraBytes == 0xFF ) 
					{
						int digestKey = (code << 8) + req.response.chars[i+2];
						if( codeDigest.contains(digestKey) ) continue;
						codeDigest.add(digestKey);
						faultFlags = 0xFF;
					}
					writeFrameToBuffer(fault,faultFlags);
					// A missing or short reply (fewer than 9 payload bytes) ends the whole parse
					// when stopOnError is set; otherwise it skips this entry.
					if( fault.packet == null || fault.packet.length < payloadStart + 9 ) 
					{
						if( stopOnError > 0 ) return 0;
						continue;
					}
					fault.values[2] = fault.packet.chars[payloadStart + 5];
					fault.values[19] |= 1;
					fault.values[14] = fault.packet.chars[payloadStart + 6];
					if( channel.isOpen() ) channel.writeFaultInfo(fault);
					// With sendCount 2 and no code from command 9, the first code fetched becomes
					// the one listed first. Its records go to the front of dest in fetch order,
					// and the first of them gets bit 0x02 in values[19].
					if( sendCount == 2 && firstDTC == 0 ) firstDTC = code;
					if( firstDTC == code ) 
					{
						if( counter == 0 ) fault.values[19] |= 0x02;
						dest.values.add(counter++,fault);
					} else dest.values.add(fault);
					if( faultFlags != 0xFF ) continue;
					//Further records packed in the same response
					ArrayList offsets = findFrameOffsets(fault);
					for( int j=0; j < offsets.size(); j++ )
					{
						fullID = (wideIds == 1) ? (req.response.chars[i] << 16) + (req.response.chars[i+1] << 8) + req.response.chars[i+2] : code;
						FaultCode fault2 = new FaultCode(fullID,req.response.chars[i+2],0);
						fault2.setPacket(requests[23].response,((Integer) offsets.get(j)).intValue());
						fault2.values[2] = fault.packet.chars[payloadStart + 5];
						fault2.values[19] |= 0x01; 
						fault2.values[14] = fault2.packet.chars[fault2.packetIndex];
						if( channel.isOpen() ) channel.writeFaultInfo(fault2);
						if( sendCount == 2 && firstDTC == 0 ) firstDTC = code;
						if( firstDTC == code ) 
						{
							if( counter == 0 ) fault2.values[19] |= 0x02;
							dest.values.add(counter++,fault2);
						} else dest.values.add(fault2);
					}
					continue;
				}
				// Descending record numbers run from extraBytes down to rangeStart. A failed fetch
				// here ends only this code's range.
				if( descending != 0 )
				{
					//Walk the record numbers from high to low
					for( int j=extraBytes; j >= rangeStart; j-- ) 
					{
						int fullID = (wideIds == 1) ? (req.response.chars[i] << 16) + (req.response.chars[i+1] << 8) + req.response.chars[i+2] : code;
						FaultCode fault = new FaultCode(fullID,req.response.chars[i+2],req.response.chars[i+3]);
						writeFrameToBuffer(fault,j);
						if( fault.packet == null || fault.packet.length < payloadStart + 9 ) 
						{
							if( stopOnError > 0 ) break;
							continue;
						}
						fault.values[19] |= 1;
						fault.values[14] = j;
						if( channel.isOpen() ) channel.writeFaultInfo(fault);
						if( sendCount == 2 && firstDTC == 0 ) firstDTC = code;
						if( firstDTC == code )
						{
							// Inserting at 0 reverses the fetch order, so the record inserted last
							// ends up first and receives bit 0x02 after the loop.
							dest.values.add(0,fault);
							dataFrames.add(fault);
						} else dest.values.add(fault);
						if( j != 0xFF ) continue;
						ArrayList offsets = findFrameOffsets(fault);
						for( int k=0; k < offsets.size(); k++ )
						{
							fullID = (wideIds == 1) ? (req.response.chars[i] << 16) + (req.response.chars[i+1] << 8) + req.response.chars[i+2] : code;
							FaultCode fault2 = new FaultCode(fullID,req.response.chars[i+2],req.response.chars[i+3]);
							fault2.setPacket(requests[23].response,((Integer) offsets.get(k)).intValue());
							fault2.values[19] |= 0x01;
							fault2.values[14] = fault2.packet.chars[fault2.packetIndex];
							if( channel.isOpen() ) channel.writeFaultInfo(fault2);
							if( sendCount == 2 && firstDTC == 0 ) firstDTC = code;
							if( firstDTC == code ) 
							{
								dest.values.add(0,fault2);
								dataFrames.add(fault2);
							} else dest.values.add(fault2);
						}
					}
					if( dataFrames.size() > 0 ) ((FaultCode) dataFrames.get(dataFrames.size() - 1)).values[19] |= 0x02; 
					dataFrames.clear();
					continue;
				}
				int counter = 0;
				// Ascending record numbers run from rangeStart up to extraBytes. counter restarts
				// for each list entry.
				for( int j=rangeStart; j <= extraBytes; j++ )
				{
					int fullID = (wideIds == 1) ? (req.response.chars[i] << 16) + (req.response.chars[i+1] << 8) + req.response.chars[i+2] : code;
					FaultCode fault = new FaultCode(fullID,req.response.chars[i+2],req.response.chars[i+3]);
					writeFrameToBuffer(fault,j);
					if( fault.packet == null || fault.packet.length < payloadStart + 9 ) 
					{
						if( stopOnError > 0 ) break;
						continue;
					}
					fault.values[19] |= 1;
					fault.values[14] = fault.packet.chars[payloadStart + 6];
					if( channel.isOpen() ) channel.writeFaultInfo(fault);
					if( sendCount == 2 && firstDTC == 0 ) firstDTC = code;
					if( firstDTC == code )
					{
						if( counter == 0 ) fault.values[19] |= 0x02;
						dest.values.add(counter++,fault);
					} else dest.values.add(fault);
					if( j != 0xFF ) continue;
					ArrayList offsets = findFrameOffsets(fault);
					for( int k=0; k < offsets.size(); k++ )
					{
						fullID = (wideIds == 1) ? (req.response.chars[i] << 16) + (req.response.chars[i+1] << 8) + req.response.chars[i+2] : code;
						FaultCode fault2 = new FaultCode(fullID,req.response.chars[i+2],req.response.chars[i+3]);
						fault2.setPacket(requests[23].response,((Integer) offsets.get(k)).intValue());
						fault2.values[19] |= 0x01; 
						fault2.values[14] = fault2.packet.chars[fault2.packetIndex];
						if( channel.isOpen() ) channel.writeFaultInfo(fault2);
						if( sendCount == 2 && firstDTC == 0 ) firstDTC = code;
						if( firstDTC == code ) 
						{
							if( counter == 0 ) fault2.values[19] |= 0x02;
							dest.values.add(counter++,fault2);
						} else dest.values.add(fault2);
					}
				}
			}
			else
			{
				int fullID = (wideIds == 1) ? (req.response.chars[i] << 16) + (req.response.chars[i+1] << 8) + req.response.chars[i+2] : code;
				FaultCode fault = new FaultCode(fullID,req.response.chars[i+2],req.response.chars[i+3]);
				if( channel.isOpen() ) channel.writeFaultInfo(fault);
				dest.values.add(fault);
			}
		}
		return 0;
	}
	
	/**
	 * Fills requests[23] with the code and a record number, then sends it. The code goes in two
	 * bytes at headerStart+2 (the upper 16 bits of a 24-bit id when wideIds is 1), values[1] at
	 * +4, and index at +5. For example, wideIds 1 and id 0x123456 write 0x12 0x34, then values[1].
	 * On success dtc.packet points at the reply from payloadStart+6, the record number byte. On
	 * failure dtc.packet is left as it was, and the return is always 0, so callers test
	 * dtc.packet.
	 */
	private int writeFrameToBuffer(FaultCode dtc, int index)
	{
		if( wideIds == 1 ) FrameUtils.writeIntBytes(2,headerStart + 2,requests[23].request.chars,(dtc.values[0] >> 8) & 0xFFFF);
		else FrameUtils.writeIntBytes(2,headerStart + 2,requests[23].request.chars,dtc.values[0]);
		requests[23].request.chars[headerStart + 4] = (char) dtc.values[1];
		requests[23].request.chars[headerStart + 5] = (char) index;
		processRequest(requests[23]);
		if( requests[23].result == 0 && requests[23].response != null ) dtc.setPacket(requests[23].response,payloadStart + 6);
		return 0;
	}

	public int onResponseFrame(FaultCode fault, ResultCollector dest, int filterMode, ScratchPad source)
	{
		// Returns 2 for a null fault. Any nonzero filterMode is handed to processExtendedFrame,
		// which returns 0 here. Record 0 is fetched only when the fault has no packet yet, and a
		// fetch that still yields no packet returns 0 with no values.
		if( fault == null ) return 2;
		if( filterMode != 0 ) return processExtendedFrame(fault,dest,filterMode,source);
		if( fault.packet == null ) 
		{
			writeFrameToBuffer(fault,0);
		} 
		if( fault.packet == null ) return 0;
		return parseFreezeFrame(fault,dest);
	}

	/**
	 * Decodes one snapshot record into dest. It returns 3 for a bad packetIndex or when the very
	 * first identifier is unknown, and 0 otherwise, even when the data is partial. Count, length
	 * and leftover mismatches are only logged.
	 */
	protected int parseFreezeFrame(FaultCode dtc, ResultCollector dest)
	{
		if( dtc.packetIndex < 0 || dtc.packetIndex + 1 >= dtc.packet.length ) return 3;
		int pos = dtc.packetIndex + 2;
		char numPIDs = dtc.packet.chars[dtc.packetIndex + 1];
		int c=0;
		boolean found = false;
		int idLength = 2;
		String lastPacketID = "";
		String testId = "";
		String frameData = "";
		String pidInfo = "";
		// A hex dump of the record, kept only for the error logs below.
		for( int i=pos; i< dtc.packet.length; i++ ) frameData = frameData + String.format("0x%02X ", Integer.valueOf(dtc.packet.chars[i]));
		frameData = frameData + "; PID count: " + String.valueOf((int) numPIDs);
		int pData;
		
		// Each entry is a 2-byte identifier followed by params[6] data bytes. For example, a count
		// of 2 with 1- and 2-byte items moves pos from p to p+3 to p+7.
		while (pos + idLength < dtc.packet.length && c < numPIDs)
		{
			pData = (int) FrameUtils.decodeNumber(idLength, pos,dtc.packet.chars,0);
			testId = String.valueOf(pData);
			lastPacketID = String.format("0x%04X", pData);
			pidInfo = pidInfo + lastPacketID;
			PidDefinition ptr = pidTables.get(7).get(testId);
			if( ptr == null ) ptr = pidTables.get(2).get(testId);
			if( ptr == null ) ptr = pidTables.get(0).get(testId);

			if( ptr == null ) 
			{
				logger.log(busId, channelNo, "UDS: freeze error: Unauthored PID ID: " + lastPacketID);
				logger.log(busId, channelNo, "UDS: freeze error: process info: " + pidInfo);
				logger.log(busId, channelNo, "UDS: freeze error: freeze frame data: " + frameData);
				// An unknown identifier after at least one decoded entry keeps what was already
				// emitted and returns 0.
				if( found ) return 0;
				return 3;
			}
			pidInfo = pidInfo + "(" + String.valueOf(ptr.primary.params[6]) + ");";
			found = true;

			if( pos + idLength + ptr.primary.params[6] > dtc.packet.length ) 
			{
				logger.log(busId, channelNo, "UDS: freeze error: Fewer bytes received than authored PID: " + lastPacketID);
				logger.log(busId, channelNo, "UDS: freeze error: process info: " + pidInfo);
				logger.log(busId, channelNo, "UDS: freeze error: freeze frame data: " + frameData);
				return 0;
			}

			//parse data fields corresponding to the PID
			for( int j=0; j < ptr.pids.size(); j++ )
			{
				// Every conversion of the definition reads from the same data start, just past the
				// identifier.
				emitValue(dtc.packet,ptr.pids.get(j),pos + idLength,dest,dtc.packet.timestamp);
			}
			pos += (idLength) + ptr.primary.params[6];
			c++;
		}
		if( c < numPIDs) 
		{
			logger.log(busId, channelNo, "UDS: freeze error: Invalid FFFRs response - # of PIDs specified in response message not equal total number of PIDs included in response message; found:" + String.valueOf(c) + "; reported: " + String.valueOf((int) numPIDs));
			if( lastPacketID.length() > 0 ) logger.log(busId, channelNo, "UDS: freeze error: last processed pid id: " + lastPacketID);
			logger.log(busId, channelNo, "UDS: freeze error: process info: " + pidInfo);
			logger.log(busId, channelNo, "UDS: freeze error: freeze frame data: " + frameData);
		}
		if( pos < dtc.packet.length ) 
		{
			logger.log(busId, channelNo, "UDS: freeze error: More bytes received than authored PID " + lastPacketID);
			logger.log(busId, channelNo, "UDS: freeze error: process info: " + pidInfo);
			logger.log(busId, channelNo, "UDS: freeze error: freeze frame data: " + frameData);
		}
		return 0;
	}
	
	protected int processExtendedFrame(FaultCode dtc, ResultCollector dest, int filterMode, ScratchPad source)
	{
		return 0;
	}

	/** The id of the positive reply to a service (service + 0x40). */
	protected char toProtocolId(int service)
	{
		return (char) (service + 0x40);
	}

	/** The request of a code command: 4 clear (requests[17]), 5 read (requests[30]), 6 freeze frames (requests[29]). */
	protected Packet selectBufferFor(CodeBuffer codes)
	{
		if( codes.mode == 4 ) return requests[17];
		if( codes.mode == 5 ) return requests[30];
		if( codes.mode == 6 ) return requests[29];
		return null;
	}

	protected int onCommandResult(Packet req, CodeBuffer dest)
	{
		// Dispatches on the reply service byte. 0x54 (clear succeeded) returns 0. 0x59 with
		// subfunction 0x02 or 0x0A is parsed without fetching records. The replies 0x43, 0x47 and
		// 0x4A and negative replies (0x7F) go to the inherited parseCodes. Anything else is logged
		// and returns 583.
		if( req.response.chars[payloadStart] == 0x54 ) return 0;
		if( req.response.chars[payloadStart] == 0x59 && req.response.chars[payloadStart+1] == 0x02 ) return parseDtcList(req,dest,false);
		if( req.response.chars[payloadStart] == 0x59 && req.response.chars[payloadStart+1] == 0x0A ) return parseDtcList(req,dest,false);
		if( req.response.chars[payloadStart] == toProtocolId(3) ) return parseCodes(true,req,dest);
		if( req.response.chars[payloadStart] == toProtocolId(7) ) return parseCodes(true,req,dest);
		if( req.response.chars[payloadStart] == toProtocolId(10) ) return parseCodes(true,req,dest);
		if( req.response.chars[payloadStart] == 0x7F ) return parseCodes(true,req,dest);
		logger.log(busId, channelNo, getProtocolName() + ": Unsupported GetCodes Mode: " + req.response.chars[payloadStart] + "; Service ID: " + req.response.chars[payloadStart+1]);
		return 583;
	}
	protected int onCommandFailure(Packet req, CodeBuffer dest)
	{
		// Here the listed subfunctions, including 0x03, are parsed with record fetching
		// (parseSuspect true). Other replies are logged and return 583.
		if( req.response.chars[payloadStart] == 0x59 && req.response.chars[payloadStart+1] == 0x02 ) return parseDtcList(req,dest,true);
		if( req.response.chars[payloadStart] == 0x59 && req.response.chars[payloadStart+1] == 0x0A ) return parseDtcList(req,dest,true);
		if( req.response.chars[payloadStart] == 0x59 && req.response.chars[payloadStart+1] == 0x03 ) return parseDtcList(req,dest,true);
		logger.log(busId, channelNo, getProtocolName() + ": Unsupported freeze frame Mode: " + req.response.chars[payloadStart] + "; Service ID: " + req.response.chars[payloadStart+1]);
		return 583;
	}


	protected int onPostConfig(Request req)
	{
		// Sets channel option 149 to 0x800 before any ids are registered.
		hardware.setChannelOption(hwChannel,149,0x800);
		// Ids below 0x100 become 29-bit addresses. For example, id 0x10 with baudrate 0xF1 gives
		// 0x18DA10F1.
		if( req.id < 0x100 ) lastConfig = 0x18DA0000 + ((req.id & 0xFF) << 8) + baudrate;
		else lastConfig = req.id;
		// With multiRespMode set no ids are registered. Explicit extra ids replace every rule that
		// follows.
		if( multiRespMode > 0 ) return 0;
		if( extraIdA > 0 || extraIdB > 0 )
		{
			if( extraIdA > 0 ) hwChannel.frames.add(new Message(extraIdA,-1,req.id,null,true));
			if( extraIdB > 0 ) hwChannel.frames.add(new Message(extraIdB,-1,0,null,true));
			return 0;
		}
		else if( req.id >= 0x200 && req.id < 0x300 && mirrorMode == 1 )
		{
			hwChannel.frames.add(new Message(0x400 + req.id,-1,req.id,null,true));
			hwChannel.frames.add(new Message(0x300 + req.id,-1,0,null,true));
		}
		else if( req.id < 0x100 ) hwChannel.frames.add(new Message(0x18DA0000 + ((baudrate & 0xFF) << 8) + (req.id & 0xFF),-1,0x18DA0000 + ((req.id & 0xFF) << 8) + (baudrate & 0xFF) ,null,true));
		else if( req.id < 0x800 ) 
		{
			// For 11-bit ids, 0x7E0–0x7E7 pair with id+8 (for example 0x7E0 with 0x7E8); other ids
			// pair with id+0x20.
			if( req.id >= 0x7E0 && req.id <= 0x7E7 ) hwChannel.frames.add(new Message(req.id + 0x8,-1,req.id,null,true));
			else hwChannel.frames.add(new Message(req.id + 0x20,-1,req.id,null,true));
		}
		else hwChannel.frames.add(new Message((req.id & 0xFFFF0000) + ((baudrate & 0xFF) << 8) + ((req.id >> 8) & 0xFF),-1,req.id,null,true));
		return 0;
	}

	protected int initRequestBuffers()
	{
		// Builds the buffers only once. It returns 1 when onConfig has not yet supplied templates.
		if( commandBuffers != null ) return 0;
		if( commandTemplates == null ) return 1;
		commandBuffers = new Packet[commandTemplates.length];
		for( int i=0; i < commandTemplates.length; i++ )
		{
			commandBuffers[i] = new Packet();
			int size = (bufferLengths[i] > 0) ? bufferLengths[i] : 0x1004;
			commandBuffers[i].request = new MessageBuffer(commandTemplates[i],size);
			setHeader(commandBuffers[i].request,0);
		}
		// The superclass builds requests[], so every patch of requests below must come after this
		// call.
		int res = super.initRequestBuffers();
		requests[23].kind = 4;
		// Replaces the middle two header bytes with 0xDB33 and keeps the outer bytes.
		requests[29].request.header = (requests[29].request.header & 0xFF0000FF) + 0x00DB3300;
		requests[30].request.header = (requests[30].request.header & 0xFF0000FF) + 0x00DB3300;
		requests[29].flags |= 0x800;
		requests[30].flags |= 0x800;
		commandBuffers[9].request.header = (commandBuffers[9].request.header & 0xFF0000FF) + 0x00DB3300;
		commandBuffers[9].flags |= 0x800; 
		requests[23].flags |= 0x1000;
		commandBuffers[11].flags |= 0x1000;
		commandBuffers[12].flags |= 0x1000;
		commandBuffers[13].flags |= 0x1000;
		// Makes the clear command (template 17) clear all groups, 0x14 FF FF FF.
		if( extraSetup == 1 ) requestTemplates[17] = new char[] { 0x14, 0xFF, 0xFF, 0xFF};
		if( protocolId == 70 || protocolId == 69 )
		{
			if( ackMode == 1 )
			{
				// Sets the 0x80 bit of requests[2]'s subfunction byte, and keeps flag 1 on the
				// keep-alive command.
				requests[2].request.chars[1] = (char) 0x80;
				keepAliveCmd.flags |= 1;
			}
			if( fallbackMode == 0 )
			{
				requests[0].request.chars[0] = 0x10;
				requests[0].request.chars[1] = (char) subFunction;
			}
		}
		// These switches swap in one-byte identifier templates, set their length to 2 and shrink
		// readLength or pidLength to match. For example, extraMode makes sendWriteControl write a
		// single identifier byte.
		if( extraTimeout == 1 )
		{
			requestTemplates[20] = new char[] { 0x22, 0x00};
			requests[20].request.length = 2;
			trimA = 1;
			requestTemplates[22] = new char[] { 0x22, 0x00};
			requests[22].request.length = 2;
			readLength = 1;
		}
		if( extraCount == 1 )
		{
			requests[24].request.length = 2;
			requestTemplates[24] = new char[] { 0x2E, 0x00};
			readLength = 1;
		}
		if( extraMode == 1 )
		{
			requestTemplates[26] = new char[] { 0x2F, 0x00};
			requests[26].request.length = 2;
			pidLength = 1;
		}
		return res;
	}
	
	/** Reads the identifier the request names (ReadDataByIdentifier, requests[20]); its text goes into the first output. */
	public int applyHardwareSettings(ReadRequest read)
	{
		FrameUtils.writeIntBytes(2,headerStart + 1,requests[20].request.chars,read.ids.get(0));
		processRequest(requests[20]);
		// The text starts at offset 3, past the reply byte and the two identifier bytes. The
		// outputs stay untouched when the read fails.
		if( requests[20].result == 0 && read.outputs.size() > 0 ) read.outputs.get(0).setValue(extractAlnum(3,requests[20].response));
		return requests[20].result;
	}

	/** Reads a PID (ReadDataByIdentifier, requests[20]); its values follow the identifier in the reply. */
	public int dispatchPid(PidDefinition pid, int mode)
	{
		FrameUtils.writeIntBytes(2,headerStart + 1,requests[20].request.chars,pid.primary.params[0]);
		return handleOutput(requests[20],pid,3,mode);
	}

	/**
	 * Sets an output (InputOutputControlByIdentifier, requests[26]): short term adjustment (0x03) to
	 * the item's output value in its byte count; the state the module reports back goes to the item.
	 */
	protected int sendWriteControl(ConversionItem item)
	{
		requests[26].request.setChars(requestTemplates[26]);
		// Builds the frame as identifier (pidLength bytes), then 0x03, then the value in its last
		// params[1] bytes. For example, params[1] = 2 grows the frame by two bytes to hold
		// outputValue.
		FrameUtils.writeIntBytes(pidLength,headerStart + 1,requests[26].request.chars,item.params[0]);
		requests[26].request.append((char) 0x03);
		requests[26].request.length += item.params[1];
		FrameUtils.writeIntBytes(item.params[1],requests[26].request.length - item.params[1],requests[26].request.chars,(int) item.outputValue);
		processRequest(requests[26]);
		// The reported state is read at payloadStart+4, past the reply byte, two identifier bytes
		// and the control byte.
		if( requests[26].result == 0 ) emitValue(requests[26].response,item,payloadStart + 4,null,requests[26].response.timestamp);
		return requests[26].result;
	}

	/** Reopens the channel that close (runSlot 2) let go, for the module last configured. */
	public int runInit()
	{
		return ensureStarted(lastConfig);
	}

	/** Starts the polling thread that reads the streamed PIDs in turn (runDefaultCycle). */
	public int startMessages()
	{
		// Only one poller exists at a time; close clears it so the next start creates a new one.
		if( poller == null )
		{
			poller = new PollingThread(scratchPad,PollingThread.MODE_IDLE,session,0);
			poller.startWorker();
		}
		return super.startMessages();
	}

	/** Reads once each PID the stream maps (flag 1 of its definition). */
	public void runDefaultCycle()
	{
		for( int i=0; i < session.messages.size(); i++ )
			if( (session.messages.get(i).flags & 1) > 0 ) dispatchPid(session.messages.get(i),0);
	}

	public int close()
	{
		// Stopping and dropping the poller comes before the superclass closes the channel.
		if( poller != null ) poller.stopWorker();
		poller = null;
		return super.close();
	}

	protected int onDescriptorAdd(PidDefinition ptr)
	{
		// Only type 2 descriptors return resultOk when added; removal always returns
		// fallbackResult.
		if( ptr.primary.params[3] == 2 ) return resultOk;
		return 0;
	}
	protected int onDescriptorRemove(PidDefinition ptr)
	{
		return fallbackResult;
	}
	
	protected int readMultiPids(Bucket dest)
	{
		// Template 8 is reloaded before each read, so identifiers from an earlier read do not
		// remain.
		commandBuffers[8].request.setChars(commandTemplates[8]);
		return sendMultiRead(dest,commandBuffers[8],readLength);
	}

	protected int onPidRequest(PidDefinition pid, int mode)
	{
		// Type 21 uses command 12 and type 26 uses command 13; command 13 keeps its current bytes
		// without reloading a template. Every other type uses command 11. A params[4] above 10
		// becomes the buffer's timeout; otherwise its previous timeout stays.
		if( pid.primary.params[3] == 21 ) 
		{
			if( pid.primary.params[4] > 10 ) commandBuffers[12].timeout = pid.primary.params[4];
			commandBuffers[12].request.setChars(commandTemplates[12]);
			return sendPidRequest(commandBuffers[12],pid,mode,false);
		}
		else if( pid.primary.params[3] == 26 ) 
		{
			if( pid.primary.params[4] > 10 ) commandBuffers[13].timeout = pid.primary.params[4];
			return sendPidRequest(commandBuffers[13],pid,mode,false);
		}
		if( pid.primary.params[4] > 10 ) commandBuffers[11].timeout = pid.primary.params[4];
		commandBuffers[11].request.setChars(commandTemplates[11]);
		return sendPidRequest(commandBuffers[11],pid,mode,false);
	}

	protected int readStoredDtcs(int command,CodeBuffer codes)
	{
		// Sends the 2-byte command (0xE7FF from finishCommand) and reads 4-byte entries from
		// payloadStart+3. A failed send returns its result with no faults added.
		FrameUtils.writeIntBytes(2,headerStart + 1,commandBuffers[14].request.chars,command);
		processRequest(commandBuffers[14]);
		if( commandBuffers[14].result != 0 ) return commandBuffers[14].result;
		for( int i=payloadStart + 3; commandBuffers[14].response != null && i + 3 < commandBuffers[14].response.length; i+=4 )
		{
			int code = ((commandBuffers[14].response.chars[i] << 8) + commandBuffers[14].response.chars[i+1]);
			if( code == 0 ) continue;
			//Zero status bytes are skipped unless configured otherwise
			if( commandBuffers[14].response.chars[i+3] == 0x00 && includeZeroPids == 0 ) continue;
			FaultCode fault = new FaultCode(code,commandBuffers[14].response.chars[i+2],commandBuffers[14].response.chars[i+3]);
			if( channel.isOpen() ) channel.writeFaultInfo(fault);
			codes.values.add(fault);
		}
		return 0;
	}
	protected int finishCommand(int command, CodeBuffer codes)
	{
		int res = 0;
		// Mode 4 with readPendingMode 1 on protocol 70 runs commands 15 and 16 in place of the
		// inherited finish. Mode 5 skips the inherited read when getCodesMode is 1. With
		// getCodesMode 2 both reads append to the same codes, with the stored ones after.
		if( codes.mode == 4 && readPendingMode == 1 && protocolId == 70 )
		{
			res = waitPeriodicStop();
		}
		else if( codes.mode == 5 )
		{
			if( getCodesMode == 0 || getCodesMode == 2 ) res = super.finishCommand(command,codes);
		}
		else res = super.finishCommand(command,codes);
		if( res != 0 ) return res;
		if( codes.mode == 5 && (getCodesMode == 1 || getCodesMode == 2) )
		{
			res = readStoredDtcs(0xE7FF,codes);
		}
		return res;
	}
	private int waitPeriodicStop()
	{
		// Command 16 is sent only if command 15 succeeded, and the first nonzero result is
		// returned.
		processRequest(commandBuffers[15]);
		int res = commandBuffers[15].result;
		if( res == 0 )
		{
			processRequest(commandBuffers[16]);
			res = commandBuffers[16].result;
		}
		return res;
	}
	
	protected boolean supportsControl(ConversionItem pid)
	{
		// Types 13, 14, 2 and 4, and list-type items, are always controllable. Types 0, 6, 9 and
		// 10 need a writeLength of at least 3, while types 3, 7 and 15 need a writeLength below 3.
		// Any other type is not.
		if( pid.params[3] == 13 || pid.params[3] == 14 ) return true;
		if( pid.params[3] == 2 || pid.params[3] == 4 || pid.hasListType() ) return true;
		else if( pid.params[3] == 0 || pid.params[3] == 6 || pid.params[3] == 9 || pid.params[3] == 10 ) 
		{
			if( pid.writeLength < 3 ) return false;
			return true;
		}
		else if( pid.params[3] == 3 || pid.params[3] == 7 || pid.params[3] == 15 )
		{
			if( pid.writeLength < 3 ) return true;
		}
		else return false;
		return false;
	}
	protected Packet buildResetRequest(ConversionItem control)
	{
		// Writes the item's identifier into command 17 and returns the buffer without sending it.
		FrameUtils.writeIntBytes(2,headerStart + 1,commandBuffers[17].request.chars,control.params[0]);
		return commandBuffers[17];
	}
	
	public boolean rebuildQueues(){
		// Reports the flag sendBatch set; onBatchDone re-sends only while it is true.
		return active; 
	}

	public void setActive(boolean mustRebuild){
		active = mustRebuild;
	}
	
}
