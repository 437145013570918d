package com.Dalrarel.Kernel.WebInterface;

import com.Dalrarel.core.DiagnosticNode;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Stand-in for the client of the program's web services (downloads, uploads, e-mail, licences,
 * subscriptions, registration, ping). The service is not rebuilt: no request leaves the program
 * and every call answers as a failed request (a nonzero status, a negative day count, or null),
 * so a licence or subscription is never granted. The first instance is shared through scratch
 * pad slot 70.
 */
public class WebInterfaceAPI extends DiagnosticNode implements EcuDataHandler
{
	/** Status of every request: the service can't be reached. */
	public static final int NOT_AVAILABLE = 1;
	private static final String MESSAGE = "web service not available";

	public WebInterfaceAPI(ScratchPad pad, boolean logEnabled)
	{
		// Only the first instance takes slot 70, and later ones leave it as it is. With a null
		// pad, nothing is registered.
		if (pad != null && pad.getState(70) == null)
			pad.addState(this, 70);
	}

	/**
	 * Only slot 0 of a non-empty array is written. A null or empty array is left unchanged.
	 */
	private static void answer(String[] message)
	{
		if (message != null && message.length > 0)
			message[0] = MESSAGE;
	}

	public int downloadFile(String fileName, String destination)
	{
		return NOT_AVAILABLE;
	}

	public ArrayList<String> getFileList()
	{
		return null;
	}

	public String[] getVendors()
	{
		return null;
	}

	public int uploadFile(String customer, String userId, String path)
	{
		return NOT_AVAILABLE;
	}

	public int uploadLogFile(String customer, String deviceId, String path)
	{
		return NOT_AVAILABLE;
	}

	public int uploadPlaybackFile(String customer, String sessionId, Object request, String path)
	{
		return NOT_AVAILABLE;
	}

	public int getPlaybackFileRequests(String customer, String vciSerial, String serial, ArrayList<?> requests)
	{
		return NOT_AVAILABLE;
	}

	public int sendEmail(String to, String sender, String subject, String body, String attachment, String[] response)
	{
		answer(response);
		return NOT_AVAILABLE;
	}

	public int newPingServer(String url, Hashtable<String, String> items, String[] errors)
	{
		answer(errors);
		return NOT_AVAILABLE;
	}

	public String getVciUserGroup(String customer, String vciSerial)
	{
		return null;
	}

	/** No licence is granted: null, with error[0] set. */
	public char[] getLicense(String customer, String vciSerial, char[] request, int[] error, String[] message)
	{
		// error must be non-null and hold at least one slot, or this throws before message is
		// answered.
		error[0] = NOT_AVAILABLE;
		answer(message);
		return null;
	}

	/** No licence is granted: null, with status[0] set. */
	public char[] request(String customer, String nodeId, String vin, int[] status, String[] message)
	{
		// status must be non-null and hold at least one slot, or this throws before message is
		// answered.
		status[0] = NOT_AVAILABLE;
		answer(message);
		return null;
	}

	public int getSubscriptionDaysRemaining(String customer, String vciSerial, String[] message)
	{
		answer(message);
		// Callers must treat -1 as no answer and never as a count of days.
		return -1;
	}

	public int getCurrentSubscriptionDaysRemaining(String customer, String vciSerial, String[] message)
	{
		answer(message);
		return -1;
	}

	public int registerArticProWarranty(String customer, String serial, String device, String vin, String[] message)
	{
		answer(message);
		return NOT_AVAILABLE;
	}

	/** 2: the registration was not sent. */
	public int sendUserRegistration(char[] status, String customer, String serial, String firstName, String lastName,
		String email, String city, String phone, String state, String country, String zip, String address, String extra,
		String[] message, String password)
	{
		answer(message);
		return 2;
	}

	public String getName()
	{
		return "WebInterfaceAPI";
	}

	public int getMode()
	{
		return 0;
	}
}
