package com.Dalrarel.VCI.protocol;

import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.VCI.FrameUtils;
import com.Dalrarel.VCI.MessageBuffer;
import com.Dalrarel.VCI.Hardware.Channel;
import com.Dalrarel.VCI.Hardware.Message;
import com.Dalrarel.VCI.request.CodeBuffer;
import com.Dalrarel.VCI.request.Packet;
import com.Dalrarel.VCI.request.Request;
import com.Dalrarel.VCI.block.Bucket;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.PidDefinition;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ResultCollector;
import com.Dalrarel.core.ScratchPad;
import java.util.ArrayList;

public class DtcReader extends RawDataProtocol implements ProtocolConstants2 {
    private int emptyFrameLimit, errorCodeA, errorCodeB, delayMs, listMode;
   protected Packet[] slots = null;
   protected char[][] initData = null;
   protected int[] initSizes = null;
   protected int mode = 0;

   public DtcReader(int busId, int channelNo, DiagSession session, ScratchPad pad) {
      super(busId, channelNo, session, pad);
      this.responseTimeout = 1000;
      this.responseRetries = 2;
      this.extraBytes = 0;
      this.emptyFrameLimit = 1;
      this.sendCount = 0;
   }

   @Override
   protected String getProtocolName() {
      return "";
   }

   @Override
   protected void onConfig(Request request) {
      if (this.requestTemplates == null) {
         this.lengthOffset = 2;
         this.requestTemplates = EMPTY_TEMPLATES.clone();
         this.requestLengths = EMPTY_SIZES;
         this.initData = EMPTY_DATA;
         this.initSizes = EMPTY_LENGTHS;
         this.keepAliveMs = 3000L;
      }
   }

   @Override
   protected void configureChannel(Channel channel) {
      channel.sequence |= 1;
   }

   @Override
   protected int onDescriptorAdd(PidDefinition descriptor) {
      return descriptor.primary.params[3] == 0 ? this.errorCodeA : 0;
   }

   @Override
   protected int onDescriptorRemove(PidDefinition descriptor) {
      return this.errorCodeB;
   }

   @Override
   protected int readMultiPids(Bucket request) {
      this.slots[5].request.setChars(this.initData[5]);
      return this.sendMultiRead(request, this.slots[5], 2);
   }

   @Override
   public int setSetting(int setting, int value) {
      // setting 209 selects the extra code list read after GetCodes
      if (setting == 209) {
         this.mode = value;
      }

      return super.setSetting(setting, value);
   }

   @Override
   protected boolean supportsControl(ConversionItem control) {
      if (control.params[3] != 13 && control.params[3] != 14) {
         if (control.params[3] != 5 && control.params[3] != 2 && control.params[3] != 0 && control.params[3] != 4 && !control.hasListType()) {
            if (control.params[3] == 3 || control.params[3] == 15) {
               return control.writeLength < 3;
            } else {
               return false;
            }
         } else {
            return true;
         }
      } else {
         return true;
      }
   }

   @Override
   protected int initRequestBuffers() {
      if (this.slots != null) {
         return 0;
      } else if (this.initData == null) {
         return 1;
      } else {
         this.slots = new Packet[this.initData.length];

         for(int z = 0; z < this.initData.length; ++z) {
            this.slots[z] = new Packet();
            int size = this.initSizes[z] > 0 ? this.initSizes[z] : 4100;
            this.slots[z].request = new MessageBuffer(this.initData[z], size);
            this.setHeader(this.slots[z].request, 0);
         }

         int errorCode = super.initRequestBuffers();

         if (this.keepAliveMode == 1 && this.keepAliveCmd.request != null) {
            this.keepAliveCmd.request.chars[this.headerStart + 1] = 2;
            this.keepAliveCmd.flags |= 1;
            this.requests[28].request.length = 0;
         }

         this.slots[2].flags |= 4096;
         this.slots[4].flags |= 4096;
         this.slots[8].request.header = (this.slots[8].request.header & ~0xffff00) + 14365440;
         this.slots[8].flags |= 2048;
         this.requests[23].flags |= 4096;
         return errorCode;
      }
   }

   @Override
   protected int onPostConfig(Request config) {
      if (this.extraIdA <= 0 && this.extraIdB <= 0) {
         if (config.id >= 2016 && config.id <= 2023) {
            this.hwChannel.frames.add(new Message(config.id + 8, -1, config.id, null, true));
         } else {
            this.hwChannel.frames.add(new Message(config.id + 32, -1, config.id, null, true));
         }
      } else {
         if (this.extraIdA > 0) {
            this.hwChannel.frames.add(new Message(this.extraIdA, -1, config.id, null, true));
         }

         if (this.extraIdB > 0) {
            this.hwChannel.frames.add(new Message(this.extraIdB, -1, 0, null, true));
         }
      }

      return 0;
   }

