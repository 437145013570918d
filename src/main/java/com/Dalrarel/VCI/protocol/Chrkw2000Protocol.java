/*
 * Implements a diagnostic protocol on top of RawDataProtocol. It configures per-protocolId request
 * templates, turns frameBuffers into a fixed array of reusable Packets, and packs scheduled PIDs
 * into two multi-read buckets (ids 6 and 1). It also parses fault-code and freeze-frame responses
 * and runs block downloads. The frames array is built lazily by initRequestBuffers, and most
 * methods index it without a null check, so that method must run before reads, commands or
 * downloads. For protocolId 23, two one-shot probes on frames[16] run on the first startMessages
 * and the first checkReady and annotate session PIDs. finishCommand sets freezeQueryActive, and
 * onResponseFrame reads it.
 */
package com.Dalrarel.VCI.protocol;

import com.Dalrarel.Kernel.EvalContext;
import com.Dalrarel.VCI.ChannelTable;
import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.VCI.FrameUtils;
import com.Dalrarel.VCI.MessageBuffer;
import com.Dalrarel.VCI.block.BlockItem;
import com.Dalrarel.VCI.block.Bucket;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.ItemComparator;
import com.Dalrarel.VCI.block.PidDefinition;
import com.Dalrarel.VCI.block.SlotTable;
import com.Dalrarel.VCI.record.RecordEntry;
import com.Dalrarel.VCI.request.CodeBuffer;
import com.Dalrarel.VCI.request.DownloadRequest;
import com.Dalrarel.VCI.request.Packet;
import com.Dalrarel.VCI.request.ReadRequest;
import com.Dalrarel.VCI.request.Request;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ProgressBarData;
import com.Dalrarel.core.ResultCollector;
import com.Dalrarel.core.ScratchPad;

import java.util.Collections;

public class Chrkw2000Protocol extends RawDataProtocol implements ProtocolConstants5
{
    /**
     * Field initializers run after the superclass constructor returns, so this reads scratchPad as
     * the superclass left it. When it is non-null, onBufferCheck updates a progress bar and calls
     * resetLayoutAsync after each downloaded block.
     */
    private com.Dalrarel.app.component.LayoutCollection configService = (com.Dalrarel.app.component.LayoutCollection) scratchPad.getState(28);
    /**
     * For protocolId 23, scheduleList is the input to rebuildTiers. readyList receives the PIDs
     * that fit in neither bucket, and also every PID when both group limits are 0 or less.
     */
    protected java.util.ArrayList<PidDefinition> scheduleList = new java.util.ArrayList<PidDefinition>(), readyList = new java.util.ArrayList<PidDefinition>();
    protected long idleMs;
    /**
     * Created on the first pass of the rebuildTiers loop and kept across calls. If scheduleList is
     * empty it stays null, and sendAllGroups then sends nothing.
     */
    protected SlotTable pendingBatch;
    /**
     * The constructor sets maxFrameLength and frameLimitMode. sessionMode chooses the byte patched
     * in initRequestBuffers, clearMode chooses the clear sequence in sendCommand, statusMode is
     * read by runStatusCheck, and rebuildTiers sets tierMode to 2.
     */
    protected int maxFrameLength, frameLimitMode, tierMode, sessionMode, clearMode, statusMode;
   /**
    * One Packet per frameBuffers entry, addressed by fixed index. For example, 0 is the batch
    * start, 1 and 2 are the bucket reads, 10 and 11 are single-PID reads and 16 is the periodic
    * probe, and indexes 4 through 9 serve downloads and freeze frames.
    */
   protected Packet[] frames = null;
   protected char[][] frameBuffers = null;
   protected int[] frameSizes = null;
   private boolean freezeQueryActive = false;  //set while a freeze frame query reads its values from frames[12]
   /**
    * Set by setting 1014. In checkPeriodic, bit 1 holds PIDs that have no record, and bits 2, 8,
    * 4, 0x10 and 0x20 gate the slot-count, unmatched, shift, out-of-range and fixed-mask steps. A
    * value of 0 stops startMessages from running the probe at all.
    */
   private int readFlags = 255;
   /**
    * Set by setting 1021. In waitPeriodicStop, bit 1 holds PIDs that have no record, bit 2 applies
    * filters and bit 4 runs the pre-masked filter. A value of 0 stops checkReady from running the
    * probe.
    */
   private int writeFlags = 255;
   /**
    * Capacity of bucket 6 compared against pi.usedSlots in rebuildTiers; 0 or less disables the group
    * so items fall through to group 1 or readyList.
    */
   private int primaryGroupLimit = 100; //limit for the group 6 bucket
   /**
    * Capacity of bucket 1, compared against conversion.params[6] rather than pi.usedSlots.
    */
   private int secondaryGroupLimit = 1000;
   /**
    * These latches are set only at the end of a probe whose request succeeded with children. A
    * failed probe returns early, so it is tried again on the next call.
    */
   private boolean readDone = false;
   private boolean writeDone = false;
   /**
    * Created on the first successful probe and keyed by the channel number in params[0] (boxed as
    * Integer). They are read only while annotating session.messages.
    */
   private ChannelTable readStore = null;
   private ChannelTable writeStore = null;
   
   /**
    * A single EvalContext with one variable. It is created lazily and shared by the fixed-mask
    * filter of the read probe and the pre-masked filter of the write probe.
    */
   private EvalContext kernelTimer = null;
   /**
    * Set by setting 246. This value is copied into frames[16].timeout before each probe request.
    */
   protected int periodicTimeout = 6000;
   
   /**
    * Fixes the base framing fields. For session protocolIds 24, 36 and 37 it also caps frames at
    * 80 characters with frameLimitMode 1; the other ids leave both at 0.
    */
   public Chrkw2000Protocol(int busIndex, int channelIndex, DiagSession session, ScratchPad pad) {
      super(busIndex,channelIndex,session,pad);
      frameCount = 7;
      dataOffset = 2;
      extraBytes = 0;
      frameMode = 1;
      if (session.protocolId == 24 || session.protocolId == 36 || session.protocolId == 37) {
         maxFrameLength = 80;
         frameLimitMode = 1;
      }
   }
   @Override
   protected String getProtocolName() {
      return "VCICHRKW2000";
   }

