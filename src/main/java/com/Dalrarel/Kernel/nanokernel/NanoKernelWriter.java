/*
 * Serialises state machines and the data attached to their states into one little-endian binary
 * file. The file holds a 60-byte header of int fields, a pool of interned strings, the data
 * records, then a machine table followed by each machine's state records, state list and machine
 * record. writeKernel drives the sequence: buildPidStructure chooses the machines and attaches
 * generated data to their states, and collectRecords gathers that data into Chunks deduplicated by
 * record index. writeNode and writeReferences then emit state records in two passes, because
 * states can refer to states written later. writeInt and internString append at the end of the
 * file and advance position, while writeIntAt back-patches placeholders written earlier; a 32-bit
 * sum of the file's words is stored last.
 */
package com.Dalrarel.Kernel.nanokernel;

import com.Dalrarel.VATFunctions.VCI.PidListBuilder;
import com.Dalrarel.VATFunctions.functions.CreateBinStringExclusionsFunction;
import com.Dalrarel.VATFunctions.functions.RemapVatFunctionData;
import com.Dalrarel.VATFunctions.mapping.ECUIDMapping;
import com.Dalrarel.b.fileformat.BinaryDataProvider;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.ActionItem;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.MachineState;
import com.Dalrarel.core.ModuleNode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StateEntry;
import com.Dalrarel.core.StateMachine;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.settings.ErrorLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class NanoKernelWriter {

	private static final int BYTE_ORDER_INTEL = 0;
	
	/**
	 * Compared against BYTE_ORDER_INTEL in writeInt and writeIntAt; it is never changed in this
	 * class, so every int is written least significant byte first, which is also the order the
	 * checksum loop reads back.
	 */
	private int byteOrder = 0;
	
	public final static int TYPE_NONE = 0x0;
	public final static int TYPE_BASE = 0x1;
	
	/**
	 * Picks the state-list header layout in writeKernel: TYPE_NONE writes four separate ints,
	 * TYPE_BASE packs the same values into two.
	 */
	public int format = TYPE_BASE;
	
	/**
	 * Stored as the first int of the header by writeHeader.
	 */
	static int version = 0x00000001;
	boolean useDefaultMapping;
	
	RandomAccessFile file;
	String path;
	
	public final static int TYPE_ROOT = 0x0;
	public final static int TYPE_GROUP = 0x1;
	public final static int TYPE_LEAF = 0x2;
	
	// offsets of the header fields
	private final static int OFFSET_VERSION = 0, OFFSET_HEADER_SIZE = 4, OFFSET_CAL_NAME = 8, OFFSET_CHECKSUM = 0xc, OFFSET_VEC_NAME = 0x10, OFFSET_FILTER_RULE = 0x14, OFFSET_ECU_ID_MAPPING = 0x18, OFFSET_RULE_REFS = 0x1c, OFFSET_RULE_TREE_COUNT = 0x20, OFFSET_RESERVED = 0x24, OFFSET_MODULES = 0x28, OFFSET_MODULE_COUNT = 0x2c, OFFSET_DATA_RECORDS = 0x30, OFFSET_PID_LIST_COUNT = 0x34, OFFSET_MACHINE_TABLE = 0x38;

	/**
	 * Maps each string already written to its file offset, so internString writes each distinct
	 * string once; the machine table and record writes look names up here, so a name must be
	 * interned before it is referenced.
	 */
	Hashtable<String, Integer> stringOffsets = new Hashtable<String, Integer>();
	/**
	 * Top-level data records in collection order; nested records hang off their parent's children
	 * instead, and only the chunks listed here are written directly by writeKernel.
	 */
	ArrayList<Chunk> pendingRecords = new ArrayList<Chunk>();
	
	/**
	 * Record index to its Chunk, used both to deduplicate shared records during collection and
	 * afterwards to resolve record offsets for the header and for state nodes.
	 */
	Hashtable<Integer, Chunk> recordsById = new Hashtable<>();
	
	public final static int KIND_A = 0x8, KIND_B = 0x9, KIND_C = 0xa;
	
	private Catalog dataSource;

	ScratchPad context;
	
	/**
	 * File offset of the next appended byte; writeInt and the string writers advance it, while
	 * writeIntAt leaves it unchanged because it only patches bytes already written.
	 */
	int position = 0;
	
	ErrorLogger logger = null;
	RemapVatFunctionData remapper = null;
	
	/**
	 * Caps how many machines are processed, counted and written in every loop over the entries.
	 */
	static int MAX_ITEMS = 1000;
	
	/**
	 * Only removes any stale file at path; the file itself is opened later in writeKernel.
	 */
	public NanoKernelWriter(String path, boolean useDefaultMapping, Catalog dataSource, ScratchPad context, ErrorLogger logger) {
		this.dataSource = dataSource;
		this.useDefaultMapping = useDefaultMapping;
		this.path = path;
		this.context = context;
		
		File f = new File(path);
		if (f.exists()) {
			f.delete();
		}
		
		this.logger = logger;
	}
	
	/**
	 * Writes fifteen placeholder ints (60 bytes, 0x3c) at the positions named by the OFFSET_
	 * constants; the zeroed fields are back-patched once the data they point to has an offset.
	 * Must run first, while position is 0.
	 */
	public void writeHeader() {
		writeInt(version); // version
		writeInt(0x00000020); // header size
		
		writeInt(0x00000000); // cal name offset
		writeInt(0x00000000); // checksum
		
		writeInt(0x00000000); // vec name offset
		writeInt(0x00000000); // filter modal rule offset
		writeInt(0x00000000); // ecu id mapping offset
		
		writeInt(0x00000000); // rule references offset
		
		writeInt(0x00000003); // rule tree count
		writeInt(0x0);
		
		writeInt(0x3c); // points to the end of the header
		writeInt(0x00000001); // num modules
		
		writeInt(0x00000000); // data records offset
		writeInt(0x00000002); // num pid lists
		writeInt(0x00000000); // machine table offset
				
	}
	
	public void writeKernel(ArrayList<PidEntry> entries, Hashtable<String, PidEntry> pidMap, ActionItem item, String calName) {
				
		// Fills entries from pidMap and attaches generated data to the machines' states; null
		// means no display-name data or a failed tree build, and then no file is written.
		PidListBuilder builder = buildPidStructure(entries, pidMap, item, context, dataSource, logger);
		
		if (builder == null) {
			logger.logError(0, 0, "No init pid data attached for this vec OR error processing pid data: " + item.parent.getName());
			return;
		}
		
		// The path must contain a backslash: for "C:\\out\\a.bin" the folder is "C:\\out", while
		// without one lastIndexOf returns -1 and substring throws.
		String folder = path.substring(0, path.lastIndexOf("\\"));
		File f = new File(folder);
		f.mkdirs();
		
		try {
			file = new RandomAccessFile(path, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			logger.logError(0, 0,  "error creating nano kernel binary file " + path);
			return;
		}
		
		// load any string exclusions
		
		CreateBinStringExclusionsFunction exclusions = loadMachineData(item);
		
		// now we need to remap the machine names
		
		remapper = loadRemapData(item);
		
		// Machines whose names the remap table cannot translate are dropped from entries; the i--
		// makes the loop re-examine the element that shifted into slot i after the removal.
		if (remapper != null) {
			for (int i=0; i<entries.size() && i<MAX_ITEMS; i++) {
				StateMachine current = entries.get(i).machine;
				String n = remapper.stringEntries.get(current.machineName);
				
				if (n != null) {
					current.machineName = n;
				}
				else {
					logger.logError(0, 0, "error creating nano kernel binary file " + path + " could not map machine name " + current.machineName + ". Make sure remap vat data function is up to date. Removing machine from nano kernel file.");
					
					entries.remove(i);
					i--;
				}
			}
		}
		
		// remove invalid characters from names
		
		String vecName = item.getDisplayName();
		if (
				vecName.contains("[") ||
				vecName.contains("]") ||
				vecName.contains("\\") ||
				vecName.contains("/") ||
				vecName.contains(":") ||
				vecName.contains("*") ||
				vecName.contains("?") ||
				vecName.contains("\""	) ||
				vecName.contains("<") ||
				vecName.contains(">") ||
				vecName.contains("|"				)
				) {
			
			logger.logError(0, 0, "Replacing chars in vec name " + vecName);
		}
		
		// The character class already replaces every listed character; the chained calls also turn
		// underscores into dashes, so "a_b:c" becomes "a-b-c", and underscores are changed without
		// the log above.
		vecName = vecName.replaceAll("[<>|:*\"?/\\\\]", "-").replaceAll(":", "-").replaceAll("\\*", "-").replaceAll("\\?", "-").replaceAll("\"", "-").replaceAll("<", "-").replaceAll(">", "-").replaceAll("\\|", "-").replaceAll("_", "-");
		
		// log manifest data
		
		Manifest manifest = (Manifest)context.getState(113);
		
		// Reuses the manifest kept in context slot 113 when present, otherwise creates one from
		// the context.
		if (manifest == null) {
			// create it
			manifest = new Manifest(context);
		}
		
		// Records the sanitised vec name, the bare file name after the last backslash and the
		// builder's module names.
		manifest.addEntry(vecName, path.substring(path.lastIndexOf("\\") + 1), builder.getModuleNames(),null);
	
		// start writing the file
		
		writeHeader();
				
		// Interned right after the 60-byte header, so the vec name starts at 0x3c and the cal name
		// follows it; equal names share one offset.
		int vec = internString(vecName);
		int cal = internString(calName);

		// write the header items - vec name and cal name
		
		writeIntAt(vec, OFFSET_VEC_NAME);
		writeIntAt(cal, OFFSET_CAL_NAME);
		
		
		// First pass: collect every data record reachable from the states and intern the machine
		// names, so the string pool is complete before any record or table is written. Strings met
		// inside records (mode 6) are appended now too, so the pool sits between the header and
		// the data records.
		for (int i=0; i<entries.size() && i<MAX_ITEMS; i++) {
			
			
			StateMachine current = entries.get(i).machine;
			
			for (int j=0; j<current.states.size(); j++) {
				MachineState state = current.states.get(j);
				
				if (state != null && state.dataNode != null) {
					collectRecords(i, state.stateNumber, state.dataNode, null, exclusions, (BinaryDataProvider)context.getState(1));
				}
			}

			internString(current.machineName);
		}

		// add the top level tables
		
		ValueSet ecuIdData = (ValueSet)PidListBuilder.findEcuIdMapping(context, dataSource);
		
		// Header-level tables are collected as well; a table already reached from a state returns
		// early in collectRecords and its existing chunk is reused.
		if (ecuIdData != null) {
			collectRecords(-1, -1, ecuIdData, null, exclusions, (BinaryDataProvider)context.getState(1));
		}
		if (builder.ruleRefs != null) {
			collectRecords(-1, -1, builder.ruleRefs, null, exclusions, (BinaryDataProvider)context.getState(1));
		}
		
		// now write all the data records
		
		// offset of datarecords table
		writeIntAt(position, 0x30);
		
		for (int i=0; i<pendingRecords.size(); i++) {
			Chunk c = pendingRecords.get(i);
			
			try {
				// Each chunk receives the file handle and the string offsets directly and writes
				// its record together with its nested children.
				c.write(file, stringOffsets, remapper, (BinaryDataProvider)context.getState(1));
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		
		// Looked up after the records are written so the chunk's offset is known; the field stays
		// 0 if the table produced no chunk.
		if (ecuIdData != null) {
			writeIntAt(recordsById.get(new Integer(ecuIdData.index)) == null ? 0 : recordsById.get(new Integer(ecuIdData.index)).offset, OFFSET_ECU_ID_MAPPING);
		}
		if (builder.ruleRefs != null) {
			writeIntAt(recordsById.get(new Integer(builder.ruleRefs.index)) == null ? 0 : recordsById.get(new Integer(builder.ruleRefs.index)).offset, OFFSET_RULE_REFS);
		}
		
		try {
			// Re-synchronises position with the end of file, since the chunks wrote through the
			// file handle rather than through writeInt.
			position = (int) file.length();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		
		// offset of machine table
		writeIntAt(position, OFFSET_MACHINE_TABLE);
		
		// Machine name to the offset of its placeholder slot in the machine table, patched once
		// that machine's record exists.
		Hashtable<String, Integer> machineOffsets = new Hashtable<String, Integer>();
		int count = entries.size();
		
		if (count > MAX_ITEMS) {
			count = MAX_ITEMS;
		}
		
		// Machine table: count, then one (name string offset, record offset) pair per machine; two
		// machines give 4 + 2*8 = 20 bytes.
		writeInt(count); // count
		
		for (int i=0; i<entries.size() && i<MAX_ITEMS; i++) {
			StateMachine current = entries.get(i).machine;
			
			writeInt(stringOffsets.get(current.machineName));
			// Stored after the name is written, so position points at the zero placeholder written
			// next.
			machineOffsets.put(current.machineName, new Integer(position));
			
			writeInt(0x0); // offset will be writen later...
		}
		
		// Second pass per machine: state records, then the state list, then the machine record
		// that the table slot is patched to point at.
		for (int i=0; i<entries.size() && i<MAX_ITEMS; i++) {
			StateMachine current = entries.get(i).machine;
			
			Hashtable<Integer, Integer> offsets = new Hashtable<>();
			int startOffset = position;
						
			int beginOffset = position;
			// first write the start and stop states
			MachineState startState = current.getStateByNumber(current.startStateNumber);
			// Start and stop states go first; the remaining states follow in list order, skipping
			// any whose number matches either of these two.
			writeNode(startState, offsets);
			
			int endOffset = position;
			
			MachineState endState = current.getStateByNumber(current.stopStateNumber);
			writeNode(endState, offsets);
			
			// now write all the rest
			
			for (int j=0; j<current.states.size(); j++) {
				MachineState s = current.states.get(j);
				
				if (s.stateNumber != startState.stateNumber && s.stateNumber != endState.stateNumber) {
					writeNode(s, offsets);
				}
			}
			
			// now loop through all states again and patch in the state references
			
			for (int j=0; j<current.states.size(); j++) {
				MachineState s = current.states.get(j);
				
				writeReferences(offsets.get(s.stateNumber), s, offsets);
			}
			
			int headerOffset = position;
			
			// format zero
			if (format == TYPE_NONE) {
				writeInt(6);
				writeInt(8 + 8 + (4 * current.states.size())); // bytes for statecount and key
				writeInt(9);
				writeInt(current.states.size());
			}
			// format one
			else if (format == TYPE_BASE) {
				// For three states the table size is 4*3+4+4 = 20 (0x14), giving 0x06001400, and
				// the next int is 0x00090003; size and count are cut to 16 bits.
				writeInt((0x6 << 24) + ((((4 * current.states.size()) + 4 + 4) &0xffff) << 8)); // 0x6 in the top byte, table size in the next 16 bits
				writeInt((0x9 << 16) + (current.states.size() & 0xffff)); // 0x9 in the upper 16 bits, state count in the lower 16 bits
			}
			
			for (int j=0; j<current.states.size(); j++) {				
				// One offset per state, in the machine's list order rather than write order.
				writeInt(offsets.get(current.states.get(j).stateNumber)); // state offset 
			}
			
			int machineOffsetOffset = position;
			int machineOffset = machineOffsets.get(current.machineName);
			
			// Fills this machine's table slot with the offset of the record written next.
			writeIntAt(position, machineOffset);
			
			writeInt(0x8); // item type
			
			int bytesToMachineSize = position;
			writeInt(0); // size of this machine record, patched below
			
			writeInt(stringOffsets.get(current.machineName)); // string offset
			writeInt(startOffset); // start state offset
			writeInt(endOffset); // end state offset
			writeInt(headerOffset); // state list header offset
			
			// patch up the header again
			writeIntAt(position - machineOffsetOffset, bytesToMachineSize);
		}
		
		// Sums the whole file as little-endian 32-bit words while the checksum field still holds 0
		// and keeps only the low 32 bits; a reader must zero that field before recomputing the
		// sum.
		long checksum = 0x000000000;
		
		
		try {
			file.seek(0);
			
			for (int i=0; i<file.length(); i+=4) {
				long v = 0;
				
				v = file.readUnsignedByte() + (file.readUnsignedByte() << 8) + (file.readUnsignedByte() << 16) + ((long)file.readUnsignedByte() << 24);
				
				if (v < 0) {
					v = 0xffff;
				}
				
				checksum += v;			
			}
			
			// now go back and store the checksum in the checksum field
			
			writeIntAt((int)checksum, OFFSET_CHECKSUM);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes one state record and records its start in offsets: type 9, size, function id, state
	 * id, data offset, default-state slot, child count, then a (state number, 0) pair per child,
	 * with the zero slots filled later by writeReferences. With two children the record is 7*4 +
	 * 2*8 = 44 bytes.
	 */
	public void writeNode(MachineState current, Hashtable<Integer, Integer> offsets)
	{
		// type, size, function id, state id, data offset, default state, child count, children...
		int start = position;
		
		offsets.put(new Integer(current.stateNumber), new Integer(start));
				
		writeInt(0x9); // item type
		
		int bytesToMachineSize = position;
		writeInt(0); // size of this state record, patched below
		
		// The function id defaults to the catalog's parent index of the function offset; the remap
		// table overrides it by function name, using the catalog label when the state has no name.
		int logicId = dataSource.getParentIndex(current.functionOffset);
		
		if (remapper != null) {
			
			if (current.functionName.isEmpty()) {
				current.functionName = dataSource.getLabel(current.functionOffset);
			}
			
			Integer i = remapper.stringIntEntries.get(current.functionName);
			
			if (i != null) {
				logicId = i.intValue();
			}
		}
		
		writeInt(logicId); // parent function id
		
		writeInt(current.stateNumber); // state id
		
		int dataOffset = 0;
		
		// Only array (mode 8) and value-set (mode 7) data carry record indexes; other data and
		// records that were never collected give offset 0. The lookup works because all records
		// are written before any state.
		if (current.dataNode != null) {
			
			Integer a = null;
			
			if (current.dataNode.getMode() == 8) {
				a = new Integer(((ArrayValue)current.dataNode).index);
				
			}
			else if (current.dataNode.getMode() == 7) {
				a = new Integer(((ValueSet)current.dataNode).index);
			}
			
			if (a != null) {
				dataOffset = recordsById.get(a) == null ? 0 : recordsById.get(a).offset;
			}
		}
		
		// A state running the key function also publishes its data offset as the header's filter
		// rule.
		if (current.functionName.equals(PidListBuilder.getKeyName())) {
			writeIntAt(dataOffset, OFFSET_FILTER_RULE);
		}
		
		writeInt(dataOffset); // offset to data record for this node or 0
		writeInt(0); // default state offset, filled in by writeReferences
		
		if (current.statesByNumber != null) {
			writeInt(current.statesByNumber.size()); // child count
			
			// Child order comes from the Hashtable enumeration; writeReferences enumerates the
			// same unchanged table, so it walks the pairs in the same order.
			Enumeration<Integer> keys = current.statesByNumber.keys();

			while (keys.hasMoreElements()) {
				Integer num = keys.nextElement();

				writeInt(num);
				writeInt(0x0);
			}
		}
		else {
			writeInt(0); // child count
		}
		
		// patch up the header again
		writeIntAt(position - start, bytesToMachineSize);
	}
	
	/**
	 * Patches the slots writeNode left zero, using the same layout: start+20 holds the
	 * default-state offset, start+28 the first child's state number with its target at start+32,
	 * and so on in 8-byte steps. Returns the offset just past the last child pair; an unknown
	 * default state writes 0.
	 */
	public int writeReferences(int start, MachineState current, Hashtable<Integer, Integer> offsets) {
		// write actual state references to the nodes written in!
		
		int rt = start;
		rt += 20;
		
		if (offsets.get(current.defaultState) != null) {
			writeIntAt(offsets.get(current.defaultState), rt);
		}
		else {
			writeIntAt(0, rt);
		}
		
		// skip over default state
		rt += 4;
		
		// skip over childcount
		rt += 4;
		
		if (current.statesByNumber != null) {
			Enumeration<Integer> keys = current.statesByNumber.keys();

			while (keys.hasMoreElements()) {
				Integer num = keys.nextElement();
				StateEntry e = current.statesByNumber.get(num);

				// skip over state id
				rt += 4;
				
				// Writes the record offset of the child's target state (e.value), not of the key
				// number.
				writeIntAt(offsets.get(e.value), rt);
				
				// skip over offset
				rt += 4;
			}
		}
		
		return rt;
	}
	
	/**
	 * Walks a data tree depth first, turning each array (mode 8) and value set (mode 7) into one
	 * Chunk keyed by its index and interning strings (mode 6); other modes are ignored. Top-level
	 * chunks join pendingRecords, nested ones join their parent's children.
	 */
	public void collectRecords(int machineId, int col, EcuDataHandler d, Chunk parentChunk, CreateBinStringExclusionsFunction exclusions, BinaryDataProvider binaryProvider) {
		
		// copy for child nodes to refer back to as a child thru parent reference
		Chunk realMap = null;
		
		// id of this item, used to prevent duplicate writing of items in the data section and to build a record id table
		Integer id = null;
				
		ArrayList<EcuDataHandler> children = null;
		
		if (d.getMode() == 8) {
			
			// id = record id, items = child values
			id = new Integer(((ArrayValue)d).index);	
			
			// A record already seen is not collected again: at top level it is skipped, inside a
			// parent the existing chunk is added as a shared child.
			if (recordsById.containsKey(id)) {
				if (parentChunk == null) {
					return;
				}
				
				Chunk child = recordsById.get(id);
				parentChunk.children.add(child);
				
				return;
			}
			
			children = ((ArrayValue)d).items;
			
			Chunk map = new Chunk(parentChunk, d, this, id);
			
			if (map.parent == null) {
				pendingRecords.add(map);
			}
			else {
				parentChunk.children.add(map);
			}
			
			realMap = map;
		}
		else if (d.getMode() == 7) {
			
			// id = record id, children = child values
			id = new Integer(((ValueSet)d).index);
			
			if (recordsById.containsKey(id)) {
				if (parentChunk == null) {
					return;
				}
				
				Chunk child = recordsById.get(id);
				parentChunk.children.add(child);
				
				return;
			}
			
			children = ((ValueSet)d).values;
			
			Chunk map = new Chunk(parentChunk, d, this, id);
			
			if (map.parent == null) {
				pendingRecords.add(map);
			}
			else {
				parentChunk.children.add(map);
			}
			
			realMap = map;
		}
		else if (d.getMode() == 6) {
			internString(((StringValue)d).value);
			return;
		}
		else {
			return;
		}
		
		if (id != null) {
			// Registered before recursing, so a child that leads back to this record finds it and
			// stops instead of recursing forever.
			recordsById.put(id,realMap);
		}
			
		for (int i=0; i<children.size(); i++) {
			
			// For value sets, the exclusion list for the set's mapped type id names child
			// positions to leave out; a list of [1] skips the second value and everything below
			// it.
			if (d.getMode() == 7 && exclusions != null) {
				
				ValueSet current = (ValueSet)d;
				
				ArrayList<Integer> ne = exclusions.getExclusions(binaryProvider.getMappedInt(current.typeId));					

				if (ne != null && ne.contains(new Integer(i))) {
					continue;
				}
			}
			
			collectRecords(machineId, col, children.get(i), (realMap == null ? parentChunk : realMap), exclusions, binaryProvider);
		}
	}
	
	/**
	 * Appends s as UTF-8 at the end of the file followed by 1 to 4 zero bytes, so "abc" gets one
	 * and "abcd" four, which always leaves a terminator; a repeated string returns its first
	 * offset without writing. The file pointer must be at end of file, which writeIntAt restores.
	 */
	public int internString(String s) {
		Integer res = stringOffsets.get(s);
		
		if (res != null) {
			return res.intValue();
		}
		
		int reminder = s.length() % 4;
		reminder = 4 - reminder;
				
		if (reminder == 0) {
			reminder = 4;
		}
		
		int start = position;
		
		try {
			byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
			position += bytes.length;
			
			file.write(bytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		for (int i=0; i<reminder; i++) {
			
			try {
				position++;
				
				file.write(0);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		stringOffsets.put(s, new Integer(start));

		return start;
	}
	
	/**
	 * Same padded layout as internString, but with no deduplication and no recorded offset.
	 */
	public void writePaddedString(String s) {
		int reminder = s.length() % 4;
		reminder = 4 - reminder;
				
		if (reminder == 0) {
			reminder = 4;
		}
		
		try {
			byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
			position += bytes.length;
			
			file.write(bytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		for (int i=0; i<reminder; i++) {
			
			try {
				position++;
				
				file.write(0);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Appends flags as four bytes, least significant first here, so 0x3c becomes 3c 00 00 00.
	 */
	public void writeInt(int flags) {
		
		byte[] bytes = new byte[4];
		
		if (byteOrder == BYTE_ORDER_INTEL) {
			bytes[3] = (byte)((flags & 0xff000000) >> 24);
			bytes[2] = (byte)((flags & 0xff0000) >> 16);
			bytes[1] = (byte)((flags & 0xff00) >> 8);
			bytes[0] = (byte)(flags & 0xff);
		}
		else {
			bytes[0] = (byte)((flags & 0xff000000) >> 24);
			bytes[1] = (byte)((flags & 0xff0000) >> 16);
			bytes[2] = (byte)((flags & 0xff00) >> 8);
			bytes[3] = (byte)(flags & 0xff);
		}
		
		try {
			file.write(bytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		position+=4;
	}
	
	/**
	 * Overwrites four bytes at offset and seeks back to end of file so later appends continue
	 * there; position is not changed, so offset must lie within bytes already written.
	 */
	public void writeIntAt(int flags, int offset) {
		
		byte[] bytes = new byte[4];
		
		if (byteOrder == BYTE_ORDER_INTEL) {
			bytes[3] = (byte)((flags & 0xff000000) >> 24);
			bytes[2] = (byte)((flags & 0xff0000) >> 16);
			bytes[1] = (byte)((flags & 0xff00) >> 8);
			bytes[0] = (byte)(flags & 0xff);
		}
		else {
			bytes[0] = (byte)((flags & 0xff000000) >> 24);
			bytes[1] = (byte)((flags & 0xff0000) >> 16);
			bytes[2] = (byte)((flags & 0xff00) >> 8);
			bytes[3] = (byte)(flags & 0xff);
		}
		
		try {
			file.seek(offset);
			file.write(bytes);
			file.seek(file.length());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the exclusion function cached in context slot 107 if present. Otherwise it searches
	 * the navigator's current path, takes the first path node that yields a match, and returns
	 * null when none does.
	 */
	public CreateBinStringExclusionsFunction loadMachineData(ActionItem item) {
		
		CreateBinStringExclusionsFunction function = (CreateBinStringExclusionsFunction)context.getState(107);
		
		if (function != null) {
			return function;
		}
		
		ActionSelectNavigator n = (ActionSelectNavigator)context.getState(2);
		Catalog dataSource = (Catalog)context.getState(1);
		
		CreateBinStringExclusionsFunction f = new CreateBinStringExclusionsFunction();
		int index = dataSource.lookupIndex(f.getDescription());
		
		ArrayList<ModuleNode> roots = n.currentNode.buildPath();	
		EcuDataHandler root = null;
		
		// A probe state carrying the function description's catalog index as its function offset
		// is handed to findSimple on each path node.
		MachineState s = new MachineState(0);
		s.functionOffset = index;
		
		for (int i=0; i<roots.size(); i++) {
			root = roots.get(i).current.findSimple(s, this.dataSource);		
			
			if (root != null) {
				break;
			}
		}

		if (root == null) {
			return null;
		}
		
		f.loadExclusions(root);

		return f;
	}
	
	/**
	 * Same path search as loadMachineData, but for the remap function and with no cache; the node
	 * found is cast to a ValueSet.
	 */
	public RemapVatFunctionData loadRemapData(ActionItem item) {
		
		ActionSelectNavigator n = (ActionSelectNavigator) context.getState(2);
		Catalog dataSource = (Catalog)context.getState(1);
		
		RemapVatFunctionData f = new RemapVatFunctionData();
		int index = dataSource.lookupIndex(f.getDescription());
		
		ArrayList<ModuleNode> roots = n.currentNode.buildPath();	
		EcuDataHandler root = null;
		
		MachineState s = new MachineState(0);
		s.functionOffset = index;
		
		for (int i=0; i<roots.size(); i++) {
			root = roots.get(i).current.findSimple(s, this.dataSource);			
			if (root != null) {
				break;
			}
		}

		if (root == null) {
			return null;
		}
		
		f.loadRemapTables((ValueSet)root);
		
		return f;
	}

	/**
	 * Returns null when no init pid display names exist or buildPidTree returns non-zero.
	 * Otherwise it maps each module name to an ECU id and appends the matching pidMap entry once
	 * per id. It then starts each machine and replaces the data of states whose function offset
	 * matches one of the builder's ids.
	 */
	public static PidListBuilder buildPidStructure(ArrayList<PidEntry> entries, Hashtable<String, PidEntry> pidMap, ActionItem item, ScratchPad context, Catalog dataSource, ErrorLogger logger) {
		
		PidListBuilder builder = new PidListBuilder();
		PidListBuilder.loadIds(context);
		
		builder.scratchPad = context;
		builder.args = PidListBuilder.findInitPidDisplayNames(context, dataSource);
		
		if (builder.args == null) {
			return null;
		}
		
		// build all the data
		
		if (builder.buildPidTree(0, 0, builder.args, context, logger, false) != 0) {
			return null;
		}
		
		// now map the ecu names to ecu ids
		
		// find the ecu id map
		
		ECUIDMapping mapper = new ECUIDMapping();
		mapper.context = context;
		mapper.table = PidListBuilder.findEcuIdMapping(context, dataSource);
		
		ArrayList<String> names = new ArrayList<>();
		
		// Index 1 of the modules value set holds the module list; each item is a value set whose
		// first value is the module name string.
		ArrayValue v = (ArrayValue)((ValueSet)builder.getModules()).values.get(1);
		
		for (int i=0; i<v.items.size(); i++) {
			String name = mapper.mapToEcuId(((StringValue)((ValueSet)v.items.get(i)).values.get(0)).value);
			
			// now select the entry that matches this id, in the case of duplicates, take the fist one...
			if (name != null) {
				
				// A mapped id with no pidMap entry contributes nothing.
				PidEntry pe = pidMap.get(name);
				
				if (pe == null) {
					continue;
				}
				
				if (names.indexOf(name) > -1) {
					continue;
				}

				names.add(name);
				entries.add(pe);
			}
		}
		
		for (int i=0; i<entries.size() && i<MAX_ITEMS; i++) {
			
			PidEntry entry = entries.get(i);
			StateMachine machine = entry.machine;
			
			// start the parser
			machine.start(entry.context, entry.vec);
						
			// loop through the states looking for any references to key modules or pid lists
			for (int k=0; k<machine.states.size(); k++) {
				MachineState current = machine.states.get(k);
				
				// Module states that already have data keep it and get the builder's modules
				// appended to their list at index 1; every other matching state has its data
				// replaced outright.
				if (current.functionOffset == PidListBuilder.INIT_MODULES_ID) {
					 if (current.dataNode != null) {
						// needs to be a value set
						
						ArrayValue modules = (ArrayValue)((ValueSet)current.dataNode).values.get(1);
						ArrayValue vals = (ArrayValue)((ValueSet)builder.getModules()).values.get(1);
						
						for (int j=0; j<vals.items.size(); j++) {
							modules.items.add(vals.items.get(j));
						}
					 }
					 else {
						 current.dataNode = builder.getModules();
					 }
				}
				else if (current.functionOffset == PidListBuilder.INIT_PID_LISTS_ID) {
					
					current.dataNode = builder.getPidLists();
					
				} else if (current.functionOffset == PidListBuilder.CONNECT_ID) {
					
					current.dataNode = builder.getAliases();
					
				} else if (current.functionOffset == PidListBuilder.ECU_ID_MAPPING_ID) {
					
					// now change the ecu id mapping to point to the new values
					
					current.dataNode = mapper.table;
					
				} else if (current.functionOffset == PidListBuilder.PID_DISPLAY_NAME_MAP_ID) {
					// change the display names
					
					current.dataNode = builder.args;
					
				} else if (current.functionOffset == PidListBuilder.MODULE_LIST_OPTIONS_ID) {
					// change the display names
					
					current.dataNode = builder.getDisplayNames();
					
				} else if (current.functionOffset == PidListBuilder.NANO_PID_LISTS_ID) {
					
					current.dataNode = builder.getPidLinks();
					
				} else if (current.functionOffset == PidListBuilder.NANO_MODULES_ID) {
					
					current.dataNode = builder.getRuleTree();
					
				}
			}
		}
		
		return builder;
	}
}
