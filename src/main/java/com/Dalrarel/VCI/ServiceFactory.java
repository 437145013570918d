/*
 * Builds the protocol handler for a diagnostic session from its numeric protocol type.
 * createService hands the factory's stored VCI id, channel number and scratch pad, along with the
 * session, to the chosen VCIBaseProtocol subclass. Several types share one handler class, and
 * types 0x6 and 0x9 are tested first and go to DcanModule. A type with no branch yields null.
 */
package com.Dalrarel.VCI;

import com.Dalrarel.VCI.protocol.AzureVcuLegacySession;
import com.Dalrarel.VCI.protocol.AzureVcuSession;
import com.Dalrarel.VCI.protocol.ChecksumHandler;
import com.Dalrarel.VCI.protocol.Chrkw2000Protocol;
import com.Dalrarel.VCI.protocol.CwProtocolHandler;
import com.Dalrarel.VCI.protocol.DataReadProtocol;
import com.Dalrarel.VCI.protocol.DcanModule;
import com.Dalrarel.VCI.protocol.DtcReader;
import com.Dalrarel.VCI.protocol.ExtendedEcuSession;
import com.Dalrarel.VCI.protocol.FaultCodeProtocol;
import com.Dalrarel.VCI.protocol.FaultCodeSession;
import com.Dalrarel.VCI.protocol.FordCanProtocol;
import com.Dalrarel.VCI.protocol.FordEcuProtocol;
import com.Dalrarel.VCI.protocol.FordIsoHandler;
import com.Dalrarel.VCI.protocol.GlobalBUds;
import com.Dalrarel.VCI.protocol.GmCanProtocol;
import com.Dalrarel.VCI.protocol.GmlanProtocol;
import com.Dalrarel.VCI.protocol.HondaH99Protocol;
import com.Dalrarel.VCI.protocol.Iso9141Protocol;
import com.Dalrarel.VCI.protocol.KW2000Protocol;
import com.Dalrarel.VCI.protocol.KwpProtocol;
import com.Dalrarel.VCI.protocol.LegacyEcuSession;
import com.Dalrarel.VCI.protocol.MaskedHandler;
import com.Dalrarel.VCI.protocol.MdiProtocol;
import com.Dalrarel.VCI.protocol.MiobProtocol;
import com.Dalrarel.VCI.protocol.MitsubishiLinProtocol;
import com.Dalrarel.VCI.protocol.ModeProtocol;
import com.Dalrarel.VCI.protocol.ModuleFaultReader;
import com.Dalrarel.VCI.protocol.ObdIiProtocol;
import com.Dalrarel.VCI.protocol.ProtocolConfigModule;
import com.Dalrarel.VCI.protocol.ScanProtocol;
import com.Dalrarel.VCI.protocol.UdsProtocol;
import com.Dalrarel.VCI.protocol.ValueTable;
import com.Dalrarel.VCI.protocol.VCIBaseProtocol;
import com.Dalrarel.core.ScratchPad;

public class ServiceFactory implements VciComponent {
  private int vciId;
  private ScratchPad settings;
  private int channel;
  
  public ServiceFactory(final int id, final int channelNum, final ScratchPad pad) {
    this.vciId = id;
    this.channel = channelNum;
    this.settings = pad;
  }
  
