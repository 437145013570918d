package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.core.StringParameter;

/**
 * A string parameter sent in or read from a manual message, with the expressions giving its
 * flags, its offset in the message and its length.
 */
public class MessageField
{
	public StringParameter parameter;
	/**
	 * The three keys are kept as expression text and are not evaluated here.
	 */
	public String flagsKey;
	public String offsetKey;
	public String lengthKey;

	public MessageField(StringParameter parameter, String flagsKey, String offsetKey, String lengthKey)
	{
		this.parameter = parameter;
		this.flagsKey = flagsKey;
		this.offsetKey = offsetKey;
		this.lengthKey = lengthKey;
	}
}
