/*
 * Drives a printer over either a SerialDriver or an FTDIIDriver, both on channel 2, picked by
 * config value 68. The constructor registers this under state 78, reuses a driver stored in the
 * ScratchPad or creates one, and attaches a listener that routes incoming data to onReceive.
 * Output methods build escape-sequence char arrays and send them through sendBytes, which pauses
 * 300 ms after each write. queryStatus clears rxBuffer, sends a request and polls until onReceive
 * stores a reply there, so the two share that field. printBitmap reads a 62-byte header and
 * streams pixel data in 50-char packets.
 */
package com.Dalrarel.Kernel.PrinterInterface;

import com.Dalrarel.VCI.Hardware.FTDIIDriver;
import com.Dalrarel.VCI.Hardware.SerialDriver;
import com.Dalrarel.core.DiagnosticNode;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.navlog.constants.ApiModule;
import com.Dalrarel.settings.ApplicationConfig;
import com.Dalrarel.settings.FilePathProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PrinterInterface extends DiagnosticNode implements ApiModule, EcuDataHandler {
    public static final int STATE_IDLE = 3;
    public static final int STATE_BUSY = 12;
    public static final int STATE_PRINTING = 32;
    public static final int STATE_ERROR = 64;

    /**
     * Holds the result of prepare, which returns 0 in this code.
     */
    public int printerStatus = 0;

    private SerialDriver serialDriver = null;
    private FTDIIDriver ftdiDriver = null;
    /**
     * Null means no reply yet. onReceive sets it and queryStatus clears and polls it.
     */
    char[] rxBuffer = null;

    private native int fDLLInit(char[] data, int length);
    private native int fDLLGetSoftSwitchStatus();
    private native int fDLLSetSoftSwitchStatus(int status);
    private native int fDLLSetLanguage(int language);
    private native int fDLLLineFeed(int lines);
    private native int fDLLCarriageReturn();
    private native int fDLLGetPrinterStatus();
    private native int fDLLPrintText(char[] text, int length);
    private native int fDLLPrintBMP(char[] bitmap, int length);
    private native int fDLLOpenCommPort();
    private native int fDLLCloseCommPort();

    public PrinterInterface(ScratchPad context) {
        // Registering first lets getInstance find this instance under state 78.
        context.addState(this, 78);

        ApplicationConfig config = (ApplicationConfig)context.getState(7);
        if (config != null) {
            // Value 0 selects the serial driver and any other value selects FTDI, so when config
            // exists exactly one driver field is set.
            if (config.getConfigValue(68) == 0) {
                serialDriver = (SerialDriver)context.getState(77);
                if (serialDriver == null) {
                    serialDriver = new SerialDriver(context);
                }
                serialDriver.setListener(2, new SerialRxListener(this));
            }
            else {
                ftdiDriver = (FTDIIDriver)context.getState(81);
                if (ftdiDriver == null) {
                    ftdiDriver = new FTDIIDriver(context);
                }
                ftdiDriver.setListener(2, new FtdiRxListener(this));
            }
        }
        printerStatus = prepare(((FilePathProvider)context.getState(6)).getFilePath(49));
    }
    
    protected void onReceive(char[] data) {
        int i;

        // First two chars hold the data length, the data follows
        if (data == null || data.length < 2)
            return;
        // The first two chars form a big-endian length: data {0x00, 0x03, a, b, c} gives dataSize
        // 3. Frames shorter than the declared length are dropped.
        int dataSize = (data[0] << 8) + data[1];
        if (dataSize == 0) // No data to really receive
            return;
        if (dataSize > data.length - 2)
            return;

        String strbuf = "";
        // A fresh array replaces rxBuffer, which ends the polling loop in queryStatus.
        rxBuffer = new char[dataSize];
        for (i = 0; i < dataSize; i++) {
            rxBuffer[i] = data[i+2];
            strbuf += Integer.toHexString(data[i+2]) + " ";
        }
        
        System.out.println ("Printer RX count: " + dataSize + " data: " + strbuf );
    }
    
    /**
     * Returns the instance registered under state 78, or builds one, whose constructor registers
     * it.
     */
    static public PrinterInterface getInstance(ScratchPad context) {
        PrinterInterface interf = (PrinterInterface)context.getState(78);
        if (interf == null) {
            interf = new PrinterInterface(context);
            return interf;
        }
        return interf;
    }

    public int prepare(String cardName) {
        return 0;
    }
    
    public int getStatusCode() {
        return 0;
    }
    
    public void setLanguage(int language) {   
    }

    public void setSoftSwitch(int softSwitches) {
    }

    /**
     * Sends one 0x0a per line with a 300 ms pause each, so 3 lines take about 900 ms. Zero or
     * negative counts send nothing.
     */
    public void lineFeed(int lines) {
        int i;
        char[] linefeed = new char[1];
        linefeed[0] = 0x0a;

        for (i = 0; i < lines; i++) {
            sendBytes(linefeed);
        }
    }

    public void carriageReturn() {
    }

    public int queryStatus() {
        int wait;

        // Cleared before sending so that an older reply is not taken as the answer.
        rxBuffer = null;
        
        char[] cmd = new char[2];
        cmd[0] = 0x1b;
        cmd[1] = 0x76;
        
        sendBytes(cmd);

        // wait about 1 sec
        wait = 0;
        // Sleeps run for wait values 0 to 11, and the loop breaks once wait exceeds 10. That is up
        // to 12 sleeps of 100 ms, about 1.2 s, after the 300 ms pause in sendBytes. An interrupt
        // is printed and the loop goes on.
        while (rxBuffer == null) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (wait > 10) {
                break;
            }
            wait++;
        }
        
        if (rxBuffer == null) {
            return -1;  // no response
        }
        
        if (rxBuffer.length < 1) {
            return -1;
        }
        
        // The first received char is returned as an int. -1 means no reply or an empty reply.
        return rxBuffer[0]; // First byte is status of printer
    }

    /**
     * Sends 0x13, then ESC 0x52, then the text with CRLF added, with a 300 ms pause after each.
     * Only the last write's result is returned.
     */
    public int printText(String text) {
        int i;
        int res = 0;
        
        char[] txinit = new char [1];
        txinit[0] = 0x13;
        
        text = text + "\r\n";
        
        char[] cmd2 = new char[2];
        cmd2[0] = 0x1b;
        cmd2[1] = 0x52;
        sendBytes(txinit);
        sendBytes(cmd2);
        res = sendBytes(text.toCharArray());
        
        return res;
    }

    /**
     * Returns 0 after streaming the pixel data and 1 on any failure.
     */
    public int printBitmap(String file) {
        int length = (int)(new File(file)).length();
        FileInputStream input = null;
        try {
            input = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return 1;
        }
        // The header alone takes 62 bytes, so files no longer than that are rejected.
        if (length <= 62) {
            try {
                input.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            return 1;
        }
        byte[] columnBuffer = new byte[62];
        try {
            int temp = input.read(columnBuffer);
            if (temp != 62) {
                try {
                    input.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
                return 1;
            }
            
            int temp1 = columnBuffer[18] & 255;
            int temp2 = columnBuffer[19] & 255;
            int temp3 = columnBuffer[20] & 255;
            // Three header bytes read little-endian: bytes 0x80, 0x01, 0x00 give 384, the widest
            // width accepted.
            int width = (temp3 * 65536) + (temp2 * 256) + temp1;
            if (width > 384) {
                try {
                    input.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
                return 1;
            }
            int res = columnBuffer[34] & 255;
            int res2 = columnBuffer[35] & 255;
            int res3 = columnBuffer[36] & 255;
            // Image size comes from bytes 34 to 36 and the pixel data offset from bytes 10 to 12,
            // both read little-endian like the width.
            int imageSize = (res3 * 65536) + (res2 * 256) + res;
            int res4 = columnBuffer[10] & 255;
            int res5 = columnBuffer[11] & 255;
            int res6 = columnBuffer[12] & 255;
            int dataOffset = (res6 * 65536) + (res5 * 256) + res4;
            byte[] imageBuffer = new byte[imageSize];
            try {
                // Jumps to the data offset and reads exactly imageSize bytes. The stream is closed
                // before the length check, so a short read returns 1 with nothing left open.
                input.getChannel().position(dataOffset);
                int temp4 = input.read(imageBuffer);
                try {
                    input.close();
                } catch (IOException e5) {
                    e5.printStackTrace();
                }
                if (temp4 != imageSize) {
                    return 1;
                }
                int i = 0;
                // Each packet is ESC 0x57 plus 48 data bytes, zero-padded at the end. Example:
                // imageSize 100 sends packets at i = 0, 48 and 96, and the last one carries 4
                // bytes and 44 zeros. These writes go straight to the driver, with no 300 ms
                // pause.
                while (i < imageSize) {
                    char[] imageData = new char[50];
                    imageData[0] = 0x1b;
                    imageData[1] = 0x57;
                    int j = 0;
                    while (j < 48) {
                        if (i + j < imageSize) {
                            imageData[j + 2] = (char)imageBuffer[i + j];
                        } else {
                            imageData[j + 2] = 0;
                        }
                        j++;
                    }

                    int ret;
                    if (serialDriver != null)
                        ret = serialDriver.write(2, imageData, 50);
                    else
                        ret = ftdiDriver.write(2, imageData, 50);
                    i += 48;
                }
                return 0;
            } catch (IOException e7) {
                e7.printStackTrace();
                try {
                    input.close();
                } catch (IOException e8) {
                    e8.printStackTrace();
                }
                return 1;
            }
        } catch (IOException e9) {
            try {
                input.close();
            } catch (IOException e10) {
            }
            return 1;
        }
    }

    /**
     * Opens channel 2 on the active driver and returns that driver's result.
     */
    public int getPaperStatus() {
        int ret;
        
        if (serialDriver != null)
            ret = serialDriver.open(2);
        else
            ret = ftdiDriver.open(2);
        
        return ret;
    }

    /**
     * Closes channel 2 on the active driver and returns that driver's result.
     */
    public int getRxCount() {
        int ret;
        
        if (serialDriver != null)
            ret = serialDriver.close(2);
        else
            ret = ftdiDriver.close(2);
        
        return ret;
    }

    /**
     * Writes the whole array to channel 2, then sleeps 300 ms before returning the driver's write
     * result. Interrupts during the sleep are ignored.
     */
    private int sendBytes(char[] data) {
        int i;
       
        int ret;
        if (serialDriver != null)
            ret = serialDriver.write(2, data, data.length);
        else
            ret = ftdiDriver.write(2, data, data.length);
        try {
            Thread.sleep(300);
        } catch (Exception e) {
        }
        
        return ret;
    }
    
    /**
     * Same write-then-300-ms-pause as sendBytes.
     */
    private int sendCommand(char[] command) {
        int i;
        
        int ret;
        if (serialDriver != null)
            ret = serialDriver.write(2, command, command.length);
        else
            ret = ftdiDriver.write(2, command, command.length);
        try {
            Thread.sleep(300);
        } catch (Exception e) {
        }
        
        return ret;
    }

    @Override
    public int getMode() {
        return 144;
    }
    
    @Override
    public String getName() {
        return "PrinterInterface";
    }
}
