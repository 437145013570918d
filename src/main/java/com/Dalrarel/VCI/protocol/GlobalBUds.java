/*
 * GlobalBUds is a UDS protocol variant built on UdsProtocol. onPostConfig turns the target request
 * id into receive filters on hwChannel.frames and records the resulting address in lastConfig,
 * which supportsPolling and postProcess later read. Values stored by setSetting (settings 278 to
 * 306) change how prepareCommand patches request slots 11, 17 and 18, and which data identifiers
 * postProcess writes through command buffer 19. parseFreezeFrame walks freeze-frame records of a
 * two-byte PID followed by its data, looking each PID up in pidTables 7, 2 and then 0. Settings
 * must be applied before configuration and command preparation, because those steps read them.
 */
package com.Dalrarel.VCI.protocol;

import com.Dalrarel.VCI.ChannelState;
import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.VCI.FrameUtils;
import com.Dalrarel.VCI.MessageBuffer;
import com.Dalrarel.VCI.Hardware.Channel;
import com.Dalrarel.VCI.Hardware.Message;
import com.Dalrarel.VCI.request.Packet;
import com.Dalrarel.VCI.request.Request;
import com.Dalrarel.VCI.block.Bucket;
import com.Dalrarel.VCI.block.PidDefinition;
import com.Dalrarel.VCI.block.SlotTable;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ResultCollector;
import com.Dalrarel.core.ScratchPad;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Protocol handler that overrides filter setup, request patching and response parsing of
 * UdsProtocol for this module family.
 */
public class GlobalBUds extends UdsProtocol {
    /**
     * When defaultTimeout is 23, onPostConfig and prepareCommand take the alternate header bases
     * 250937344/250940416. pollingCount > 0 makes supportsPolling true, and unusedLimit > 0 makes
     * supportsExtended true.
     */
    protected int defaultTimeout, extraFlags, pollingCount, unusedLimit, unusedCount;
   public static final int FLAG_1 = 1;
   public static final int FLAG_2 = 2;
   public static final int FLAG_4 = 4;
   public static final int FLAG_8 = 8;
   public static final int MASK_3 = 3;
   public static final int ID_PREFIX_A = 336330752;
   public static final int ID_PREFIX_B = 417018865;
   public static final int ID_PREFIX_C = 282853105;
   public static final int ID_PREFIX_D = 269221617;
   /**
    * Set by setting 293; any non-zero value makes postProcess rebuild the channel filters from the
    * responding address.
    */
   int udsMode = 0;
   int counter = 0;
   /**
    * Data identifiers written after each successful postProcess and read in checkPeriodic;
    * settings 279/280 replace them, and 0 skips that entry.
    */
   private int dataIdentifier1 = 62021;
   private int dataIdentifier2 = 62022;
   /**
    * Setting 305; when positive it replaces computeFunctionalId as the send id of the polling
    * filter.
    */
   protected int fixedCanId = 0;
   public static final int[] validSettings = new int[]{1, 2, 3, 4, 5, 8};
   private static final int unusedFlag = 1;
   public static int activeIndex = -1;
   public static final int protocolCodeA = 21;
   public static final int protocolCodeB = 78;
   public static final int protocolCodeC = 3;
   public static final int protocolCodeD = 67;
   public static final int protocolCodeE = 4369;
   /**
    * Setting 278; when non-zero prepareCommand appends it as two big-endian bytes to slots 11 and
    * 18.
    */
   int mode2 = 0;
   ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
   /**
    * Setting 306; buildSchedule reports whether it is positive.
    */
   private int functionalFlag = 0;

   public GlobalBUds(int pro, int mask, DiagSession diagSession, ScratchPad scratchPad) {
      super(pro, mask, diagSession, scratchPad);
      // Assigned after the super call, so the instance starts with these values.
      this.frameCount = 7;
      this.dataOffset = 1;
   }

   @Override
   protected void onConfig(Request request) {
      // Calls the base configuration first, so the empty templates placed in slots 19 and 17
      // afterwards, with their lengths of 0, are what remain.
      super.onConfig(request);
      char[] padding = new char[0];
      this.requestTemplates[19] = padding;
      this.requestLengths[19] = padding.length;
      char[] deviceQuery = new char[0];
      this.requestTemplates[17] = deviceQuery;
      this.requestLengths[17] = deviceQuery.length;
   }

