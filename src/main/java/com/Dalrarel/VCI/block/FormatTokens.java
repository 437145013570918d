package com.Dalrarel.VCI.block;

/**
 * The marked sections of a value format that a formatted item keeps apart from its number format:
 * the mask formatter section (markers[0]) with its FMT( argument and closing ']', and the results
 * tag (markers[3]).
 */
public class FormatTokens
{
	/**
	 * Sections are found by position (markers[0], markers[3]), so the order must be kept.
	 */
	public static final String[] markers = { "_MASKFORMATTER", "FMT(", "]", FormattedItem.RESULTS_TAG };

	public String format;
	public ConversionItem owner;

	public FormatTokens(String format, ConversionItem owner)
	{
		this.format = format;
		this.owner = owner;
	}
}
