/*
 * Named levels 0 to 4 with MAX_LEVEL set to the highest, three ascending level lists (1 to 4, 3 to
 * 4, 2 to 4), and empty block and count arrays for implementing protocols.
 */
package com.Dalrarel.VCI.protocol;

interface LevelConstants {
    final static int LEVEL_0=0;
    final static int LEVEL_1=1;
    final static int LEVEL_2=2;
    final static int LEVEL_3=3;
    final static int LEVEL_4=4;
    final static int[] LEVELS_1_TO_4=new int[] {LEVEL_1,LEVEL_2,LEVEL_3,LEVEL_4};
    final static int[] LEVELS_3_4=new int[] {LEVEL_3,LEVEL_4};
    final static int[] LEVELS_2_TO_4=new int[] {LEVEL_2,LEVEL_3,LEVEL_4};
    final static char[][] EMPTY_BLOCKS=new char[][] {};
    final static int[] EMPTY_COUNTS=new int[] {};
    final static int MAX_LEVEL=LEVEL_4;
}
