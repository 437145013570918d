/*
 * Holds one fault code as two fixed arrays, 21 integer slots and 17 text slots, and fills, formats
 * and compares them. Slot 0 holds the code value, slot 1 the module and slot 2 the status; text
 * slot 1 is the module name, text slot 2 the raw mode list and text slot 3 the type letter. The
 * constructors run reset first and then set slots 0 to 2 and the "F" type text. loadFromStore then
 * fills slots 16 to 18 from the decoder and from the vehicle kept in the scratchpad. isInModeList
 * needs setModeList to have run for any non-empty text, because modeList starts null.
 */
package com.Dalrarel.core;

import com.Dalrarel.VATFunctions.faults.FaultCodeEntry;
import com.Dalrarel.VATFunctions.faults.FaultCodeTable;
import com.Dalrarel.VATFunctions.instructions.SystemStringsInitializer;
import com.Dalrarel.VCI.FrameUtils;

import javax.swing.tree.DefaultMutableTreeNode;

public class FaultCode {

    /** index shortcut */
    public static final int INDEX_0 =  0;
    public static final int INDEX_1 =  1;
    public static final int INDEX_2 =  2;
    public static final int INDEX_3 =  3;
    public static final int INDEX_4 =  4;
    public static final int INDEX_5 =  5;
    public static final int INDEX_6 =  6;
    public static final int INDEX_7 =  7;
    public static final int INDEX_8 =  8;
    public static final int INDEX_9 =  9;
    public static final int INDEX_10 = 10;
    public static final int INDEX_11 = 11;
    public static final int INDEX_12 = 12;
    public static final int INDEX_13 = 13;
    public static final int INDEX_14 = 14;
    public static final int INDEX_15 = 15;
    public static final int INDEX_16 = 16;
    public static final int INDEX_17 = 17;
    public static final int INDEX_18 = 18;
    public static final int INDEX_19 = 19;
    public static final int INDEX_20 = 20;
    public static final int INDEX_21 = 21;

    /** Column shortcuts */
    public static final int COLUMN_0 = 0;    
    public static final int COLUMN_1 = 1;    
    public static final int COLUMN_2 = 2;    
    public static final int COLUMN_3 = 3;    
    public static final int COLUMN_4 = 4;    
    public static final int COLUMN_5 = 5;    
    public static final int COLUMN_6 = 6;    
    public static final int COLUMN_7 = 7;    
    public static final int COLUMN_8 = 8;    
    public static final int COLUMN_9 = 9;    
    public static final int COLUMN_10 = 10;    
    public static final int COLUMN_11 = 11;    
    public static final int COLUMN_12 = 12;    
    public static final int COLUMN_13 = 13;    
    public static final int COLUMN_14 = 14;    
    public static final int COLUMN_15 = 15;    
    public static final int COLUMN_16 = 16;    
    public static final int COLUMN_17 = 17;    

    /** numeric fields */
    public int[] values = new int[21];
    /** text fields */
    public String[] texts = new String[17];
    /**
     * Stays null until setModeList splits a list string into it.
     */
    private String[] modeList = null;
    /**
     * Set once by ensureDefaultValue from values[0]; later changes to values[0] do not update it.
     */
    public Integer defaultValue = null;
    public ResultCollector cell = null;
    /**
     * Filled by setPacket with a new buffer built from another buffer's length and chars.
     */
    public com.Dalrarel.VCI.MessageBuffer packet =  null;
    public int packetIndex;
    /**
     * Cleared by reset.
     */
    public boolean dirty = false;
    public FaultCodeEntry calibration = null;
    /**
     * When null, loadFromStore leaves slots 16 and 17 as they were, and getStatusIndex returns -1.
     */
    public FaultCodeTable decoder = null;

    public static final int FIELD_A = 1;
    public static final int FIELD_B = 2;
 
    public static final char CHAR_FAULT = 'F';
    public static final char CHAR_MODULE = 'M';
    public static final String LIST_SEPARATOR = ",";

    /** creates a new, root-level FaultCode object with default field values */
    public FaultCode() {
        // Delegating gives the same zeroed slots and "F" type text as the three-argument
        // constructor.
        this(0, 0, 0);
    }
        
    public FaultCode(int valueA, int valueB, int valueC) {
        // Must come first, since reset zeroes every slot and would wipe the assignments below.
        reset();
        values[0] = valueA;
        values[1] = valueB;
        values[2] = valueC;
        texts[3] = String.valueOf(FaultCode.CHAR_FAULT);
    }

    /** resets the fault code values */
    public void reset() {
        int i;

        // This also nulls text slot 3, so calling reset after construction drops the "F" type
        // letter.
        for (i = 0; i < 21; i++)
            values[i] = 0;
        for (i = 0; i < 17; i++)
            texts[i] = null;
        dirty = false;
    }

    public void setPacket(com.Dalrarel.VCI.MessageBuffer packet0, int index) {
        // Keeps a new MessageBuffer built from the source's length and chars rather than the
        // source object; the index is stored beside it.
        packet = new com.Dalrarel.VCI.MessageBuffer(packet0.length, packet0.length, packet0.chars);
        packetIndex = index;
    }

