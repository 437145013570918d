/*
 * Checks that binary trace records read back what they wrote. roundTrip writes a record, checks
 * that getSize equals the bytes written, makes a fresh record with create(code, 1), reads it back
 * and checks that exactly those bytes were consumed. Events, frames, named samples and description
 * texts go through it. One test builds a type-22 block by hand holding two strings and reads it
 * through TraceBlock, and the last checks that save's result code tells an existing folder from a
 * missing one.
 */
package com.Dalrarel.Kernel.BinaryTrace;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.ByteBuffer;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.Dalrarel.core.ScratchPad;

/**
 * A trace block is read record by record: each record made by create() reads what write() put,
 * and getSize() must give the bytes read, or the block's length check fails.
 */
class TraceRecordTest {

    /**
     * The cast is unchecked: the caller's T must match what create returns for the code, or
     * assigning the result fails with ClassCastException.
     */
    private static <T extends BinaryRecord> T roundTrip(BinaryRecord written, int code) {
        ByteBuffer buffer = ByteBuffer.allocate(4096);
        written.write(buffer);
        int length = buffer.position();
        assertEquals(length, written.getSize());
        // flip sets the limit to the written length and the position to 0, so read starts at the
        // record's first byte.
        buffer.flip();
        @SuppressWarnings("unchecked")
        T read = (T) written.create(code, 1);
        read.read(buffer);
        // read must stop exactly where write stopped; reading fewer or more bytes would shift
        // every later record in a block.
        assertEquals(length, buffer.position());
        assertEquals(length, read.getSize());
        return read;
    }

    @Test
    void eventsFramesAndSamplesReadBackAsWritten() {
        TraceEvent event = new TraceEvent(10, 5);
        event.timestamp = 123456L;
        event.sourceId = -1;
        event.name = "Engine Speed";
        // The non-ASCII character checks that the text's encoding round-trips.
        event.text = "Bookmark \u00e9";
        TraceEvent e2 = roundTrip(event, 10);
        assertEquals(123456L, e2.timestamp);
        assertEquals("Engine Speed", e2.name);
        assertEquals("Bookmark \u00e9", e2.text);

        FrameRecord frame = new FrameRecord(18, 1);
        frame.listName = "Custom Data List";
        frame.signalNames.add("RPM");
        frame.signalNames.add("VSS");
        frame.signalIndexes = new int[] { 4, 9 };
        FrameRecord f2 = roundTrip(frame, 18);
        assertEquals("Custom Data List", f2.listName);
        assertEquals(frame.signalNames, f2.signalNames);
        assertArrayEquals(new int[] { 4, 9 }, f2.signalIndexes);

        NamedRecord named = new NamedRecord(19, 1);
        named.name = "RPM";
        named.samples.put(1000L, 750.0);
        named.samples.put(2000L, 800.5);
        NamedRecord n2 = roundTrip(named, 19);
        assertEquals(named.samples, n2.samples);
    }

    @Test
    void textsAreReadByTheirType() {
        DescriptionRecord d = new DescriptionRecord(0, 1);
        // After the round trip the first and second arguments come back as text and code, while
        // description is set separately.
        d.setValues("text", 7, 3, "");
        d.description = "desc";
        DescriptionRecord d2 = roundTrip(d, 0);
        assertEquals("text", d2.text);
        assertEquals("desc", d2.description);
        assertEquals(7, d2.code);

        // A table without the asked type gives the entry of type 1.
        ByteBuffer buffer = ByteBuffer.allocate(64);
        // The entry is written with type 1 and read asking for type 0, which exercises the
        // fallback.
        d.writeText(buffer, "fallback", 1);
        buffer.flip();
        assertEquals("fallback", d.readText(buffer, 0));
    }

    @Test
    void stringRecordsOfABlockReadOneAfterAnother() {
        ByteBuffer buffer = ByteBuffer.allocate(64);
        // The hand-built block is a char type tag 22, then an int length of 15 (6 header bytes,
        // plus 2+3 for "VCI", plus 2+2 for "ok"), then each string as a char length followed by
        // its bytes.
        buffer.putChar((char) 22);
        buffer.putInt(6 + 5 + 4);
        buffer.putChar((char) 3);
        buffer.put(new byte[] { 'V', 'C', 'I' });
        buffer.putChar((char) 2);
        buffer.put(new byte[] { 'o', 'k' });
        buffer.flip();
        // The type tag is consumed here, so readWithOptions starts at the length field.
        buffer.getChar();
        TraceBlock block = new TraceBlock(new BinaryRecordFactory(new ScratchPad(256)), 22);
        assertEquals(0, block.readWithOptions(buffer, 1, 1));
        assertEquals(2, block.records.size());
        assertEquals("VCI", ((StringRecord) block.records.get(0)).value);
        assertEquals("ok", ((StringRecord) block.records.get(1)).value);
        // Position 15 is the 2-byte tag plus the 13 bytes that follow it, so both strings were
        // consumed and nothing beyond them.
        assertEquals(15, buffer.position());
    }

    @Test
    void traceSavedWhereNoFileCanBeMadeReportsIt(@TempDir Path dir) {
        BinaryFileWriter2 trace = new BinaryFileWriter2(new ScratchPad(256));
        assertEquals(0, trace.save(dir.resolve("trace.bin").toString()));
        // The missing parent folder is not created by save, which reports it with 1.
        assertEquals(1, trace.save(dir.resolve("missing").resolve("trace.bin").toString()));
    }
}
