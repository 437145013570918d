/*
 * Reads diagnostic fault codes from a module over a message channel, and builds the request frames
 * those reads and writes use. initRequestBuffers turns the payload templates into one reusable
 * packet per slot. PID, download and reset requests copy a slot's template back in before they are
 * filled. The channel and a polling thread start on the first sendWithRetry and are torn down by
 * onStop. Settings 260 to 263 from setSetting patch the outgoing fault requests in sendCommand and
 * finishCommand. onCommandResult picks a decoder from the response mode byte and adds each nonzero
 * code to the command's values.
 */
package com.Dalrarel.VCI.protocol;

import com.Dalrarel.VATFunctions.functions.BitConversionsInitInstruction;
import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.VCI.FrameUtils;
import com.Dalrarel.VCI.MessageBuffer;
import com.Dalrarel.VCI.PollingThread;
import com.Dalrarel.VCI.Hardware.Message;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.FormattedItem;
import com.Dalrarel.VCI.block.PidDefinition;
import com.Dalrarel.VCI.request.DownloadRequest;
import com.Dalrarel.VCI.request.CodeBuffer;
import com.Dalrarel.VCI.request.Packet;
import com.Dalrarel.VCI.request.Request;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ScratchPad;

public class ModuleFaultReader extends RawDataProtocol implements ProtocolFlags {
    /**
     * Variant selectors for the mode 4 and mode 5 fault commands in sendCommand; modeB == 3 also
     * makes onCommandResult fold a request byte into each decoded code.
     */
    private int modeA, modeB;
    private PollingThread keepAliveTask;
   /**
    * One reusable packet per payload template, indexed by slot; null until initRequestBuffers
    * builds them.
    */
   protected Packet[] frames;
   /**
    * Payload templates and their lengths are parallel arrays indexed by slot; a length of zero or
    * less means the default buffer size is used.
    */
   protected char[][] payloads;
   protected int[] payloadLengths;
   /**
    * Created on the first sendWithRetry and set to null by onStop; sendFrame and pollMessage use
    * it directly, so sendWithRetry must have run before them.
    */
   private MessageChannel transport;
   private PendingStatus codeTemplates;
   /**
    * Values of -1 mean the setting was never given; sendCommand and finishCommand only use values
    * of 0 or more.
    */
   private int subFunction;
   private int secondSubFunction;
   private int recordId;
   private int configValue260;
   private BitConversionsInitInstruction bufferPool;

   /**
    * Header and payload both start at position 3, and the length field sits two positions after
    * the header start, at 5.
    */
   public ModuleFaultReader(int busId, int channelNo, DiagSession session, ScratchPad scratchPad) {
      super(busId, channelNo, session, scratchPad);
      this.frames = null;
      this.payloads = null;
      this.payloadLengths = null;
      this.transport = null;
      this.codeTemplates = new PendingStatus();
      this.subFunction = -1;
      this.secondSubFunction = -1;
      this.recordId = -1;
      this.configValue260 = -1;
      // May yield null; decodeNumber checks it before every use.
      this.bufferPool = BitConversionsInitInstruction.fromContext(scratchPad);
      this.headerStart = 3;
      this.payloadStart = 3;
      this.lengthOffset = this.headerStart + 2;
      this.fastTimeout = 0;
   }

   protected void onReadResult(MessageBuffer buffer, int delta) {
      // Adds delta to position 2 in place; char arithmetic wraps at 16 bits, so 0x10 plus 3 gives
      // 0x13.
      buffer.chars[2] = (char)(buffer.chars[2] + delta);
   }

   public int getMaxFrames() {
      return 0;
   }

   protected String getProtocolName() {
      return "";
   }

   protected void onConfig(Request request) {
      // Cloning gives this instance its own outer array, so later assignments to requestTemplates
      // slots leave the shared constant untouched.
      this.requestTemplates = EMPTY_ROWS.clone();
      this.requestLengths = EMPTY_IDS;
      this.payloads = EMPTY_ROWS_B;
      this.payloadLengths = EMPTY_IDS_B;
   }

   protected int sendFrame(MessageBuffer buffer) {
      // Tags the send with lastConfig, the same value openChannel and closeChannel receive.
      return this.transport.sendMultiFrame(this.lastConfig, buffer);
   }

   protected MessageBuffer pollMessage() {
      return this.transport.takeResponse(this.codeTemplates);
   }

