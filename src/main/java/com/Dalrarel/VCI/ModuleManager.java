/*
 * Builds the modules described by script data, along with the protocol sessions and hardware
 * channels they use, then drives their configuration, teardown and iteration. createModules hands
 * each list entry to createModule. createModule either reuses the session cached on its group or
 * resolves its alias into a protocol through findProtocol, configures the transport, and registers
 * the module by name and in order. configureProtocols connects the matching hardware slots,
 * configures each transport and initializes the slots; finish undoes this, and bit 1 of stateFlags
 * pairs the two. start and next step currentIndex over all modules or only the selected ones,
 * moving firstModule along and updating the shared progress bar.
 */
package com.Dalrarel.VCI;

import com.Dalrarel.Kernel.BinaryTrace.DebugBinaryWriter;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VATFunctions.VCI.InstDtcOverrideByModuleGroup;
import com.Dalrarel.VATFunctions.VCI.init.ModuleErrorLists;
import com.Dalrarel.VATFunctions.faults.FaultCodeDetails;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.VCI.alias.AliasEntry;
import com.Dalrarel.VCI.alias.AliasTable;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.VCI.block.PidDefinition;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.request.Request;
import com.Dalrarel.core.ElementGroup;
import com.Dalrarel.core.GroupRegistry;
import com.Dalrarel.core.ProgressBarData;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.Kernel.lookup.Constants;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * When a session is active, it shares the group registry with that session, so modules built by an
 * earlier instance are picked up again through their group.
 */
public class ModuleManager extends BaseFunction implements Constants, Component2, com.Dalrarel.core.EcuDataHandler {
   public static final String MODULE_SYSTEM_NAME = "_ModuleSystem";
   /**
    * Name index filled by createModule and registerModule under each module's ecuName; a later
    * module with the same name replaces the earlier entry here, while both stay in modules.
    */
   private Hashtable<String, EcuSession> modulesByName = new Hashtable<String, EcuSession>();
   /**
    * Modules in creation order, later reordered by sortModules; currentIndex, start, next and the
    * selection counters all index into this list.
    */
   public ArrayList<EcuSession> modules = new ArrayList<EcuSession>();
   /**
    * Set to the first module created and afterwards moved to the current module by
    * setCurrentIndex; getModuleByName returns it for names starting with an asterisk.
    */
   private EcuSession firstModule = null;
   /**
    * -1 means no current module; getCurrentModule returns null for it and for any index past the
    * end.
    */
   private int currentIndex = -1;
   public int status = 0;
   /**
    * Owners of every protocol handled by the last configureProtocols call, cleared at the start of
    * that call.
    */
   public ArrayList<EcuSession> pendingModules = new ArrayList<EcuSession>();
   protected ProgressBarData progress = null;
   /**
    * Protocol sessions keyed by alias name, an underscore and the module name, so two modules
    * sharing an alias still get separate sessions.
    */
   private Hashtable<String, DiagSession> protocols = new Hashtable<String, DiagSession>();
   /**
    * One hardware channel per mode value from HardwareFactory.selectMode, which must therefore lie
    * in 0 to 6; several protocols can share one slot, and the connect, initialize, stop and log
    * steps run once per non-null slot.
    */
   public BaseHardware[] protocolSlots = new BaseHardware[7];
   public EcuSession selectedModule = null;
   public EcuSession pendingModule = null;
   /**
    * Bit 1 is set while protocols are configured and gates the teardown in finish. While bit 2 is
    * set, runPendingConfigs does its work once and clears it. Bit 4 marks that the last
    * configureProtocols call completed.
    */
   public int stateFlags = 0;
   private PowerManagedVci config;
   private GroupRegistry moduleFactory;
   private ModuleErrorLists codeLookup;
   private FaultCodeDetails dtcLookup;
   /**
    * Passed to every EcuSession this manager creates; stays null when the configuration check in
    * the constructor is enabled.
    */
   private DebugBinaryWriter defaultHandler = null;
   /**
    * Chosen by start: true steps only through selected modules, false through every module.
    */
   private boolean sequential = false;
   private InstDtcOverrideByModuleGroup speedSource;
   private AliasTable aliasTable = null;

   @Override
   public void dispose() {
      if(this.moduleFactory != null) {
         this.moduleFactory.clear();
      }

      this.modulesByName.clear();
      this.pendingModules.clear();

      for(int index = 0; index < this.modules.size(); ++index) {
         this.modules.get(index).reset();
      }

      // Enumerating a Hashtable visits protocols in no fixed order, as do all the protocol loops
      // below.
      Enumeration protocolList = this.protocols.elements();

      while(protocolList.hasMoreElements()) {
         ((DiagSession)protocolList.nextElement()).clearMessages();
      }

      this.protocols.clear();

      for(int slot = 0; slot < 7; ++slot) {
         this.protocolSlots[slot] = null;
      }

   }

   /**
    * Marks every module enabled and clears its state, regardless of its excluded or selected
    * flags.
    */
   public void activateModules() {
      for(int index = 0; index < this.modules.size(); ++index) {
         EcuSession module = this.modules.get(index);
         module.enabled = true;
         module.clearState();
      }

   }

