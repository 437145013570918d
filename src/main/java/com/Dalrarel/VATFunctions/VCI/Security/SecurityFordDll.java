package com.Dalrarel.VATFunctions.VCI.Security;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.request.TextTarget;

/**
 * Defines a Security Calculation to access a DLL.
 */
public class SecurityFordDll extends BaseFunction implements
		SecurityCalculation {

	/**
	 * One-element array that the native call writes the key into.
	 */
	private int[] keyOutput = new int[1];

	int customerMode = 0;
	String customerName = null;
	String[] registryValue = new String[1];
	String[] registryError = new String[1];

	
	public static final int CUSTOMER_TYPE_ONE = 1;
	public static final int CUSTOMER_TYPE_TWO = 2;
	public static final int CUSTOMER_TYPE_THREE = 3;
	public static final int CUSTOMER_TYPE_FOUR = 4;
	
	public native int fGetKey(int aSeedHex, int aSeedQty, int aKeySel,
			int aValue, int[] aRspKey, char[] aUserMem);

	/**
	 * Constructor loads the native calculation library.
	 * 
	 * @param aSelection
	 *            the selected settings
	 */
	public SecurityFordDll(final TextTarget aSelection,
			final BaseFunction aFunc) {
		super(aFunc);
		// The native library must be loaded before fGetKey can be called. It is loaded on each
		// construction.
		System.load(this.pathNames.getFilePath(25));
	}

	/**
	 * Perform the selected calculation function with the parameters for this
	 * one.
	 * 
	 * @param aRequest
	 *            parameters for the matching function
	 * @return result code indicating success or general failure
	 */
	@Override
	public int calculate(final TextTarget aRequest) {
		
        // Reuses the writer registered as state 53 when there is one; otherwise a new one is built
        // for the registry read.
        BinaryFileWriter traceWriter = (BinaryFileWriter) this.scratchPad.getState(53);
        if (traceWriter == null) {
        	traceWriter = new BinaryFileWriter(this.scratchPad);
        }
        
        // If the read fails, customerName keeps its previous value, which is null the first time.
        // The null name then falls through to type one.
        if ( traceWriter.getRegKeyString(2, "SOFTWARE\\MAHLE Test Systems\\MAHLE TechPRO", "Customer", registryValue, registryError) == 0 ) {
        	customerName = registryValue[0].trim();
        }   
        else {
        	this.logger.log(id, line, "Error reading registry Customer (fGetKey Function): " + registryError[0]);
        }
        
        // Names are compared ignoring case. Any name that does not match, or a null name, selects
        // type one.
        if ( "Dalrarel".equalsIgnoreCase(customerName) ) {
        	customerMode = CUSTOMER_TYPE_ONE;
        }
        else if ( "Ford".equalsIgnoreCase(customerName) ) {
        	customerMode = CUSTOMER_TYPE_TWO;
        }
        else if ( "Mahindra TechPRO VDS2000J".equalsIgnoreCase(customerName) ) {
        	customerMode = CUSTOMER_TYPE_THREE;
        }
        else if ( "JMCH".equalsIgnoreCase(customerName) ) {
        	customerMode = CUSTOMER_TYPE_FOUR;
        }
        else {
        	customerMode = CUSTOMER_TYPE_ONE;
        }
        
		// The customer mode goes in the high 16 bits and userData[0] in the low 16 bits. For
		// example, mode 2 and userData 0x0105 give 0x00020105. userData must hold at least one
		// element.
		int aKeyDetails = ((customerMode << 16) + (aRequest.data[0] & 0xFFFF));
	
		int aCalcResult = this.fGetKey(aRequest.seed,
				aRequest.seedSize, aKeyDetails, aRequest.offsets[0], 
				this.keyOutput, aRequest.data);
		
		// The key is only written on success; otherwise aRequest.key keeps its previous value.
		if (aCalcResult == SecurityCalculation.CALC_OK) {
			aRequest.key = this.keyOutput[0];
		}

		return aCalcResult;
	}

	@Override
	public int getDataSize() {
		// One user data byte is the minimum needed, for the low half of the key details.
		return 1;
	}
}