   protected int onPostConfig(Request request) {
      // The first Message argument is 0x200 plus the low byte of the request id, so id 0x1A3 gives
      // 0x2A3; the method always reports 0.
      this.hwChannel.frames.add(new Message('\u0200' + (request.id & 255), -1, 0, null, true));
      return 0;
   }

   protected int initRequestBuffers() {
      // Returns 0 once packets exist, so repeated calls keep them; returns 1 when no payload
      // templates were configured.
      if(this.frames != null) {
         return 0;
      } else if(this.payloads == null) {
         return 1;
      } else {
         this.frames = new Packet[this.payloads.length];

         for(int index = 0; index < this.payloads.length; ++index) {
            this.frames[index] = new Packet();
            // A non-positive length falls back to the default buffer size
            if(this.payloadLengths[index] > 0) {
               this.frames[index].request = new MessageBuffer(this.payloads[index], this.payloadLengths[index]);
            } else {
               this.frames[index].request = new MessageBuffer(this.payloads[index], 4100);
            }

            // Each request gets its header written before the base class initialises its own
            // request tables.
            this.setHeader(this.frames[index].request, 0);
         }

         int result = super.initRequestBuffers();
         // After base setup, request 27 is enabled only when config 17 is zero and config 2 is
         // off.
         if(globalSettings.getConfigValue(17) == 0 && !globalSettings.isConfigEnabled(2)) {
            this.requests[27].enabled = 1;
         }

         return result;
      }
   }

   public boolean isExpected(MessageBuffer buffer) {
      return false;
   }

   protected void onStop() {
      // keepAliveTask is created together with transport, so it is stopped inside the same check.
      if(this.transport != null) {
         this.transport.stopWorker();
         // Clearing the reference makes the next sendWithRetry build a fresh channel and polling
         // thread.
         this.transport = null;
         this.keepAliveTask.stopWorker();
      }

   }

   public int sendWithRetry(Request request) {
      // Any nonzero status from ensureStarted is returned unchanged, and no channel is created or
      // opened.
      int status = this.ensureStarted(request.id);
      if(status != 0) {
         return status;
      } else {
         if(this.transport == null) {
            this.transport = new MessageChannel(this, this.hwChannel, this.waiter, this.hardware, this.waiter, this.session.name);
            this.transport.startWorker();
            this.keepAliveTask = new PollingThread(this.scratchPad, 1, this.session, 0L);
            this.keepAliveTask.startWorker();
         }

         // The result of opening the channel for lastConfig is the method's result.
         return this.transport.openChannel(this.lastConfig, this.fastTimeout, 0L, this.keepAliveMs);
      }
   }

   public int runInit() {
      if(this.transport != null) {
         // Closes the channel for lastConfig when one exists; 0 is returned either way.
         this.transport.closeChannel((long)this.lastConfig);
      }

      return 0;
   }

   public int processTimers() {
      if(this.transport != null) {
         // Holds sendLock while polling, so the poll cannot run alongside other code that takes
         // the same lock.
         this.sendLock.lock();
         this.transport.pollChannels(0);
         this.sendLock.unlock();
      }

      return 0;
   }

   protected int onPidRequest(PidDefinition pid, int requestIndex) {
      // A PID type byte (params[3]) of 21 uses slot 11 and any other value uses slot 10. params[4]
      // replaces the slot timeout only above 10: 250 sets 250, while 8 leaves the old value in
      // place for this and later sends.
      if(pid.primary.params[3] == 21) {
         if(pid.primary.params[4] > 10) {
            this.frames[ProtocolConstants.slot11].timeout = pid.primary.params[4];
         }

         // Restores the slot's template so edits left by an earlier request do not carry over.
         this.frames[ProtocolConstants.slot11].request.setChars(this.payloads[ProtocolConstants.slot11]);
         return this.sendPidRequest(this.frames[ProtocolConstants.slot11], pid, requestIndex, false);
      } else {
         if(pid.primary.params[4] > 10) {
            this.frames[ProtocolConstants.slot10].timeout = pid.primary.params[4];
         }

         this.frames[ProtocolConstants.slot10].request.setChars(this.payloads[ProtocolConstants.slot10]);
         return this.sendPidRequest(this.frames[ProtocolConstants.slot10], pid, requestIndex, false);
      }
   }

