/*
 * Stand-in for the ftp4j library's FTPClient (not served by Maven Central): a small replacement
 * written from this project's callers (VATFunctions/functions/UploadManager,
 * VATFunctions/download/DownloadNetworkFiles) that hands the work on to commons-net's FTPClient.
 */
package it.sauronsoftware.ftp4j;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;

public class FTPClient
{
	private final org.apache.commons.net.ftp.FTPClient client = new org.apache.commons.net.ftp.FTPClient();

	public String[] connect(String host) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException
	{
		if (client.isConnected())
		{
			throw new IllegalStateException("Client already connected to a server");
		}
		client.connect(host);
		check();
		return client.getReplyStrings();
	}

	public void login(String user, String password) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException
	{
		requireConnected();
		if (!client.login(user, password))
		{
			throw new FTPException(client.getReplyString());
		}
		// The transfer type is always binary here, unlike ftp4j, whose default type picks text or
		// binary by file extension.
		client.enterLocalPassiveMode();
		client.setFileType(FTP.BINARY_FILE_TYPE);
	}

	public void changeDirectory(String path) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException
	{
		requireConnected();
		if (!client.changeWorkingDirectory(path))
		{
			throw new FTPException(client.getReplyString());
		}
	}

	public String[] listNames() throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException,
			FTPDataTransferException, FTPAbortedException
	{
		requireConnected();
		String[] names = client.listNames();
		if (names == null)
		{
			throw new FTPDataTransferException(client.getReplyString());
		}
		return names;
	}

	public void upload(File file) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException,
			FTPDataTransferException, FTPAbortedException
	{
		requireConnected();
		// the remote name is the file's name after its last backslash (off Windows the program's folder names stay in it)
		String name = file.getName().substring(file.getName().lastIndexOf('\\') + 1);
		try (InputStream in = new FileInputStream(file))
		{
			if (!client.storeFile(name, in))
			{
				throw new FTPDataTransferException(client.getReplyString());
			}
		}
	}

	public void download(String remoteFileName, File localFile) throws IllegalStateException, IOException,
			FTPIllegalReplyException, FTPException, FTPDataTransferException, FTPAbortedException
	{
		requireConnected();
		try (OutputStream out = new FileOutputStream(localFile))
		{
			if (!client.retrieveFile(remoteFileName, out))
			{
				throw new FTPDataTransferException(client.getReplyString());
			}
		}
	}

	public boolean isConnected()
	{
		return client.isConnected();
	}

	public void disconnect(boolean sendQuitCommand) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException
	{
		requireConnected();
		if (sendQuitCommand)
		{
			// The QUIT reply is ignored in this stub, whereas ftp4j throws FTPException when the
			// server refuses QUIT.
			client.logout();
		}
		client.disconnect();
	}

	private void requireConnected()
	{
		if (!client.isConnected())
		{
			throw new IllegalStateException("Client not connected");
		}
	}

	private void check() throws IOException, FTPException
	{
		if (!FTPReply.isPositiveCompletion(client.getReplyCode()))
		{
			client.disconnect();
			throw new FTPException(client.getReplyString());
		}
	}
}
