/*
 * Streams keyed values to a server through native calls. startStreaming opens the session and, on
 * success, starts a PollingThread. Meanwhile callers store strings, doubles, ints and a message
 * list through the set methods, each collection guarded by its own fair lock. sendPayload copies
 * all four collections and the LED status into arrays under all four locks, releases the locks,
 * then hands the arrays to a SendPayloadThread and waits for threadDone with a time limit.
 * stopStreaming clears the streaming flag, runs a StopStreamingThread with the same wait, and
 * empties every collection.
 */
package com.Dalrarel.Kernel.WebInterface;

import com.Dalrarel.core.DiagnosticNode;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.ServerSettings;
import com.Dalrarel.navlog.constants.ApiModule;
import com.Dalrarel.settings.ApplicationConfig;
import com.Dalrarel.settings.ErrorLogger;
import com.Dalrarel.settings.FilePathProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.concurrent.locks.ReentrantLock;

public class StreamingAPI extends DiagnosticNode implements ApiModule,EcuDataHandler {


	private native int fDLLStartStreaming(char[] cACXPURL,int nACXPURLLength,char[] cConnectionId,int nConnectionIdLength,char[] cUserName,int nUserNameLength,char[] cPassword,int nPasswordLength,char[] cSerialNumber,int nSerialNumberLength,char[] cWarrantyBytes,int nWarrantyBytesLength,char[] strError);
	final native int fDLLSendStandardPayload(char[] cACXPURL,int nACXPURLLength,char[] cConnectionId,int nConnectionIdLength,char[] cPassword,int nPasswordLength,String[] strNames,String[] strValues,String[] strAlarms,int[] nAlarmValues,String[] strAlertTypes,double[] dAlarmValues,String[] strAlertMessages,char[] strError);
	final native int fDLLStopStreaming(char[] cACXPURL,int nACXPURLLength,char[] cConnectionId,int nConnectionIdLength,char[] cPassword,int nPasswordLength);
	private native int fDLLSendAlert(char[] cACXPURL,int nACXPURLLength,char[] cAlert,int nAlertLength,char[] cAlertType,int nAlertTypeLength,char[] cConnectionID, int nConnectionIDLTength,char[] strError);
	ScratchPad pad;
	/**
	 * Latest text per key with the time it was set; sendPayload reads only the stored text (the
	 * name field).
	 */
	Hashtable<String, NamedTimestamp> stringMap = new Hashtable<String,NamedTimestamp>();
	Hashtable<String, TimedValue> doubleMap = new Hashtable<String,TimedValue>();
	Hashtable<String, IntTimedValue> intMap = new Hashtable<String,IntTimedValue>();
	ArrayList<String> messages = new ArrayList<String>();
	/**
	 * Fair locks, one per collection. sendPayload takes them in the order string, double, int,
	 * message, while every other path holds only one lock at a time, so no two paths take them in
	 * opposing orders.
	 */
	private  ReentrantLock stringLock = new ReentrantLock(true); 
	private  ReentrantLock doubleLock = new ReentrantLock(true);
	private  ReentrantLock intLock = new ReentrantLock(true);
	private  ReentrantLock messageLock = new ReentrantLock(true);
	int pollInterval = 0;
	ErrorLogger logger=null;
	int logIndex;
	int logSubIndex;
	public boolean streaming = false;
	ServerSettings serverSettings;
	boolean logEnabled = false;
	boolean disabled = false;
	String ledStatus = "";
	/**
	 * Reset to false before each helper thread starts; the wait loops poll it every 100 ms, so
	 * only a true value set by the helper thread ends a wait early.
	 */
	boolean threadDone;

	/**
	 * Result of the last wait: set true when a helper thread did not finish in time, and set false
	 * by a successful start or a completed payload send.
	 */
	public boolean timedOut = false;
	
	
	
	
	public StreamingAPI(ScratchPad pad) {
		this.pad = pad;
		pad.addState(this, 89);
		// state 7 holds the application configuration
		ApplicationConfig cfg = (ApplicationConfig) pad.getState(7);
		// Configuration flag 75 turns on logging; the logger itself arrives later through
		// startStreaming.
		if(cfg.isConfigEnabled(75)){
			logEnabled = true;
		}
		// state 6 holds the file path provider
		FilePathProvider fpp = (FilePathProvider) pad.getState(6); 
		String dllPath = fpp.getFilePath(66);
		// The library is loaded before flag 78 is read, so even a disabled instance needs the
		// library file to load.
		System.load(dllPath);
		serverSettings = (ServerSettings)(pad.getState(76));
		if(serverSettings == null){
			serverSettings = new ServerSettings(pad);
		}
		if(cfg.isConfigEnabled(78)){
			this.disabled = true;
		}
		
		
	}
	@Override
	public int getMode() {
		return 155;
	}

	@Override
	public String getName() {
		return "StreamingAPI";
	}

