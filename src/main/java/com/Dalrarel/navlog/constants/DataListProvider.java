/*
 * Declares int constants code0 through code26, 27 in all, each equal to the number in its name; as
 * interface fields they are implicitly public static final.
 */
package com.Dalrarel.navlog.constants;

public interface DataListProvider
{
    int code0 = 0;
    int code1 = 1;
    int code2 = 2;
    int code3 = 3;
    int code4 = 4;
    int code5 = 5;
    int code6 = 6;
    int code7 = 7;
    int code8 = 8;
    int code9 = 9;
    int code10 = 10;
    int code11 = 11;
    int code12 = 12;
    int code13 = 13;
    int code14 = 14;
    int code15 = 15;
    int code16 = 16;
    int code17 = 17;
    int code18 = 18;
    int code19 = 19;
    int code20 = 20;
    int code21 = 21;
    int code22 = 22;
    int code23 = 23;
    int code24 = 24;
    int code25 = 25;
    int code26 = 26;
}
