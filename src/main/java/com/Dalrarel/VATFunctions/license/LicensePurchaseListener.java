/*
 * Reports a purchase state that other code sets through public static flags, so every instance
 * sees the same state. execute checks completed, cancelled, failed and pending in that order and
 * returns the code of the first flag that is set, or 0 when none is. Only the cancelled flag is
 * cleared when it is reported, while completed and failed are reported again on every call until
 * something else clears them. The restored, refunded, retry, timed-out and closed flags are not
 * read here.
 */
package com.Dalrarel.VATFunctions.license;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * 	LicensePurchaseListener
 */
public class LicensePurchaseListener extends BaseFunction implements EcuTask {
	
	public static boolean purchaseCompleted = false;
	
	public static boolean purchaseCancelled = false;
	
	public static boolean purchaseFailed = false;
	
	public static boolean purchasePending = false;
	
	public static boolean purchaseRestored = false;
	
	public static boolean purchaseRefunded = false;

	public static boolean purchaseVerified = false;

	public static boolean purchaseRetry = false;

	public static boolean purchaseTimedOut = false;

	public static boolean purchaseClosed = false;

	/**
	 * Codes returned by execute, one for each flag it checks plus 0 for none set.
	 */
	public final static int RESULT_OK = 0;
	public final static int RESULT_COMPLETED = 1;
	public final static int RESULT_CANCELLED = 2;
	public final static int RESULT_FAILED = 3;	
	public final static int RESULT_PENDING = 4;	
	
	/**
	 * ctor
	 */
	public LicensePurchaseListener() {
		super();
	}
	
	/**
	 * ctor
	 * @param mode - int parameter
	 * @param rw - int parameter
	 * @param dataItemHandler - EcuDataHandler parameter
	 * @param scratchPad - ScratchPad parameter
	 * @param args - ArrayList<Object> parameter
	 */
	public LicensePurchaseListener(int mode, int rw, EcuDataHandler dataItemHandler, ScratchPad scratchPad, ArrayList<Object> args) {
		super(mode, rw, dataItemHandler, scratchPad, args);
	}

	/**
	 * execute
	 */
	@Override
	public int execute(int mode, int rw, EcuDataHandler dataItemHandler, ScratchPad scratchPad, ArrayList<Object> args) {
		
		// Order sets priority: with both completed and cancelled set, this returns 1 and cancelled
		// stays set for a later call.
		if(this.purchaseCompleted){
			
			this.purchaseVerified = false;
			
			return RESULT_COMPLETED;
			
		}
		
		if(this.purchaseCancelled){

			// Cancelled is cleared when reported, so the next call falls through to the flags
			// below.
			this.purchaseVerified = false;
			
			this.purchaseCancelled = false;
			
			return RESULT_CANCELLED;
			
		}

		if(this.purchaseFailed){
			
			this.purchaseVerified = false;
			
			return RESULT_FAILED;
			
		}

		// Pending leaves purchaseVerified as it is, unlike the three checks above.
		if(this.purchasePending){
			
			return RESULT_PENDING;
			
		}

		return RESULT_OK;
		
	}

	
	/**
	 * isReady
	 * @return - boolean return
	 */
	@Override
	public boolean isReady() {
		// Always false, as isComplete below, whatever the flags hold.
		return false;
	}

	/**
	 * isComplete
	 * @return - boolean return
	 */
	@Override
	public boolean isComplete() {
		return false;
	}

	/**
	 * handleMessage
	 * @param i - Catalog parameter
	 */
	@Override
	public void handleMessage(Catalog i) {
	}

	/**
	 * stop
	 */
	@Override
	public void dispose() {
	}

	/**
	 * reset
	 */
	public void reset() {
	}

	/**
	 * reset2
	 */
	public void reset2() {
	}
	
	/**
     * returns name of function
     */
	@Override
	public String getDescription() {
        return "ListenForLicensePurchase";
	}

	/**
	 * getDisplayName
	 * @return - name of this function
	 */
	public String getDisplayName() {
		return this.getDescription();
	}

    /**
     *  returns instance of this function
     */
    @Override
	public EcuTask create(int mode, int rw, EcuDataHandler dataItemHandler, ScratchPad scratchPad, ArrayList<Object> args) {
		return new LicensePurchaseListener(mode, rw, dataItemHandler, scratchPad, args);
	}
	
}