   public ModuleManager(int functionId, int functionType, ScratchPad scratchPad, ArrayList<Object> params) {
      // Reads the configuration, the two code lookups and the speed source from scratch pad state.
      // config must be present, since findProtocol and reset use it directly, while a missing
      // lookup only makes createModule skip it.
      super(functionId, functionType, null, scratchPad, params);
      this.config = (PowerManagedVci)this.scratchPad.getState(47);
      this.codeLookup = (ModuleErrorLists)this.scratchPad.getState(9);
      this.dtcLookup = (FaultCodeDetails)this.scratchPad.getState(15);
      this.speedSource = (InstDtcOverrideByModuleGroup)this.scratchPad.getState(20);
      this.aliasTable = AliasTable.getInstance(this.scratchPad);
      this.progress = ProgressBarData.get(this.scratchPad);

      for(int slot = 0; slot < 7; ++slot) {
         this.protocolSlots[slot] = null;
      }

      // reuse the shared group cache when one is loaded and the session has none of its own
      if(SessionGlobals.shared.session != null && !this.globalSettings.replayMode) {
         // The shared registry is created lazily on first use, so later instances in the same
         // session get the same groups and thus the same EcuSession objects.
         if(SessionGlobals.shared.groupRegistry == null) {
            SessionGlobals.shared.groupRegistry = new GroupRegistry(this.scratchPad);
         }

         this.moduleFactory = SessionGlobals.shared.groupRegistry;
      } else {
         // In replay mode or with no active session the registry is private, so no module is
         // reused from elsewhere.
         this.moduleFactory = new GroupRegistry(this.scratchPad);
      }

      // The trace writer is reused from the scratch pad when present, so all modules write through
      // one instance; a new one is made only when that state is empty.
      if(!this.globalSettings.isConfigEnabled(73)) {
         this.defaultHandler = (DebugBinaryWriter)this.scratchPad.getState(82);
         if(this.defaultHandler == null) {
            this.defaultHandler = new DebugBinaryWriter(this.scratchPad);
         }
      } else {
         this.defaultHandler = null;
      }

   }

   public int getCurrentIndex() {
      return this.currentIndex;
   }

   public EcuSession getCurrentModule() {
      // Bounds-checked, so callers get null rather than an exception before start or after next
      // runs past the end.
      return this.currentIndex >= 0 && this.currentIndex < this.modules.size()?this.modules.get(this.currentIndex):null;
   }

   public EcuSession selectModuleByName(String name) {
      // Linear scan by exact name; the first match becomes current, and on no match currentIndex
      // is left unchanged.
      for(int index = 0; index < this.modules.size(); ++index) {
         EcuSession module = this.modules.get(index);
         if(module.ecuName.compareTo(name) == 0) {
            this.currentIndex = index;
            return module;
         }
      }

      return null;
   }

