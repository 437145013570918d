/*
 * Checks whether the Comworks interface reached through the VCI held in scratch-pad state 47
 * appears in a blacklist file. execute pings the hardware, builds a serial number from four bytes
 * of the reply, then reads the file at path 75 one character at a time. It decodes every character
 * that is not a line break and searches the decoded text for the serial. It returns 1 when the
 * ping fails, when the reply is too short or when the serial is found. Otherwise it returns 0,
 * including when the file is absent, cannot be opened or fails while being read.
 */
package com.Dalrarel.VATFunctions.VCI.comworks;

import com.Dalrarel.VATFunctions.VCI.VciModuleInstruction;
import com.Dalrarel.VCI.HardwareFactory;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**************************************************************************************************
* FUNCTION: ComworksBlacklistCheck
*
* DESCRIPTION: Returns an error if the connected Comworks is on the blacklist.
*
**************************************************************************************************/

public class ComworksBlacklistCheck extends VciModuleInstruction implements EcuTask
{

   /**
    * Mode flag given to HardwareFactory.selectMode to choose which module the VCI returns.
    */
   private final static int BOOT_FLAG = 1;

   /**
    * Assigned on each execute, not in the constructors.
    */
   private BaseHardware hardware = null;


   public ComworksBlacklistCheck()
   {
      super();
   }


   public ComworksBlacklistCheck( int p_disLvl, int p_enaLvl, EcuDataHandler p_proto, ScratchPad p_data,
                                  ArrayList<Object> p_table )
   {
      super( p_disLvl, p_enaLvl, p_proto, p_data, p_table );
   }


   @Override
   public int execute( int p_disLvl, int p_enaLvl, EcuDataHandler p_proto, ScratchPad p_data,
                       ArrayList<Object> p_table )
   {
      // The VCI object is shared through scratch-pad state 47, and the module is looked up again
      // on every execute.
      PowerManagedVci interface_ = (PowerManagedVci) this.scratchPad.getState( 47 );
      this.hardware = interface_.getModule( HardwareFactory.selectMode( BOOT_FLAG, this.globalSettings ) );

      // A nonzero errorCode already held by the instance ends the check before the ping is sent,
      // although the module lookup above has already run.
      if( this.errorCode != 0 )
      {
         return this.errorCode;
      }

      this.stringTable = (ScratchPad) p_table.get( 0 );

      char[] output = new char[1000];
      int ret = this.hardware.exchange( 0, 0, 0, null, output );

      // if there was an error, fail
      if( ret != 0 )
      {
         this.logger.log( p_disLvl, p_enaLvl, "Error pinging comworks. Return code from message: " + ret );
         return 1;
      }

      // make sure the ping reply is long enough
      int size = (output[0] << 8) + output[1];
      // The first two reply chars hold a big-endian length: output[0]=0 and output[1]=40 give 40,
      // which passes. Anything under 34 means bytes 30 to 33, which carry the serial, may not be
      // present.
      if( size < 34 )
      {
         this.logger.log( p_disLvl, p_enaLvl,
                        "Did not get expected number of bytes back from comworks ping command. Expecting 34 bytes, got " +
                        size );
         return 1;
      }

      // Bytes 30 to 33 form the serial with the least significant byte first, each masked to 8
      // bits. For 0x34, 0x12, 0x00, 0x00 the value is 0x1234, giving "1234", which the loop below
      // pads to "001234". Serials longer than six hex digits are left as they are.
      String serial_num = Integer.toHexString( ((output[33] << 24) & 0xFF000000) + ((output[32] << 16) & 0xFF0000) +
         ((output[31] << 8) & 0xFF00) + (output[30] & 0xFF) );

      // pad with zeros to 6 characters
      while( serial_num.length() < 6 )
      {
         serial_num = "0" + serial_num;
      }

      // convert to upper case for comparison
      serial_num = serial_num.toUpperCase();

      // blacklist check
      String blacklistPath = this.pathNames.getFilePath( 75 );

      File blacklistFile = new File( blacklistPath );

      // A missing blacklist file means no device is blocked, and the method falls through to
      // return 0.
      if( blacklistFile.exists() )
      {
         BufferedReader fileReader = null;

         try
         {
            fileReader = new BufferedReader( new InputStreamReader( new FileInputStream( blacklistFile ), Charset.forName( "UTF-8" ) ) );
         }
         catch( FileNotFoundException e1 )
         {
            // If the file exists but cannot be opened, the device is treated as not blacklisted.
            return 0;
         }

         String decodedLine = "";

         Charset.forName( "UTF-8" );

         try
         {
            int reader = 0;
            while( (reader = fileReader.read()) != -1 )
            {
               // Carriage returns and line feeds are copied unchanged, so line breaks survive
               // decoding.
               if( reader == '\r' || reader == '\n' )
               {
                  decodedLine += (char) reader;
               }
               else
               {
                  // Every other character is decoded as (code - 15) / 2 with integer division. For
                  // example, code 113 becomes (113 - 15) / 2 = 49, the digit '1'.
                  char decodedChar = (char) (((char) reader - 15) / 2);

                  if( decodedLine.equals( "" ) )
                  {
                     decodedLine = "" + decodedChar;
                  }
                  else
                  {
                     decodedLine += decodedChar;
                  }
               }
            }

            // The test is a plain substring match over the whole decoded text, so the serial can
            // match anywhere in a line. The comparison is case-sensitive, which is why the serial
            // was upper-cased first.
            if( decodedLine.contains( serial_num ) )
            {
               fileReader.close();
               return 1;
            }

            fileReader.close();
         }
         catch( IOException e )
         {
            // A read error is only printed, and execution continues to return 0, so the device
            // passes.
            e.printStackTrace();
         }
      }

      return 0;
   }


   @Override
   public EcuTask create( int p_disLvl, int p_enaLvl, EcuDataHandler p_proto, ScratchPad p_data,
                          ArrayList<Object> p_table )
   {
      return new ComworksBlacklistCheck( p_disLvl, p_enaLvl, p_proto, p_data, p_table );
   }


   @Override
   public boolean isComplete()
   {
      return false;
   }


   @Override
   public String getDescription()
   {
      return ( "CheckComworksBlacklist" );
   }
}
