/*
 * Builds a DTCs element under the report's current element from the fault list of a
 * DriveCycleInfo: an optional block title, a presence field, an optional header row, then one DTC
 * element per fault. Each fault gets the configured columns, optional freeze-frame parameter rows
 * and optional detail values. The constructor reads positional arguments into flags, column and
 * freeze-frame definitions, and the fault source. execute then uses the flags to decide whether to
 * warn, omit or build. Freeze-frame rows come either from decoding the fault's packet through its
 * module (appendParameterRows) or from a result collector already on the fault (appendSimpleRows);
 * both list the items returned by FreezeDataTable.collectRows.
 */
package com.Dalrarel.VATFunctions.xml;

import com.Dalrarel.VATFunctions.faults.FormattedValue;
import com.Dalrarel.VCI.EcuSession;
import com.Dalrarel.VCI.ModuleManager;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.VCI.block.Sample;
import com.Dalrarel.core.DriveCycleInfo;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ProjectNode;
import com.Dalrarel.core.ResultCollector;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpDataList;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.graph.display.FreezeDataTable;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * Adds the current fault codes and freeze frame summaries to the report.      
 * <p>
 * Preconditions: Uses the drive cycle information, creating it when absent.<p> 
 * 
 * Arguments: flags, ECU, column descriptions, freeze frame descriptions
 *  <li>Flags, bit-mapped as above.</li>
 *  <Li>ECU name (when flag 1 is off)</li>
 *  <li>Array of column descriptions:</li>
 *  <ul><li> name, column index, Label</li></ul>
 *  <li>Array of freeze frame descriptions (optional)</li>
 *  <ul><li> name, column index, Label</li></ul>
 */