    /**
     * Two codes match only when value, status and module numbers agree and both module texts are
     * non-null and equal; a code whose module text is null matches nothing, not even itself.
     */
    public boolean matches(FaultCode other) {
        if (other == null)
            return false;
        if (values[0] != other.values[0])
            return false;
        if (values[2] != other.values[2])
            return false;
        if (values[1] != other.values[1])
            return false;
        if (other.texts[1] == null || texts[1] == null)
            return false;
        // Both slot 1 texts are checked for null above, so this comparison cannot throw.
        if (texts[1].compareTo(other.texts[1]) != 0)
            return false;
        return true;
    }

    /**
     * this() zeroes the slots and sets the "F" type text before the label goes into text slot 0.
     */
    public FaultCode(String text) {
        this();
        texts[0] = text;
    }

    /** Looks up the status in the decoder; -1 when there is no decoder. */
    private int getStatusIndex() {
        if (decoder != null)
            return decoder.getFaultSeverity(values[2]);
        else
            return -1;
    }

    /**
     * The decoder step is optional, but the module lookup always runs, so state 44 of the
     * scratchpad must hold a Vehicle. For example, if its moduleIndex maps texts[1] to 3,
     * values[18] becomes 3; an unmapped name gives 0.
     */
    public void loadFromStore(ScratchPad sp) {
        /* decode the status */
        if (decoder != null) {
            texts[16] = decoder.getDescription(values[2]);
            values[16] = decoder.getFaultId(values[2]);
            // Queries the decoder a second time with the same status value in slot 2.
            values[17] = getStatusIndex();
        }

        Vehicle vp = (Vehicle) sp.getState(44);
        Integer result = vp.moduleIndex.get(texts[1]);

        /* look up the module index */
        if (result != null)
            values[18] = result.intValue();
        else
            values[18] = 0;
    }

    /**
     * Decoded status text wins; otherwise the status is shown as two uppercase hex digits, e.g. 10
     * gives "0A".
     */
    public String getStatusHex() {
        if (texts[16] != null)
            return texts[16];
        else
            return String.format("%02X", new Object[] { Integer.valueOf(values[2]) });
    }

    public String getModuleHex() {
        // Pads to two uppercase hex digits, e.g. module 5 gives "05" and 255 gives "FF".
        return String.format("%02X", new Object[] { Integer.valueOf(values[1]) });
    }

    public String getValueHex() {
        // No padding: a value of 0x1A3 gives "1A3".
        return String.format("%X", new Object[] { Integer.valueOf(values[0]) });
    }

    public String getValueHex4() {
        // Pads to at least four digits: 0x1A3 gives "01A3", while values above 0xFFFF give more
        // digits.
        return String.format("%04X", new Object[] { Integer.valueOf(values[0]) });
    }

    public void addToTree(DefaultMutableTreeNode parent, int caninfoid, int canbusid) {
        DefaultMutableTreeNode fcvn;
        // Null text slots show up as "null" in the node label.
        fcvn = new DefaultMutableTreeNode("FaultInfo Value: " + values[0] +
                "; Status: " + values[2] + 
                "; Label: " + texts[0] +
                "; Module: " + texts[1] +
                "; Mode: " + texts[2]);
        parent.add(fcvn);
    }

    /**
     * A null or empty text always counts as listed. Otherwise it must equal one split entry
     * exactly, with no trimming: the list "A, B" splits to "A" and " B", so "B" is not found.
     */
    public boolean isInModeList(String text) {
        boolean result = false;

        if (text == null || text.length() == 0)
            return true;
        for (int i = 0; i < modeList.length; i++) {
            if (text.compareTo(modeList[i]) == 0) {
                result = true;
                break;
            }
        }
        return result;
    }

    public void setModeList(String listString) {
        // The raw string is kept in text slot 2, which addToTree shows as the mode.
        texts[2] = listString;
        modeList = listString.split(LIST_SEPARATOR);
    }

    public void ensureDefaultValue() {
        if (defaultValue == null)
            defaultValue = new Integer(values[0]);
    }

    /**
     * Copies only the two arrays, with the strings shared; modeList, defaultValue, packet, decoder
     * and the other fields stay as they were.
     */
    public void copyFrom(FaultCode o) {
        int i;

        for (i = 0; i < 21; i++) {
            values[i] = o.values[i];
        }
        for (i = 0; i < 17; i++) {
            texts[i] = o.texts[i];
        }
    }

    /**
     * Fills only slots that are still null and marks each filled description by setting a paired
     * number to -1. Text 5 pairs with values[5] and text 6 with values[6], but text 13 pairs with
     * values[11] and text 14 with values[12].
     */
    public void fillDefaultTexts(int valueA, int valueC, SystemStringsInitializer ssi) {
        if (texts[0] == null) {
            // The argument valueA, not values[0], decides this: a positive valueA lets FrameUtils
            // name the code from valueC, otherwise the label becomes the unpadded hex of
            // values[0].
            if (valueA > 0) {
                FrameUtils.setAddressName(this, valueC);
            } else
                texts[0] = getValueHex() ;
        }
        if (texts[5] == null) {
            texts[5] = ssi.getString("sStringTagUnknownCodeShortDescription");
            values[5] = -1;
        }
        if (texts[6] == null) {
            texts[6] = ssi.getString("sStringTagUnknownCodeLongDescription");
            values[6] = -1;
        }
        if (texts[13] == null) {
            texts[13] = ssi.getString("sStringTagUnknownSymptomShortDescription");
            values[11] = -1;
        }
        if (texts[14] == null) {
            texts[14] = ssi.getString("sStringTagUnknownSymptomLongDescription");
            values[12] = -1;
        }
    }

}
