package com.Dalrarel.VCI.alias;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.script.ArrayValue;

/**
 * The alias of one module: flag 1 gives the module its final request data (value), flag 2 replaces
 * the protocol alias of the module (alias); speedData is applied when the protocol is configured.
 */
public class AliasEntry
{
	/**
	 * Flags 1 and 2 are bit values and may be set together.
	 */
	public int flags;
	public String alias;
	public EcuDataHandler value;
	public ArrayValue speedData;
}
