package com.Dalrarel.VCI.protocol;

import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.VCI.Hardware.Message;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.PidDefinition;
import com.Dalrarel.VCI.request.Packet;
import com.Dalrarel.VCI.request.Request;
import com.Dalrarel.VCI.request.CodeBuffer;
import com.Dalrarel.VCI.MessageBuffer;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ResultCollector;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.NamedValue;

import java.util.ArrayList;

public class ObdIiProtocol extends RawDataProtocol implements ChannelListener {
    private ArrayList<ModuleConfig> modules = new ArrayList();
    private int timeoutMs = 5000;
    public boolean isBoschVci = false;
    private PowerManagedVci obdComm;
    private int[] singleModeIndex = new int[]{0};
    private MessageBuffer fakeMessage;
    private long lastRxTime;
    private int checksumIndex = -1;
    private boolean extendedFrames;

    public ObdIiProtocol(int handlerKind, int protocolId, DiagSession session, ScratchPad scratch) {
        super(handlerKind, protocolId, session, scratch);
        Object state = scratch.getState(47);
        this.obdComm = (PowerManagedVci) state;
        this.moduleIndex = 0;
        this.responseRetries = 1;
        for (int i = 0; i < 12; i++) {
            this.modules.add(new ModuleConfig(i, OPT_NINE[i], sizes[i], starts[i], steps[i], counts[i], OPT_EIGHT[i], delays[i], ranks[i], weights[i]));
        }
        try {
            String vendor = appConfig.properties[12].getProperty("sJ2534Vendor");
            if (vendor != null && !vendor.isEmpty()
                    && vendor.contains("6513-Bosch")) {
                this.isBoschVci = true;
            }
        } catch (Exception ex) {
            logger.log(handlerKind, protocolId, "Error on VCI StartCom: Couldn't read J2534 vendor from file");
        }
    }

    // 1: positive response to the requested service, 2: negative response (0x7F), 0: unrelated
    private int classifyResponse(Packet packet) {
        if (packet.response.chars[this.payloadStart] == packet.request.chars[this.headerStart] + 64) {
            if (this.hardware.hardwareIndex == 0 || this.headerStart + 1 >= packet.request.length || packet.response.chars[this.payloadStart + 1] == packet.request.chars[this.headerStart + 1]) {
                return 1;
            }
            return 0;
        } else if (packet.response.chars[this.payloadStart] == '\u007f' && packet.response.chars[this.payloadStart + 1] == packet.request.chars[this.headerStart]) {
            return 2;
        } else {
            return 0;
        }
    }

    protected int headerValue(MessageBuffer msg) {
        return (this.moduleIndex == 0 || this.moduleIndex == 10 || this.moduleIndex == 5 || this.moduleIndex == 3 || this.moduleIndex == 11 || this.moduleIndex == 4) ? msg.header : 0;
    }

