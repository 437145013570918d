/*
 * Reads a VBF file into a big-endian buffer, splits the text header from the binary data at the
 * brace that closes the header, and turns both into the inherited list of transfer blocks. process
 * drives parseFile, which runs its steps in a fixed order and stops at the first nonzero code:
 * header split, tag extraction, SBL call check, erase and omit list parsing, whole-file checksum,
 * then erase records, sector-mask records, data blocks and the SBL call record. The fields
 * headerValues, headerFound, segments and dataOffset carry state between those steps, so each step
 * relies on the ones before it.
 */
package com.Dalrarel.VATFunctions.VCI.flash2;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.core.ScratchPad;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Parsing file of VBF format, 
 * List and appending block addresses
 * 
 *
 */
public class VbfFile extends VbfBlock implements VbfConstants {

	private boolean[] headerFound = new boolean[TAG_COUNT];
	private String[] headerValues = new String[TAG_COUNT];
	/**
	 * Index 0 holds the pairs parsed from the erase tag and index 1 those from the omit tag, as
	 * mapped by entryTagIndex; each list stays null until its first pair is added.
	 */
	private ArrayList<VbfAddressEntry>[] segments = new ArrayList[2];
	private int[] entryTagIndex = { ERASE_INDEX, OMIT_INDEX };
	/**
	 * Each brace entry in either list must hold exactly two comma-separated values.
	 */
	private int[] entryFieldCounts = { 2, 2 };
	private ByteBuffer fileBuffer = null;
	/**
	 * Index of the first byte after the header's closing brace; parseHeader sets it, and the
	 * checksum and data parsing both start there.
	 */
	public int dataOffset = 1;
	private String headerText;

	public VbfFile(int moduleId, int messageId, String file, int status,
			ScratchPad pad) {
		super(moduleId, messageId, file, status, pad);
		for (int i = 0; i < TAG_COUNT; i++) {
			headerFound[i] = false;
		}
		for (int i = 0; i < 2; i++)
			segments[i] = null;
	}

	@Override
	protected int process() {

		fileBuffer = FileUtils.readBuffer(fileName, ByteOrder.BIG_ENDIAN);
		// A null buffer records and returns code 1 before any parsing is attempted.
		if (fileBuffer == null) {
			logger.log(moduleId, messageId, "Error reading VBF file: " + fileName);
			index = 1;
			return 1;
		}

		index = parseFile();
		return index;
	}

	private int parseFile() {

		if ((index = parseHeader()) != 0)
			return index;
		// Every tag is looked up; a missing optional tag leaves its headerFound entry false and
		// its headerValues entry null.
		for (int i = 0; i < TAG_COUNT; i++) {
			if ((index = parseHeaderField(i)) != 0)
				return index;
		}

		// Runs after tag extraction because it reads the part type value and the call tag's
		// presence.
		if ((index = checkCallSection()) != 0)
			return index;
		// Pass 0 parses the erase list into segments[0] and pass 1 the omit list into segments[1];
		// both must exist before erase and data records are built.
		for (int i = 0; i < 2; i++) {
			if ((index = parseChecksumTable(i)) != 0)
				return index;
		}

		if ((index = verifyFileChecksum()) != 0)
			return index;
		// Erase records are added to entries before sector records and data blocks, so the
		// transfer list follows this call order.
		if ((index = addEraseBlocks()) != 0)
			return index;
		if ((index = addEraseSectors()) != 0)
			return index;
		if ((index = addDataBlocks()) != 0)
			return index;
		index = addCallAddress();
		return index;
	}

	/**
	 * Only the low eight bits of the mask are examined; each set bit becomes one erase record
	 * whose single character is that bit's value, so mask 0x05 gives two records carrying 0x01 and
	 * 0x04.
	 */
	private int addEraseSectors() {
		if (!headerFound[ERASE_SECTOR_MASK_INDEX])
			return 0;
		int mask = FileUtils.parseNumber(headerValues[ERASE_SECTOR_MASK_INDEX]);

		for (int i = 0; i < 8; i++) {
			int sectorMask = (1 << i);

			if ((mask & sectorMask) <= 0)
				continue;
			TransferBlock block = new TransferBlock();
			char[] c = { (char) sectorMask };
			block.setSegmentRecord(1, 1, 0xFF00, c);
			entries.add(block);
		}
		return 0;
	}