  /**
   * Each protocol value appears in exactly one branch, so the order of the tests does not change
   * the result. Types 0x5, 0x1f, 0x21 and 0x22 also have their own branches in
   * HardwareFactory.selectMode.
   */
  public VCIBaseProtocol createService(final int protocolType, final DiagSession session) {
    // Types 0x6 and 0x9 skip every test below and reach the DcanModule return at the end.
    if (protocolType != 0x6 && protocolType != 0x9) {
      // Nineteen types share FordEcuProtocol, the largest group here; adding a type to this list
      // takes it away from any branch further down that would otherwise match it.
      if (protocolType == 0x7 || protocolType == 0x14 || protocolType == 0x19 || protocolType == 0x3e || protocolType == 0x1d || protocolType == 0x2c || protocolType == 0x2d || protocolType == 0x2e || protocolType == 0x2f || protocolType == 0x36 || protocolType == 0x37 || protocolType == 0x47 || protocolType == 0x4b || protocolType == 0x4c || protocolType == 0x3a || protocolType == 0x3f || protocolType == 0x4a || protocolType == 0x41 || protocolType == 0x26) {
        return new FordEcuProtocol(this.vciId, this.channel, session, this.settings);
      }
      if (protocolType == 0x5) {
        return new MdiProtocol(this.vciId, this.channel, session, this.settings);
      }
      // AzureVcuSession is the only constructor here that also receives protocolType, and it
      // serves both 0x8 and 0xb.
      if (protocolType == 0x8 || protocolType == 0xb) {
        return new AzureVcuSession(this.vciId, this.channel, session, this.settings, protocolType);
      }
      if (protocolType == 0xa) {
        return new AzureVcuLegacySession(this.vciId, this.channel, session, this.settings);
      }
      // Four types, 0xe, 0x20, 0x23 and 0x44, share ObdIiProtocol.
      if (protocolType == 0xe || protocolType == 0x20 || protocolType == 0x23 || protocolType == 0x44) {
        return new ObdIiProtocol(this.vciId, this.channel, session, this.settings);
      }
      if (protocolType == 0x1) {
        return new GmlanProtocol(this.vciId, this.channel, session, this.settings);
      }
      if (protocolType == 0xf) {
        return new FordCanProtocol(this.vciId, this.channel, session, this.settings);
      }
      // FordIsoHandler is returned from three separate branches, for 0x13, 0x16 and 0x1b.
      if (protocolType == 0x13) {
        return new FordIsoHandler(this.vciId, this.channel, session, this.settings);
      }
      // Eight types share Chrkw2000Protocol.
      if (protocolType == 0x15 || protocolType == 0x43 || protocolType == 0x17 || protocolType == 0x18 || protocolType == 0x24 || protocolType == 0x4d || protocolType == 0x25 || protocolType == 0x40) {
        return new Chrkw2000Protocol(this.vciId, this.channel, session, this.settings);
      }
      if (protocolType == 0x16) {
        return new FordIsoHandler(this.vciId, this.channel, session, this.settings);
      }
      if (protocolType == 0x1a) {
        return new CwProtocolHandler(this.vciId, this.channel, session, this.settings);
      }
      // ProtocolConfigModule is returned from two separate branches, for 0xd and 0x1c.
      if (protocolType == 0xd) {
        return new ProtocolConfigModule(this.vciId, this.channel, session, this.settings);
      }
      if (protocolType == 0x1b) {
        return new FordIsoHandler(this.vciId, this.channel, session, this.settings);
      }
      if (protocolType == 0x1c) {
        return new ProtocolConfigModule(this.vciId, this.channel, session, this.settings);
      }
      // Eight types share KW2000Protocol.
      if (protocolType == 0x2 || protocolType == 0x1e || protocolType == 0x27 || protocolType == 0x30 || protocolType == 0x38 || protocolType == 0x49 || protocolType == 0x29 || protocolType == 0x2a) {
        return new KW2000Protocol(this.vciId, this.channel, session, this.settings);
      }
      if (protocolType == 0x1f) {
        return new KwpProtocol(this.vciId, this.channel, session, this.settings);
      }
      if (protocolType == 0x21) {
        return new ScanProtocol(this.vciId, this.channel, session, this.settings);
      }
      if (protocolType == 0x22) {
        return new MiobProtocol(this.vciId, this.channel, session, this.settings);
      }
      if (protocolType == 0x28) {
        return new DataReadProtocol(this.vciId, this.channel, session, this.settings);
      }
      if (protocolType == 0x2b) {
        return new HondaH99Protocol(this.vciId, this.channel, session, this.settings);
      }
      if (protocolType == 0x31) {
        return new Iso9141Protocol(this.vciId, this.channel, session, this.settings);
      }
      if (protocolType == 0x32) {
        return new ChecksumHandler(this.vciId, this.channel, session, this.settings);
      }
      // Types 0x33 and 0x34 share ModeProtocol.
      if (protocolType == 0x33 || protocolType == 0x34) {
        return new ModeProtocol(this.vciId, this.channel, session, this.settings);
      }
      if (protocolType == 0x35) {
        return new MaskedHandler(this.vciId, this.channel, session, this.settings);
      }
      if (protocolType == 0x39) {
        return new ExtendedEcuSession(this.vciId, this.channel, session, this.settings);
      }
      if (protocolType == 0x3b) {
        return new FaultCodeProtocol(this.vciId, this.channel, session, this.settings);
      }
      if (protocolType == 0x3c) {
        return new LegacyEcuSession(this.vciId, this.channel, session, this.settings);
      }
      if (protocolType == 0x10) {
        return new GmCanProtocol(this.vciId, this.channel, session, this.settings);
      }
      if (protocolType == 0x11) {
        return new DtcReader(this.vciId, this.channel, session, this.settings);
      }
      if (protocolType == 0x3d) {
        return new FaultCodeSession(this.vciId, this.channel, session, this.settings);
      }
      if (protocolType == 0x42) {
        return new MitsubishiLinProtocol(this.vciId, this.channel, session, this.settings);
      }
      // Types 0xc and 0x46 share UdsProtocol.
      if (protocolType == 0xc || protocolType == 0x46) {
        return new UdsProtocol(this.vciId, this.channel, session, this.settings);
      }
      // Type 0x45 is the only case that also looks at the session, so the session must not be null
      // here. getFlags reads tag 13 from the third field of the session configuration: a value of
      // 0x17 picks ValueTable, and any other value picks GlobalBUds. A session without a
      // configuration gives -1, so it also gets GlobalBUds.
      if (protocolType == 0x45) {
        if (session.getFlags() == 0x17) {
            return new ValueTable(this.vciId, this.channel, session, this.settings);
        }
        return new GlobalBUds(this.vciId, this.channel, session, this.settings);
      }
      if (protocolType == 0x48) {
        return new ModuleFaultReader(this.vciId, this.channel, session, this.settings);
      }
      // Any type not listed gives null, for example 0x0, 0x3, 0x4, 0x12 or any value from 0x4e
      // upward.
      return null;
    }
    return new DcanModule(this.vciId, this.channel, session, this.settings);
  }
}
