/*
 * Constants naming the Block slot indexes, with KIND_FOUR used as the slot count.
 */
package com.Dalrarel.matcher;

public interface Flags 
{
	public final static int KIND_ZERO =0;
	public final static int KIND_ONE =1;
	public final static int KIND_TWO =2;
	public final static int KIND_THREE =3;
	public final static int KIND_FOUR =4;	
}
