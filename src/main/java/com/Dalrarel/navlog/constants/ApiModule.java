/*
 * Declares the int constants code0 through code119, 120 in all, each equal to the number in its
 * own name; the interface has no methods.
 */
package com.Dalrarel.navlog.constants;

/**
 * Fields of an interface are implicitly public, static and final, so each of these is a
 * compile-time constant that the compiler copies into every class using it, and a changed value
 * reaches a user only after that user is recompiled.
 */
public interface ApiModule
{
    /**
     * Nothing but this file ties a name to its number, so keep each name and value in step when
     * adding entries, since callers that switch on these values see only the numbers.
     */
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
    int code27 = 27;
    int code28 = 28;
    int code29 = 29;
    int code30 = 30;
    int code31 = 31;
    int code32 = 32;
    int code33 = 33;
    int code34 = 34;
    int code35 = 35;
    int code36 = 36;
    int code37 = 37;
    int code38 = 38;
    int code39 = 39;
    int code40 = 40;
    int code41 = 41;
    int code42 = 42;
    int code43 = 43;
    int code44 = 44;
    int code45 = 45;
    int code46 = 46;
    int code47 = 47;
    int code48 = 48;
    int code49 = 49;
    int code50 = 50;
    int code51 = 51;
    int code52 = 52;
    int code53 = 53;
    int code54 = 54;
    int code55 = 55;
    int code56 = 56;
    int code57 = 57;
    int code58 = 58;
    int code59 = 59;
    int code60 = 60;
    int code61 = 61;
    int code62 = 62;
    int code63 = 63;
    int code64 = 64;
    int code65 = 65;
    int code66 = 66;
    int code67 = 67;
    int code68 = 68;
    int code69 = 69;
    int code70 = 70;
    int code71 = 71;
    int code72 = 72;
    int code73 = 73;
    int code74 = 74;
    int code75 = 75;
    int code76 = 76;
    int code77 = 77;
    int code78 = 78;
    int code79 = 79;
    int code80 = 80;
    int code81 = 81;
    int code82 = 82;
    int code83 = 83;
    int code84 = 84;
    int code85 = 85;
    int code86 = 86;
    int code87 = 87;
    int code88 = 88;
    int code89 = 89;
    int code90 = 90;
    int code91 = 91;
    int code92 = 92;
    int code93 = 93;
    int code94 = 94;
    int code95 = 95;
    int code96 = 96;
    int code97 = 97;
    int code98 = 98;
    int code99 = 99;
    int code100 = 100;
    int code101 = 101;
    int code102 = 102;
    int code103 = 103;
    int code104 = 104;
    int code105 = 105;
    int code106 = 106;
    int code107 = 107;
    int code108 = 108;
    int code109 = 109;
    int code110 = 110;
    int code111 = 111;
    int code112 = 112;
    int code113 = 113;
    int code114 = 114;
    int code115 = 115;
    int code116 = 116;
    int code117 = 117;
    int code118 = 118;
    int code119 = 119;

}
