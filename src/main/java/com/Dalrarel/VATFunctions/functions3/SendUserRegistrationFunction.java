/*
 * Gathers user registration fields from script string parameters and validates them. Outside the
 * secondary mode, it also reads identity and license status from a hardware module and posts
 * everything through WebInterfaceAPI. The mode comes from the first primary value and the field
 * list from the second. An optional pin is taken from the SetUserRegistrationPinFunction instance
 * that its create stores in scratch-pad state 83, so that task must run first for a pin to be
 * sent. In secondary mode, execute only validates and returns 0 or 523.
 */
package com.Dalrarel.VATFunctions.functions3;

import com.Dalrarel.Kernel.WebInterface.WebInterfaceAPI;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.HardwareFactory;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class SendUserRegistrationFunction extends BaseFunction implements EcuTask
{
	/**
	 * Field ids as they appear in each script entry; ids outside 0 to 9 are ignored.
	 */
	private static final int FIELD_FIRST_NAME = 0;
	private static final int FIELD_LAST_NAME = 1;
	private static final int FIELD_PHONE = 2;
	private static final int FIELD_ADDRESS = 3;
	private static final int FIELD_CITY = 4;
	private static final int FIELD_STATE = 5;
	private static final int FIELD_EMAIL = 6;
	private static final int FIELD_ZIP_CODE = 7;
	private static final int FIELD_COUNTRY = 8;
	private static final int FIELD_EXTRA = 9;
	
	private static final int MODE_LIVE = 0;
	
	/**
	 * Return codes of execute. The two HTTP codes are chosen by searching the text of the web
	 * error message.
	 */
	private static final int HTTP_SERVER_ERROR = 500;
	private static final int HTTP_NOT_FOUND = 404;
	private static final int ERROR_PING = 520;
	private static final int ERROR_REGISTRATION = 521;
	private static final int ERROR_COMWORKS = 522;
	private static final int ERROR_MISSING_FIELDS = 523;
	
	private static final int MODE_TEST = 1;
	private static final int MODE_OFF = 0;
	private static final int MODE_ON = 1;
	private static final int MODE_SECONDARY = 2;
	
	public SendUserRegistrationFunction()
	{
	}
	
	public SendUserRegistrationFunction(int ecuIndex, int taskIndex, EcuDataHandler primary, ScratchPad localScr, ArrayList<Object> secondary)
	{
		super(ecuIndex, taskIndex, primary, localScr, secondary);
	}
	
	@Override
	public int execute(int ecuIndex, int taskIndex, EcuDataHandler primary, ScratchPad localScr, ArrayList<Object> secondarySettings) 
	{
		int i;
	    int r;
	    String field;
	    int id;
	    boolean error = false;
	    StringParameter sp = null;
	    String tmp = "";
	    
	    stringTable = (ScratchPad) secondarySettings.get(0);
	    scratchPad = (ScratchPad) secondarySettings.get(1);
	    
	    // A flags value of 2 checks a reduced set of fields and stops there. Any other value needs
	    // all ten fields and runs the device exchange.
	    flags = ((IntValue)  ((ValueSet)primary).values.get(0)).value;
	    
	    // Null when no pin task has been created. A pin parameter that cannot be found is only
	    // logged, and registration goes on without it.
	    SetUserRegistrationPinFunction pin = (SetUserRegistrationPinFunction) scratchPad.getState(83);
        if (pin != null)
        {
        	sp = StringParameter.findString(pin.parameterName, localScr, stringTable, scratchPad);
    	    if (sp == null)
    	    {
    	    	logger.log(ecuIndex, taskIndex,"Cannot find user registration pin string parameter: " + pin.parameterName + " will send registration info without.");
    	    }
        }
        
	    String firstName = "";
	    String lastName = "";
	    String email = "";
	    String city = "";
	    String phone = "";
	    String state = "";
	    String country = "";
	    String zip = "";
	    String address = "";
	    String extra = "";
	    
	    // Each item is a value set with the field id at index 1 and the parameter name at index 2.
	    // A repeated id keeps the last value, and one unresolved name aborts with 520.
	    ArrayValue arr = (ArrayValue) ((ValueSet)primary).values.get(1);
	    for (i = 0; i < arr.items.size(); i++)
	    {
	    	ValueSet vs = (ValueSet) arr.items.get(i);
	    	id = ((IntValue)vs.values.get(1)).value;
	    	field = ((StringValue)vs.values.get(2)).value;
	    
		    StringParameter parameter = StringParameter.findString(field, localScr, stringTable, scratchPad);
		    if (parameter == null)
		    {
		    	logger.log(ecuIndex, taskIndex,"Cannot find string parameter: " + field);
		    	return ERROR_PING;
		    }
		    
		    if (id == FIELD_FIRST_NAME)
		    {
		    	firstName = parameter.getCurrentValue();
		    }
		    else if (id == FIELD_LAST_NAME)
		    {
		    	lastName = parameter.getCurrentValue();
		    }
		    else if (id == FIELD_EMAIL)
		    {
		    	email = parameter.getCurrentValue();
		    }
		    else if (id == FIELD_PHONE)
		    {
		    	phone = parameter.getCurrentValue();
		    }
		    else if (id == FIELD_CITY)
		    {
		    	city = parameter.getCurrentValue();
		    }
		    else if (id == FIELD_STATE)
		    {
		    	state = parameter.getCurrentValue();
		    }
		    else if (id == FIELD_COUNTRY)
		    {
		    	country = parameter.getCurrentValue();
		    }
		    else if (id == FIELD_ZIP_CODE)
		    {
		    	zip = parameter.getCurrentValue();
		    }
		    else if (id == FIELD_ADDRESS)
		    {
		    	address = parameter.getCurrentValue();
		    }
		    else if (id == FIELD_EXTRA)
		    {
		    	extra = parameter.getCurrentValue();
		    }
	    }
	    
	    // Secondary mode collects every missing field into one log line. City and extra are not
	    // required here.
	    if (flags == MODE_SECONDARY)
	    {
		    if (firstName.length() == 0)
		    {
		    	error = true;
		    	tmp += " First Name (Missing) ";
		    } 
		    if (lastName.length() == 0)
		    {
		    	error = true;
		    	tmp += " Last Name (Missing) ";
		    }
		    if (email.length() == 0)
		    {
		    	error = true;
		    	tmp += " Email (Missing) ";
		    }
		    if (phone.length() == 0)
		    {
		    	error = true;
		    	tmp += " Phone Number (Missing) ";
		    }
		    if (state.length() == 0)
		    {
		    	error = true;
		    	tmp += " Zip Code (Missing) ";
		    }
		    if (country.length() == 0)
		    {
		    	error = true;
		    	tmp += " State (Missing) ";
		    }
		    if (zip.length() == 0)
		    {
		    	error = true;
		    	tmp += " City (Missing) ";
		    }
		    if (address.length() == 0)
		    {
		    	error = true;
		    	tmp += " Address (Missing) ";
		    }
		    
		    if (error == true)
		    {
		    	logger.log(ecuIndex, taskIndex, "Error one or more fields are empty: " + tmp);
		    	return ERROR_MISSING_FIELDS;
		    }
	    }
	    else
	    {
		    // Every other mode needs all ten fields, extra included, and logs no field names.
		    if ((firstName.length() == 0) ||  
		    	 (lastName.length() == 0) ||
		    	 (email.length() == 0) ||
		    	 (country.length() == 0) ||
		    	 (phone.length() == 0) ||
		    	 (zip.length() == 0) ||
		    	 (state.length() == 0) ||
		    	 (city.length() == 0) ||
		    	 (address.length() == 0) ||
		    	 (extra.length() == 0))
		    {
		    	logger.log(ecuIndex, taskIndex, "Error one or more field are empty");
		    	return ERROR_MISSING_FIELDS;
		    }
	    }
	    
	    if (flags != MODE_SECONDARY)
	    {
		    //before sending the user registration, we must check the comworks.
		    WebInterfaceAPI webApi = (WebInterfaceAPI) scratchPad.getState(70);
		    if (webApi == null)
		    	webApi = new WebInterfaceAPI(scratchPad, true);
			
		    PowerManagedVci vci = (PowerManagedVci)scratchPad.getState(47);
		    // Every exchange below goes to this module, selected from the vci stored in state 47.
		    BaseHardware comworks = vci.getModule(HardwareFactory.selectMode(MODE_ON, globalSettings));
		    
		    
		    char[] msg_buf = new char[1000];
		    int finalClientState = 0;
		    
		    // First ping. Replies land in msg_buf: chars 0 and 1 hold a big-endian length, the
		    // client state sits at index 35 and the serial bytes at 30 to 33.
		    r = comworks.exchange(0x00, 0x00,finalClientState, null, msg_buf);
			if (r != 0)
			{
				logger.log(ecuIndex, taskIndex, "Error pinging comworks. Return code from message: " + r);
		    	return ERROR_COMWORKS;
			}
			else
			{
				int length;
				// Example: msg_buf[0] 0x00 and msg_buf[1] 0x24 give 36, which passes the check of
				// at least 34.
				length = (msg_buf[0] << 8) + msg_buf[1];
				
				//comprise data up to client state
				if (length < 34)
				{
					logger.log(ecuIndex, taskIndex, "Did not get expected number of bytes back from comworks ping command. Expecting 34 bytes, got " + length);
					return ERROR_COMWORKS;
				}
				
				finalClientState = msg_buf[35];
				
				// State 3 gets a mode change command whose result is ignored, then a 500 ms pause
				// and a second ping. A failing second ping returns its raw code rather than 522.
				if (msg_buf[35] == 3)
				{
					//client state 3: send the mode change and ping again
					r = comworks.exchange(0x01, 0x00,0x302, null, msg_buf);
					
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
					
					r = comworks.exchange(0x00, 0x00,0x00, null, msg_buf);
					if (r != 0)
					{
						logger.log(ecuIndex, taskIndex, "Error pinging comworks2. Return code from message: " + r);
						return r;
					}
					else
					{
						finalClientState = msg_buf[35];
					}
				}
					
				// Only states 1 and 2 go on. Any other state, including a 3 that did not change,
				// ends with 522.
				if ((finalClientState == 1) || (finalClientState == 2))
				{
					int p1, p2, p3;
					
					// Bytes 30 to 33 are joined low byte first, each masked to 8 bits. Example:
					// 0x12, 0x34, 0x00, 0x00 give 0x3412, printed as 3412 and padded to 003412.
					p1 = (int)((int)(msg_buf[33])<<24) & (int)0xFF000000;
					p2 = (int)((int)(msg_buf[32])<<16) & (int)0x00FF0000;
					p3 = (int)((int)(msg_buf[31])<<8) & (int)0x0000FF00;
					p3 = p3 + (int)(msg_buf[30]&(int)0x000000FF);
					
					String serialNumber = Integer.toHexString(p1+p2+p3);
					while (serialNumber.length() < 6)
						serialNumber = "0" + serialNumber;
					serialNumber = serialNumber.toUpperCase();
					
					// State 1 first gets the two-char command 'i' plus 7, then a 100 ms pause and
					// a new ping that must report state 2. A failure of this ping also returns its
					// raw code.
					if (finalClientState == 1)
					{
						char[] x = new char[2];
						x[0] = 'i';
						x[1] = (char)7; //secondary boot mode
						r = comworks.exchange(0x02, 0x00, 0, x, msg_buf);
						if (r != 0)
						{
							logger.log(ecuIndex, taskIndex, "Error sending secondary boot mode command to comworks. Return code from message: " + r);
					    	return ERROR_COMWORKS;
						}
						
						try 
						{
							Thread.sleep(100);
						} 
						catch (InterruptedException e) 
						{
						}
						
						r = comworks.exchange(0x00, 0x00,0x00, null, msg_buf);
						if (r != 0)
						{
							logger.log(ecuIndex, taskIndex, "Error pinging comworks3. Return code from message: " + r);
							return r;
						}
						else
						{
							
							length = (msg_buf[0] << 8) + msg_buf[1];
							
							//comprise data up to client state
							if (length < 34)
							{
								logger.log(ecuIndex, taskIndex, "02 Did not get expected number of bytes back from comworks ping command. Expecting 34 bytes, got " + length);
								return ERROR_COMWORKS;
							}
							
							if (msg_buf[35] != 2)
							{
								logger.log(ecuIndex, taskIndex, "Comworks in unexpected mode2. Cannot read license status.");
								return ERROR_COMWORKS;
							}
						}
					}
							
					// Command 0x802 must report a length of at least 16. Chars 2 to 17 of the
					// reply are then passed on as the status block.
					r = comworks.exchange(0x00, 0x00,0x802, null, msg_buf);
					if (r != 0)
					{
						logger.log(ecuIndex, taskIndex, "Error from send command x802");
				    	return ERROR_COMWORKS;
					}
					else
					{
						length = (msg_buf[0] << 8) + msg_buf[1];
						if (length < 16)
						{
							logger.log(ecuIndex, taskIndex, "03 Did not get expected number of bytes back from comworks command x802. Expecting 16 bytes, got " + length);
							return ERROR_COMWORKS;
						}
						
						String[] errorMsg = new String[1];
						
						char[] status = new char[16];
						
						for (i=0; i < 16; i++)
							status[i] = msg_buf[i+2];
						
						String pw = "";
						
						// The current value of the pin parameter is sent as pw only when that
						// parameter was found.
						if (sp != null)
							pw = sp.getCurrentValue();
						
						r = webApi.sendUserRegistration(status, "customer", serialNumber, 
								firstName, lastName, email, city, phone, state, country, zip, address, extra, errorMsg, pw);
						// Only a result of 2 counts as failure. The error text is searched for
						// 404, then for 500; otherwise 521 is returned.
						if (r == 2)
						{
							logger.log(ecuIndex, taskIndex, "Error Sending User Registration information. Error Message: " + errorMsg[0]);
							
							if (errorMsg[0].contains("404"))
								return HTTP_NOT_FOUND;
							else if (errorMsg[0].contains("500"))
								return HTTP_SERVER_ERROR;
							
				    		return ERROR_REGISTRATION;
						}
					}
				}
				else
				{
					logger.log(ecuIndex, taskIndex, "Comworks in unexpected mode. Cannot read license status.");
					return ERROR_COMWORKS;
				}
			}
	    }
	    
	    // Reached after a successful send or, in secondary mode, after validation alone.
	    return 0;   
	}

	@Override
	public EcuTask create(int ecuIndex, int taskIndex, EcuDataHandler primary, ScratchPad localScratch,
			ArrayList<Object> secondary) 
	{
		return new SendUserRegistrationFunction(ecuIndex, taskIndex, primary, localScratch, secondary);
	}

	@Override
	public String getDescription() 
	{
		return "SendUserRegistration";
	}
}
