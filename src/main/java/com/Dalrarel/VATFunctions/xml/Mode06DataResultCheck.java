package com.Dalrarel.VATFunctions.xml;

import com.Dalrarel.VATFunctions.VCI.init.Obd2Mode06DataInit;
import com.Dalrarel.VATFunctions.instructions2.DataListBase;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.graph.display.DataDisplayConstants;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ResultRecord;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * OBDII Mode $06 data check
 *<p>
 * Preconditions: Requires that the OBDII Mode 06 data be initialized.
 *   The data list may be a named data list, the current data list or one defined in place.<p> 
 * 
 * Returns: 0 when all values pass, 1 when values that are all zero are found,
 *   2 when failing values are found, 3 when both are found.<p>
 * 
 * Arguments: flags, list specifier     
 *  <li> Flags: <br>   
 *     4=Allow an empty result list<br>
 *     8=Using the current data list<br>
 *     16=Using a named data list<br>
 *        When none is on : using a defined data list<br>
 *  <li> List specifier: name of the list when using a named data list   </li>
 *   
 */
public class Mode06DataResultCheck extends DataListBase
  implements ReportLabels, DataDisplayConstants, EcuTask
{
 /**
  * ALLOW_EMPTY_FLAG, USE_DEFAULT_DATA_FLAG and NAMED_LIST_FLAG are the argument flag bits 4, 8 and
  * 16. If both list flags are set, the named list wins.
  */
 private static final int
    ALLOW_EMPTY_FLAG = 0x04,
    USE_DEFAULT_DATA_FLAG = 8,
    NAMED_LIST_FLAG = 0x10,
    MODE_NONE = 0,
    MODE_FIRST = 1,
    MODE_SECOND = 2;

 // For uses of the data list

 private  
   ValueSet
    sectionDefinition;

 // Mode 06 data

 private
   Obd2Mode06DataInit
    mode06Data;

 // No-argument Constructor

 public Mode06DataResultCheck()
 { // do nothing
 }

// Constructor

 public Mode06DataResultCheck (int sandboxCol, int sandboxRow, 
   EcuDataHandler dataMap, ScratchPad sandbox, 
   ArrayList<Object> initParams)
 {
  // The base class can set resultCode. If it is nonzero, setup stops here, and execute then
  // returns that same code.
  super ( sandboxCol, sandboxRow, dataMap, sandbox, initParams );

  if ( errorCode != 0 )
   return;

  // Argument 0 holds the flag bits. For a named list, argument 1 holds the list name.
  sectionDefinition = (ValueSet) dataMap;

  flags = ( (IntValue) sectionDefinition.values.get(0)).value;

  // Session state slot 25 holds the Mode 06 initialisation; if it is missing, every later execute
  // returns 599.
  mode06Data = (com.Dalrarel.VATFunctions.VCI.init.Obd2Mode06DataInit)scratchPad.getState( 25 ); 

  if ( mode06Data == null )
  { logger.log(sandboxCol,sandboxRow,"Missing Init OBDII Mode 06 data");
    errorCode = 599;
    return;
  }
 }

// Creation method

 @Override
 public EcuTask create (int sandboxCol, int sandboxRow, 
    EcuDataHandler dataMap, ScratchPad sandbox, 
    ArrayList<Object> initParams)
 {
  return new Mode06DataResultCheck ( sandboxCol, sandboxRow, 
                                dataMap, sandbox, initParams );
 }

// Execution method.

 @Override
 public int execute (int sandboxCol, int sandboxRow, 
    EcuDataHandler dataMap, ScratchPad sandbox, 
    ArrayList<Object> initParams )
 {
  java.util.ArrayList<Object> dataList = null;
  ValueSet defMap;
  int
    index;
  String
    description;

  if ( errorCode != 0 )
   return errorCode;

// Determine data list source

  if ( ( flags & NAMED_LIST_FLAG ) > 0 )
  {
   // Argument 1 is read here only when the named-list flag is set.
   description = ((StringValue) ( (ValueSet) dataMap ).values.get(1)).value;

   // A missing module falls back to the wildcard ECU name "*" for the lookup.
   module = resolveModule( "*" );

   String ecuName = "*";

   if ( module != null )
    ecuName = module.ecuName;

   selectedDataList = dataLists.findItem (description, ecuName);

   if ( selectedDataList == null )
   {
    logger.log ( sandboxCol, sandboxRow, 
      "Can not find data List: " + description + "; for module: " + ecuName );
    return 552;
   }
  }
  else
  if ( ( flags & USE_DEFAULT_DATA_FLAG ) > 0 )
  {
// Using the current data list

   selectedDataList = dataModule.getDataList();
  }
  else // Find matching data list
  {
   // Arguments 1 and 2 describe the list defined in place.
   findDataList( sectionDefinition, 1, 2 );
  }

  // This applies to all three sources, including a current data list that is absent.
  if ( selectedDataList == null )
   return 552;

  dataList = new ArrayList<Object>();

// Collect all of the data elements from the data list.

  for ( index = 0; index < selectedDataList.objects.size(); index++ )
  { 
   ConversionItem queueItem = selectedDataList.objects.get(index);

   // Items with bit 2 set in their flags are not collected.
   if ( (queueItem.flags & 2 ) > 0 )
    continue;

// Collect the result records of the item

   queueItem.flow.collect ( dataList );
  }

  // An empty collection gives 503 unless flag 4 allows it. When allowed, the loop below does not
  // run and the result is 0.
  if ( ( dataList.size() == 0 ) && 
       ( ( flags & ALLOW_EMPTY_FLAG ) == 0 ) )
  {
   return 503;
  }

  boolean
    foundBad = false, 
    foundHeld = false;

  for ( int row=0; row<dataList.size(); row++ )
  { ResultRecord reportLine = (ResultRecord) dataList.get(row);

    // Records without a source are left out of both counts.
    if ( reportLine.source == null ) continue;

// Treat the values as signed 16-bit numbers

    if ( !reportLine.pass && ( ( mode06Data.types [ reportLine.values[2] ] & 1 ) == 0 ) )
    {
     reportLine.values[3] = (short) reportLine.values[3];
     for ( int i = 3; i <=5; i++ )
      reportLine.values [i] = (short) reportLine.values[i];
    }

    boolean
      fail = false, isHeld = false;

    // For passing records, test id 1 is checked only against the minimum (values[4]); every other
    // id is checked only against the maximum (values[5]).
    if ( reportLine.pass )
    {
     if ( reportLine.values[2] == 1 )
      fail = reportLine.values[3] < reportLine.values[4];
     else
      fail = reportLine.values[3] > reportLine.values[5];
    }
    else
    {
     // For the rest, a value outside either limit fails.
     fail = ( reportLine.values[3] < reportLine.values[4] ) || 
        ( reportLine.values[3] > reportLine.values [5] );

     // Value, min and max all being zero counts as held; the record is also not failed, since 0
     // lies within 0..0.
     isHeld = reportLine.values[3] == 0 && reportLine.values[4] == 0 && reportLine.values[5] == 0;
    }

    if ( isHeld )
     foundHeld = true;
    if ( fail )
     foundBad = true;
 }

 // The two findings combine as bits: held adds 1 and bad adds 2, so both together give 3.
 if ( foundHeld && foundBad )
  return 3;

 if ( foundHeld )
  return 1;

 if ( foundBad )
  return 2;

 return 0;
}

 @Override
 public String getDescription ()
 { 
  return "InstCheckMode06DataResults";
 }
}