	/**
	 * Stores the logger and its two indices, which the later log calls in stopStreaming, sendAlert
	 * and sendPayload also use.
	 */
	public int startStreaming(int pollInterval,String username, String serialNumber,String warrantyBytes, String qrCode, String[] maxStatus,ErrorLogger logger,int logIndex,int logSubIndex){
		if(disabled) return 0;
		this.logger=logger;
		this.logIndex = logIndex;
		this.logSubIndex = logSubIndex;
		
		int nResult=-1;
		this.pollInterval = pollInterval;
		char strError[] = new char[9000];
		if(logEnabled){
			// The password is masked in the log. With logging enabled, a null logger throws here,
			// because this call has no null check.
			logger.logError(logIndex,logSubIndex,"StartStreaming  URL: "+serverSettings.getAcxpUrl()+" Username: "+username+ " Password: ****"+" serialnumber: "+serialNumber+" warrantyBytes: "+warrantyBytes+" QRCode: "+qrCode);
		}
		nResult=fDLLStartStreaming(serverSettings.getAcxpUrl().toCharArray(),serverSettings.getAcxpUrl().length(), username.toCharArray(),username.length(),com.Dalrarel.Kernel.FileUtils.getPassword(pad).toCharArray(),com.Dalrarel.Kernel.FileUtils.getPassword(pad).length(),serialNumber.toCharArray(), serialNumber.length(),warrantyBytes.toCharArray(),warrantyBytes.length(), qrCode.toCharArray(),qrCode.length(),strError  );
		// Unlike the other wrappers, this writes maxStatus[0] whatever the result, so after a
		// success it holds whatever text the buffer has, or an empty string.
		maxStatus[0]=new String(strError).trim();
		// Only a zero result marks the session as streaming and starts polling, with the interval
		// passed to this call.
		if(nResult==0){
			timedOut=false;
			streaming=true;
			PollingThread pollingThread = new PollingThread(this,pollInterval);
			pollingThread.start();
		}
		return nResult;
	}
	
	public void stopStreaming(String alertType){

		if(disabled) return;

		// The flag is cleared before the stop thread starts, so anything checking streaming sees
		// the session as ended from here on.
		streaming=false;
		if(logEnabled&&logger!=null){
			logger.logError(logIndex,logSubIndex,"Stopping streaming");	
		}
		threadDone = false;
		StopStreamingThread stopThread = new StopStreamingThread(this,alertType);
		stopThread.start();
		int attempts = 0;
		// wait up to about two seconds for the stop thread to finish
		while(!threadDone){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			attempts++;
			// More than 20 sleeps of 100 ms set timedOut, but the loop only breaks, so the
			// collections below are still cleared.
			if(attempts>20){
				this.timedOut = true;
				break;
			}
		}
		// Each collection is cleared under its own lock, one at a time; ledStatus is not reset and
		// carries into the next session.
		stringLock.lock();
		this.stringMap.clear();
		stringLock.unlock();
		doubleLock.lock();
		this.doubleMap.clear();
		doubleLock.unlock();
		intLock.lock();
		this.intMap.clear();
		intLock.unlock();
		messageLock.lock();
		this.messages.clear();
		messageLock.unlock();
	}
	
	public int sendAlert(String alertType,String message,String maxStatus[]){
		if(disabled) return 0;
		int nResult=-1;
		char strError[] = new char[9000];
		if(logEnabled&&logger!=null){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			logger.logError(logIndex,logSubIndex, "Sending alert at "+sdf.format(new Date())+" "+message);
		}
		nResult= fDLLSendAlert(serverSettings.getAcxpUrl().toCharArray(),serverSettings.getAcxpUrl().length(),alertType.toCharArray(),alertType.length(),com.Dalrarel.Kernel.FileUtils.getPassword(pad).toCharArray(),com.Dalrarel.Kernel.FileUtils.getPassword(pad).length(), message.toCharArray(),message.length(),strError  );
		if(nResult!=0){
			maxStatus[0]=new String(strError).trim();
			// Any nonzero native result is reported as 1, so callers get the native code only
			// through the message text.
			return 1;
		}
		return 0;
	}
	
	/**
	 * Not gated by disabled and not locked; sendPayload copies it once into a local, so a change
	 * during a send applies to the next payload.
	 */
	public void setLedStatus(String ledStatus){
		this.ledStatus = ledStatus;
	}
	
	/**
	 * Replaces any earlier entry for the key and stamps it with the current time; Hashtable throws
	 * NullPointerException for a null key.
	 */
	public void setString(String key, String value){
		if(disabled) return;
		stringLock.lock();
		long time = System.currentTimeMillis();
		this.stringMap.put(key, new NamedTimestamp(value,time));
		stringLock.unlock();
	}
	
