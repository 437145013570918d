/*
 * Maps integer mode codes to named modes. fromCode scans every value in turn and returns UNKNOWN
 * for any code with no match, such as 7; getCode gives the code as decimal text, so MFG gives "1".
 */
package com.Dalrarel.settings;

public enum ConfigMode
{
	DEFAULT(0),
	MFG(1),
	KIA(2),
	DEBUG_PLAYBACK(3),
	UNKNOWN(-1),
	;

	final int code;

	ConfigMode(final int modeId)
	{
		code = modeId;
	}

	public static ConfigMode fromCode(int modeId)
	{
		for (ConfigMode mode : ConfigMode.values())
		{
			if (mode.code == modeId)
			{
				return mode;
			}
		}

		return ConfigMode.UNKNOWN;
	}

	public String getCode()
	{
		return String.valueOf(code);
	}
}
