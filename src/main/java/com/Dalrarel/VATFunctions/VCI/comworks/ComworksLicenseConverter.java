/*
 * Occupies the task table slot for Comworks license conversion but does no work. execute ignores
 * every argument and returns OK_CODE (0), and create builds a new instance on each request.
 */
package com.Dalrarel.VATFunctions.VCI.comworks;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**************************************************************************************************
* FUNCTION: ComworksLicenseConverter
*
* DESCRIPTION: Comworks license conversion. No conversion is done; success is always returned.
*
**************************************************************************************************/
public class ComworksLicenseConverter extends BaseFunction implements EcuTask 
{
   private static final int OK_CODE = 0;
   private static final int ERROR_CODE = 1;

   public ComworksLicenseConverter()
   {
      super();
   }


   public ComworksLicenseConverter( int p_disLvl, int p_enaLvl, EcuDataHandler p_proto,
                                    ScratchPad p_data, ArrayList<Object> p_table )
   {
      super( p_disLvl, p_enaLvl, p_proto, p_data, p_table );
   }


   @Override
   public int execute( int p_disLvl, int p_enaLvl, EcuDataHandler p_proto, 
      ScratchPad p_data, ArrayList<Object> p_table )
   {
      // No hardware, scratch-pad or file access happens, so this step cannot report a failure.
      return( OK_CODE );
   }


   @Override
   public EcuTask create( int p_disLvl, int p_enaLvl, EcuDataHandler p_proto, ScratchPad p_data, 
      ArrayList<Object> p_table )
   {
      // Unlike the init tasks, no instance is cached in the scratch pad, so each create call
      // returns a separate object.
      return new ComworksLicenseConverter( p_disLvl, p_enaLvl,  p_proto, p_data, p_table );
   }


   @Override
   public String getDescription()
   {
      return( "ConvertComworksLicense" );
   }
}