   protected int computeFunctionalId(Request packet) {
      // Places fastTimeout's low byte in bits 8-15 and bits 8-15 of the request id in bits 0-7 on
      // top of the base. For example, fastTimeout 1 and id 512 give 416940032 + 256 + 2 =
      // 416940290.
      return 416940032 + ((this.fastTimeout & 255) << 8) + ((packet.id >> 8) & 255);
   }

   @Override
   protected int onPostConfig(Request packet) {
      // physical modules with an extended id must use the 14 DA XX YY form
      if (packet.id > 256 && (packet.id & -65536) != 349831168 && this.multiRespMode == 0) {
         logger.log(this.busId, this.channelNo, "non-functional module must be 29 bit can id: 14 DA XX YY");
         return 599;
      } else {
         int filterCan;
         // In the defaultTimeout 23 path, a positive pendingState is used as the filter byte
         // directly. Otherwise the byte is the id itself when it is below 256, or bits 8-15 of the
         // id; id 4660 gives 18 and lastConfig 250940434. No further filters are added.
         if (this.defaultTimeout == 23) {
            if (this.pendingState > 0) {
               this.lastConfig = 250937344 + this.pendingState;
               this.hwChannel.frames.add(new Message(this.pendingState & 255, -1, 0, null, true));
            } else {
               if (packet.id < 256) {
                  filterCan = packet.id;
               } else {
                  filterCan = (packet.id >> 8) & 255;
               }

               this.lastConfig = 250940416 + filterCan;
               this.hwChannel.frames.add(new Message(filterCan, -1, 0, null, true));
            }

            return 0;
         } else {
            // Channel option 149 is set to 2048 before any filter is added. A short id is expanded
            // into the base with the id in bits 8-15 and fastTimeout in bits 0-7, while a long id
            // is kept as given.
            this.hardware.setChannelOption(this.hwChannel, 149, 2048);
            if (packet.id < 256) {
               this.lastConfig = 416940032 + ((packet.id & 255) << 8) + this.fastTimeout;
            } else {
               this.lastConfig = packet.id;
            }

            // With multiRespMode set, only lastConfig is recorded and no filters are added.
            if (this.multiRespMode > 0) {
               return 0;
            } else {
               int akReplyId;
               // The polling filter's reply id keeps only the bits of lastConfig selected by mask
               // 1048320, ORed into 416284913.
               if (this.supportsPolling()) {
                  akReplyId = 416284913 | this.lastConfig & 1048320;
                  if (this.fixedCanId > 0) {
                     this.hwChannel.frames.add(new Message(this.fixedCanId, -1, akReplyId, null, true));
                  } else {
                     this.hwChannel.frames.add(new Message(this.computeFunctionalId(packet), -1, akReplyId, null, true));
                  }
               }

               // extraIdB gets its own filter only when bit 0 of extraFlags is clear. The default
               // pair below is still added only when extraIdA is 0, extraIdB is positive and bit 0
               // is set.
               if (this.extraIdA > 0 || this.extraIdB > 0) {
                  if (this.extraIdA > 0) {
                     this.hwChannel.frames.add(new Message(this.extraIdA, -1, packet.id, null, true));
                  }

                  if (this.extraIdB > 0 && (this.extraFlags & 1) == 0) {
                     this.hwChannel.frames.add(new Message(this.extraIdB, -1, 0, null, true));
                  }

                  if (this.extraIdA != 0 || this.extraIdB <= 0 || (this.extraFlags & 1) != 1) {
                     return 0;
                  }
               }

               // For a short id, the send id carries fastTimeout then the id, and the reply id
               // carries them swapped. A long id gets this pair only when polling did not already
               // add a filter.
               if (packet.id < 256) {
                  this.hwChannel.frames.add(new Message(416940032 + ((this.fastTimeout & 255) << 8) + (packet.id & 255), -1, 416940032 + ((packet.id & 255) << 8) + (this.fastTimeout & 255), null, true));
               } else if (!this.supportsPolling()) {
                  this.hwChannel.frames.add(new Message(416940032 + ((this.fastTimeout & 255) << 8) + ((packet.id >> 8) & 255), -1, 416940032 + (packet.id & '\uff00') + (this.fastTimeout & 255), null, true));
               }

               return 0;
            }
         }
      }
   }

