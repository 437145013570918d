package com.Dalrarel.VATFunctions.functions3;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/** SendEmailFunction's own main, with the mail settings file named on its command line, against a local SMTP server. */
class SendEmailMainTest
{
	@TempDir
	Path folder;

	@Test
	void mainSendsItsTestMailThroughTheServerOfTheSettingsFile() throws Exception
	{
		// The port and user match the settings file written below.
		GreenMail smtp = new GreenMail(new ServerSetup(3025, "127.0.0.1", "smtp"));
		smtp.setUser("demo@localhost", "demo", "demo");
		smtp.start();
		try {
			Path settings = folder.resolve("mail.properties");
			Files.writeString(settings, "mail.transport.protocol=smtp\nmail.smtp.host=127.0.0.1\nmail.smtp.port=3025\n"
					+ "mail.smtp.user=demo\nmail.smtps.user=demo@localhost\npassword=demo\n");
			// The settings file's path is the only argument.
			SendEmailFunction.main(new String[] { settings.toString() });
			assertEquals(1, smtp.getReceivedMessages().length);
			// The subject is "New User Registration: " followed by main's test name.
			assertEquals("New User Registration: testsubj", smtp.getReceivedMessages()[0].getSubject());
		} finally {
			smtp.stop();
		}
	}
}