   private int createModule(boolean excluded, ValueSet moduleData, String codeListName, int codeListId, String symptomListName, int symptomListId, String fallbackDtcName, String secondaryListName, ArrayValue references, String nameOverride) {
      // Returns 0 on success or an error code, which is also left in errorCode; createModules
      // stops at the first nonzero result. Field 0 of moduleData is the base name, field 3 the
      // alias name and field 15 the group name, whose index also goes to the group registry.
      String baseName = ((StringValue)moduleData.values.get(0)).value;
      String moduleName = baseName;
      if(nameOverride != null) {
         moduleName = nameOverride;
      }

      String groupName = ((StringValue)moduleData.values.get(15)).value;
      // A duplicate is logged and flagged with 496, but the module is still built and registered;
      // the code reaches the caller unless a later configure step assigns errorCode again.
      if(this.globalSettings.isConfigEnabled(30) && this.modulesByName.get(moduleName) != null) {
         this.logger.log(this.id, this.line, "Duplicate Module in the list");
         this.errorCode = 496;
      }

      // When the group already carries a session, from this registry or the shared one, that
      // module is reused and only its protocol and slot are re-registered below.
      ElementGroup group = this.moduleFactory.getOrCreateGroup(moduleName, groupName, ((StringValue)moduleData.values.get(15)).index);
      EcuSession module = group.session;
      if(module == null) {
         String aliasName = ((StringValue)moduleData.values.get(3)).value;
         // Alias entries with bit 2 set redirect the module to another alias before the protocol
         // lookup. For example, an entry with flags 3 supplies entry.alias here and also has
         // entry.value copied below.
         if(this.aliasTable != null) {
            AliasEntry entry = this.aliasTable.find(baseName);
            if(entry != null && (entry.flags & 2) != 0) {
               aliasName = entry.alias;
            }
         }

         DiagSession protocol = this.findProtocol(aliasName, moduleName, groupName);
         // A missing data header for the alias and a protocol id with no transport both end here
         // as 509.
         if(protocol == null) {
            this.logger.log(this.id, this.line, "Missing Alias for module: " + moduleName + "; Alias: " + aliasName);
            this.errorCode = 509;
            return 509;
         }

         // applyProtocolConfig later uses this label to fetch speed data from the alias table.
         protocol.label = baseName;
         module = new EcuSession(this.id, this.line, moduleData, protocol, this.defaultHandler, nameOverride, this.speedSource);
         if(this.aliasTable != null) {
            AliasEntry entry = this.aliasTable.find(baseName);
            if(entry != null && (entry.flags & 1) != 0) {
               module.aliasValue = entry.value;
            }

            if(entry != null && (entry.flags & 2) != 0) {
               module.alias = entry.alias;
            }
         }

         // List names from createModules are the defaults; matching reference entries below
         // override them.
         module.excluded = excluded;
         module.label = codeListName;
         module.labelCode = codeListId;
         module.modeName = symptomListName;
         module.modeCode = symptomListId;
         module.altKey = fallbackDtcName;
         module.extraDetail = secondaryListName;
         // Each reference carries its name in field 1 and its value in field 2. Unknown names are
         // ignored, and when a name repeats the last one wins.
         for(int index = 0; references != null && index < references.items.size(); ++index) {
            ValueSet reference = (ValueSet)references.items.get(index);
            String referenceName = ((StringValue)reference.values.get(1)).value;
            if(referenceName.compareTo("PIDMappingRefName") == 0) {
               module.pidMappingName = ((StringValue)reference.values.get(2)).value;
            } else if(referenceName.compareTo("EcuSecurityRefName") == 0) {
               module.ecuSecurityName = ((StringValue)reference.values.get(2)).value;
            } else if(referenceName.compareTo("CodeListRefName") == 0) {
               module.label = ((StringValue)reference.values.get(2)).value;
               module.labelCode = ((StringValue)reference.values.get(2)).index;
            } else if(referenceName.compareTo("SymptomListRefName") == 0) {
               module.modeName = ((StringValue)reference.values.get(2)).value;
               module.modeCode = ((StringValue)reference.values.get(2)).index;
            } else if(referenceName.compareTo("DTCDetailsRefName") == 0) {
               module.keyBase = ((StringValue)reference.values.get(2)).value;
               module.keyFallback = module.keyBase;
            }
         }

         // Fills slots 2 and 3; applyCodeLookups fills slots 0 and 1 from a different lookup.
         if(this.codeLookup != null) {
            module.slots[2] = this.codeLookup.getModule(module.label);
            module.slots[3] = this.codeLookup.getModule(module.extraDetail);
         }

         // keyBase is tried first; altKey, the fallback name from createModules, is tried only
         // when that yields nothing.
         if(this.dtcLookup != null) {
            module.entry = this.dtcLookup.getEntry(module.keyBase);
            if(module.entry == null) {
               module.entry = this.dtcLookup.getEntry(module.altKey);
            }
         }

         // sendCount is zeroed before the protocol configuration is sent. A nonzero result returns
         // before the module is cached or listed, so a later call builds the module again but
         // finds the stored protocol.
         if(protocol.config != null) {
            protocol.transport.sendCount = 0;

            this.errorCode = protocol.transport.configureProtocol((ArrayValue)protocol.config.values.get(2));
            if(this.errorCode != 0) {
               this.logger.log(this.id, this.line, "fProtocolConfiguration ret: " + this.errorCode);
               return this.errorCode;
            }
         }

         if(protocol.owner.descriptor != null) {
            this.errorCode = protocol.transport.configureModule((ArrayValue)protocol.owner.descriptor.values.get(5));
            if(this.errorCode != 0) {
               this.logger.log(this.id, this.line, "fModuleConfiguration ret: " + this.errorCode);
               return this.errorCode;
            }
         }

         // Caching the module on the group is what sends later calls, including other managers
         // sharing the registry, into the reuse branch.
         group.session = module;
      } else {
         // A reused module's protocol is added only when its name is free, and its hardware fills
         // a slot only when that slot is empty.
         if(this.protocols.get(module.parent.name) == null) {
            this.protocols.put(module.parent.name, module.parent);
         }

         if(this.protocolSlots[module.parent.pageCount] == null) {
            this.protocolSlots[module.parent.pageCount] = module.parent.hardware;
         }
      }

      module.group = group;
      if(this.firstModule == null) {
         this.firstModule = module;
      }

      // Both indexes are updated even when errorCode still holds 496 from the duplicate check.
      this.modulesByName.put(module.ecuName, module);
      this.modules.add(module);
      return this.errorCode;
   }

   /**
    * Only non-excluded modules get buffers; endProtocols releases the same set, so excluded must
    * not change between the two calls.
    */
   public void prepareAll() {
      for(int index = 0; index < this.modules.size(); ++index) {
         EcuSession module = this.modules.get(index);
         if(!module.excluded) {
            module.allocateBuffers();
         }
      }

   }

   public void endProtocols() {
      for(int index = 0; index < this.modules.size(); ++index) {
         EcuSession module = this.modules.get(index);
         if(!module.excluded) {
            module.releaseBuffers();
         }
      }

   }

