package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter2;
import com.Dalrarel.Kernel.BinaryTrace.FaultDetailsRecord;
import com.Dalrarel.Kernel.BinaryTrace.FaultRecord;
import com.Dalrarel.Kernel.BinaryTrace.TraceBlock;
import com.Dalrarel.Kernel.navigation.NavigationModel;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VATFunctions.reporting.StartSession;
import com.Dalrarel.VATFunctions.faults.FaultCodeDetails;
import com.Dalrarel.VATFunctions.faults.FaultCodeEntry;
import com.Dalrarel.VATFunctions.faults.FormattedValue;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.DriveCycleInfo;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.navlog.constants.TraceEnabledInstruction;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Runs a list of test steps one per call and grades each step from the newest recorded trace file
 * whose name contains "section_reference". The instance is kept in scratch pad state slot 12, so
 * repeated calls share one cycle.
 */
public class InitTestCycle extends BaseFunction implements TraceEnabledInstruction, EcuDataHandler, EcuTask {

  private static final int STEP_RESET   = 0;
  private static final int STEP_LOAD    = 1;
  private static final int STEP_CHECK   = 2;
  private static final int STEP_EXECUTE = 3;
  private static final int STEP_FINISH  = 4;
  
  private static final int MODE_READ     = 1;
  private static final int MODE_WRITE    = 2;
  private static final int MODE_VERIFY   = 3;

  public static final int PASS       = 0;
  public static final int FAIL       = 1;
  public static final int INCOMPLETE = 2;
  
  private static final int FLAG_SET = 1;
  private static final int FLAG_CLEAR = 0;

  private static final int FLAG_ENABLED = 1;
  private static final int FLAG_DISABLED = 2;
  
  private boolean         initialized = false;
  private int             stepIndex   = STEP_RESET;
  public  String          passLabel   = "Pass";
  public  String          failLabel   = "Fail";
  public  String          incompleteLabel = "Incomplete";
  public  ArrayList<TestStatus> testItems = new ArrayList<TestStatus>();
  
  private Catalog decodeService;
  
  public InitTestCycle() {
  }

  /**
   * Registers this instance in scratch pad state slot 12; create() looks there first, so a second
   * construction would replace the shared cycle.
   */
  public InitTestCycle(int base, int offset, EcuDataHandler data, ScratchPad scratch, ArrayList<Object> attributes) {
    super(base, offset, data, scratch, attributes);
    decodeService = (Catalog) scratchPad.getState(1);
    scratchPad.addState(this, 12);
  }

  @Override
  public EcuTask create(int base, int offset, EcuDataHandler data, ScratchPad scratch, ArrayList<Object> attributes) {
    ScratchPad         pad;
    InitTestCycle    cmdInst;
    
    // The scratch pad is read from attributes[0], not from the scratch argument; both the cache
    // lookup and execute depend on that position.
    pad = (ScratchPad) attributes.get(0);
    cmdInst = (InitTestCycle) pad.getState(12);
    if (cmdInst == null) cmdInst = new InitTestCycle(base,offset,data,scratch,attributes);
    return cmdInst;
  }

