/*
 * Buffers a session's log text in a file mapped into memory and hands it back as characters. open
 * maps getCapacity() bytes of getFileName() (16000000 bytes of a file under the base directory
 * unless set earlier), append writes each string's bytes at the buffer position, and readAll
 * decodes everything written so far as UTF-8. The mapping uses MapMode.PRIVATE, so writes change
 * only this process's copy and are not carried into the file. A failure sets failed, after which
 * position returns -1, append does nothing and readAll returns a fixed message. The setters must
 * be called before open to take effect.
 */
package com.Dalrarel.core;

import com.Dalrarel.Kernel.FileUtils;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

/**
 * Memory mapped file which is memory mapped using a RandomAccessFile.
 */
class MappedLogFile
{

    /**
     * Its logSink, when non-null, receives each error message, and each catch also prints the
     * stack trace.
     */
    final SessionRecorder session;
    private int                        capacity;
    private MappedByteBuffer           buffer;
    private RandomAccessFile           file;
    private String                     fileName;
    private boolean                    failed;

    MappedLogFile(SessionRecorder session)
    {
        this.session = session;
    }

    public void open()
    {

        try
        {
            file = new RandomAccessFile(getFileName(), "rw");
            // getCapacity and getFileName fill in their defaults here if nothing was set before
            // open.
            buffer = file.getChannel().map(FileChannel.MapMode.PRIVATE, 0, getCapacity());
        } catch (Exception e)
        {
            failed = true;
            if (session.logSink != null)
                session.logSink.log("error", e.getMessage());

            file = null;

            e.printStackTrace();
        }

    }

    public void close()
    {
        if (file == null || failed) return;
        try
        {
            file.close();
        } catch (Exception e)
        {
            if (session.logSink != null)
                session.logSink.log("error", e.getMessage());
            e.printStackTrace();
        } finally
        {
            failed = false;
            file = null;
        }
    }

    /**
     * @return the current write position, or -1 if the file is not open
     */
    public int position()
    {
        if (file == null || failed) return -1;

        return buffer.position();
    }

    public void append(String e)
    {
        if (file == null || failed) return;

        // hasRemaining only checks that one free byte is left; a string longer than the space left
        // makes put throw, which sets failed and stops every later append.
        if (buffer.hasRemaining())
        {
            try
            {
                buffer.put(e.getBytes());
            } catch (Exception e1)
            {
                if (session.logSink != null)
                    session.logSink.log("error", e1.getMessage());
                e1.printStackTrace();
                failed = true;
            }
        } else
        {
            if (session.logSink != null)
                session.logSink.log("error", "exceedrd navigoation log memstorage for a session");
        }
    }

    public char[] readAll()
    {
        if (file == null || failed)
            return ("no navigation log found").toCharArray();

        try
        {
            // flip sets limit to the bytes written and position to 0, get then moves position back
            // up to that limit, and restoring the limit to capacity lets append resume where it
            // stopped. Example: after 10 bytes, flip gives limit 10, the copy leaves position 10,
            // and the limit returns to 16000000.
            buffer.flip();
            int l = buffer.limit();
            ByteBuffer b = ByteBuffer.allocate(l);
            buffer.get(b.array(), 0, l);
            buffer.limit(buffer.capacity());

            return StandardCharsets.UTF_8.decode(b).array();

        } catch (Exception e)
        {
            if (session.logSink != null)
                session.logSink.log("error", e.getMessage());
            e.printStackTrace();
            failed = true;

            return ("unload navigation log error:" + e.getMessage()).toCharArray();
        }
    }

    /**
     * @return integer representing the capacity of this buffer
     */
    public int getCapacity()
    {
        if (capacity == 0)
        {
            capacity = 16000000;
        }
        return capacity;
    }

    /**
     * @param capacity setter method for the buffer capacity
     */
    public void setCapacity(int capacity)
    {
        this.capacity = capacity;
    }

    /**
     * @return String which is the file name to map.
     */
    public String getFileName()
    {
        if (this.fileName == null || this.fileName.length() == 0)
            this.fileName = FileUtils.getBaseDirectory() + "StringMemoryMappedUnits.txt";
        return fileName;
    }

    /**
     * @param fileName String which is the file name to set
     */
    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }
}
