/*
 * Reads a flag, string-parameter names and a day threshold from the intake and resolves each name
 * to display text. It then compares the threshold with the days left until a date read from the
 * registry. If no date is stored, or more days remain than the threshold, it returns DEFAULT_SLOT
 * and shows nothing. Otherwise it builds the message lines, posts an ExpirationPopUpTask to the
 * JavaFX thread and polls the shared dismissed field until that task sets it. The text fields are
 * package-visible so the task can read them, and any exception inside the try block yields
 * ERROR_CODE.
 */
package com.Dalrarel.VATFunctions.ui;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.Kernel.FileUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

/**
 * Shows an expiration warning pop up window.
 */
public class ExpirationPopUp extends BaseFunction implements EcuTask
{
	/**
	 * execute returns NO_ERROR_SLOT after the pop-up has run and DEFAULT_SLOT when no warning is
	 * needed.
	 */
	public static final int NO_ERROR_SLOT = 0;
	public static final int DEFAULT_SLOT = 1;
	public static final int WARNING_SLOT = 2;
	public static final int EXPIRED_SLOT = 3;
	public static final int BUTTON_SLOT = 4;
	public static final int DETAIL_SLOT = 5;
	public static final int TEXT_SLOT = 6;
	/**
	 * Only these two flag values pass validation, and FLAG_ON also requires the extra and button
	 * texts.
	 */
	public static final int FLAG_OFF = 0;
	public static final int FLAG_ON = 1;
	/**
	 * Returned for any exception caught in execute, while INVALID_PARAMS_CODE covers a bad flag, a
	 * negative day threshold or a missing string parameter.
	 */
	private static final int ERROR_CODE = 500;
	private static final int INVALID_PARAMS_CODE = 501;
	
	public LayoutCollection popUp;
	/**
	 * Polled by execute and set to true by ExpirationPopUpTask on the FX thread once the dialog
	 * constructor returns.
	 */
	boolean dismissed = false;
	String headerText = "";
	private String bodyText = "";
	private String extraText = "";
	String buttonText = "";
	String detailText = "";
	/**
	 * messages[0] gets the body text followed by the day count, and messages[1] the extra text,
	 * which is assigned only when flag is FLAG_ON; otherwise it keeps its previous value, which is
	 * null on first use.
	 */
	String[] messages = new String[2];
	
	/** Statement Constructor */
	public ExpirationPopUp() { }
	
	public ExpirationPopUp(int ecuId, int threadId, EcuDataHandler intake, ScratchPad scratchPad, ArrayList<Object> params) 
	{
		super(ecuId, threadId, intake, scratchPad, params);
	}

