package com.Dalrarel.Kernel.WebInterface;

/**
 * One request from the web interface for a recorded session file, named by its file name.
 */
public class PlaybackRequest
{
	/**
	 * This field is public and not final, so a holder can change the requested name after
	 * construction.
	 */
	public String fileName;

	public PlaybackRequest(String fileName)
	{
		this.fileName = fileName;
	}
}