   @Override
   public boolean supportsPolling() {
      // Also true whenever onPostConfig stored the value equal to ID_PREFIX_B as lastConfig.
      if (this.lastConfig == 417018865) {
         return true;
      } else {
         return this.pollingCount > 0;
      }
   }

   public boolean supportsExtended() {
      // Makes prepareCommand add flag 131072 to slot 17.
      return this.unusedLimit > 0;
   }

   @Override
   protected void prepareCommand(int command) {
      // Runs after the base preparation, so these header and length changes override it.
      super.prepareCommand(command);
      if (command == 18 || command == 11) {
         int protoc = this.requests[command].request.chars[0];
         // The read-codes slots switch to header 417018865 only when their first byte is 3, 7 or
         // 10.
         if (protoc == 3 || protoc == 7 || protoc == 10) {
            this.requests[command].request.header = 417018865;
         }
      }

      if (this.isSpecialId(command)) {
         // mode2 513 gives length 3 with chars[1] = 2 and chars[2] = 1; a mode2 of 0 leaves length
         // 2.
         if (this.mode2 > 0) {
            this.requests[command].request.length = 3;
            this.requests[command].request.chars[1] = (char)((this.mode2 >> 8) & 255);
            this.requests[command].request.chars[2] = (char)(this.mode2 & 255);
         } else {
            this.requests[command].request.length = 2;
         }
      }

      if (this.isSpecialCommand(command)) {
         // The polling branch sends a single byte 4 with header 417018865, or with 250937344 +
         // unusedCount under defaultTimeout 23 when unusedCount is positive. The buildSchedule
         // branch only changes the header, using 282853105. With neither, only the defaultTimeout
         // 23 header applies.
         if (this.supportsPolling()) {
            if (this.defaultTimeout == 23) {
               if (this.unusedCount > 0) {
                  this.requests[command].request.header = 250937344 + this.unusedCount;
               }
            } else {
               this.requests[command].request.header = 417018865;
            }

            this.requests[command].request.length = 1;
            this.requests[command].request.chars[0] = 4;
            if (this.supportsExtended()) {
               this.requests[command].flags |= 131072;
            }
         } else if (this.buildSchedule()) {
            if (this.defaultTimeout == 23) {
               if (this.unusedCount > 0) {
                  this.requests[command].request.header = 250937344 + this.unusedCount;
               }
            } else {
               this.requests[command].request.header = 282853105;
            }

            if (this.supportsExtended()) {
               this.requests[command].flags |= 131072;
            }
         } else if (this.defaultTimeout == 23 && this.unusedCount > 0) {
            this.requests[command].request.header = 250937344 + this.unusedCount;
         }
      }

   }

   /** The read-codes requests (slots 11 and 18), which carry the sub-function and mask word of setting 278. */
   private boolean isSpecialId(int command) {
      return command == 11 || command == 18;
   }

   /** The clear-codes request (slot 17). */
   private boolean isSpecialCommand(int command) {
      return command == 17;
   }

   private boolean buildSchedule() {
      // True exactly when setting 306 stored a positive value.
      return this.functionalFlag > 0 ? true : false;
   }

   public boolean waitPeriodicStop() {
      boolean needConfig = false;
      // Returns the result of rebuildQueues unchanged.
      if (this.rebuildQueues()) {
         needConfig = true;
      }

      return needConfig;
   }

   @Override
   protected void onBatchDone(SlotTable slotTable, boolean cmdSuccessful) {
      // Nothing is sent after a failed batch. waitPeriodicStop runs before setActive(false).
      // Buffer 0, with byte 4 patched at headerStart + 1 after its template is reloaded, is sent
      // only when queues were rebuilt; buffer 1 is always sent. Config value 17 adds flag bit 1 to
      // both buffers.
      if (cmdSuccessful) {
         boolean attachToSchedule = this.waitPeriodicStop();
         this.setActive(false);
         if (attachToSchedule) {
            this.commandBuffers[0].request.setChars(this.commandTemplates[0]);
            this.commandBuffers[0].request.chars[this.headerStart + 1] = 4;
            if (globalSettings.getConfigValue(17) != 0) {
               this.commandBuffers[0].flags |= 1;
            }

            this.sendRequest(this.commandBuffers[0]);
         }

         this.commandBuffers[1].request.setChars(this.commandTemplates[1]);
         if (globalSettings.getConfigValue(17) != 0) {
            this.commandBuffers[1].flags |= 1;
         }

         this.sendRequest(this.commandBuffers[1]);
      }

   }

