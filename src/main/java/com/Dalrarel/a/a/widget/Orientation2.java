/*
 * Two layout directions, horizontal and vertical.
 */
package com.Dalrarel.a.a.widget;

public enum Orientation2 {
	HORIZONTAL,VERTICAL;
}