    @Override
    public void processRequest(Packet packet) {
        ModuleConfig module;
        if (globalSettings.demoMode) {
            if (this.fakeMessage == null) {
                this.fakeMessage = new MessageBuffer(new char[]{'0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0'});
            }
            this.fakeMessage.timestamp = this.identity.getElapsedMillis();
            packet.response = this.fakeMessage;
            packet.result = 0;
        } else if ((this.protocolId == 14 || this.protocolId == 35 || this.protocolId == 68) && (packet.flags & 8) == 0) {
            packet.result = 2;
        } else {
            module = this.modules.get(this.moduleIndex);
            int timeout = (packet.flags & 8) == 0 ? module.timeoutShort : module.timeoutLong;
            if ((packet.flags & 512) > 0 && packet.timeout > 0) {
                timeout = packet.timeout;
            }
            if (packet.timeout > 0) {
                timeout = packet.timeout;
            }
            this.responseRetries = module.repeatCount;
            if (globalSettings.demoMode) {
                if (this.fakeMessage == null) {
                    this.fakeMessage = new MessageBuffer(new char[]{'0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0'});
                }
                this.fakeMessage.timestamp = this.identity.getElapsedMillis();
                packet.response = this.fakeMessage;
                packet.result = 0;
                if (packet.children == null) {
                    packet.children = new ArrayList();
                }
                if (packet.children.size() == 0) {
                    packet.children.add(this.fakeMessage);
                }
            } else {
                this.sendLock.lock();
                for (int attempt = 0; attempt < this.responseRetries; attempt++) {
                    packet.reset();
                    long start = this.identity.getElapsedMillis();
                    packet.result = send(packet.request);
                    if (packet.result == 0) {
                        packet.result = 2;
                        boolean found = false;
                        MessageBuffer msg;
                        while (true) {
                            while ((msg = this.hwChannel.takeMessage()) != null) {
                                packet.response = msg;
                                this.lastRxTime = packet.response.timestamp;
                                if (msg.timestamp < packet.request.timestamp) {
                                    this.channel.writeMessage("RX OLD MES IGNORE", msg);
                                } else {
                                    int protocol = classifyResponse(packet);
                                    if (protocol == 0) {
                                        this.channel.writeMessage("RX UN", msg);
                                    } else {
                                        if (protocol == 1) {
                                            found = true;
                                            this.channel.writeMessage("RX", msg);
                                            appendResponse(packet);
                                            if ((packet.flags & 524288) != 0) {
                                                packet.response = packet.children.get(0);
                                                packet.result = 0;
                                                this.sendLock.unlock();
                                                return;
                                            }
                                        }
                                        if (protocol == 1 && this.moduleIndex != 0 && this.moduleIndex != 10 && this.moduleIndex != 5 && this.moduleIndex != 3 && this.moduleIndex != 11 && this.moduleIndex != 4) {
                                            start = msg.timestamp;
                                        }
                                        // 0x78: response pending, keep waiting with the long timeout
                                        if (protocol == 2 && ((this.moduleIndex == 0 || this.moduleIndex == 10 || this.moduleIndex == 5 || this.moduleIndex == 3 || this.moduleIndex == 11 || this.moduleIndex == 4) && msg.chars[this.payloadStart + 2] == 'x')) {
                                            start = msg.timestamp;
                                            timeout = this.timeoutMs;
                                        }
                                        if (protocol == 2) {
                                            this.responseRetries = 1;
                                        }
                                    }
                                }
                            }
                            long elapsed = this.identity.getElapsedMillis() - start;
                            if (elapsed >= ((long) timeout)) {
                                break;
                            }
                            this.waiter.awaitTimeout(((long) timeout) - elapsed);
                        }
                        if (found) {
                            packet.response = packet.children.get(0);
                            packet.result = 0;
                            // strip NUL padding from mode 09 / 02 responses
                            if (packet.response.chars[this.payloadStart] == 'I' && packet.response.chars[this.payloadStart + 1] == '\u0002') {
                                for (int mm = 0; mm < packet.children.size(); mm++) {
                                    MessageBuffer entry = packet.children.get(mm);
                                    for (int kk = this.payloadStart + 3; kk < entry.length; kk++) {
                                        if (entry.chars[kk] == '\u0000') {
                                            for (int jj = kk + 1; jj < entry.length; jj++) {
                                                entry.chars[jj - 1] = entry.chars[jj];
                                            }
                                            entry.length--;
                                            kk--;
                                        }
                                    }
                                }
                            }
                            this.sendLock.unlock();
                            return;
                        }
                    } else {
                        try {
                            Thread.sleep((long) module.timeoutShort);
                        } catch (InterruptedException e) {
                        }
                    }
                }
                this.channel.writeLine("Wait timeout: " + this.identity.getElapsedMillis());
                this.sendLock.unlock();
            }
        }
    }

    @Override
    protected void onReadResult(MessageBuffer msg, int adj) {
        if (this.checksumIndex >= 0) {
            msg.chars[this.checksumIndex] = (char) (msg.chars[this.checksumIndex] + adj);
        }
    }

    private void appendResponse(Packet packet) {
        char mode = packet.request.chars[this.headerStart];
        if (mode == '\u0006' || mode == '\t') {
            int pid = responseKey(packet.response);
            boolean found = false;
            int i = 0;
            while (i < packet.children.size()) {
                MessageBuffer msg = packet.children.get(i);
                if (responseKey(msg) != pid) {
                    i++;
                    continue;
                }
                found = true;
                int start = mode == '\t' ? 3 : 1;
                for (int j = this.payloadStart + start; j < packet.response.length; j++) {
                    msg.chars[msg.length++] = packet.response.chars[j];
                }
                this.channel.writeMessage("RX UPD", msg);
                break;
            }
            if (!found) {
                packet.children.add(packet.response);
            }
            return;
        }
        packet.children.add(packet.response);
    }

    private int responseKey(MessageBuffer msg) {
        return (this.moduleIndex == 0 || this.moduleIndex == 10 || this.moduleIndex == 5 || this.moduleIndex == 3 || this.moduleIndex == 11 || this.moduleIndex == 4) ? msg.header : msg.chars[this.flagIndex];
    }