	public void setDouble(String key, double value){
		if(disabled) return;
		doubleLock.lock();
		long time = System.currentTimeMillis();
		this.doubleMap.put(key, new TimedValue(value,time));
		doubleLock.unlock();
	}
	
	public void setInt(String key, int value){
		if(disabled) return;
		intLock.lock();
		long time = System.currentTimeMillis();
		this.intMap.put(key, new IntTimedValue(value,time));
		intLock.unlock();
	}
	
	/**
	 * Copies the caller's elements, so later changes to the caller's list do not reach the payload
	 * until this is called again.
	 */
	public void setMessages(ArrayList<String> messages){
		if(disabled) return;
		messageLock.lock();
		this.messages.clear();
		this.messages.addAll(messages);
		messageLock.unlock();
	}
	
	final void sendPayload(){
		if(disabled) return;
		// Sizes are read before the locks are taken. A payload whose only content is a non-empty
		// LED status is never sent.
		if(this.stringMap.size()==0&&this.intMap.size()==0&&this.doubleMap.size()==0&&this.messages.size()==0) return;
		stringLock.lock();
		doubleLock.lock();
		intLock.lock();
		messageLock.lock();
		try {
		String ledStatus = this.ledStatus;
		int index=0;
		int size = stringMap.size();
		// A non-empty LED status adds one slot after the string entries. With two string keys and
		// a status set, both arrays have length three and LEDStatus sits at index 2.
		if(!ledStatus.equals("")){
			size++;
		}
		String logMessage = " ";
		String keys[] = new String[size];
		String values[] = new String[size];
		logMessage+="Strings: ";
		Enumeration en=stringMap.keys();
		while(en.hasMoreElements()){
			keys[index] = (String)en.nextElement();
			values[index] = stringMap.get(keys[index]).name;
			logMessage+=keys[index]+"="+values[index]+" ";
			index++;
		}
		if(!ledStatus.equals("")){
			logMessage+="LEDStatus="+ledStatus+" ";
			keys[index] = "LEDStatus";
			values[index] = ledStatus;
		}
		
		// Keys and values are filled in one enumeration pass, so equal indexes always pair a key
		// with its own value.
		String doubleKeys[] = new String[doubleMap.size()];
		double doubleValues[] = new double[doubleMap.size()];
		index = 0;
		logMessage+="Doubles: ";
		en=doubleMap.keys();
		while(en.hasMoreElements()){
			doubleKeys[index] = (String)en.nextElement();
			doubleValues[index] = doubleMap.get(doubleKeys[index]).value;
			logMessage+=doubleKeys[index]+"="+doubleValues[index]+" ";
			index++;
		}
		
		String intKeys[] = new String[intMap.size()];
		int intValues[] = new int[intMap.size()];
		index = 0;
		logMessage+="Ints: ";
		en=intMap.keys();
		while(en.hasMoreElements()){
			intKeys[index] = (String)en.nextElement();
			intValues[index] = intMap.get(intKeys[index]).value;
			logMessage+=intKeys[index]+"="+intValues[index]+" ";
			index++;
		}
		
		char strError[] = new char[9000];
		String messagesToSend[] = new String[messages.size()];
		messages.toArray(messagesToSend);
		logMessage +=" Messages: ";
		for(int i=0;i<messages.size();i++){
			logMessage+= " "+messages.get(i)+" ";
		}
		// The locks are released before logging and sending, so setters can keep updating the maps
		// while the send thread works on the copied arrays.
		stringLock.unlock();
		doubleLock.unlock();
		intLock.unlock();
		messageLock.unlock();
		if(this.logEnabled){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			logger.logError(logIndex,logSubIndex,"Sending payload to server at "+sdf.format(new Date())+" sending "+keys.length+" strings, "+intKeys.length
					+" ints, "+doubleKeys.length+" doubles, "+messagesToSend.length+" messages");
			logger.logError(logIndex,logSubIndex, logMessage);
		}
		threadDone = false;
		SendPayloadThread t = new SendPayloadThread(this,keys,values,intKeys,intValues,doubleKeys,doubleValues,messagesToSend,strError);
		t.start();
		int attempts = 0;
		// wait up to about two seconds for the send thread to finish
		while(!threadDone){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			attempts++;
			// On timeout this returns with timedOut true and does not wait further for the send
			// thread; no lock is still held at that point.
			if(attempts>20){
				this.timedOut = true;
				return;
			}
		}
		this.timedOut = false;
		} finally {
			// These checks release any lock still held if an exception occurs before the explicit
			// unlocks. On the normal path no lock is still held, so nothing is released here.
			if(messageLock.isHeldByCurrentThread()) messageLock.unlock();
			if(intLock.isHeldByCurrentThread()) intLock.unlock();
			if(doubleLock.isHeldByCurrentThread()) doubleLock.unlock();
			if(stringLock.isHeldByCurrentThread()) stringLock.unlock();
		}
	}
}