   public void registerModule(EcuSession module) {
      // Registers a module built elsewhere. Unlike createModule, it replaces any protocol of the
      // same name and does not add the module to modules, so the module is reachable by name but
      // not by index or iteration.
      this.protocols.put(module.parent.name, module.parent);
      if(this.protocolSlots[module.parent.pageCount] == null) {
         this.protocolSlots[module.parent.pageCount] = module.parent.hardware;
      }

      this.modulesByName.put(module.ecuName, module);
   }

   public int createModules(boolean excluded, ValueSet moduleData, String nameOverride) {
      // Field 1 of moduleData lists the module value sets, and the kind of field 2 decides how
      // list names are given. With any other kind, the names stay empty, the ids stay 0 and no
      // references are passed.
      ArrayValue moduleList = (ArrayValue)moduleData.values.get(1);
      com.Dalrarel.core.EcuDataHandler listInfo = moduleData.values.get(2);
      String codeListName = "";
      String symptomListName = "";
      String fallbackDtcName = "";
      String secondaryListName = "";
      int codeListId = 0;
      int symptomListId = 0;
      ArrayValue references = null;
      // type 6 carries the list names directly, type 8 a list of named references
      if(listInfo.getMode() == 6) {
         codeListName = ((StringValue)moduleData.values.get(2)).value;
         symptomListName = ((StringValue)moduleData.values.get(3)).value;
         codeListId = ((StringValue)moduleData.values.get(2)).index;
         symptomListId = ((StringValue)moduleData.values.get(3)).index;
         fallbackDtcName = ((StringValue)moduleData.values.get(4)).value;
         secondaryListName = ((StringValue)moduleData.values.get(5)).value;
      } else if(listInfo.getMode() == 8) {
         references = (ArrayValue)moduleData.values.get(2);
      }

      // Stops at the first failing module; modules already created stay registered.
      for(int index = 0; index < moduleList.items.size(); ++index) {
         this.errorCode = this.createModule(excluded, (ValueSet)moduleList.items.get(index), codeListName, codeListId, symptomListName, symptomListId, fallbackDtcName, secondaryListName, references, nameOverride);
         if(this.errorCode != 0) {
            return this.errorCode;
         }
      }

      return 0;
   }

   @Override
   public int getMode() {
      return 33;
   }

   @Override
   public String getName() {
      return "SPInitModules";
   }

   public int getModuleCount() {
      return this.modules.size();
   }

   public EcuSession getFirstModule() {
      return this.firstModule;
   }

   public EcuSession getModuleByName(String name) {
      // The name must be non-empty, since its first character is read. Any name with a leading
      // asterisk, such as "*" or "*abc", returns firstModule, which after start or next is the
      // current module.
      return name.charAt(0) == 42?this.firstModule:this.modulesByName.get(name);
   }

   public EcuSession getModuleByTag(String tag) {
      EcuSession module = null;

      // Returns the first module whose tag equals the argument, or null when none does.
      for(int index = 0; index < this.modules.size(); ++index) {
         module = this.modules.get(index);
         if(module.tag.equals(tag)) {
            return module;
         }
      }

      return null;
   }

   public void setFirstModule(EcuSession module) {
      this.firstModule = module;
   }

   private DiagSession findProtocol(String aliasName, String moduleName, String groupName) {
      // Returns the session for this alias and module pair, building it on first use; returns null
      // when the configuration has no header for the alias or the protocol id has no transport.
      ValueSet header = this.config.getDataHeader(aliasName);
      if(header == null) {
         return null;
      } else {
         String key = aliasName + "_" + moduleName;
         DiagSession existing = this.protocols.get(key);
         if(existing != null) {
            return existing;
         } else {
            // Field 1 of the header is the protocol id; it chooses the hardware mode, is stored as
            // retryCount and selects the transport built by the protocol factory.
            int protocolId = ((IntValue)header.values.get(1)).value;
            DiagSession protocol = new DiagSession(protocolId, key, moduleName, groupName, header);
            protocol.pageCount = HardwareFactory.selectMode(protocolId, this.globalSettings);
            protocol.retryCount = protocolId;
            // The slot is set to the configuration's hardware for this mode even when already
            // filled, and this happens before the transport check, so an unknown id still leaves
            // the slot set.
            this.protocolSlots[protocol.pageCount] = protocol.hardware = this.config.getModule(protocol.pageCount);
            protocol.transport = this.config.protocolFactory.createService(protocolId, protocol);
            if(protocol.transport == null) {
               this.logger.log(this.id, this.line, "CRITICAL ERROR: UNKNOWN PROTOCOL ID " + protocolId);
               return null;
            } else {
               this.protocols.put(key, protocol);
               return protocol;
            }
         }
      }
   }

