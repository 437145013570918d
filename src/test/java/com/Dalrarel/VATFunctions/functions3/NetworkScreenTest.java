package com.Dalrarel.VATFunctions.functions3;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.Dalrarel.VATFunctions.reporting.ScreenStart;
import com.Dalrarel.settings.FilePathProvider;

/**
 * The network screen from the program's start against local servers: the mail lands in the SMTP
 * server's inbox, the FTP server's file is downloaded, the staged XML log is uploaded, the proxy search
 * reaches no server, the cloud sign-in refuses.
 */
class NetworkScreenTest
{
	@TempDir
	Path folder;

	@Test
	void theMailIsSentAndTheFileDownloaded() throws Exception
	{
		// a new name each run: the download remembers the last file it fetched
		Files.writeString(folder.resolve(System.currentTimeMillis() + "-demo.txt"), "demo file");
		// The download target is fixed, so it is deleted before the run and again after it. A file
		// from an earlier run cannot then pass the check.
		File target = new File("/tmp/dalrarel-ftp-demo.txt");
		target.delete();
		LocalServers servers = new LocalServers(folder.toFile());
		try {
			FilePathProvider paths = (FilePathProvider) ScreenStart.main().primaryRegistry.getState(6);
			// The mail settings go to the program's file once main() has started, and before the
			// screen runs, so the mail goes to the local server.
			Files.writeString(Path.of(paths.getFilePath(50)), "mail.transport.protocol=smtp\nmail.smtp.host=127.0.0.1\n"
					+ "mail.smtp.port=3025\nmail.smtp.user=demo\nmail.smtps.user=demo@localhost\npassword=demo\n");
			List<String> message = ScreenStart.run("Network");
			assertEquals(List.of("Mail sent to tester@localhost.", "Upload: the XML logs of SummaryFilesUpload go to the FTP server.",
					"Proxy search: no proxy found, the program's server not reached.", "FTP: a new demo.txt downloaded from 127.0.0.1.",
					"Cloud sign-in: refused.", "Streaming: not started."),
					message.subList(0, 6));
			MimeMessage[] mails = servers.smtp.getReceivedMessages();
			// Two mails arrive. Only the first one's subject is checked.
			assertEquals(2, mails.length);
			assertEquals("New User Registration: Demo", mails[0].getSubject());
			assertEquals("demo file", Files.readString(target.toPath()));
			Path uploaded = folder.resolve("DataLogs/Customer/IncomingLogs/SessionLog.xml");
			// The upload may land after the message box. The wait is up to 100 passes of 100 ms,
			// so 10 s.
			for (int i = 0; i < 100 && !Files.exists(uploaded); i++)
				Thread.sleep(100);
			// Trimmed because whitespace may surround the uploaded content.
			assertEquals("<log/>", Files.readString(uploaded).trim());
		} finally {
			servers.stop();
			target.delete();
		}
	}
}
