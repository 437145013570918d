/*
 * Names argument positions and small codes as int constants. Each group starts again from 0, so
 * values repeat across groups; for example, SLOT_FIRST, ROLE_FIRST and STATE_FIRST are all 0.
 * ComponentInstruction implements the interface, so its subclasses use the names without
 * qualification, as AddStringsInstruction does with ITEM_FOURTH.
 */
package com.Dalrarel.VATFunctions.instruction;

public interface InstructionConstants {
    public static final int SLOT_FIRST = 0;
    public static final int SLOT_SECOND = 1;

    public static final int ROLE_FIRST = 0;
    public static final int ROLE_SECOND = 1;
    public static final int ROLE_THIRD = 2;

    /**
     * In loadComponent, ROLE_SECOND (1) gives the layout name and ROLE_THIRD (2) gives the
     * component name; ITEM_FOURTH (3) holds the expression or the string array in the subclasses.
     */
    public static final int ITEM_FOURTH = 3;
    public static final int ITEM_FIFTH = 4;
    public static final int ITEM_SIXTH = 5;
    public static final int ITEM_SEVENTH = 6;

    public static final int MODE_FIRST2 = 0;
    public static final int MODE_SECOND2 = 1;

    public static final int MODE_THIRD = 0;
    public static final int MODE_FOURTH = 1;

    public static final int STATE_FIRST = 0;
    public static final int STATE_SECOND = 1;
    public static final int STATE_THIRD = 2;
    public static final int STATE_FOURTH = 3;
    public static final int STATE_FIFTH = 4;
    public static final int STATE_SIXTH = 5;
    public static final int STATE_SEVENTH = 6;
    public static final int STATE_EIGHTH = 7;
    public static final int STATE_NINTH = 8;
    public static final int STATE_TENTH = 9;
    public static final int STATE_ELEVENTH = 10;
    public static final int STATE_TWELFTH = 11;
    public static final int STATE_THIRTEENTH = 12;
    public static final int STATE_FOURTEENTH = 13;
    public static final int STATE_FIFTEENTH = 14;
    /**
     * RESULT_FIRST continues the STATE numbering at 15 instead of starting again from 0.
     */
    public static final int RESULT_FIRST = 15;
    public static final int RESULT_SECOND = 16;

    public static final int LEVEL_FIRST = 0;
    public static final int LEVEL_SECOND = 1;

    public static final int FLAG_FIRST = 0;
    public static final int FLAG_SECOND = 1;
    public static final int FLAG_THIRD = 2;
    public static final int FLAG_FOURTH = 3;
}