   public int configureProtocols(DiagSession protocol, ArrayList<DiagSession> protocolList) {
      // A list configures those protocols, a single protocol configures it alone, and null for
      // both configures every stored protocol; the same choice decides which hardware slots are
      // connected and initialized. Returns 0 or the code of the first failing stage.
      this.pendingModules.clear();
      // -5 clears only bit 4, so a failed call leaves the completion bit off.
      this.stateFlags &= -5;
      int result = this.validateProtocols(protocol, protocolList);
      if(result != 0) {
         return result;
      } else if((this.stateFlags & 1) > 0) {
         // Already configured since the last finish: only the completion bit is set again, and no
         // transport or slot is touched.
         this.stateFlags |= 4;
         return 0;
      } else {
         // Bit 1 is set before configuring, so finish still tears down even when configureEach or
         // the status check fails.
         this.stateFlags |= 1;
         result = this.configureEach(protocol, protocolList);
         if(result != 0) {
            return result;
         } else {
            result = this.checkProtocolStatus(protocol, protocolList);
            if(result != 0) {
               return result;
            } else {
               this.stateFlags |= 4;
               return 0;
            }
         }
      }
   }

   private int applyProtocolConfig(DiagSession protocol) {
      // Only a failing configure call ends early. After that every step runs and the last nonzero
      // code is returned, so the final request built from owner.aliasValue is sent even after
      // earlier failures.
      int result = 0;
      Request setupRequest = new Request(protocol.owner.descriptor);
      result = protocol.transport.configure(setupRequest);
      if(result != 0) {
         return result;
      } else {
         if(protocol.config != null) {
            protocol.transport.sendCount = 0;

            int code = protocol.transport.configureProtocol((ArrayValue)protocol.config.values.get(2));
            if(code != 0) {
               result = code;
            }

            // Unlike createModule, this reapplies the module descriptor only when the protocol has
            // a configuration.
            code = protocol.transport.configureModule((ArrayValue)protocol.owner.descriptor.values.get(5));
            if(code != 0) {
               result = code;
            }

            // Speed data comes from the alias entry matching the base name stored as the protocol
            // label by createModule.
            if(this.aliasTable != null && protocol.label != null) {
               AliasEntry entry = this.aliasTable.find(protocol.label);
               if(entry != null) {
                  code = protocol.transport.configureModule(entry.speedData);
                  if(code != 0) {
                     result = code;
                  }
               }
            }
         }

         Request finalRequest = new Request(protocol.owner.aliasValue);
         int finalCode = protocol.transport.sendWithRetry(finalRequest);
         if(finalCode != 0) {
            result = finalCode;
         }

         return result;
      }
   }

   private int configureEach(DiagSession protocol, ArrayList<DiagSession> protocolList) {
      // A non-null list takes precedence over the single protocol. Each owner is added to
      // pendingModules before its configuration runs, so failing protocols are listed too, and the
      // last nonzero code is returned.
      int result = 0;
      DiagSession current;
      int code;
      if(protocolList != null) {
         for(int index = 0; index < protocolList.size(); ++index) {
            current = protocolList.get(index);
            this.pendingModules.add(current.owner);
            code = this.applyProtocolConfig(current);
            if(code != 0) {
               result = code;
            }
         }

         return result;
      } else if(protocol != null) {
         this.pendingModules.add(protocol.owner);
         return this.applyProtocolConfig(protocol);
      } else {
         Enumeration protocolEntries = this.protocols.elements();

         while(protocolEntries.hasMoreElements()) {
            current = (DiagSession)protocolEntries.nextElement();
            this.pendingModules.add(current.owner);
            code = this.applyProtocolConfig(current);
            if(code != 0) {
               result = code;
            }
         }

         return result;
      }
   }

   private int closeProtocols() {
      // Closes every transport through runSlot mode 2, runs any pending initialization, then shuts
      // every transport down; all steps run regardless of failures, and the last nonzero code
      // wins.
      int result = 0;
      // A null registry is accepted here because only mode 0 reads it.
      int code = this.runSlot(2, null, this.id, this.line);
      if(code != 0) {
         result = code;
      }

      int pending = this.runPendingConfigs();
      if(pending != 0) {
         result = pending;
      }

      Enumeration protocolEntries = this.protocols.elements();

      while(protocolEntries.hasMoreElements()) {
         int shutdown = ((DiagSession)protocolEntries.nextElement()).transport.shutdown();
         if(shutdown != 0) {
            result = shutdown;
         }
      }

      return result;
   }

   // mode 0 applies the module speed data for the chosen speed, 1, 3 and 4 select other
   // transport operations, any other mode closes the transport
   public int runSlot(int mode, ModuleRegistry registry, int first, int second) {
      // Mode 0 needs a registry that translates each owner's name to a speed; a missing speed
      // entry returns 557 at once and leaves the remaining protocols untouched. Otherwise the last
      // nonzero transport code is returned, and first and second matter only for mode 3.
      int result = 0;
      Enumeration protocolEntries = this.protocols.elements();

      while(protocolEntries.hasMoreElements()) {
         DiagSession protocol = (DiagSession)protocolEntries.nextElement();
         int code;
         if(mode == 0) {
            String speed = registry.getTranslation(protocol.owner.ecuName);
            ArrayValue speedData = protocol.owner.findParams(speed);
            if(speedData == null) {
               this.logger.log(this.id, this.line, "Can not find Module Speed Data for the module: " + protocol.owner.ecuName + "; for the speed: " + speed);
               return 557;
            }

            protocol.transport.configureModule(speedData);
            code = protocol.transport.runInit();
         } else if(mode == 1) {
            code = protocol.transport.startMessages();
         } else if(mode == 3) {
            code = protocol.transport.setSetting(first, second);
         } else if(mode == 4) {
            code = protocol.transport.pauseProtocol();
         } else {
            code = protocol.transport.close();
         }

         if(code != 0) {
            result = code;
         }
      }

      return result;
   }

