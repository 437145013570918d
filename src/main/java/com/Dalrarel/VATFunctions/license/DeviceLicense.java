/*
 * Keeps a table from device node ids ("DT-" plus a serial) to license expiration dates, persisted
 * as one encrypted file. execute first settles the file path and loads the table once, then either
 * refreshes every cached entry from the web interface (command 1) or fetches and parses the
 * license for one serial. After each change the whole table is rewritten by saveLicenseFile.
 * create keeps a single instance in the global scratch pad, so the path and table outlive each
 * script call, and getLicenseDate reads from that table.
 */
package com.Dalrarel.VATFunctions.license;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.WebInterface.WebInterfaceAPI;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.core.StringParameter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

public class DeviceLicense extends BaseFunction implements EcuDataHandler, EcuTask {
	
	/**
	 * Codes returned by execute and its helpers; the missing-license, server-error and invalid
	 * names all carry the value 1, so a caller sees the same number for each of them.
	 */
	private final static int RESULT_OK = 0;
	private final static int RESULT_LICENSE_MISSING = 1;
	private final static int RESULT_SERVER_ERROR = 1;
	private final static int RESULT_INVALID = 1;
	private final static int RESULT_NO_FILE = 2;
	private final static int RESULT_WRITE_FAILED = 3;
	private final static int RESULT_SPECIAL = 4;
    
	//the license file will be encrypted with this key
	private static final String licenseKey = "LICENSE_FILE_KEY_PLACEHOLDER"; 

    /**
     * Keyed by node id, valued by a yyyyMMdd expiration string; stays null until loadLicenseFile
     * runs, and getLicenseDate relies on that.
     */
    private Hashtable<String, String> licenses = null;
    
    /**
     * Full path of the encrypted file, set once by ensureLicensePath and never recomputed for this
     * instance.
     */
    String licenseFile = null;

    private ScratchPad sessionScratchPad;
    private ScratchPad globalScratchPad;

    /**
     * 	ctor
     */
    public DeviceLicense() {
        super();
    }
    
    /**
     * 	ctor
     * @param mode
     * @param rw
     * @param dataItemHandler
     * @param scratchPad
     * @param args
     */
    public DeviceLicense(int mode, int rw, EcuDataHandler dataItemHandler, ScratchPad scratchPad, ArrayList<Object> args) {
        super(mode, rw, dataItemHandler, scratchPad, args);
        // Index 1 of args must be a ScratchPad; create reads the same slot to find the shared
        // instance.
        this.globalScratchPad = (ScratchPad)args.get(1);
    }

    
    /**
     * 	execute
     */
	@Override
	public int execute(int mode, int rw, EcuDataHandler dataItemHandler, ScratchPad scratchPad, ArrayList<Object> args) {
		
		// Path before load: loadLicenseFile reads whatever path is set here, and both calls return
		// at once after the first run.
		this.ensureLicensePath();

        this.loadLicenseFile();
        
		// dataItemHandler must be a ValueSet whose first value is an IntValue; any other shape
		// throws a ClassCastException here.
		int command = (int)((IntValue)((ValueSet)dataItemHandler).values.get(0)).value;

		//this command refreshes all cached licenses
		if(command == 1){
			
			return this.fetchAllLicenses();
			
		}
		
		//find nodeId and load device license
		String serialNumberParamName = (String)((StringValue)((ValueSet)dataItemHandler).values.get(1)).value;
          
    	// The name is looked up in the call's pad, the session pad and the global pad.
    	StringParameter serialNumber = StringParameter.findString(serialNumberParamName,  scratchPad, this.sessionScratchPad, this.globalScratchPad); 
    	
        if ( serialNumber == null ) {

            this.logger.log(mode,  rw, "Cannot find string parameter: " + serialNumberParamName);
            // 502 lies outside the RESULT_ codes and marks a missing parameter rather than a
            // license problem.
            return 502;
        	
        } 
        
        String serial = serialNumber.getCurrentValue();
        
        // An empty serial stops here with 3, before any server request is made.
        if(serial.isEmpty()) {
        	
        	this.logger.log(mode, rw, "Serial number invalid: " + serial);

            return RESULT_WRITE_FAILED;
        	
        }
        
    	// Reuses the web interface kept in global-pad slot 70; a newly built one is used for this
    	// call only and is not stored back.
    	WebInterfaceAPI wif = (WebInterfaceAPI)this.globalScratchPad.getState(70);

        if ( wif == null ) {
        	
            wif = new WebInterfaceAPI(this.globalScratchPad, false);	
        	
        }

		int[] chkRc = new int[1];
		
		String[] message = new String[1];
		
    	String vin = serial;
		
    	// The "DT-" prefix is what fetchAllLicenses strips with substring(3), e.g. "DT-A17" gives
    	// back "A17".
    	String nodeId = "DT-" + serial;   	
    	
    	// chkRc and message are one-element arrays so request can hand back a status code and a
    	// text alongside the data.
    	char[] responseData = wif.request("GM_Customer", nodeId, vin, chkRc, message);
    	
    	//the license request failed
    	if(chkRc[0] != 0){
    		
            this.logger.log(mode,  rw, "Error retreiving license from server for DT device " + nodeId + " : " + message[0]);

    		// A "no subscriptions" message or status 5 maps to 1; every other failure maps to 2,
    		// and the table is left untouched.
    		if(message[0].contains("Not Found No subscriptions found")){
            	
    			return RESULT_LICENSE_MISSING;
    			
    		}

    		if(chkRc[0] == 5){
                	
    			return RESULT_LICENSE_MISSING;
    					
    		}
        	
            return RESULT_NO_FILE;
    		
    	}
  
    	// Each char is narrowed to its low 8 bits, so the response is taken as one byte per char.
    	byte[] converted = new byte[responseData.length];

    	for(int i=0;i<responseData.length;i++) {
    		
    		converted[i] = (byte)responseData[i];
    		
    	}
    	
    	LicenseXmlCodec licenseCodec = new LicenseXmlCodec();

    	String uuid = "LICENSE_KEY_PLACEHOLDER";
		 
    	LicenseRecord license = licenseCodec.parseLicense(uuid, converted);

    	// Only the expiration date is kept, e.g. a parsed date becomes an eight-digit string such
    	// as yyyyMMdd.
    	String expirationDate = new SimpleDateFormat("yyyyMMdd").format(license.expirationDate);

        // Replaces any earlier date for the same node, so a device never has two entries.
        this.licenses.put(nodeId, expirationDate);
    	
    	//save license file
    	int rc = this.saveLicenseFile();
    	
    	// When the write fails the new date is still held in memory but the call reports 4.
    	return rc == 0 ? RESULT_OK : RESULT_SPECIAL;

	}
    
