/*
 * Turns a configuration tree of groups and module entries into script-value trees for a diagnostic
 * session: a module list, per-module pid lists, flattened pid link entries, ECU-ID rule
 * references, protocol alias entries and display-name options. execute resolves the catalog
 * indexes with loadIds, runs buildPidTree, and then hangs the module tree, the pid lists and the
 * alias list on matching states of the state machine. For every entry, buildPidTree walks the
 * navigator to a "Module Diagnostics" node and a "Module Data Node" item. It then queries the
 * items along that node's path through the static find helpers, which rely on the IDs that loadIds
 * fills in. Every node built takes its id from the shared nextNodeId counter, which the entry
 * builders advance through a one-element int array. create hands out a single builder cached in
 * slot 24 of a shared scratch pad.
 */
package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.ActionItem;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.MachineState;
import com.Dalrarel.core.ModuleNode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StateMachine;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.BoolValue;
import com.Dalrarel.script.ByteValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.settings.ErrorLogger;
import com.Dalrarel.b.fileformat.Catalog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keeps the trees from the most recent buildPidTree run. Most of them are rebuilt on each run, but
 * displayNames and moduleNameById carry over from earlier runs.
 */
public class PidListBuilder
extends BaseFunction
  implements EcuDataHandler, EcuTask
{
  private static final int PHASE_INIT = 0;
  private static final int PHASE_ATTACH = 1;
  private static final int PHASE_FINISH = 2;
  private static final int ROLE_MASTER = 0;
  private static final int ROLE_SLAVE = 1;
  private static final int ROLE_GROUP = 2;
  private static final int STEP_LOAD = 0;
  private static final int STEP_MATCH = 1;
  private static final int STEP_MERGE = 2;
  private static final int STEP_EMIT = 3;
  private static final int MODE_OFF = 0;
  private static final int MODE_ON = 1;
  private static final int MODE_AUTO = 2;
  /**
   * Catalog indexes set by loadIds. They are static, so every instance and the static find helpers
   * share them, and they stay 0 until loadIds runs.
   */
  public static int PID_DISPLAY_NAME_MAP_ID;
  public static int INIT_MODULES_ID;
  public static int INIT_PID_LISTS_ID;
  public static int CONNECT_ID;
  public static int ECU_ID_MAPPING_ID;
  public static int INIT_ECU_ID_PID_LISTS_ID;
  public static int MODULE_LIST_OPTIONS_ID;
  public static int SET_OPTIONS_ID;
  public static int NANO_PID_LISTS_ID;
  public static int NANO_MODULES_ID;
  /**
   * Catalog key names; loadIds and getDescription use the same strings as literals.
   */
  public static final String PID_DISPLAY_NAME_MAP_KEY = "InitPidDisplayNameMap";
  public static final String INIT_MODULES_REV2_KEY = "InstInitModulesRev2";
  public static final String INIT_PID_LISTS_KEY = "InstInitPIDLists";
  public static final String INIT_CONNECT_KEY = "InstConnect";
  public static final String ECU_ID_MAPPING_KEY = "ECUIDMapping";
  public static final String INIT_ECU_ID_PID_LISTS_KEY = "InstInitECUIDPIDLists";
  public static final String MODULE_LIST_OPTION_PAIRS_KEY = "ModuleListOptionPairsByEquation";
  public static final String SET_OPTION_PAIRS_KEY = "InstSetOptionPairsByEquation";
  public static final String NANO_KERNEL_PID_LISTS_KEY = "NanoKernelInitPIDLists";
  public static final String NANO_KERNEL_MODULES_KEY = "NanoKernelInitModules";
  private static final String MODULE_DATA_NODE_NAME = "Module Data Node";
  /**
   * Pid groups, each a ValueSet of [pid items, IntValue 0, module key, description]. When
   * searchEntry is false the "master" group comes first and collects pids shared by several
   * groups.
   */
  ArrayValue pidLists = null;
  /**
   * ValueSet of [IntValue 0, list of attached module nodes, empty array]; execute attaches it to
   * states with INIT_MODULES_ID.
   */
  ValueSet moduleTree = null;
  /**
   * Same layout as moduleTree, but its list holds the reduced module entries that buildModuleEntry
   * makes.
   */
  ValueSet ruleTree = null;
  /**
   * Connect alias nodes whose protocol matches a module met during the build; each protocol is
   * looked up at most once per build.
   */
  ArrayValue aliasNodes = null;
  /**
   * Created lazily by addDisplayName and never reset by buildPidTree, so entries pile up across
   * builds; it stays null if no options are ever found.
   */
  ArrayValue displayNames = null;
  /**
   * Groups built by addAliasPids, filled only when the configuration mode is 1 and searchEntry is
   * false.
   */
  public ArrayValue ruleRefs = null;
  /**
   * One group per module key holding a built entry for each pid and rule reference. The master
   * merge leaves these groups unchanged.
   */
  ArrayValue pidLinks = null;
  /**
   * Id for the next node created. buildPidTree resets it to 1, and every constructor call below
   * that reads it also advances it.
   */
  int nextNodeId;
  /**
   * When set, buildPidTree prints the module and pid lists through dumpState before returning.
   */
  static boolean debugEnabled = false;
  
  /**
   * Maps the numeric module key made from fileSize back to the configured module name, for error
   * messages and dumpState. It is never cleared.
   */
  private Hashtable<String, String> moduleNameById = new Hashtable();
  /**
   * Maps each module key to the entry's ref name as read before buildPidTree overwrites that name;
   * a later entry with the same key replaces the value.
   */
  public Hashtable<String, String> refNameByModule = new Hashtable();
  /**
   * Gets one ref name per processed entry, so it can hold duplicates; it is cleared at the start
   * of each build.
   */
  public ArrayList<String> moduleNames = new ArrayList();
  private static final String ECU_ID_PARAMETER_EXISTS_KEY = "ECU_ID_PARAMETER_EXISTS";
  private static final String ECU_ID_NUMBER_KEY = "ECU_ID_NUMBER";
  private static final String ECU_ID_NUMBER2_KEY = "ECU_ID_NUMBER2";
  Hashtable<String, String> pendingModules = new Hashtable();
  /**
   * Bits that addAliasPids ORs into a built entry when the pid's field 5 equals the key. Only the
   * full constructor fills it.
   */
  Hashtable<String, Integer> flagBitsByRef = new Hashtable();
  
  /**
   * Leaves flagBitsByRef empty, so addAliasPids adds no flag bits for an instance made this way.
   */
  public PidListBuilder() {}
  
  /**
   * Keeps config as args for normalizeNames and getModuleNames. The flag values 8, 16 and 32 are
   * distinct bits, so ORing one never clears another.
   */
  public PidListBuilder(int callerId, int stepId, EcuDataHandler config, ScratchPad pad, ArrayList<Object> args)
  {
    super(callerId, stepId, config, pad, args);
    this.args = config;
    this.flagBitsByRef.put("ECU_ID_PARAMETER_EXISTS", new Integer(8));
    this.flagBitsByRef.put("ECU_ID_NUMBER", new Integer(16));
    this.flagBitsByRef.put("ECU_ID_NUMBER2", new Integer(32));
  }
  
  /**
   * Reads the Catalog from pad slot 1 and resolves each key name to its index. It must run before
   * execute matches states or any find helper builds its probe state.
   */
  public static void loadIds(ScratchPad pad)
  {
    Catalog catalog = (Catalog)pad.getState(1);
    PID_DISPLAY_NAME_MAP_ID = catalog.lookupIndex("InitPidDisplayNameMap");
    INIT_MODULES_ID = catalog.lookupIndex("InstInitModulesRev2");
    INIT_PID_LISTS_ID = catalog.lookupIndex("InstInitPIDLists");
    CONNECT_ID = catalog.lookupIndex("InstConnect");
    ECU_ID_MAPPING_ID = catalog.lookupIndex("ECUIDMapping");
    INIT_ECU_ID_PID_LISTS_ID = catalog.lookupIndex("InstInitECUIDPIDLists");
    MODULE_LIST_OPTIONS_ID = catalog.lookupIndex("ModuleListOptionPairsByEquation");
    SET_OPTIONS_ID = catalog.lookupIndex("InstSetOptionPairsByEquation");
    NANO_PID_LISTS_ID = catalog.lookupIndex("NanoKernelInitPIDLists");
    NANO_MODULES_ID = catalog.lookupIndex("NanoKernelInitModules");
  }
  
  // Replaces each requested pid record by a plain string holding its name.
  private EcuDataHandler normalizeNames(EcuDataHandler result)
  {
    // Walks the same layout buildPidTree reads: args values[2] holds the groups, each group's
    // values[2] its entries, and each entry's values[3] its pid list.
    ArrayValue groups = (ArrayValue)((ValueSet)this.args).values.get(2);
    for (int i = 0; i < groups.items.size(); i++)
    {
      ArrayValue entries = (ArrayValue)((ValueSet)groups.items.get(i)).values.get(2);
      for (int j = 0; j < entries.items.size(); j++)
      {
        ArrayValue pids = (ArrayValue)((ValueSet)entries.items.get(j)).values.get(3);
        ArrayList names = new ArrayList();
        for (int k = 0; k < pids.items.size(); k++)
        {
          EcuDataHandler item = pids.items.get(k);
          // Stops at the first item that is not a ValueSet. Lists converted earlier stay converted
          // and later ones are left as they are.
          if (!(item instanceof ValueSet)) {
            return result;
          }
          names.add(((StringValue)((ValueSet)item).values.get(1)).value);
        }
        // Names are collected first and the list is refilled afterwards, so a list is only
        // rewritten once all of its items have been read as ValueSets.
        pids.items.clear();
        for (int k = 0; k < names.size(); k++) {
          pids.items.add(new StringValue((String)names.get(k)));
        }
      }
    }
    return result;
  }
  
  @Override
  public int execute(int callerId, int stepId, EcuDataHandler config, ScratchPad pad, ArrayList<Object> args)
  {
    // Uses the instance's own scratch pad and logger rather than the pad passed in. The state
    // machine is still taken from the argument pad below.
    loadIds(this.scratchPad);
    // With searchEntry true, the start item is found by climbing for an item with attribute bit
    // 0x2. No master group is built, and module keys stay as configured.
    int result = buildPidTree(callerId, stepId, config, this.scratchPad, this.logger, true);
    // Passes on the error codes 1 to 3 from buildPidTree without touching any state.
    if (result != 0) {
      return result;
    }
    // Replaces dataNode only on states whose functionOffset equals one of the three IDs. The
    // display names, pid links and rule tree are not attached here.
    StateMachine machine = (StateMachine)pad.getState(0);
    for (int j = 0; j < machine.states.size(); j++)
    {
      MachineState state = machine.states.get(j);
      if (state.functionOffset == INIT_MODULES_ID) {
        state.dataNode = getModules();
      } else if (state.functionOffset == INIT_PID_LISTS_ID) {
        state.dataNode = getPidLists();
      } else if (state.functionOffset == CONNECT_ID) {
        state.dataNode = getAliases();
      }
    }
    return 0;
  }
  
  /**
   * Collects values[1] of each configured group, so it yields group names rather than entry module
   * keys.
   */
  public ArrayList<String> getModuleNames()
  {
    ArrayList names = new ArrayList();
    ArrayValue groups = (ArrayValue)((ValueSet)this.args).values.get(2);
    for (int i = 0; i < groups.items.size(); i++) {
      names.add(((StringValue)((ValueSet)groups.items.get(i)).values.get(1)).value);
    }
    return names;
  }
  
  /**
   * Returns 0 on success. It returns 1 when the diagnostics or module data node cannot be found, 2
   * when pid list attachments are missing, and 3 when init module data is missing or empty. Pids
   * that cannot be found are only logged. The fields are replaced at the start, so an early return
   * leaves partly built trees in place.
   */
  public int buildPidTree(int callerId, int stepId, EcuDataHandler config, ScratchPad pad, ErrorLogger errors, boolean searchEntry)
  {
    Catalog catalog = (Catalog)pad.getState(1);
    // Config layout: values[0] is the mode and values[2] the groups. Each group's values[2] holds
    // entries whose values[1], values[2] and values[3] are the module key, the ref name and the
    // requested pids.
    ArrayValue groups = (ArrayValue)((ValueSet)config).values.get(2);
    int configMode = ((IntValue)((ValueSet)config).values.get(0)).value;
    Hashtable pidListGroups = new Hashtable();
    Hashtable ruleRefGroups = new Hashtable();
    Hashtable pidLinkGroups = new Hashtable();
    Hashtable modulesByKey = new Hashtable();
    
    // Fixed creation order for the ids: moduleList 1, ruleModuleList 2, aliasNodes 3, pidLists 4,
    // ruleRefs 5, pidLinks 6, moduleTree 7 and its array 8, ruleTree 9 and its array 10,
    // masterGroup 11, masterPids 12. The first entry-specific node therefore gets 13.
    this.nextNodeId = 1;
    ArrayValue moduleList = new ArrayValue(this.nextNodeId++);
    ArrayValue ruleModuleList = new ArrayValue(this.nextNodeId++);
    
    this.aliasNodes = new ArrayValue(this.nextNodeId++);
    
    this.pidLists = new ArrayValue(this.nextNodeId++);
    
    this.ruleRefs = new ArrayValue(this.nextNodeId++);
    
    this.pidLinks = new ArrayValue(this.nextNodeId++);
    
    this.moduleTree = new ValueSet(this.nextNodeId++);
    this.moduleTree.values.add(new IntValue(0));
    this.moduleTree.values.add(moduleList);
    this.moduleTree.values.add(new ArrayValue(this.nextNodeId++));
    
    this.ruleTree = new ValueSet(this.nextNodeId++);
    this.ruleTree.values.add(new IntValue(0));
    this.ruleTree.values.add(ruleModuleList);
    this.ruleTree.values.add(new ArrayValue(this.nextNodeId++));
    
    // Only these two are cleared; moduleNameById and displayNames keep what earlier builds stored.
    this.refNameByModule.clear();
    this.moduleNames.clear();
    
    // Protocols already handled in this build, so addProtocolAlias fetches aliases once per
    // protocol.
    ArrayList protocols = new ArrayList();
    
    // Built on every run so the ids stay the same, but only added to pidLists when searchEntry is
    // false. Being added first makes it item 0.
    ValueSet masterGroup = new ValueSet(this.nextNodeId++);
    ArrayValue masterPids = new ArrayValue(this.nextNodeId++);
    if (!searchEntry)
    {
      pidListGroups.put("master", masterGroup);
      this.pidLists.items.add(masterGroup);
    }
    if (!searchEntry)
    {
      masterGroup.values.add(masterPids);
      masterGroup.values.add(new IntValue(0));
      masterGroup.values.add(new StringValue("master"));
      masterGroup.values.add(new StringValue("master"));
    }
    // pidNames gathers, for the current group, the display names of the pids found and of their
    // rule references. The merge step after the entry loop uses it.
    for (int j = 0; j < groups.items.size(); j++)
    {
      ArrayValue entries = (ArrayValue)((ValueSet)groups.items.get(j)).values.get(2);
      ArrayList pidNames = new ArrayList();
      for (int k = 0; k < entries.items.size(); k++)
      {
        ValueSet entry = (ValueSet)entries.items.get(k);
        String moduleKey = ((StringValue)entry.values.get(1)).value;
        ArrayValue requestedPids = (ArrayValue)entry.values.get(3);
        StringValue refName = (StringValue)entry.values.get(2);
        
        // The navigator comes from pad slot 2, and the start item is looked up again for every
        // entry because the searches below move current selections.
        ActionSelectNavigator navigator = (ActionSelectNavigator)pad.getState(2);
        ActionItem startItem;
        if (searchEntry) {
          startItem = findEntryNode(navigator.currentNode);
        } else {
          startItem = navigator.currentNode.getSelected();
        }
        // A missing start item is reported like a missing diagnostics node.
        ModuleNode diagnosticsNode = startItem == null ? null : findModuleDiagnostics(startItem, navigator);
        if (diagnosticsNode == null)
        {
          errors.logError(callerId, stepId, "Cannot locate module diagnostics node");
          return 1;
        }
        ModuleNode dataNode = findModuleDataNode(moduleKey, diagnosticsNode, navigator);
        if (dataNode == null)
        {
          errors.logError(callerId, stepId, "Cannot locate module data node: " + moduleKey + " starting from node: " + navigator.currentNode.levelName);
          
          return 1;
        }
        // Runs for each entry, so two entries reaching the same data node append two display-name
        // entries.
        addDisplayName(dataNode, catalog);
        if (!searchEntry)
        {
          // The module key becomes the decimal fileSize of the data node's parent's current item,
          // so a fileSize of 4096 gives "4096". The entry's values[1] in the config is overwritten
          // in place, and moduleNameById remembers the original name.
          String originalKey = moduleKey;
          moduleKey = Integer.toString(dataNode.parent.current.fileSize);
          this.moduleNameById.put(moduleKey, originalKey);
          ((StringValue)entry.values.get(1)).value = moduleKey;
        }
        this.refNameByModule.put(moduleKey, refName.value);
        this.moduleNames.add(refName.value);
        
        // These lookups start from the data node's path, so data can come from that node or from
        // items further along the path.
        ArrayValue pidListAttachments = (ArrayValue)findInitPidListsIn(pad, catalog, dataNode);
        if (pidListAttachments == null)
        {
          errors.logError(callerId, stepId, "Cannot find pid list attachments for module data node specified: " + moduleKey);
          return 2;
        }
        ValueSet initModules = (ValueSet)findInitModulesIn(pad, catalog, dataNode);
        if (initModules == null)
        {
          errors.logError(callerId, stepId, "Missing init modules data for module data node: " + moduleKey);
          return 3;
        }
        ArrayValue attachedModules = (ArrayValue)initModules.values.get(1);
        if (attachedModules.items.size() == 0)
        {
          errors.logError(callerId, stepId, "No modules attached to init module data for module data node: " + moduleKey);
          return 3;
        }
        // The config entry's ref name is overwritten with values[7] of the first attached module,
        // after the original name has been stored above.
        refName.value = ((StringValue)((ValueSet)attachedModules.items.get(0)).values.get(7)).value;
        
        // Each module is added only once, however many entries refer to it
        if (modulesByKey.get(moduleKey) == null)
        {
          // Only the first attached module is used. When searchEntry is false its values[7] is set
          // to the module key before buildModuleEntry runs, so the rule tree entry shows the key
          // as well.
          ValueSet module = (ValueSet)attachedModules.items.get(0);
          if (!searchEntry) {
            ((StringValue)module.values.get(7)).value = moduleKey;
          }
          // The one-element array lets buildModuleEntry advance the counter; the new value is
          // copied back right away so later nodes keep unique ids.
          int[] nodeId = { this.nextNodeId };
          ValueSet moduleEntry = buildModuleEntry(nodeId, module);
          this.nextNodeId = nodeId[0];
          
          modulesByKey.put(moduleKey, module);
          moduleList.items.add(module);
          ruleModuleList.items.add(moduleEntry);
        }
        addProtocolAlias(attachedModules, protocols, catalog, dataNode, moduleKey);
        
        // The grandparent's current item description labels the group; it only takes effect when
        // the group is created.
        String description = dataNode.parent.parent.current.getDescription();
        // Entries with the same module key share one pid group and one link group.
        ArrayValue groupPids = getOrCreateGroup(pidListGroups, this.pidLists, moduleKey, description);
        ArrayValue groupLinks = getOrCreateGroup(pidLinkGroups, this.pidLinks, moduleKey, description);
        // addAliasPids still performs its catalog lookup when searchEntry is true, but then
        // returns without adding anything.
        if (configMode == 1) {
          addAliasPids(searchEntry, catalog, dataNode, moduleKey, description, ruleRefGroups);
        }
        // Requested pids are matched on field 6. A missing pid, or one with no definitions, is
        // logged and skipped, and the build goes on.
        for (int m = 0; m < requestedPids.items.size(); m++)
        {
          String pidName = ((StringValue)((ValueSet)requestedPids.items.get(m)).values.get(1)).value;
          ValueSet pid = findPid(pidName, pidListAttachments, 6);
          if ((pid == null) || (((ArrayValue)pid.values.get(1)).items.size() == 0))
          {
            errors.logError(callerId, stepId, "Cannot find pid: " + pidName + " in pid lists for module data node: " + this.moduleNameById.get(moduleKey));
          }
          else
          {
            int[] nodeId = new int[1];
            nodeId[0] = this.nextNodeId;
            ValueSet pidEntry = buildPidEntry(nodeId, pid, pidListAttachments);
            this.nextNodeId = nodeId[0];
            
            // pidLinks gets a newly built entry, while pidLists gets the original pid node itself.
            groupLinks.items.add(pidEntry);
            
            groupPids.items.add(pid);
            if (pidNames.indexOf(pidName) == -1) {
              pidNames.add(pidName);
            }
            // Rule references other than the "PID Reference Name" placeholder are looked up by
            // field 0. Each one found is added to both groups, and its display name joins pidNames
            // so it takes part in the master merge.
            ArrayValue rules = (ArrayValue)((ValueSet)pid.values.get(8)).values.get(1);
            for (int n = 0; n < rules.items.size(); n++)
            {
              String refPidName = ((StringValue)((ValueSet)rules.items.get(n)).values.get(1)).value;
              if (!refPidName.equals("PID Reference Name"))
              {
                ValueSet refPid = findPid(refPidName, pidListAttachments, 0);
                if ((refPid == null) || (((ArrayValue)refPid.values.get(1)).items.size() == 0))
                {
                  errors.logError(callerId, stepId, "Cannot find pid reference in rule data (when supported) from pid " + pidName + " ref name: " + refPidName + " in pid lists for module data node: " + moduleKey);
                }
                else
                {
                  groupPids.items.add(refPid);
                  String refDisplayName = ((StringValue)refPid.values.get(6)).value;
                  if (pidNames.indexOf(refDisplayName) == -1) {
                    pidNames.add(refDisplayName);
                  }
                  nodeId[0] = this.nextNodeId;
                  ValueSet refEntry = buildPidEntry(nodeId, refPid, pidListAttachments);
                  this.nextNodeId = nodeId[0];
                  
                  groupLinks.items.add(refEntry);
                }
              }
            }
          }
        }
      }
      // Pids found identically in more than one group are moved to the master group
      ArrayList candidates = new ArrayList();
      // counts runs parallel to candidates. For each name, bestIndex points at the candidate with
      // the most identical copies, with ties going to the copy met first. Copies repeated within
      // one group count too.
      ArrayList counts = new ArrayList();
      for (int k = 0; k < pidNames.size(); k++)
      {
        int bestCount = 0;
        int bestIndex = -1;
        String pidName = (String)pidNames.get(k);
        // Scans every non-master group created so far, including groups from earlier configured
        // groups. Hashtable enumeration order is unspecified, so tie-breaking can vary.
        Enumeration keys = pidListGroups.keys();
        while (keys.hasMoreElements())
        {
          String key = (String)keys.nextElement();
          if (!key.equals("master"))
          {
            ArrayValue groupItems = (ArrayValue)((ValueSet)pidListGroups.get(key)).values.get(0);
            for (int p = 0; p < groupItems.items.size(); p++)
            {
              ValueSet candidate = (ValueSet)groupItems.items.get(p);
              if (((StringValue)candidate.values.get(6)).value.equals(pidName))
              {
                // Identity is decided by samePid, not by the name, so two pids with the same
                // display name but different definitions are counted apart.
                int found = indexOfPid(candidates, candidate);
                if (found == -1)
                {
                  candidates.add(candidate);
                  counts.add(new Integer(1));
                  if (1 > bestCount)
                  {
                    bestCount = 1;
                    bestIndex = candidates.size() - 1;
                  }
                }
                else
                {
                  Integer count = (Integer)counts.get(found);
                  if (count.intValue() + 1 > bestCount)
                  {
                    bestCount = count.intValue() + 1;
                    bestIndex = found;
                  }
                  counts.set(found, new Integer(count.intValue() + 1));
                }
              }
            }
          }
        }
        if ((!searchEntry) && (candidates.size() != 0) && (bestIndex != -1))
        {
          ValueSet shared = (ValueSet)candidates.get(bestIndex);
          // Example: groups "4096" and "8192" each hold an identical pid with display name X, so
          // its count is 2. It is added to master once and removed from both groups.
          if (((Integer)counts.get(bestIndex)).intValue() > 1)
          {
            masterPids.items.add(shared);
            // Every copy equal under samePid is removed. Decrementing r and groupIndex after a
            // removal keeps the loops from skipping the item that slides into the freed slot.
            for (int groupIndex = 0; groupIndex < this.pidLists.items.size(); groupIndex++)
            {
              ValueSet group = (ValueSet)this.pidLists.items.get(groupIndex);
              if (!((StringValue)group.values.get(2)).value.equals("master"))
              {
                ArrayValue groupItems = (ArrayValue)group.values.get(0);
                for (int r = 0; r < groupItems.items.size(); r++) {
                  if (samePid(shared, (ValueSet)groupItems.items.get(r)))
                  {
                    groupItems.items.remove(r);
                    r--;
                  }
                }
                // Emptied groups are dropped from both pidLists and the key map, so later scans
                // and the next merge pass skip them.
                if (groupItems.items.size() == 0)
                {
                  this.pidLists.items.remove(groupIndex);
                  pidListGroups.remove(((StringValue)group.values.get(2)).value);
                  groupIndex--;
                }
              }
            }
          }
        }
      }
    }
    if (debugEnabled) {
      dumpState();
    }
    return 0;
  }
  
  /**
   * Does nothing when no ECU-ID pid lists are found or searchEntry is true. The ruleRefs group is
   * created only when the lists are non-empty, so groupItems is never used while null.
   */
  private void addAliasPids(boolean searchEntry, Catalog catalog, ModuleNode node, String moduleKey, String description, Hashtable<String, ValueSet> groupsByKey)
  {
    ArrayValue ecuIdLists = (ArrayValue)findEcuIdPidLists(this.scratchPad, catalog, node);
    if ((ecuIdLists == null) || (searchEntry)) {
      return;
    }
    ArrayValue groupItems = null;
    if (ecuIdLists.items.size() > 0) {
      groupItems = getOrCreateGroup(groupsByKey, this.ruleRefs, moduleKey, description);
    }
    for (int i = 0; i < ecuIdLists.items.size(); i++)
    {
      ArrayValue pids = (ArrayValue)((ValueSet)ecuIdLists.items.get(i)).values.get(0);
      for (int j = 0; j < pids.items.size(); j++)
      {
        ValueSet pid = (ValueSet)pids.items.get(j);
        ArrayValue definitions = (ArrayValue)pid.values.get(1);
        // Pids with no definitions are skipped. Only the first definition is checked: bit 0x1000
        // must be clear and field 4 must not be 31.
        if (definitions.items.size() != 0)
        {
          ValueSet definition = (ValueSet)definitions.items.get(0);
          if ((((IntValue)definition.values.get(1)).value & 0x1000) <= 0L) {
            if (((IntValue)definition.values.get(4)).value != 31L)
            {
              int[] nodeId = { this.nextNodeId };
              // Entry ids come from the shared counter, and the advanced value is copied back
              // after the flag step.
              ValueSet pidEntry = buildPidEntry(nodeId, pid, ecuIdLists);
              // Keys the flag table by field 5. The bit is ORed into entry value 2, the copy of
              // definition field 1. Example: for "ECU_ID_NUMBER" with field 1 equal to 3, the
              // entry gets 3 | 16 = 19.
              String refKey = ((StringValue)pid.values.get(5)).value;
              Integer flagBits = this.flagBitsByRef.get(refKey);
              if (flagBits != null) {
                ((IntValue)pidEntry.values.get(2)).value |= flagBits.intValue();
              }
              this.nextNodeId = nodeId[0];
              
              // The group mixes built entries with raw referenced pid nodes added below.
              groupItems.items.add(pidEntry);
              
              String pidName = ((StringValue)pid.values.get(0)).value;
              ArrayValue rules = (ArrayValue)((ValueSet)pid.values.get(8)).values.get(1);
              for (int k = 0; k < rules.items.size(); k++)
              {
                String refPidName = ((StringValue)((ValueSet)rules.items.get(k)).values.get(1)).value;
                if (!refPidName.equals("PID Reference Name"))
                {
                  // References are resolved by field 0 within the ECU-ID lists only. A reference
                  // that is found is added even when it has no definitions.
                  ValueSet refPid = findPid(refPidName, ecuIdLists, 0);
                  if (refPid == null) {
                    this.logger.logError(this.id, this.line, "Cannot find pid reference in rule data (when supported) from pid " + pidName + " ref name: " + refPidName + " in pid lists for module data node: " + moduleKey);
                  } else {
                    groupItems.items.add(refPid);
                  }
                }
              }
            }
          }
        }
      }
    }
  }
  
  /**
   * The protocol is field 3 of the first attached module. It is recorded before the lookup, so a
   * failed lookup is logged once per protocol per build.
   */
  private void addProtocolAlias(ArrayValue modules, ArrayList<String> protocols, Catalog catalog, ModuleNode node, String moduleKey)
  {
    String protocol = ((StringValue)((ValueSet)modules.items.get(0)).values.get(3)).value;
    if (protocols.contains(protocol)) {
      return;
    }
    protocols.add(protocol);
    ArrayValue aliases = (ArrayValue)findConnect(this.scratchPad, catalog, node);
    if (aliases == null)
    {
      this.logger.logError(this.id, this.line, "Cannot find init protocols alias data from node: " + moduleKey);
    }
    else
    {
      for (int i = 0; i < aliases.items.size(); i++)
      {
        ValueSet alias = (ValueSet)aliases.items.get(i);
        // Keeps every alias whose field 0 equals the protocol, so several aliases can be added for
        // one protocol.
        if (protocol.equals(((StringValue)alias.values.get(0)).value)) {
          this.aliasNodes.items.add(alias);
        }
      }
    }
  }
  
  /**
   * A new group takes two ids (the group and its item list) and gets the layout [items, IntValue
   * 0, key, description]. An existing group is returned as is, and the description passed in is
   * ignored.
   */
  private ArrayValue getOrCreateGroup(Hashtable<String, ValueSet> groupsByKey, ArrayValue target, String key, String description)
  {
    ValueSet group = groupsByKey.get(key);
    ArrayValue groupItems;
    if (group == null)
    {
      ValueSet newGroup = new ValueSet(this.nextNodeId++);
      groupsByKey.put(key, newGroup);
      target.items.add(newGroup);
      groupItems = new ArrayValue(this.nextNodeId++);
      newGroup.values.add(groupItems);
      newGroup.values.add(new IntValue(0));
      newGroup.values.add(new StringValue(key));
      newGroup.values.add(new StringValue(description));
    }
    else
    {
      groupItems = (ArrayValue)group.values.get(0);
    }
    return groupItems;
  }
  
  /**
   * Needs at least one definition, which both callers check. Entry layout: display name,
   * definition fields 0 to 6 as ints, definition field 7, then the first candidate's byte, strings
   * 1 and 4 and its options array (shared rather than rebuilt), pid field 3, and the rule list.
   * With no candidates and no rules it takes 15 ids, for example from 13 up to next id 28.
   */
  private ValueSet buildPidEntry(int[] nodeId, ValueSet pid, ArrayValue pidLists)
  {
    ValueSet entry = new ValueSet(nodeId[0]++);
    
    ValueSet definition = (ValueSet)((ArrayValue)pid.values.get(1)).items.get(0);
    
    entry.values.add(new StringValue(((StringValue)pid.values.get(6)).value, nodeId[0]++));
    entry.values.add(new IntValue(((IntValue)definition.values.get(0)).value, nodeId[0]++));
    entry.values.add(new IntValue(((IntValue)definition.values.get(1)).value, nodeId[0]++));
    entry.values.add(new IntValue(((IntValue)definition.values.get(2)).value, nodeId[0]++));
    entry.values.add(new IntValue(((IntValue)definition.values.get(3)).value, nodeId[0]++));
    entry.values.add(new IntValue(((IntValue)definition.values.get(4)).value, nodeId[0]++));
    entry.values.add(new IntValue(((IntValue)definition.values.get(5)).value, nodeId[0]++));
    entry.values.add(new IntValue(((IntValue)definition.values.get(6)).value, nodeId[0]++));
    entry.values.add(new StringValue(((StringValue)definition.values.get(7)).value, nodeId[0]++));
    
    ArrayValue candidates = (ArrayValue)pid.values.get(2);
    // With no candidates, zero and empty values keep the entry at its fixed length, so later
    // fields stay at the same positions.
    if (candidates.items.size() == 0)
    {
      entry.values.add(new ByteValue((short)0, nodeId[0]++));
      entry.values.add(new StringValue("", nodeId[0]++));
      entry.values.add(new StringValue("", nodeId[0]++));
      entry.values.add(new ArrayValue(nodeId[0]++));
    }
    else
    {
      ValueSet candidate = (ValueSet)candidates.items.get(0);
      entry.values.add(new ByteValue(((ByteValue)candidate.values.get(0)).value, nodeId[0]++));
      entry.values.add(new StringValue(((StringValue)candidate.values.get(1)).value, nodeId[0]++));
      entry.values.add(new StringValue(((StringValue)candidate.values.get(4)).value, nodeId[0]++));
      entry.values.add((ArrayValue)candidate.values.get(6));
    }
    entry.values.add(new IntValue(((IntValue)pid.values.get(3)).value, nodeId[0]++));
    
    entry.values.add(buildRuleList(nodeId, (ValueSet)pid.values.get(8), pidLists));
    
    return entry;
  }
  
  /**
   * An empty rule list yields a ValueSet with only its id. Otherwise it is [rule type, entries],
   * where each rule costs 8 ids: its ValueSet plus seven values.
   */
  private ValueSet buildRuleList(int[] nodeId, ValueSet ruleData, ArrayValue pidLists)
  {
    ValueSet result = new ValueSet(nodeId[0]++);
    ArrayValue rules = (ArrayValue)ruleData.values.get(1);
    if (rules.items.size() == 0) {
      return result;
    }
    result.values.add(new IntValue(((IntValue)ruleData.values.get(0)).value, nodeId[0]++));
    ArrayValue ruleEntries = new ArrayValue(nodeId[0]++);
    result.values.add(ruleEntries);
    for (int i = 0; i < rules.items.size(); i++)
    {
      ValueSet rule = (ValueSet)rules.items.get(i);
      ValueSet ruleEntry = new ValueSet(nodeId[0]++);
      ruleEntry.values.add(new IntValue(((IntValue)rule.values.get(0)).value, nodeId[0]++));
      StringValue refName = (StringValue)rule.values.get(1);
      // A reference name found by field 0 is replaced with that pid's display name; names that
      // cannot be resolved are copied unchanged.
      ValueSet refPid = findPid(refName.value, pidLists, 0);
      if (refPid == null) {
        ruleEntry.values.add(new StringValue(refName.value, nodeId[0]++));
      } else {
        ruleEntry.values.add(new StringValue(((StringValue)refPid.values.get(6)).value, nodeId[0]++));
      }
      ruleEntry.values.add(new StringValue(((StringValue)rule.values.get(2)).value, nodeId[0]++));
      
      ruleEntry.values.add(new StringValue(((StringValue)rule.values.get(3)).value, nodeId[0]++));
      ruleEntry.values.add(new BoolValue(((BoolValue)rule.values.get(4)).value, nodeId[0]++));
      
      ruleEntry.values.add(new StringValue(((StringValue)rule.values.get(5)).value, nodeId[0]++));
      ruleEntry.values.add(new IntValue(((IntValue)rule.values.get(6)).value, nodeId[0]++));
      
      ruleEntries.items.add(ruleEntry);
    }
    return result;
  }
  
  /**
   * Takes one id and reuses module fields 0, 2, 3, 4, 5, 7 and 11 by reference, so later changes
   * to those values show in both trees.
   */
  private ValueSet buildModuleEntry(int[] nodeId, ValueSet module)
  {
    ValueSet entry = new ValueSet(nodeId[0]++);
    entry.values.add(module.values.get(0));
    entry.values.add(module.values.get(2));
    entry.values.add(module.values.get(3));
    entry.values.add(module.values.get(4));
    entry.values.add(module.values.get(5));
    entry.values.add(module.values.get(7));
    entry.values.add(module.values.get(11));
    return entry;
  }
  
  /**
   * Linear scan returning the first index equal under samePid, or -1.
   */
  private int indexOfPid(ArrayList<ValueSet> pids, ValueSet pid)
  {
    int index = -1;
    for (int j = 0; j < pids.size(); j++) {
      if (samePid(pids.get(j), pid))
      {
        index = j;
        break;
      }
    }
    return index;
  }
  
  /**
   * Compares field 0, every definition field, candidate lists 2 and 4, field 3, strings 5 and 7,
   * and the rule data. Display name field 6 is not compared; the merge matches names before
   * calling this.
   */
  private boolean samePid(ValueSet first, ValueSet second)
  {
    if (!((StringValue)first.values.get(0)).value.equals(((StringValue)second.values.get(0)).value)) {
      return false;
    }
    ArrayValue firstDefinitions = (ArrayValue)first.values.get(1);
    ArrayValue secondDefinitions = (ArrayValue)second.values.get(1);
    if (firstDefinitions.items.size() != secondDefinitions.items.size()) {
      return false;
    }
    for (int i = 0; i < firstDefinitions.items.size(); i++)
    {
      ValueSet firstDefinition = (ValueSet)firstDefinitions.items.get(i);
      ValueSet secondDefinition = (ValueSet)secondDefinitions.items.get(i);
      if (((IntValue)firstDefinition.values.get(0)).value != ((IntValue)secondDefinition.values.get(0)).value) {
        return false;
      }
      if (((IntValue)firstDefinition.values.get(1)).value != ((IntValue)secondDefinition.values.get(1)).value) {
        return false;
      }
      if (((IntValue)firstDefinition.values.get(2)).value != ((IntValue)secondDefinition.values.get(2)).value) {
        return false;
      }
      if (((IntValue)firstDefinition.values.get(3)).value != ((IntValue)secondDefinition.values.get(3)).value) {
        return false;
      }
      if (((IntValue)firstDefinition.values.get(4)).value != ((IntValue)secondDefinition.values.get(4)).value) {
        return false;
      }
      if (((IntValue)firstDefinition.values.get(5)).value != ((IntValue)secondDefinition.values.get(5)).value) {
        return false;
      }
      if (((IntValue)firstDefinition.values.get(6)).value != ((IntValue)secondDefinition.values.get(6)).value) {
        return false;
      }
      if (!((StringValue)firstDefinition.values.get(7)).value.equals(((StringValue)secondDefinition.values.get(7)).value)) {
        return false;
      }
    }
    if (!sameCandidateList((ArrayValue)first.values.get(2), (ArrayValue)second.values.get(2))) {
      return false;
    }
    if (((IntValue)first.values.get(3)).value != ((IntValue)second.values.get(3)).value) {
      return false;
    }
    if (!sameCandidateList((ArrayValue)first.values.get(4), (ArrayValue)second.values.get(4))) {
      return false;
    }
    if (!((StringValue)first.values.get(5)).value.equals(((StringValue)second.values.get(5)).value)) {
      return false;
    }
    if (!((StringValue)first.values.get(7)).value.equals(((StringValue)second.values.get(7)).value)) {
      return false;
    }
    ValueSet firstRules = (ValueSet)first.values.get(8);
    ValueSet secondRules = (ValueSet)second.values.get(8);
    if (((IntValue)firstRules.values.get(0)).value != ((IntValue)secondRules.values.get(0)).value) {
      return false;
    }
    if (!sameRuleList((ArrayValue)firstRules.values.get(1), (ArrayValue)secondRules.values.get(1))) {
      return false;
    }
    return true;
  }
  
  /**
   * Compares rules pairwise in order, so the same rules in a different order count as different.
   */
  private boolean sameRuleList(ArrayValue first, ArrayValue second)
  {
    if (first.items.size() != second.items.size()) {
      return false;
    }
    for (int i = 0; i < first.items.size(); i++)
    {
      ValueSet firstRule = (ValueSet)first.items.get(i);
      ValueSet secondRule = (ValueSet)second.items.get(i);
      if (((IntValue)firstRule.values.get(0)).value != ((IntValue)secondRule.values.get(0)).value) {
        return false;
      }
      if (!((StringValue)firstRule.values.get(1)).value.equals(((StringValue)secondRule.values.get(1)).value)) {
        return false;
      }
      if (!((StringValue)firstRule.values.get(2)).value.equals(((StringValue)secondRule.values.get(2)).value)) {
        return false;
      }
      if (!((StringValue)firstRule.values.get(3)).value.equals(((StringValue)secondRule.values.get(3)).value)) {
        return false;
      }
      if (((BoolValue)firstRule.values.get(4)).value != ((BoolValue)secondRule.values.get(4)).value) {
        return false;
      }
      if (!((StringValue)firstRule.values.get(5)).value.equals(((StringValue)secondRule.values.get(5)).value)) {
        return false;
      }
      if (((IntValue)firstRule.values.get(6)).value != ((IntValue)secondRule.values.get(6)).value) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Compares candidates, their options and the options' values pairwise in order; any difference
   * in length or field makes the result false.
   */
  private boolean sameCandidateList(ArrayValue first, ArrayValue second)
  {
    if (first.items.size() != second.items.size()) {
      return false;
    }
    for (int i = 0; i < first.items.size(); i++)
    {
      ValueSet firstCandidate = (ValueSet)first.items.get(i);
      ValueSet secondCandidate = (ValueSet)second.items.get(i);
      if (((ByteValue)firstCandidate.values.get(0)).value != ((ByteValue)secondCandidate.values.get(0)).value) {
        return false;
      }
      if (!((StringValue)firstCandidate.values.get(1)).value.equals(((StringValue)secondCandidate.values.get(1)).value)) {
        return false;
      }
      if (((BoolValue)firstCandidate.values.get(2)).value != ((BoolValue)secondCandidate.values.get(2)).value) {
        return false;
      }
      if (((BoolValue)firstCandidate.values.get(3)).value != ((BoolValue)secondCandidate.values.get(3)).value) {
        return false;
      }
      if (!((StringValue)firstCandidate.values.get(4)).value.equals(((StringValue)secondCandidate.values.get(4)).value)) {
        return false;
      }
      if (!((StringValue)firstCandidate.values.get(5)).value.equals(((StringValue)secondCandidate.values.get(5)).value)) {
        return false;
      }
      ArrayValue firstOptions = (ArrayValue)firstCandidate.values.get(6);
      ArrayValue secondOptions = (ArrayValue)secondCandidate.values.get(6);
      if (firstOptions.items.size() != secondOptions.items.size()) {
        return false;
      }
      for (int j = 0; j < firstOptions.items.size(); j++)
      {
        ValueSet firstOption = (ValueSet)firstOptions.items.get(j);
        ValueSet secondOption = (ValueSet)secondOptions.items.get(j);
        if (((IntValue)firstOption.values.get(0)).value != ((IntValue)secondOption.values.get(0)).value) {
          return false;
        }
        if (!((StringValue)firstOption.values.get(1)).value.equals(((StringValue)secondOption.values.get(1)).value)) {
          return false;
        }
        ArrayValue firstValues = (ArrayValue)firstOption.values.get(2);
        ArrayValue secondValues = (ArrayValue)secondOption.values.get(2);
        if (firstValues.items.size() != secondValues.items.size()) {
          return false;
        }
        for (int k = 0; k < firstValues.items.size(); k++)
        {
          ValueSet firstValue = (ValueSet)firstValues.items.get(k);
          ValueSet secondValue = (ValueSet)secondValues.items.get(k);
          if (((IntValue)firstValue.values.get(0)).value != ((IntValue)secondValue.values.get(0)).value) {
            return false;
          }
          if (!((StringValue)firstValue.values.get(1)).value.equals(((StringValue)secondValue.values.get(1)).value)) {
            return false;
          }
        }
      }
    }
    return true;
  }
  
  // Finds a pid whose field at the given index matches the name, skipping definitions flagged with 0x1000.
  private ValueSet findPid(String name, ArrayValue pidLists, int fieldIndex)
  {
    // Lists are scanned in order and the first acceptable match is returned. A pid with no
    // definitions is accepted. A match whose first definition has bit 0x1000 set is skipped, so a
    // later pid with the same name may be returned instead.
    for (int i = 0; i < pidLists.items.size(); i++)
    {
      ArrayValue pids = (ArrayValue)((ValueSet)pidLists.items.get(i)).values.get(0);
      for (int j = 0; j < pids.items.size(); j++)
      {
        ValueSet pid = (ValueSet)pids.items.get(j);
        if (((StringValue)pid.values.get(fieldIndex)).value.equals(name))
        {
          ArrayValue definitions = (ArrayValue)pid.values.get(1);
          if (definitions.items.size() == 0) {
            return pid;
          }
          if ((((IntValue)((ValueSet)definitions.items.get(0)).values.get(1)).value & 0x1000) <= 0L) {
            return pid;
          }
        }
      }
    }
    return null;
  }
  
  /**
   * Checks the node's own items first, then climbs through the parents. It returns null only after
   * the root has no item with attribute bit 0x2.
   */
  private ActionItem findEntryNode(ModuleNode node)
  {
    for (ActionItem item : node.items) {
      if ((item.attributes & 0x2) > 0) {
        return item;
      }
    }
    if (node.parent == null) {
      return null;
    }
    return findEntryNode(node.parent);
  }
  
  /**
   * Creates child nodes through the navigator when needed and marks the item matching exactly
   * "Module Diagnostics" as current, which changes navigator state as a side effect. Returns null
   * if no item matches.
   */
  private ModuleNode findModuleDiagnostics(ActionItem item, ActionSelectNavigator navigator)
  {
    if (item.child == null) {
      item.child = navigator.createNode(item.parent);
    }
    for (int i = 0; i < item.child.items.size(); i++)
    {
      ActionItem childItem = item.child.items.get(i);
      if (childItem.getDescription().equals("Module Diagnostics"))
      {
        item.child.current = childItem;
        if (childItem.child == null) {
          childItem.child = navigator.createNode(item.child);
        }
        return childItem.child;
      }
    }
    return null;
  }
  
  /**
   * Depth-first and first match wins. At a level named "Module Data Node" it only compares item
   * descriptions and does not go deeper; a miss there returns null so the search continues with
   * the next sibling above.
   */
  private ModuleNode findModuleDataNode(String name, ModuleNode node, ActionSelectNavigator navigator)
  {
    if (node.levelName.equals("Module Data Node"))
    {
      for (int i = 0; i < node.items.size(); i++)
      {
        ActionItem item = node.items.get(i);
        if (item.getDescription().equals(name))
        {
          node.current = item;
          if (item.child == null) {
            item.child = navigator.createNode(node);
          }
          return item.child;
        }
      }
      return null;
    }
    for (int i = 0; i < node.items.size(); i++)
    {
      ActionItem item = node.items.get(i);
      // Each item tried becomes current, so after a failed search the selection is left on the
      // last item visited.
      node.current = item;
      if (item.child == null) {
        item.child = navigator.createNode(node);
      }
      if (item.child != null)
      {
        ModuleNode found = findModuleDataNode(name, item.child, navigator);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
  
  /**
   * These getters return the nodes from the last build, or null before any build.
   */
  public EcuDataHandler getPidLists()
  {
    return this.pidLists;
  }
  
  public EcuDataHandler getModules()
  {
    return this.moduleTree;
  }
  
  public EcuDataHandler getAliases()
  {
    return this.aliasNodes;
  }
  
  public EcuDataHandler getDisplayNames()
  {
    return this.displayNames;
  }
  
  public EcuDataHandler getPidLinks()
  {
    return this.pidLinks;
  }
  
  public EcuDataHandler getRuleTree()
  {
    return this.ruleTree;
  }
  
  // Returns the instance shared through the caller's scratch pad, creating it on first use.
  @Override
  public EcuTask create(int callerId, int stepId, EcuDataHandler config, ScratchPad pad, ArrayList<Object> args)
  {
    ScratchPad sharedPad = (ScratchPad)args.get(0);
    PidListBuilder builder = (PidListBuilder)sharedPad.getState(24);
    if (builder == null)
    {
      builder = new PidListBuilder(callerId, stepId, config, pad, args);
      sharedPad.addState(builder, 24);
    }
    return builder;
  }
  
  /**
   * Searches from the navigator's current node, which comes from pad slot 2.
   */
  public static EcuDataHandler findInitPidLists(ScratchPad pad, Catalog catalog)
  {
    return findInitPidListsIn(pad, catalog, ((ActionSelectNavigator)pad.getState(2)).currentNode);
  }
  
  /**
   * Builds a probe state holding only the function offset. It asks the current item of each path
   * entry from index 1 on and returns the first non-null result, or null.
   */
  public static EcuDataHandler findInitPidListsIn(ScratchPad pad, Catalog catalog, ModuleNode node)
  {
    ArrayList path = node.buildPath();
    EcuDataHandler found = null;
    MachineState state = new MachineState(0);
    state.functionOffset = INIT_PID_LISTS_ID;
    for (int i = 1; i < path.size(); i++)
    {
      found = ((ModuleNode)path.get(i)).current.findSimple(state, catalog);
      if (found != null) {
        break;
      }
    }
    return found;
  }
  
  /**
   * Same search as findInitPidListsIn, keyed by INIT_ECU_ID_PID_LISTS_ID.
   */
  public static EcuDataHandler findEcuIdPidLists(ScratchPad pad, Catalog catalog, ModuleNode node)
  {
    ArrayList path = node.buildPath();
    EcuDataHandler found = null;
    MachineState state = new MachineState(0);
    state.functionOffset = INIT_ECU_ID_PID_LISTS_ID;
    for (int i = 1; i < path.size(); i++)
    {
      found = ((ModuleNode)path.get(i)).current.findSimple(state, catalog);
      if (found != null) {
        break;
      }
    }
    return found;
  }
  
  /**
   * Same search keyed by CONNECT_ID; addProtocolAlias filters the result by protocol.
   */
  public static EcuDataHandler findConnect(ScratchPad pad, Catalog catalog, ModuleNode node)
  {
    ArrayList path = node.buildPath();
    EcuDataHandler found = null;
    MachineState state = new MachineState(0);
    state.functionOffset = CONNECT_ID;
    for (int i = 1; i < path.size(); i++)
    {
      found = ((ModuleNode)path.get(i)).current.findSimple(state, catalog);
      if (found != null) {
        break;
      }
    }
    return found;
  }
  
  public static EcuDataHandler findInitModules(ScratchPad pad, Catalog catalog)
  {
    return findInitModulesIn(pad, catalog, ((ActionSelectNavigator)pad.getState(2)).currentNode);
  }
  
  /**
   * Same search keyed by INIT_MODULES_ID; buildPidTree expects a ValueSet whose values[1] lists
   * modules.
   */
  public static EcuDataHandler findInitModulesIn(ScratchPad pad, Catalog catalog, ModuleNode node)
  {
    ArrayList path = node.buildPath();
    EcuDataHandler found = null;
    MachineState state = new MachineState(0);
    state.functionOffset = INIT_MODULES_ID;
    for (int i = 1; i < path.size(); i++)
    {
      found = ((ModuleNode)path.get(i)).current.findSimple(state, catalog);
      if (found != null) {
        break;
      }
    }
    return found;
  }
  
  public static EcuDataHandler findInitPidDisplayNames(ScratchPad pad, Catalog catalog)
  {
    return findInitPidDisplayNamesIn(pad, catalog, ((ActionSelectNavigator)pad.getState(2)).currentNode);
  }
  
  /**
   * Unlike the lookups above, this one and findEcuIdMappingIn start at path index 0.
   */
  public static EcuDataHandler findInitPidDisplayNamesIn(ScratchPad pad, Catalog catalog, ModuleNode node)
  {
    ArrayList path = node.buildPath();
    EcuDataHandler found = null;
    MachineState state = new MachineState(0);
    state.functionOffset = PID_DISPLAY_NAME_MAP_ID;
    for (int i = 0; i < path.size(); i++)
    {
      found = ((ModuleNode)path.get(i)).current.findSimple(state, catalog);
      if (found != null) {
        break;
      }
    }
    return found;
  }
  
  public static EcuDataHandler findEcuIdMapping(ScratchPad pad, Catalog catalog)
  {
    return findEcuIdMappingIn(pad, catalog, ((ActionSelectNavigator)pad.getState(2)).currentNode);
  }
  
  public static EcuDataHandler findEcuIdMappingIn(ScratchPad pad, Catalog catalog, ModuleNode node)
  {
    ArrayList path = node.buildPath();
    EcuDataHandler found = null;
    MachineState state = new MachineState(0);
    state.functionOffset = ECU_ID_MAPPING_ID;
    for (int i = 0; i < path.size(); i++)
    {
      found = ((ModuleNode)path.get(i)).current.findSimple(state, catalog);
      if (found != null) {
        break;
      }
    }
    return found;
  }
  
  /**
   * Queries the item selected on the parent node for SET_OPTIONS_ID. When options exist it appends
   * [item description, options], sharing the options node rather than copying it.
   */
  private void addDisplayName(ModuleNode node, Catalog catalog)
  {
    ActionItem item = node.parent.current;
    MachineState state = new MachineState(0);
    state.functionOffset = SET_OPTIONS_ID;
    EcuDataHandler options = item.findSimple(state, catalog);
    if (options == null) {
      return;
    }
    if (this.displayNames == null) {
      this.displayNames = new ArrayValue(this.nextNodeId++);
    }
    ValueSet entry = new ValueSet(this.nextNodeId++);
    entry.values.add(new StringValue(item.getDescription(), this.nextNodeId++));
    
    entry.values.add((ArrayValue)options);
    
    this.displayNames.items.add(entry);
  }
  
  @Override
  public String getDescription()
  {
    // Same text as PID_DISPLAY_NAME_MAP_KEY; getName and getKeyName return it as well.
    return "InitPidDisplayNameMap";
  }
  
  public static String getKeyName()
  {
    return "InitPidDisplayNameMap";
  }
  
  @Override
  public int getMode()
  {
    return 174;
  }
  
  @Override
  public String getName()
  {
    return getDescription();
  }
  
  /**
   * Prints module fields 0, 7 and 15, then each pid group. The original name is looked up from
   * moduleNameById, so "master" and configured-name keys print as null. Each pid line shows fields
   * 0 and 5 and the first definition's field 7.
   */
  void dumpState()
  {
    ArrayValue modules = (ArrayValue)this.moduleTree.values.get(1);
    for (int i = 0; i < modules.items.size(); i++)
    {
      System.out.println("Module: " + ((StringValue)((ValueSet)modules.items.get(i)).values.get(0)).value + " " + ((StringValue)((ValueSet)modules.items.get(i)).values.get(7)).value + " " + ((StringValue)((ValueSet)modules.items.get(i)).values.get(15)).value);
    }
    System.out.println("----------------------");
    for (int i = 0; i < this.pidLists.items.size(); i++)
    {
      ValueSet group = (ValueSet)this.pidLists.items.get(i);
      System.out.println("PidList: " + this.moduleNameById.get(((StringValue)group.values.get(2)).value));
      
      ArrayValue pids = (ArrayValue)group.values.get(0);
      for (int j = 0; j < pids.items.size(); j++)
      {
        ValueSet pid = (ValueSet)pids.items.get(j);
        String line = "    Pid " + ((StringValue)pid.values.get(0)).value;
        line = line + " " + ((StringValue)pid.values.get(5)).value;
        line = line + " " + ((StringValue)((ValueSet)((ArrayValue)pid.values.get(1)).items.get(0)).values.get(7)).value;
        
        System.out.println(line);
      }
    }
  }
}