   public int addToStream(ModuleRegistry registry, int first, int second, ArrayList<ConversionItem> items) {
      // For each protocol, applies the module speed data for the translated speed and appends the
      // PIDs of all its messages to items. Returns 557 as soon as a protocol lacks speed data,
      // leaving the PIDs of protocols already visited in items; otherwise returns 0.
      int result = 0;
      Enumeration protocolEntries = this.protocols.elements();

      while(protocolEntries.hasMoreElements()) {
         DiagSession protocol = (DiagSession)protocolEntries.nextElement();
         String speed = registry.getTranslation(protocol.owner.ecuName);
         ArrayValue speedData = protocol.owner.findParams(speed);
         if(speedData == null) {
            this.logger.log(this.id, this.line, "Can not find Module Speed Data for the module: " + protocol.owner.ecuName + "; for the speed: " + speed);
            return 557;
         }

         protocol.transport.configureModule(speedData);
         ArrayList collected = new ArrayList<>();
         int code = 0;
         for(int index = 0; index < protocol.messages.size(); ++index) {
            collected.addAll(protocol.messages.get(index).pids);
         }
         if(code != 0) {
            result = code;
         }

         for(int index = 0; index < collected.size(); ++index) {
            ((ArrayList)items).add(collected.get(index));
         }
      }

      return result;
   }

   public void pauseProtocols() {
      // Only protocols whose owner has flag bit 1 set are paused; resumeProtocols restarts the
      // same set with startMessages.
      Enumeration protocolEntries = this.protocols.elements();

      while(protocolEntries.hasMoreElements()) {
         DiagSession protocol = (DiagSession)protocolEntries.nextElement();
         if((protocol.owner.flags & 1) > 0) {
            protocol.transport.pause();
         }
      }

   }

   public void resumeProtocols() {
      Enumeration protocolEntries = this.protocols.elements();

      while(protocolEntries.hasMoreElements()) {
         DiagSession protocol = (DiagSession)protocolEntries.nextElement();
         if((protocol.owner.flags & 1) > 0) {
            protocol.transport.startMessages();
         }
      }

   }

   public int runPendingConfigs() {
      // Clears bit 2 before working, so each request runs once. For each protocol whose owner has
      // flag bit 1, clears that bit and initializes the transport again; clearing the bit also
      // drops the protocol from pauseProtocols and resumeProtocols. On success, the PIDs of pid
      // table 31 whose first primary parameter is 1 are dispatched. The last nonzero code is
      // returned.
      if((this.stateFlags & 2) == 0) {
         return 0;
      } else {
         this.stateFlags &= -3;
         int result = 0;
         Enumeration protocolEntries = this.protocols.elements();

         while(true) {
            DiagSession protocol;
            // Skips protocols whose owner lacks flag bit 1 and returns once the enumeration is
            // exhausted.
            do {
               if(!protocolEntries.hasMoreElements()) {
                  return result;
               }

               protocol = (DiagSession)protocolEntries.nextElement();
            } while((protocol.owner.flags & 1) <= 0);

            protocol.owner.flags &= -2;
            int pendingResult = protocol.transport.runInit();
            if(pendingResult != 0) {
               result = pendingResult;
            } else {
               // The table's values are copied into a list first, so the loop runs over a snapshot
               // of the table.
               ArrayList pids = new ArrayList(protocol.transport.pidTables.get(31).values());

               for(int index = 0; index < pids.size(); ++index) {
                  PidDefinition pid = (PidDefinition)pids.get(index);
                  if(pid.primary.params[0] == 1) {
                     int code = protocol.transport.dispatchPid(pid, 7);
                     if(code != 0) {
                        result = code;
                     }
                  }
               }
            }
         }
      }
   }

   private int validateProtocols(DiagSession protocol, ArrayList<DiagSession> protocolList) {
      // Connects each non-null slot whose hardware equals that of the given protocol or of any
      // listed protocol, or every slot when both are null. A failure records 2000 plus the slot,
      // e.g. 2003 for slot 3, and the loop goes on, so the highest failing slot is the one
      // reported.
      int result = 0;

      for(int slot = 0; slot < 7; ++slot) {
         if(this.protocolSlots[slot] != null) {
            boolean matches = false;
            if(protocol == null && protocolList == null) {
               matches = true;
            }

            if(!matches && protocol != null && this.protocolSlots[slot].equals(protocol.hardware)) {
               matches = true;
            }

            for(int index = 0; !matches && protocolList != null && index < protocolList.size(); ++index) {
               if(this.protocolSlots[slot].equals(protocolList.get(index).hardware)) {
                  matches = true;
                  break;
               }
            }

            if(matches) {
               int code = this.protocolSlots[slot].connect();
               if(code != 0) {
                  result = slot + 2000;
               }
            }
         }
      }

      return result;
   }

