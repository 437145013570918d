/*
 * Holds two strings in public mutable fields, set together by the constructor.
 */
package com.Dalrarel.ui.diagnostics;

class StringPair {
	public String first;
	public String second;
	
	public StringPair(String a, String b){
		first = a;
		second = b;
	}
}