	private int addCallAddress() {
		// A call record is added only for part type SBL and only when flag bit value 2 is clear;
		// checkCallSection has already required the call tag for SBL files.
		if (headerValues[PART_TYPE_INDEX].compareTo("SBL") != 0) return 0;
		if ((flags & 2) != 0) return 0;
		long callAddr = 0;
		String addressText = "";
		try {
			addressText = headerValues[CALL_INDEX].trim();
			int si = addressText.indexOf("0x");
			if (si >= 0)
				addressText = addressText.substring(si + 2);
			// The value is read as hex after any 0x prefix; text that does not parse returns code
			// 2.
			callAddr = Long.valueOf(addressText, 16).longValue();
		} catch (NumberFormatException nfe) {
			logger.log(moduleId, messageId,
					"Error processing VBF file  " + fileName
							+ "; SBL Call Address is invalid: "
							+ addressText);
			return 2;
		}
		TransferBlock block = new TransferBlock();
		char[] buf = new char[4];

		for (int j = 0; j < 4; j++) {
			// Packs the low 32 bits big-endian, so 0x12345678 becomes the chars 0x12, 0x34, 0x56,
			// 0x78.
			buf[j] = (char) (0xFF & (callAddr >> ((3 - j) * 8)));
		}
		block.setSegmentRecord(4, 1,
				0x0301, buf);
		entries.add(block);
		return 0;
	}

	/**
	 * Builds one erase record per erase-list pair whose first value does not also start an
	 * omit-list pair; both values are packed as four big-endian bytes each, so {0x8000, 0x1000}
	 * gives 00 00 80 00 00 00 10 00.
	 */
	private int addEraseBlocks() {
		if (segments[ENTRY_TYPE_DATA] == null)
			return 0;
		for (int i = 0; i < segments[ENTRY_TYPE_DATA].size(); i++) {

			VbfAddressEntry entry = segments[ENTRY_TYPE_DATA]
					.get(i);
			boolean skipErase = false;
			for (int j = 0; segments[ENTRY_TYPE_ERASE] != null
					&& j < segments[ENTRY_TYPE_ERASE].size(); j++) {
				VbfAddressEntry skipEntry = segments[ENTRY_TYPE_ERASE]
						.get(j);
				if (skipEntry.addresses[0] == entry.addresses[0]) {
					skipErase = true;
					break;
				}
			}
			if (skipErase)
				continue;

			TransferBlock block = new TransferBlock();
			char[] buf = new char[8];
			for (int j = 0; j < 4; j++) {
				buf[j] = (char) (0xFF & (entry.addresses[0] >> ((3 - j) * 8)));
			}
			for (int j = 0; j < 4; j++) {
				buf[4 + j] = (char) (0xFF & (entry.addresses[1] >> ((3 - j) * 8)));
			}

			block.setSegmentRecord(1, 1, 0xFF00, buf);
			entries.add(block);
		}
		return 0;
	}