    /**
     * 	fetchAllLicenses
     * @return - int return
     */
    private int fetchAllLicenses(){
    	
    	// Same web-interface lookup as execute; a newly built instance is not kept.
    	WebInterfaceAPI wif = (WebInterfaceAPI)this.globalScratchPad.getState(70);

        if ( wif == null ) {
        	
            wif = new WebInterfaceAPI(this.globalScratchPad, false);	
        	
        }
		
        Enumeration<String> e = this.licenses.keys();
        
        // Putting a new value under an existing key does not change the key set, so updating
        // entries while enumerating them keeps the enumeration valid.
        while(e.hasMoreElements()){
        	
        	String key = e.nextElement();

    		int[] chkRc = new int[1];
    		
    		String[] message = new String[1];
    		
        	String vin = key.substring(3);
    				
			char[] responseData = wif.request("GM_Customer", key, vin, chkRc, message);
			
			//the license request failed
			if(chkRc[0] != 0){
				
	            this.logger.log(this.id,  this.line, "Error retreiving license from server for DT device " + key + " : " + message[0]);
	        	
				// The first failing device ends the loop at once; entries refreshed before it stay
				// in memory only, because the save below is skipped.
				if(chkRc[0] == 5){
	            	
					return RESULT_LICENSE_MISSING;
							
				}
	    		
	            return RESULT_NO_FILE;

			}
            
			byte[] converted = new byte[responseData.length];
			
			for(int i=0;i<responseData.length;i++) {
				
				converted[i] = (byte)responseData[i];
				
			}
	    	
	    	LicenseXmlCodec licenseCodec = new LicenseXmlCodec();

	    	String uuid = "LICENSE_KEY_PLACEHOLDER";
			 
	    	LicenseRecord license = licenseCodec.parseLicense(uuid, converted);

	    	String expirationDate = new SimpleDateFormat("yyyyMMdd").format(license.expirationDate);

	        this.licenses.put(key, expirationDate);

			
        }

    	//save license file
    	int rc = this.saveLicenseFile();
    	
    	return rc == 0 ? RESULT_OK : RESULT_SPECIAL;
		
    }
    
