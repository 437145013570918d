/*
 * A serializable key/value string pair that CustomListFile stores and compares by exact key and
 * value.
 */
package com.Dalrarel.navlog.userlists;

import java.io.Serializable;

public class OptionEntry implements Serializable {
	private static final long serialVersionUID = -6447407412719390792L;
	public String key;
	public String value;
	
	public OptionEntry(String _key, String _value) {
		key = _key;
		value = _value;
	}
}