   /**
    * requestTemplates is cloned, so the slot assignments below do not alter EMPTY_FRAMES.
    * requestLengths, frameBuffers and frameSizes are assigned directly without a copy. Protocol
    * ids not listed keep the empty defaults.
    */
   @Override
   protected void onConfig(Request request)
   {
      requestTemplates = EMPTY_FRAMES.clone();
      requestLengths = EMPTY_INTS;
      frameBuffers = EMPTY_FRAMES_ALT;
      frameSizes = EMPTY_INTS_ALT;

      // For protocolId 23 this sets idleMs to 2000 and installs one-character templates for slots
      // 0, 2, 28 and 17.
      if (protocolId == 23) {
         idleMs = 2000L;
         
         requestTemplates[0]  = new char[] {'>'};
         requestTemplates[2]  = new char[] {'>'};
         requestTemplates[28] = new char[] {'>'};

         requestTemplates[17] = new char[] {0x14};
      } else if (protocolId == 21) {
         requestTemplates[26]  = new char[] {0x30,0,0x07};
      } else if (protocolId == 67) {
         requestTemplates[26]  = new char[] {0x30,0,0x07};
         requestTemplates[18]  = new char[] {0x18,0x02,0xff,0xff};
         requestTemplates[17]  = new char[] {0x14,0xff,0xff};
      } else if (protocolId == 24) {
         requestTemplates[0] = new char[]{0x10,(char)192};
         requestTemplates[18]  = new char[] {0x19,0x02,0x3b};
         requestTemplates[13] = new char[]{};
         requestLengths[13]   = 0;
      } else if (protocolId == 36) {
         requestTemplates[0] = new char[]{0x10,(char)192};
         requestTemplates[18]  = new char[] {0x17,(char)255,0x00};
         requestTemplates[13] = new char[]{};
         requestLengths[13]   = 0;
      }
      else if (protocolId == 37) {
         requestTemplates[0]  = new char[] {0x10,(char)0x40};
         requestTemplates[18]  = new char[] {0x13,(char)0x80};
         requestTemplates[17]  = new char[] {0x14};
      }
   }

   /**
    * Two messages pair when their first payload characters are equal; the other characters are not
    * compared.
    */
   @Override
   protected boolean matchesMessage(MessageBuffer first, MessageBuffer second)
   {
      if (first.chars[payloadStart] == second.chars[payloadStart])
         return true;
      return false;
   }
   
   
   /**
    * Runs before every sendWithRetry. For protocolId 23 with writeFlags non-zero and a hardware
    * channel present, it runs the write-side probe, which latches after its first success. It
    * returns 0 in every case.
    */
   public int checkReady()
   {
      if (protocolId == 23 && writeFlags > 0 && hwChannel != null) {
         waitPeriodicStop();
      }
      return 0;
   }
   
   /**
    * Sends frames[16] with sub-byte 2 and parses each child response into writeStore. It then
    * visits the session PIDs whose params[3] is 3. A PID with no record may be held (writeFlags
    * bit 1). A PID with a record gets flag 8 and then the filters that writeFlags enables, and
    * every visited PID ends with updateHoldFlag.
    */
   private void waitPeriodicStop() {
      
      if (writeDone || frames == null) {
         return;
      }
      
      frames[16].timeout = periodicTimeout;
      frames[16].flags |= 0x8000;
      
      // Both probes share frames[16]. This byte at headerStart+1 tells them apart: 2 for the write
      // probe here, 1 for the read probe.
      frames[16].request.chars[headerStart+1] = 2;
      processRequest(frames[16]);
      if (frames[16].result != 0 || frames[16].children == null) {
         return;
      }
      
      if (writeStore == null) {
         writeStore = new ChannelTable(3);
      }
      
      for (int i=0;i<frames[16].children.size();i++)
      {
         MessageBuffer msg = frames[16].children.get(i);
         // Children whose first payload character is 0x7f are not parsed into the table, so their
         // channels count as missing below.
         if (msg.chars[payloadStart] != 0x7f) {
            FrameUtils.parseRecords(msg,writeStore,payloadStart);
         }
      }
      
      for (int i=0;i<session.messages.size();i++)
      {
         PidDefinition pi = session.messages.get(i);
         if (pi.primary.params[3] == 3)
         {
            // The lookup key is the PID's params[0]. A channel absent from every parsed child
            // yields null and takes the hold branch.
            RecordEntry entry = writeStore.channels.get(new Integer(pi.primary.params[0]));
            if (entry == null) {
               if ((writeFlags & 1) > 0) {
                  pi.setHold();
               }
               if ((pi.primary.extraFlags&2) != 0) {
                  int test = pi.primary.extraFlags;
               }
               continue;
            }
            pi.flags |= 8;
            if ((writeFlags & 2) > 0) {
               pi.applyFilters(entry.emptyCounts,entry.samples,entry.filledCount);
            }
            if ((writeFlags & 4) > 0) {
               if (kernelTimer == null) {
                  kernelTimer = new EvalContext();
                  kernelTimer.setVariableCount(1);
               }
               pi.filterPreMasked(entry.filledSamples,entry.filledCount,kernelTimer);
            }
            pi.updateHoldFlag();
            if ((pi.primary.extraFlags&2) != 0) {
               int test = pi.primary.extraFlags;
            }
         }
      }
      // Reached only after a successful send, so an earlier return leaves the probe to be retried.
      writeDone = true;
   }
   
   /**
    * The read counterpart of waitPeriodicStop. It uses sub-byte 1, a five-entry readStore and the
    * PIDs whose params[3] is 5, and each step is gated by readFlags.
    */
   private void checkPeriodic() {
      if (readDone || frames == null) {
         return;
      }
      
      frames[16].timeout = periodicTimeout;
      frames[16].flags |= 0x8000;
      
      frames[16].request.chars[headerStart+1] = 1;
      processRequest(frames[16]);
      if (frames[16].result != 0 || frames[16].children == null) {
         return;
      }
      
      if (readStore == null) {
         readStore = new ChannelTable(5);
      }
      
      for (int i=0;i<frames[16].children.size();i++)
      {
         MessageBuffer msg = frames[16].children.get(i);
         if (msg.chars[payloadStart] != 0x7f) {
            FrameUtils.parseRecords(msg,readStore,payloadStart);
         }
      }
      
      for (int i=0;i<session.messages.size();i++)
      {
         PidDefinition pi = session.messages.get(i);
         if (pi.primary.params[3] == 5)
         {
            RecordEntry entry = readStore.channels.get(new Integer(pi.primary.params[0]));
            if (entry == null) {
               if ((readFlags & 1) > 0) {
                  pi.setHold();
               }
               continue;
            }
            // Unlike the write probe, flag 8 is set here only when controlMode is 0.
            if (controlMode == 0)
               pi.flags |= 8;
            if ((readFlags & 2) > 0) {
               pi.setSlotCount(entry.filledCount);
            }
            if ((readFlags & 8) > 0) {
               pi.markUnmatched(entry.samples);
            }
            if ((readFlags & 4) > 0) {
               pi.shiftAddresses(entry.emptyCounts);
            }
            if ((readFlags & 0x10) > 0) {
               pi.markOutOfRange();
            }
            if ((readFlags & 0x20) > 0) {
               if (kernelTimer == null) {
                  kernelTimer = new EvalContext();
                  kernelTimer.setVariableCount(1);
               }
               pi.filterFixedMasks(entry.filledSamples,entry.filledCount,kernelTimer);
            }
            pi.updateHoldFlag();
         }
      }
      readDone = true;
   }
   
