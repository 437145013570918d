package com.Dalrarel.Applets;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * @brief: starts a socket listener that accepts and immediately closes connections until stopped
 *  
 */
class PortListener extends Thread
{ 
	/**
	 * Port 102 is below 1024, so binding can need elevated rights on some systems; any failure
	 * just ends the thread.
	 */
	public static final int PORT = 102;
	Socket clientSocket;
	public boolean stopped = false;
	
	public void run()
	{
		try
		{
			ServerSocket listener = new ServerSocket(PORT, 1);
			
			// The stopped flag is only checked after accept returns, so stopping takes effect
			// after one more connection.
			while(!stopped)
			{
				clientSocket = listener.accept();
				clientSocket.close();
			}
			listener.close();
		}
		catch(IOException e)
		{
			return;
		}
	}
}