  @Override
  public int execute(int base, int offset, EcuDataHandler data, ScratchPad scratch, ArrayList<Object> attributes) {
    ValueSet          values;
    IntValue             mode;
    StringValue param;
    ArrayValue    tests;
    ValueSet            test;
    TestStatus    testInfo;
    
    // Rebinds to the pad passed in attributes[0] on every call, so later state lookups use the
    // caller's current pad.
    this.scratchPad = (ScratchPad) attributes.get(0);
    
    values = (ValueSet) data;

    // Element 0 is the mode. MODE_READ resets the cycle and returns 2 without running a step; any
    // other mode continues.
    mode = (IntValue) values.values.get(0);

    // reset the current test cycle
    if (mode.value == MODE_READ) {
      testItems.clear();
      initialized = false;
      stepIndex = STEP_RESET;
      return 2;
    }
    
    // initialize the test item data
    if (!initialized) {
      tests = (ArrayValue) values.values.get(1);
      for (int i=0; i<tests.items.size(); i++) {
        test = (ValueSet) tests.items.get(i);
        testInfo = new TestStatus();
        testInfo.status   = INCOMPLETE;
        testInfo.testName = ((StringValue) test.values.get(1)).value;
        testInfo.count    = ((StringValue) test.values.get(2)).index;
        testInfo.section  = ((StringValue) test.values.get(2)).value;
        testInfo.index    = ((StringValue) test.values.get(3)).index;
        testInfo.reference= ((StringValue) test.values.get(3)).value;
        testInfo.description = decodeService.getName(((StringValue) test.values.get(3)).index);
        testItems.add(testInfo);
      }
      
      param = (StringValue) values.values.get(2);
      passLabel = param.value;
      param = (StringValue) values.values.get(3);
      failLabel = param.value;
      param = (StringValue) values.values.get(4);
      incompleteLabel = param.value;

      initialized = true;
      stepIndex = STEP_RESET;
    }
    
    // update status
    updateStatus();
      
    // process a step
    if (stepIndex >= testItems.size()) {
      if (stepIndex == testItems.size()) stepIndex += 1;
      return 0;
    }
    
    // apply any options for this step
    applyStepOption();
    
    stepIndex += 1;
    return 1;
  }

  public int getStepIndex() {
    return stepIndex;
  }
  
  /**
   * Returns 0 when there is nothing to grade or grading succeeded, and 1 when the recorder is
   * unavailable or no usable file exists. In the not-found and load-failure cases the step is
   * marked INCOMPLETE.
   */
  private int updateStatus() {
    TestStatus stepStatus;
    String fileName;
    String testText;
    TraceBlock block;
    int found;
    int testNum;
    int sesNum;
    int sesDate;
    int version;
    int[] eventIDs = new int[2];
    StartSession recorder;
    
    // check if we are looking at a step
    if (stepIndex == STEP_RESET) return 0;
    if (stepIndex-1 >= testItems.size()) return 0;

    // get the test step that was just executed
    stepStatus = testItems.get(stepIndex-1);
    if (stepStatus == null) return 0;

    // get the session recorder to see if there are any matching files
    recorder = (StartSession)scratchPad.getState(51);
    if (recorder == null) return 1;
    
    // build the file name contents
    testText = stepStatus.section + "_" + stepStatus.reference;
    found = 0;
    fileName = "";
    testNum = 0;
    sesNum = 0;
    sesDate = 0;

    // go through the list and locate a matching one
    for (int i=0; i<recorder.fileNames.size(); i++) {
      // does it match this test step?
      if (recorder.fileNames.get(i).contains(testText)) {
        // yes, note the match and get the date and session number from the name
        found = 1;
        String candidate = recorder.fileNames.get(i);
        // Takes the file name after the last backslash. The name must start with an 8-digit date,
        // then one separator, then a 5-digit number at positions 9 to 13, or parseInt throws.
        // Example: "20240101_00042..." gives date 20240101 and number 42.
        int endIndex = candidate.lastIndexOf("\\");
        String name = candidate.substring(endIndex+1);
        int candidateDate = Integer.parseInt(name.substring(0, 8));
        int candidateNum  = Integer.parseInt(name.substring(9, 14));
        
        // if the date is newer, then accept this name
        if (candidateDate > sesDate) {
          fileName = recorder.fileNames.get(i);
          sesNum = candidateNum;
          sesDate = candidateDate;
        }
        else if (candidateDate == sesDate) {
          // dates are the same, use the sequence number for compare
          if (candidateNum > sesNum) {
            fileName = recorder.fileNames.get(i);
            sesNum = candidateNum;
            sesDate = candidateDate;
          }
        }
      }
    }
    
    // no result file was found for this test
    if (found == 0) {
      stepStatus.status = INCOMPLETE;
      logger.log(id, line, "Missing test results for test: ");
      return 1;
    }
    
    // load the log into the binary reader class
    version = ((Catalog) scratchPad.getState(1)).getStartIndex();
    stepStatus.binaryTrace = new BinaryFileWriter2(scratchPad);
    stepStatus.binaryTrace.setFormat(1);
    stepStatus.binaryTrace.setVersion(version);

    // Only events 13 (fault records) and 14 (fault details) are loaded.
    eventIDs[0] = 13;
    eventIDs[1] = 14;

    int ret = stepStatus.binaryTrace.loadFiltered(fileName, eventIDs);
    if (ret != 0) {
      stepStatus.status = INCOMPLETE;
      logger.log(id, line, "Missing test results for test: ");
      return 1;
    }

    // the test passed if no fault codes were recorded
    block = stepStatus.binaryTrace.blockAt(13);
    if (block == null) stepStatus.status = PASS;
    else if (block.records.size() == 0) stepStatus.status = PASS;
    else stepStatus.status = FAIL;
    
    return 0;
  }
  