   private void updateProtocols(boolean firstFlag, boolean secondFlag) {
      for(int slot = 0; slot < 7; ++slot) {
         if(this.protocolSlots[slot] != null) {
            this.protocolSlots[slot].setFlags(firstFlag, secondFlag);
         }
      }

   }

   private int checkProtocolStatus(DiagSession protocol, ArrayList<DiagSession> protocolList) {
      // Uses the same slot matching as validateProtocols, but calls initialize and reports 3000
      // plus the highest failing slot, e.g. 3006 for slot 6.
      int result = 0;

      for(int slot = 0; slot < 7; ++slot) {
         if(this.protocolSlots[slot] != null) {
            boolean matches = false;
            if(protocol == null && protocolList == null) {
               matches = true;
            }

            if(!matches && protocol != null && this.protocolSlots[slot].equals(protocol.hardware)) {
               matches = true;
            }

            for(int index = 0; !matches && protocolList != null && index < protocolList.size(); ++index) {
               if(this.protocolSlots[slot].equals(protocolList.get(index).hardware)) {
                  matches = true;
                  break;
               }
            }

            if(matches) {
               int code = this.protocolSlots[slot].initialize();
               if(code != 0) {
                  result = slot + 3000;
               }
            }
         }
      }

      return result;
   }

   private int queryProtocols() {
      // Returns the last nonzero slot status; finish calls it but does not use the value.
      int result = 0;

      for(int slot = 0; slot < 7; ++slot) {
         if(this.protocolSlots[slot] != null) {
            int code = this.protocolSlots[slot].getStatus();
            if(code != 0) {
               result = code;
            }
         }
      }

      return result;
   }

   private void endProtocolsAll() {
      for(int slot = 0; slot < 7; ++slot) {
         if(this.protocolSlots[slot] != null) {
            this.protocolSlots[slot].closeLog();
         }
      }

   }

   private int pollProtocols() {
      // Stops every hardware slot, keeping the last nonzero code.
      int result = 0;

      for(int slot = 0; slot < 7; ++slot) {
         if(this.protocolSlots[slot] != null) {
            int code = this.protocolSlots[slot].stop();
            if(code != 0) {
               result = code;
            }
         }
      }

      return result;
   }

   public void reset() {
      // Rewinds the iteration to no current module and zeroes the progress bar. A configuration
      // power state of 2 is set back to 1; other states are kept.
      this.currentIndex = -1;
      this.progress.setValue(ProgressBarData.STATE_ONE, 0.0D);

      for(int index = 0; index < this.modules.size(); ++index) {
         this.modules.get(index).clearState();
      }

      if(this.config.powerState == 2) {
         this.config.powerState = 1;
      }

   }

   public int finish(boolean skipQuery, boolean firstFlag, boolean secondFlag) {
      // Teardown runs only while bit 1 is set and clears that bit first, so a second call skips
      // it. Logs are closed, transports are closed and shut down, then slots are stopped, with the
      // stop result taking precedence. Slot status is queried unless skipQuery is set, and the two
      // flags go to every slot in every case.
      int result = 0;
      if((this.stateFlags & 1) > 0) {
         this.stateFlags &= -2;
         this.endProtocolsAll();
         int closed = this.closeProtocols();
         if(closed != 0) {
            result = closed;
         }

         int polled = this.pollProtocols();
         if(polled != 0) {
            result = polled;
         }
      }

      if(!skipQuery) {
         this.queryProtocols();
      }

      this.updateProtocols(firstFlag, secondFlag);
      return result;
   }

   public BaseHardware getProtocolSlot(int slot) {
      // slot must be 0 to 6; the result is null for an unused slot.
      return this.protocolSlots[slot];
   }

   private boolean hasActiveModule(boolean checkMore) {
      // True as soon as one selected module's transport supports polling; start then returns 2.
      boolean found = false;

      for(int index = 0; index < this.modules.size(); ++index) {
         EcuSession module = this.modules.get(index);
         if(module.selected && module.parent.transport.supportsPolling()) {
            found = true;
            if(checkMore) {
               found = module.parent.transport.supportsPolling();
            }
            break;
         }
      }

      return found;
   }

   private int findNextActive(int startIndex) {
      // Returns the index of the first selected module at or after startIndex, or -1; a start at
      // or past the end also yields -1.
      for(int index = startIndex; index < this.modules.size(); ++index) {
         EcuSession module = this.modules.get(index);
         if(module.selected) {
            return index;
         }
      }

      return -1;
   }

   private int getProgressPercent(int currentPosition) {
      // Counts the selected modules and how many of them sit at or before currentPosition, then
      // truncates. For example, selected indices 0, 2, 5 and 7 with position 5 give 3 of 4, so 75,
      // and one of three gives 33. With nothing selected it reports 100.
      int done = 0;
      int total = 0;

      for(int index = 0; index < this.modules.size(); ++index) {
         EcuSession module = this.modules.get(index);
         if(module.selected) {
            ++total;
            if(index <= currentPosition) {
               ++done;
            }
         }
      }

      if(total == 0) {
         return 100;
      } else {
         int percent = (int)((double)(100 * done) / (double)total);
         return percent;
      }
   }

