package com.Dalrarel.VATFunctions.VCI.comworks;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.WebInterface.JMCHWebServiceAPI;
import com.Dalrarel.VATFunctions.VCI.VciModuleInstruction;
import com.Dalrarel.VATFunctions.web.JmchSettings;
import com.Dalrarel.VCI.HardwareFactory;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.io.File;
import java.util.ArrayList;

/***************************************************************************************************
* FUNCTION: JmchLicenseFetcher
*
* DESCRIPTION: This function is used to fetch a JMCH licensed .bin file from the web, and download 
*              it to the Comworks.
*
***************************************************************************************************/
public class JmchLicenseFetcher extends VciModuleInstruction implements EcuTask 
{

  private static final int MODE_NORMAL = 0;

  private BaseHardware hardware = null;

  
  public JmchLicenseFetcher()
  {
    super();
  }


  public JmchLicenseFetcher( int p_disLvl, int p_enaLvl, EcuDataHandler p_proto, ScratchPad p_data,
      ArrayList<Object> p_table )
  {
    super( p_disLvl, p_enaLvl, p_proto, p_data, p_table );
    PowerManagedVci interface_ = (PowerManagedVci) this.scratchPad.getState( 47 );
    // Hardware is chosen once, at construction, with mode flag 1.
    this.hardware = interface_.getModule( HardwareFactory.selectMode( 1, this.globalSettings ) );
  }