public class XmlAddCodesReport extends XmlFunctionBase 
  implements ReportLabels, EcuTask 
{ 
 /**
  * DTC column numbers are added to DTCsHeaderValueIndex (17) and EPID column numbers to
  * EPIDsHeaderNameIndex (1) to pick header labels, so their order must match ReportLabels. Flags
  * are bits of argument 0 and combine; for example, 4 | 128 = 132. execute returns RESULT_OK,
  * RESULT_WARNING, or 588 when no section can be attached.
  */
 private static final int
   DTC_VALUE_COLUMN = 0,
   DTC_DESCRIPTION_COLUMN = 1,
   DTC_SYMPTOM_DESCRIPTION_COLUMN = 2,
   DTC_MODULE_COLUMN = 3,
   DTC_FREEZE_FRAME_COLUMN = 4,  
   DTC_STATUS_COLUMN = 5,
   DTC_SYMPTOM_COLUMN = 6,
  
   EPID_NAME_COLUMN = 0,
   EPID_VALUE_COLUMN = 1,
   EPID_UNITS_COLUMN = 2,
   EPID_MODULE_COLUMN = 3,
  
   FLAG_MODULE_FILTER = 1,            // No ECU name argument
   FLAG_ONLY_WITH_DATA = 2,           // Passed to the fault list query
   FLAG_OMIT_IF_EMPTY = 4,            // Omit if the fault list is empty
   FLAG_LIST_WHEN_PRESENT = 8,        // Omit the header when the fault list is empty
   FLAG_NAMED_MODULE = 16,            // Show the ECU name only when no faults are found
   FLAG_SKIP_FRAME_ROWS = 32,         // Skip the details when a fault has no detail values
   FLAG_SKIP_FREEZE_FRAME = 64,       // Skip the details
   FLAG_FREEZE_FRAME_DETAIL = 128,    // Show freeze frame data in a list under the fault row
   FLAG_REQUIRE_NO_DATA = 256,        // Use the already decoded freeze frame data
  
   RESULT_OK = 0,
   RESULT_WARNING = 1,
   RESULT_ERROR = 2,
   RESULT_NOT_APPLICABLE = 3,

   KIND_LIST = 1,
   KIND_SINGLE = 2;

 /**
  * Each item is a ValueSet whose entry 1 is a DTC column number and entry 2 is the header text.
  * The header and every fault row are built from this list in its order.
  */
 private ArrayValue
   columnDefinitions;                       // For main columns
 
 /**
  * This uses the same layout with EPID column numbers. It stays null when only three arguments are
  * given, which turns off freeze-frame rows even when FLAG_FREEZE_FRAME_DETAIL is set.
  */
 private ArrayValue
   detailDefinitions = null;                // For freeze frame details
 
 /**
  * Set in the constructor and, when FLAG_NAMED_MODULE is set, replaced on every execute; null
  * means no block title is written.
  */
 private String 
   moduleFilter = null;                     // ECU name for the block title

 private DriveCycleInfo
   dataSource;                              // Information extractor
 
 /**
  * Taken from state slot 1 the first time a packet is decoded, then kept for later faults and
  * later calls.
  */
 private ModuleRegistry
  freezeFrameSource = null;                // Registry reset before decoding
 
// Null argument constructor 
 
 public XmlAddCodesReport()
{
}

// Constructor 
 
 public XmlAddCodesReport(int x, int y, EcuDataHandler controller, 
    ScratchPad workpad, ArrayList<Object> projectData)
 { super (x,y,controller,workpad,projectData);

  ValueSet 
    data = (ValueSet) controller;
  
  // Arguments are read by position: 0 flags, 1 ECU name, 2 column definitions, 3 optional
  // freeze-frame definitions. Entry 2 is read at a fixed position, so entry 1 must exist even when
  // FLAG_MODULE_FILTER skips reading it.
  flags = ((IntValue)( data.values.get(0) )).value;
  
  if ( ( 0 == (flags & FLAG_MODULE_FILTER ) ) )
   moduleFilter = ((StringValue)(data.values.get(1))).value;

  columnDefinitions = (ArrayValue) data.values.get(2);
  
  // The fourth argument is optional; without it, detailDefinitions stays null.
  if ( 3 < data.values.size() )
   detailDefinitions = (ArrayValue) data.values.get(3);
  
  // The fault source comes from state slot 2 of stringTable. When that slot is empty, a new
  // DriveCycleInfo is built and kept only in this instance's field.
  dataSource = ((DriveCycleInfo) stringTable.getState( 2 ) );
  
  if ( dataSource == null )
   dataSource = new DriveCycleInfo( stringTable, scratchPad );
}
 
// Initiation method
 
 @Override
 public EcuTask create(int x, int y, EcuDataHandler controller, 
    ScratchPad workpad, ArrayList<Object> projectData)
 {
  return new XmlAddCodesReport(x,y,controller,workpad,projectData);
 }
 
// Execute method
 
 @Override
 public int execute(int x, int y, EcuDataHandler controller, 
   ScratchPad workpad, ArrayList<Object> projectData)
 { XmlObject
     nextSection;
   
   // A non-zero error code, whether from construction or from an earlier failed execute, is
   // returned at once without touching the report.
   if ( errorCode != 0 )
    return errorCode;
   
   ArrayList<FaultCode>
     dataList; 
   
   Element
     section = report.getCurrentElement (); 
     
   // Storing 588 in errorCode makes every later execute of this instance return it through the
   // check above.
   if ( section == null )
   { logger.log(x,y,"Missing Start Section function call (01)");
     errorCode = 588; 
     return errorCode;
   }
   
// Get the new data
    
   dataList = dataSource.getFaults( (flags & FLAG_ONLY_WITH_DATA) > 0 );
  
// Conditional processing 

   if ( ((flags & FLAG_FREEZE_FRAME_DETAIL) > 0 ) &&
             ( ( flags & FLAG_REQUIRE_NO_DATA ) > 0 ) &&
             ( dataList.size() > 0 ) &&
             ( (dataList.get(0)).cell == null ) )
   {
    // When FLAG_FREEZE_FRAME_DETAIL and FLAG_REQUIRE_NO_DATA are both set, only the first fault's
    // collector is tested; if it is null, execute returns 1 before adding anything. The fault list
    // was requested with the FLAG_ONLY_WITH_DATA bit as its argument.
    return RESULT_WARNING;
   }
  
   if ( ( ( flags & FLAG_OMIT_IF_EMPTY ) > 0 ) &&
              ( dataList.size() == 0 ) )
   {
    // An empty list with FLAG_OMIT_IF_EMPTY returns 0 and adds no DTCs element. The warning test
    // above needs at least one fault, so an empty list never gives a warning.
    return RESULT_OK;
   }
   
                                                      // Add the section element
   nextSection = new XmlObject ( DTCsTagIndex, section, report.document );

   // A non-zero result from attachSection is handled like a missing section, logged with "(02)" to
   // tell the two cases apart.
   int result = report.attachSection(nextSection);

   if ( result != 0 )
   { logger.log(x,y,"Missing Start Section function call (02)");
     errorCode = 588; 
     return errorCode;
   }
                                                       // Capture the module filter
   if ( ( flags & FLAG_NAMED_MODULE ) > 0 )
   {
    // With FLAG_NAMED_MODULE, entry 1 is read here whether or not FLAG_MODULE_FILTER is set, so
    // the title appears only when there are no faults. For example, flags 16 with three faults
    // give no title.
    if ( dataList.size() == 0 )
     moduleFilter = ((StringValue)((ValueSet) controller).values.get(1)).value;
    else
     moduleFilter = null;
   }
   
   if ( moduleFilter != null )
    nextSection.addProperty(DTCBlockTitleIndex,ReportLabelNames[DTCBlockTitleIndex],moduleFilter);
            
// Add a field for the presence of codes 
   
   nextSection.addProperty(DTCPresentIndex,ReportLabelNames[DTCPresentIndex],(dataList.size() > 0) ?"Yes":"No ");

// Add the header unless it is omitted for an empty list
   
    if ( ( (flags & FLAG_LIST_WHEN_PRESENT ) == 0 ) || ( dataList.size() > 0 ) )
    { 
// Add the header information

     XmlObject
       faultHeader = new XmlObject( DTCsHeaderTagIndex, nextSection.getElement(), report.document ); 
   
     nextSection.addChild(faultHeader);
     
     // The header is written when FLAG_LIST_WHEN_PRESENT is clear or faults exist. Each label
     // index is 17 plus the column number, so column 4 gives label 21, "DTCsHeaderFreezeFrame".
     for ( int xdx = 0; xdx < columnDefinitions.items.size(); xdx++ )
     { 

      ValueSet
        next = (ValueSet) columnDefinitions.items.get(xdx);
      
      String
        description = ((StringValue)next.values.get(2)).value;
    
      int
        nextColumn = ((IntValue)next.values.get(1)).value;
    
      faultHeader.addProperty
         (DTCsHeaderValueIndex+nextColumn,ReportLabelNames[DTCsHeaderValueIndex+nextColumn],description);
     }
    
    } 
   
// Add the set of faults
   
   for ( int xdx = 0; xdx < dataList.size(); xdx++ )
   {
    FaultCode
      entry = dataList.get(xdx);
     
    XmlObject
      faultInfo  = new XmlObject( DTCTagIndex, nextSection.getElement(), report.document ); 
     
    nextSection.addChild(faultInfo);
      
    // Columns are written in definition order. A column number outside 0 to 6 gets a header label
    // but adds nothing to the row, because the else-if chain has no final branch.
    for ( int xd = 0; xd < columnDefinitions.items.size(); xd++ )
    { 
     ValueSet
       next = (ValueSet) columnDefinitions.items.get(xd);
     
     int
      nextColumn = ((IntValue)next.values.get(1)).value;
     
     if ( nextColumn == DTC_VALUE_COLUMN )
      faultInfo.addProperty(DTCsHeaderValueIndex,ReportLabelNames[DTCsHeaderValueIndex],entry.texts[0]);
     else
     if ( nextColumn == DTC_DESCRIPTION_COLUMN )
      faultInfo.addProperty(DTCsHeaderDescriptionIndex,ReportLabelNames[DTCsHeaderDescriptionIndex],
         entry.texts[5]);
     else
     if ( nextColumn == DTC_SYMPTOM_DESCRIPTION_COLUMN )
      faultInfo.addProperty(DTCsHeaderSymptomDescriptionIndex,ReportLabelNames[DTCsHeaderSymptomDescriptionIndex],
         entry.texts[13]);
     else
     if ( nextColumn == DTC_MODULE_COLUMN )
      faultInfo.addProperty(DTCsHeaderModuleNameIndex,ReportLabelNames[DTCsHeaderModuleNameIndex],
         entry.texts[15]);
     else
     if ( nextColumn == DTC_FREEZE_FRAME_COLUMN )
     {
      String
        freezeText = "";
      
      // When bit 0 of values[19] is set, bit 1 chooses the generic freeze-frame text over a record
      // number. When bit 0 is clear, a values[14] of zero chooses the generic text. For example,
      // values[19]=1 and values[14]=3 give the record-number text followed by " 3"; values[19]=0
      // and values[14]=0 give the freeze-frame record text.
      if ( (entry.values[19] & 1 ) != 0 )
      {
       if ( ( entry.values[19] & 2 ) != 0 )
        freezeText = vatFunction.getString( "sTagFreezeFrameRecord" );
       else
        freezeText = vatFunction.getString( "sTagRecordNumber" )+" "+Integer.toString(entry.values[14]);
      }
      else
      {
       if ( entry.values[14] == 0 )
        freezeText = vatFunction.getString( "sTagFreezeFrameRecord" );
       else
        freezeText = vatFunction.getString( "sTagRecordNumber" )+" "+Integer.toString(entry.values[14]);
      }
      
      faultInfo.addProperty(DTCsHeaderFreezeFrameIndex,ReportLabelNames[DTCsHeaderFreezeFrameIndex],freezeText);
     }
     else
     if ( nextColumn == DTC_STATUS_COLUMN )
      faultInfo.addProperty(DTCsHeaderStatusIndex,ReportLabelNames[DTCsHeaderStatusIndex],
         entry.getStatusHex());
     else
     if ( nextColumn == DTC_SYMPTOM_COLUMN )
      faultInfo.addProperty(DTCsHeaderSymptomIndex,ReportLabelNames[DTCsHeaderSymptomIndex],
         entry.getModuleHex());
    }
     
// Add the freeze frame details when requested

    if ( ( ( flags & FLAG_FREEZE_FRAME_DETAIL ) > 0 ) &&
          ( detailDefinitions != null ) )
    {
     // The freeze-frame element is nested inside this fault's DTC element, not in the DTCs
     // section.
     XmlObject
       freezeSection = new XmlObject( DTCFreezeFrameDataTagIndex, faultInfo.getElement(), report.document ); 
     faultInfo.addChild(freezeSection);
     
     appendParameterRows ( entry, freezeSection );
    }
    
// Add the detail values
    
    if ( 
         ( ( flags & FLAG_SKIP_FREEZE_FRAME ) == 0 ) &&
        ( ( (entry.calibration != null ) && ( entry.calibration.groups.size() != 0 ) ) ||
           ( ( flags & FLAG_SKIP_FRAME_ROWS ) == 0 )
        ) 
       )
    {
     // Details are skipped whenever FLAG_SKIP_FREEZE_FRAME is set. Otherwise they are added when
     // the fault has calibration groups or FLAG_SKIP_FRAME_ROWS is clear. For example, flags 32
     // with no calibration give no DTCDetails, while flags 0 with no calibration give an empty
     // DTCDetails element.
     XmlObject
       detailsSegment = new XmlObject( DTCDetailsTagIndex, faultInfo.getElement(), report.document ),
       detailLine;
    
     faultInfo.addChild( detailsSegment );
     
     FormattedValue
       value;
     
     // The null test in the loop condition lets an empty details element stand when calibration is
     // null.
     for ( int xd = 0; (entry.calibration != null) && ( xd < entry.calibration.groups.size() ); xd++ )
     {
      value = entry.calibration.groups.get(xd);
     
      detailLine = new XmlObject( DTCDetailTagIndex, detailsSegment.getElement(), report.document ); 
     
      detailsSegment.addChild(detailLine);
     
      // formats[0] of each group is the line's text; the value comes from resolveCellValue.
      detailLine.addProperty(DTCDetailTextIndex,ReportLabelNames[DTCDetailTextIndex],value.formats[0]);
      detailLine.addProperty(DTCDetailValueIndex,ReportLabelNames[DTCDetailValueIndex],
         resolveCellValue( value,entry ) );
     }
    }
   }
   
   // This point is reached only when errorCode was zero at entry and every path that sets it has
   // already returned, so it gives 0 unless a call above changed the field.
   return errorCode; 
 }
 
 private void appendParameterRows( FaultCode fault, XmlObject parent )
 {
  // With FLAG_REQUIRE_NO_DATA, the collector already on the fault is listed without decoding
  // anything.
  if ( ( flags & FLAG_REQUIRE_NO_DATA ) > 0 )
  { appendSimpleRows( fault, parent );
  
    return;
  }

// Nothing to decode
  
  if ( fault.packet == null )
   return;
  
  // A fault without a packet has already returned above, adding neither a header nor rows; a
  // missing registry also ends here.
  if ( freezeFrameSource == null )
   freezeFrameSource = ((ModuleRegistry) stringTable.getState( 1 ) );
  
  if ( freezeFrameSource == null )
   return;
  
  ModuleManager
    moduleManager = (ModuleManager) stringTable.getState( 0 );
  
  // The module manager comes from state slot 0, and the fault's module is looked up by texts[1].
  // If either is missing, the freeze-frame element stays empty.
  if ( moduleManager == null )
   return;
  
// Get the module of the fault and decode its response
  
  EcuSession
    module = moduleManager.getModuleByName( fault.texts[1] );
  
  if ( module == null )
   return;
  
  // A collector created here stays on the fault, so a later run finds a non-null cell.
  if ( fault.cell == null )
   fault.cell = new ResultCollector (scratchPad);
  
  freezeFrameSource.reset();
  
  // The registry is reset for each fault just before the module's transport decodes the fault into
  // its cell. A non-zero result leaves DTCFreezeFrameData empty.
  if ( module.parent.transport.onResponseFrame( fault,fault.cell,0,stringTable ) != 0 ) 
   return;
  
// Extract the list of parameters
  
  ProjectNode
    dataQueue = null;
    
  SpDataList
    projectQueues = ((SpDataList)( stringTable.getState( 5 ) ) );
    
  if ( projectQueues != null )
  {
   // The first item with flag 1 in slot 5's list becomes the data queue. When slot 5 is empty,
   // collectRows receives null.
   ArrayList list = projectQueues.findItemsByFlag( 1 );

   if ( list != null )
    dataQueue = (ProjectNode) list.get(0);
  }
  
// Insert title row
  
  XmlObject 
    nextLine = new XmlObject( EPIDHeaderTagIndex, parent.getElement(), report.document );
 
  parent.addChild( nextLine );
 
  // Header label index is 1 plus the column number, so column 2 gives 3, "EPIDsHeaderUnits".
  for ( int xd = 0; xd < detailDefinitions.items.size(); xd++ )
  { 

   ValueSet
     next = (ValueSet) detailDefinitions.items.get(xd);
   
   String
     description = ((StringValue)next.values.get(2)).value;
 
   int
    nextColumn = ((IntValue)next.values.get(1)).value;
 
   nextLine.addProperty
      (EPIDsHeaderNameIndex+nextColumn,ReportLabelNames[EPIDsHeaderNameIndex+nextColumn],description);
  }
 
// List freeze frame data items
  
  ConversionItem 
    nextItem;
  
  Sample
    latest;
  
  ArrayList
    displayItems = FreezeDataTable.collectRows( dataQueue, fault );
  
  for ( int xdx = 0; xdx < displayItems.size(); xdx++ )
  {
   // Each collected item becomes one EPID element, and each definition adds its name, value, units
   // text or module name.
   nextItem = (ConversionItem) displayItems.get(xdx);
   
   nextLine  = new XmlObject( EPIDTagIndex, parent.getElement(), report.document );

   parent.addChild( nextLine );
  
// Add detail information
    
   for ( int xd = 0; xd < detailDefinitions.items.size(); xd++ )
   { 
    ValueSet
      next = (ValueSet) detailDefinitions.items.get(xd);
  
    int
     nextColumn = ((IntValue)next.values.get(1)).value;
  
    if ( nextColumn == EPID_NAME_COLUMN )
     nextLine.addProperty(EPIDNameIndex,ReportLabelNames[EPIDNameIndex],nextItem.pidName);
    else
    if ( nextColumn == EPID_VALUE_COLUMN )
    {
     latest = nextItem.lastSample;
     
     // An item with no sample gets an empty value rather than being left out, which keeps columns
     // aligned with the header.
     if ( latest != null )
      nextLine.addProperty(EPIDValueIndex,ReportLabelNames[EPIDValueIndex],nextItem.formatRead(latest.value));
     else
      nextLine.addProperty(EPIDValueIndex,ReportLabelNames[EPIDValueIndex],"");
    }
    else
    if ( nextColumn == EPID_UNITS_COLUMN )
     nextLine.addProperty(EPIDUnitsIndex,ReportLabelNames[EPIDUnitsIndex],nextItem.getReadText());
    else
    if ( nextColumn == EPID_MODULE_COLUMN )
     nextLine.addProperty(EPIDModuleIndex,ReportLabelNames[EPIDModuleIndex],nextItem.moduleName);
   }
  }
 }
 
 /**
  * Lists the same rows as appendParameterRows without decoding. The header row is written before
  * the collector check, so a fault with a null cell still gets a header but no rows.
  */
 private void appendSimpleRows (FaultCode fault, XmlObject parent )
 { 
  XmlObject 
    nextLine = new XmlObject( EPIDHeaderTagIndex, parent.getElement(), report.document );
 
  parent.addChild( nextLine );
 
  for ( int xd = 0; xd < detailDefinitions.items.size(); xd++ )
  { 

   ValueSet
     next = (ValueSet) detailDefinitions.items.get(xd);
   
   String
     description = ((StringValue)next.values.get(2)).value;
 
   int
    nextColumn = ((IntValue)next.values.get(1)).value;
 
   nextLine.addProperty
      (EPIDsHeaderNameIndex+nextColumn,ReportLabelNames[EPIDsHeaderNameIndex+nextColumn],description);
  }
  
  if ( fault.cell == null ) 
   return;
  
// Extract the list of parameters
  
  ProjectNode
    dataQueue = null;
    
  SpDataList
    projectQueues = ((SpDataList)( stringTable.getState( 5 ) ) );
    
  if ( projectQueues != null )
  {
   // This is the same data queue lookup as in appendParameterRows, including the null case.
   ArrayList list = projectQueues.findItemsByFlag( 1 );

   if ( list != null )
    dataQueue = (ProjectNode) list.get(0);
  }
 
// List freeze frame data items
  
  ConversionItem 
    nextItem;
  
  Sample
    latest;
  
  ArrayList
    displayItems = FreezeDataTable.collectRows( dataQueue, fault );
  
  for ( int xdx = 0; xdx < displayItems.size(); xdx++ )
  {
   nextItem = (ConversionItem) displayItems.get(xdx);
   
   nextLine  = new XmlObject( EPIDTagIndex, parent.getElement(), report.document );

   parent.addChild( nextLine );
  
// Add detail information
    
   for ( int xd = 0; xd < detailDefinitions.items.size(); xd++ )
   { 
    ValueSet
      next = (ValueSet) detailDefinitions.items.get(xd);
  
    int
     nextColumn = ((IntValue)next.values.get(1)).value;
  
    if ( nextColumn == EPID_NAME_COLUMN )
     nextLine.addProperty(EPIDNameIndex,ReportLabelNames[EPIDNameIndex],nextItem.pidName);
    else
    if ( nextColumn == EPID_VALUE_COLUMN )
    {
     latest = nextItem.lastSample;
     
     if ( latest != null )
      nextLine.addProperty(EPIDValueIndex,ReportLabelNames[EPIDValueIndex],nextItem.formatRead(latest.value));
     else
      nextLine.addProperty(EPIDValueIndex,ReportLabelNames[EPIDValueIndex],"");
    }
    else
    if ( nextColumn == EPID_UNITS_COLUMN )
     nextLine.addProperty(EPIDUnitsIndex,ReportLabelNames[EPIDUnitsIndex],nextItem.getReadText());
    else
    if ( nextColumn == EPID_MODULE_COLUMN )
     nextLine.addProperty(EPIDModuleIndex,ReportLabelNames[EPIDModuleIndex],nextItem.moduleName);
   }
  }
 }
  
 private String resolveCellValue ( com.Dalrarel.VATFunctions.faults.FormattedValue format, FaultCode cell )
 {
  // When flagA is set, the format object does all the formatting. Otherwise, numbers[1] is an index
  // into either texts or values, depending on isFlagOff.
  if ( format.hasFlagA() )
   return format.formatValue( cell );
  
  // For example, with isFlagOff false, formats[1] "%d", numbers[1] 14 and values[14] 2, the result
  // is "2".
  if ( format.isFlagOff() )
   return cell.texts[format.numbers[1]];
  else
   return String.format( format.formats[1], cell.values[format.numbers[1]] );
 }
 
 @Override
 public String getDescription ()
 { 
  // Returns a fixed identifier for this function, independent of its arguments.
  return "XMLAddCodes"; 
 }
}
