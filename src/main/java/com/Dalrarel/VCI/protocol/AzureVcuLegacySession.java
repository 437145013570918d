/*
 * Runs a transfer for a legacy controller by passing the request data to an external program and
 * replaying the frames that program prints. onBufferCheck accepts only transfer type 5 and starts
 * the program with the data as its argument. It then reads the program's output line by line until
 * the output ends. Lines whose first token is CAN: go through parseLine into the shared lineBuffer
 * and are sent on the bus. While the program runs, consoleWriter feeds its standard input, and the
 * ProjectContext started beforehand gets undoEnabled set when the run ends or the program fails to
 * start.
 */
package com.Dalrarel.VCI.protocol;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.VCI.MessageBuffer;
import com.Dalrarel.VCI.request.DownloadRequest;
import com.Dalrarel.VCI.request.Request;
import com.Dalrarel.core.ScratchPad;

public class AzureVcuLegacySession extends RawDataProtocol implements ProtocolConstants3 {

    /**
     * Reused for every CAN: line, so each parsed frame overwrites the previous one before send is
     * called.
     */
    MessageBuffer lineBuffer = new MessageBuffer(10);
    /**
     * Auto-flushing writer to the running program's standard input; non-null only while
     * onBufferCheck is reading that program's output.
     */
    public PrintWriter consoleWriter = null;
    boolean strictProtocol;

    public AzureVcuLegacySession(int type, int index, DiagSession session, ScratchPad info) {
        super(type, index, session, info);
        strictProtocol = false;
    }

    @Override
    protected String getProtocolName() {
        return "AzureVCULegacy";
    }

    @Override
    protected int onPostConfig(Request request) {
        return 0;
    }

    @Override
    public int sendWithRetry(Request request) {
        return 0;
    }

    /**
     * Splits on single spaces: token 1 goes through FileUtils.parseHexInt into the header, token 3
     * through FileUtils.parseInt into the length, and tokens from 4 on are data bytes masked to 8
     * bits, copied up to the buffer's capacity. Returns 1 with length 0 for fewer than four
     * tokens, 1 when the stated length is 0, and 0 otherwise.
     */
    public int parseLine(String line, MessageBuffer message) {
        String[] parts;

        parts = line.split(" ");
        message.length = 0;

        if (parts.length < 4) {
            return 1;
        }

        message.header = FileUtils.parseHexInt(parts[1]);

        if (parts[2].charAt(0) == 'X' || parts[1].charAt(0) == 'x') {
            message.offset |= 4;
        } else {
            message.offset &= ~4;
        }

        message.length = FileUtils.parseInt(parts[3]);
        if (message.length == 0) {
            return 1;
        }

        for (int i = 0; i < message.length && i < message.capacity; i++) {
            message.chars[i] = (char) (FileUtils.parseHexInt(parts[i + 4]) & 0xff);
        }

        return 0;
    }

    @Override
    public boolean acceptsUnsolicited(MessageBuffer message) {
        return false;
    }

    @Override
    public int onBufferCheck(DownloadRequest request) {
        long transferType;
        String line;

        transferType = request.view.params[1];

        // Only transfer type 5 is handled; any other type is logged and rejected before a program
        // is started.
        if (transferType != 5L) {
            logger.log(busId, channelNo, "Unsupported trasfer data");
            return 1;
        }

        line = new String(request.view.data);

        ArrayList<String> args = new ArrayList<String>();
        args.add(pathNames.getFilePath(27));
        // The request data becomes the program's first argument, followed by an empty second
        // argument.
        args.add(line);
        args.add("");

        ProcessBuilder builder = new ProcessBuilder(args);
        builder.directory(new File(pathNames.getDirectoryPath(0)));
        // Started before the process so that undoEnabled can be set both on the start-failure path
        // and after the read loop.
        ProjectContext oldContext = new ProjectContext(this);
        oldContext.start();
        int result = 0;
        Process process;

        try {
            process = builder.start();
        } catch (IOException ex) {
            logger.log(busId, channelNo, "Can not start " + pathNames.getFilePath(27));
            oldContext.undoEnabled = true;
            return 1;
        }

        InputStream inputStream = process.getInputStream();
        BufferedOutputStream out = new BufferedOutputStream(process.getOutputStream());
        consoleWriter = new PrintWriter(new OutputStreamWriter(out), true);

        InputStreamReader streamReader = new InputStreamReader(inputStream);
        BufferedReader reader = new BufferedReader(streamReader);

        try {
            final String CONSOLE_PREFIX = "CAN:";
            final String CONSOLE_PROGRESS = "PROGRESS:";

            // readLine returns null once the program closes its output, which ends the run; an
            // IOException also ends the loop and keeps the result gathered so far.
            while ((line = reader.readLine()) != null) {
                if (channel.isOpen()) {
                    channel.writeLine("Console Read (" + identity.getElapsedMillis() + ") " + line);
                }

                String token = FileUtils.firstToken(line, " ", true);

                // Only a CAN: line that parseLine accepts (return 0) is sent; a line it rejects is
                // dropped without a log entry.
                if (token.compareTo(CONSOLE_PREFIX) == 0) {
                    if (parseLine(line, lineBuffer) == 0) {
                        send(lineBuffer);
                    }
                } else if (token.compareTo(CONSOLE_PROGRESS) == 0) {
                }

                // ERROR anywhere in any line sets the result to 2, and later lines cannot reset
                // it: a run that prints CAN: frames and then one ERROR line still sends those
                // frames but returns 2.
                if (line.contains("ERROR")) {
                    result = 2;
                }
            }

        } catch (IOException ex2) {
        }

        // Cleared so that callers stop writing to a program whose output has ended.
        consoleWriter = null;
        oldContext.undoEnabled = true;

        return result;
    }
}
