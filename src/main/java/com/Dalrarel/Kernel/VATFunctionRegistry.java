/*
 * Builds a table of step handlers and answers questions about them by a numeric slot. The
 * constructor first fills the functions list in registerFunctions, which also records the
 * descriptions of the first two entries and of ten named entries. It then runs indexFunctions,
 * which asks the parent Catalog for the index of each description and stores the handler at that
 * index in a 500-entry array. The four public slot methods (isSlotEnabled, runSlot, isSlotLocked,
 * getSlotResult) look a handler up by that index and forward to its isReady, create, isComplete or
 * check, with a fixed fallback when the index is too large or the slot is empty. The public
 * firstFunctionIndex, secondFunctionIndex and slotIndexes fields expose the catalog indexes found
 * for the specially named entries.
 */
package com.Dalrarel.Kernel;

import com.Dalrarel.VATFunctions.VCI.ManualMessage2Instruction;
import com.Dalrarel.VATFunctions.VCI.ReadModuleFreezeDataInstruction;
import com.Dalrarel.VATFunctions.VCI.StartComInstruction;
import com.Dalrarel.VATFunctions.VCI.StartComInstruction2;
import com.Dalrarel.VATFunctions.VCI.StopComInstruction;
import com.Dalrarel.VATFunctions.VCI.SuspendTesterPresentInstruction;
import com.Dalrarel.VATFunctions.VCI.ModuleIdInstruction;
import com.Dalrarel.VATFunctions.VCI.USBScan;
import com.Dalrarel.VATFunctions.VCI.ValidateComworksFirmwareVersion;
import com.Dalrarel.VATFunctions.VCI.instructions.ClearCodesOptional;
import com.Dalrarel.VATFunctions.VCI.instructions.GetCodes;
import com.Dalrarel.VATFunctions.VCI.instructions.GetFreezeCodes;
import com.Dalrarel.VATFunctions.VCI.instructions.GetFreezeCodesOptional;
import com.Dalrarel.VATFunctions.VCI.InitGenericPidFilter;
import com.Dalrarel.VATFunctions.VCI.PidListBuilder;
import com.Dalrarel.VATFunctions.VCI.InstArcticProAcxResourceCheck;
import com.Dalrarel.VATFunctions.VCI.InstCheckModuleDseLoopCompleted;
import com.Dalrarel.VATFunctions.VCI.InstCheckModuleLink;
import com.Dalrarel.VATFunctions.VCI.InstConnect;
import com.Dalrarel.VATFunctions.VCI.InitHardwareInstruction;
import com.Dalrarel.VATFunctions.VCI.InitHardwareNewInstruction;
import com.Dalrarel.VATFunctions.VCI.InitModulesInstruction;
import com.Dalrarel.VATFunctions.VCI.InitModulesRev2Instruction;
import com.Dalrarel.VATFunctions.VCI.InstManualMessage;
import com.Dalrarel.VATFunctions.functions.RuntimeExec;
import com.Dalrarel.VATFunctions.functions.ScreenGlobalTypes;
import com.Dalrarel.VATFunctions.functions.SetExternalInput;
import com.Dalrarel.VATFunctions.functions.SetWindowsTime;
import com.Dalrarel.VATFunctions.functions.ShowWindowsConnectionSettings;
import com.Dalrarel.VATFunctions.functions.StartFunction;
import com.Dalrarel.VATFunctions.functions.StopFunction;
import com.Dalrarel.VATFunctions.functions.DeliverableItem;
import com.Dalrarel.VATFunctions.functions.UnzipFiles;
import com.Dalrarel.VATFunctions.parameters.InstSetParameter;
import com.Dalrarel.VATFunctions.reporting.StoreUserBookmarkFunction;
import com.Dalrarel.VATFunctions.reporting.ComponentInfoCsvWriter;
import com.Dalrarel.VATFunctions.reporting.ParameterFileWriter;
import com.Dalrarel.VATFunctions.reporting.SummaryFileWriter;
import com.Dalrarel.VATFunctions.timer.CheckTimer;
import com.Dalrarel.VATFunctions.timer.PauseTimer;
import com.Dalrarel.VATFunctions.timer.StopTimer;
import com.Dalrarel.VATFunctions.timer.StoreTime;
import com.Dalrarel.VATFunctions.timer.TimerStatus;
import com.Dalrarel.VATFunctions.functions.DelayFunction;
import com.Dalrarel.VATFunctions.VCI.instructions2.ResolveEcuGroup;
import com.Dalrarel.VATFunctions.VCI.instructions2.ResolveEcuId;
import com.Dalrarel.VATFunctions.instructions2.InstStoreParam;
import com.Dalrarel.VATFunctions.functions2.InstStartNewNavigation;
import com.Dalrarel.VATFunctions.instruction.PerformComponentAction;
import com.Dalrarel.VATFunctions.instruction.ReadButtonsAction;
import com.Dalrarel.VATFunctions.instruction.ShowLayoutAction;
import com.Dalrarel.VATFunctions.instruction.UpdateLayoutAction;
import com.Dalrarel.VATFunctions.instruction.ReloadLabelImageAction;
import com.Dalrarel.VATFunctions.instruction.InstConfigureScreenLayouts;
import com.Dalrarel.VATFunctions.faults.SymptomListsInit;
import com.Dalrarel.VATFunctions.launch.CallMachine;
import com.Dalrarel.core.DiagnosticNode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.b.fileformat.Catalog;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Acts as a DiagnosticNode and an EcuDataHandler while holding the registry. The constructor fills
 * all of its state: the handler list, the index table and the special indexes. The node-level
 * overrides near the middle return fixed values and do not depend on what was registered.
 */