  @Override
  public int execute( int p_disLvl, int p_enaLvl, EcuDataHandler p_proto, ScratchPad p_data,
      ArrayList<Object> p_table )
  {
    int ret = 0;

    if( this.errorCode != 0 )
    {
      return this.errorCode;
    }

    this.stringTable = (ScratchPad) p_table.get( 0 );
    this.scratchPad = (ScratchPad) p_table.get( 1 );

    JMCHWebServiceAPI api = (JMCHWebServiceAPI) this.scratchPad.getState( 101 );
    if( api == null )
    {
      api = new JMCHWebServiceAPI( this.scratchPad, false );
    }

    char[] output = new char[1000];

    ret = this.hardware.exchange( 0, 0, 0, null, output );

    // if there was an error return it
    if( ret != 0 )
    {
      this.logger.log( p_disLvl, p_enaLvl, "Error pinging comworks. Return code from message: " + ret );
      return ret;
    }

    // make sure the ping reply is long enough
    int size = (output[0] << 8) + output[1];
    if( size < 34 )
    {
      this.logger.log( p_disLvl, p_enaLvl,
          "Did not get expected number of bytes back from comworks ping command. Expecting 34 bytes, got " +
              size );
      return 1;
    }

    // Byte 35 gives the device mode. Only modes 1 and 2 are accepted, and other modes return 2.
    char mode = output[35];

    if( mode != 1 && mode != 2 )
    {
      this.logger.log( p_disLvl, p_enaLvl, "Comworks in unexpected mode. Cannot read license status." );
      return 2;
    }

    String serial_num = Integer.toHexString( ( ( output[33] << 24 ) & 0xFF000000 )
        + ( ( output[32] << 16 ) & 0xFF0000 ) + ( ( output[31] << 8 ) & 0xFF00 ) + ( output[30] & 0xFF ) );

    // pad with zeros to 6 characters
    while( serial_num.length() < 6 )
    {
      serial_num = "0" + serial_num;
    }

    // convert to upper case for comparison
    serial_num = serial_num.toUpperCase();

    char[] commandByte = null;

    // Mode 1 is switched to mode 2 with the two-byte 'i',7 command. After a 100 ms pause the
    // device is pinged again, and this second ping must report mode 2.
    if( mode == 1 )
    {
      commandByte = new char[2];
      commandByte[0] = 'i';
      commandByte[1] = 7;

      ret = this.hardware.exchange( 2, 0, 0, commandByte, output );

      if( ret != 0 )
      {
        this.logger.log( p_disLvl, p_enaLvl,
            "Error sending secondary boot mode command to comworks. Return code from message: " +
                ret );
        return ret;
      }

      try
      {
        Thread.sleep( 100 );
      }
      catch( InterruptedException e1 )
      {
      }

      ret = this.hardware.exchange( 0, 0, 0, null, output );

      // if there was an error return it
      if( ret != 0 )
      {
        this.logger.log( p_disLvl, p_enaLvl, "Error pinging comworks2. Return code from message: " + ret );
        return ret;
      }

      // make sure the ping reply is long enough
      size = (output[0] << 8) + output[1];
      if( size < 34 )
      {
        this.logger.log( p_disLvl, p_enaLvl,
            "Did not get expected number of bytes back from comworks ping command2. Expecting 34 bytes, got " +
                size );
        return 1;
      }

      mode = output[35];

      if( mode != 2 )
      {
        this.logger.log( p_disLvl, p_enaLvl, "Comworks in unexpected mode2. Cannot read license status." );
        return 2;
      }
    }

    // send command x802 and get 16 bytes
    ret = this.hardware.exchange( 0, 0, 0x802, null, output );

    // if there was an error return it
    if( ret != 0 )
    {
      this.logger.log( p_disLvl, p_enaLvl, "Error from send command x802" );
      return ret;
    }

    size = (output[0] << 8) + output[1];
    if( size < 16 )
    {
      this.logger.log( p_disLvl, p_enaLvl,
          "Did not get expected number of bytes back from comworks command x802. Expecting 16 bytes, got " +
              size );
      return 1;
    }

    // The 16 bytes are copied from after the 2-byte length header.
    char[] params = new char[16]; // copy over data from the x802 result
    for( int i = 0; i < 16; i++ )
    {
      params[i] = output[i + 2];
    }

    // attempt to retrieve jmch license file from the server.
    int errorCode = 0;
    String[] respMsg = null;
    respMsg = new String[1];

    this.logger.log( p_disLvl, p_enaLvl, "Trying to activate comworks: " + serial_num );

    // The license is downloaded to a temporary file named after the serial, read back, then
    // deleted.
    String path = this.pathNames.getDirectoryPath( 16 ) + serial_num + ".bin";
    errorCode = api.getLicenseFile( JmchSettings.userName, JmchSettings.password, path, serial_num, respMsg );

    if( errorCode != 0 )
    {
      this.logger.log( p_disLvl, p_enaLvl, "Error retreiving license file error code: " + errorCode
          + " Message: " + respMsg[0] );
      // Download failures return 3, which is kept apart from the device error codes.
      return 3;
    }

    // read file to a byte array
    byte[] fileBA = FileUtils.readBytes( path );

    // delete temp file
    new File( path ).delete();

    // this is the command to activate the comworks, and the data returned from the server is sent
    // along with it.
    short command_code = 0x800;
    short first_byte = 1;

    // populate a char array with data from file
    char[] file_data = new char[fileBA.length + 4];
    file_data[0] = (char) first_byte;
    file_data[1] = 0;
    file_data[2] = 0;
    file_data[3] = 0;
    for( int i = 0; i < fileBA.length; i++ )
    {
      file_data[i + 4] = (char) fileBA[i];
    }

    ret = this.hardware.exchange( 0, 0, command_code, file_data, output );

    // if there was an error return it
    if( ret != 0 )
    {
      this.logger.log( p_disLvl, p_enaLvl, "Error from send command x800" );
      return ret;
    }

    return 0;
  }


  @Override
  public EcuTask create( int p_disLvl, int p_enaLvl, EcuDataHandler p_proto, ScratchPad p_data,
      ArrayList<Object> p_table )
  {
    return new JmchLicenseFetcher( p_disLvl, p_enaLvl, p_proto, p_data, p_table );
  }


  @Override
  public boolean isComplete()
  {
    return false;
  }


  @Override
  public String getDescription()
  {
    return "GetJMCHLicenseFile";
  }
}