   @Override
   protected int finishCommand(int result, CodeBuffer list) {
      int errorCode;
      if (list.mode == 5) {
         errorCode = super.finishCommand(result, list);
      } else {
         errorCode = super.finishCommand(result, list);
      }

      if (errorCode != 0) {
         return errorCode;
      } else {
         if (list.mode == 5) {
            if (this.mode == 1) {
               errorCode = this.addCodes((char)130, list);
            } else if (this.mode == 2) {
               errorCode = this.addCodes((char)133, list);
            } else if (this.mode == 3) {
               errorCode = this.addCodes('\u0001', list);
            }
         }

         return errorCode;
      }
   }

   protected int addCodes(char mode, CodeBuffer list) {
      this.requests[27].request.chars[this.headerStart + 1] = mode;
      this.sendCommand(this.requests[27]);
      if (this.requests[27].result != 0) {
         return this.requests[27].result;
      } else {
         if (mode == '\u0001') {
            int z = 0;

            while(this.requests[27].response != null && this.payloadStart + 3 + z * 2 < this.requests[27].response.length) {
               if ((this.requests[27].response.chars[this.payloadStart + 3 + z * 2] & 128) != 0) {
                  FaultCode tempCode = new FaultCode(16580608 + (z << 8), 135, this.requests[27].response.chars[this.payloadStart + 3 + z * 2]);
                  if (this.channel.isOpen()) {
                     this.channel.writeFaultInfo(tempCode);
                  }

                  list.values.add(tempCode);
               }

               ++z;
            }
         } else {
            for(int i = this.headerStart + 4; this.requests[27].response != null && i < this.requests[27].response.length; ++i) {
               if (this.requests[27].response.chars[i] != 255 && this.requests[27].response.chars[i] != 0) {
                  int code = (mode == '\u0082' ? 16711680 : 16646144) + (i - this.headerStart - 4 << 8);
                  FaultCode tempCode = new FaultCode(code, 135, this.requests[27].response.chars[i]);
                  if (this.channel.isOpen()) {
                     this.channel.writeFaultInfo(tempCode);
                  }

                  list.values.add(tempCode);
               }
            }
         }

         return 0;
      }
   }

   @Override
   protected int onCommandResult(Packet request, CodeBuffer list) {
      if (request.response.chars[this.payloadStart] == 'Y') {
         return this.collectCodes(request, list, false);
      } else {
         this.logger.log(this.busId, this.channelNo, this.getProtocolName() + ": Unsupported GetCodes Mode: " + request.response.chars[this.payloadStart]);
         return 583;
      }
   }

   // Offsets of the further freeze frame records that follow the first one in the packet
   private ArrayList<Integer> findRecordOffsets(FaultCode code) {
      ArrayList<Integer> offsets = new ArrayList<>();
      if (code.packetIndex < 0 || code.packetIndex + 1 >= code.packet.length) {
         return offsets;
      }

      int bias = code.packetIndex + 2;
      char countB = code.packet.chars[code.packetIndex + 1];
      int countR = 0;

      int idWidth = 2;
      while(bias + idWidth <= code.packet.length) {
         String pidKey = String.valueOf((int)FrameUtils.decodeNumber(idWidth, bias, code.packet.chars, 0));
         PidDefinition descriptor = this.pidTables.get(7).get(pidKey);
         if (descriptor == null) {
            descriptor = this.pidTables.get(2).get(pidKey);
         }

         if (descriptor == null) {
            descriptor = this.pidTables.get(0).get(pidKey);
         }

         if (descriptor == null) {
            break;
         }

         bias += idWidth + descriptor.primary.params[6];
         ++countR;
         if (countR >= countB && bias + 1 < code.packet.length) {
            countR = 0;
            offsets.add(new Integer(bias));
            countB = code.packet.chars[bias + 1];
            bias += 2;
         }
      }

      return offsets;
   }