   /**
    * The byte after payloadStart is the reported count, and 3-byte records (code high, code low,
    * status) follow. With payloadStart 3 and a response length of 11, records start at 5 and 8; at
    * 11 the check 13 < 11 fails. Zero codes are skipped and not counted.
    */
   private int readFaultCodes(Packet packet, CodeBuffer command) {
      char reported = packet.response.chars[this.payloadStart + 1];
      if(reported == 0) {
         return 0;
      } else {
         int read = 0;

         for(int offset = this.payloadStart + 2; offset + 2 < packet.response.length; offset += 3) {
            // Big-endian: bytes 0x01 and 0x23 give code 0x0123.
            int code = (packet.response.chars[offset] << 8) + packet.response.chars[offset + 1];
            if(code != 0) {
               FaultCode fault = new FaultCode(code, 0, packet.response.chars[offset + 2]);
               if(this.channel.isOpen()) {
                  this.channel.writeFaultInfo(fault);
               }

               command.values.add(fault);
               ++read;
            }
         }

         // A reported count of 3 with one all-zero record reads only 2, so the mismatch is logged
         // and 484 returned.
         if(reported != read) {
            this.logger.log(this.busId, this.channelNo, this.getProtocolName() + ". Module: " + this.session.name + ". Unsupported GetCodes Count Mismatch: Reported: " + (int)reported + "; Read: " + read);
            return 484;
         } else {
            return 0;
         }
      }
   }

   /**
    * Records are 2 bytes with no status of their own. Protocol 23 uses the request byte at
    * headerStart+1 plus one as the status, protocol 64 uses it unchanged, and any other protocol
    * uses 0. A request byte of 4 under protocol 23 gives status 5. No count check is made, so the
    * result is always 0.
    */
   private int readFaultCodesShort(Packet packet, CodeBuffer command) {
      if(this.payloadStart + 1 >= packet.response.length) {
         return 0;
      } else if(packet.response.chars[this.payloadStart + 1] == 0) {
         return 0;
      } else {
         int status = 0;
         if(this.protocolId == 23 && this.headerStart + 1 < packet.request.length) {
            status = packet.request.chars[this.headerStart + 1] + 1;
         }

         if(this.protocolId == 64 && this.headerStart + 1 < packet.request.length) {
            status = packet.request.chars[this.headerStart + 1];
         }

         int offset = this.payloadStart + 2;

         // Requires both code bytes, so a single trailing byte is ignored.
         while(offset + 1 < packet.response.length) {
            int code = (packet.response.chars[offset] << 8) + packet.response.chars[offset + 1];
            if(code != 0) {
               FaultCode fault = new FaultCode(code, 0, status);
               if(this.channel.isOpen()) {
                  this.channel.writeFaultInfo(fault);
               }

               command.values.add(fault);
            }

            offset += 2;
         }

         return 0;
      }
   }

   /**
    * 4-byte records start three past payloadStart: two code bytes, then two bytes passed as the
    * second and third FaultCode arguments. With payloadStart 3 and length 14, records start at 6
    * and 10; at 14 the loop stops.
    */
   private int readFaultCodesWide(Packet packet, CodeBuffer command, boolean unused) {
      int offset = this.payloadStart + 3;

      while(offset + 3 < packet.response.length) {
         int code = (packet.response.chars[offset] << 8) + packet.response.chars[offset + 1];
         if(code != 0) {
            FaultCode fault = new FaultCode(code, packet.response.chars[offset + 2], packet.response.chars[offset + 3]);
            if(this.channel.isOpen()) {
               this.channel.writeFaultInfo(fault);
            }

            command.values.add(fault);
         }

         offset += 4;
      }

      return 0;
   }

   /**
    * Keys 260 to 263 are kept locally and still forwarded to the base class, whose return value is
    * the result.
    */
   public int setSetting(int key, int value) {
      if(key == 260) {
         this.configValue260 = value;
      } else if(key == 261) {
         this.subFunction = value;
      } else if(key == 262) {
         this.secondSubFunction = value;
      } else if(key == 263) {
         this.recordId = value;
      }

      return super.setSetting(key, value);
   }