   public int start(boolean sequential, boolean checkMore) {
      // Returns 1 when there is no module, or in sequential mode no selected module; 2 in
      // sequential mode when a selected module supports polling; and 0 otherwise. Non-sequential
      // mode starts at index 0 whether or not that module is selected.
      this.progress.setValue(ProgressBarData.STATE_ONE, 0.0D);
      this.sequential = sequential;
      if(this.modules.size() == 0) {
         return 1;
      } else {
         if(sequential) {
            this.currentIndex = this.findNextActive(0);
            if(this.currentIndex < 0) {
               return 1;
            }
         } else {
            this.currentIndex = 0;
         }

         this.setCurrentIndex(this.currentIndex);
         return sequential && this.hasActiveModule(checkMore)?2:0;
      }
   }

   public int next() {
      // Relies on start having set the mode. Returns 1 once past the last module, with the bar at
      // 100; otherwise returns 0 with the new module current. Non-sequential progress is the share
      // of indices passed, e.g. index 1 of 4 modules gives 25.0; sequential progress comes from
      // getProgressPercent.
      if(this.sequential) {
         this.currentIndex = this.findNextActive(this.currentIndex + 1);
         if(this.currentIndex < 0) {
            this.progress.setValue(ProgressBarData.STATE_ONE, 100.0D);
            return 1;
         }

         this.progress.setValue(ProgressBarData.STATE_ONE, (double)this.getProgressPercent(this.currentIndex));
      } else {
         ++this.currentIndex;
         this.progress.setValue(ProgressBarData.STATE_ONE, (double)(100 * this.currentIndex) / (double)this.modules.size());
      }

      // Only non-sequential mode reaches this with an index past the end, since findNextActive
      // returns either -1 or a valid index.
      if(this.currentIndex >= this.modules.size()) {
         this.progress.setValue(ProgressBarData.STATE_ONE, 100.0D);
         return 1;
      } else {
         this.setCurrentIndex(this.currentIndex);
         return 0;
      }
   }

   private void setCurrentIndex(int index) {
      // Moving firstModule along with the index is what makes getFirstModule and the asterisk
      // lookup follow the iteration; an empty list leaves both untouched.
      if(this.modules.size() != 0) {
         this.currentIndex = index;
         this.firstModule = this.modules.get(index);
      }
   }

   public void applyCodeLookups() {
      // Fills slots 0 and 1 of every module, including reused ones, from a lookup kept in scratch
      // pad state; this complements slots 2 and 3 set in createModule, and nothing changes when
      // the lookup is absent.
      ModuleErrorLists lookup = (ModuleErrorLists)this.scratchPad.getState(13);
      if(lookup != null) {
         for(int index = 0; index < this.modules.size(); ++index) {
            EcuSession module = this.modules.get(index);
            module.slots[0] = lookup.getModule(module.label);
            module.slots[1] = lookup.getModule(module.extraDetail);
         }

      }
   }

   public void clearActiveFlags() {
      for(int index = 0; index < this.modules.size(); ++index) {
         this.modules.get(index).selected = false;
      }

   }

   public int countActive() {
      int count = 0;

      for(int index = 0; index < this.modules.size(); ++index) {
         if(this.modules.get(index).selected) {
            ++count;
         }
      }

      return count;
   }

   private void collectByGroup(ArrayList<EcuSession> target, int protocolId) {
      // Appends modules not yet processed whose protocol id matches, or any such module when
      // protocolId is 0, and marks them processed, so each module ends up in exactly one list
      // during sortModules.
      for(int index = 0; index < this.modules.size(); ++index) {
         EcuSession module = this.modules.get(index);
         if(!module.processed && (module.parent.protocolId == protocolId || protocolId == 0)) {
            target.add(module);
            module.processed = true;
         }
      }

   }

   /**
    * The char literals widen to the int values 24 and 30, which are compared with each module's
    * protocol id.
    */
   int[] groupIds = new int[]{'\u0018', '\u001e'};

   // modules of the listed protocol groups are moved to the end of the list
   public void sortModules() {
      // Modules with id 24 come before those with id 30, and the original order is kept within
      // each group and among the others. currentIndex and firstModule are not touched, so an index
      // taken before sorting may name a different module afterwards.
      ArrayList grouped = new ArrayList();
      ArrayList others = new ArrayList();

      // processed must be cleared first, or modules marked by an earlier sort would be skipped by
      // both collections and vanish when the list is rebuilt.
      for(int index = 0; index < this.modules.size(); ++index) {
         this.modules.get(index).processed = false;
      }

      for(int index = 0; index < this.groupIds.length; ++index) {
         this.collectByGroup(grouped, this.groupIds[index]);
      }

      this.collectByGroup(others, 0);
      this.modules.clear();

      for(int index = 0; index < others.size(); ++index) {
         ((ArrayList)this.modules).add(others.get(index));
      }

      for(int index = 0; index < grouped.size(); ++index) {
         ((ArrayList)this.modules).add(grouped.get(index));
      }

   }
}