   /**
    * For protocolId 23 with readFlags non-zero, the read probe runs before the base class starts
    * messaging.
    */
   @Override
   public int startMessages()
   {
      if (protocolId == 23 && readFlags > 0) {
         checkPeriodic();
      }
      return super.startMessages();
   }
   
   /**
    * For protocolId 23, computes each PID's usage, sorts with ItemComparator, then places each PID
    * first-fit. Bucket 6 is tested against usedSlots, then bucket 1 against params[6], and
    * readyList takes the rest. Example: bucket 6 has capacity 100 and used 90, and a PID has
    * usedSlots 15. Since 105 exceeds 100, the PID moves on to bucket 1. Other protocol ids use the
    * base layout.
    */
   @Override
   protected void rebuildTiers()
   {
      if (protocolId == 23)
      {
         tierMode = 2;
         for (int i=0;i<scheduleList.size();i++) {
            scheduleList.get(i).computeUsage();
         }
         Collections.sort(scheduleList, new ItemComparator());
         Bucket primaryBucket = null;
         Bucket secondaryBucket= null;
         for (int i=0;i<scheduleList.size();i++)
         {
            PidDefinition pi = scheduleList.get(i);
            if (pendingBatch == null) {
               // The SlotTable is created with bucket ids 6 and 1.
               pendingBatch = new SlotTable(new int[] {6,1},1,0,7);
            }
            
            if (primaryGroupLimit > 0) {
               primaryBucket = pendingBatch.getByIndex(6);
               if (primaryBucket == null) {
                  // The group limit is read only when the bucket is first created. A later change
                  // through setSetting does not resize a bucket that pendingBatch already holds.
                  primaryBucket = new Bucket(6,primaryGroupLimit, 0, 0);
                  pendingBatch.addDirect(primaryBucket);
               }
               if (primaryBucket != null) {
                  if (pi.usedSlots + primaryBucket.used <= primaryBucket.capacity) {
                     primaryBucket.appendSized(pi);
                     continue;
                  }
               }
            }
            if (secondaryGroupLimit > 0) {
               secondaryBucket = pendingBatch.getByIndex(1);
               if (secondaryBucket == null) {
                  secondaryBucket = new Bucket(1,secondaryGroupLimit,0, 0);
                  pendingBatch.addDirect(secondaryBucket);
               }
               if (secondaryBucket != null) {
                  // Bucket 1 measures a PID by params[6], which applyPidFlags keeps non-zero, and
                  // adds it with append rather than appendSized.
                  if (secondaryGroupLimit > 0 && pi.primary.params[6] + secondaryBucket.used <= secondaryBucket.capacity) {
                     secondaryBucket.append(pi);
                     continue;
                  }
               }
            }
            readyList.add(pi);
            continue;
         }
      }
      else
         super.rebuildTiers();
   }
   
   /**
    * params[6] falls back to params[1] and then to 1, so it is never 0 afterwards. Example:
    * params[6]=0 and params[1]=4 gives 4, and both 0 gives 1. Extra flag 1 is set only for type-5
    * items with params[2] bit 1, and only when config 27 is 0 or less, config 2 is disabled and
    * the session owner is disabled.
    */
   @Override
   protected void applyPidFlags(ConversionItem item)
   {
      if (item.params[6] == 0)
         item.params[6] = item.params[1];
      if (item.params[6] == 0)
         item.params[6] = 1;
      
      if (globalSettings.getConfigValue(27) <= 0 && globalSettings.isConfigEnabled(2) == false && session.owner.enabled == false)
      {
         if (item.params[3] == 5 && (item.params[2] & 1) > 0)
            item.extraFlags |= 1;
      }
   }
   
   /**
    * Returns 1 when the second request byte has bit 0x80 set and the first byte is none of the
    * listed service bytes. Otherwise it returns 0, including for a missing or too-short request.
    * Example: [0x21,0x81] gives 0 because 0x21 is listed, while [0x1a,0x80] gives 1.
    */
   @Override
   protected int postProcess(Packet packet)
   {
      if (packet.request == null || headerStart+1 >= packet.request.length)
         return 0;
      if ((packet.request.chars[headerStart+1]&0x80) > 0 && packet.request.chars[headerStart] != 0x17 && packet.request.chars[headerStart] != 0x13 && packet.request.chars[headerStart] != 0x19 && packet.request.chars[headerStart] !=0x21 &&
            packet.request.chars[headerStart] != 0x22 && packet.request.chars[headerStart] != 0x23 && packet.request.chars[headerStart] != 0x2a && packet.request.chars[headerStart] != 16 && packet.request.chars[headerStart] != 0x2e
            && packet.request.chars[headerStart] != 0x3d && packet.request.chars[headerStart] != 0x14 && packet.request.chars[headerStart] != 0x36 && packet.request.chars[headerStart] != 0x2f)
         return 1;
      return 0;
   }
   
   /**
    * Handled keys are stored without range checks and return 0. A limit of 0 or less disables the
    * matching bucket in rebuildTiers, and unknown keys are passed to the base class.
    */
   @Override
   public int setSetting(int key, int value)
   {
      if (key == 1014)
         readFlags = value;
      else if (key == 1021)
         writeFlags = value;
      else if (key == 1015)
         primaryGroupLimit = value;
      else if (key == 1016)
         secondaryGroupLimit = value;
      else if (key == 246)
         periodicTimeout = value;
      else
         return super.setSetting(key,value);
      return 0;
   }
   
   /**
    * Sets bit 1 of hwChannel.sequence, then adds Message entries to hwChannel.frames unless
    * multiRespMode is positive. With no extra ids it adds request.id+8 (for example 0x7E0 gives
    * 0x7E8). Otherwise it adds extraIdA paired with request.id and extraIdB paired with 0.
    */
   @Override
   protected int onPostConfig(Request request)
   {
      hwChannel.sequence |= 1;
      
      if (multiRespMode >0)
         return 0;
      
      if (extraIdA <= 0 && extraIdB <= 0) {
         hwChannel.frames.add(new com.Dalrarel.VCI.Hardware.Message(request.id + 8,-1,request.id,null,true));
         return 0;
      }
      if (extraIdA > 0) {
         hwChannel.frames.add(new com.Dalrarel.VCI.Hardware.Message(extraIdA,-1,request.id,null,true));
      }
      if (extraIdB > 0) {
         hwChannel.frames.add(new com.Dalrarel.VCI.Hardware.Message(extraIdB,-1,0,null,true));
      }
      
      return 0;
   }
   
