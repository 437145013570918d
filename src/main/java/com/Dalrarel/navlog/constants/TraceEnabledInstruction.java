/*
 * Int constants from -4 to 600; code0Alt repeats code0 and code4Alt repeats code4, so each pair
 * cannot be told apart at run time.
 */
package com.Dalrarel.navlog.constants;

public interface TraceEnabledInstruction
{
    int code600 = 600;
    int code4 = 4;
    int code0 = 0;
    int codeMinus1 = -1;
    int codeMinus2 = -2;
    int codeMinus3 = -3;
    int codeMinus4 = -4;

    int code0Alt = 0;

    int code1 = 1;
    int code2 = 2;
    int code3 = 3;

    int code4Alt = 4;
    int code5 = 5;
    int code6 = 6;

    int code7 = 7;
    int code8 = 8;
    int code9 = 9;

    int code101 = 101;
    int code102 = 102;
    int code103 = 103;
}