   @Override
   protected int postProcess(Packet response) {
      // Address bits are taken from the response header with mask 15728640, and the filters are
      // replaced by two. Both swap the two low bytes of lastConfig: a low word of 4849 (bytes 18
      // and 241) contributes 61696 + 18 = 61714.
      if (this.udsMode != 0 && response.result == 0 && response.response != null) {
         int addressBits = response.response.header & 15728640;
         this.hwChannel.frames.clear();
         this.hwChannel.frames.add(new Message(336199680 + addressBits + ((this.lastConfig << 8) & '\uff00') + ((this.lastConfig >> 8) & 255), -1, this.lastConfig, null, true));
         this.hwChannel.frames.add(new Message(336330752 + addressBits + ((this.lastConfig << 8) & '\uff00') + ((this.lastConfig >> 8) & 255), -1, 0, null, true));
      }

      // A non-zero base status is returned at once, skipping the identifier writes.
      int status = super.postProcess(response);
      if (status != 0) {
         return status;
      } else if (this.dataIdentifier1 == 0 && this.dataIdentifier2 == 0) {
         return 0;
      } else if (this.multiRespMode != 0) {
         return 0;
      } else {
         // Each non-zero identifier is written big-endian into chars 3-4 of buffer 19, with 34 in
         // chars 5; 62021 becomes 242, 69. The first failing result is returned, so the second
         // identifier is not sent.
         int[] identifiers = new int[]{this.dataIdentifier1, this.dataIdentifier2};
         int idx = 0;

         int did;
         while(idx < identifiers.length) {
            did = identifiers[idx];
            if (did != 0) {
               this.commandBuffers[19].request.chars[3] = (char)((did >> 8) & 255);
               this.commandBuffers[19].request.chars[4] = (char)(did & 255);
               this.commandBuffers[19].request.chars[5] = 34;
               this.sendRequest(this.commandBuffers[19]);
               if (this.commandBuffers[19].result != 0) {
                  return this.commandBuffers[19].result;
               }
            }

            ++idx;
         }

         return 0;
      }
   }

   protected void checkPeriodic() {
      // Reads the same identifiers through buffer 14, with the identifier in chars 1-2. Unlike
      // postProcess, a failure is only logged and the loop goes on.
      int[] identifiers = new int[]{this.dataIdentifier1, this.dataIdentifier2};
      int index = 0;

      int dataIdentifier;
      while(index < identifiers.length) {
         dataIdentifier = identifiers[index];
         if (dataIdentifier != 0) {
            Packet command = this.commandBuffers[14];
            command.request.chars[1] = (char)((dataIdentifier >> 8) & 255);
            command.request.chars[2] = (char)(dataIdentifier & 255);
            this.sendRequest(command);
            if (command.result != 0) {
               logger.log("GLOBAL_B_UDS", "The service 22 msg return: " + command.result);
            }
         }

         ++index;
      }

   }

   @Override
   protected int handleMultiRead(Bucket bucket, int addressOffset) {
      // Only dynamic DIDs reach the base multi-read; any other id is logged and answered with 575.
      if (this.isDynamicDidRange(bucket)) {
         return super.handleMultiRead(bucket, addressOffset);
      } else {
         logger.log(this.busId, this.channelNo, this.getProtocolName() + ": Invalid Dynamic DIDs " + bucket.id);
         return 575;
      }
   }

