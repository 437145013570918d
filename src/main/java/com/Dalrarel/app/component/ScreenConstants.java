package com.Dalrarel.app.component;

/**
 * The screen constants that layouts, panels and screen instructions share; the values themselves
 * stand in ValueTable.
 */
public interface ScreenConstants extends ValueTable {
    /** Result of a screen step that has not finished yet (GenericMessageLegacy waits while 0). */
    int RESULT_PENDING = 0;
}
