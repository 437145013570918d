/*
 * Declares twenty-four int constants, CODE_0 through CODE_23, each equal to its own suffix number,
 * plus a release hook; interface fields are implicitly static, so implementers share one copy of
 * each.
 */
package com.Dalrarel.VCI.Hardware;

public interface HardwareListener
{
    public final int CODE_0 = 0;
    public final int CODE_1 = 1;
    public final int CODE_2 = 2;
    public final int CODE_3 = 3;
    public final int CODE_4 = 4;
    public final int CODE_5 = 5;
    public final int CODE_6 = 6;
    public final int CODE_7 = 7;
    public final int CODE_8 = 8;
    public final int CODE_9 = 9;
    public final int CODE_10 = 10;
    public final int CODE_11 = 11;
    public final int CODE_12 = 12;
    public final int CODE_13 = 13;
    public final int CODE_14 = 14;
    public final int CODE_15 = 15;
    public final int CODE_16 = 16;
    public final int CODE_17 = 17;
    public final int CODE_18 = 18;
    public final int CODE_19 = 19;
    public final int CODE_20 = 20;
    public final int CODE_21 = 21;
    public final int CODE_22 = 22;
    public final int CODE_23 = 23;

    /**
     * The default body is empty, so an implementer that holds nothing to free need not override
     * it.
     */
    default void release() {}
}