   @Override
   public int setSetting(int settingType, int value) {
      // When config 30 is enabled, each setting is logged with the owning module's name.
      if (globalSettings.isConfigEnabled(30)) {
         logger.log("Global_B_UDS ConfigData", "Protocol Config Module: " + this.session.owner.ecuName + "; Item: " + settingType + "; Setting: " + value);
      }

      // Unknown types go to the base class and its result is returned. Types handled here return
      // 0, including the cases listed after default, which Java still matches by value.
      switch(settingType) {
      case 278:
         this.mode2 = value;
         break;
      case 279:
         this.dataIdentifier1 = value;
         break;
      case 280:
         this.dataIdentifier2 = value;
         break;
      // accepted but not used by this protocol
      case 283:
      case 285:
      case 292:
      case 294:
      case 295:
      case 296:
      case 297:
      case 298:
      case 299:
      case 300:
      case 301:
      case 302:
      case 303:
      case 304:
         break;
      default:
         return super.setSetting(settingType, value);
      case 293:
         this.udsMode = value;
         break;
      case 305:
         this.fixedCanId = value;
         break;
      case 306:
         this.functionalFlag = value;
      }

      return 0;
   }

   @Override
   public boolean acceptsUnsolicited(MessageBuffer mb) {
      // Accepts a frame only when payloadStart is set, the header equals ID_PREFIX_A once the bits
      // outside mask -15794176 are ignored, and more than one byte is present.
      if (this.payloadStart >= 0 && (mb.header & -15794176) == 336330752 && mb.length > 1) {
         return true;
      } else {
         return false;
      }
   }

   @Override
   protected int decodeRead(MessageBuffer mb) {
      // First payload byte 200 gives 62152, which falls in the range isDynamicDidRange accepts.
      return 61952 + mb.chars[this.payloadStart];
   }

   @Override
   protected int sendBatch(int slot, int slotCount, SlotTable slotTable, boolean cmdSuccessful, int count) {
      // The base batch logic receives one slot fewer than the caller passed.
      --slotCount;
      return super.sendBatch(slot, slotCount, slotTable, cmdSuccessful, count);
   }

   // dynamic DIDs are F2C0..F2FF
   private boolean isDynamicDidRange(Bucket bucket) {
      // Bucket id 62144 splits into 61952 and 192 and passes; 62000 leaves 48 and fails.
      int didRange = bucket.id & '\uff00';
      int dynBaseId = bucket.id & 255;
      return didRange == 61952 && dynBaseId >= 192 && dynBaseId <= 255;
   }

   @Override
   protected void configureChannel(Channel channel) {
      // Sets bit 0 of sequence and keeps its other bits.
      channel.sequence |= 1;
   }

   protected void parseQisFrame(ChannelState slot, ChannelState lastLiveTail, MessageBuffer mb, ArrayList<ChannelState> push) {
      // Type 0 sets the data offset to payloadStart + 3, types 2 and 3 set it to payloadStart + 2,
      // and type 4 takes a label from extractAlnum(3, mb). Every type, including others, records
      // the header and buffer and is pushed.
      if (slot.slots[0] == 0) {
         lastLiveTail.slots[2] = this.payloadStart + 3;
      } else if (slot.slots[0] == 4) {
         lastLiveTail.label = this.extractAlnum(3, mb);
      } else if (slot.slots[0] == 2) {
         lastLiveTail.slots[2] = this.payloadStart + 2;
      } else if (slot.slots[0] == 3) {
         lastLiveTail.slots[2] = this.payloadStart + 2;
      }

      lastLiveTail.slots[5] = mb.header;
      lastLiveTail.buffer = mb;
      push.add(lastLiveTail);
   }

   public static int readDataWord(MessageBuffer mb, int pid, int startOffset) {
      // Big-endian 16-bit value from bytes startOffset + 3 and startOffset + 4; pid is not used.
      return (mb.chars[startOffset + 3] << 8) + mb.chars[startOffset + 4];
   }

   public static int computeBitmask(MessageBuffer mb, int pid, int startOffset) {
      // Byte value 1 at startOffset + 4 gives 1 << 24 = 16777216, plus pid.
      int readPid = 24 + mb.chars[startOffset + 4] - 1;
      return (1 << readPid) + pid;
   }

   public static int computeLongId(MessageBuffer mb, int pid, int startOffset) {
      // Byte 2 at startOffset gives 33554432 + 131072 + pid.
      return 33554432 + (mb.chars[startOffset] << 16) + pid;
   }

