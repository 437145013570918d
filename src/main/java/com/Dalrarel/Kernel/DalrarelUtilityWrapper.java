/*
 * Static gateway to a native utility library. After loadLibrary has run, each accessor turns Java
 * strings into char arrays with explicit lengths, calls the matching native function and returns
 * its int status, where 0 means success. Read results come back through one-element arrays that
 * are written only on success. The ROOT_ constants select the root under which a sub key and value
 * name are read or written.
 */
package com.Dalrarel.Kernel;

// This class looks after all access to our native utility library.
public class DalrarelUtilityWrapper {

	public static final int ROOT_CLASSES       = 0x00000000;
	public static final int ROOT_CURRENT_USER  = 0x00000001;
	public static final int ROOT_LOCAL_MACHINE = 0x00000002;
	public static final int ROOT_USERS         = 0x00000003;

	native private static int fGetRegKeyDword(int hrootkey, char szSubKey[], int strsize_subkey, char szValue[], int strsize_value, int []pVal);

	native private static int fGetRegKeyString(int hrootkey, char szSubKey[], int strsize_subkey, char szValue[], int strsize_value, char szAnswer[]);

	native private static int fGetJ2534Vendors(int length[], char VendorInfo[]);

	native private static int fIsInstallRunningNative();

	native private static int fAESDecryptNative(char InData[], int length, char OutData[]);

	native private static int fSetRegKeyDword(int hrootkey, char szSubKey[], int strsize_subkey, char szValue[], int strsize_value, int pVal);
	
	native private static int fSetRegKeyString(int hrootkey, char szSubKey[], int strsize_subkey, char szValue[], int strsize_value, char szVal[], int strsize_val);

	/**
	 * Must run before any other method here, because every accessor calls a native function bound
	 * from this library.
	 */
	public static void loadLibrary(String strPath) {
		System.load(strPath);
	}
	
	/**
	 * pVal is handed unchanged to the native function as its output array.
	 */
	public static int getRegKeyDword(int hrootkey, String szSubKey, String szValue, int []pVal) {
	    return fGetRegKeyDword(hrootkey, szSubKey.toCharArray(), szSubKey.length(), szValue.toCharArray(), szValue.length(), pVal);
	}

	public static int getRegKeyString(int hrootkey, String szSubKey, String szValue, String slAnswer[]) {
		int iReturn;
		String strAnswer;
	    // Answers are limited to 512 chars. The text is cut at the first NUL, so "abc\0\0..."
	    // becomes "abc", and slAnswer[0] is set only when the status is 0.
	    char szAnswer[] = new char[512];
	    
	    iReturn = fGetRegKeyString(hrootkey, szSubKey.toCharArray(), szSubKey.length(), szValue.toCharArray(), szValue.length(), szAnswer);
	    
	    if (0 == iReturn) {
	    	// Status OK
	    	strAnswer = new String(szAnswer);
	    	int iNul = strAnswer.indexOf('\0');
	    	if (iNul >= 0) {
	    		strAnswer = strAnswer.substring(0, iNul);
	    	}
	        slAnswer[0] = strAnswer;
	    }
	    
	    return iReturn;
	}

	// returns the vendor entries separated by "x_x_x", or null if there are none
	public static String[] getJ2534Vendors() {
		int iLength[] = new int[1];
		// Holds up to 10000 chars; only the first iLength[0] of them, as reported by the native
		// call, become the string.
		char szVendorInfo[] = new char[10 * 1000];
		int iReturn;
		String szVendorInfoString, aszBuffer[] = null;
	    
	    iReturn = fGetJ2534Vendors(iLength, szVendorInfo);
	    
	    // A nonzero status also leaves aszBuffer null, so callers must check for null rather than
	    // for an empty array.
	    if ((0 == iReturn) && (iLength[0] >= 1)) {
	        // Status OK
	    	szVendorInfoString = new String(szVendorInfo, 0, iLength[0]);
	        // String.split drops trailing empty pieces, so "Ax_x_xBx_x_x" gives [A, B] with no
	        // empty last entry.
	        aszBuffer = szVendorInfoString.split("x_x_x");
	    }
	    
	    return aszBuffer;
	}
	
	public static int isInstallRunning() {

		return fIsInstallRunningNative();
	}
	
	/**
	 * Both arrays and the length go to the native routine in the order given, and its status is
	 * returned unchanged.
	 */
	public static int aesDecrypt(char szSDecrypted[], int lLenOfData, char szKey[]) {
		int iReturn;
		
	    iReturn = fAESDecryptNative(szSDecrypted, lLenOfData, szKey);
	    
	    return iReturn;
	}
	
	public static int setRegKeyDword(int hrootkey, String szSubKey, String szValue, int Val) {
	    return fSetRegKeyDword(hrootkey, szSubKey.toCharArray(), szSubKey.length(), szValue.toCharArray(), szValue.length(), Val);
	}

	/**
	 * szVal is sent with its own length, so an empty string is stored as zero characters.
	 */
	public static int setRegKeyString(int hrootkey, String szSubKey, String szValue, String szVal) {
	    return fSetRegKeyString(hrootkey, szSubKey.toCharArray(), szSubKey.length(), szValue.toCharArray(), szValue.length(), szVal.toCharArray(), szVal.length());
	}
}
