/*
 * Works out the server URL and port from the boot URL string in the server settings, and leaves
 * registry access and connecting to implementations.
 */
package com.Dalrarel.settings;

import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.ServerSettings;

import java.net.MalformedURLException;
import java.net.URL;

public interface ConnectionSettings
{
	ScratchPad getRegistry();

	ServerSettings getServerSettings();

	void connect();

	default URL getServerUrl()
	{
		// Stays null when there are no settings or the string is not a valid URL; in the second
		// case the parse error is printed.
		URL serverUrl = null;

		ServerSettings settings;

		settings = getServerSettings();

		if (settings != null)
		{
			try
			{
				serverUrl = new URL(settings.getSecBootUrl());
			}
			catch (MalformedURLException ex)
			{
				ex.printStackTrace();
			}
		}

		return serverUrl;
	}

	default int getServerPort()
	{
		return getPortFor(getServerUrl());
	}

	default int getPortFor(URL url)
	{
		int port, rval = 0;

		if (url != null)
		{
			port = url.getPort();

			// getPort returns -1 when the URL names no port, so the scheme default is used
			// instead, for example 443 for https. A null URL gives 0.
			rval = (port < 0) ? url.getDefaultPort() : port;
		}

		return rval;
	}
}
