/*
 * Sends one email built from four script-supplied fields over an SMTPS connection whose settings
 * come from a properties file. execute first lets each MailField check itself, then loads the
 * settings file named by the path table, then calls sendMail. The first non-zero code from any
 * step is returned. loadSettings, writeDefaultSettings and sendMail share one settings object, so
 * it must be loaded before sending. A missing settings file is replaced by a template that must be
 * edited before any mail can go out.
 */
package com.Dalrarel.VATFunctions.functions3;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class SendEmailFunction extends BaseFunction implements EcuTask
{
	/**
	 * Step numbers handed to MailField.check, one per field.
	 */
	private static final int CHECK_SUBJECT = 1;
	private static final int CHECK_BODY = 2;
	private static final int CHECK_RECIPIENT = 3;
	private static final int CHECK_COPY_RECIPIENT = 4;
	
	/**
	 * Codes that execute returns when a step fails. A MailField check may return its own non-zero
	 * code before any of these.
	 */
	private static final int RESULT_SETTINGS_MISSING = 1;
	private static final int RESULT_SETTINGS_ERROR = 2;
	private static final int RESULT_ADDRESS_ERROR = 3;
	private static final int RESULT_MAIL_ERROR = 4;
	private static final int RESULT_SETTINGS_INVALID = 5;
	
	/**
	 * Placeholder sender written into a new settings file; loadSettings rejects a file that still
	 * holds it.
	 */
	private static final String DEFAULT_SENDER_ADDRESS = "yourmail@gmail.com";

	MailField subjectField;
	MailField bodyField;
	MailField recipientField;
	MailField copyRecipientField;
	
    /**
     * Loaded from disk by loadSettings and passed whole to the mail session, so keys such as
     * mail.smtps.host configure the transport directly.
     */
    Properties settings;
	
	public SendEmailFunction()
	{
		settings = new Properties();
	}
	
	public SendEmailFunction(int ecuIndex, int taskIndex, EcuDataHandler primary, ScratchPad localScratch, ArrayList<Object> secondary)
	{
		super(ecuIndex, taskIndex, primary, localScratch, secondary);
	    
        // stringTable and scratchPad are inherited fields, already set once the base constructor
        // has run.
        subjectField = new MailField(ecuIndex, taskIndex, primary, stringTable, scratchPad);
        bodyField = new MailField(ecuIndex, taskIndex, primary, stringTable, scratchPad);
        recipientField = new MailField(ecuIndex, taskIndex, primary, stringTable, scratchPad);
        copyRecipientField = new MailField(ecuIndex, taskIndex, primary, stringTable, scratchPad);
        
        settings = new Properties();
	}
	
	@Override
	public int execute(int ecuIndex, int taskIndex, EcuDataHandler primary, ScratchPad localScratch, ArrayList<Object> secondarySettings) 
	{
		int rc;
		String address;
		
		// Checks run in a fixed order and stop at the first non-zero result, which is returned
		// unchanged.
		rc = subjectField.check(CHECK_SUBJECT); 
		if (rc != 0)
			return rc;
		
		rc = bodyField.check(CHECK_BODY); 
		if (rc != 0)
			return rc;
		
		rc = recipientField.check(CHECK_RECIPIENT); 
		if (rc != 0)
			return rc;
		
		rc = copyRecipientField.check(CHECK_COPY_RECIPIENT); 
		if (rc != 0)
			return rc;
		
		
		// The settings path is looked up in pathNames, and the file is loaded again on every
		// execute call.
		address = pathNames.getFilePath(50); 

		// SMTP info
	    rc = loadSettings(address);
	    if (rc != 0)
	    	return rc;
	    
	    try
	    {
	    	 
	    	// Reads the value of each MailField only after all four checks have passed.
	    	rc = sendMail(subjectField.value, bodyField.value, recipientField.value, copyRecipientField.value);
	    	
		} catch (AddressException e) 
		{
			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			return RESULT_ADDRESS_ERROR;
		} catch (MessagingException e) 
		{
			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			// Other mail failures are logged with the full stack trace text before 4 is returned.
			logger.log(ecuIndex, taskIndex, "Mail Error: " + errors.toString());
			
			return RESULT_MAIL_ERROR;
		}
	    
		return 0;  
	}
	
	/**
	 * Returns 0 only when the file loads and names a sender other than the placeholder. Example: a
	 * file that cannot be found gives 1 and a template is written in its place. A file with no
	 * user key, or one still holding the placeholder, gives 5. Any other read error gives 2.
	 */
	private int loadSettings(String fileName)
	{
	    try (InputStream input = Files.newInputStream(Paths.get(fileName))) 
	    {
	        settings.load(input);
	        
	    }catch (NoSuchFileException e)
		{
	    	writeDefaultSettings(fileName);
			return RESULT_SETTINGS_MISSING;
		}catch (IOException e) 
		{
			e.printStackTrace();
			return RESULT_SETTINGS_ERROR;
		}
	    
	    if ((settings.getProperty("mail.smtps.user") == null) || (settings.getProperty("mail.smtps.user").equals(DEFAULT_SENDER_ADDRESS)))
	    	return RESULT_SETTINGS_INVALID;
	    
		return 0;
	}
	
	private void writeDefaultSettings(String fileName)
	{
		// Cleared first so values from an earlier load are not written into the template.
		settings.clear();
        settings.put("mail.transport.protocol", "smtps");
        settings.put("mail.smtps.auth", "true");
        settings.put("mail.smtps.host", "smtp.gmail.com");
        settings.put("mail.smtps.user", DEFAULT_SENDER_ADDRESS);
        // sendMail reads the password under the plain key password rather than under a mail.* key.
        settings.put("password", "");
        
	    try
	    {
	        // A write failure is only printed, so loadSettings returns 1 whether or not the
	        // template was written.
	        settings.store(Files.newOutputStream(Paths.get(fileName)),  "email settings");
	        
	    }catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Throws on any address or transport failure and otherwise returns 0, so the failure codes in
	 * execute come from these exceptions.
	 */
	private int sendMail(String subject, String post, String recruitingEmailAddress, String copyEmailAddress) throws MessagingException
    {
        String senderEmailAddress = settings.getProperty("mail.smtps.user");
        String senderEmailPassword = settings.getProperty("password");
        
       
        // On its first call in the JVM, getDefaultInstance builds the default session from these
        // properties; later calls return that same session.
        Session mailSession = Session.getDefaultInstance(settings);
        
        // Create the message
        MimeMessage message = new MimeMessage(mailSession);
        message.setFrom(new InternetAddress(senderEmailAddress));
        message.addRecipient(MimeMessage.RecipientType.TO, new InternetAddress(recruitingEmailAddress));
        // The copy recipient is optional and is added only when it is non-null and non-empty.
        if (copyEmailAddress != null) 
        {
            if (copyEmailAddress.length() != 0) 
                message.addRecipient(MimeMessage.RecipientType.CC, new InternetAddress(copyEmailAddress));
        }
        
        // Example: subject Smith is sent as "New User Registration: Smith".
        message.setSubject("New User Registration: " + subject);
        message.setText(post);

        // Send the message
        Transport transport = mailSession.getTransport();
        try {
            // With a null user, the transport takes the user name and the host from the
            // mail.smtps.* properties. Closing in finally releases the connection even when
            // sending throws.
            transport.connect(null, senderEmailPassword);
            transport.sendMessage(message, message.getAllRecipients());
        } finally {
            transport.close();
        }
        
        return 0;
    }
	
	@Override
	public EcuTask create(int ecuIndex, int taskIndex, EcuDataHandler primary, ScratchPad localScratch,
			ArrayList<Object> secondary) 
	{
		return new SendEmailFunction(ecuIndex, taskIndex, primary, localScratch, secondary);
	}

	@Override
	public String getDescription() 
	{
		return "SendEmail";
	}
	
	/**
	 * Manual test entry point. It loads settings from the first argument, or from a built-in path,
	 * and sends a test message only if loading returned 0.
	 */
	public static void main(String[] args) throws MessagingException
	{
		SendEmailFunction me = new SendEmailFunction();
		int rc;
		
		String address = "C:\\ProgramData\\MAHLE Test Systems\\MAHLE TechPRO\\AppData\\Configuration\\mail.properties";
		// the mail settings file may be named on the command line
		if (args.length > 0)
			address = args[0];
		rc = me.loadSettings(address);
		System.out.println("return: " + rc);
		if (rc == 0)
		{
			rc = me.sendMail("testsubj", "testcontent", "tester@mail.example", "");
		}
	}
}