	/**
	 * Walks the binary area from dataOffset as repeated records of a 4-byte address, a 4-byte
	 * size, size data bytes and a 2-byte CRC, all big-endian.
	 */
	private int addDataBlocks() {
		int bpos = dataOffset;
		int blockNumber = 0;
		int blockType = 0;
		// A data_format_identifier other than 0 skips the CRC check below but the two CRC bytes
		// are still stepped over; the value is also passed on to each record.
		if (headerFound[DATA_FORMAT_INDEX]) {
			blockType = FileUtils.parseNumber(headerValues[DATA_FORMAT_INDEX]);
		}

		// At least eleven bytes must remain to start a record (address, size, CRC and one data
		// byte); any shorter tail is ignored.
		while (bpos + 10 < fileBuffer.array().length) {
			TransferBlock block = new TransferBlock();
			int address = fileBuffer.getInt(bpos);
			bpos += 4;
			int size = fileBuffer.getInt(bpos);
			bpos += 4;

			// A size of zero or less, or one that runs past the buffer once the two CRC bytes are
			// counted, ends parsing with code 1; with 20 bytes left after the size field, size 18
			// fits but 19 fails since 19 + 2 exceeds 20.
			if (bpos + size + 2 > fileBuffer.array().length || size <= 0) {
				logger.log(moduleId, messageId,
						"Error processing VBF file "
								+ fileName
								+ ": block too short error; Block number (zero-based:) "
								+ blockNumber);
				return 1;
			}
			byte[] da = new byte[size];

			for (int i = 0; i < size; i++) {
				da[i] = fileBuffer.get(bpos++);
			}

			// Verify the block checksum
			if (blockType == 0) {
				// getChar reads the two CRC bytes as an unsigned 16-bit value, which is compared
				// with the computed CRC as an int.
				char check = fileBuffer.getChar(bpos);
				int crc = FileUtils.computeCrc16(da);
				if (crc != check) {
					logger.log(moduleId,
							messageId,
							"Error processing VBF file "
									+ fileName
									+ ": block error crc mismatch. Block number (zero-based): "
									+ blockNumber + "; CRC16 calculated: " + crc
									+ "; CRC16 read from file: " + (int) check);
					return 1;
				}
			}
			bpos += 2;

			// Is address in the skip list?
			boolean skip = false;
			for (int i = 0; segments[ENTRY_TYPE_ERASE] != null
					&& i < segments[ENTRY_TYPE_ERASE].size(); i++) {
				// The omit start is cast to int so only its low 32 bits are compared with the
				// 4-byte block address.
				if ((int) segments[ENTRY_TYPE_ERASE].get(i).addresses[0] == address) {
					skip = true;
					break;
				}
			}

			if (!skip) {
				block.setExtendedRecordBytes(blockType,
						address, 68, da);
				entries.add(block);
			}
			// blockNumber counts every record read, skipped ones included, so logged numbers match
			// record positions in the file.
			blockNumber++;
		}
		return 0;
	}

	/**
	 * Sums every byte from dataOffset to the end, masks the sum to 32 bits and compares it with
	 * the hex file_checksum header value, with or without a 0x prefix.
	 */
	private int verifyFileChecksum() {
		byte[] ba = new byte[fileBuffer.array().length - dataOffset];
		for (int i = dataOffset; i < dataOffset + ba.length; i++) {
			ba[i - dataOffset] = fileBuffer.get(i);
		}
		long fileSum = FileUtils.computeChecksum(ba) & 0xFFFFFFFFL;
		long check = 0;
		try {
			String checksumText = headerValues[FILE_CHECKSUM_INDEX];
			int si = checksumText.indexOf("0x");
			if (si >= 0)
				checksumText = checksumText.substring(si + 2);
			check = Long.valueOf(checksumText, 16).longValue();
		} catch (NumberFormatException nfe) {
			fileSum = 0;
			logger.log(moduleId, messageId,
					"Error converting file checksum from header in " + fileName);
			return 1;
		}

		// A checksum of 0 gives code 1 even when both sides agree.
		if (check == fileSum && check != 0)
			return 0;
		logger.log(moduleId, messageId, "VBF file:  " + fileName
				+ "; checksum mismatch: Calculated: " + fileSum
				+ "; Read from Header: " + check);
		return 1;
	}

	private int parseChecksumTable(int type) {
		// An absent tag adds no entries and is not an error.
		if (!headerFound[entryTagIndex[type]])
			return 0;

		String entry = headerValues[entryTagIndex[type]];
		// Drops the first character and the last two before splitting at each '}'; each piece is
		// then cut at its '{' and must hold exactly entryFieldCounts values.
		entry = entry.substring(1, entry.length() - 2);
		StringTokenizer entries = new StringTokenizer(entry, "}");
		while (entries.hasMoreTokens()) {
			String segment = entries.nextToken();
			segment = FileUtils.extractSegment(segment, "{", true);

			int index = segment.indexOf(",");
			// Pieces without a comma, such as the separators between braces, are skipped rather
			// than rejected.
			if (index < 0)
				continue;

			StringTokenizer st = new StringTokenizer(segment, ",");
			if (st.countTokens() != entryFieldCounts[type]) {
				logger.log(moduleId, messageId, "Error Processing:  " + fileName
						+ "; " + TAG_NAMES[entryTagIndex[type]] + "; {} mismatch");
				return 1;
			}

			VbfAddressEntry addressEntry = new VbfAddressEntry();
			for (int i = 0; i < entryFieldCounts[type]; i++) {
				String value = st.nextToken().trim();
				int si = value.indexOf("0x");
				if (si >= 0)
					value = value.substring(si + 2);
				try {
					// Values are parsed as hex whether or not they carry 0x, so both 1000 and
					// 0x1000 give 4096.
					long num = Long.valueOf(value, 16).longValue();

					addressEntry.addresses[i] = num;
				} catch (NumberFormatException nfe) {
					logger.log(moduleId, messageId, "Error Processing:  "
							+ fileName + "; " + TAG_NAMES[entryTagIndex[type]]
							+ "; Invalid value");
					return 1;
				}
			}
			if (segments[type] == null) {
				segments[type] = new ArrayList<VbfAddressEntry>();
			}
			segments[type].add(addressEntry);
		}

		return 0;
	}