   /**
    * Builds frames once, and later calls return 0 at once. It returns 1 while frameBuffers is
    * still null, for example before onConfig has assigned it.
    */
   @Override
   protected int initRequestBuffers()   {
      if (frames != null)
         return 0;
      if (frameBuffers == null)
         return 1;
      frames = new Packet[frameBuffers.length];
      for (int i = 0; i < frameBuffers.length; i++)
      {
         frames[i] = new Packet();
         int testSize;
         // A buffer size of 0 or less falls back to 4100 characters. The body builders append with
         // length++ and assume this room.
         if (frameSizes[i] > 0)
            testSize = frameSizes[i];
         else testSize = 4100;
         frames[i].request = new MessageBuffer(frameBuffers[i], testSize);
         setHeader(frames[i].request,0);
      }
      // The base call builds requests and keepAliveCmd, so the sessionMode patches below must come
      // after it.
      int result = super.initRequestBuffers();
      
      if (sessionMode == 1) {
         if (keepAliveCmd.request != null) {
            keepAliveCmd.request.chars[headerStart+1] = 1;
         }
         requests[0].request.chars[headerStart+1] = 1;
         requests[28].request.chars[headerStart+1] = 1;
      } else if (sessionMode == 2) {
         if (keepAliveCmd.request != null) {
            keepAliveCmd.request.chars[headerStart+1] = 2;
         }
         requests[0].request.chars[headerStart+1] = 2;
         requests[28].request.chars[headerStart+1] = 2;
      }
      
      // The two single-PID read packets, frames[10] and frames[11], get flag 0x1000.
      frames[10].flags |= 0x1000;
      frames[11].flags |= 0x1000;
      return result;
   }
   
   @Override
   public int sendWithRetry(Request request)
   {
      checkReady();
      return super.sendWithRetry(request);
   }
   
   /**
    * Routes by params[3]. Type 26 goes to frames[15] after a support check and returns 578 when
    * unsupported. Type 21 goes to frames[11] and all other types to frames[10]. A params[4] above
    * 10 overrides the timeout, and smaller values leave the timeout from the packet's previous
    * use. frames[10] and frames[11] are reset from their templates before each send; frames[15] is
    * not.
    */
   @Override
   protected int onPidRequest(PidDefinition def, int pass)
   {
      if (def.primary.params[3] == 26) {
         Packet request = frames[15];
         if (def.primary.params[4] > 10) {
            request.timeout = def.primary.params[4];
         }
         if (!isPidSupported(request,def.primary.params[0]))
            return 578;
         return sendPidRequest(request,def,pass,false);
      }
      if (def.primary.params[3] == 21) {
         if (def.primary.params[4] > 10) {
            frames[11].timeout = def.primary.params[4];
         }
         frames[11].request.setChars(frameBuffers[11]);
         return sendPidRequest(frames[11],def,pass,false);
      }
      if (def.primary.params[4] > 10) {
         frames[10].timeout = def.primary.params[4];
      }
      frames[10].request.setChars(frameBuffers[10]);
      return sendPidRequest(frames[10],def,pass,false);
   }
   
   /**
    * Sends frames[3] after every batch; neither the table nor the done flag is inspected.
    */
   @Override
   protected void onBatchDone(SlotTable table,boolean done)
   {
      processRequest(frames[3]);
   }
   
   @Override
   public boolean acceptsUnsolicited(MessageBuffer buffer)
   {
      // Only payloads whose first character is 0xe2 are accepted, and only when payloadStart is
      // non-negative.
      if (payloadStart >= 0 && buffer.chars[payloadStart] == 0xe2)
         return true;
      return false;
   }
   
   @Override
   public boolean isExpected(MessageBuffer buffer)
   {
      return true;
   }
   
   @Override
   protected int decodeRead(MessageBuffer buffer)
   {
      // The read status is the second payload character.
      return (buffer.chars[payloadStart+1]);
   }
   
   /**
    * An empty bucket returns 0 without sending anything, and ids other than 6 and 1 also send
    * nothing. On a failed send it returns the packet's result.
    */
   @Override
   protected int handleMultiRead(Bucket bucket, int pass)
   {
      if (bucket.used == 0)
         return 0;
      if (bucket.id == 6) {
         MessageBuffer body = frames[2].request;
         body.setChars(frameBuffers[2]);
         int count = 0;
         // For each item, appends the low byte of params[0], the low byte of usedSlots, then the
         // 1-based numbers of the slots below params[6] that have a positive count. PIDs in an
         // included slot get offset count+1, and count runs across the whole request. Example:
         // slots [0,3,2] append 2 and 3, and the PIDs in those slots get offsets 1 and 2.
         for (int i=0; i<bucket.items.size(); i++) {
            BlockItem bsi = bucket.items.get(i);
            body.chars[body.length++] = (char)(bsi.item.primary.params[0] & 0xff);
            body.chars[body.length++] = (char)(bsi.item.usedSlots & 0xff);
            for (int j=0; j<bsi.item.primary.params[6]; j++) {
               if (bsi.item.slots[j] <= 0) {      
                  continue;
               }
               for (int k=0; k<bsi.item.pids.size(); k++) {
                  if (bsi.item.pids.get(k).params[5] == j) {
                     bsi.item.pids.get(k).offset = count+1;
                  }
               }
               body.chars[body.length++] = (char)(j+1);
               count++;
            }
         }
         processRequest(frames[2]);
         if (frames[2].result != 0) {
            return frames[2].result;
         }
      } else if (bucket.id == 1) {
         MessageBuffer body = frames[1].request;
         body.setChars(frameBuffers[1]);
         // Bucket 1 sends only the low byte of each item's params[0], appended after the template.
         for (int i=0; i<bucket.items.size(); i++) {
            body.chars[body.length++] = (char)(bucket.items.get(i).item.primary.params[0] & 0xff);
         }
         processRequest(frames[1]);
         if (frames[1].result != 0) {
            return frames[1].result;
         }
      }
      return 0;
   }
   
   /**
    * Forces one batch of the buckets held in pendingBatch; it does nothing until rebuildTiers has
    * created that table.
    */
   protected void sendAllGroups() {
      if (pendingBatch == null)
         return;
      sendBatch(0,0,pendingBatch,true,0);
   }
   /**
    * first, second, force and pass are ignored. frames[0] is rebuilt from its template with flags
    * 1, and the id of each non-empty spare bucket is appended in list order.
    */
   @Override
   protected int sendBatch(int first, int second, SlotTable table, boolean force, int pass)
   {
      frames[0].request.setChars(frameBuffers[0]);
      frames[0].flags = 1;
      for (int i=0;i<table.spareBuckets.size();i++)
      {
         Bucket m = table.spareBuckets.get(i);
         if (m.used == 0)
            continue;
         frames[0].request.chars[frames[0].request.length] = (char)m.id;
         frames[0].request.length++;
      }
      processRequest(frames[0]);
      return frames[0].result;
   }
   
