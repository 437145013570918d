package com.Dalrarel.b.fileformat;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.Dalrarel.Kernel.IniSettings;
import com.Dalrarel.settings.ApplicationConfig;

/** The binary catalog is read little-endian, from a byte array or a buffer as setting 84 chooses. */
class CatalogReaderTest
{
	@TempDir
	Path dir;

	/** A header (flags 0x118: mode 3, 4-int menu records), three menu records at 100, then a char, byte and double. */
	private String writeCatalog() throws Exception
	{
		// 160 bytes, all zero unless written; the double at 152 ends exactly at the end.
		ByteBuffer b = ByteBuffer.allocate(160).order(ByteOrder.LITTLE_ENDIAN);
		// 0x118 >> 3 is 0x23, whose low two bits give mode 3; bit 0x100 adds a fourth int to each
		// menu record.
		b.putInt(0, 0x118);
		b.putInt(72, 3);       // menu record count
		b.putInt(76, 100);     // menu records start
		b.putInt(80, -70000);  // last offset
		// Records are 16 bytes: index, length, category, extra flags; record 0 at 100 and record 1
		// at 116.
		b.putInt(100, 7).putInt(104, 11).putInt(108, 12).putInt(112, 13);
		b.putInt(116, 3).putInt(120, 21).putInt(124, 22).putInt(128, 0);
		// Record 2 at 132 sets only its index, 5; its other ints stay zero.
		b.putInt(132, 5);
		b.putChar(148, '\u00e9');
		b.put(150, (byte) 0xF0);
		b.putDouble(152, -12.625);
		Path file = dir.resolve("vatbin.bin");
		Files.write(file, b.array());
		return file.toString();
	}

	private static BinaryReader reader(String path, int setting84)
	{
		// loadFile does nothing, so no settings file is read and no paths or logger are needed.
		IniSettings ini = new IniSettings(null, null) { @Override public void loadFile(int fileId) { } };
		ApplicationConfig config = new ApplicationConfig(ini, true);
		config.setConfigValue(84, setting84);
		return new BinaryReader(path, config);
	}

	@Test
	void bothReadersGiveTheSameHeaderRecordsAndValues() throws Exception
	{
		String path = writeCatalog();
		// Both reader kinds run the same assertions, so they must agree byte for byte.
		for (int setting : new int[] { 0, 1 })
		{
			BinaryReader r = reader(path, setting);
			ConfigHeader h = new ConfigHeader(r);
			assertEquals(3, h.mode, "mode is bits 3-4 of the flags");
			assertEquals(3, h.startOffset);
			assertEquals(-70000, h.lastOffset, "sign of the top byte");
			// endOffset is where the menu records start (100 here); the second record is 16 bytes
			// on.
			FunctionRecord second = new FunctionRecord(h.endOffset + 16, r, h.flags);
			assertArrayEquals(new int[] { 3, 21, 22, 0 },
					new int[] { second.index, second.length, second.category, second.extraFlags });
			assertEquals(13, new FunctionRecord(h.endOffset, r, h.flags).extraFlags);
			// With flags 0 a record has three ints, so the fourth stays 0.
			assertEquals(0, new FunctionRecord(h.endOffset, r, 0).extraFlags, "no fourth int without flag 0x100");
			assertEquals('\u00e9', r.readChar(148));
			assertEquals((byte) 0xF0, r.readByte(150));
			assertEquals(-12.625, r.readDouble(152), 0.0);
		}
	}

	@Test
	void menuTreeFindsFunctionsByNameAndIndex() throws Exception
	{
		BinaryReader r = reader(writeCatalog(), 0);
		ConfigHeader h = new ConfigHeader(r);
		FunctionList tree = new FunctionList();
		String[] names = { "InstStringCompare", "InstInitParam", "InstStringCompare" };
		FunctionRecord[] records = new FunctionRecord[3];
		for (int i = 0; i < 3; i++)
		{
			// as the catalog loads its menu tree; the names come from the file's text table
			records[i] = new FunctionRecord(h.endOffset + i * 16, r, h.flags);
			records[i].name = names[i];
			tree.addRecord(records[i]);
		}
		// The index is built after all records are added and before any lookup.
		tree.buildIndex();
		assertSame(records[2], tree.find("InstStringCompare"), "a repeated name finds the last record");
		// All records with the name, in the order added: indices 7 and 5.
		assertArrayEquals(new int[] { 7, 5 }, tree.findIndices("InstStringCompare"));
		assertNull(tree.findIndices("Missing"));
		// get looks up the index field, not the position: record 1 carries index 3.
		assertSame(records[1], tree.get(3));
		assertNull(tree.get(4));
		assertNull(tree.get(8), "past the highest index");
	}
}