    /**
     * 	saveLicenseFile
     * @return - int return
     */
    private int saveLicenseFile(){
    	
    	// Writes the whole table, not just the changed entry, so the file always mirrors the
    	// in-memory map.
    	String licensePath = this.licenseFile;
    	
        File licenseF = new File(licensePath);

        if(licenseF.exists()) {
        	
        	// The existing file is deleted first and then polled every 200 ms until it is gone,
        	// calling delete again on each pass.
        	licenseF.delete();
        	
        	while(licenseF.exists()){
        	
        		try {
        			
					Thread.sleep(200);
					
				} catch (InterruptedException e1) {
					
					e1.printStackTrace();
					
				}
        	
        		licenseF.delete(); 
				
        		System.gc();        		
        		
        	}
        	
        }

        //encrypt
    	String dateNow = new SimpleDateFormat("yyyyMMddHH").format(new Date());
    	
    	String fileContent = dateNow;
    	
        Enumeration<String> vin = this.licenses.keys();
        
        while(vin.hasMoreElements()){
        	
        	String key = vin.nextElement();
        	
        	// Entries follow as "nodeId,date;" in the Hashtable's enumeration order, which is not
        	// fixed, e.g. "DT-A17,<yyyyMMdd>;DT-B2,<yyyyMMdd>;".
        	fileContent += key + "," + this.licenses.get(key) + ";";
        	
        }

        byte[] encrypted = null;

        // getBytes uses the platform charset; loadLicenseFile decodes with new String, which uses
        // the same default.
        byte[] inputBytes = fileContent.getBytes();
        
        byte[] encryptKey = FileUtils.hexToBytes(licenseKey);
    	
        // encrypt the message         
        try {
        	
			encrypted = TeaCipher.encrypt(inputBytes, encryptKey);

		} catch (UnsupportedEncodingException e) {
				
			e.printStackTrace();
			
			// An encryption failure returns 2 before the old file is replaced, though it has
			// already been deleted above.
			return RESULT_NO_FILE;
			
		}

        byte[] decrypted = null;
        
        try {
			
			decrypted = TeaCipher.decrypt(encrypted, encryptKey);
			
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
			
		}

        FileOutputStream fos = null;
        
        try {
			
			// Opening the stream truncates or creates the file; a failure to open or write returns
			// 1.
			fos = new FileOutputStream(licensePath);
			
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
        	
            this.logger.log(this.id, this.line, "error writing output file");
            
            return RESULT_SERVER_ERROR;
	
		}
        
        try {
			
			fos.write(encrypted);
			
			fos.close();
			
		} catch (IOException e) {
			
			e.printStackTrace();
        	
            this.logger.log(this.id, this.line, "error writing output file");
            
            return RESULT_SERVER_ERROR;
	
		}
		
        return RESULT_OK;
        
    }
    
    /**
     * 	ensureLicensePath
     */
    void ensureLicensePath() {
    	
    	// Runs its search only once per instance; a path, once chosen, is reused even if the file
    	// is later removed.
    	if ( this.licenseFile != null ) {
    		
    		return;
    		
    	}
    	
        // The first file that FileUtils.listFiles returns for this directory and base name is
        // reused, so later runs find the name that was generated earlier.
        ArrayList<String> files = FileUtils.listFiles( this.pathNames.getDirectoryPath(2), this.pathNames.getFileName(77) );
        
        if (files.size() == 0) {
            
        	this.licenseFile = this.pathNames.getDirectoryPath(2);
        	
	        Random random = new Random();
	        
	        // nextInt can be negative, so pre ranges from -8 to 8 and a negative count adds no
	        // prefix at all.
	        int pre = random.nextInt() % 9;
	        
	        for (int i = 0; i < pre; i++) {
	            
	        	// A negative remainder gives a long hex string, e.g. -3 gives "fffffffd", trimmed
	        	// below to "fd"; a small positive one such as 10 gives the single character "a".
	        	String hex = Integer.toHexString(random.nextInt() % 0xff);
	        	
	            while (hex.length() > 2) {
	            	
	            	hex = hex.substring(1);
	            	
	            }
	            
	            this.licenseFile += hex;
	            
	        }
	        
	        this.licenseFile += this.pathNames.getFileName(77);
	        
	        // The suffix works the same way with a count from -6 to 6, and the name always ends
	        // with the base file name, the suffix and ".bin".
	        int suf = random.nextInt() % 7;
	        
	        for (int i = 0; i < suf; i++) {
	
	        	String hex = Integer.toHexString(random.nextInt() % 0xff);
	
	            while (hex.length() > 2) {
	            	
	            	hex = hex.substring(1);
	            	
	            }
	
	            this.licenseFile += hex;
	            
	        }
	        
	        this.licenseFile += ".bin";
	        
        }
        else {
            
        	// getDirectoryPath's result is joined to the listed name with no separator added, so
        	// it must already end with one.
        	this.licenseFile = this.pathNames.getDirectoryPath(2) + (String)files.get(0);
        	
        }
        
    }
    
