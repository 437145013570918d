/*
 * Declares position-indexed access to string, number, int and flag values plus size and offset
 * queries; KeyboardFile stores MODE_ONE in loadStatus when a load fails.
 */
package com.Dalrarel.app.component;

public interface KeyboardOutput {
	
	public static final int MODE_ONE=1;
	public static final int MODE_TWO=2;

	public void setString(int pos, String value);
	public void setNumber(int pos, double value);
	public String getString(int pos);
	public double getNumber(int pos);
	public int getInt(int pos);
	public int getFlag(int pos);
	public int getWidth2();
	public int getHeight2();
	public int getOffsetX();
	public int getOffsetY();
	public int getIntAt(int pos);

}