   /**
    * The count is the second payload character, followed by 3-character records (two code bytes,
    * then a status byte). Zero codes are skipped and not counted. When the tally differs from the
    * count, the parsed codes stay added but 484 is returned. Example: count 2 with records
    * 0123/08, 0000/00 and 0456/0c tallies 2 and returns 0.
    */
   private int parseCodesByCount(Packet packet, CodeBuffer codes) {
      int reported = packet.response.chars[payloadStart+1];
      int count = 0;
      if (reported == 0)
         return 0;
      for (int i=payloadStart+2;i+2<packet.response.length;i+=3)
      {
         int value = (packet.response.chars[i] << 8) + packet.response.chars[i+1];
         if (value == 0) {
            continue;
         }
         FaultCode val = new FaultCode(value,0,packet.response.chars[i+2]);
         if (channel.isOpen())
            channel.writeFaultInfo(val);
         codes.values.add(val);
         count++;
      }
      if (reported != count) {
         logger.log(busId,channelNo,getProtocolName() + ". Module: " + session.name + ". Unsupported GetCodes Count Mismatch: Reported: " + reported + "; Read: " + count);
         return 484;
      }
      return 0;
   }
   
   /**
    * Parses 2-character code records. The count is checked only for zero. The domain comes from
    * request byte headerStart+1: that byte plus 1 for protocolId 23, the byte as is for 64, and 0
    * for other ids. Example: protocolId 23 with request byte 0 gives domain 1.
    */
   private int parseCodesByLength(Packet packet, CodeBuffer codes) {
      if (payloadStart+1 >= packet.response.length)
         return 0;
      int reported = packet.response.chars[payloadStart+1];
      if (reported == 0)
         return 0;
      int domain = 0;
      if (protocolId == 23 && headerStart+1 < packet.request.length) {
         domain = packet.request.chars[headerStart+1]+1;
      }
      if (protocolId == 64 && headerStart+1 < packet.request.length) {
         domain = packet.request.chars[headerStart+1];
      }
      for (int i=payloadStart+2;i+1<packet.response.length;i+=2)
      {
         int value = (packet.response.chars[i] << 8) + packet.response.chars[i+1];
         if (value == 0) {
            continue;
         }
         FaultCode val = new FaultCode(value,0,domain);
         if (channel.isOpen())
            channel.writeFaultInfo(val);
         codes.values.add(val);
      }
      return 0;
   }
   
   /**
    * A 0x59 response with sub-function 2 or 3 is parsed together with its freeze frames. Any other
    * response is logged and returns 583.
    */
   @Override
   protected int onCommandFailure(Packet packet, CodeBuffer codes) {
      if (packet.response.chars[payloadStart] == 0x59 && packet.response.chars[payloadStart+1] == 2) {
         return parseFreezeFrameDtcs(packet,codes,true);
      } else if (packet.response.chars[payloadStart] == 0x59 && packet.response.chars[payloadStart+1] == 3) {
         return parseFreezeFrameCodes(packet,codes,true);
      }
      logger.log(busId, channelNo,getProtocolName() +  ": Unsupported freeze frame Mode: " + packet.response.chars[payloadStart] + "; Service ID: " + packet.response.chars[payloadStart+1]);
      return 583;     
   }

   /**
    * Reads 4-character records from payloadStart+3: two code bytes and two bytes passed to
    * FaultCode. With hasFrame, each code is fetched once per frame number through readFrameData
    * mode 2, and each fetch creates a new FaultCode. seqIndex numbers the kept entries across all
    * codes. With rangeStart 0 and the constructor's extraBytes of 0, each code requests frame 0
    * only.
    */
   private int parseFreezeFrameDtcs(Packet packet,CodeBuffer codes,boolean hasFrame) {
      int seqIndex = 0;
      for (int i=payloadStart+3;i+3<packet.response.length;i+=4)
      {
         int value = (packet.response.chars[i] << 8) + packet.response.chars[i+1];
         if (value == 0)
            continue;
         if (hasFrame) {
            if (descending == 0) {
               // descending 0 walks frames from rangeStart up to extraBytes; otherwise it walks
               // downward. Only codes whose frame response has at least payloadStart+9 characters
               // are kept, each numbered in values[14].
               for (int j=rangeStart; j<=extraBytes; j++) {
                  FaultCode val = new FaultCode(value,packet.response.chars[i+2],packet.response.chars[i+3]);
                  readFrameData(val,j,2);
                  if (val.packet != null && val.packet.length >= payloadStart+9) {
                     val.values[14] = seqIndex++;
                     if (channel.isOpen())
                        channel.writeFaultInfo(val);
                     codes.values.add(val);
                  }
               }
            } else {
               for (int j=extraBytes; j>=rangeStart; j--) {
                  FaultCode val = new FaultCode(value,packet.response.chars[i+2],packet.response.chars[i+3]);
                  readFrameData(val,j,2);
                  if (val.packet != null && val.packet.length >= payloadStart+9) {
                     val.values[14] = seqIndex++;
                     if (channel.isOpen())
                        channel.writeFaultInfo(val);
                     codes.values.add(val);
                  }
               }
            }
         } else {
            FaultCode val = new FaultCode(value,packet.response.chars[i+2],packet.response.chars[i+3]);
            if (channel.isOpen())
               channel.writeFaultInfo(val);
            codes.values.add(val);
         }
      }
      return 0;
   }
   
   /**
    * Records start at payloadStart+2. With hasFrame, the fourth byte is the frame number: it is
    * stored in values[14] and fetched through frames[9] (mode 5). That fetch overwrites values[0]
    * to values[2] from the frame response, and a code is kept only when its frame has at least
    * payloadStart+9 characters.
    */
   private int parseFreezeFrameCodes(Packet packet,CodeBuffer codes,boolean hasFrame) {
      for (int i=payloadStart+2;i+3<packet.response.length;i+=4)
      {
         int value = (packet.response.chars[i] << 8) + packet.response.chars[i+1];
         if (value == 0) {
            continue;
         }
         if (hasFrame) {
            FaultCode val = new FaultCode(value,packet.response.chars[i+2],0);
            val.values[14] = packet.response.chars[i+3];
            readFrameData(val,val.values[14],5);
            if (val.packet != null && val.packet.length >= payloadStart+9) {
               if (channel.isOpen()) {
                  channel.writeFaultInfo(val);
               }
               codes.values.add(val);
            }
         } else {
            FaultCode val = new FaultCode(value,packet.response.chars[i+2],packet.response.chars[i+3]);
            if (channel.isOpen()) {
               channel.writeFaultInfo(val);
            }
            codes.values.add(val);
         }
         
      }
      return 0;
   }