public class VATFunctionRegistry
  extends DiagnosticNode
  implements com.Dalrarel.navlog.constants.ApiModule, com.Dalrarel.navlog.constants.TraceEnabledInstruction, EcuDataHandler
{
  /**
   * The table length and each bounds check below use the literal 500 rather than this constant, so
   * a change of size has to be made at each of those places, not only here.
   */
  private static final int slotCount = 500;
  /**
   * Catalog index of the handler whose description matched firstName, which is the StopFunction
   * added first. It stays 0 if host is null or the catalog returns -1 for that description, so a
   * value of 0 here does not by itself show that a match was found.
   */
  public int firstFunctionIndex = 0;
  /**
   * Catalog index of the handler whose description matched secondName, which is the CallMachine
   * added second. Like firstFunctionIndex, it keeps its default of 0 when there was no match, so 0
   * cannot be told apart from a real index 0.
   */
  public int secondFunctionIndex = 0;
  /**
   * Catalog index for each of the ten descriptions in slotNames, at the same position. An entry
   * stays null when the catalog does not know that description or host is null. For example, if
   * lookupIndex returns 112 for the PIDListsInit description stored in slotNames[1], then
   * slotIndexes[1] becomes 112 and functionsByIndex[112] holds that handler.
   */
  public Integer[] slotIndexes = new Integer[10];
  /**
   * Descriptions of ten handlers that registerFunctions singles out. Each of positions 0 to 9 is
   * assigned exactly once there. The single-space default from the constructor would remain only
   * for a position that was never assigned.
   */
  public String[] slotNames = new String[10];
  /**
   * Set by addFirstFunction from the StopFunction's description. indexFunctions compares every
   * handler's description against this name before it looks at slotNames, so it must be set before
   * indexing starts.
   */
  private String firstName = "";
  /**
   * Set by addSecondFunction from the CallMachine's description and checked right after firstName
   * during indexing.
   */
  private String secondName = "";
  /**
   * Every handler in registration order, repeated types included. indexFunctions walks it from
   * front to back, so when two entries map to the same catalog index, the later entry is the one
   * kept in the table.
   */
  private ArrayList<EcuTask> functions = new ArrayList<EcuTask>();
  /**
   * Catalog that turns a description into a table index. When it is null, indexFunctions does
   * nothing: every slot stays empty and the special indexes keep their defaults.
   */
  private Catalog host = null;
  /**
   * Handler for each catalog index from 0 to 499, or null where no registered description mapped
   * to that index. The slot methods below read only this array, never the list, so a handler
   * matters to them only once it has been placed here.
   */
  private EcuTask[] functionsByIndex = new EcuTask[500];
  
  public VATFunctionRegistry(Catalog parent)
  {
    // The catalog has to be stored before indexFunctions runs, because indexFunctions looks up
    // every description through host.
    host = parent;
    // Java already fills new object arrays with null, so this loop only restates that all 500
    // slots start empty.
    for (int i = 0; i < 500; i++) {
      functionsByIndex[i] = null;
    }
    // Each named slot starts with no index and a single space as its name, so compareTo in
    // indexFunctions never meets a null name even for a position that is not assigned later.
    for (int i = 0; i < 10; i++)
    {
      slotIndexes[i] = null;
      slotNames[i] = " ";
    }
    // Order matters here. registerFunctions sets firstName, secondName and slotNames and fills the
    // list, and indexFunctions needs all of them in place. If the two calls were swapped,
    // indexFunctions would walk an empty list and record nothing, leaving every slot empty.
    registerFunctions();
    indexFunctions();
  }
  
  // Maps each registered function to the index the catalog knows it by and remembers the special slots.
  private void indexFunctions()
  {
    int i = 0;
    // The host check is part of the loop condition, so a null catalog ends the loop before the
    // first lookup. A non-null catalog makes the loop visit every list entry exactly once.
    while ((i < functions.size()) && (host != null)) {
      EcuTask f = functions.get(i);
      // lookupIndex gives -1 for a description the catalog does not know. Any other result is used
      // directly as an array index, so it has to lie between 0 and 499; a value outside that range
      // makes the store into functionsByIndex throw ArrayIndexOutOfBoundsException.
      int slot = host.lookupIndex(f.getDescription());
      // An unknown description is skipped entirely. Its handler stays in the list but no slot
      // method can reach it, and none of the special indexes changes.
      if (slot != -1)
      {
        // The first and second names take precedence, and a handler matching either one is never
        // checked against slotNames. For example, if the catalog maps the StopFunction description
        // to 37, firstFunctionIndex becomes 37, the else branches are skipped, and the handler is
        // still stored at functionsByIndex[37].
        if (firstName.compareTo(f.getDescription()) == 0)
        {
          firstFunctionIndex = slot;
        }
        else if (secondName.compareTo(f.getDescription()) == 0)
        {
          secondFunctionIndex = slot;
        }
        else
        {
          // Linear search over the ten named slots. The break stops at the first equal name, so if
          // two positions ever held the same description, only the lower position would receive
          // the index and the other would stay null.
          int j = 0;
          while (j < 10)
          {
            // compareTo returns 0 only for an exact, case-sensitive match of the whole string, so
            // a description that differs only in letter case or spacing does not fill a named
            // slot.
            if (slotNames[j].compareTo(f.getDescription()) == 0)
            {
              // The index is stored boxed so that null can keep meaning that no catalog index was
              // found for this name.
              slotIndexes[j] = new Integer(slot);
              break;
            }
            j++;
          }
        }
        // Runs for every known description, special or not, so the named handlers are also
        // reachable through the slot methods. If a later handler gets the same index, it
        // overwrites this one. That is how the second of two entries reporting the same
        // description ends up being the one used.
        functionsByIndex[slot] = f;
      }
      // i advances whether or not the description was found, so an unknown entry never stops the
      // walk over the rest of the list.
      i++;
    }
  }
  
  /**
   * Adds the handler that takes position 0 of the list and records its description as firstName,
   * so indexFunctions can later store its catalog index in firstFunctionIndex.
   */
  private void addFirstFunction()
  {
    StopFunction f = new StopFunction();
    
    // The name is read from the same instance that goes into the list. indexFunctions compares the
    // description of that instance against this name, so the two come from one object.
    firstName = f.getDescription();
    functions.add(f);
  }
  
  /**
   * Adds the handler that takes position 1 of the list and records its description as secondName,
   * so indexFunctions can store its catalog index in secondFunctionIndex.
   */
  private void addSecondFunction()
  {
    CallMachine f = new CallMachine();
    
    secondName = f.getDescription();
    functions.add(f);
  }
  
  /**
   * Reports whether the handler at a catalog index is ready, by returning its isReady result. An
   * empty slot or an index of 500 or more gives false. Only the upper bound is tested, so callers
   * must pass a non-negative index; a negative one makes the array read throw
   * ArrayIndexOutOfBoundsException.
   */
  public boolean isSlotEnabled(int index)
  {
    if (index < 500)
    {
      EcuTask handler = functionsByIndex[index];
      if (handler != null) {
        return handler.isReady();
      }
    }
    return false;
  }
  
  /**
   * Asks the handler at the index to create an EcuTask, passing the caller's parent index, ECU
   * index, parent handler, scratch data and history straight through. It returns null for an empty
   * slot or an index of 500 or more, so callers need to handle null. The same non-negative
   * precondition as isSlotEnabled applies.
   */
  public EcuTask runSlot(int index, int parentIndex, int ecuIndex, EcuDataHandler parent, ScratchPad data, ArrayList<Object> history)
  {
    if (index < 500)
    {
      EcuTask handler = functionsByIndex[index];
      if (handler != null) {
        return handler.create(parentIndex, ecuIndex, parent, data, history);
      }
    }
    return null;
  }
  
  /**
   * Returns the handler's isComplete result. Unlike isSlotEnabled, the fallback for an empty slot
   * or an index of 500 or more is true. An unknown index therefore reads as not enabled by
   * isSlotEnabled and as locked by this method at the same time.
   */
  public boolean isSlotLocked(int index)
  {
    if (index < 500)
    {
      EcuTask handler = functionsByIndex[index];
      if (handler != null) {
        return handler.isComplete();
      }
    }
    return true;
  }
  
  /**
   * Forwards to the handler's check with the given EcuDataHandler and returns its result
   * unchanged. -2 comes back when the slot is empty or the index is 500 or more. A caller can read
   * -2 as meaning no handler only if check itself never returns -2 for a real handler.
   */
  public int getSlotResult(int index, EcuDataHandler handler)
  {
    if (index < 500)
    {
      EcuTask p = functionsByIndex[index];
      if (p != null) {
        return p.check(handler);
      }
    }
    return -2;
  }
  
  /**
   * Fixed value for every instance; it does not change with what was registered or with what the
   * catalog returned.
   */
  @Override
  public int getMode()
  {
    return 20;
  }
  
  /**
   * Fixed name for this node, the same for every instance whatever its contents.
   */
  @Override
  public String getName()
  {
    return "CreateVATFunctions";
  }
  
  /**
   * Adds nothing. The parent node, mode and milliseconds are all ignored, so calling this leaves
   * the given tree unchanged.
   */
  @Override
  public void addToTree(DefaultMutableTreeNode parent, int mode, int milliseconds) {}
  
  /**
   * Fills the functions list in a fixed order. For ten entries it stores their descriptions in
   * slotNames before adding them. An entry's position in the list does not decide its slot number;
   * only the catalog lookup in indexFunctions does. A handler added here can be reached through
   * the slot methods only if the catalog knows its description.
   */
  private void registerFunctions()
  {
    // These two calls also set firstName and secondName, which indexFunctions reads. Because they
    // run before anything else is added, their handlers sit at positions 0 and 1 of the list.
    addFirstFunction();
    addSecondFunction();
    // From here on, each line adds a new instance that carries no slot number of its own. Adding
    // or moving a line changes only the order in which indexFunctions visits the entries, and that
    // order matters only when two entries share a catalog index.
    functions.add(new StartFunction());
    functions.add(new com.Dalrarel.VATFunctions.setup.GenericMessageLegacy());
    functions.add(new DelayFunction());
    functions.add(new com.Dalrarel.VATFunctions.functions.BeepFunction());
    functions.add(new com.Dalrarel.VATFunctions.parameters.InstInitParam());
    functions.add(new InstSetParameter());
    functions.add(new com.Dalrarel.VATFunctions.timer.InstInitTimers());
    functions.add(new com.Dalrarel.VATFunctions.timer.StartTimer());
    functions.add(new StopTimer());
    functions.add(new CheckTimer());
    functions.add(new StoreTime());
    functions.add(new PauseTimer());
    functions.add(new com.Dalrarel.VATFunctions.timer.ResumeTimer());
    functions.add(new TimerStatus());
    functions.add(new com.Dalrarel.VATFunctions.timer.ResetTimer());
    functions.add(new com.Dalrarel.VATFunctions.timer.StopAllTimers());
    functions.add(new com.Dalrarel.VATFunctions.instructions2.CompareInstruction());
    functions.add(new InstConnect());
    // The instance is kept in a local so its description can be copied into slotNames[6] before it
    // is added. The same pattern is used for each of the ten named entries that follow.
    com.Dalrarel.VATFunctions.instructions2.ECUIDPIDListsInit codelistReader = new com.Dalrarel.VATFunctions.instructions2.ECUIDPIDListsInit();
    
    slotNames[6] = codelistReader.getDescription();
    functions.add(codelistReader);
    InitModulesInstruction initmodules = new InitModulesInstruction();
    
    // slotNames is filled in the order of this method, not in index order: 6, 0, 5, 1, 3, 2, 4, 7,
    // 8, 9. Only the array position links a name to the matching entry of slotIndexes.
    slotNames[0] = initmodules.getDescription();
    functions.add(initmodules);
    InitModulesRev2Instruction initmodules2 = new InitModulesRev2Instruction();
    
    // Named slot 5 is a separate entry from slot 0. Each gets its own index in slotIndexes if the
    // catalog knows both descriptions.
    slotNames[5] = initmodules2.getDescription();
    functions.add(initmodules2);
    functions.add(new StartComInstruction());
    functions.add(new StartComInstruction2());
    functions.add(new InitHardwareInstruction());
    functions.add(new InitHardwareNewInstruction());
    functions.add(new com.Dalrarel.VATFunctions.VCI.flash.GetHardwareInfo());
    functions.add(new com.Dalrarel.VATFunctions.VCI.InstDisconnect());
    functions.add(new StopComInstruction());
    com.Dalrarel.VATFunctions.instructions2.PIDListsInit pidListInit = new com.Dalrarel.VATFunctions.instructions2.PIDListsInit();
    
    // Named slot 1. With the example numbers, a catalog index of 112 for this description gives
    // slotIndexes[1] = 112.
    slotNames[1] = pidListInit.getDescription();
    functions.add(pidListInit);
    functions.add(new com.Dalrarel.VATFunctions.instructions2.DataMapLegacyInstruction());
    functions.add(new com.Dalrarel.VATFunctions.instructions2.InstPreparePIDsToStream());
    // ResolveEcuGroup is added here and again further down. Each instance is its own list entry.
    // If both report the same description, the catalog gives them the same index, and the later
    // one replaces this one in functionsByIndex.
    functions.add(new ResolveEcuGroup());
    // ResolveEcuId is also added a second time further down, with the same rule: for a shared
    // description, the later instance is the one held in the table.
    functions.add(new ResolveEcuId());
    functions.add(new com.Dalrarel.VATFunctions.functions.CreateBinStringExclusionsFunction());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions.EnterState());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions.ExitState());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions.EnterTest());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions.ExitTest());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions.ClearCodes());
    functions.add(new GetCodes());
    functions.add(new GetFreezeCodes());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions.EnterStateOptional());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions.ExitStateOptional());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions.EnterTestOptional());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions.ExitTestOptional());
    functions.add(new ClearCodesOptional());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions.GetCodesOptional());
    functions.add(new GetFreezeCodesOptional());
    functions.add(new InstManualMessage());
    functions.add(new ManualMessage2Instruction());
    functions.add(new com.Dalrarel.VATFunctions.ui.InitPhaseScreen());
    functions.add(new com.Dalrarel.VATFunctions.ui.InitPersistentPhaseScreen());
    functions.add(new com.Dalrarel.VATFunctions.ui.PostExtPhaseMessage());
    functions.add(new com.Dalrarel.VATFunctions.ui.RemoveExtMessage());
    functions.add(new com.Dalrarel.VATFunctions.ui.ClearPostedMessages());
    functions.add(new com.Dalrarel.VATFunctions.instructions.StringObjectsInstruction());
    functions.add(new ModuleIdInstruction());
    functions.add(new com.Dalrarel.VATFunctions.instructions.SaveStringToVinInstruction());
    functions.add(new com.Dalrarel.VATFunctions.functions2.InputTemporaryVin());
    functions.add(new com.Dalrarel.VATFunctions.functions2.InstLoadDecodeData());
    functions.add(new com.Dalrarel.VATFunctions.functions2.InstGenericDecode());
    functions.add(new com.Dalrarel.VATFunctions.functions2.LogicalDecode());
    functions.add(new com.Dalrarel.VATFunctions.functions2.InstClearDecodeInfo());
    functions.add(new com.Dalrarel.VATFunctions.functions2.InstClearDecodeInfoWithProperties());
    functions.add(new com.Dalrarel.VATFunctions.instruction.CheckUIInstruction());
    functions.add(new com.Dalrarel.VATFunctions.instructions.scan.ScanData());
    functions.add(new com.Dalrarel.VATFunctions.instructions.scan.SaveScanToString());
    functions.add(new com.Dalrarel.VATFunctions.launch.LaunchPhase());
    functions.add(new com.Dalrarel.VATFunctions.instructions2.InstStoreParamSingle());
    functions.add(new InstStoreParam());
    functions.add(new com.Dalrarel.VATFunctions.VCI.Security.SetSecurity());
    functions.add(new com.Dalrarel.VATFunctions.instructions.ReadIniToStringInstruction());
    functions.add(new com.Dalrarel.VATFunctions.instructions.StringCompareInstruction());
    functions.add(new com.Dalrarel.VATFunctions.instructions.StringManagerInstruction());
    functions.add(new com.Dalrarel.VATFunctions.instruction.InstInitScreenLayouts());
    functions.add(new ShowLayoutAction());
    functions.add(new UpdateLayoutAction());
    functions.add(new ReadButtonsAction());
    functions.add(new InstConfigureScreenLayouts());
    functions.add(new com.Dalrarel.VATFunctions.faults.ClearAllFaultCodes());
    functions.add(new com.Dalrarel.VATFunctions.instruction.InstHideDisplayComponent());
    functions.add(new com.Dalrarel.VATFunctions.instruction.ButtonControlInstruction());
    functions.add(new com.Dalrarel.VATFunctions.instruction.InstComponentControl());
    com.Dalrarel.VATFunctions.setup.InitDataLists datalistInit = new com.Dalrarel.VATFunctions.setup.InitDataLists();
    
    // Named slot 3. Its description is read before the instance is added, matching the other named
    // entries.
    slotNames[3] = datalistInit.getDescription();
    functions.add(datalistInit);
    functions.add(new com.Dalrarel.VATFunctions.setup.DataSelectDisplaySetup());
    functions.add(new com.Dalrarel.VATFunctions.VCI.moduleproperty.InstClearModulesProperties());
    functions.add(new com.Dalrarel.VATFunctions.VCI.moduleproperty.InstAddModuleProperty());
    functions.add(new com.Dalrarel.VATFunctions.functions2.InstAddNavigationDecodeInformation());
    functions.add(new InstStartNewNavigation());
    functions.add(new com.Dalrarel.VATFunctions.functions2.InstSetNavigationMark());
    functions.add(new com.Dalrarel.VATFunctions.functions2.InstNavigateToMark());
    functions.add(new com.Dalrarel.VATFunctions.faults.FaultCodeStatusDecode());
    functions.add(new com.Dalrarel.VATFunctions.faults.CheckFaultCodes());
    functions.add(new com.Dalrarel.VATFunctions.faults.SetFaultCodeCommand());
    functions.add(new com.Dalrarel.VATFunctions.faults.MasterCodeListInit());
    functions.add(new com.Dalrarel.VATFunctions.functions2.InstNavigateBackToLevel());
    functions.add(new com.Dalrarel.VATFunctions.parameters.ReadWriteFileParams());
    functions.add(new com.Dalrarel.VATFunctions.instructions.SystemStringsInitializer());
    com.Dalrarel.VATFunctions.functions2.PerformDataOptionModification datamodifyInstruction = new com.Dalrarel.VATFunctions.functions2.PerformDataOptionModification();
    
    // Named slot 2. It follows the same capture-then-add order, so slotNames[2] is set before
    // indexFunctions runs.
    slotNames[2] = datamodifyInstruction.getDescription();
    functions.add(datamodifyInstruction);
    // Written with its full package name even though the class is also imported at the top; both
    // refer to the same type.
    functions.add(new com.Dalrarel.VATFunctions.VCI.ReadModuleFreezeDataInstruction());
    functions.add(new com.Dalrarel.VATFunctions.faults.FaultCodeDetails());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions3.PerformOscControl());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions3.PerformOscControlByName());
    functions.add(new PerformComponentAction());
    functions.add(new com.Dalrarel.VATFunctions.setup.HtmlFileLauncher());
    functions.add(new com.Dalrarel.VATFunctions.VCI.ProtocolIdInstruction());
    functions.add(new com.Dalrarel.VATFunctions.instructions2.InstSinglePIDReadByRefName());
    functions.add(new SuspendTesterPresentInstruction());
    functions.add(new com.Dalrarel.VATFunctions.VCI.ResumeTpInstruction());
    functions.add(new com.Dalrarel.VATFunctions.buffer.InitBuffersInstruction());
    functions.add(new com.Dalrarel.VATFunctions.buffer.UpdateBufferInstruction());
    functions.add(new com.Dalrarel.VATFunctions.buffer.CalculateBufferInstruction());
    functions.add(new com.Dalrarel.VATFunctions.instructions2.InitUnitConversions());
    functions.add(new com.Dalrarel.VATFunctions.VCI.InitECUGroups());
    functions.add(new SymptomListsInit());
    functions.add(new com.Dalrarel.VATFunctions.instruction.CheckTextInputChangeInstruction());
    functions.add(new com.Dalrarel.VATFunctions.instruction.CheckRowChangeInstruction());
    functions.add(new com.Dalrarel.VATFunctions.instruction.CheckIsUserInputCompletedOnLayoutInstruction());
    functions.add(new com.Dalrarel.VATFunctions.instruction.CheckComboBoxInstruction());
    functions.add(new com.Dalrarel.VATFunctions.functions2.InstClearVIN());
    functions.add(new com.Dalrarel.VATFunctions.functions.StopApplication());
    functions.add(new com.Dalrarel.VATFunctions.VCI.moduleloop.InstLoopToTheNextModule());
    functions.add(new com.Dalrarel.VATFunctions.VCI.moduleloop.InstStartModuleLoop());
    functions.add(new com.Dalrarel.VATFunctions.instruction.CheckSliderChangeInstruction());
    functions.add(new com.Dalrarel.VATFunctions.instruction.InstGetComponentSelectedItem());
    com.Dalrarel.VATFunctions.appdata.InitApplicationDataStep adataInit = new com.Dalrarel.VATFunctions.appdata.InitApplicationDataStep();
    
    // Named slot 4, the last of the first five positions to be assigned.
    slotNames[4] = adataInit.getDescription();
    functions.add(adataInit);
    functions.add(new com.Dalrarel.VATFunctions.VCI.init.ModuleErrorLists());
    functions.add(new com.Dalrarel.VATFunctions.instructions.ErrorDecodeInstruction());
    functions.add(new com.Dalrarel.VATFunctions.condition.InitConditionCheckData());
    functions.add(new com.Dalrarel.VATFunctions.condition.InstConditionCheck());
    functions.add(new com.Dalrarel.VATFunctions.condition.InstResetCondition());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions3.InstInitOSCSetup());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions3.ResetOsc());
    functions.add(new com.Dalrarel.VATFunctions.instruction.CheckOSCCommandInstruction());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions3.SaveDidChanges());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions3.RemoveDidChanges());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions3.WriteDidChanges());
    functions.add(new com.Dalrarel.VATFunctions.instructions2.InstResetDSE());
    functions.add(new com.Dalrarel.VATFunctions.setup.InitWatchedDisplayItems());
    functions.add(new com.Dalrarel.VATFunctions.VCI.InitPersistentModulesInstruction());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions2.HondaGatewayPing());
    functions.add(new com.Dalrarel.VATFunctions.functions.BranchFunction());
    functions.add(new com.Dalrarel.VATFunctions.reporting.EndSessionCommand());
    functions.add(new com.Dalrarel.VATFunctions.reporting.EndSessionFile());
    functions.add(new com.Dalrarel.VATFunctions.reporting.StartSession());
    functions.add(new com.Dalrarel.VATFunctions.reporting.StartSessionFile());
    functions.add(new com.Dalrarel.VATFunctions.reporting.ReadSessionInfo());
    functions.add(new com.Dalrarel.VATFunctions.reporting.LoadSessions());
    functions.add(new com.Dalrarel.VATFunctions.faults.CheckForNewFaultCodes());
    functions.add(new com.Dalrarel.VATFunctions.reporting.StoreBookmark());
    functions.add(new com.Dalrarel.VATFunctions.reporting.ReadParametersFromFile());
    functions.add(new ParameterFileWriter());
    functions.add(new com.Dalrarel.VATFunctions.reporting.StoreDateToParamFunction());
    functions.add(new com.Dalrarel.VATFunctions.playback.LoadPlaybackFile());
    functions.add(new com.Dalrarel.VATFunctions.instruction.ShowHtmlFileAction());
    functions.add(new com.Dalrarel.VATFunctions.playback.ExportPlaybackParameters());
    functions.add(new com.Dalrarel.VATFunctions.reporting.ExportSessionLog());
    functions.add(new com.Dalrarel.VATFunctions.reporting.ImportSessionLog());
    functions.add(new InstCheckModuleLink());
    functions.add(new com.Dalrarel.VATFunctions.functions.RestartFunction());
    functions.add(new com.Dalrarel.VATFunctions.appdata.ApplicationDataIterator());
    functions.add(new com.Dalrarel.VATFunctions.appdata.ApplicationDataIteratorReset());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions2.PerformEcuId());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions2.SetOptionPairsByEquation());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions2.EcuMenuDisplay());
    functions.add(new com.Dalrarel.VATFunctions.functions2.InstCheckOptionType());
    // Second ResolveEcuGroup entry. If its description matches the earlier one, this instance, not
    // the earlier one, is what the slot methods reach for that index.
    functions.add(new ResolveEcuGroup());
    functions.add(new com.Dalrarel.VATFunctions.functions2.InstClearOptionType());
    functions.add(new com.Dalrarel.VATFunctions.functions2.InstClearOptionTypes());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions2.ECUGroupInitCheck());
    functions.add(new com.Dalrarel.VATFunctions.instructions.SaveEndNodeToStringInstruction());
    functions.add(new com.Dalrarel.VATFunctions.functions2.InstSetOptionTypeProperties());
    functions.add(new com.Dalrarel.VATFunctions.functions2.InstClearOptionTypeByProperties());
    functions.add(new com.Dalrarel.VATFunctions.functions2.InstClearOptionTypesByProperties());
    functions.add(new com.Dalrarel.VATFunctions.reporting.SessionLogOptionTypes());
    functions.add(new com.Dalrarel.VATFunctions.reporting.SessionManager());
    functions.add(new com.Dalrarel.VATFunctions.VCI.moduleloop.InstCheckModuleIsSelected());
    functions.add(new ScreenGlobalTypes());
    functions.add(new com.Dalrarel.VATFunctions.faults.FaultCodeStatusRequest());
    functions.add(new com.Dalrarel.VATFunctions.instruction.CheckTabFocusChangeInstruction());
    functions.add(new com.Dalrarel.VATFunctions.parameters.InstSetStringParameters());
    functions.add(new com.Dalrarel.VATFunctions.instruction.CheckUserInputCompletedForComponentInstruction());
    functions.add(new com.Dalrarel.VATFunctions.reporting.ManageSessionLogs());
    functions.add(new com.Dalrarel.VATFunctions.reporting.StoreParametersToSessionLogFunction());
    functions.add(new com.Dalrarel.VATFunctions.reporting.DeleteOptionTypeCommand());
    functions.add(new com.Dalrarel.VATFunctions.reporting.DeleteSessionCommand());
    functions.add(new com.Dalrarel.VATFunctions.ui.ClearMessageAtPosition());
    functions.add(new com.Dalrarel.VATFunctions.reporting.SessionOptionsComparator());
    functions.add(new com.Dalrarel.VATFunctions.instructions2.DefineDataListToStreamInstruction());
    functions.add(new com.Dalrarel.VATFunctions.instructions2.InstCheckDataListForData());
    functions.add(new com.Dalrarel.VATFunctions.xml.XmlStartReport());
    functions.add(new com.Dalrarel.VATFunctions.xml.XmlStartSection());
    functions.add(new com.Dalrarel.VATFunctions.xml.XmlStartEcu());
    functions.add(new com.Dalrarel.VATFunctions.xml.XmlAddDataList());
    functions.add(new com.Dalrarel.VATFunctions.reporting.StartSummaryFile());
    functions.add(new com.Dalrarel.VATFunctions.reporting.CloseSummaryFile());
    functions.add(new SummaryFileWriter());
    functions.add(new com.Dalrarel.VATFunctions.reporting.ReadParametersFromVSF());
    functions.add(new com.Dalrarel.VATFunctions.reporting.StoreSessionInfoToParameterFunction());
    functions.add(new com.Dalrarel.VATFunctions.xml.XmlWriteReport());
    functions.add(new com.Dalrarel.VATFunctions.xml.XmlWriteReport2());
    functions.add(new com.Dalrarel.VATFunctions.xml.XmlAddParameters());
    functions.add(new com.Dalrarel.VATFunctions.xml.XmlShowReport());
    functions.add(new com.Dalrarel.VATFunctions.functions2.InstSaveOptionTypeToStringParameter());
    functions.add(new com.Dalrarel.VATFunctions.xml.XmlAddCodesReport());
    functions.add(new com.Dalrarel.VATFunctions.instructions.SaveUserOptionToStringInstruction());
    functions.add(new com.Dalrarel.VATFunctions.instructions.SaveStringToParameterInstruction());
    functions.add(new com.Dalrarel.VATFunctions.instructions.SaveCurrentModuleToStringInstruction());
    functions.add(new com.Dalrarel.VATFunctions.instructions.SaveCurrentEcuToStringInstruction());
    functions.add(new com.Dalrarel.VATFunctions.VCI.flash2.TransferDataInstruction());
    functions.add(new com.Dalrarel.VATFunctions.VCI.flash2.ProcessVBFFileInstruction());
    functions.add(new com.Dalrarel.VATFunctions.instruction.ClearStringsInstruction());
    functions.add(new com.Dalrarel.VATFunctions.instruction.AddStringsInstruction());
    functions.add(new com.Dalrarel.VATFunctions.VCI.InitModulesResponseIdsInstruction());
    functions.add(new com.Dalrarel.VATFunctions.functions2.InitTestCycle());
    functions.add(new com.Dalrarel.VATFunctions.VCI.flash2.LoadTransferInstruction());
    functions.add(new com.Dalrarel.VATFunctions.instructions.SaveVinToStringInstruction());
    functions.add(new ComponentInfoCsvWriter());
    functions.add(new com.Dalrarel.VATFunctions.reporting.StoreComponentInfoItems());
    functions.add(new com.Dalrarel.VATFunctions.reporting.StoreFaultsToVsfFunction());
    functions.add(new com.Dalrarel.VATFunctions.reporting.LoadFaultsFromVsf());
    functions.add(new com.Dalrarel.VATFunctions.instructions.SubStringInstruction());
    functions.add(new com.Dalrarel.VATFunctions.faults.LoadFaultsFromTestCycle());
    functions.add(new com.Dalrarel.VATFunctions.instruction.InstControlVINDisplay());
    functions.add(new com.Dalrarel.VATFunctions.VCI.flash.SetVoltage());
    functions.add(new com.Dalrarel.VATFunctions.functions2.StoreConfigRPsToStrings());
    functions.add(new com.Dalrarel.VATFunctions.faults.DtcStatusDecode());
    functions.add(new StoreUserBookmarkFunction());
    functions.add(new com.Dalrarel.VATFunctions.reporting.ResaveSession());
    functions.add(new com.Dalrarel.VATFunctions.functions.JavaVersionCheck());
    functions.add(new com.Dalrarel.VATFunctions.setup.InitPIDGaugeTypes());
    functions.add(new com.Dalrarel.VATFunctions.functions.InstInitUserPreferences());
    functions.add(new com.Dalrarel.VATFunctions.functions.InstInitWEBInfo());
    functions.add(new com.Dalrarel.VATFunctions.VCI.SystemDataListsInstruction());
    functions.add(new com.Dalrarel.VATFunctions.instructions2.PersistentOBDIIPIDListsInit());
    functions.add(new com.Dalrarel.VATFunctions.instruction.CheckComboBox2Instruction());
    functions.add(new com.Dalrarel.VATFunctions.parameters.InstInitParamECU());
    functions.add(new com.Dalrarel.VATFunctions.parameters.InstInitParamAppData());
    functions.add(new com.Dalrarel.VATFunctions.functions2.InstSaveVINToOptionPair());
    functions.add(new com.Dalrarel.VATFunctions.buffer.ConditionalUpdateInstruction());
    functions.add(new com.Dalrarel.VATFunctions.instructions2.PIDMapping());
    functions.add(new com.Dalrarel.VATFunctions.instructions2.OSSSelectSetup());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions3.PerformOscControlGui());
    functions.add(new com.Dalrarel.VATFunctions.appdata.InitAttachDataByFilter());
    functions.add(new com.Dalrarel.VATFunctions.appdata.ExecuteAttachDataByFilter());
    com.Dalrarel.VATFunctions.instructions2.ExtraPIDListsInit extrapidListInit = new com.Dalrarel.VATFunctions.instructions2.ExtraPIDListsInit();
    
    // Named slot 7.
    slotNames[7] = extrapidListInit.getDescription();
    functions.add(extrapidListInit);
    functions.add(new com.Dalrarel.VATFunctions.setup.DataDisplaySetupByFilter());
    com.Dalrarel.VATFunctions.instructions2.InstAddExtraPIDLists extrapidListUse = new com.Dalrarel.VATFunctions.instructions2.InstAddExtraPIDLists();
    
    // Named slot 8. It is added right after its own description is stored, like the others.
    slotNames[8] = extrapidListUse.getDescription();
    functions.add(extrapidListUse);
    functions.add(new com.Dalrarel.VATFunctions.VCI.Security.InitSecurityData());
    functions.add(new com.Dalrarel.VATFunctions.VCI.Security.ExecuteSecurity());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions3.ExecuteEPID());
    functions.add(new com.Dalrarel.VATFunctions.instruction.ClearCustomListSelectionInstruction());
    functions.add(new com.Dalrarel.VATFunctions.buffer.ResetBufferInstruction());
    functions.add(new com.Dalrarel.VATFunctions.xml.XmlAddScreenshotFunction());
    functions.add(new com.Dalrarel.VATFunctions.setup.ScreenshotStore());
    functions.add(new com.Dalrarel.VATFunctions.functions.UploadManager());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions2.InitNewEcuIdData());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions2.EcuIdParameterValueCheck());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions2.EcuIdParameterValueCheckV2());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions2.EcuIdParameterExistsCheck());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions2.EcuIdParameterExistsCheckV2());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions2.NewEcuIdRemoveModule());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions2.NewEcuIdResolveModule());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions3.ResetOscControlGui());
    functions.add(new com.Dalrarel.VATFunctions.functions3.PackageInstaller());
    functions.add(new com.Dalrarel.VATFunctions.VCI.selftest.EnableDisableDtcInstruction());
    functions.add(new com.Dalrarel.VATFunctions.VCI.selftest.StartSelfTestInstruction());
    functions.add(new com.Dalrarel.VATFunctions.VCI.selftest.StopSelfTestInstruction());
    functions.add(new com.Dalrarel.VATFunctions.VCI.selftest.GetSelfTestStatusInstruction());
    functions.add(new com.Dalrarel.VATFunctions.functions3.UpdateInstaller());
    functions.add(new com.Dalrarel.VATFunctions.functions3.CheckForUpdate());
    functions.add(new com.Dalrarel.VATFunctions.functions3.SendFeedbackFunction());
    functions.add(new com.Dalrarel.VATFunctions.functions3.DownloadProgressFunction());
    functions.add(new com.Dalrarel.VATFunctions.VCI.flash.GetUsbComWorksConnections());
    functions.add(new com.Dalrarel.VATFunctions.VCI.init.Obd2Mode06DataInit());
    functions.add(new com.Dalrarel.VATFunctions.VCI.flash.ReadVciSerialNumber());
    functions.add(new com.Dalrarel.VATFunctions.VCI.bluetooth.BTClearLastVCI());
    functions.add(new com.Dalrarel.VATFunctions.VCI.bluetooth.BTGetLastVCI());
    functions.add(new com.Dalrarel.VATFunctions.VCI.bluetooth.StoreLastVci());
    functions.add(new com.Dalrarel.VATFunctions.VCI.bluetooth.VciCount());
    functions.add(new com.Dalrarel.VATFunctions.VCI.bluetooth.BTIsVCIPaired());
    functions.add(new com.Dalrarel.VATFunctions.VCI.bluetooth.PairDevice());
    functions.add(new com.Dalrarel.VATFunctions.VCI.bluetooth.Scan());
    functions.add(new com.Dalrarel.VATFunctions.VCI.bluetooth.ScanStatus());
    functions.add(new com.Dalrarel.VATFunctions.VCI.bluetooth.ScanStop());
    functions.add(new com.Dalrarel.VATFunctions.VCI.bluetooth.ShowListSelection());
    functions.add(new com.Dalrarel.VATFunctions.VCI.bluetooth.FindBTRadios());
    functions.add(new com.Dalrarel.VATFunctions.VCI.bluetooth.VCIBandwidthTest());
    functions.add(new com.Dalrarel.VATFunctions.VCI.bluetooth.VCILatencyTest());
    functions.add(new USBScan());
    // InstSetDemoMode is added here and twice more below, so the last of the three decides what
    // the slot methods reach if all three report one description.
    functions.add(new com.Dalrarel.VATFunctions.functions.InstSetDemoMode());
    functions.add(new com.Dalrarel.VATFunctions.instruction.ShowLayoutModalAction());
    functions.add(new com.Dalrarel.VATFunctions.VCI.bluetooth.UseSelectedVci());
    functions.add(new com.Dalrarel.VATFunctions.VCI.bluetooth.ShowVciListSelection());
    // Second InstSetDemoMode entry. With a shared description it replaces the earlier one in the
    // table during indexing and is in turn replaced by the later one.
    functions.add(new com.Dalrarel.VATFunctions.functions.InstSetDemoMode());
    functions.add(new com.Dalrarel.VATFunctions.xml.XmlAddMode06Data());
    functions.add(new com.Dalrarel.VATFunctions.functions.SetHelpFileName());
    functions.add(new com.Dalrarel.VATFunctions.functions3.PingServerFunction());
    functions.add(new com.Dalrarel.VATFunctions.functions.MemoryUsageCheck());
    functions.add(new com.Dalrarel.VATFunctions.VCI.flash.ComworksFlash());
    functions.add(new com.Dalrarel.VATFunctions.functions3.CheckFileManagerServiceStatusFunction());
    functions.add(new com.Dalrarel.VATFunctions.VCI.comworks.VciLicenseStatus());
    functions.add(new com.Dalrarel.VATFunctions.VCI.comworks.ActivateVciLicense());
    functions.add(new com.Dalrarel.VATFunctions.functions3.CheckForFirmwareUpdate());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions2.EcuIdMatchCheck());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions2.ResetEcuIdModuleData());
    functions.add(new com.Dalrarel.VATFunctions.instruction.ClearButtonsInstruction());
    functions.add(new com.Dalrarel.VATFunctions.instruction.ClearAllUserInputInstruction());
    functions.add(new com.Dalrarel.VATFunctions.instruction.InstDisableAllComponents());
    functions.add(new com.Dalrarel.VATFunctions.instruction.RestoreDisableAllComponentsAction());
    functions.add(new com.Dalrarel.VATFunctions.VCI.bluetooth.ReselectVci());
    functions.add(new com.Dalrarel.VATFunctions.instructions2.PrepareCPIDs());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions2.ReadEcuIdData());
    // Second ResolveEcuId entry. With a shared description it replaces the earlier instance in
    // functionsByIndex.
    functions.add(new ResolveEcuId());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions2.ModuleStartComCheck());
    functions.add(new com.Dalrarel.VATFunctions.VCI.HwManualMessageInstruction());
    functions.add(new com.Dalrarel.VATFunctions.instruction.NavigationBarButtonAction());
    functions.add(new com.Dalrarel.VATFunctions.xml.XmlAddStringParametersFunction());
    functions.add(new com.Dalrarel.VATFunctions.xml.XmlAddSystemStringFunction());
    functions.add(new com.Dalrarel.VATFunctions.functions3.SendEmailFunction());
    functions.add(new com.Dalrarel.VATFunctions.instructions.StringBuilderInstruction());
    functions.add(new com.Dalrarel.VATFunctions.functions3.VciUserLevelFunction());
    functions.add(new com.Dalrarel.VATFunctions.timer.CheckPersistentTimer());
    functions.add(new com.Dalrarel.VATFunctions.functions3.SendUserRegistrationFunction());
    functions.add(new com.Dalrarel.VATFunctions.reporting.EndSessionFileByType());
    functions.add(new com.Dalrarel.VATFunctions.reporting.OptionPairsFromStringParameters());
    functions.add(new com.Dalrarel.VATFunctions.functions3.TypedUpdateInstaller());
    functions.add(new com.Dalrarel.VATFunctions.instructions.SwitchUnits());
    functions.add(new com.Dalrarel.VATFunctions.parameters.LogRecordedParameters());
    functions.add(new com.Dalrarel.VATFunctions.VCI.bluetooth.UnloadLibrary());
    functions.add(new com.Dalrarel.VATFunctions.functions3.DeliverableVersionFunction());
    functions.add(new com.Dalrarel.VATFunctions.VCI.flash.RefrIdStartComm());
    functions.add(new com.Dalrarel.VATFunctions.VCI.flash.RefrIdGeneralMessage());
    functions.add(new com.Dalrarel.VATFunctions.VCI.flash.RefrIdPollMessage());
    functions.add(new com.Dalrarel.VATFunctions.VCI.flash.RefrigerantAnalyze());
    functions.add(new com.Dalrarel.VATFunctions.VCI.flash.ClearRefrigerantBuffer());
    functions.add(new com.Dalrarel.VATFunctions.functions.ThreadFunction());
    functions.add(new com.Dalrarel.VATFunctions.setup.ConfigCloseListener());
    // HtmlToPdfFunction from the same package is added again further down, so with a shared
    // description the later instance is the one stored.
    functions.add(new com.Dalrarel.VATFunctions.VCI.flash2.HtmlToPdfFunction());
    functions.add(new com.Dalrarel.VATFunctions.printing.PrintToThermalPrinter());
    functions.add(new SetWindowsTime());
    functions.add(new com.Dalrarel.VATFunctions.VCI.flash.GetArcticProMode());
    functions.add(new com.Dalrarel.VATFunctions.instructions.StringLengthInstruction());
    functions.add(new com.Dalrarel.VATFunctions.functions.ControlServiceFunction());
    functions.add(new com.Dalrarel.VATFunctions.functions3.SetInstallTypeFunction());
    functions.add(new com.Dalrarel.VATFunctions.VCI.flash.SetArcticProMode());
    functions.add(new com.Dalrarel.VATFunctions.functions.ShowWindowsTimeGUI());
    functions.add(new com.Dalrarel.VATFunctions.functions2.InstInitNavigationInfo());
    functions.add(new com.Dalrarel.VATFunctions.functions2.InstGetNavigationMode());
    functions.add(new com.Dalrarel.VATFunctions.functions2.InstSetAutoNavigationMode());
    functions.add(new com.Dalrarel.VATFunctions.functions2.SaveStringToOptionPair());
    functions.add(new com.Dalrarel.VATFunctions.functions.ServiceQueryFunction());
    functions.add(new com.Dalrarel.VATFunctions.functions.CommitToRegistryFunction());
    functions.add(new com.Dalrarel.VATFunctions.functions3.DetectProxySettings());
    functions.add(new com.Dalrarel.VATFunctions.functions.InstLaunchTimeDateApplet());
    functions.add(new com.Dalrarel.VATFunctions.functions.SystemInfoItem());
    functions.add(new com.Dalrarel.VATFunctions.functions3.ApplyProxySettings());
    functions.add(new com.Dalrarel.VATFunctions.functions3.ArcticProWarrantyRegistration());
    functions.add(new com.Dalrarel.VATFunctions.functions.ShowWindowsNetworkSettings());
    functions.add(new com.Dalrarel.VATFunctions.functions.CloseOnScreenKeyboardFunction());
    functions.add(new com.Dalrarel.VATFunctions.functions.PassthroughFunction());
    functions.add(new com.Dalrarel.VATFunctions.functions.TouchScreenCalibration());
    functions.add(new RuntimeExec());
    functions.add(new com.Dalrarel.VATFunctions.instructions.SetUserPreferenceInstruction());
    functions.add(new com.Dalrarel.VATFunctions.functions.RegistryReadFunction());
    functions.add(new com.Dalrarel.VATFunctions.instructions.CheckStringFormat());
    functions.add(new ValidateComworksFirmwareVersion());
    functions.add(new com.Dalrarel.VATFunctions.functions2.JumpToState());
    functions.add(new ShowWindowsConnectionSettings());
    functions.add(new com.Dalrarel.VATFunctions.VCI.bluetooth.BTPairDeviceByAddress());
    functions.add(new com.Dalrarel.VATFunctions.VCI.bluetooth.GetBTChipAddress());
    functions.add(new com.Dalrarel.VATFunctions.VCI.bluetooth.StoreLastVciByAddress());
    functions.add(new com.Dalrarel.VATFunctions.VCI.bluetooth.UseSelectedVciByAddress());
    functions.add(new com.Dalrarel.VATFunctions.functions3.UploadKIAWarrantyLogFunction());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions2.NissanEcuId());
    functions.add(new com.Dalrarel.VATFunctions.VCI.InstDtcOverrideByModuleGroup());
    functions.add(new InstArcticProAcxResourceCheck());
    functions.add(new com.Dalrarel.VATFunctions.VCI.EcuCheckInstruction());
    functions.add(new com.Dalrarel.VATFunctions.functions3.SetUserRegistrationPinFunction());
    functions.add(new com.Dalrarel.VATFunctions.functions2.VINCheckDigitNA());
    functions.add(new com.Dalrarel.VATFunctions.kia.FindRepairOrderCommand());
    functions.add(new com.Dalrarel.VATFunctions.kia.AddRepairOrderCommand());
    functions.add(new com.Dalrarel.VATFunctions.kia.AddQuantityCommand());
    functions.add(new com.Dalrarel.VATFunctions.kia.CalculateWarrantyTotalCommand());
    functions.add(new com.Dalrarel.VATFunctions.kia.SwitchRepairOrderCommand());
    functions.add(new com.Dalrarel.VATFunctions.reporting.SummaryFileByTypeWriter());
    functions.add(new com.Dalrarel.VATFunctions.VCI.flash.ReopenMiobSocket());
    functions.add(new com.Dalrarel.VATFunctions.setup.ShutdownLayoutSetter());
    functions.add(new com.Dalrarel.VATFunctions.parameters.SaveStringToParam());
    functions.add(new com.Dalrarel.VATFunctions.VCI.comworks.SubscriptionTimeRemaining());
    functions.add(new com.Dalrarel.VATFunctions.filters.CheckFilterSerialNumber());
    functions.add(new com.Dalrarel.VATFunctions.filters.SaveFilterSerialNumber());
    functions.add(new com.Dalrarel.VATFunctions.filters.CheckFilterNotUsed());
    functions.add(new com.Dalrarel.VATFunctions.functions3.PingServerWithInfoFunction());
    functions.add(new com.Dalrarel.VATFunctions.kia.DefineTestTypesCommand());
    functions.add(new com.Dalrarel.VATFunctions.setup.QrCodeGenerator());
    functions.add(new com.Dalrarel.VATFunctions.instruction.ScrollComponentInstruction());
    functions.add(new com.Dalrarel.VATFunctions.streaming.StopStreamingSession());
    functions.add(new com.Dalrarel.VATFunctions.streaming.StartStreamingSession());
    functions.add(new com.Dalrarel.VATFunctions.kia.CheckWarrantyRecordsCommand());
    functions.add(new com.Dalrarel.VATFunctions.instruction.ReloadCssAction());
    functions.add(new com.Dalrarel.VATFunctions.functions.GenerateUUIDFunction());
    functions.add(new com.Dalrarel.VATFunctions.streaming.StartStreamingSessionWithParams());
    functions.add(new ReloadLabelImageAction());
    functions.add(new com.Dalrarel.VATFunctions.streaming.ReportStreamingData());
    functions.add(new com.Dalrarel.VATFunctions.streaming.ReportLEDStatus());
    functions.add(new com.Dalrarel.VATFunctions.instruction.ClearTextAreaAction());
    functions.add(new com.Dalrarel.VATFunctions.streaming.ReportString());
    functions.add(new com.Dalrarel.VATFunctions.functions3.LaunchCollaborationPortal());
    functions.add(new SetExternalInput());
    functions.add(new InitGenericPidFilter());
    functions.add(new com.Dalrarel.VATFunctions.streaming.CheckStreamingStatus());
    functions.add(new com.Dalrarel.VATFunctions.VCI.instructions2.EcuIdSetModule());
    functions.add(new com.Dalrarel.VATFunctions.VCI.InstStartModuleDseLoop());
    functions.add(new InstCheckModuleDseLoopCompleted());
    functions.add(new com.Dalrarel.VATFunctions.functions.MacroFunction());
    functions.add(new com.Dalrarel.VATFunctions.customlist.ApplyFilterCustomList());
    functions.add(new com.Dalrarel.VATFunctions.filters.ReadFilterInfo());
    functions.add(new com.Dalrarel.VATFunctions.filters.ClearFilterInfo());
    functions.add(new com.Dalrarel.VATFunctions.filters.SendResultStep());
    functions.add(new com.Dalrarel.VATFunctions.VCI.flash2.LoadFlashFile());
    functions.add(new com.Dalrarel.VATFunctions.filters.MapFaultStore());
    functions.add(new com.Dalrarel.VATFunctions.VCI.flash2.InitFlashFileLookupXml());
    functions.add(new com.Dalrarel.VATFunctions.filters.DecodeGMRPOInfo());
    functions.add(new com.Dalrarel.VATFunctions.customlist.CheckCustomListCountByFilter());
    functions.add(new com.Dalrarel.VATFunctions.functions2.InstGenericDecodeAll());
    functions.add(new com.Dalrarel.VATFunctions.functions.RemapVatFunctionData());
    functions.add(new com.Dalrarel.VATFunctions.VCI.PingPidsInstruction());
    // Later HtmlToPdfFunction entry. If its description equals the earlier one, this instance ends
    // up in functionsByIndex.
    functions.add(new com.Dalrarel.VATFunctions.VCI.flash2.HtmlToPdfFunction());
    functions.add(new com.Dalrarel.VATFunctions.VCI.flash2.LoadCustomDownloadMessageByType());
    functions.add(new com.Dalrarel.VATFunctions.VCI.flash2.LoadModuleConfig());
    functions.add(new com.Dalrarel.VATFunctions.setup.LoadFlashFileFn());
    functions.add(new com.Dalrarel.VATFunctions.VCI.flash2.ProcessTransferFileInstruction());
    functions.add(new com.Dalrarel.VATFunctions.setup.WifiScan());
    functions.add(new com.Dalrarel.VATFunctions.VCI.InstConnectWifiNetwork());
    functions.add(new com.Dalrarel.VATFunctions.VCI.comworks.ComworksBlacklistCheck());
    // Third InstSetDemoMode entry and the last in the list. With a shared description it is the
    // one the slot methods use.
    functions.add(new com.Dalrarel.VATFunctions.functions.InstSetDemoMode());
    functions.add(new com.Dalrarel.VATFunctions.download.DownloadUpdate());
    functions.add(new com.Dalrarel.VATFunctions.download.DownloadNetworkFiles());
    functions.add(new com.Dalrarel.VATFunctions.faults.FlashCwBootloader());
    functions.add(new com.Dalrarel.VATFunctions.functions3.CheckForBootloaderUpdate());
    functions.add(new com.Dalrarel.VATFunctions.functions3.CheckForTeamViewer());
    functions.add(new com.Dalrarel.VATFunctions.functions2.InstClearNavigationInfo());
    functions.add(new com.Dalrarel.VATFunctions.functions3.CheckInternetConnection());
    functions.add(new com.Dalrarel.VATFunctions.VCI.InstCheckVciConnection());
    functions.add(new com.Dalrarel.VATFunctions.functions2.InstStoreNavigationState());
    functions.add(new com.Dalrarel.VATFunctions.functions3.FileRequestsFunction());
    functions.add(new com.Dalrarel.VATFunctions.functions3.cloud.CloudLoginFunction());
    functions.add(new com.Dalrarel.VATFunctions.license.DeviceLicense());
    functions.add(new com.Dalrarel.VATFunctions.faults.CheckForSpecificFaults());
    functions.add(new com.Dalrarel.VATFunctions.faults.SaveFaultCodesToString());
    functions.add(new com.Dalrarel.VATFunctions.VCI.flash2.VerifyFlashFileInstruction());
    functions.add(new com.Dalrarel.VATFunctions.functions3.cloud.CloudLogoutFunction());
    functions.add(new com.Dalrarel.VATFunctions.instructions.MessageBoxInstruction());
    functions.add(new com.Dalrarel.VATFunctions.VCI.flash2.FlashModuleInstruction());
    PidListBuilder pidListBuilder = new PidListBuilder();
    
    // Named slot 9, the last slotNames assignment. Entries after this one get only table slots,
    // never a named index.
    slotNames[9] = pidListBuilder.getDescription();
    functions.add(pidListBuilder);
    functions.add(new com.Dalrarel.VATFunctions.functions.OpenFolderFunction());
    functions.add(new com.Dalrarel.VATFunctions.functions.CleanupFilesFunction());
    functions.add(new com.Dalrarel.VATFunctions.ui.ExpirationPopUp());
    functions.add(new com.Dalrarel.VATFunctions.functions.CopyFileFunction());
    functions.add(new com.Dalrarel.VATFunctions.functions.GMTechPRODeliverableFunction());
    functions.add(new com.Dalrarel.VATFunctions.functions.DeleteFileFunction());
    functions.add(new DeliverableItem());
    functions.add(new com.Dalrarel.VATFunctions.functions2.InstCheckVinEntered());
    functions.add(new com.Dalrarel.VATFunctions.instructions.StringLookupInstruction());
    functions.add(new com.Dalrarel.VATFunctions.instructions2.InstSavePIDValueToString());
    functions.add(new com.Dalrarel.VATFunctions.functions.ScreenBrightnessFunction());
    functions.add(new com.Dalrarel.VATFunctions.VCI.InstCheckBatteryVoltage());
    functions.add(new com.Dalrarel.VATFunctions.devices.DeviceConnect());
    functions.add(new com.Dalrarel.VATFunctions.devices.DeviceDisconnect());
    functions.add(new com.Dalrarel.VATFunctions.devices.DeviceSendCommand());
    functions.add(new com.Dalrarel.VATFunctions.devices.DeviceReadResponse());
    functions.add(new com.Dalrarel.VATFunctions.devices.DeviceStatus());
    functions.add(new com.Dalrarel.VATFunctions.functions2.GetCurrentVCIName());
    functions.add(new com.Dalrarel.VATFunctions.devices.DeviceReset());
    functions.add(new com.Dalrarel.VATFunctions.devices.DeviceInit());
    functions.add(new com.Dalrarel.VATFunctions.instructions.StringToNumberInstruction());
    functions.add(new com.Dalrarel.VATFunctions.instructions.JmchInjectorConvertInstruction());
    functions.add(new com.Dalrarel.VATFunctions.faults.SortFaultCodes());
    functions.add(new com.Dalrarel.VATFunctions.VCI.comworks.JmchSubscriptionTimeRemaining());
    functions.add(new com.Dalrarel.VATFunctions.VCI.InstCheckDemoMode());
    functions.add(new com.Dalrarel.VATFunctions.instructions2.InstStartPIDsStream());
    functions.add(new com.Dalrarel.VATFunctions.instructions2.InstStopPIDsStream());
    functions.add(new com.Dalrarel.VATFunctions.instructions2.PersistentPIDListsInit());
    functions.add(new com.Dalrarel.VATFunctions.functions.FileExistsFunction());
    functions.add(new com.Dalrarel.VATFunctions.functions.ConfigEnabledCheck());
    functions.add(new com.Dalrarel.VATFunctions.devices.DeviceListSelection());
    functions.add(new com.Dalrarel.VATFunctions.functions.GetSystemDateFunction());
    functions.add(new com.Dalrarel.VATFunctions.devices.DeviceFirmwareCheck());
    functions.add(new com.Dalrarel.VATFunctions.VCI.InstReadVoltage());
    functions.add(new com.Dalrarel.VATFunctions.VCI.bluetooth.BTUnpairDevice());
    functions.add(new com.Dalrarel.VATFunctions.VCI.comworks.JmchLicenseFetcher());
    functions.add(new com.Dalrarel.VATFunctions.VCI.comworks.ComworksDeviceInfo());
    functions.add(new com.Dalrarel.VATFunctions.VCI.InstCheckProtocolSupport());
    functions.add(new UnzipFiles());
    functions.add(new com.Dalrarel.VATFunctions.instructions.StringSplitInstruction());
    functions.add(new com.Dalrarel.VATFunctions.instructions.StringContainsInstruction());
    functions.add(new com.Dalrarel.VATFunctions.faults.ClearFaultCodeList());
    functions.add(new com.Dalrarel.VATFunctions.system.SystemResourceCheck());
    functions.add(new com.Dalrarel.VATFunctions.instructions.StringTrimInstruction());
    functions.add(new com.Dalrarel.VATFunctions.instructions.BlankStringParameterInstruction());
    functions.add(new com.Dalrarel.VATFunctions.instructions2.datalists.DataListInit());
    functions.add(new com.Dalrarel.VATFunctions.customlist.LoadCustomList());
    functions.add(new com.Dalrarel.VATFunctions.instructions2.datalists.DataListAddItem());
    functions.add(new com.Dalrarel.VATFunctions.customlist.SaveCustomList());
    functions.add(new com.Dalrarel.VATFunctions.instructions2.datalists.DataListRemoveItem());
    functions.add(new com.Dalrarel.VATFunctions.customlist.DeleteCustomList());
    functions.add(new com.Dalrarel.VATFunctions.instructions2.datalists.DataListClear());
    functions.add(new com.Dalrarel.VATFunctions.customlist.CheckCustomListCount());
    functions.add(new com.Dalrarel.VATFunctions.instructions2.datalists.DataListSort());
    functions.add(new com.Dalrarel.VATFunctions.instruction.CheckCheckBoxInstruction());
    functions.add(new com.Dalrarel.VATFunctions.instructions2.datalists.DataListCopy());
    functions.add(new com.Dalrarel.VATFunctions.instructions2.datalists.DataListFind());
    functions.add(new com.Dalrarel.VATFunctions.customlist.CheckCustomListName());
    functions.add(new com.Dalrarel.VATFunctions.instructions.StringFormatInstruction());
    functions.add(new com.Dalrarel.VATFunctions.instructions2.CharsEncodingInit());
    functions.add(new com.Dalrarel.VATFunctions.xml.XmlAddComment());
    functions.add(new com.Dalrarel.VATFunctions.VCI.InitModulesListInstruction());
    // Last entry. Once this method returns, the constructor calls indexFunctions, so every entry
    // above is in the list before any lookup happens.
    functions.add(new com.Dalrarel.VATFunctions.xml.XmlAddImage());
  }
}