    @Override
    public int configure(Request request) {
        int err = initHardware();
        if (err != 0) {
            return err;
        }
        if (globalSettings.demoMode) {
            return 0;
        }
        int[] moduleIds = this.defaultModes;
        if (this.protocolId == 14 || this.protocolId == 35 || this.protocolId == 68) {
            this.obdComm.activeIndex = -1;
            this.obdComm.pending.clear();
            if (this.isBoschVci) {
                if (this.protocolId == 14) {
                    moduleIds = this.boschModules;
                }
            } else if (this.protocolId == 14) {
                moduleIds = this.engineModules;
            } else if (this.protocolId == 68) {
                moduleIds = this.modules68;
            } else {
                moduleIds = this.defaultModules;
            }
        } else if (this.obdComm.activeIndex < 0) {
            logger.log(this.busId, this.channelNo, "OBDII Comm has not been started");
            return 1;
        } else {
            this.singleModeIndex[0] = this.obdComm.activeIndex;
            moduleIds = this.singleModeIndex;
        }
        for (int i = 0; i < moduleIds.length; i++) {
            this.moduleIndex = moduleIds[i];
            ModuleConfig module = this.modules.get(this.moduleIndex);
            module.channel = null;
            if (this.protocolId == 14) {
                if (this.moduleIndex == 4) {
                    module.channel = this.modules.get(3).channel;
                } else if (this.moduleIndex == 6 || this.moduleIndex == 7 || this.moduleIndex == 8) {
                    module.channel = this.modules.get(2).channel;
                }
            }
            if (module.channel == null) {
                module.channel = this.hardware.openChannel(module.ecuId, 0);
                if (module.channel == null) {
                    logger.log(this.busId, this.channelNo, "Error in subscribing to hardware id: " + this.hardware.hardwareIndex + " for the alias: " + this.session.name + " module name: " + this.session.address);
                    return 2;
                }
                if (this.moduleIndex == 0 || this.moduleIndex == 10 || this.moduleIndex == 5) {
                    module.channel.flags |= 1;
                }
                if (this.moduleIndex == 5 || this.moduleIndex == 3) {
                    this.hardware.setChannelOption(module.channel, 149, 2048);
                }
                this.hardware.start();
                module.channel.interceptor = this;
                module.channel.setWaiter(this.waiter);
            }
        }
        openLogs();
        return 0;
    }

    @Override
    protected int onPostConfig(Request request) {
        if (globalSettings.demoMode) {
            return 0;
        }
        ModuleConfig module;
        int i;
        if (this.protocolId == 14 || this.protocolId == 35 || this.protocolId == 68) {
            int[] moduleIds = this.defaultModes;
            if (this.isBoschVci) {
                if (this.protocolId == 14) {
                    moduleIds = this.boschModules;
                }
            } else if (this.protocolId == 14) {
                moduleIds = this.engineModules;
            } else if (this.protocolId == 68) {
                moduleIds = this.modules68;
            } else {
                moduleIds = this.defaultModules;
            }
            for (int i2 = 0; i2 < moduleIds.length; i2++) {
                module = this.modules.get(moduleIds[i2]);
                if (module.kind == 3 || module.kind == 11) {
                    module.channel.frames.add(new Message(1792, 1792, 0, null, true));
                } else if (module.kind == 4) {
                    module.channel.frames.add(new Message(416940032, -65536, 0, null, true));
                } else if (module.kind == 1 || module.kind == 2) {
                    module.channel.frames.add(new Message(1214971904, -65536, 0, null, true));
                } else if (module.kind == 9) {
                    module.channel.frames.add(new Message(1097531392, -65536, 0, null, true));
                } else if (module.kind == 6) {
                    module.channel.frames.add(new Message(-2131689472, -251723776, 0, null, true));
                }
            }
        } else if (this.obdComm.activeIndex < 0) {
            return 2;
        } else {
            module = this.modules.get(this.obdComm.activeIndex);
            for (i = 0; i < this.obdComm.pending.size(); i++) {
                module.channel.frames.add((Message) this.obdComm.pending.get(i));
            }
        }
        return 0;
    }

