/*
 * Keeps up to BLOCK_COUNT trace blocks, indexed by block id, and moves them between memory and a
 * single binary file. save adds up the block sizes, writes the non-null blocks in id order into
 * one ByteBuffer, appends a 16-bit additive checksum and writes the bytes out. loadFiltered reads
 * the whole file back into that buffer, checks the checksum, skips an info header in extended
 * format, then walks the block headers and lets each TraceBlock parse its records. The buffer and
 * dataLength are shared state, so readPayload only sees what the last save or load left there.
 * setFormat must be called before loading, because the format picks the byte order, the checksum
 * rule and the header handling.
 */
package com.Dalrarel.Kernel.BinaryTrace;

import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.Kernel.entity.Frame2;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BinaryFileWriter2 extends Frame2 implements TraceConstants
{
	public static final int MODE_STANDARD = 0;
	public static final int MODE_EXTENDED = 1;

	private BinaryRecordFactory recordFactory;

	/**
	 * Total byte count of the file image, including the two trailing checksum bytes; save sets it
	 * from the block sizes and loadFile sets it from the file length.
	 */
	private int dataLength;

	private ByteBuffer buffer;

	private int format = MODE_STANDARD;

	private int version = 1;

	/**
	 * Slot n holds the block with id n; null slots are left out of a saved file.
	 */
	public TraceBlock[] blocks = new TraceBlock[BLOCK_COUNT];

	public BinaryFileWriter2(ScratchPad container)
	{
		super(container);
		clearBlocks();
		// Reuses a record factory the container already holds under state 36, otherwise builds a
		// new one.
		recordFactory = (BinaryRecordFactory) container.getState(36);
		if (recordFactory == null)
			recordFactory = new BinaryRecordFactory(container);
	}

	public void clearBlocks()
	{
		for (int n = 0; n < BLOCK_COUNT; ++n)
			blocks[n] = null;
	}

	public void setFormat(int format)
	{
		this.format = format;
	}

	public void setVersion(int version)
	{
		this.version = version;
	}

	public TraceBlock blockAt(int mux)
	{
		return blocks[mux];
	}

	public TraceBlock getBlock(int mux)
	{
		return getOrCreateBlock(mux, false);
	}

	/**
	 * Creates the block on first request, so getBlock never returns null for an id below
	 * BLOCK_COUNT; threadSafe only matters on that first call.
	 */
	public TraceBlock getOrCreateBlock(int mux, boolean threadSafe)
	{
		TraceBlock block = blockAt(mux);
		if (block == null)
			block = blocks[mux] = new TraceBlock(recordFactory, mux, threadSafe);
		return block;
	}

	private char computeChecksum()
	{
		buffer.position(0);
		char checksum = 0;
		// Adds every byte except the final two checksum bytes; char arithmetic wraps modulo 65536
		// and bytes above 127 count as negative, so bytes 0x01 and 0xFF sum to 0.
		for (int p = 0; p < dataLength - 2; ++p)
		{
			checksum += buffer.get(p);
		}
		return checksum;
	}

	// returns the body of the first block with id 8, or null
	public byte[] readPayload()
	{
		buffer.position(0);
		int p = 0;
		byte[] payload = null;

		// if extended format, skip over header
		if (format == MODE_EXTENDED)
		{
			buffer.getChar(); // version
			char infoCount = buffer.getChar();
			for (int n = 0; n < infoCount; ++n)
			{
				buffer.getChar();
				buffer.getInt();
				buffer.getInt();
			}
			// For example two info entries give a 4 + 20 = 24 byte header, so the first block
			// header starts at offset 24.
			p = 4 + 10 * infoCount; // 2 + 4 + 4 bytes per entry
		}

		while (p < dataLength - 2)
		{
			char blockId = buffer.getChar();
			int blockSize = buffer.getInt();
			if (blockId == 8)
			{
				// The stored size includes the 2-byte id and 4-byte size just read, so a block of
				// size 16 yields a 10-byte payload.
				blockSize -= (2 + 4);
				payload = new byte[blockSize];
				for (int n = 0; n < blockSize; ++n)
					payload[n] = buffer.get();
				return payload;
			}
			// The buffer position is moved to p, so a block of another id is skipped over.
			p += blockSize;
			buffer.position(p);
		}

		return payload;
	}

	/**
	 * Returns 0 on success, 1 if the file can't be written.
	 */
	public int save(String file)
	{

		dataLength = 0;
		for (int n = 0; n < BLOCK_COUNT; ++n)
		{
			if (blocks[n] != null)
				dataLength += blocks[n].size;
		}

		dataLength += 2; // checksum

		buffer = ByteBuffer.allocate(dataLength);

		for (int n = 0; n < BLOCK_COUNT; ++n)
		{
			if (blocks[n] != null)
				blocks[n].writeTo(buffer);
		}

		char checksum = computeChecksum();

		// Written at an absolute index, so the position that writeTo leaves behind does not
		// matter.
		buffer.putChar(dataLength - 2, checksum);

		try
		{
			FileOutputStream out = new FileOutputStream(file);
			DataOutputStream d = new DataOutputStream(out);
			// A ByteBuffer from allocate is big-endian, so the file is written in that order
			// whatever the format.
			for (int n = 0; n < dataLength; ++n)
			{
				d.writeByte(buffer.get(n));
			}
			out.close();
		} catch (IOException e)
		{
			return 1;
		}
		return 0;
	}

	private char computeReadChecksum()
	{
		char checksum = 0;
		for (int n = 0; n < dataLength - 2; ++n)
		{
			// In extended format each byte adds as unsigned 0..255; in standard format it adds as
			// a signed value, the same way computeChecksum sums it.
			if (format == MODE_EXTENDED)
				checksum += buffer.get() & 0xff;
			else
				checksum += buffer.get();
		}
		return checksum;
	}

	private int loadFile(String file)
	{
		File f = new File(file);
		dataLength = (int) f.length();
		// Files under three bytes are rejected with 1 before being opened, since they leave no
		// data byte ahead of the 2-byte checksum.
		if (dataLength < 3)
		{
			return 1;
		}

		FileInputStream in = null;
		try
		{
			in = new FileInputStream(file);
		} catch (FileNotFoundException e1)
		{
			return 1;
		}

		byte[] buf = new byte[dataLength];

		try
		{
			// One read call must return the whole file; a short read counts as failure and is not
			// retried.
			int r = in.read(buf);
			if (r != dataLength)
			{
				try
				{
					in.close();
				} catch (IOException e)
				{
				}
				return 1;
			}
		} catch (IOException e)
		{
			try
			{
				in.close();
			} catch (IOException e1)
			{
			}
			return 1;
		}

		try
		{
			in.close();
		} catch (IOException e)
		{
			return 1;
		}

		buffer = ByteBuffer.wrap(buf);
		// Only extended files are read little-endian; standard files keep the big-endian default
		// that save writes.
		if (format == MODE_EXTENDED)
			buffer.order(ByteOrder.LITTLE_ENDIAN);
		return 0;
	}

	public int load(String file)
	{
		return loadFiltered(file, null);
	}

	public int loadFiltered(String file, int[] filter)
	{
		// Return codes: 0 loaded, 1 the file could not be read or is too short, 2 checksum
		// mismatch, 3 a block failed to parse.
		if (loadFile(file) != 0)
			return 1;

		char checksum = computeReadChecksum();
		if (buffer.getChar(dataLength - 2) != checksum)
			return 2; // checksum mismatch

		int p = 0;
		buffer.position(0);
		char file_version = 1;
		if (format == MODE_EXTENDED)
		{
			file_version = buffer.getChar();
			char infoCount = buffer.getChar();
			for (int n = 0; n < infoCount; ++n)
			{
				buffer.getChar();
				buffer.getInt();
				buffer.getInt();
			}
			p = 4 + 10 * infoCount; // 2 + 4 + 4 bytes per entry
		}

		int[] fillIn = null;
		// Turns the list of wanted ids into a lookup table; an id in filter at or above
		// BLOCK_COUNT throws ArrayIndexOutOfBoundsException.
		if (filter != null)
		{
			// we have a filter in: create a tmp filter to load only those
			// blocks that are desired
			fillIn = new int[BLOCK_COUNT];
			for (int n = 0; n < BLOCK_COUNT; ++n)
				fillIn[n] = 0;
			for (int n = 0; n < filter.length; ++n)
				fillIn[filter[n]] = 1;
		}

		while (p < dataLength - 2)
		{
			char blockId = buffer.getChar();
			TraceBlock block;
			// Ids beyond the block table, and ids the filter leaves out, are passed over by
			// reading their stored size and jumping past them.
			if (blockId >= blocks.length || (fillIn != null && fillIn[blockId] == 0))
				block = null; // skip this block
			else
				block = getBlock(blockId);
			if (block == null)
			{
				if (fillIn != null && blockId < blocks.length && fillIn[blockId] > 0)
				{
					return 4; // unable to fill in block
				}
				p += buffer.getInt();
				buffer.position(p);
				continue;
			}
			if (format == MODE_EXTENDED)
			{
				if (block.readWithOptions(buffer, version, file_version) != 0)
					return 3; // error reading block
				// After a successful read payloadEnd equals the block's stored length, so p moves
				// on to the next block header.
				p += block.payloadEnd;
			}
			else
			{
				// Read at the absolute index p + 2, just past the id, so the position stays on the
				// size field that block.read reads next.
				int blockSize = buffer.getInt(p + 2);
				if (block.read(buffer, 0) != 0)
					return 3; // error reading block
				// The stored size counts the whole block, so p lands on the next block.
				p += blockSize;
			}
		}
		// clear only resets position and limit; the bytes stay referenced by buffer until the next
		// load or save replaces it.
		buffer.clear();
		System.gc();
		return 0;
	}
}
