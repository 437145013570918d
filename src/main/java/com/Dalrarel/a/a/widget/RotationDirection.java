/*
 * The ways RotatedIcon can turn its icon, including a free angle.
 */
package com.Dalrarel.a.a.widget;

public enum RotationDirection
{
	DOWN,UP,UPSIDE_DOWN,ABOUT_CENTER
}