    /**
     * 	loadLicenseFile
     */
    public void loadLicenseFile(){
    	
    	if(this.licenses != null) {

    		return;
    		
    	}
    	
        // The map is created before reading, so a missing file leaves an empty table rather than
        // null.
        this.licenses = new Hashtable<String, String>(); 

        byte[] encrypted = FileUtils.readFile( this.licenseFile );

        if ( encrypted == null ) {
        	
            return;
            
        }

        byte[] decrypted = null;
        
        try {
			
			// If decryption throws, decrypted stays null and the String constructor below throws,
			// which nothing here catches.
			decrypted = TeaCipher.decrypt(encrypted, FileUtils.hexToBytes(licenseKey));
			
		} catch (UnsupportedEncodingException e) {
		
			e.printStackTrace();
			
		}
        
        String text = new String(decrypted);
        
        //read date time that the file was written
        String date = text.substring(0, 10);

        // Everything after the 10-character stamp is the list of "nodeId,date;" entries.
        String deviceEntries = text.substring(10);
        
        //skip the entries if the file's time stamp lies in the future
    	String dateNow = new SimpleDateFormat("yyyyMMddHH").format(new Date());
    	
    	try{
        	
    		// A stamp later than the current hour means the file is ignored and the table stays
    		// empty; if either value fails to parse, the error is printed and the entries are
    		// still read.
    		if(Integer.parseInt(dateNow) >= Integer.parseInt(date)) {
        	
    			//time stamp is not in the future, read the entries
        	
    		}
    		else {
        	
    			return;
        	
    		}
    		
    	}
    	catch(Exception e){
    		
    		e.printStackTrace();
    		
    	}
        
        //store data
        try{
       	
        	String[] split = deviceEntries.split(";");
        	
        	for(int i=0;i<split.length;i++){
        		
        		// Decryption returns the zero-padded length, so the text ends with up to three NUL
        		// characters after the last ";"; that trailing piece has no comma and is skipped.
        		if(split[i].contains(",")) {
        			
        			String[] nodeLicense = split[i].split(",");
        			
        			// An entry such as "DT-A17," splits into one element, so index 1 throws; the
        			// catch below then leaves that entry and all later ones unread.
        			this.licenses.put(nodeLicense[0], nodeLicense[1]);        			
        			
        		}
        		
        	}
        	
        }
        catch(Exception e){

            this.logger.log(this.id,  this.line, "Error occured reading license file, will rewrite");

        	e.printStackTrace();
        	
        }
    	
    }
    
    /**
     * 	getLicenseDate
     * @param vin - String param
     * @return - String return
     */
    public String getLicenseDate(String vin){
    	
        // Null both before loading and for an unknown key; the key is the node id as execute
        // stores it, e.g. "DT-" plus the serial.
        if(this.licenses == null) {
        	
            return null;
            
        }
        
        return this.licenses.get(vin);	
        
    }

    @Override
	public EcuTask create(int mode, int rw, EcuDataHandler dataItemHandler, ScratchPad scratchPad, ArrayList<Object> args) {

        // Sets the pad on the factory object too, since create runs on an instance that has not
        // been through the argument constructor.
        this.globalScratchPad = (ScratchPad)args.get(1);
    	
        // Slot 102 of the global pad holds the one shared instance, so every create after the
        // first returns it with its loaded table.
        DeviceLicense but = (DeviceLicense)this.globalScratchPad.getState(102);

        //singleton
        if ( but == null ) {
        	
            but = new DeviceLicense(mode, rw, dataItemHandler, scratchPad, args);
            
            this.globalScratchPad.addState(but, 102);
            
        } 
        
        return but;
        
    }

	@Override
	public String getDescription() {
		
		return "GetDrewTechLicense";
	
	}

	@Override
	public int getMode() {
		
		return 170;
		
	}

	@Override
	public String getName() {

		return this.getDescription();
		
	}
    
    
}
