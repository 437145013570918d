/*
 * Builds a VBF file in a temporary directory, as an ISO-8859-1 text header followed by binary
 * data. It then loads the file through VbfBlockFactory, runs the block and counts the transfer
 * blocks it copies out.
 */
package com.Dalrarel.VATFunctions.VCI.flash2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.core.ScratchPad;

/** A VBF file as VbfBlockFactory makes and runs it for a transfer. */
class VbfFileTest
{
	@TempDir
	Path dir;

	@Test
	void statusBit2LeavesOutTheSblCallRecord() throws Exception
	{
		byte[] data = { 0x00, 0x00, 0x10, 0x00, 0x00, 0x00, 0x00, 0x04, 1, 2, 3, 4, 0, 0 };
		int crc = FileUtils.computeCrc16(new byte[] { 1, 2, 3, 4 });
		// The CRC16 of the four payload bytes fills the last two bytes, high byte first. This must
		// happen before the checksum of the whole array is computed for the header, because that
		// checksum covers these two bytes too.
		data[12] = (byte) (crc >> 8);
		data[13] = (byte) crc;
		String header = "vbf_version = 2.2;\nheader {\n sw_part_number = \"1\";\n sw_part_type = SBL;\n network = CAN_HS;\n"
				+ " ecu_address = 0x7E0;\n frame_format = CAN_STANDARD;\n call = 0x1000;\n file_checksum = 0x"
				+ Integer.toHexString(FileUtils.computeChecksum(data)) + ";\n}";
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		file.write(header.getBytes(StandardCharsets.ISO_8859_1));
		file.write(data);
		Path vbf = Files.write(dir.resolve("sbl.vbf"), file.toByteArray());

		// The header declares a call address, yet only one block is expected. With the argument 2
		// given here, no call record is copied.
		VbfBlock block = VbfBlockFactory.create(0, "", 0, 0, vbf.toString(), 2, new ScratchPad(50));
		assertEquals(0, block.run());
		ArrayList<TransferBlock> blocks = new ArrayList<TransferBlock>();
		block.copyEntries(blocks, true);
		assertEquals(1, blocks.size(), "the data block only, no call record");
	}
}