  /**
   * Adds every test's recorded faults to the active drive cycle, tagging each one with its
   * reference in text[7]. Steps that have no file, fail to load, or have no block 13 are skipped
   * silently.
   */
  public void writeResults() {
    int[] eventIDs;
    String testText;
    String fileName;
    int sesNum;
    int sesDate;
    int version;
    int found;
    int candidateDate;
    int candidateNum;
    int endIndex;
    int ret;
    
    StartSession recorder;
    DriveCycleInfo cycle;
    BinaryFileWriter2 reader;
    TraceBlock block;
    FaultRecord record;
    FaultCode faultRecord;

    // get the session recorder to see if there are any matching files
    recorder = (StartSession)scratchPad.getState(51);
    if (recorder == null) return;

    // get the current drive cycle that we want to extract information
    cycle = (DriveCycleInfo) scratchPad.getState(2);
    if (cycle == null) {
      cycle = new DriveCycleInfo(this.scratchPad, this.scratchPad);
    }

    // go thru the test items
    for (int i=0; i<this.testItems.size(); i++) {
      TestStatus stepStatus = testItems.get(i);
      if (stepStatus == null) continue;

      // build the file name contents
      testText = stepStatus.section + "_" + stepStatus.reference;
      found = 0;
      fileName = "";
      sesNum = 0;
      sesDate = 0;

      // go through the list and locate a matching one
      for (int j=0; j<recorder.fileNames.size(); j++) {
        // does it match this test step?
        if (recorder.fileNames.get(j).contains(testText)) {
          // yes, note the match and get the date and session number from the name
          found = 1;
          String candidate = recorder.fileNames.get(j);
          endIndex = candidate.lastIndexOf("\\");
          String name = candidate.substring(endIndex+1);
          candidateDate = Integer.parseInt(name.substring(0, 8));
          candidateNum  = Integer.parseInt(name.substring(9, 14));

          if (candidateDate > sesDate) {
            fileName = recorder.fileNames.get(j);
            sesNum = candidateNum;
            sesDate = candidateDate;
          }
          else if (candidateDate == sesDate) {
            // dates are the same, use the sequence number for compare
            if (candidateNum > sesNum) {
              fileName = recorder.fileNames.get(j);
              sesNum = candidateNum;
              sesDate = candidateDate;
            }
          }
        }
      }
      
      if (found == 0) continue;
      
      // load the log into the binary reader class
      version = ((Catalog) scratchPad.getState(1)).getStartIndex();
      // Reuses the reader that grading already created, when there is one, and reloads it.
      reader = (stepStatus.binaryTrace == null) ? new BinaryFileWriter2(scratchPad) : stepStatus.binaryTrace;
      reader.setFormat(1);
      reader.setVersion(version);

      eventIDs = new int[] { 13, 14 };

      try {
        ret = reader.loadFiltered(fileName, eventIDs);
      }
      catch (Exception e) {
        continue;
      }
      if (ret != 0) continue;

      // tag the recorded fault codes with this test and add them to the drive cycle
      block = reader.blockAt(13);
      if (block == null) continue;

      for (int j=0; j<block.records.size(); j++) {
        record = (FaultRecord) block.records.get(j);
        faultRecord = record.data;
        faultRecord.texts[7] = stepStatus.reference;
        cycle.addFault(faultRecord);
      }
    }
  }
  
