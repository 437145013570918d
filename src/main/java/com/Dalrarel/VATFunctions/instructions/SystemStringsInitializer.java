/*
 * Keeps one table of system text strings keyed by id, filled once from a script segment and
 * refreshed from a Catalog. create reads state slot 0 of the ScratchPad in parameters element 1
 * and returns the instance found there. Otherwise it builds one whose constructor registers itself
 * in that slot with addState, so callers sharing the pad share one table. execute loads the table
 * only while initialized is 0. handleEvent then replaces each entry's text with
 * catalog.getDescription of its mode, and getString reads entries back with a fallback. The
 * remaining interface methods return fixed values or do nothing.
 */
package com.Dalrarel.VATFunctions.instructions;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.navlog.constants.TraceEnabledInstruction;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.b.fileformat.Catalog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;

public class SystemStringsInitializer extends Frame2 implements TraceEnabledInstruction, EcuDataHandler, EcuTask
{
  /**
   * Maps each string id to its StringOperand. Ids come from the loaded segment and are only added
   * or overwritten, never removed.
   */
  private Hashtable<String,StringOperand> stringTable;
  /**
   * This is 0 until the first load, then 1. execute checks it, but loadStringTable only sets it,
   * so a direct call to loadStringTable loads again.
   */
  public int initialized;
  private static final int MODE_A = 1;
  private static final int MODE_B = 1;
  private static final int MODE_C = 2;
  /**
   * These constants are ids for getString. When an id was not loaded, getString returns the id
   * itself, so a caller sees the raw tag, such as "sTagTestPass".
   */
  public static final String vehicleInfoSeparatorTag = "sVehicleInfoSeparatorTag";
  public static final String vehicleVinTag = "sVehicleVINTag";
  public static final String noRecordsString = "sNoRecordsString";
  public static final String maskCodeStringTag = "sMaskCodeStringTag";
  public static final String stringTagFailedCodeDisplayList = "sStringTagFailedCodeDisplayList";
  public static final String stringTagMaskedCodeDisplayList = "sStringTagMaskedCodeDisplayList";
  public static final String stringTagUnknownCodeShortDescription = "sStringTagUnknownCodeShortDescription";
  public static final String stringTagUnknownCodeLongDescription = "sStringTagUnknownCodeLongDescription";
  public static final String stringTagUnknownSymptomShortDescription = "sStringTagUnknownSymptomShortDescription";
  public static final String stringTagUnknownSymptomLongDescription = "sStringTagUnknownSymptomLongDescription";
  public static final String stringTagSelectModule = "sStringTagSelectModule";
  public static final String stringNonGraphable = "sStringNonGraphable";
  public static final String stringTagConditionPass = "sStringTagConditionPass";
  public static final String stringTagConditionPending = "sStringTagConditionPending";
  public static final String stringTagConditionTimeout = "sStringTagConditionTimeout";
  public static final String stringTagConditionFail = "sStringTagConditionFail";
  public static final String stringOscReadValue = "sStringOSCReadValue";
  public static final String stringOscCommandValue = "sStringOSCCommandValue";
  public static final String stringTagOscExecute = "sStringTagOSCExecute";
  public static final String stringTagOscUncommanded = "sStringTagOSCUncommanded";
  public static final String tagDidMin = "sTagDIDMin";
  public static final String tagDidValue = "sTagDIDValue";
  public static final String tagDidNew = "sTagDIDNew";
  public static final String tagDidMax = "sTagDIDMax";
  public static final String tagDidInvalidText = "sTagDIDInvalidText";
  public static final String tagDidInvalidLow = "sTagDIDInvalidLow";
  public static final String tagDidInvalidHigh = "sTagDIDInvalidHigh";
  public static final String tagDidInvalidLong = "sTagDIDInvalidLong";
  public static final String tagDidNoValue = "sTagDIDNoValue";
  public static final String tagFreezeFrameRecord = "sTagFreezeFrameRecord";
  public static final String tagRecordNumber = "sTagRecordNumber";
  public static final String tagDeliverableDownloadTitle = "sTagDeliverableDownloadTitle";
  public static final String tagCoreSoftwareDownloadTitle = "sTagCoreSoftwareDownloadTitle";
  public static final String tagMdiDownloadTitle = "sTagMDIDownloadTitle";
  public static final String tagPlaybackCsvExportTimestampLabel = "sTagPlaybackCSVExportTimestampLabel";
  public static final String tagPlaybackCsvExportMsUnitsLabel = "sTagPlaybackCSVExportMSUnitsLabel";
  public static final String tagPidGaugeTypeDigital = "sTagPidGaugeTypeDigital";
  public static final String tagPidGaugeTypeCircular = "sTagPidGaugeTypeCircular";
  public static final String tagPidGaugeTypeLinear = "sTagPidGaugeTypeLinear";
  public static final String tagPidGaugeTypeVerticalLinear = "sTagPidGaugeTypeVerticalLinear";
  public static final String tagPidGaugeTypeGauge = "sTagPidGaugeTypeGauge";
  public static final String tagNoValueString = "sTagNoValueString";
  public static final String tagTestPass = "sTagTestPass";
  public static final String tagTestFail = "sTagTestFail";
  public static final String tagTestNotCompleted = "sTagTestNotCompleted";
  public static final String tagTestNotPresent = "sTagTestNotPresent";
  public static final String obdIiModuleName = "sOBDIIModuleName";
  public static final String tagBatteryFormat = "sTagBatteryFormat";
  public static final String tagVciSignalFormat = "sTagVCISignalFormat";
  public static final String tagCannotCloseAppTitle = "sTagCannotCloseAppTitle";
  public static final String tagCannotCloseAppHeader = "sTagCannotCloseAppHeader";
  public static final String tagCannotCloseAppMessage = "sTagCannotCloseAppMessage";
  public static final String tagActionSelectTopLabelVehicleHomeScreen = "sTagActionSelectTopLabelVehicleHomeScreen";
  public static final String tagActionSelectVehicleOptionsVehicleHomeScreen = "sTagActionSelectVehicleOptionsVehicleHomeScreen";
  public static final String tagActionSelectOptionDescriptionVehicleHomeScreen = "sTagActionSelectOptionDescriptionVehicleHomeScreen";
  public static final String tagNoPidsSelectedOneOfThree = "sTagNoPidsSelectedOneOfThree";
  public static final String tagNoPidsSelectedTwoOfThree = "sTagNoPidsSelectedTwoOfThree";
  public static final String tagNoPidsSelectedThreeOfThree = "sTagNoPidsSelectedThreeOfThree";
  public static final String tagActivationCard = "sTagActivationCard";
  public static final String tagStartFreeTrial = "sTagStartFreeTrial";
  public static final String tagConvertComworksLicense = "sTagConvertComworksLicense";
  public static final String connectingToFimcoServer = "sConnectingToFimcoServer";