   public int sendCommand(CodeBuffer command) {
      // Only mode 4 and mode 5 commands with id 0 and no indices are handled here; every other
      // command goes straight to the base class. Mode 4 rebuilds the slot 17 template according to
      // modeA.
      if(command.mode == 4 && command.id == 0 && command.indices.size() == 0) {
         if(this.modeA == 3) {
            this.requestTemplates[ProtocolConstants.slot17] = new char[0];
            return super.sendCommand(command);
         } else if(this.modeA == 2) {
            this.requestTemplates[ProtocolConstants.slot17] = new char[0];
            return super.sendCommand(command);
         } else if(this.modeA == 1) {
            this.requestTemplates[ProtocolConstants.slot17] = new char[0];
            if(this.recordId >= 0) {
               // recordId is split big-endian, so 0x1234 gives 0x12 then 0x34.
               this.requestTemplates[ProtocolConstants.slot17][4] = (char)(this.recordId >> 8 & 255);
               this.requestTemplates[ProtocolConstants.slot17][5] = (char)(this.recordId & 255);
            }

            return super.sendCommand(command);
         } else {
            this.requestTemplates[ProtocolConstants.slot17] = new char[0];
            if(this.subFunction >= 0) {
               this.requestTemplates[ProtocolConstants.slot17][4] = (char)(this.subFunction & 255);
            }

            if(this.recordId >= 0) {
               this.requestTemplates[ProtocolConstants.slot17][5] = (char)(this.recordId >> 8 & 255);
               this.requestTemplates[ProtocolConstants.slot17][6] = (char)(this.recordId & 255);
            }

            return super.sendCommand(command);
         }
      } else if(command.mode == 5 && command.id == 0 && command.indices.size() == 0) {
         // With modeB 3, a nonzero status from the first send triggers one more send after the
         // slot 18 template is reset; the second status is returned as is.
         if(this.modeB == 3) {
            this.requestTemplates[ProtocolConstants.slot18] = new char[0];
            if(super.sendCommand(command) == 0) {
               return 0;
            } else {
               this.requestTemplates[ProtocolConstants.slot18] = new char[0];
               return super.sendCommand(command);
            }
         } else if(this.modeB == 2) {
            this.requestTemplates[ProtocolConstants.slot18] = new char[0];
            if(this.subFunction >= 0) {
               this.requestTemplates[ProtocolConstants.slot18][4] = (char)(this.subFunction & 255);
            }

            if(this.recordId >= 0) {
               this.requestTemplates[ProtocolConstants.slot18][5] = (char)(this.recordId >> 8 & 255);
               this.requestTemplates[ProtocolConstants.slot18][6] = (char)(this.recordId & 255);
            }

            return super.sendCommand(command);
         } else if(this.modeB == 1) {
            this.requestTemplates[ProtocolConstants.slot18] = new char[0];
            if(this.subFunction >= 0) {
               this.requestTemplates[ProtocolConstants.slot18][4] = (char)(this.subFunction & 255);
            }

            if(this.recordId >= 0) {
               this.requestTemplates[ProtocolConstants.slot18][5] = (char)(this.recordId >> 8 & 255);
               this.requestTemplates[ProtocolConstants.slot18][6] = (char)(this.recordId & 255);
            }

            // With modeB 1, the command is sent twice, the second time with secondSubFunction. The
            // first failing status ends the sequence without the second send.
            int status = super.sendCommand(command);
            if(status != 0) {
               return status;
            } else {
               this.requestTemplates[ProtocolConstants.slot18] = new char[0];
               if(this.secondSubFunction >= 0) {
                  this.requestTemplates[ProtocolConstants.slot18][4] = (char)(this.secondSubFunction & 255);
               }

               if(this.recordId >= 0) {
                  this.requestTemplates[ProtocolConstants.slot18][5] = (char)(this.recordId >> 8 & 255);
                  this.requestTemplates[ProtocolConstants.slot18][6] = (char)(this.recordId & 255);
               }

               return super.sendCommand(command);
            }
         } else {
            this.requestTemplates[ProtocolConstants.slot18] = new char[0];
            if(this.subFunction >= 0) {
               this.requestTemplates[ProtocolConstants.slot18][5] = (char)(this.subFunction & 255);
            }

            return super.sendCommand(command);
         }
      } else {
         return super.sendCommand(command);
      }
   }