   /**
    * Mode 2 writes the code in two bytes at headerStart+2, values[1] at +4 and the frame number at
    * +5 of requests[23]. Other modes put the frame number at +2 of frames[9] and fill values[0] to
    * values[2] from payload characters 3 to 6. The response is attached only when the request
    * succeeds with a response, and the request's result is returned.
    */
   private int readFrameData(FaultCode freeze, int frnum, int mode) {
      if (mode == 2) {
         FrameUtils.writeIntBytes(2,headerStart+2,requests[23].request.chars,freeze.values[0]);
         requests[23].request.chars[headerStart+4] = (char)freeze.values[1];
         requests[23].request.chars[headerStart+5] = (char)frnum;
         processRequest(requests[23]);
         if (requests[23].result == 0 && requests[23].response != null) {
            freeze.setPacket(requests[23].response,payloadStart);
         }
         if (requests[23].result != 0)
            return requests[23].result;
      } else {
         frames[9].request.chars[headerStart+2] = (char)frnum;
         processRequest(frames[9]);
         if (frames[9].result == 0 && frames[9].response != null) {
            freeze.values[0] = (frames[9].response.chars[payloadStart+3] << 8) + frames[9].response.chars[payloadStart+4];
            freeze.values[1] = frames[9].response.chars[payloadStart+5];
            freeze.values[2] = frames[9].response.chars[payloadStart+6];
            freeze.setPacket(frames[9].response,payloadStart);
         }
         if (frames[9].result != 0)
            return frames[9].result;
      }
      return 0;
   }
   
   /**
    * While freezeQueryActive is set, values are decoded from frames[12]. Otherwise the frame is
    * walked from payloadStart+8 as entries of a 2-byte id followed by params[6] data characters.
    * The id is looked up as a decimal string in pidTables 7, then 2, then 0. Example: id 0x000C
    * becomes "12", and with params[6]=2 the next entry begins 4 characters later.
    */
   @Override
   public int onResponseFrame(FaultCode freeze,ResultCollector collector,int index,ScratchPad pad)
   {
      if (freezeQueryActive) {
         return decodeFrameValues(freeze,collector,frames[12]);
      }
      
      if (freeze == null) {
         return 2;
      }
      // If there is no stored frame, frame 0 is fetched first; if that also fails, 2 is returned
      // as for a missing frame.
      if (freeze.packet == null) { //if no last packet
         readFrameData(freeze,0,2);
         if (freeze.packet == null) {
            return 2;
         }
      }
      
      int offset = payloadStart + 8;
      int mode6single = 0;
      while (offset+1 < freeze.packet.length)
      {
         int endianess=2;
         String oid = String.valueOf((int)FrameUtils.decodeNumber(2,offset,freeze.packet.chars,0));
         PidDefinition d = pidTables.get(7).get(oid);
         if (d == null)
            d = pidTables.get(2).get(oid);
         // An unknown id on the first entry returns 3. After at least one entry has been decoded,
         // it stops and returns 0 with the values already emitted.
         if (d == null) {
            d = pidTables.get(0).get(oid);
         }
         if (d == null) {
            logger.log(busId, channelNo,"CHRKW2000: missing PID freeze frame ID: " + oid);
            if (mode6single > 0)
               return 0;
            return 3;
         }
         for (int i=0;i<d.pids.size();i++)
         {
            emitValue(freeze.packet,d.pids.get(i),offset+endianess,collector,freeze.packet.timestamp);
         }
         offset += endianess + d.primary.params[6];
         mode6single = 1;
         continue;
      }
      return 0;
   }
   
   /**
    * Reads frame numbers 0 to 254 through frames[9]. The first failing request ends the scan, and
    * 0 is returned even then. A successful read without a response adds nothing.
    */
   private int readAllFreezeFrames(CodeBuffer codes) {
      for (int i=0;i<=254;i++)
      {
         FaultCode freeze = new FaultCode(0,0,0);
         if (readFrameData(freeze,i,5) != 0)
            return 0;
         if (freeze.packet != null) {
            if (channel.isOpen())
               channel.writeFaultInfo(freeze);
            codes.values.add(freeze);
         }
      }
      return 0;
   }
   
   /**
    * Special-cases commands of mode 4 or 5 with id 0 and no indices; other commands go straight to
    * the base class. Each variant rewrites template 17 or 18, and the template stays as last set
    * for later sends. A failed first form is retried with the longer form where shown.
    */
   @Override
   public int sendCommand(CodeBuffer codes)
   {
      if ((protocolId == 24 || protocolId == 36) && codes.mode == 4 && codes.id == 0 && codes.indices.size() == 0)
      {
         requestTemplates[17] = new char[] {0x14,0xff,0};
         int result = super.sendCommand(codes);    
         if (result != 0) {
            requestTemplates[17] = new char[] {0x14,0xff,0xff,0xff};
            return super.sendCommand(codes);
         }
         return 0;
      }
      if (protocolId == 64 && codes.mode == 4 && codes.id == 0 && codes.indices.size() == 0) {
         
         requestTemplates[17] = new char[] {0x14};
         int result = super.sendCommand(codes);    
         if (result != 0) {
            requestTemplates[17] = new char[] {0x14,0xff,0xff,0xff};
            return super.sendCommand(codes);
         }
         return 0;
      }
      // For protocolId 64 the 0x82 clear is sent only when the 0x81 clear succeeds, and its result
      // is what gets returned.
      if (protocolId == 64 && codes.mode == 5 && codes.id == 0 && codes.indices.size() == 0) {
         requestTemplates[18] = new char[] {0x13,0x81};
         int result = super.sendCommand(codes);    
         if (result != 0) {
            return result;
         }
         requestTemplates[18] = new char[] {0x13,0x82};
         return super.sendCommand(codes);
      }

      if (protocolId == 23 && codes.mode == 5 && codes.id == 0 && codes.indices.size() == 0) {
         if (clearMode == 1) {
            //send every clear variant and ignore the single results
            requestTemplates[18] = new char[] {0x13,0x81};
            int result = super.sendCommand(codes);    
   
            requestTemplates[18] = new char[] {0x13,0x82};
            result = super.sendCommand(codes);   
            
            requestTemplates[18] = new char[] {0x13,0x80};
            result = super.sendCommand(codes);   
            
            requestTemplates[18] = new char[] {0x13,0xb0};
            result = super.sendCommand(codes);   
 
            requestTemplates[18] = new char[] {0x07};
            result = super.sendCommand(codes);   

            requestTemplates[18] = new char[] {0x0a};
            result = super.sendCommand(codes);   

            return 0;
         } else {
            // Default clear: 0x81 is tried first. On success 0x82 follows with its result ignored,
            // and the call returns 0. On failure it falls back to 0x80, whose result is returned.
            requestTemplates[18] = new char[] {0x13,0x81};
            int result = super.sendCommand(codes);    
            if (result == 0) {
               requestTemplates[18] = new char[] {0x13,0x82};
               super.sendCommand(codes);   
               return 0;
            }
            requestTemplates[18] = new char[] {0x13,0x80};
            return super.sendCommand(codes);   
         }
      }
      return super.sendCommand(codes);
   }
   
