/*
 * Restores cached account credentials and a fingerprint id into script string parameters, then
 * writes the current values back to the cache. execute takes a command and four parameter names
 * from a ValueSet, decodes the "UP" cache entry as two values joined by "_:_" into the parameters
 * at indices 2 and 3, and re-encodes them when neither holds the default "String Value". It then
 * seeds the fingerprint parameter from the "FPID" cache, settles its final value and stores it
 * back with a trailing NUL, also recording it in lastFingerprintId. fingerprintParam and
 * lastFingerprintId are static, so the last values found are shared by every instance that create
 * returns.
 */
package com.Dalrarel.VATFunctions.license;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.WebInterface.WebInterfaceAPI;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VATFunctions.functions.MotherboardSerialNumberFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * 	FingerprintId
 */
public class FingerprintId extends BaseFunction implements EcuTask{ 
	

	/** static instance of the fingerprint string  */
	public static StringParameter fingerprintParam = null;
	
	/**
	 * Static, although the code below writes it through this; each execute that gets past the
	 * parameter checks overwrites it.
	 */
	public static String lastFingerprintId = "";

	/** the session and global pads of the running script, and the command read from the data */
	private ScratchPad sessionScratchPad;
	private ScratchPad globalScratchPad;
	private int commandType;
	
	/** static return codes */
	private final static int ERR_NONE 	= 0;
	/**
	 * Only ERR_NONE is returned; the other ERR_ values are not read in this class.
	 */
	private final static int ERR_ONE 	= 1;
	private final static int ERR_TWO 	= 2;
	private final static int ERR_THREE 	= 3;
	private final static int ERR_FOUR 	= 4;
	
	/**
	 * Failure codes tied to the check that fails, e.g. a missing fingerprint parameter gives 4 and
	 * a missing parameter at index 4 gives 5.
	 */
	private final static int CODE_OK = 0;
	private final static int CODE_NO_FINGERPRINT = 1;
	private final static int CODE_NO_EMAIL = 2;
	private final static int CODE_NO_ID = 3;
	private final static int CODE_UNAUTHORIZED = 4;
	private final static int CODE_NO_SEND = 5;
	private final static int CODE_NO_SESSION = 6;
	
	/** 
	 * ctor
	 */
	public FingerprintId() {
		
		super();
		
	}
 
	/** 
	 * ctor  
	 * @param mode int value
	 * @param rw int value
	 * @param dataItemHandler
	 * @param scratchPad
	 * @param args
	 */
	public FingerprintId(int mode, int rw, EcuDataHandler dataItemHandler, ScratchPad scratchPad, ArrayList<Object> args) {
		
		super(mode, rw, dataItemHandler, scratchPad, args);

	}
	