   protected int finishCommand(int slot, CodeBuffer command) {
      // For slot 18 only, when setting 260 is given and the request reaches past headerStart+2,
      // that byte (position 5) is overwritten before the base class completes the command.
      if(slot == ProtocolConstants.slot18 && this.headerStart + 2 < this.requests[slot].request.length && this.configValue260 >= 0) {
         this.requests[slot].request.chars[this.headerStart + 2] = (char)this.configValue260;
      }

      return super.finishCommand(slot, command);
   }

   protected int onCommandResult(Packet packet, CodeBuffer command) {
      int parsed = 0;
      int position = 0;
      // The response mode byte selects the fault code layout
      if(packet.response.chars[this.payloadStart] == 83) {
         return this.readFaultCodesShort(packet, command);
      } else if(packet.response.chars[this.payloadStart] == 89 && packet.response.chars[this.payloadStart + 1] == 2) {
         return this.readFaultCodesWide(packet, command, false);
      } else if(packet.response.chars[this.payloadStart] == 87) {
         return this.readFaultCodes(packet, command);
      } else {
         // This branch tests the byte at headerStart, not payloadStart, against 88 and 113; both
         // positions are 3 as set in the constructor.
         if(packet.response.chars[this.headerStart] == 88) {
            char reported = packet.response.chars[this.payloadStart + 1];
            if(reported == 0) {
               return 0;
            } else {
               int read = 0;
               int offset = this.payloadStart + 2;

               while(offset + 2 < packet.response.length) {
                  int code = (packet.response.chars[offset] << 8) + packet.response.chars[offset + 1];
                  if(code != 0) {
                     // With modeB 3, the request byte at headerStart+1 goes into bits 16 and up,
                     // so request byte 2 and code 0x0123 give 0x020123.
                     if(this.modeB == 3) {
                        code += packet.request.chars[this.headerStart + 1] << 16;
                     }

                     FaultCode fault = new FaultCode(code, 0, packet.response.chars[offset + 2]);
                     if(this.channel.isOpen()) {
                        this.channel.writeFaultInfo(fault);
                     }

                     command.values.add(fault);
                     ++read;
                  }

                  offset += 3;
               }

               if(reported != read) {
                  this.logger.log(this.busId, this.channelNo, this.getProtocolName() + ". Module: " + this.session.name + ". Unsupported GetCodes Count Mismatch: " + (int)reported + "; and " + read);
                  return 484;
               }
            }
         } else {
            // Any mode byte other than 88 or 113 at this point is logged and answered with 583.
            if(packet.response.chars[this.headerStart] != 113) {
               this.logger.log(this.busId, this.channelNo, "Unsupported mode for fault codes: " + packet.request.chars[this.headerStart]);
               return 583;
            }

            // 3-byte records start at headerStart+5 (code high, code low, status), and the loop
            // runs while the status byte is in range. With headerStart 3 and length 14, records
            // are read at i = 0 and 1, and i = 2 stops the loop. No count is checked here.
            for(int index = 0; this.headerStart + 7 + index * 3 < packet.response.length; ++index) {
               int code = (packet.response.chars[this.headerStart + 4 + 1 + index * 3] << 8) + packet.response.chars[this.headerStart + 4 + 2 + index * 3];
               if(code != 0) {
                  char status = packet.response.chars[this.headerStart + 4 + 3 + index * 3];
                  FaultCode fault = new FaultCode(code, 0, status);
                  if(this.channel.isOpen()) {
                     this.channel.writeFaultInfo(fault);
                  }

                  command.values.add(fault);
               }
            }
         }

         return 0;
      }
   }

   /**
    * Walks params[5] entries from start and returns their combined width. '_' with a length byte
    * of 4 adds 6, and a plain entry adds 3.
    */
   protected int getByteOffset(MessageBuffer buffer, ConversionItem item, int start) {
      int offset = 0;
      int index = 0;

      // '_' and 'v' entries carry their own length, '?' takes the buffer length
      while(index < item.params[5] && start + offset < buffer.length) {
         if(buffer.chars[start + offset] == 95 || buffer.chars[start + offset] == 118) {
            // A marker in the last position has no length byte, so the width is clamped to the end
            // of the buffer.
            if(start + offset + 1 >= buffer.length) {
               offset = buffer.length - start;
               break;
            }

            offset += buffer.chars[start + offset + 1] + 2;
         } else if(buffer.chars[start + offset] == 63) {
            // Adding the whole buffer length pushes the offset past the end, which also ends the
            // loop.
            offset += buffer.length;
         } else {
            offset += 3;
         }

         ++index;
      }

      return offset;
   }

