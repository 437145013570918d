/*
 * Describes one unit of flash data: a ten-slot params array whose meaning depends on which setter
 * filled it, plus the data chars. Each record setter writes fixed codes into params[1] and
 * params[2], puts address, size, segment or flags into other slots, then copies the data.
 * TransferDataInstruction reads params[1]: blocks with 0 count toward progress, and blocks with 3,
 * as setFlagRecord makes them, are sent through toVciMessage.
 */
package com.Dalrarel.VATFunctions.VCI.flash2;

import com.Dalrarel.VCI.request.TextTarget;

import java.util.ArrayList;

public class TransferBlock implements FlashConstants {
    public long[] params = new long[10];
    public char[] data = null;
    public char[] extraData = null;
    public int sizeHint = 0, flags = 0;

    public TransferBlock() {
        for( int l = 0; l < params.length; l++ )
            params[l] = 0;
    }

    public TransferBlock(int address) {
        this();
        params[1] = address;
    }

    public void setDataFromList(ArrayList<Integer> data) {
        if( data == null || data.size() == 0 )
            return;
        this.data = new char[data.size()];
        for( int i = 0; i < data.size(); i++ )
            this.data[i] = (char)(int)data.get(i);
    }

    /**
     * The array is copied, so the caller may reuse its own; null or empty input leaves the current
     * data as it was.
     */
    public void setData(char[] data) {
        if( data == null || data.length == 0 )
            return;
        this.data = new char[data.length];
        for( int i = 0; i < data.length; i++ )
            this.data[i] = data[i];
    }

    public void setDataBytes(byte[] data) {
        if( data == null || data.length == 0 )
            return;
        this.data = new char[data.length];
        // Casting a byte to char sign-extends, so a byte of -1 becomes 65535, not 255.
        for( int i = 0; i < data.length; i++ )
            this.data[i] = (char)data[i];
    }

    /**
     * Unlike the record setters it puts the address in params[0], and it returns 1 without
     * changing anything when there is no data.
     */
    public int initFromChars(char[] data, int address) {
        if( data == null || data.length == 0 )
            return 1;
        params[1] = 10;
        params[2] = 0;
        params[0] = address;
        setData(data);
        return 0;
    }

    public void setRecordAddress(long address, char[] data) {
        params[1] = 0;
        params[2] = 46;
        params[4] = address;
        setData(data);
    }

    public void setFillRecord(int address, char[] data) {
        params[1] = 8;
        params[2] = 34;
        params[4] = address;
        setData(data);
    }

    public void setJumpRecord(int address, char[] data) {
        params[1] = 0;
        params[2] = 59;
        params[4] = address;
        setData(data);
    }

	public void setExtendedRecord(int segment, long address, int size, char[] data) {
		params[1] = 0;
		params[2] = 54;
		params[6] = segment;
		params[4] = address;
		params[5] = size;
        setData(data);
	}

    public void setExtendedRecordBytes(int segment, long address, int size, byte[] data) {
        params[1] = 0;
        params[2] = 54;
        params[6] = segment;
        params[4] = address;
        params[5] = size;
        setDataBytes(data);
    }

    public void setSegmentRecord(int segment, int address, int size, char[] data) {
        params[1] = segment;
        params[2] = 49;
        params[3] = address;
        params[4] = size;
        setData(data);
    }

    /**
     * The flags are stored in reverse so that toVciMessage, which reads params[7] to params[9],
     * puts flag2 first: flags (1, 2, 3) give offsets (3, 2, 1).
     */
    public void setFlagRecord(int flag0, int flag1, int flag2, char[] data) {
        params[1] = 3;
        params[9] = flag0;
        params[8] = flag1;
        params[7] = flag2;
        setData(data);
    }

    public TextTarget toVciMessage() {
        TextTarget vciMsg = new TextTarget();
        // The three flag values are kept in params[7..9]
        for(int l2=0; l2 < 3; l2++)
            vciMsg.offsets[l2] = (int)params[7 + l2];
        vciMsg.setData(data);
        return vciMsg;
    }
}