    @Override
    protected int finishCommand(int pidTlv, CodeBuffer cb) {
        if (cb.mode == 5) {
            if (this.requests[pidTlv].request.chars[this.headerStart] == '\u0003' || this.requests[pidTlv].request.chars[this.headerStart] == '\u0007' || this.requests[pidTlv].request.chars[this.headerStart] == 255 || this.requests[pidTlv].request.chars[this.headerStart] == '\n') {
                return dispatchRequest(this.requests[pidTlv].request.chars[this.headerStart], cb, this.requests[30], this.requests[pidTlv]);
            }
            logger.log(this.busId, this.channelNo, getProtocolName() + ": Unsupported GetCodes Mode: " + this.requests[pidTlv].request.chars[this.headerStart]);
            return 583;
        } else if (cb.mode == 6) {
            return processResponse(cb, this.requests[19]);
        } else {
            return super.finishCommand(pidTlv, cb);
        }
    }

    @Override
    public int onResponseFrame(FaultCode fault, ResultCollector rc, int offset, ScratchPad scratch) {
        return decodeFrameValues(fault, rc, this.requests[19]);
    }

    private int waitPeriodicStop() {
        if (this.requests != null) {
            return 0;
        }
        this.requestLengths = OPT_TEN;
        for (int i = 0; i < 12; i++) {
            this.moduleIndex = i;
            ModuleConfig module = this.modules.get(this.moduleIndex);
            this.lastConfig = module.lastConfig;
            this.requestTemplates = module.requestTemplates;
            this.requests = null;
            int rc = initRequestBuffers();
            if (rc != 0) {
                return rc;
            }
            module.requests = this.requests;
            this.requests[30].flags |= 524288;
        }
        return 0;
    }

    private Packet packetFor(int pid) {
        if (pid == 24) {
            return this.requests[20];
        }
        if (pid == 25) {
            return this.requests[21];
        }
        if (pid == 9) {
            return this.requests[29];
        }
        return this.requests[30];
    }

    @Override
    protected Packet selectPacket(PidDefinition pid) {
        Packet packet = null;
        if (pid.primary.params[3] == 24) {
            packet = this.requests[20];
        } else if (pid.primary.params[3] == 25) {
            return this.requests[21];
        }
        return packet;
    }

    protected void sendPeriodic(PidDefinition pid) {
        if (isPidSupported(packetFor(pid.primary.params[3]), pid.primary.params[0])) {
            pid.clearHold();
        } else {
            pid.setHold();
        }
    }

    @Override
    protected void applyPidFlags(ConversionItem item) {
        super.applyPidFlags(item);
        if (item.params[3] == 10 || item.params[3] == 9 || item.params[3] == 25) {
            item.params[2] = item.params[2] | 8192;
        }
    }