   /**
    * A '_' or 'v' marker copies its declared number of bytes into the pool's item for that marker,
    * and '?' copies everything after the marker. The copy is made under the item's lock. The
    * item's array is sized on first use and reused, so later copies are bounded by that size and
    * padded with 0. The number is decoded by FrameUtils whichever branch runs.
    */
   protected double decodeNumber(MessageBuffer buffer, ConversionItem item, int start, int size) {
      if(this.bufferPool == null || buffer.chars[start] != 95 && buffer.chars[start] != 118) {
         if(this.bufferPool != null && buffer.chars[start] == 63) {
            FormattedItem formatted = this.bufferPool.getConversion(buffer.chars[start]);
            if(formatted != null && buffer.length - start - 1 > 0) {
               formatted.lock.lock();
               if(formatted.bytes == null) {
                  formatted.bytes = new char[buffer.length - start - 1];
               }

               for(int index = 0; index < formatted.bytes.length; ++index) {
                  if(start + 1 + index < buffer.length) {
                     formatted.bytes[index] = buffer.chars[start + 1 + index];
                  } else {
                     formatted.bytes[index] = 0;
                  }
               }

               formatted.lock.unlock();
            }
         }
      } else {
         FormattedItem formatted = this.bufferPool.getConversion(buffer.chars[start]);
         if(formatted != null) {
            formatted.lock.lock();
            // A missing length byte counts as length 0, so nothing is copied.
            int declared = start + 1 < buffer.length ? buffer.chars[start + 1] : 0;
            if(formatted.bytes == null) {
               formatted.bytes = new char[declared];
            }

            for(int index = 0; index < declared && index < formatted.bytes.length; ++index) {
               if(start + 2 + index < buffer.length) {
                  formatted.bytes[index] = buffer.chars[start + 2 + index];
               } else {
                  formatted.bytes[index] = 0;
               }
            }

            formatted.lock.unlock();
         }
      }

      return FrameUtils.decodeNumber(size, start, buffer.chars, item.params[2]);
   }

   /**
    * Type 4 or list items always pass. Types 0, 5 and 6 need a writeLength of 3 or more, type 3
    * needs less than 3, and any other type fails; so type 5 with writeLength 2 gives false.
    */
   protected boolean supportsControl(ConversionItem item) {
      if(item.params[3] != 4 && !item.hasListType()) {
         if(item.params[3] != 0 && item.params[3] != 5 && item.params[3] != 6) {
            return item.params[3] == 3 && item.writeLength < 3?true:false;
         } else {
            return item.writeLength < 3?false:true;
         }
      } else {
         return true;
      }
   }

   /**
    * Refills slot 7 from its template, then writes params[3] and a two-byte params[4] after the
    * header. The data bytes are appended at the current length, growing it by one each. The
    * packet's result after processRequest is returned.
    */
   protected int writeDataBlock(DownloadRequest download) {
      this.frames[ProtocolConstants.slot7].request.setChars(this.payloads[ProtocolConstants.slot7]);
      this.frames[ProtocolConstants.slot7].request.chars[this.headerStart + 1] = (char)((int)download.view.params[3]);
      FrameUtils.writeIntBytes(2, this.headerStart + 2, this.frames[ProtocolConstants.slot7].request.chars, (int)download.view.params[4]);

      for(int index = 0; download.view.data != null && index < download.view.data.length; ++index) {
         this.frames[ProtocolConstants.slot7].request.chars[this.frames[ProtocolConstants.slot7].request.length++] = download.view.data[index];
      }

      this.processRequest(this.frames[ProtocolConstants.slot7]);
      return this.frames[ProtocolConstants.slot7].result;
   }

   /**
    * Writes params[0] at headerStart+1 and, for protocols 24 and 36, 17 at headerStart+2. The slot
    * 17 packet is returned without being sent.
    */
   protected Packet buildResetRequest(ConversionItem item) {
      this.frames[ProtocolConstants.slot17].request.chars[this.headerStart + 1] = (char)item.params[0];
      if(this.protocolId == 24 || this.protocolId == 36) {
         this.frames[ProtocolConstants.slot17].request.chars[this.headerStart + 2] = 17;
      }

      return this.frames[ProtocolConstants.slot17];
   }
}
