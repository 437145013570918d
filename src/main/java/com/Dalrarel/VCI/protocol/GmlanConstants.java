/*
 * Shared constants for GmlanProtocol: a mode value compared against its mode fields, empty arrays
 * that onConfig installs as the initial template, length and page tables, and SLOT_n names used as
 * frame indexes, byte offsets and counts.
 */
package com.Dalrarel.VCI.protocol;

/**
 * Constants used by GmlanProtocol.
 */
interface GmlanConstants {
    final static int FRAME_LIMIT=82; //0x52
    final static int MODE_NONE=0;
    final static int MODE_ONE=1;
    final static char[][] EMPTY_TEMPLATES=new char[][] {};
    final static int[] EMPTY_LENGTHS=new int[] {};
    final static char[][] EMPTY_PAGE_IDS=new char[][] {};
    final static int[] EMPTY_PAGE_LENGTHS=new int[] {};
    final static int SLOT_0=0;
    final static int SLOT_1=1;
    final static int SLOT_2=2;
    final static int SLOT_3=3;
    final static int SLOT_4=4;
    final static int SLOT_5=5;
    final static int SLOT_6=6;
    final static int SLOT_7=7;
    final static int SLOT_8=8;
    final static int SLOT_9=9;
    final static int SLOT_10=10;
    final static int SLOT_11=11;
}
