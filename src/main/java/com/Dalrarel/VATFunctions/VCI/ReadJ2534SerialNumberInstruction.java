/*
 * Builds an eight-character serial from the selected hardware's description and stores it in the
 * string parameter named by argument 1. It needs the power managed VCI at scratch pad slot 47 and
 * the hardware it gives for the selected mode, and loads vendor settings first when a vendor is
 * configured. Returns 3 without hardware, 2 without the parameter, 1 for a blank description and 0
 * on success.
 */
package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.HardwareFactory;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class ReadJ2534SerialNumberInstruction extends BaseFunction implements EcuTask
{
   private static final int STATUS_OK=0;
   private static final int STATUS_FAILED=1;

   private static final int PARAM_INDEX_FIRST=0;
   private static final int PARAM_INDEX_SECOND=1;
   private static final int PARAM_INDEX_THIRD=2;
   private static final int PARAM_INDEX_FOURTH=3;

   public ReadJ2534SerialNumberInstruction()
   {
   }

   public ReadJ2534SerialNumberInstruction( int inId, int inIndex, EcuDataHandler inDataHandler,
         ScratchPad inScratchPad, ArrayList<Object> inParameterSet )
   {
      super( inId, inIndex, inDataHandler, inScratchPad, inParameterSet );
   }

   @Override
   public int execute( int inId, int inIndex, EcuDataHandler inDataHandler, ScratchPad inScratchPad,
         ArrayList<Object> inParameterSet )
   {
      PowerManagedVci powerVci;
      BaseHardware vci;

      powerVci=( PowerManagedVci ) scratchPad.getState( 47 );

      if ( powerVci==null )
      {
         logger.log( inId, inIndex, "Must run SPConnecData first!" );
         return 3;
      }

      vci=powerVci.getModule( HardwareFactory.selectMode( 1, globalSettings ) );

      if ( vci==null )
      {
         logger.log( inId, inIndex, "Must run connect hardware first!" );
         return 3;
      }

      String vendor="";
      // Properties set 12 is checked first and set 0 is the fallback; an absent key in both leaves
      // vendor empty and no settings are loaded.
      String path=appConfig.properties[12]
            .getProperty( "sJ2534Vendor" );

      if ( path==null )
      {
         path=appConfig.properties[0]
               .getProperty( "sJ2534Vendor" );
      }

      if ( path != null )
      {
         vendor=path;
      }

      if ( !vendor.isEmpty() )
      {
         // Vendor settings are loaded before the output parameter is looked up, so they apply even
         // when that lookup then returns 2.
         vci.loadSettings( vendor );
      }

      String outParamName=( ( StringValue ) ( ( ValueSet ) inDataHandler ).values.get( PARAM_INDEX_SECOND ) ).value;
      StringParameter outParam=StringParameter.findString( outParamName, inScratchPad, stringTable, scratchPad );

      if ( outParam==null )
      {
         logger.log( inId, inIndex, "Cannot find string parameter: " + outParamName );
         return 2;
      }

      String inputData=vci.getDescription();
      String initials="";
      String serialNumber="";
      if ( inputData.isEmpty() )
      {
         logger.log( inId, inIndex, "Serial number read is blank/error occured reading it" );

         return STATUS_FAILED;
      }

      // Both branches give eight characters and need a description of at least 15 characters: this
      // one is "CP" plus "00" plus characters 11 to 14.
      if ( inputData.contains( "CarDAQ-Plus" ) )
      {
         initials="CP";
         serialNumber="00"+inputData.substring( 11, 15 );
      }
      else
      {
         // For "XY-000000123456" this takes "XY" and "123456", giving "XY123456".
         initials=inputData.substring( 0, 2 );
         serialNumber=inputData.substring( 9, 15 );
      }

      outParam.setValue( initials+serialNumber );

      return STATUS_OK;

   }

   @Override
   public EcuTask create( int inId, int inIndex, EcuDataHandler inDataHandler, ScratchPad inScratchPad,
         ArrayList<Object> inParameterSet )
   {
      return new ReadJ2534SerialNumberInstruction( inId, inIndex, inDataHandler, inScratchPad, inParameterSet );
   }

   @Override
   public String getDescription()
   {
      return "ReadJ2534SerialNumber";
   }
}
