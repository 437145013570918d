/*
 * Groups the records of one block id together with the block's byte size. The size counts a 6-byte
 * header (2-byte id, 4-byte size) plus each record's bytes. writeTo emits that header and the
 * records; read and readWithOptions parse records until the stored length is used up, and report
 * failure with 1.
 */
package com.Dalrarel.Kernel.BinaryTrace;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

// holds the records of a single block in memory
public class TraceBlock implements TraceConstants {

	public ArrayList<BinaryRecord> records;

	public int blockId;

	public int size;

	public int length;

	public int payloadEnd;

	private BinaryRecordFactory recordFactory;

	private ReentrantLock lock = null;

	public TraceBlock(BinaryRecordFactory recordFactory, int blockId) {
		this(recordFactory, blockId, false);
	}

	public TraceBlock(BinaryRecordFactory recordFactory, int blockId, boolean synchronyzed) {
		records = new ArrayList<BinaryRecord>();
		size = 0;
		length = 0;
		payloadEnd = 0;
		this.blockId = blockId;
		this.recordFactory = recordFactory;
		// Only blocks created with the flag set get a fair lock; the others add records without
		// locking.
		if (synchronyzed)
			lock = new ReentrantLock(true);
	}

	public void addRecord(BinaryRecord record) {
		// The 6 header bytes are counted on the first add, so two 11-byte records give a size of
		// 28.
		if (size == 0)
			size = 2 + 4;
		if (lock != null)
			lock.lock();
		records.add(record);
		size += record.size;
		if (lock != null)
			lock.unlock();
	}

	public void writeTo(ByteBuffer buffer) {
		buffer.putChar((char) blockId);
		buffer.putInt(size);
		for (int n = 0; n < records.size(); ++n) {
			records.get(n).write(buffer);
		}
	}

	// read using binary records
	public int read(ByteBuffer buffer, int version) {
		// Expects the position just past the block id, so the next int is the block's total length
		// including its header.
		int offset = 6; // 2+4
		length = buffer.getInt();
		while (offset < length) {
			BinaryRecord record = recordFactory.get(blockId, version);

			if (record == null) {
				return 1;
			}

			record.read(buffer);
			records.add(record);

			// Each record's getSize must match the bytes its read consumed for the sum to land
			// exactly on length; length 28 takes two 11-byte records, 6 + 11 + 11 = 28.
			offset += record.getSize();

			// A size below 1 is rejected, since offset would otherwise stop advancing.
			if (record.size < 1)
				return 1; // sanity check
		}
		// Passing beyond the stored length fails the block with 1.
		if (offset != length)
			return 1;
		size += offset;
		return 0;
	}

	// read in the extended format, passing the version on to each record
	public int readWithOptions(ByteBuffer buffer, int version, int fileVersion) {
		int offset = 6; // 2+4
		length = buffer.getInt();
		while (offset < length) {
			// The factory is chosen by the file's version, while each record is read with the
			// writer's version field.
			BinaryRecord record = recordFactory.get(blockId, fileVersion);

			if (record == null) {
				// unknown record, cannot parse it
				return 1;
			}

			if (record instanceof BinaryRecordBase)
				((BinaryRecordBase) record).read(buffer, version);
			else
				((StringRecordBase) record).read(buffer, version);

			records.add(record);

			offset += record.getSize();

			if (record.size < 1)
				return 1; // sanity check
		}
		if (offset != length)
			return 1;
		size += offset;
		// Equals length on success; BinaryFileWriter2 adds it to its position to reach the next
		// block header.
		payloadEnd = offset;
		return 0;
	}
}