	/**
	 *  Loads the cached credentials and fingerprint id
	 */
	@Override
	public int execute(int mode, int rw, EcuDataHandler dataItemHandler, ScratchPad scratchPad, ArrayList<Object> args) {

		// Index 0 of args must be the session pad and index 1 the global pad; both casts throw if
		// the list holds something else.
		this.sessionScratchPad = (ScratchPad)args.get(0);
    	this.globalScratchPad  = (ScratchPad)args.get(1);
     
        //read the command type
        this.commandType = (int)((IntValue)((ValueSet)dataItemHandler).values.get(0)).value;
        
    	FingerprintId.fingerprintParam = StringParameter.findString((String)((StringValue)((ValueSet)dataItemHandler).values.get(1)).value,  scratchPad, this.sessionScratchPad, this.globalScratchPad);  
	 
    	if(FingerprintId.fingerprintParam == null) {
    		
            this.logger.log(mode,  rw, "Cannot find string parameter: " + (String)((StringValue)((ValueSet)dataItemHandler).values.get(1)).value);

            return CODE_UNAUTHORIZED;
    		
    	} 
    	
		//first read the cached credentials
		String machineGuid = FileUtils.readCache("UP");
		
		String machineLicensePassword = "";

		String machineLicenseUser = "";
		
		StringParameter machineLicensePwrd = StringParameter.findString(((StringValue)((ValueSet)dataItemHandler).values.get(2)).value, scratchPad, this.sessionScratchPad, this.globalScratchPad);
		
		if(machineLicensePwrd == null) {
			
            this.logger.log(mode,  rw, "Cannot find string parameter: " + (String)((StringValue)((ValueSet)dataItemHandler).values.get(2)).value);

            return CODE_NO_EMAIL;
			
		}
		
		StringParameter machineLicenseUsr  = StringParameter.findString(((StringValue)((ValueSet)dataItemHandler).values.get(3)).value, scratchPad, this.sessionScratchPad, this.globalScratchPad);

		if(machineLicenseUsr == null) {
			
            this.logger.log(mode,  rw, "Cannot find string parameter: " + (String)((StringValue)((ValueSet)dataItemHandler).values.get(3)).value);

            return CODE_NO_ID;
			
		}
		
		String machineId = "";
		
		String emailId = "";
		
		//cached credentials exist
		if(machineGuid != null){

			//now decode the cached credentials					
			try {
				
				byte[] decodedResponse = MotherboardSerialNumberFunction.decryptFromBase64(machineGuid);
				
				String decodedString = new String(decodedResponse);
				
				// The text is split at the first "_:_", e.g. "p@x_:_u1" sets machineLicensePwrd to
				// "p@x" and machineLicenseUsr to "u1"; without the separator, indexOf gives -1 and
				// substring throws into the catch, leaving both parameters unchanged.
				machineId = decodedString.substring(0, decodedString.indexOf("_:_"));
				
				// "String Value" is the untouched default text, so it is never copied over a
				// parameter.
				if(machineId != null && !machineId.equals("String Value")) {
					
					machineLicensePwrd.setValue(machineId);
					
				}
				
				emailId = decodedString.substring(decodedString.indexOf("_:_") + 3, decodedString.length());
				
				if(emailId != null && !emailId.equals("String Value")) {
					
					machineLicenseUsr.setValue(emailId);
	
				}
				
				String fpId = FileUtils.readCache("FPID");
				
				//set fingerprint id
				if(fpId != null){
				
					FingerprintId.fingerprintParam.setValue(fpId);
					
				}
				
			}
			catch(Exception e) {
				
				e.printStackTrace();
				
			}
			
		}
		else if(this.commandType == 1){
			
            // Command 1 with no cached credentials stops here with 1, before anything is written
            // to the cache.
            return CODE_NO_FINGERPRINT;
			
		}
		
		//cache the credentials
		if(machineLicensePwrd != null && machineLicenseUsr != null && !machineLicensePwrd.getCurrentValue().equals("String Value") && !machineLicenseUsr.getCurrentValue().equals("String Value")){
		 
			String stringBytes = machineLicensePwrd.getCurrentValue() + "_:_" + machineLicenseUsr.getCurrentValue();
			
			byte[] encrypted = stringBytes.getBytes();
			
			String base64Encrypted = MotherboardSerialNumberFunction.encryptToBase64(encrypted);
			
			FileUtils.writeCache(base64Encrypted, "UP", this.globalScratchPad);
			
		}
		
		//both fields still hold their default value
		else if(machineLicensePwrd.getCurrentValue().equals("String Value") && machineLicenseUsr.getCurrentValue().equals("String Value")) {
			
			machineLicensePwrd.setValue("Account Email");
			
		}
		
		//get fingerprint id
		StringParameter fingerprintId = StringParameter.findString(((StringValue)((ValueSet)dataItemHandler).values.get(4)).value, scratchPad, this.sessionScratchPad, this.globalScratchPad);
		
		if(fingerprintId == null) {
			
            this.logger.log(mode,  rw, "Cannot find string parameter: " + (String)((StringValue)((ValueSet)dataItemHandler).values.get(4)).value);

            return CODE_NO_SEND;

		}
		
		// A missing cache entry gives null, which is set on the parameter as its value.
		String oldFingerprintId = FileUtils.readCache("FPID");
		
		FingerprintId.fingerprintParam.setValue(oldFingerprintId);

        WebInterfaceAPI wif = (WebInterfaceAPI)this.globalScratchPad.getState(70);

        if ( wif == null ) {
        	
            wif = new WebInterfaceAPI(this.globalScratchPad, false);	
        	
        }
        
		int[] chkRc = new int[1];
		
		String[] message = new String[1];
		
		//if there is an error then just use the old fp id
		if(chkRc[0] != 0){

            this.logger.log(mode,  rw, "Error generating fingerprint id rc: " + chkRc[0] + " message: " + message[0]);
            
            if(message[0].contains("Http 401")){

                this.logger.log(mode,  rw, "Invalid login credentials id rc: " + chkRc[0] + " message: " + message[0]);
            	
            	//remove the cache
        		FileUtils.writeCache("", "UP", this.globalScratchPad);
        		
        		FingerprintId.fingerprintParam.setValue("");
        		
        		return 1;
            	
            }
		
			//no old fingerprint
			if(oldFingerprintId == null) {
				
				return CODE_NO_SESSION;
				
			}
			
			//old fingerprint still exists
			FingerprintId.fingerprintParam.setValue(oldFingerprintId);
			
		}

        //mark the fingerprint id as not valid
        if(chkRc[0] == 0) {
        	
        	FingerprintId.fingerprintParam.setValue("notvalid");
        	
        }
        
        // From here on every path caches the final value: the four conditions below cover both
        // null and non-null old ids, and each branch sets the parameter, records it and writes it
        // with a trailing NUL.
        String fpId = FingerprintId.fingerprintParam.getCurrentValue();
        
        //generated fp id matches the old fp id, set it as the current fingerprint id
        if(oldFingerprintId != null && oldFingerprintId.equals(fpId)) {
        	
        	FingerprintId.fingerprintParam.setValue(fpId);
        	
        	this.lastFingerprintId = FingerprintId.fingerprintParam.getCurrentValue();
            
            FileUtils.writeCache(fpId + "\0", "FPID", this.globalScratchPad);
            
        }
        else if(oldFingerprintId != null && !oldFingerprintId.equals(fpId) && !oldFingerprintId.equals("String Value")) {
        	
        	FingerprintId.fingerprintParam.setValue(fpId);
        	
        	this.lastFingerprintId = FingerprintId.fingerprintParam.getCurrentValue();
            
            FileUtils.writeCache(fpId + "\0", "FPID", this.globalScratchPad);
            
        }
        else if(oldFingerprintId != null) {
        	
        	FingerprintId.fingerprintParam.setValue(fpId);
        	
        	this.lastFingerprintId = FingerprintId.fingerprintParam.getCurrentValue();
            
            FileUtils.writeCache(fpId + "\0", "FPID", this.globalScratchPad);
        	
        }
        else if(oldFingerprintId == null) {

        	FingerprintId.fingerprintParam.setValue(fpId);

        	this.lastFingerprintId = FingerprintId.fingerprintParam.getCurrentValue();

            FileUtils.writeCache(fpId + "\0", "FPID", this.globalScratchPad);

        }
        
        return ERR_NONE;
		
	}

	
    /**
     *  returns instance of this function
     */
    @Override
	public EcuTask create(int mode, int rw, EcuDataHandler dataItemHandler,
			ScratchPad scratchPad, ArrayList<Object> args) {
        // Unlike DeviceLicense, each create builds a new instance, so only the static fields carry
        // state between calls.
        return new FingerprintId(mode, rw, dataItemHandler, scratchPad, args);
		
	}


    /**
     * returns name of function
     */
    @Override
    public String getDescription()
    {
        return "GetFingerprintId";
    }


	
}