  public SystemStringsInitializer()
  {
    this.stringTable = new Hashtable();
    this.initialized = 0;
  }

  public SystemStringsInitializer(ScratchPad container)
  {
    super(container);
    this.stringTable = new Hashtable();
    this.initialized = 0;
    // Registering in slot 0 is what lets create return this instance instead of building another.
    container.addState(this, 0);
  }

  public void loadStringTable(EcuDataHandler segment)
  {
    // This is set before the loop, so it becomes 1 even when the segment has no entries.
    this.initialized = 1;
    ValueSet stringSegment = (ValueSet)segment;
    ArrayValue infoList = (ArrayValue)stringSegment.values.get(1);
    // Segment layout: value 1 is an array of ValueSets, each with the id at value 1 and the text
    // source at value 2. A repeated id keeps the last entry, since Hashtable.put replaces the
    // earlier one.
    for (int index = 0; index < infoList.items.size(); index++)
    {
      ValueSet info = (ValueSet)infoList.items.get(index);
      String id = ((StringValue)info.values.get(1)).value;
      this.stringTable.put(id, new StringOperand((StringValue)info.values.get(2)));
    }
  }

  @Override
  public void handleEvent(Catalog catalog)
  {
    // Only the texts change here; the set of ids stays as loaded.
    Enumeration strings = this.stringTable.elements();
    while (strings.hasMoreElements())
    {
      StringOperand string = (StringOperand)strings.nextElement();
      string.text = catalog.getDescription(string.mode);
    }
  }

  public String getString(String source, String tag)
  {
    // Hashtable rejects null keys, so a null source throws NullPointerException. An unknown source
    // returns tag unchanged, so getString("x", "fallback") gives "fallback".
    StringOperand operand = this.stringTable.get(source);
    if (operand == null) {
      return tag;
    }
    return operand.text;
  }

  public String getString(String id)
  {
    // The id serves as its own fallback.
    return getString(id, id);
  }

  @Override
  public int getMode()
  {
    return 75;
  }

  @Override
  public String getName()
  {
    return "InitializeSystemStrings";
  }

  @Override
  public String getDescription()
  {
    return getName();
  }

  @Override
  public void addToTree(DefaultMutableTreeNode root, int x, int y) {}

  @Override
  public int execute(int sourceId, int lineNo, EcuDataHandler source, ScratchPad primaryPad, ArrayList<Object> parameters)
  {
    // After the first load the segment is ignored, so a later run with different content changes
    // nothing.
    if (this.initialized == 0) {
      loadStringTable(source);
    }
    return 0;
  }

  @Override
  public EcuTask create(int sourceId, int lineNo, EcuDataHandler source, ScratchPad primaryPad, ArrayList<Object> parameters)
  {
    // parameters element 1 must be a ScratchPad; a shorter list or another type throws. A new
    // instance registers itself in this same pad.
    ScratchPad sharedContainer = (ScratchPad)parameters.get(1);
    SystemStringsInitializer instance = (SystemStringsInitializer)sharedContainer.getState(0);
    if (instance == null) {
      return new SystemStringsInitializer(sharedContainer);
    }
    return instance;
  }

  /**
   * check and validate always return 0, isComplete returns true, and isReady and isActive return
   * false, whatever the state.
   */
  @Override
  public int check(EcuDataHandler segment)
  {
    return 0;
  }

  @Override
  public boolean isComplete()
  {
    return true;
  }

  @Override
  public boolean isReady()
  {
    return false;
  }

  @Override
  public int validate(ArrayList<ConversionItem> list)
  {
    return 0;
  }

  @Override
  public void handleMessage(Catalog catalog) {}

  @Override
  public boolean isActive()
  {
    return false;
  }

  @Override
  public void dispose() {}

  @Override
  public void reset() {}
}