  /**
   * Publishes the upcoming step's section and description to the navigation store, so the step can
   * see them while it runs.
   */
  private void applyStepOption() {
    NavigationModel decodeStore;
    TestStatus stepStatus;
    
    // see if we have a valid test index
    if (stepIndex >= testItems.size()) return;
    
    // get the test item that is current
    stepStatus = testItems.get(stepIndex);
    if (stepStatus == null) return;
    
    // get the decode store interface so we can put this option
    decodeStore = (NavigationModel) scratchPad.getState(48);
    if (decodeStore == null) return;
    
    // insert the decoded information into the store
    decodeStore.putValue(stepStatus.section, stepStatus.description);

  }
  
  /**
   * Shows fault details for one step and refills the drive cycle with that step's faults. It needs
   * a trace loaded by updateStatus, so it does nothing for ungraded steps.
   */
  public void reportResults(int index) {
    TraceBlock block;
    FaultRecord record;
    FaultDetailsRecord detail;
    FormattedValue value;
    Hashtable fcList;
    FaultCodeEntry table;
    
    DriveCycleInfo cycle;
    TestStatus stepStatus;
    
    if (index < STEP_RESET || index >= testItems.size()) return;
    
    // get the status entry
    stepStatus = testItems.get(index);
    if (stepStatus == null) return;
    
    // nothing to display
    if (stepStatus.binaryTrace == null) return;
    
    // get the current drive cycle that we want to extract information
    cycle = (DriveCycleInfo) scratchPad.getState(2);
    // An existing cycle is cleared, so only this step's faults remain in it.
    if (cycle == null) cycle = new DriveCycleInfo(this.scratchPad, this.scratchPad);
    else cycle.clearAll();
    
    fcList = new Hashtable();
    fcList.clear();

    block = stepStatus.binaryTrace.blockAt(14);
    // Block 14 is absent when the trace has no detail records, leaving the list empty.
    for (int i=0; block != null && i<block.records.size(); i++) {
      detail = (FaultDetailsRecord) block.records.get(i);
      // Groups detail values by module name, with one FaultCodeEntry per module.
      table = (FaultCodeEntry) fcList.get(detail.module);
      if (table == null) {
        table = new FaultCodeEntry(0, detail.module);
        fcList.put(detail.module, table);
      }

      for (int j=0; j<detail.records.size(); j++) {
        value = detail.records.get(j);
        table.groups.add(value);
      }
    }
    
    new FaultCodeDetails(this.id, this.line, this.paramTable, this.dataList, fcList);

    // handle the fault code list
    block = stepStatus.binaryTrace.blockAt(13);
    for (int i=0; block != null && i<block.records.size(); i++) {
      record = (FaultRecord) block.records.get(i);
      // Records with status 1 are left out of the drive cycle.
      if (record.status == 1) continue;
      cycle.addFault(record.data);
    }

  } 
  
  public String getTestName(int index) {
    return ((index >= 0) && (index < testItems.size())) ? 
      testItems.get(index).testName : "";
  }
  
  public int getTestStatus(int index) {
    // An index out of range reports FAIL, while the status text for the same index reports the
    // incomplete label.
    return ((index >= 0) && (index < testItems.size())) ? 
      testItems.get(index).status : FAIL;
  }

  public String getStatusText(int index) {
    return ((index >= 0) && (index < testItems.size())) ? 
        testItems.get(index).getStatusText() : incompleteLabel;
  }
  
  @Override
  public String getDescription() {
    return "InitTestCycle";
  }

  @Override
  public String getName() {
    return getDescription();
  }
  
  @Override
  public int getMode() {
    return 114;
  }
}