   @Override
   protected int parseFreezeFrame(FaultCode dtc, ResultCollector results) {
      // The expected PID count sits at packetIndex + 1, and records start one byte later. The loop
      // needs at least one byte after each two-byte PID id. An unknown PID returns 3 only when it
      // is the first record, because pidRejected becomes true after any matched record.
      int bytesRead = dtc.packetIndex + 2;
      int expectedPidCount = dtc.packet.chars[dtc.packetIndex + 1];
      int actualPidCount = 0;
      int pidNumBytes = 2;
      boolean pidRejected = false;
      String readPid = "";
      String lastPid = "";
      String packetTxt = "";

      for(int index = bytesRead; index < dtc.packet.length; ++index) {
         packetTxt = packetTxt + String.format("", Integer.valueOf(dtc.packet.chars[index]));
      }

      packetTxt = packetTxt + "; PID count: " + String.valueOf(expectedPidCount);

      while(bytesRead + pidNumBytes < dtc.packet.length) {
         int pidValue = (int)FrameUtils.decodeNumber(pidNumBytes, bytesRead, dtc.packet.chars, 0);
         String pidStr = String.valueOf(pidValue);
         lastPid = String.format("", Integer.valueOf(pidValue));
         readPid = readPid + lastPid;
         PidDefinition po = this.pidTables.get(7).get(pidStr);
         if (po == null) {
            po = this.pidTables.get(2).get(pidStr);
         }

         if (po == null) {
            po = this.pidTables.get(0).get(pidStr);
         }

         if (po == null) {
            logger.log(this.busId, this.channelNo, "UDS: freeze error: Unauthored PID ID: " + lastPid);
            logger.log(this.busId, this.channelNo, "UDS: freeze error: process info: " + readPid);
            logger.log(this.busId, this.channelNo, "UDS: freeze error: freeze frame data: " + packetTxt);
            return pidRejected ? 0 : 3;
         }

         readPid = readPid + "(" + String.valueOf(po.primary.params[6]) + ");";

         // Each sub-PID is emitted from the data start, before bytesRead moves past the record.
         for(int i = 0; i < po.pids.size(); ++i) {
            this.emitValue(dtc.packet, po.pids.get(i), bytesRead + pidNumBytes, results, dtc.packet.timestamp);
         }

         // With packetIndex 0 and a record whose params[6] is 4, the data occupies bytes 4-7 and
         // bytesRead becomes 8. A packet of length 8 then ends the loop with no error logged. An
         // overrun is only logged, and the loop condition then ends parsing.
         bytesRead += pidNumBytes + po.primary.params[6];
         if (bytesRead > dtc.packet.length) {
            logger.log(this.busId, this.channelNo, "UDS: freeze error: Fewer bytes received than authored PID: " + lastPid);
            logger.log(this.busId, this.channelNo, "UDS: freeze error: process info: " + readPid);
            logger.log(this.busId, this.channelNo, "UDS: freeze error: freeze frame data: " + packetTxt);
         }

         ++actualPidCount;
         pidRejected = true;
      }

      // Mismatched counts and leftover bytes are logged, but the method still returns 0.
      if (actualPidCount < expectedPidCount) {
         logger.log(this.busId, this.channelNo, "UDS: freeze error: Invalid FFFRs response - # of PIDs specified in response message not equal total number of PIDs included in response message; found:" + String.valueOf(actualPidCount) + "; reported: " + String.valueOf(expectedPidCount));
         if (lastPid.length() > 0) {
            logger.log(this.busId, this.channelNo, "UDS: freeze error: last processed pid id: " + lastPid);
         }

         logger.log(this.busId, this.channelNo, "UDS: freeze error: process info: " + readPid);
         logger.log(this.busId, this.channelNo, "UDS: freeze error: freeze frame data: " + packetTxt);
      }

      if (bytesRead < dtc.packet.length) {
         logger.log(this.busId, this.channelNo, "UDS: freeze error: More bytes received than authored PID " + lastPid);
         logger.log(this.busId, this.channelNo, "UDS: freeze error: process info: " + readPid);
         logger.log(this.busId, this.channelNo, "UDS: freeze error: freeze frame data: " + packetTxt);
      }

      return 0;
   }

   public String getModuleName() {
      // The same tag checkPeriodic uses in its log.
      return "GLOBAL_B_UDS";
   }
}