    @Override
    public int sendWithRetry(Request request) {
        int rc = waitPeriodicStop();
        if (rc != 0) {
            return rc;
        }
        rebuildTiers();
        if (globalSettings.demoMode) {
            return 0;
        }
        if (globalSettings.demoMode) {
            return 0;
        }
        int[] moduleIds = this.defaultModes;
        if (this.protocolId == 14 || this.protocolId == 35 || this.protocolId == 68) {
            this.obdComm.activeIndex = -1;
            this.obdComm.pending.clear();
            if (this.isBoschVci) {
                if (this.protocolId == 14) {
                    moduleIds = this.boschModules;
                }
            } else if (this.protocolId == 14) {
                moduleIds = this.engineModules;
            } else if (this.protocolId == 68) {
                moduleIds = this.modules68;
            } else {
                moduleIds = this.defaultModules;
            }
        } else if (this.obdComm.activeIndex < 0) {
            logger.log(this.busId, this.channelNo, "OBDII Comm has not been started");
            return 1;
        } else {
            this.singleModeIndex[0] = this.obdComm.activeIndex;
            moduleIds = this.singleModeIndex;
        }
        for (int i = 0; i < moduleIds.length; i++) {
            this.moduleIndex = moduleIds[i];
            ModuleConfig module = this.modules.get(this.moduleIndex);
            this.requests = module.requests;
            this.requestTemplates = module.requestTemplates;
            this.hwChannel = module.channel;
            this.extendedFrames = (this.moduleIndex == 0 || this.moduleIndex == 10 || this.moduleIndex == 3 || this.moduleIndex == 11 || this.moduleIndex == 4 || this.moduleIndex == 5) ? false : true;
            if (this.moduleIndex == 0 || this.moduleIndex == 10 || this.moduleIndex == 5) {
                this.hwChannel.flags |= 1;
            } else {
                this.hwChannel.flags &= -2;
            }
            this.lastConfig = module.lastConfig;
            this.responseMode = module.responseMode;
            this.keepAliveMs = module.keepAliveMs;
            if (hasBuffer(2)) {
                this.keepAliveCmd.request = this.requests[2].request;
            } else {
                this.keepAliveCmd.request = null;
            }
            configureProtocol(module.settings);
            configureModule(module.settings);
            this.requests[0].flags |= 8;
            if (module.responseMode == 0) {
                if (this.protocolId != 14 || this.moduleIndex != 2) {
                    processRequest(this.requests[0]);
                } else {
                    this.requests[0].result = 1;
                }
            } else {
                processRequest(this.requests[0]);
                if (this.requests[0].result != 0) {
                    if (this.responseMode == 1) {
                        this.keyBytes[0] = 1;
                        this.keyBytes[1] = this.fastTimeout;
                    }
                    if (this.protocolId != 14 || this.moduleIndex != 8) {
                        this.requests[0].result = this.hardware.transmit(this.responseMode, this.hwChannel, this.lastConfig, this.keyBytes, this.session.address);
                    } else {
                        this.requests[0].result = 1;
                    }
                    if (this.requests[0].result == 0) {
                        processRequest(this.requests[0]);
                    }
                }
            }
            if (sendRequest(this.requests[0]) == 0) {
                if (this.protocolId == 14 || this.protocolId == 35 || this.protocolId == 68) {
                    if (this.moduleIndex == 3) {
                        this.obdComm.activeIndex = 0;
                        for (int j = 0; j < this.requests[0].children.size(); j++) {
                            MessageBuffer r = this.requests[0].children.get(j);
                            this.obdComm.pending.add(new Message(r.header, -1, r.header - 8, null, true));
                        }
                    } else if (this.moduleIndex == 11) {
                        this.obdComm.activeIndex = 10;
                        for (int jj = 0; jj < this.requests[0].children.size(); jj++) {
                            MessageBuffer r = this.requests[0].children.get(jj);
                            this.obdComm.pending.add(new Message(r.header, -1, r.header - 8, null, true));
                        }
                    } else if (this.moduleIndex == 4) {
                        this.obdComm.activeIndex = 5;
                        for (int kk = 0; kk < this.requests[0].children.size(); kk++) {
                            MessageBuffer r = this.requests[0].children.get(kk);
                            this.obdComm.pending.add(new Message(r.header, -1, ((r.header & 255) << 8) + 416940273, null, true));
                        }
                    } else if (module.kind == 1 || module.kind == 2 || module.kind == 8) {
                        this.obdComm.activeIndex = this.moduleIndex;
                        this.obdComm.pending.add(new Message(1214971904, -65536, 0, null, true));
                    } else if (module.kind == 9) {
                        this.obdComm.activeIndex = this.moduleIndex;
                        this.obdComm.pending.add(new Message(1097531392, -65536, 0, null, true));
                    } else if (module.kind == 6 || module.kind == 7) {
                        this.obdComm.activeIndex = this.moduleIndex;
                        this.obdComm.pending.add(new Message(15794176, 16711680, 0, null, true));
                    }
                } else {
                    loadSupportedBits(this.requests[0], 0);
                }
                return 0;
            }
        }
        this.requests[0].result = 1;
        NamedValue entry = findResult(1);
        if (entry != null) {
            this.requests[0].result = entry.value;
        }
        return sendRequest(this.requests[0]);
    }

    @Override
    protected void setHeader(MessageBuffer message, int header) {
        if (this.moduleIndex == 0 || this.moduleIndex == 10 || this.moduleIndex == 5 || this.moduleIndex == 3 || this.moduleIndex == 11 || this.moduleIndex == 4) {
            if (header == 0) {
                message.header = this.lastConfig;
            } else {
                message.header = header;
            }
        }
    }

    @Override
    protected String getProtocolName() {
        return "OBDII";
    }

    @Override
    protected boolean supportsControl(ConversionItem frame) {
        if (frame.params[3] == 13 || frame.params[3] == 14) {
            return true;
        }
        if (frame.params[3] == 4 || frame.params[3] == 26) {
            return true;
        }
        if (frame.params[3] != 3) {
            return false;
        }
        if (frame.writeLength < 3) {
            return true;
        }
        return false;
    }

    @Override
    protected int preProcess(Packet packet) {
        return 0;
    }

    @Override
    protected int onPidRequest(PidDefinition d, int timeout) {
        if (d.primary.params[3] == 26) {
            Packet request = this.requests[22];
            if (d.primary.params[4] > 10) {
                request.timeout = d.primary.params[4];
            }
            if (isPidSupported(request, d.primary.params[0])) {
                return sendPidRequest(request, d, timeout, false);
            }
            return 578;
        }
        return 578;
    }
}
