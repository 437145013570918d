package com.Dalrarel.VATFunctions.functions3;

import java.io.File;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * An FTP server (port 21, user demo, password demo, its files in the given folder; UploadManager's user
 * sends to DataLogs/Customer/IncomingLogs under it) and an SMTP server
 * (port 3025, user demo, password demo) on 127.0.0.1, for the network screen. For a try: java -cp TEST_CLASS_PATH
 * com.Dalrarel.VATFunctions.functions3.LocalServers FOLDER (runs until stopped).
 */
public class LocalServers
{
	public final FtpServer ftp;
	public final GreenMail smtp = new GreenMail(new ServerSetup(3025, "127.0.0.1", "smtp"));

	public LocalServers(File ftpFolder) throws Exception
	{
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		// Bound to the loopback address only, so only this machine reaches it.
		listener.setServerAddress("127.0.0.1");
		listener.setPort(21);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("demo");
		user.setPassword("demo");
		user.setHomeDirectory(ftpFolder.getAbsolutePath());
		// Write permission lets the FTP user store files in its folder.
		user.setAuthorities(List.<Authority>of(new WritePermission()));
		factory.getUserManager().save(user);
		// A copy of the first user, with the same home folder and permission under its own name
		// and password. The uploads land under it.
		BaseUser uploads = new BaseUser(user);
		uploads.setName("<FTP_USER>");
		uploads.setPassword("<FTP_PASSWORD>");
		factory.getUserManager().save(uploads);
		// The upload folder is made before the server starts, since the uploads go there.
		new File(ftpFolder, "DataLogs/Customer/IncomingLogs").mkdirs();
		ftp = factory.createServer();
		ftp.start();
		smtp.setUser("demo@localhost", "demo", "demo");
		smtp.start();
	}

	public void stop()
	{
		ftp.stop();
		smtp.stop();
	}

	public static void main(String[] args) throws Exception
	{
		// The servers are never stopped here, so the process runs until it is killed.
		new LocalServers(new File(args[0]));
		System.out.println("FTP on 127.0.0.1:21 (demo/demo, folder " + args[0] + "), SMTP on 127.0.0.1:3025");
	}
}
