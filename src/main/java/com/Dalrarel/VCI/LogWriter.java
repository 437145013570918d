package com.Dalrarel.VCI;

import com.Dalrarel.core.FaultCode;

import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

public class LogWriter
{
    private boolean appendMode = false;
    private FileWriter writer = null;
    private boolean open = false;
    public String filePath;
	/**
	 * Computed once per class, so lines use the platform's separator.
	 */
	private static String lineSeparator = System.getProperty( "line.separator" );
	/**
	 * A fair lock keeps the writers of message lines in arrival order.
	 */
	private ReentrantLock lock = new java.util.concurrent.locks.ReentrantLock( true );


    public
	boolean isOpen()
	{
		return open;
	}


	public
    LogWriter() {}

    public
	LogWriter(String _filePath)
	{
		filePath = _filePath;
	}

    /**
     * Open a stream for writing, either appending to any existing output file,
     * or creating a new file.
     * @param append <code>true</code> to append to any existing file, or <code>false</code> to start an empty file
     * @return 0 for success, nonzero on error
     */
    public int openStream(boolean append)
	{
		// The open flag is set even when the file cannot be created below, so later writes are
		// silently dropped.
		open = true;
		appendMode = append;
		// In append mode no writer is held; writeText reopens the file for each write.
		if (append)
            return 0;

		// Check if writer is already open
        if (writer != null)
            return 1;

		// Create a new file
        if (this.filePath.contains("/"))
			filePath = filePath.replace('/', '_');

		try {
			writer = new FileWriter(filePath);
			return 0;
		}
		catch( IOException e ) {
			writer = null;
			return 1;
		}
    }


    /**
     * Open a file for writing.
     * @param fileName the output filename
     * @param append <code>true</code> to append to any existing file, or <code>false</code> to start an empty file
     * @return 0 for success, nonzero on error
     */
    public int openFile(String fileName, boolean append)
	{
		filePath = fileName;
		return openStream(append);
	}


    /**
     * Open a file by name, appending to any existing file.
     * @param fileName the output filename
     * @return 0 for success, nonzero on error
     */
    public int openFileAppend(String fileName)
	{
		filePath = fileName;
		return openStream(true);
	}

    /**
     * Open the default file by name, starting a new empty file.
     * @return 0 for success, nonzero on error
     */
    public int openFileDefault()
	{
		return openStream(false);
	}

    /**
     * Write a line of text to the log file
     * @param s text to write
     */
    public void writeLine( String s ) {
	    writeText( s + lineSeparator );
    }


	public void writeFaultInfo(FaultCode entry)
	{
		// Faultcode value
		final int value = entry.values[0];

		// Faultcode symptom
		final int symptom = entry.values[1];

		// Faultcode status
		final int status = entry.values[2];

		// Faultcode label
		final String desc = entry.texts[0];

		// Faultcode module name
		final String module = entry.texts[1];

		// Faultcode mode
		final String mode = entry.texts[2];

		// A value of 26 prints as "26(1A)".
		final String line = "FaultInfo Value: " + value + String.format("(%X)",value) + "; " +
				"Symptom: " + symptom +
				"; Status: " + status +
				"; Label: " + desc +
				"; Module: " + module +
				"; Mode: " + mode;

		writeLine(line);
	}


    /**
     * Write arbitrary text to the log out stream
     * @param text text to write
     */
	public void writeText(String text) {
		if (appendMode) {
			// Open the log file for appending, write to it,  and close the file
			try {
				final FileWriter w = new FileWriter(filePath, true);
				w.write(text);
				w.close();
			}
			catch (IOException e) {
				// Do nothing
			}
		}
		else {
			// Write text to output file, if it is open at present
			if (writer != null) {
				try {
					writer.write(text);
				}
				catch (IOException e) {
					// Do nothing
				}
			}
		}
	}

    /**
     * Close the output file, if it is currently open
     */
    public void closeFile() {
		open = false;
		// Append mode holds no writer, so there is nothing to close.
		if (appendMode)
			return;

		// Close the writer if it is open
		if (writer != null) {
			try {
				writer.close();
			} catch (IOException e) {
				// Do nothing
			}
			writer = null;
		}

	}

	public void writeTimestamped(String label, long time, MessageBuffer data)
	{
		// If logger not closed, log the data
		if (open) {
			writeMessage(label + " " + time + " ", data);
        }
	}

    /**
     * Write a MessageBuffer object and a text description to the log file
     * @param label descriptive text
     * @param data MessageBuffer-encoded data to write to the log file
     */
	public void writeMessage(String label, MessageBuffer data)
	{
		// If the logger isn't closed
		if (open) {
			// Holds the lock so that the label and its data land next to each other. The lock is
			// released even if writing throws.
			lock.lock();
			try {
				// Write text with the forwarded message packet
				writeText(label);

				writeMessageBuffer(data);
			}
			finally {
				lock.unlock();
			}
        }
	}


    /**
     * Write the contents of a MessageBuffer to the log file
     * @param buf buffer of message data
     */
    private
    void writeMessageBuffer(MessageBuffer buf) {
        if (open) {
            writeLine(formatMessage(buf));
        }
    }

	public static String formatMessage(MessageBuffer pkt) {
		String s = "";
        s += " (" + pkt.timestamp + ")";

        // The header and status are printed only when they are positive.
        if (pkt.header > 0) {
            // Header, if we have one
			s += String.format(" %X", pkt.header);

            // Status, if set
            if (pkt.status > 0)
				s += String.format("[%X]", pkt.status);

			s += " ";
        }
        for (int i = 0; i < pkt.length; i++)
            s += String.format(" %02X", (byte) pkt.chars[i] );

		return s;
    }
}
