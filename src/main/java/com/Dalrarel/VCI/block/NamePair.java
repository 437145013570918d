/*
 * Holds a key string and a value string in public, mutable fields.
 */
package com.Dalrarel.VCI.block;

public class NamePair {
	public String key;
	public String value;
	
	
        public NamePair(String k, String v) {
        	key = k;
        	value = v;
        }
}