	@Override
	public int execute(int ecuId, int threadId, EcuDataHandler intake, ScratchPad scratchPad, ArrayList<Object> params) 
	{
		// Intake order is flag, header name, body name, day threshold, extra name, button name and
		// detail name; these casts run outside the try block, so a type mismatch throws instead of
		// returning ERROR_CODE.
		int flag = ((IntValue)((ValueSet)intake).values.get(0)).value;
		String headerName = ((StringValue)((ValueSet)intake).values.get(1)).value;
		String bodyName = ((StringValue)((ValueSet)intake).values.get(2)).value;
		int expirationDaysLeft = ((IntValue)((ValueSet)intake).values.get(3)).value;
		String extraName = ((StringValue)((ValueSet)intake).values.get(4)).value; 
		String buttonName = ((StringValue)((ValueSet)intake).values.get(5)).value;
		String detailName = ((StringValue)((ValueSet)intake).values.get(6)).value;
		
		try {
			// The ScratchPad at params index 1 replaces the field, and each name lookup below
			// passes both it and the scratchPad argument.
			this.scratchPad = ((ScratchPad)params.get(1));
			
			// getting the pop-up handler
			popUp = (LayoutCollection)this.scratchPad.getState(28);
			
			// Check for valid flag parameter
			if ((flag != FLAG_OFF) && (flag != FLAG_ON))
			{
				logger.log(ecuId, threadId, "ExpirationPopUp: Invalid Input Parameter Flags");
				return INVALID_PARAMS_CODE;
			}
			
			// Check for valid days parameter
			if (expirationDaysLeft < 0)
			{
				logger.log(ecuId, threadId, "ExpirationPopUp: Invalid Input Parameter Flags");
				return INVALID_PARAMS_CODE;
			}
			
			// A null lookup result logs the missing name and returns INVALID_PARAMS_CODE before
			// any date work or pop-up.
			StringParameter getExpiredText = StringParameter.findString(headerName, scratchPad, stringTable, this.scratchPad);
			if (getExpiredText == null)
			{
				logger.log(ecuId, threadId, "Parameter: " + headerName + " does not exist, for ExpirationPopUp function");
				return INVALID_PARAMS_CODE;
			}
			headerText = getExpiredText.getCurrentValue();
			
			getExpiredText = StringParameter.findString(bodyName, scratchPad, stringTable, this.scratchPad);
			if (getExpiredText == null)
			{
				logger.log(ecuId, threadId, "Parameter: " + bodyName + " does not exist, for ExpirationPopUp function");
				return INVALID_PARAMS_CODE;
			}
			bodyText = getExpiredText.getCurrentValue();
			
			if (flag == FLAG_ON)
			{
				// Extra and button names are resolved only when the flag is on, so with FLAG_OFF
				// they need not exist.
				getExpiredText = StringParameter.findString(extraName, scratchPad, stringTable, this.scratchPad);
				if (getExpiredText == null)
				{
					logger.log(ecuId, threadId, "Parameter: " + extraName + " does not exist, for ExpirationPopUp function");
					return INVALID_PARAMS_CODE;
				}
				extraText = getExpiredText.getCurrentValue();
			
				getExpiredText = StringParameter.findString(buttonName, scratchPad, stringTable, this.scratchPad);
				if (getExpiredText == null)
				{
					logger.log(ecuId, threadId, "Parameter: " + buttonName + " does not exist, for ExpirationPopUp function");
					return INVALID_PARAMS_CODE;
				}
				buttonText = getExpiredText.getCurrentValue();
			}
			
			getExpiredText = StringParameter.findString(detailName, scratchPad, stringTable, this.scratchPad);
			if (getExpiredText == null)
			{
				logger.log(ecuId, threadId, "Parameter: " + detailName + " does not exist, for ExpirationPopUp function");
				return INVALID_PARAMS_CODE;
			}
			detailText = getExpiredText.getCurrentValue();
			
			// Read the expiration date from the registry
			String expirationDate = FileUtils.readExpirationDate(this.scratchPad);
			logger.log(ecuId, threadId, "ExpirationPopUp Date From Registry: " + expirationDate);
			
			// Check if a date was present
			if (expirationDate.compareTo("") == 0)
			{
				// No Registry date means software not expired
				return DEFAULT_SLOT;
			}
			else
			{
				// Index 0 is the month, 1 the day and 2 the year; fewer than three parts or
				// non-numeric text throws and is returned as ERROR_CODE.
				String[] expiryDate = expirationDate.split("/");
				int day = Integer.parseInt(expiryDate[1]);
				int month = Integer.parseInt(expiryDate[0]);
				int year = Integer.parseInt(expiryDate[2]);
				
				Date currentDateTime = new Date();
				Calendar futureCal = Calendar.getInstance();
				// need to create a calendar set to the epoch time otherwise fields not set are taken as system time
				futureCal.setTimeInMillis(0L);
				// The month is zero-based, hence month-1, and with the default lenient Calendar
				// hour 24 rolls over to 00:59:59 on the following day, so the deadline falls just
				// before 1 a.m. the day after the stored date.
				futureCal.set(year, (month-1), day, 24, 59, 59);
				long futureTimeInMillis = futureCal.getTime().getTime();
				long difference = futureTimeInMillis - currentDateTime.getTime();
				// DAYS.convert truncates toward zero, so 36 hours left gives 1, and a deadline
				// passed by 10 hours gives 0, not -1.
				int remainingDays = (int)TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);
				logger.log(ecuId, threadId, "ExpirationPopUp Days: " + remainingDays);
				
				// With a threshold of 30, a count of 31 returns DEFAULT_SLOT, while 30 or less,
				// including negative counts, goes on to show the pop-up.
				if ( remainingDays > expirationDaysLeft)
				{
					// No warning or expiration
					return DEFAULT_SLOT;
				}
				else
				{
					messages[0] = bodyText + " " + remainingDays;
					if (flag == FLAG_ON)
					{
						messages[1] = extraText;
					}
				}
			}			
			
			// Reset before posting so that the loop waits for this run's dialog and not for a flag
			// left set by an earlier run.
			dismissed = false;
			Platform.runLater(new ExpirationPopUpTask(this));
			// Wait until the pop-up has been shown on the FX thread
			while (!dismissed) {
				try {
					// The calling thread checks every 200 ms until the FX task has built the
					// dialog, and an interrupt is printed while waiting continues.
					Thread.sleep(200);
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
            }		
		}
		catch (Exception e) {
			logger.log(ecuId, threadId, "ExpirationPopUp function Exception: " + e.toString());
			return ERROR_CODE;
		}
		
		// Reached only after the pop-up task has set dismissed.
		return NO_ERROR_SLOT;
	}		

	@Override
	public EcuTask create(int ecuId, int threadId, EcuDataHandler intake, ScratchPad scratchPad, ArrayList<Object> params)
	{
		return new ExpirationPopUp(ecuId, threadId, intake, scratchPad, params);
	}
	
	@Override
	public String getDescription()
	{
		return "ExpirationPopUp";
	}
}
