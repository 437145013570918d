/*
 * Int constants shared in this package: ON and ENABLED are 1, OFF and DISABLED are 0, plus four
 * indexes valued 1 to 4.
 */
package com.Dalrarel.core;

interface IndexConstants
{

    public final static int ON = 1;

    public final static int OFF = 0;

    public final static int ENABLED = 1;

    public final static int DISABLED = 0;

    public final static int INDEX_1 = 1;

    public final static int INDEX_2 = 2;

    public final static int INDEX_3 = 3;

    public final static int INDEX_4 = 4;
}