   /**
    * Clears freezeQueryActive on every call. result also serves as an index into requests. For
    * mode 5, if that request's first byte is 0x3, 0x7, 0xff or 0xa, the request is passed to
    * dispatchRequest together with requests[30]. Mode 6 supports id 2 and id 0x19 with dtcMode 2,
    * 3 or 5; any other mode-6 request is logged and returns 583.
    */
   @Override
   protected int finishCommand(int result, CodeBuffer codes) 
   {
      freezeQueryActive = false;
      if (protocolId == 23 && codes.mode == 4 && result == 17) {
         return runStatusCheck();
      }
      if (codes.mode == 5 && 
            (requests[result].request.chars[headerStart] == 0x3 || requests[result].request.chars[headerStart] == 0x7 ||
            requests[result].request.chars[headerStart] == 0xff || requests[result].request.chars[headerStart] == 0xa))
      {
         return dispatchRequest(requests[result].request.chars[headerStart],codes,requests[30],requests[result]);
      }
      if (codes.mode == 6)
      {
         if (codes.id == 2) {
            freezeQueryActive = true;  //next onResponseFrame reads from frames[12]
            return processResponse(codes,frames[12]);
         }
         else if (codes.id == 0x19)
         {
            if (codes.indices.size() < 1) {
               logger.log(busId, channelNo,getProtocolName() +  ": Unsupported freeze frame method: ; Service ID: " + codes.id);
               return 583;     
            }
            int dtcMode = codes.indices.get(0).intValue();
            if (dtcMode == 2) {
               return super.finishCommand(result,codes);
            } else if (dtcMode == 3) {
               return super.finishCommand(result,codes);
            } else if (dtcMode == 5) {
               return readAllFreezeFrames(codes);
            }
         }
         logger.log(busId, channelNo,getProtocolName() +  ": Unsupported freeze frame method: ; Service ID: " + codes.id);
         return 583;     
      }
      return super.finishCommand(result,codes);
   }
   /**
    * statusMode 1 sends requests[17] with first byte 0x14 and statusMode 2 with 0x4; any other
    * value tries 0x14 and falls back to 0x4. The first byte is rewritten in place, so it stays as
    * last sent.
    */
   private int runStatusCheck() {
      if (statusMode == 1) {
         requests[17].request.chars[headerStart] = 0x14;
         processRequest(requests[17]);
         return requests[17].result;
      } else if (statusMode == 2) {
         requests[17].request.chars[headerStart] = 0x4;
         processRequest(requests[17]);
         return requests[17].result;
      } else {
         requests[17].request.chars[headerStart] = 0x14;
         processRequest(requests[17]);
         if (requests[17].result == 0) {
            return 0;
         }
         requests[17].request.chars[headerStart] = 0x4;
         processRequest(requests[17]);
         return requests[17].result;
      }
   }
   
   /**
    * Dispatches on the first payload character (0x53, 0x59/0x02, 0x57) or the first header
    * character ('X', 0x71). Anything else is logged and returns 583.
    */
   @Override
   protected int onCommandResult(Packet packet, CodeBuffer codes) 
   {
      int len = 0;
      int err = 0;
      if (packet.response.chars[payloadStart] == 0x53) {
         return parseCodesByLength(packet,codes);
      } else if (packet.response.chars[payloadStart] == 0x59 && packet.response.chars[payloadStart+1] == 0x02) {
         return parseFreezeFrameDtcs(packet,codes,false);
      } else if (packet.response.chars[payloadStart] == 0x57) {
           return parseCodesByCount(packet,codes);
      } else if (packet.response.chars[headerStart] == 'X') {
         int reported = packet.response.chars[payloadStart+1];
         int count = 0;
         if (reported == 0)
            return 0;
         for (int i=payloadStart+2;i+2<packet.response.length;i+=3)
         {
            int value = (packet.response.chars[i] << 8) + packet.response.chars[i+1];
            if (value == 0) {
               continue;
            }
            FaultCode val = new FaultCode(value,0,packet.response.chars[i+2]);
            if (channel.isOpen()) 
               channel.writeFaultInfo(val);
            codes.values.add(val);
            count++;
         }
         if (reported != count) {
            logger.log(busId,channelNo,getProtocolName() + ". Module: " + session.name + ". Unsupported GetCodes Count Mismatch: " + reported + "; and " + count);
            return 484;
         }
         
      } else if (packet.response.chars[headerStart] == 0x71) {
         // 3-character records start at headerStart+5, and a record is read only if its status
         // character at +7 lies inside the response. Example: a length of headerStart+8 yields one
         // record, and a second needs headerStart+11.
         for (int i=0; headerStart+7+i*3 < packet.response.length;i++)
         {
            int value = (packet.response.chars[headerStart+5+i*3] << 8) + packet.response.chars[headerStart+6+i*3];
            if (value == 0)
               continue;
            char status = packet.response.chars[headerStart+7+i*3];
            FaultCode val = new FaultCode(value,0,status);
            if (channel.isOpen()) 
               channel.writeFaultInfo(val);
            codes.values.add(val);
         }
      } else {
         logger.log(busId, channelNo,"Unsupported mode for fault codes: " + packet.request.chars[headerStart]);
         return 583;     
      }
      return 0;
   }

   
   /**
    * The base settings are applied first and a failure returns early. Only read id 1 goes on to
    * applyMapping.
    */
   @Override
   public int applyHardwareSettings(ReadRequest read)
   {
      int result = super.applyHardwareSettings(read);
      if (result != 0)
         return result;
      if (read.id == 1)
         return applyMapping(read);
      return 0;
   }
   
   /**
    * Writes 512 in two bytes at headerStart+1 of requests[20]. On success, payload character 3 is
    * stored as a decimal string in the first output, if there is one.
    */
   private int applyMapping(ReadRequest read)
   {
      FrameUtils.writeIntBytes(2,headerStart+1,requests[20].request.chars,512);
      processRequest(requests[20]);
      if (requests[20].result == 0) {
         if (read.outputs.size() > 0) {
            read.outputs.get(0).setValue(Integer.toString(requests[20].response.chars[payloadStart+3]));
         }
      }
      return requests[20].result;
   }
   