   private int collectCodes(Packet request, CodeBuffer list, boolean temps) {
      int rangeBase = 0;
      ArrayList<FaultCode> secondaryList = new ArrayList<>();
      if (temps && this.sendCount == 0) {
         this.sendCommand(this.slots[8]);
         if (this.slots[8].result == 0 && this.slots[8].response != null && this.payloadStart + 4 < this.slots[8].response.length) {
            rangeBase = (this.slots[8].response.chars[this.payloadStart + 3] << 8) + this.slots[8].response.chars[this.payloadStart + 4];
         }

         if (this.delayMs > 0) {
            try {
               Thread.sleep(this.delayMs);
            } catch (InterruptedException e) {
            }
         }
      }

      int startIndex;
      for(int z = this.payloadStart + 3; z + 3 < request.response.length; z += 4) {
         startIndex = (request.response.chars[z] << 8) + request.response.chars[z + 1];
         if (startIndex != 0) {
            if (!temps) {
               FaultCode tmpCode = new FaultCode(startIndex, request.response.chars[z + 2], request.response.chars[z + 3]);
               if (this.channel.isOpen()) {
                  this.channel.writeFaultInfo(tmpCode);
               }

               list.values.add(tmpCode);
            } else if (this.listMode == 0) {
               int offset = 0;

               int x;
               for(x = this.rangeStart; x <= this.extraBytes; ++x) {
                  FaultCode tmpCode = new FaultCode(startIndex, request.response.chars[z + 2], request.response.chars[z + 3]);
                  this.loadFrameData(tmpCode, x);
                  if (tmpCode.packet != null && tmpCode.packet.length >= this.payloadStart + 9) {
                     tmpCode.values[19] |= 1;
                     tmpCode.values[14] = tmpCode.packet.chars[this.payloadStart + 6];
                     if (this.channel.isOpen()) {
                        this.channel.writeFaultInfo(tmpCode);
                     }

                     if (this.sendCount == 2 && rangeBase == 0) {
                        rangeBase = startIndex;
                     }

                     if (rangeBase == startIndex) {
                        if (offset == 0) {
                           tmpCode.values[19] |= 2;
                        }

                        list.values.add(offset++, tmpCode);
                     } else {
                        list.values.add(tmpCode);
                     }

                     if (x == 255) {
                        ArrayList<Integer> offsets = this.findRecordOffsets(tmpCode);

                        for(int a = 0; a < offsets.size(); ++a) {
                           tmpCode = new FaultCode(startIndex, request.response.chars[z + 2], request.response.chars[z + 3]);
                           tmpCode.setPacket(this.requests[23].response, offsets.get(a));
                           tmpCode.values[19] |= 1;
                           tmpCode.values[14] = tmpCode.packet.chars[tmpCode.packetIndex];
                           if (this.channel.isOpen()) {
                              this.channel.writeFaultInfo(tmpCode);
                           }

                           if (this.sendCount == 2 && rangeBase == 0) {
                              rangeBase = startIndex;
                           }

                           if (rangeBase == startIndex) {
                              if (offset == 0) {
                                 tmpCode.values[19] |= 2;
                              }

                              list.values.add(offset++, tmpCode);
                           } else {
                              list.values.add(tmpCode);
                           }
                        }
                     }
                  } else if (this.emptyFrameLimit > 0) {
                     break;
                  }
               }
            } else {
               for(int x = this.extraBytes; x >= this.rangeStart; --x) {
                  FaultCode tmpCode = new FaultCode(startIndex, request.response.chars[z + 2], request.response.chars[z + 3]);
                  this.loadFrameData(tmpCode, x);
                  if (tmpCode.packet != null && tmpCode.packet.length >= this.payloadStart + 9) {
                     tmpCode.values[19] |= 1;
                     tmpCode.values[14] = x;
                     if (this.channel.isOpen()) {
                        this.channel.writeFaultInfo(tmpCode);
                     }

                     if (this.sendCount == 2 && rangeBase == 0) {
                        rangeBase = startIndex;
                     }

                     if (rangeBase == startIndex) {
                        list.values.add(0, tmpCode);
                        secondaryList.add(tmpCode);
                     } else {
                        list.values.add(tmpCode);
                     }

                     if (x == 255) {
                        ArrayList<Integer> offsets = this.findRecordOffsets(tmpCode);

                        for(int a = 0; a < offsets.size(); ++a) {
                           tmpCode = new FaultCode(startIndex, request.response.chars[z + 2], request.response.chars[z + 3]);
                           tmpCode.setPacket(this.requests[23].response, offsets.get(a));
                           tmpCode.values[19] |= 1;
                           tmpCode.values[14] = tmpCode.packet.chars[tmpCode.packetIndex];
                           if (this.channel.isOpen()) {
                              this.channel.writeFaultInfo(tmpCode);
                           }

                           if (this.sendCount == 2 && rangeBase == 0) {
                              rangeBase = startIndex;
                           }

                           if (rangeBase == startIndex) {
                              list.values.add(0, tmpCode);
                              secondaryList.add(tmpCode);
                           } else {
                              list.values.add(tmpCode);
                           }
                        }
                     }
                  } else if (this.emptyFrameLimit > 0) {
                     break;
                  }
               }

               if (secondaryList.size() > 0) {
                  secondaryList.get(secondaryList.size() - 1).values[19] |= 2;
                  secondaryList.clear();
               }
            }
         }
      }

      return 0;
   }

