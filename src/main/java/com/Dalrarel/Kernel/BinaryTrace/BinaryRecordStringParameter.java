/*
 * Decodes one binary trace record that holds a fault code, a detail string and a fault text from a
 * ByteBuffer, and passes it on to a BinaryFileWriter. Both read methods fill the fields in a fixed
 * order: a type byte, a fault code and a detail string, each with a char-sized length and one byte
 * per character, then the fault text. The fault text is two bytes per char from the inherited
 * version 6 on and one byte before that. From version 3 on, a trailing int-length string follows.
 * getSize works from the fields that read sets, so call read first.
 */
package com.Dalrarel.Kernel.BinaryTrace;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;

public class BinaryRecordStringParameter extends BinaryRecordBase {
    public int type;
    public String faultCode;
    public int detailLength;
    public String detail;
    public String faultText;

    public BinaryRecordStringParameter(int initType, int initLength) {
        super(initType, initLength);
    }

    @Override
    public BinaryRecord create(int initType, int initLength) {
        return new BinaryRecordStringParameter(initType, initLength);
    }

    @Override
    public void read(ByteBuffer buffer) {
        int stringElement;
        int length;
        // get() returns a signed byte, so type bytes above 127 are stored as negative ints.
        this.type = buffer.get();
        // getChar reads an unsigned 16-bit length in the buffer's byte order, so each length is
        // between 0 and 65535.
        char faultCodeLen = buffer.getChar();
        this.faultCode = "";
        for (stringElement = 0; stringElement < faultCodeLen; ++stringElement) {
            this.faultCode = this.faultCode + ""+ (char)buffer.get();
        }
        this.detailLength = buffer.getChar();
        this.detail = "";
        for (stringElement = 0; stringElement < this.detailLength; ++stringElement) {
            this.detail = this.detail + ""+ (char)buffer.get();
        }
        char textLen = buffer.getChar();
        if (version >= 6) {
            this.faultText = "";
            for (length = 0; length < textLen; ++length) {
                // From version 6 each fault-text character takes two bytes, read as one getChar.
                this.faultText = this.faultText + buffer.getChar();
            }
        } else {
            this.faultText = "";
            for (length = 0; length < textLen; ++length) {
                this.faultText = this.faultText + ""+ (char)buffer.get();
            }
        }
        // When this trailing length is positive, the string it prefixes replaces the detail read
        // above, while detailLength keeps the earlier count.
        if (version >= 3) {
            length = buffer.getInt();
            if (length > 0) {
                this.detail = this.readString(buffer, length);
            }
        }
    }

    @Override
    public void read(ByteBuffer buffer, int bBigEndian) {
        int stringElement;
        int length;
        this.type = buffer.get();
        char faultCodeLen = buffer.getChar();
        this.faultCode = "";
        for (stringElement = 0; stringElement < faultCodeLen; ++stringElement) {
            this.faultCode = this.faultCode + ""+ (char)buffer.get();
        }
        this.detailLength = buffer.getChar();
        this.detail = "";
        for (stringElement = 0; stringElement < this.detailLength; ++stringElement) {
            this.detail = this.detail + ""+ (char)buffer.get();
        }
        char textLen = buffer.getChar();
        if (version >= 6) {
            this.faultText = "";
            for (length = 0; length < textLen; ++length) {
                this.faultText = this.faultText + buffer.getChar();
            }
        } else {
            this.faultText = "";
            for (length = 0; length < textLen; ++length) {
                this.faultText = this.faultText + ""+ (char)buffer.get();
            }
        }
        if (version >= 3) {
            length = buffer.getInt();
            if (length > 0) {
                this.detail = this.readStringOfType(buffer, length, bBigEndian);
            }
        }
    }

    @Override
    public int getSize() {
        // The 5 is the type byte plus the two char-sized lengths. Example: fault code "E1",
        // detailLength 3 and fault text "ab" at version 6 give 5+2+2+3=12, then +4 for the text
        // and +4 for the trailing int, which is 20.
        this.size = 5 + 1 * this.faultCode.length() + 2 + 1 * this.detailLength;
        if (version >= 6) {
            this.size += 2 * this.faultText.length();
        } else {
            this.size += 1 * this.faultText.length();
        }
        if (version >= 3) {
            this.size += 4;
        }
        return this.size;
    }

    @Override
    public void write(ByteBuffer buffer) {
    }

    /**
     * Writes only the fault code and fault text, and any IOException is dropped.
     */
    public void dumpToFile(FileWriter fw) {
        try {
            fw.write("\r\nBinaryRecordStringParameter-\r\n");
            fw.write("Fault info: "+this.faultCode+" "+this.faultText+"\r\n");
        }
        catch (IOException e) {
        }
    }

    @Override
    public void emit(BinaryFileWriter bwr) {
        // Each string is passed as its length plus its char array, in the same order that read
        // decodes them.
        bwr.addStringParameter(this.type, this.faultCode.length(), this.faultCode.toCharArray(), this.detail.length(), this.detail.toCharArray(), this.faultText.length(), this.faultText.toCharArray(), 0);
    }
}