   /**
    * Type 4 and list-typed items are controllable. Types 0, 5 and 6 need a writeLength of at least
    * 3, while type 3 needs less than 3. Example: with writeLength 2, type 5 gives false and type 3
    * gives true.
    */
   @Override
   protected boolean supportsControl(ConversionItem item)
   {
      if (item.params[3] == 4 || item.hasListType()) {
         return true;
      }
      if (item.params[3] == 0 || item.params[3] == 5 || item.params[3] == 6) {
         if (item.writeLength < 3) {
            return false;
         }
         return true;
      }
      if (item.params[3] == 3) {
         if (item.writeLength < 3) {
            return true;
         }
         return false;
      }
      return false;
   }

   /**
    * Sent after a download to close the transfer.
    */
   protected void sendF4Request()
   {
      processRequest(frames[4]);
   }
   
   /**
    * The low nibble gives a length of 1 to 4 bytes that follow directly; any other length gives 0.
    * Example: 0x22 decodes two bytes from index+1, and the high nibble is ignored.
    */
   protected int readLengthPrefixed(MessageBuffer buffer, int index)
   {
      int len = buffer.chars[index] & 0xf;
      if (len > 0 && len < 5)
         return (int)FrameUtils.decodeNumber(len,index+1,buffer.chars,0);
      return 0;
   }
   
   /**
    * The high nibble is the length (1 to 4) and the low nibble is the number of characters skipped
    * first. Example: 0x21 decodes 2 bytes starting at index+2.
    */
   protected int readNibbleField(MessageBuffer buffer, int index)
   {
      int offset = buffer.chars[index] & 0xf;
      int len = (buffer.chars[index] >> 4) & 0xf;
      if (len > 0 && len < 5)
         return (int)FrameUtils.decodeNumber(len,index+1+offset,buffer.chars,0);
      return 0;
   }
   
   /**
    * Empty data is logged and returns 0 with nothing sent. frames[5] announces the size, and a
    * failure there unlocks and returns before any block or closing request. The block size is
    * payload character 1 minus 1. Example: a value of 129 gives 128, so 1000 bytes go out in 8
    * blocks, the last holding 104.
    */
   @Override
   protected int onBufferCheck(DownloadRequest download)
   {
      int offset=0;
      if (download.view.data.length == 0) {
         logger.log(busId, channelNo,"Download size is zero");
         return 0;
      }
      ProgressBarData bar = null;
      if (configService != null) {
         bar = ProgressBarData.find(scratchPad);
      }
      int maxDownload = 0;
      int maxServiceLen = 0;
      int maxBlocks = 0;
      
      frames[5].request.setChars(frameBuffers[5]);
      FrameUtils.writeLengthValue(frames[5].request,51,(int)download.view.params[4],download.view.sizeHint > 0 ? download.view.sizeHint : download.view.data.length,1);
      
      // params[0] bit 1 brackets the whole download with lockSend and unlockSend, and every exit
      // after this point unlocks.
      if ((download.view.params[0] & 1L) > 0L) {
         lockSend();
      }
      processRequest(frames[5]);
      if (frames[5].result != 0)
      {
         if ((download.view.params[0] & 1L) > 0L) {
            unlockSend();
         }
         return frames[5].result;
      }
      maxDownload = frames[5].response.chars[payloadStart+1]-1;
      if (maxDownload > 0) {
         
         int numBlocks = download.view.data.length / maxDownload;
         if (download.view.data.length % maxDownload > 0) {
            numBlocks++;
         }
         frames[6].timeout = maxWait;
         
         for (int i=0; i<numBlocks; i++)
         {
            int len;
            if (i == numBlocks-1)
               len = download.view.data.length-offset;
            else len = maxDownload;
            int start = offset;
            frames[6].request.setChars(frameBuffers[6]);
            for (int j=0; j<len && j+start < download.view.data.length; j++)
            {
               frames[6].request.chars[frames[6].request.length++] = download.view.data[j+start];
            }
            // The first failed block stops the loop. Its result is returned, and offset is not
            // advanced.
            processRequest(frames[6]);
            if (frames[6].result != 0)
            {
               break;
            }
            if (bar != null) {
              bar.addIntValue(ProgressBarData.STATE_ZERO,len);
              configService.resetLayoutAsync();
            }
            offset += len;
         }

      } else {
         logger.log(busId, channelNo,"Max download size is zero");
         frames[6].result = 2;
      }

      // frames[4] is sent when every block succeeded, or when params[0] bit 2 is clear even after
      // a failure.
      if (frames[6].result == 0 || (download.view.params[0] & 2L) == 0L)
            sendF4Request();
      if ((download.view.params[0] & 1L) > 0L) {
         unlockSend();
      }
      return frames[6].result;
   }
   
   /**
    * Writes params[3] at headerStart+1 and params[4] as two bytes at +2, then appends the data.
    * Null data sends only the header.
    */
   @Override 
   protected int writeDataBlock(DownloadRequest download)
   {
      frames[7].request.setChars(frameBuffers[7]);
      frames[7].request.chars[headerStart+1] = (char)(int)download.view.params[3];
      FrameUtils.writeIntBytes(2,headerStart+2,frames[7].request.chars,(int)download.view.params[4]);
      for (int i=0; download.view.data != null && i<download.view.data.length; i++)
      {
         frames[7].request.chars[frames[7].request.length++] = download.view.data[i];
      }
      processRequest(frames[7]);
      return frames[7].result;
   }

   /**
    * Protocol ids other than 36 and 37 report 0 without sending. Otherwise requests[18] is sent,
    * and any non-zero result is reported as 1.
    */
   @Override
   public int getFlagStatus()
   {
      if (protocolId != 36 && protocolId != 37)
         return 0;
      processRequest(requests[18]);
      if (requests[18].result == 0)
         return 0;
      return 1;
   }
   
   @Override
   protected int sendTransfer(DownloadRequest download)
   {
      frames[8].request.setChars(frameBuffers[8]);
      setHeader(frames[8].request,0);
      return buildTransfer(download,frames[8]);
   }
   
   /**
    * PID types 23, 24 and 25 map to frames 12, 13 and 14; every other type gets null.
    */
   @Override
   protected Packet selectPacket(PidDefinition def)
   {
      if (def.primary.params[3] == 23)
         return frames[12];
      if (def.primary.params[3] == 24)
         return frames[13];
      if (def.primary.params[3] == 25)
         return frames[14];
      return null;
   }
   
   /**
    * Returns the shared frames[17] without sending it. Byte headerStart+1 is rewritten with
    * params[0] on every call, and byte +2 is set to 17 only for protocol ids 24 and 36.
    */
   @Override
   protected Packet buildResetRequest(ConversionItem item)
   {
      frames[17].request.chars[headerStart+1] = (char)item.params[0];
      if (protocolId == 24 || protocolId == 36) {
         frames[17].request.chars[headerStart+2] = 17;
      }
      return frames[17];
   }
}