	private int checkCallSection() {
		// An SBL part type without a call tag fails here with code 1, before any checksum or data
		// is checked.
		if ("SBL".equals(headerValues[3]) && !headerFound[CALL_INDEX]) {
			logger.log(moduleId, messageId,
					"Call section is missing for the SBL VBF file "
							+ fileName);
			return 1;
		}
		return 0;
	}

	/**
	 * Scans byte pairs for the brace that closes the first top-level brace group, skipping line
	 * comments up to CR or LF; the last byte is only ever seen as the second of a pair, so a
	 * closing brace there is not found.
	 */
	private int parseHeader() {
		headerText = "";
		dataOffset = 0;
		// -1 means no '{' has been seen yet, so the count can reach 0 only after a brace group has
		// opened.
		int braceCount = -1;

		int commentType = 0;
		for (int i = 0; i < fileBuffer.array().length - 1; i++) {
			char c0 = (char) fileBuffer.get(i);
			char c1 = (char) fileBuffer.get(i + 1);

			if (commentType == 1) {
				if (c0 == 13 || c0 == 10)
					commentType = 0;
			} else if (commentType == 2) {
				if (c0 == '/' || c0 == '*')
					commentType = 0;
			} else if (c0 == '{') {
				if (braceCount < 0)
					braceCount = 1;
				else
					braceCount++;
			} else if (c0 == '}') {
				braceCount--;
			} else if ((c0 == '/') && (c1 == '/')) {
				commentType = 1;
			} else if ((c0 == '/') && (c1 == '*')) {
				commentType = 2;
			}

			if (braceCount == 0) {
				dataOffset = i + 1;
				break;
			}
		}

		// No closing brace found returns code 2.
		if (dataOffset == 0) {
			logger.log(moduleId, messageId,
					"Error processing VBF file  " + fileName
							+ "; error processing header01");
			return 2;
		}

		headerText = "";
		for (int i = 0; i < dataOffset; i++) {
			headerText += (char) fileBuffer.get(i);
		}

		return 0;
	}

	private int parseHeaderField(int type) {
		String h = headerText;
		// The first occurrence of the tag name as a whole word followed by '=' is used.
		int pos = findTag(h, TAG_NAMES[type]);
		if (pos >= 0) {
			String entry = FileUtils.extractSegment(h.substring(pos), TAG_NAMES[type], true);
			entry = FileUtils.extractSegment(entry, "=", true);
			headerValues[type] = FileUtils.extractValue(entry, ";", true);
			entry = FileUtils.extractSegment(entry, ";", true);
			headerFound[type] = true;
		} else if (TAG_REQUIRED[type]) {
			logger.log(moduleId, messageId, "Error processing VBF file;  "
					+ fileName + "; " + TAG_NAMES[type] + " is not found");
			return 1;
		}
		return 0;
	}

	/**
	 * Returns the first hit whose preceding character is not a letter, digit or underscore and
	 * which is followed, after optional whitespace, by '='; searching "erase_sector_mask = 0x3;
	 * erase = {...}" for erase skips the hit at 0 because '_' follows it and returns the later
	 * one.
	 */
	private static int findTag(String h, String tag) {
		int pos = h.indexOf(tag);
		while (pos >= 0) {
			boolean startOk = pos == 0
					|| (!Character.isLetterOrDigit(h.charAt(pos - 1)) && h.charAt(pos - 1) != '_');
			int k = pos + tag.length();
			while (k < h.length() && Character.isWhitespace(h.charAt(k)))
				k++;
			if (startOk && k < h.length() && h.charAt(k) == '=')
				return pos;
			pos = h.indexOf(tag, pos + 1);
		}
		return -1;
	}
}