   private int loadFrameData(FaultCode code, int offset) {
      FrameUtils.writeIntBytes(2, this.headerStart + 2, this.requests[23].request.chars, code.values[0]);
      this.requests[23].request.chars[this.headerStart + 4] = (char)code.values[1];
      this.requests[23].request.chars[this.headerStart + 5] = (char)offset;
      this.sendCommand(this.requests[23]);
      if (this.requests[23].result == 0 && this.requests[23].response != null) {
         code.setPacket(this.requests[23].response, this.payloadStart + 6);
      }

      return 0;
   }

   @Override
   public int onResponseFrame(FaultCode code, ResultCollector results, int groupId, ScratchPad pad) {
      if (code == null) {
         return 2;
      } else {
         if (code.packet == null) {
            this.loadFrameData(code, 0);
         }

         if (code.packet == null || code.packetIndex < 0 || code.packetIndex + 1 >= code.packet.length) {
            return 0;
         } else {
            int z = 0;
            int limit = code.packet.chars[code.packetIndex + 1];
            int cnt = 0;
            boolean flag = false;
            z = code.packetIndex + 2;

            while(z + 2 <= code.packet.length && cnt < limit) {
               int idWidth = 2;
               String pidKey = String.valueOf((int)FrameUtils.decodeNumber(2, z, code.packet.chars, 0));
               PidDefinition descriptor = this.pidTables.get(7).get(pidKey);
               if (descriptor == null) {
                  descriptor = this.pidTables.get(2).get(pidKey);
               }

               if (descriptor == null) {
                  descriptor = this.pidTables.get(0).get(pidKey);
               }

               if (descriptor != null) {
                  if (z + idWidth + descriptor.primary.params[6] > code.packet.length) {
                     break;
                  }

                  for(int x = 0; x < descriptor.pids.size(); ++x) {
                     this.emitValue(code.packet, descriptor.pids.get(x), z + idWidth, results, code.packet.timestamp);
                  }

                  z += idWidth + descriptor.primary.params[6];
                  ++cnt;
                  flag = true;
               } else {
                  this.logger.log(this.busId, this.channelNo, "UDS: missing PID freeze frame ID: " + pidKey);
                  if (flag) {
                     return 0;
                  }

                  return 3;
               }
            }

            return 0;
         }
      }
   }

   @Override
   protected int onCommandFailure(Packet request, CodeBuffer list) {
      if (request.response.chars[this.payloadStart] == 'Y' && request.response.chars[this.payloadStart + 1] == 2) {
         return this.collectCodes(request, list, true);
      } else {
         this.logger.log(this.busId, this.channelNo, this.getProtocolName() + ": Unsupported freeze frame Mode: " + request.response.chars[this.payloadStart] + "; Service ID: " + request.response.chars[this.payloadStart + 1]);
         return 583;
      }
   }

   @Override
   protected int onPidRequest(PidDefinition descriptor, int sequence) {
      if (descriptor.primary.params[3] == 21) {
         this.slots[4].request.setChars(this.initData[4]);
         if (descriptor.primary.params[4] > 10) {
            this.slots[4].timeout = descriptor.primary.params[4];
         }

         return this.sendPidRequest(this.slots[4], descriptor, sequence, false);
      } else if (descriptor.primary.params[3] != 18 && descriptor.primary.params[3] != 20) {
         this.slots[3].request.setChars(this.initData[3]);
         this.slots[3].request.chars[this.headerStart + 1] = (char)descriptor.primary.params[0];
         if (descriptor.primary.params[4] > 10) {
            this.slots[3].timeout = descriptor.primary.params[4];
         }

         return this.sendPidRequest(this.slots[3], descriptor, sequence, true);
      } else {
         this.slots[2].request.setChars(this.initData[2]);
         this.slots[2].request.chars[this.headerStart + 1] = (char)descriptor.primary.params[0];
         if (descriptor.primary.params[4] > 10) {
            this.slots[2].timeout = descriptor.primary.params[4];
         }

         return this.sendPidRequest(this.slots[2], descriptor, sequence, true);
      }
   }
}
