package com.Dalrarel.b.fileformat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.Dalrarel.settings.ApplicationConfig;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The binary catalog is read whole through FileUtils and decoded little-endian. */
class BinaryReaderTest {

	@Test
	void readsCatalogFileLittleEndian(@TempDir Path dir) throws Exception {
		ByteBuffer data = ByteBuffer.allocate(14).order(ByteOrder.LITTLE_ENDIAN);
		data.putInt(0x01020304).putDouble(2.5).putChar('Z');
		Path file = dir.resolve("catalog.bin");
		Files.write(file, data.array());

		BinaryReader reader = new BinaryReader(file.toString(), new ApplicationConfig(null, true));

		assertEquals(0x01020304, reader.readInt(0));
		assertEquals(2.5, reader.readDouble(4));
		assertEquals('Z', reader.readChar(12));
		assertEquals((byte) 0x04, reader.readByte(0));
	}
}
