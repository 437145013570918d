/*
 * Wraps a set of native report functions in Java methods that each set one report field, or send
 * or clear the report. The constructor registers the object in the shared ScratchPad under 94 and
 * reads configuration from pad state 7. Unless configuration flag 81 disables the module, it loads
 * the native library from the path that the provider in state 6 returns for 72. Every public
 * wrapper follows one pattern. When disabled it returns 0 without calling native code; otherwise
 * it calls its native counterpart with a fresh 2000-char error buffer and copies the trimmed
 * buffer into maxStatus[0] only when the return code is nonzero.
 */
package com.Dalrarel.Kernel.ReportingInterface;

import com.Dalrarel.core.DiagnosticNode;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.navlog.constants.ApiModule;
import com.Dalrarel.settings.ApplicationConfig;
import com.Dalrarel.settings.FilePathProvider;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ReportingAPI extends DiagnosticNode implements ApiModule, EcuDataHandler {

	private native int fDLLGMAddShippingCode(String code, char result, char[] maxStatus);
	private native int fDLLGMAddDateTime(String cDate,String cTime,char[] strError);
	private native int fDLLGMSetAbortedFlag(char cFlag,char[] strError);
	private native int fDLLGMSetCSN(String cCSN,char[] strError);
	private native int fDLLGMSetDisconnectFlags(char cFlag,char[] strError);
	private native int fDLLGMSetDPN(String cDPN,char[] strError);
	private native int fDLLGMSetEngineType(String sEngineType,char[] strError);
	private native int fDLLGMSetFault(int n,char[] strError);
	private native int fDLLGMSetOperatorNickname(String sName,char[] strError);
	private native int fDLLGMSetOptionString(String sOption,char[] strError);
	private native int fDLLGMSetProductionYear(String sModelYr,char[] strError);
	private native int fDLLGMSetRetestFlag(char cFlag,char[] strError);
	private native int fDLLGMSetStaticPassFail(char cFlag,char[] strError);
	private native int fDLLGMSetTCA(String sTCA,char[] strError);
	private native int fDLLGMSetTestProgramName(String sName,char[] strError);
	private native int fDLLGMSetTestProgramRevision(int n,char[] strError);
	private native int fDLLGMSetTestTableRevision(int n,char[] strError);
	private native int fDLLGMSetTestType(String sType,char[] strError);
	private native int fDLLGMSetTimeoutFlag(char cFlag,char[] strError);
	private native int fDLLGMSetUserValue(int n,int n1,char[] strError);
	private native int fDLLGMSetVin(String sVin,char[] strError);
	private native int fDLLSendReport(char[] strError);
	private native int fDLLClearReport(char[] strError);
	/**
	 * Set once in the constructor from configuration flag 81; while true, every wrapper returns 0,
	 * so a caller cannot tell a skipped call from a successful one.
	 */
	boolean disabled = false;
	/**
	 * Set to true right after System.load succeeds in the constructor.
	 */
	boolean loaded = false;
	
	public ReportingAPI(ScratchPad pad){

		// Registration comes before the configuration check, so the instance is in the pad under
		// 94 even when it ends up disabled.
		pad.addState(this, 94);

		// state 7 holds the application configuration
		ApplicationConfig cfg = (ApplicationConfig) pad.getState(7);
		if(cfg.isConfigEnabled(81)){
			this.disabled = true;
		}
		
		// The library is loaded only for an enabled instance, so no native method can be reached
		// unless the load ran. If System.load throws UnsatisfiedLinkError, the error leaves the
		// constructor after the pad registration above.
		if (!disabled&&!loaded)
		{
			// state 6 holds the file path provider
			FilePathProvider fpp = (FilePathProvider) pad.getState(6); 
			String dllPath = fpp.getFilePath(72);
			System.load(dllPath);
			loaded = true;
		}
			
	}
	
	@Override
	public int getMode() {
		return 160;
	}

	@Override
	public String getName() {
		return "ReportingAPI";
	}
	
	/**
	 * Passes the code and the result char to native code, and the error buffer fills the third
	 * native argument. maxStatus needs at least one slot, because a nonzero code writes
	 * maxStatus[0]; a zero code leaves that slot as the caller set it.
	 */
	public int addShippingCode(String code, char result, String []maxStatus){
		
		if (this.disabled)
			return 0;
		
		char strError[] = new char[2000];
		
		int retCode = this.fDLLGMAddShippingCode(code, result, strError);
		
		if (retCode!=0)
			maxStatus[0] = new String(strError).trim();
		
		return retCode;
		
	}

	/**
	 * Takes the date and time from the local clock at the moment of the call, not from the caller,
	 * so the values reflect when this method ran.
	 */
	public int addDateTime(String []maxStatus){
		
		if (this.disabled)
			return 0;
		
		// The date goes out as six digits: month, day and two-digit year. The time goes out as
		// 24-hour hours, minutes and seconds, so 2:05:09 PM becomes 140509. Both formatters use
		// the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("MMddyy");
		SimpleDateFormat sdf2 = new SimpleDateFormat("HHmmss");
		Date todaysDate = new Date();		
		char[] strError = new char[2000];
	
		// Both strings come from the same Date object, so the date and the time describe one
		// instant even across midnight.
		int retCode = this.fDLLGMAddDateTime(sdf.format(todaysDate), sdf2.format(todaysDate), strError);
		
		if (retCode!=0)
			maxStatus[0] = new String(strError).trim();
		
		return retCode; 
	}
	
	/**
	 * The flag char is forwarded as given; no character is checked or mapped here.
	 */
	public int setAbortedFlag(char cFlag,String []maxStatus){
		
		if (this.disabled)
			return 0;
		
		char[] strError = new char[2000];
		
		int retCode =	this.fDLLGMSetAbortedFlag( cFlag, strError);
		if (retCode!=0)
			maxStatus[0] = new String(strError).trim();
		
		return retCode;
	}
	
	/**
	 * The string is forwarded unchanged, so any format check is left to the native call.
	 */
	public int setCsn(String cCSN,String []maxStatus){
		
		if (this.disabled)
			return 0;
		
		char[] strError = new char[2000];
		int retCode = this.fDLLGMSetCSN(cCSN, strError);
		if (retCode!=0)
			maxStatus[0] = new String(strError).trim();		
		return retCode;
	}
	
	/**
	 * Same pattern as the other flag setters: one char in, return code out, message only on
	 * failure.
	 */
	public int setDisconnectFlags(char cFlag,String []maxStatus){
		
		if (this.disabled)
			return 0;
		
		char[] strError = new char[2000];
		
		int retCode = this.fDLLGMSetDisconnectFlags(cFlag, strError);
		if (retCode!=0)
			maxStatus[0] = new String(strError).trim();
		
		return retCode;
	}
	
	public int setDpn(String cDPN,String []maxStatus){
		
		if (this.disabled)
			return 0;
		
		char[] strError = new char[2000];
		
		int retCode = this.fDLLGMSetDPN(cDPN, strError);
		if (retCode!=0)
			maxStatus[0] = new String(strError).trim();
		
		return retCode;
	}
	
	public int setEngineType(String sEngineType,String []maxStatus){

		if (this.disabled)
			return 0;
		
		char[] strError = new char[2000];
		
		int retCode = this.fDLLGMSetEngineType(sEngineType, strError);
		
		if (retCode!=0)
			maxStatus[0] = new String(strError).trim();
		
		return retCode;

	}
	
	/**
	 * The fault number goes to native code as a plain int with no range check here.
	 */
	public int setFault(int n,String []maxStatus){
		
		if (this.disabled)
			return 0;
		
		char[] strError = new char[2000];
		
		int retCode = this.fDLLGMSetFault(n, strError);
		
		if (retCode!=0)
			maxStatus[0] = new String(strError).trim();
		
		return retCode;
		
	}
	
	public int setOperatorNickname(String sName,String []maxStatus){
		
		if (this.disabled)
			return 0;
		
		char[] strError = new char[2000];
		
		int retCode = this.fDLLGMSetOperatorNickname(sName, strError);
		
		if (retCode!=0)
			maxStatus[0] = new String(strError).trim();
		
		return retCode;

	}	
	
	public int setOptionString(String sOption,String []maxStatus){
		
		if (this.disabled)
			return 0;
		
		char[] strError = new char[2000];
		
		int retCode = this.fDLLGMSetOptionString(sOption, strError);
		
		if (retCode!=0)
			maxStatus[0] = new String(strError).trim();
		
		return retCode;
	}		
	
	/**
	 * The year is taken as a String, not an int, and is passed through without parsing.
	 */
	public int setProductionYear(String sModelYr,String []maxStatus){
		
		if (this.disabled)
			return 0;
		
		char[] strError = new char[2000];
		
		int retCode = this.fDLLGMSetProductionYear(sModelYr, strError);
		
		if (retCode!=0)
			maxStatus[0] = new String(strError).trim();
		
		return retCode;

	}		
	
	public int setRetestFlag(char cFlag,String []maxStatus){
		
		if (this.disabled)
			return 0;
		
		char[] strError = new char[2000];
		
		int retCode = this.fDLLGMSetRetestFlag(cFlag, strError);
		
		if (retCode!=0)
			maxStatus[0] = new String(strError).trim();
		
		return retCode;

	}	
	
	public int setStaticPassFail(char cFlag,String []maxStatus){
		
		if (this.disabled)
			return 0;
		
		char[] strError = new char[2000];
		
		int retCode = this.fDLLGMSetStaticPassFail(cFlag, strError);
		
		if (retCode!=0)
			maxStatus[0] = new String(strError).trim();
		
		return retCode;

	}		
	
	public int setTca(String sTCA,String []maxStatus){
		
		if (this.disabled)
			return 0;
		
		char[] strError = new char[2000];
		
		int retCode = this.fDLLGMSetTCA(sTCA, strError);
		
		if (retCode!=0)
			maxStatus[0] = new String(strError).trim();
		
		return retCode;

	}		
	
	public int setTestProgramName(String sName,String []maxStatus){
		
		if (this.disabled)
			return 0;
		
		char[] strError = new char[2000];
		
		int retCode = this.fDLLGMSetTestProgramName(sName,strError);
		
		if (retCode!=0)
			maxStatus[0] = new String(strError).trim();
		
		return retCode;

	}
	
	/**
	 * The revision is passed as a plain int, unlike the name setter above, which takes a String.
	 */
	public int setTestProgramRevision(int n,String []maxStatus){
		
		if (this.disabled)
			return 0;
		
		char[] strError = new char[2000];
		
		int retCode = this.fDLLGMSetTestProgramRevision(n, strError);
		
		if (retCode!=0)
			maxStatus[0] = new String(strError).trim();
		
		return retCode;

	}		
	
	public int setTestTableRevision(int n,String []maxStatus){
		
		if (this.disabled)
			return 0;
		
		char[] strError = new char[2000];
		
		int retCode = this.fDLLGMSetTestTableRevision(n, strError);
		
		if (retCode!=0)
			maxStatus[0] = new String(strError).trim();
		
		return retCode;

	}		
	
	public int setTestType(String sType,String []maxStatus){
		
		if (this.disabled)
			return 0;
		
		char[] strError = new char[2000];
		
		int retCode = this.fDLLGMSetTestType(sType, strError);
		
		if (retCode!=0)
			maxStatus[0] = new String(strError).trim();
		
		return retCode;

	}		
	
	public int setTimeoutFlag(char cFlag, String []maxStatus){
		
		if (this.disabled)
			return 0;
		
		char[] strError = new char[2000];
		
		int retCode = this.fDLLGMSetTimeoutFlag(cFlag, strError);
		
		if (retCode!=0)
			maxStatus[0] = new String(strError).trim();
		
		return retCode;

	}		
	
	/**
	 * Both ints are forwarded in order, n first and n1 second, without validation.
	 */
	public int setUserValue(int n, int n1, String []maxStatus){
		
		if (this.disabled)
			return 0;
		
		char[] strError = new char[2000];
		
		int retCode = this.fDLLGMSetUserValue(n, n1, strError);
		
		if (retCode!=0)
			maxStatus[0] = new String(strError).trim();
		
		return retCode;

	}		
	
	public int setVin(String sVin,String []maxStatus){
		
		if (this.disabled)
			return 0;
		
		char[] strError = new char[2000];
		
		int retCode = this.fDLLGMSetVin(sVin, strError);
		
		if (retCode!=0)
			maxStatus[0] = new String(strError).trim();
		
		return retCode;

	}			
	
	/**
	 * Only the error buffer crosses to native code; no field value is passed here.
	 */
	public int sendReport(String []maxStatus){
		
		if (this.disabled)
			return 0;
		 
		char[] strError = new char[2000];
		
		int retCode = this.fDLLSendReport(strError);
		
		if (retCode!=0)
			maxStatus[0] = new String(strError).trim();
		
		return retCode;

	}		
	
	
	/**
	 * Like the setters, when disabled it returns 0 and leaves maxStatus untouched.
	 */
	public int clearReport(String []maxStatus){
		
		if (this.disabled)
			return 0;
		
		char[] strError = new char[2000];
		
		int retCode = this.fDLLClearReport(strError);
		
		if (retCode!=0)
			maxStatus[0] = new String(strError).trim();
		
		return retCode;

	}		
		
	
}
