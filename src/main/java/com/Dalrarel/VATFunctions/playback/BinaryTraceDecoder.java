/*
 * Decodes recorded bus-traffic records during playback and writes the values they carry into
 * conversion items found in the module registry held by the context. dispatch routes each record
 * by direction and bus id. Direction-1 setup records build `buckets`, which map a node id and a
 * filter id to ordered start positions, and they switch the shared `collecting` flag. Response
 * frames then read values at offsets taken from those positions or from ids in the frame itself.
 * Positions must be defined while `collecting` is false, collection is then started, and only
 * after that are bucket-driven responses decoded; a stop record clears that node's bucket.
 */
package com.Dalrarel.VATFunctions.playback;

import com.Dalrarel.VCI.Component2;
import com.Dalrarel.VCI.FrameUtils;
import com.Dalrarel.VCI.MessageBuffer;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.Kernel.BinaryTrace.LinkTrafficRecord;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ResultCollector;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpPlayback;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * State persists between dispatch calls: buckets, collecting, traces and frameIndex. Records
 * therefore have to be fed in their recorded order.
 */
public class BinaryTraceDecoder implements Component2 {

	public static final int dispatch = 0;
	public static final int kind1 = 1;
	public static final int kind2 = 2;
	public static final int kind3 = 3;
	public static final int kind4 = 4;
	public static final int kind5 = 5;
	public static final int kind6 = 6;
	private static final int UNIT_SIZE = 4;
	private static final int ZERO_S = 0;
	private static final int TAG_B = 66 + 32;
	private static final int TAG_Z = 90;
	private static final int TAG_A = 65;
	private static final int TAG_R = 82;
	/**
	 * FLAG_X and FLAG_Y are compared with payload byte 1 of frames whose payload starts with 0x52.
	 */
	private static final int FLAG_X = 2;
	private static final int FLAG_Y = 1;
	private static final int ZERO_Z = 0;
	private static final int TAG_H = 72;
	private static final int ZERO_B = 0;
	/**
	 * Set true by start records and false by stop records. Definition records are ignored while it
	 * is true, and bucket-driven response frames are skipped while it is false.
	 */
	boolean collecting = false;
	
	/**
	 * Outer key is a node id, inner key a filter id. Each list is walked in order when a matching
	 * response arrives, and lists are created on demand, so an empty bucket differs from an absent
	 * one.
	 */
	Hashtable<Integer, Hashtable<Integer, ArrayList<PlaybackPosition>>> buckets = new Hashtable();
	/**
	 * Holds the setup records that were accepted, in arrival order. Definition records ignored
	 * because collection is active are not added.
	 */
	public ArrayList<LinkTrafficRecord> traces = new ArrayList<LinkTrafficRecord>();
	ScratchPad owner = null;
	ScratchPad context = null;
	SpPlayback config;
	ModuleRegistry registry;
	/**
	 * Starts at -1 and rises by one on each 0x52 frame with FLAG_Y, so the first such frame makes
	 * it 0 before any fault-record lookup uses it.
	 */
	int frameIndex = -1;
	String[] names;
	
	Hashtable<Integer, Integer> modelYears = new Hashtable();
	
	/**
	 * Both the playback configuration and the registry are read once here, so they must already be
	 * stored in the context under states 10 and 1. In modelYears, headers 1696 and 1697 (0x6A0,
	 * 0x6A1) map to key 2016, and 1699 and 1700 (0x6A3, 0x6A4) map to key 2017. The 0x6A0..0x6AF
	 * branches use that key in place of the header.
	 */
	public BinaryTraceDecoder(ScratchPad theOwner, ScratchPad context) {
		owner = theOwner;
		this.context = context;
		config = (SpPlayback) this.context.getState(10);
		registry = (ModuleRegistry) this.context.getState(1);
		modelYears.put(new Integer(1696), new Integer(2016));
		modelYears.put(new Integer(1697), new Integer(2016));
		modelYears.put(new Integer(1699), new Integer(2017));
		modelYears.put(new Integer(1700), new Integer(2017));
	}



	/**
	 * The direction-1 test comes first and ignores busId. busId 5 and 6 are reached only for other
	 * directions. A record that matches no branch is dropped without effect.
	 */
	public void dispatch(LinkTrafficRecord record) {
		if (record.direction == 1) {
			decodeShortForm(record);
		} else if (record.busId <= 3 && record.direction == 0) {
			decodeFrame(record);
		} else if (record.busId == 5) {
			decodeStatusFive(record);
		} else if (record.busId == 6) {
			decodeHeaderH(record);
		}
	}
	
	/**
	 * Records shorter than 6 bytes are dropped before bytes 4 and 5 are read, and the typed
	 * helpers rely on that check.
	 */
	private void decodeShortForm(LinkTrafficRecord record) {
		if (record.messageLength < 6) {
			return;
		} else if (record.type == 7) {
			decodeTypeSeven(record);
			return;
		} else if (record.type == 1) {
			decodeTypeOne(record);
			return;
		} else if (record.message[4] == 0xAA || record.message[4] == 0x2C) {
			// Opcodes 0xAA and 0x2C use a one-byte node id from byte 3. Other opcodes use a 32-bit
			// id.
			int id = 0;
			id = record.message[3];
			// ids from 0xE8 upwards are shifted down by 8
			if (id >= 0xe8) {
				id -= 8;
			}
			// Example: byte 3 = 0xEA gives id 0xE2, the same value decodeFrame derives from the
			// low byte of a 0x5EA header, so setup and response reach the same bucket.
			Hashtable<Integer, ArrayList<PlaybackPosition>> bucket = buckets.get(new Integer(id));
			if (bucket == null) {
				bucket = new Hashtable<Integer, ArrayList<PlaybackPosition>>();
				buckets.put(new Integer(id), bucket);
			}
			// Stop: empties every filter list of this node and ends collection.
			if (record.message[4] == 0xAA && record.message[5] == 0) {
				bucket.clear();
				collecting = false;
				traces.add(record);
				return;
			} else if (record.message[4] == 0xAA) {
				collecting = true;
				traces.add(record);
				for (int i= 6; i < record.messageLength; i++) {
					int filterId = 0;
					filterId = record.message[i] & 0xFF;
					ArrayList<PlaybackPosition> list = bucket.get(new Integer(filterId));
					if (list == null) {
						list = new ArrayList<PlaybackPosition>();
						PlaybackPosition position = new PlaybackPosition();
						position.startIndex = filterId;
						list.add(position);
						bucket.put(new Integer(filterId), list);
					} 
				}
				return;
			} else if (record.message[4] == 0x2C) {
				// Definitions are ignored during collection, so positions cannot change while
				// responses are being decoded.
				if (collecting) {
					return;
				}
				traces.add(record);
				// The new list replaces any earlier list for this filter instead of extending it.
				int filterId = record.message[5];
				ArrayList<PlaybackPosition> list = new ArrayList<PlaybackPosition>();
				int i = 6;
				// two-byte start indexes follow the filter id
				while (i + 1 < record.messageLength) {
					// Each pair is read big-endian, and an odd trailing byte is ignored. Example:
					// bytes 6..9 = 01 02 00 40 give start indexes 258 and 64.
					int addr = 0;
					addr = (record.message[i] << 8) & 0xFF00;
					addr += record.message[i+1] & 0xFF;
					PlaybackPosition pos = new PlaybackPosition();
					pos.startIndex = addr;
					list.add(pos);
					
					i += 2;
				}
				bucket.put(new Integer(filterId), list);
			}
		} else {
			// Any other opcode uses a 32-bit big-endian id built from bytes 0..3 as the bucket
			// key.
			int id = 0;
			id = (record.message[0] << 24) & 0xFF000000;
			id += (record.message[1] << 16) & 0xFF0000;
			id += (record.message[2] << 8) & 0xFF00;
			id += record.message[3] & 0xFF;
			Hashtable<Integer, ArrayList<PlaybackPosition>> bucket = buckets.get(new Integer(id));
			if (bucket == null) {
				bucket = new Hashtable<Integer, ArrayList<PlaybackPosition>>();
				buckets.put(new Integer(id), bucket);
			}
			// 0xA0 with byte 5 = 0x0A stops and clears. Any other byte 5 only sets collecting; the
			// record is not added to traces and no lists are created.
			if ((record.message[4]) == 0xA0) {
				if (record.message[5] == 0x0A) {
					bucket.clear();
					collecting = false;
					traces.add(record);
					return;
				} else {
					collecting = true;
				}
			} else if (( record.message[4]) == 0xA1) {
				// 0xA1 defines one position per record and appends it to the filter's list, unlike
				// 0x2C, which replaces the whole list. At least 9 bytes are needed for bytes 7..8,
				// and byte 6 is not read.
				if (collecting) {
					return;
				} 
				traces.add(record);
				if (record.messageLength < 9) {
					return;
				}
				int startTrigger = 0;
				startTrigger = (record.message[7] << 8) & 0xFF00;
				startTrigger += record.message[8] & 0xFF;
				/*
				 *  get the bucket for trigger
				 */
				int filterId = record.message[5];
				ArrayList<PlaybackPosition> list = bucket.get(new Integer(filterId));
				if (list == null) {
					list = new ArrayList<PlaybackPosition>();
					bucket.put(new Integer(filterId), list);
				}
				PlaybackPosition pp = new PlaybackPosition();
				pp.startIndex = startTrigger;
				list.add(pp);
				return;
			}
		}
	}

	/**
	 * Reached only after decodeShortForm's 6-byte check. The node id is 16-bit, with byte 2 high
	 * and byte 3 low. Opcode 0x2A with byte 5 = 4 ends collection without clearing, 0x2C/3 clears
	 * and ends, 0x2A/1..3 starts, and 0x2C/1 defines a position. Any other combination only
	 * creates the bucket.
	 */
	private void decodeTypeSeven(LinkTrafficRecord record) {
		if (record.message[4] == 0x2c || record.message[4] == 0x2a) {
			int id = 0;
			id = record.message[3] + ((record.message[2] << 8) & 0xFF00);
			Hashtable<Integer, ArrayList<PlaybackPosition>> bucket = buckets.get(new Integer(id));
			if (bucket == null) {
				bucket = new Hashtable<Integer, ArrayList<PlaybackPosition>>();
				buckets.put(new Integer(id), bucket);
			}
			if (record.message[4] == 0x2A && record.message[5] == 0x04) {
				collecting = false;
				traces.add(record);
				return;
			} else if (record.message[4] == 0x2c && record.message[5] == 0x03) {
				bucket.clear();
				collecting = false;
				traces.add(record);
				return;
			} else if (record.message[4] == 0x2a && (record.message[5] == 1 || record.message[5] == 2 || record.message[5] == 3)) {
				collecting = true;
				traces.add(record);
				return;
			} else if (record.message[4] == 0x2c && record.message[5] == 0x01) {
				// The filter id sits at byte 7, so 8 bytes are needed. A position is added only
				// when bytes 8..11 all exist. Example: bytes 8..11 = 00 20 03 02 give startIndex
				// 32, endIndex 2 and length 2. findMatching later compares endIndex and length
				// with params[5] and params[6].
				if (collecting) {
					return;
				} 
				traces.add(record);
				if (record.messageLength < 8) {
					return;
				}
				int filterId = record.message[7];
				ArrayList<PlaybackPosition> list = bucket.get(new Integer(filterId));
				if (list == null) {
					list = new ArrayList<PlaybackPosition>();
					bucket.put(new Integer(filterId), list);
				}
				if (11 < record.messageLength) {
					PlaybackPosition pp = new PlaybackPosition();
					pp.startIndex = ((record.message[8] << 8)  & 0xFF00)+ (record.message[9] & 0xFF);
					pp.endIndex = record.message[10] - 1;
					pp.length = record.message[11];
					list.add(pp);
				}
				return;
			} 
		}
	}

	/**
	 * Applies the same steps as decodeShortForm's untyped path: a one-byte id for 0xAA/0x2C and a
	 * 32-bit id for 0xA0/0xA1. Any change there must be repeated here.
	 */
	private void decodeTypeOne(LinkTrafficRecord record) {
		if (record.message[4] == 0xAA || record.message[4] == 0x2C) {
			int id = 0;
			id = record.message[3];
			// ids from 0xE8 upwards are shifted down by 8
			if (id >= 0xe8) {
				id -= 8;
			}
			Hashtable<Integer, ArrayList<PlaybackPosition>> bucket = buckets.get(new Integer(id));
			if (bucket == null) {
				bucket = new Hashtable<Integer, ArrayList<PlaybackPosition>>();
				buckets.put(new Integer(id), bucket);
			}
			// Stop record: clears this node's filter lists and ends collection.
			if (record.message[4] == 0xAA && record.message[5] == 0) {
				bucket.clear();
				collecting = false;
				traces.add(record);
				return;
			} else if (record.message[4] == 0xAA) {
				// Filters without a list receive a single position whose startIndex equals the
				// filter id.
				collecting = true;
				traces.add(record);
				for (int i= 6; i < record.messageLength; i++) {
					int filterId = 0;
					filterId = record.message[i] & 0xFF;
					ArrayList<PlaybackPosition> list = bucket.get(new Integer(filterId));
					if (list == null) {
						list = new ArrayList<PlaybackPosition>();
						PlaybackPosition position = new PlaybackPosition();
						position.startIndex = filterId;
						list.add(position);
						bucket.put(new Integer(filterId), list);
					} 
				}
				return;
			} else if (record.message[4] == 0x2C) {
				// Ignored while collecting; otherwise this replaces the filter's list.
				if (collecting) {
					return;
				}
				traces.add(record);
				int filterId = record.message[5];
				ArrayList<PlaybackPosition> list = new ArrayList<PlaybackPosition>();
				int i = 6;
				// two-byte start indexes follow the filter id
				while (i + 1 < record.messageLength) {
					int addr = 0;
					addr = (record.message[i] << 8) & 0xFF00;
					addr += record.message[i+1] & 0xFF;
					PlaybackPosition pos = new PlaybackPosition();
					pos.startIndex = addr;
					list.add(pos);
					
					i += 2;
				}
				bucket.put(new Integer(filterId), list);
			}
		} else {
			int id = 0;
			id = (record.message[0] << 24) & 0xFF000000;
			id += (record.message[1] << 16) & 0xFF0000;
			id += (record.message[2] << 8) & 0xFF00;
			id += record.message[3] & 0xFF;
			Hashtable<Integer, ArrayList<PlaybackPosition>> bucket = buckets.get(new Integer(id));
			if (bucket == null) {
				bucket = new Hashtable<Integer, ArrayList<PlaybackPosition>>();
				buckets.put(new Integer(id), bucket);
			}
			// 0xA0/0x0A stops and clears, and any other byte 5 only starts collection.
			if ((record.message[4]) == 0xA0) {
				if (record.message[5] == 0x0A) {
					bucket.clear();
					collecting = false;
					traces.add(record);
					return;
				} else {
					collecting = true;
				}
			} else if (( record.message[4]) == 0xA1) {
				if (collecting) {
					return;
				} 
				traces.add(record);
				if (record.messageLength < 9) {
					return;
				}
				int startTrigger = 0;
				startTrigger = (record.message[7] << 8) & 0xFF00;
				startTrigger += record.message[8] & 0xFF;
				/*
				 *  get the bucket for trigger
				 */
				int filterId = record.message[5];
				ArrayList<PlaybackPosition> list = bucket.get(new Integer(filterId));
				if (list == null) {
					list = new ArrayList<PlaybackPosition>();
					bucket.put(new Integer(filterId), list);
				}
				PlaybackPosition pp = new PlaybackPosition();
				pp.startIndex = startTrigger;
				list.add(pp);
				return;
			}
		}
		
	}

	/**
	 * Type 7 and type 1 records are handed off. For the rest, the header is big-endian bytes 0..3
	 * and the payload is everything from byte 4, so buffer.chars[0] is message[4]. The branches
	 * are tried in order: the header ranges first, then payload byte 0 values 0x62, 0x5A, 0x41 and
	 * 0x52.
	 */
	private void decodeFrame(LinkTrafficRecord record) {
		if (record.type == 7) {
			decodeFrameTypeSeven(record);
			return;
		} else if (record.type == 1) {
			decodeFrameTypeOne(record);
			return;
		}
		MessageBuffer buffer = new MessageBuffer();
		buffer.header = (record.message[0] << 24) & 0xFF000000;
		buffer.header += (record.message[1] << 16) & 0xFF0000;
		buffer.header += (record.message[2] << 8) & 0xFF00;
		buffer.header += record.message[3] & 0xFF;
		char[] data = new char[record.messageLength - 4];
		for (int i=0; i<record.messageLength - 4; i++) {
			data[i] = record.message[i+4];
		}
		buffer.setCharsCount(data.length, data);
		buffer.timestamp = record.timestamp;
		double valueToStore = 0d;
		ConversionItem ci = null;
		// Bucket-driven responses run only while collecting. The filter id is payload byte 2, and
		// the bucket key is the modelYears value or the header itself. Example: header 0x6A0 gives
		// key 2016, and header 0x6A2 gives key 1698, so the setup record must have produced the
		// same key.
		if (buffer.header >= 0x6A0 && buffer.header <= 0x6AF) {
			if (!collecting) {
				return;
			}
			int filterId = buffer.chars[2];
			Integer key = modelYears.get(new Integer(buffer.header));
			if (key == null) {
				key = new Integer(buffer.header);
			}
			Hashtable<Integer, ArrayList<PlaybackPosition>> bucket = buckets.get(key);
			if (bucket == null) {
				return;
			}
			ArrayList<PlaybackPosition> list = bucket.get(new Integer(filterId));
			if (list == null) {
				return;
			}
			// offset advances by params[6] of the last item matched at each position, even if that
			// item was marked pending. Positions with no match leave it unchanged. Example:
			// positions [0x10, 0x11], where item A has params[5] 0, params[1] 2 and params[6] 2,
			// so A is read at 3 and the item for 0x11 at 5.
			int offset = 0;
			for (int i=0; i<list.size(); i++) {
				ArrayList<ConversionItem> matchingItems;
				int start = list.get(i).startIndex;
				// Kind 0 is tried first and kind 1 only if none match. The whole itemIndex must
				// equal the key.
				matchingItems = findByIdKindSlotExact(start, 0, key.intValue());
				if (matchingItems.size() == 0) {
					matchingItems =  findByIdKindSlotExact(start, 1, key.intValue());
					if (matchingItems.size() == 0) {
						continue;
					}
				}
				for (int j=0; j<matchingItems.size(); j++) {
					ci = matchingItems.get(j);
					// A read past the payload end marks the item pending and stores nothing.
					// Example: data.length 6, offset 2, params[5] 0 and params[1] 2 give 7 > 6, so
					// the item becomes pending.
					if (3 + offset + ci.params[5] + ci.params[1] > data.length) {
						ci.pending = true;
						continue;
					}
					// Label items get a formatted description, and other items get a decoded
					// number. storeValue is called in both cases with the current valueToStore.
					if (ci.useNameLabel) {
						ci.description = FrameUtils.formatData(ci.params[1], 3 + offset + ci.params[5], buffer.chars, ci.readSpec.dataType, ci.readSpec.format, null, null);
					} else {
						double decodedValue = FrameUtils.decodeNumber(ci.params[1], 3 + offset + ci.params[5], buffer.chars, ci.params[2]);
						valueToStore = decodedValue;
					}	
					storeValue(ci, buffer.timestamp, valueToStore);
				}
				offset += ci.params[6];
			}
 		} else if (buffer.header >= 0x500 && buffer.header <= 0x600) {
			if (!collecting) {
				return;
			}
			int filterId = buffer.chars[0];
			int putId = buffer.header & 0xFF;
			if (putId >= 0xe8) {
				putId -= 8;
			}
			Hashtable<Integer, ArrayList<PlaybackPosition>> bucket = buckets.get(new Integer(putId));
			if (bucket == null) {
				return;
			}
			ArrayList<PlaybackPosition> list = bucket.get(new Integer(filterId));
			if (list == null) {
				return;
			}
			int offset = 0;
			for (int i=0; i<list.size(); i++) {
				ArrayList<ConversionItem> matchingItems;
				int start = list.get(i).startIndex;
				// findByIdKindSlot compares only the low 8 bits of itemIndex, unlike the exact
				// lookup above.
				matchingItems = findByIdKindSlot(start, 0, putId);
				if (matchingItems.size() == 0) {
					matchingItems =  findByIdKindSlot(start, 1, putId);
					if (matchingItems.size() == 0) {
						continue;
					}
				}
				for (int j=0; j<matchingItems.size(); j++) {
					ci = matchingItems.get(j);
					if (1 + offset + ci.params[5] + ci.params[1] > data.length) {
						ci.pending = true;
						continue;
					}
					if (ci.useNameLabel) {
						ci.description = FrameUtils.formatData(ci.params[1], 1 + offset + ci.params[5], buffer.chars, ci.readSpec.dataType, ci.readSpec.format, null, null);
					} else {
						double decodedValue = FrameUtils.decodeNumber(ci.params[1], 1 + offset + ci.params[5], buffer.chars, ci.params[2]);
						valueToStore = decodedValue;
					}	
					storeValue(ci, buffer.timestamp, valueToStore);
				}
				offset += ci.params[6];
			}
		}  else if (buffer.chars[0] == 0x62) {
			int id = 0;
			id = (buffer.chars[1] << 8) & 0xFF00;
			id += buffer.chars[2] & 0xFF;
			int putId = buffer.header & 0xFF;
			if (putId >= 0xe8) {
				putId -= 8;
			}
			ArrayList<ConversionItem> matchingItems;
			matchingItems = findByIdKindSlot(id, 0, putId);
			if (matchingItems.size() == 0) {
				return;
			} else {
				for (int i=0; i<matchingItems.size(); i++) {
					ci = matchingItems.get(i);
					if (3 + ci.params[5] + ci.params[1] > data.length) {
						ci.pending = true;
						continue;
					}
					if (ci.useNameLabel) {
						ci.description = FrameUtils.formatData(ci.params[1], 3+ci.params[5], buffer.chars, ci.readSpec.dataType, ci.readSpec.format, null, null);
					} else {
						double decodedValue = FrameUtils.decodeNumber(ci.params[1], 3+ci.params[5], buffer.chars, ci.params[2]);
						valueToStore = decodedValue;
					}	
					storeValue(ci, buffer.timestamp, valueToStore);
				}
			}
		} else if (buffer.chars[0] == 0x5a) {
			int id = 0;
			id = id + buffer.chars[1];
			int putId = buffer.header & 0xFF;
			if (putId >= 0xe8) {
				putId -= 8;
			}
			ArrayList<ConversionItem> matchingItems = findByIdKindSlot(id, 2, putId);
			if (matchingItems.size() == 0) {
				return;
			} else {
				for (int i=0; i<matchingItems.size(); i++) {
					ci = matchingItems.get(i);
					if (2 + ci.params[5] + ci.params[1] > data.length) {
						ci.pending = true;
						continue;
					}
					if (ci.useNameLabel) {
						ci.description = FrameUtils.formatData(ci.params[1], 2+ci.params[5], buffer.chars, ci.readSpec.dataType, ci.readSpec.format, null, null);
					} else {
						double decodedValue = FrameUtils.decodeNumber(ci.params[1], 2+ci.params[5], buffer.chars, ci.params[2]);
						valueToStore = decodedValue;
					}	
					storeValue(ci, buffer.timestamp, valueToStore);
				}
			}
		} else if (buffer.chars[0] == 0x41) {
			int id = 0;
			id = id + buffer.chars[1];
			int putId = buffer.header & 0xFF;
			if (putId >= 0xe8) {
				putId -= 8;
			}
			ArrayList<ConversionItem> matchingItems = findByIdKindSlot(id, 10, putId);
			if (matchingItems.size() == 0) {
				return;
			} else {
				for (int i=0; i<matchingItems.size(); i++) {
					ci = matchingItems.get(i);
					if (2 + ci.params[5] + ci.params[1] > data.length) {
						ci.pending = true;
						continue;
					}
					if (ci.useNameLabel) {
						ci.description = FrameUtils.formatData(ci.params[1], 2+ci.params[5], buffer.chars, ci.readSpec.dataType, ci.readSpec.format, null, null);
					} else {
						double decodedValue = FrameUtils.decodeNumber(ci.params[1], 2+ci.params[5], buffer.chars, ci.params[2]);
						valueToStore = decodedValue;
					}	
					storeValue(ci, buffer.timestamp, valueToStore);
				}
			}
		} else if (buffer.chars[0] == 0x52) {
			if (buffer.chars[1]==FLAG_Y) {
				// advance to the next recorded frame
				frameIndex++;
				return;
			}
			if (buffer.chars[1] != FLAG_X) {
				return;
			}
			// The frame id comes from payload bytes 3..4 and is passed with the current
			// frameIndex. A null result means nothing is written.
			int frameId = (buffer.chars[3] << 8) & 0xFF00;
			frameId += buffer.chars[4] & 0xFF;
			FaultCode fc = config.findRecord(frameIndex, frameId, buffer, 0);
			if (fc != null) {
				// A fresh collector replaces any earlier one on the found record for every FLAG_X
				// frame.
				ResultCollector cell = new ResultCollector(owner);
				fc.cell = cell;
				int i = 6;
				int ctype = 0;
				String id = null;
				int size;
				ArrayList<ConversionItem> matchingItems = new ArrayList<ConversionItem>();
				int hold = buffer.header & 0xFF;
				if (hold >= 0xe8) {
					hold -= 8;
				}
				// Walks fc.packet from byte 6. While ctype is 0, each entry is a two-byte id
				// followed by its data. Items are looked up by kind 7 in modulesByName, falling
				// back to kind 0 in slot hold. Example: the first item's params[6] = 2 puts the
				// next id at 6 + 2 + 2 = 10.
				while (i < fc.packet.length) {
					if (ctype == 0) {
						id = String.valueOf((int) FrameUtils.decodeNumber(2, i, fc.packet.chars, 0));
						size = 2;
					} else {
						id = String.valueOf((int) FrameUtils.decodeNumber(1, i, fc.packet.chars, 0));
						size = 1;
					}
					if (ctype == 0) {
						matchingItems = findAllOfType(Integer.parseInt(id), 7);
						if (matchingItems.size() == 0) {
							matchingItems = findByIdKindSlot(Integer.parseInt(id), 0, hold);
						} 
					} else {
						matchingItems =  findAllOfType(Integer.parseInt(id), 8);
						if (matchingItems.size() == 0) {
							matchingItems = findByIdKindSlot(Integer.parseInt(id), 1, hold);
						} 
					}
					// An unmatched id ends the walk, because its data length is unknown, so later
					// entries stay unread.
					if (matchingItems.size() <= 0) {
						return;
					}
					for (int j=0; j<matchingItems.size(); j++) {
						// Every matching item reads the data that follows the id.
						writeValue(fc.packet, matchingItems.get(j), i + size, cell, fc.packet.timestamp);
					}
					i = i + size + matchingItems.get(0).params[6];
				}
			}
		}
		
	}

	/**
	 * Mirrors decodeFrame with two differences: the 0x6A0..0x6AF branch takes the filter id from
	 * payload byte 0 and matches with findMatching, and there is no 0x500..0x600 branch.
	 */
	private void decodeFrameTypeSeven(LinkTrafficRecord record) {
		MessageBuffer buffer = new MessageBuffer();
		buffer.header = (record.message[0] << 24) & 0xFF000000;
		buffer.header += (record.message[1] << 16) & 0xFF0000;
		buffer.header += (record.message[2] << 8) & 0xFF00;
		buffer.header += record.message[3] & 0xFF;
		char[] data = new char[record.messageLength - 4];
		for (int i=0; i<record.messageLength - 4; i++) {
			data[i] = record.message[i+4];
		}
		buffer.setCharsCount(data.length, data);
		buffer.timestamp = record.timestamp;
		double valueToStore = 0d;
		ConversionItem ci = null;
		if (buffer.header >= 0x6A0 && buffer.header <= 0x6AF) {
			if (!collecting) {
				return;
			}
			int filterId = buffer.chars[0];
			Integer key = modelYears.get(new Integer(buffer.header));
			if (key == null) {
				key = new Integer(buffer.header);
			}
			Hashtable<Integer, ArrayList<PlaybackPosition>> bucket = buckets.get(key);
			if (bucket == null) {
				return;
			}
			ArrayList<PlaybackPosition> list = bucket.get(new Integer(filterId));
			if (list == null) {
				return;
			}
			int offset = 0;
			for (int i=0; i<list.size(); i++) {
				ArrayList<ConversionItem> matchingItems;
				int start = list.get(i).startIndex;
				// Each position's length and endIndex, as set by decodeTypeSeven, narrow the match
				// for top-level items.
				matchingItems = findMatching(start, list.get(i).length, list.get(i).endIndex, 0, key.intValue());
				if (matchingItems.size() == 0) {
					matchingItems =  findMatching(start, list.get(i).length, list.get(i).endIndex, 1, key.intValue());
					if (matchingItems.size() == 0) {
						continue;
					}
				}
				for (int j=0; j<matchingItems.size(); j++) {
					ci = matchingItems.get(j);
					// The bound check covers the same range as the read, which starts at
					// 1 + offset + params[5].
					if (1 + offset + ci.params[5] + ci.params[1] > data.length) {
						ci.pending = true;
						continue;
					}
					if (ci.useNameLabel) {
						ci.description = FrameUtils.formatData(ci.params[1], 1 + offset+ci.params[5], buffer.chars, ci.readSpec.dataType, ci.readSpec.format, null, null);
					} else {
						double decodedValue = FrameUtils.decodeNumber(ci.params[1], 1 + offset+ci.params[5], buffer.chars, ci.params[2]);
						valueToStore = decodedValue;
					}	
					storeValue(ci, buffer.timestamp, valueToStore);
				}
				offset += ci.params[6];
			}
		} else if (buffer.chars[0] == 0x62) {
			int id = 0;
			id = (buffer.chars[1] << 8) & 0xFF00;
			id += buffer.chars[2] & 0xFF;
			int putId = buffer.header & 0xFF;
			if (putId >= 0xe8) {
				putId -= 8;
			}
			ArrayList<ConversionItem> matchingItems;
			matchingItems = findByIdKindSlot(id, 0, putId);
			if (matchingItems.size() == 0) {
				return;
			} else {
				for (int i=0; i<matchingItems.size(); i++) {
					ci = matchingItems.get(i);
					if (3 + ci.params[5] + ci.params[1] > data.length) {
						ci.pending = true;
						continue;
					}
					if (ci.useNameLabel) {
						ci.description = FrameUtils.formatData(ci.params[1], 3+ci.params[5], buffer.chars, ci.readSpec.dataType, ci.readSpec.format, null, null);
					} else {
						double decodedValue = FrameUtils.decodeNumber(ci.params[1], 3+ci.params[5], buffer.chars, ci.params[2]);
						valueToStore = decodedValue;
					}	
					storeValue(ci, buffer.timestamp, valueToStore);
				}
			}
		} else if (buffer.chars[0] == 0x5a) {
			int id = 0;
			id = id + buffer.chars[1];
			int putId = buffer.header & 0xFF;
			if (putId >= 0xe8) {
				putId -= 8;
			}
			ArrayList<ConversionItem> matchingItems = findByIdKindSlot(id, 2, putId);
			if (matchingItems.size() == 0) {
				return;
			} else {
				for (int i=0; i<matchingItems.size(); i++) {
					ci = matchingItems.get(i);
					if (2 + ci.params[5] + ci.params[1] > data.length) {
						ci.pending = true;
						continue;
					}
					if (ci.useNameLabel) {
						ci.description = FrameUtils.formatData(ci.params[1], 2+ci.params[5], buffer.chars, ci.readSpec.dataType, ci.readSpec.format, null, null);
					} else {
						double decodedValue = FrameUtils.decodeNumber(ci.params[1], 2+ci.params[5], buffer.chars, ci.params[2]);
						valueToStore = decodedValue;
					}	
					storeValue(ci, buffer.timestamp, valueToStore);
				}
			}
		} else if (buffer.chars[0] == 0x41) {
			int id = 0;
			id = id + buffer.chars[1];
			int putId = buffer.header & 0xFF;
			if (putId >= 0xe8) {
				putId -= 8;
			}
			ArrayList<ConversionItem> matchingItems = findByIdKindSlot(id, 10, putId);
			if (matchingItems.size() == 0) {
				return;
			} else {
				for (int i=0; i<matchingItems.size(); i++) {
					ci = matchingItems.get(i);
					if (2 + ci.params[5] + ci.params[1] > data.length) {
						ci.pending = true;
						continue;
					}
					if (ci.useNameLabel) {
						ci.description = FrameUtils.formatData(ci.params[1], 2+ci.params[5], buffer.chars, ci.readSpec.dataType, ci.readSpec.format, null, null);
					} else {
						double decodedValue = FrameUtils.decodeNumber(ci.params[1], 2+ci.params[5], buffer.chars, ci.params[2]);
						valueToStore = decodedValue;
					}	
					storeValue(ci, buffer.timestamp, valueToStore);
				}
			}
		} else if (buffer.chars[0] == 0x52) {
			if (buffer.chars[1]==FLAG_Y) {
				// advance to the next recorded frame
				frameIndex++;
				return;
			}
			if (buffer.chars[1] != FLAG_X) {
				return;
			}
			int frameId = (buffer.chars[3] << 8) & 0xFF00;
			frameId += buffer.chars[4] & 0xFF;
			FaultCode fc = config.findRecord(frameIndex, frameId, buffer, 0);
			if (fc != null) {
				ResultCollector cell = new ResultCollector(owner);
				fc.cell = cell;
				int i = 6;
				int ctype = 0;
				String id = null;
				int size;
				ArrayList<ConversionItem> matchingItems = new ArrayList<ConversionItem>();
				int hold = buffer.header & 0xFF;
				if (hold >= 0xe8) {
					hold -= 8;
				}
				// Entries are read as a two-byte id plus data, and the step is the id size plus
				// the first match's params[6].
				while (i < fc.packet.length) {
					if (ctype == 0) {
						id = String.valueOf((int) FrameUtils.decodeNumber(2, i, fc.packet.chars, 0));
						size = 2;
					} else {
						id = String.valueOf((int) FrameUtils.decodeNumber(1, i, fc.packet.chars, 0));
						size = 1;
					}
					if (ctype == 0) {
						matchingItems = findAllOfType(Integer.parseInt(id), 7);
						if (matchingItems.size() == 0) {
							matchingItems = findByIdKindSlot(Integer.parseInt(id), 0, hold);
						} 
					} else {
						matchingItems =  findAllOfType(Integer.parseInt(id), 8);
						if (matchingItems.size() == 0) {
							matchingItems = findByIdKindSlot(Integer.parseInt(id), 1, hold);
						} 
					}
					if (matchingItems.size() <= 0) {
						return;
					}
					for (int j=0; j<matchingItems.size(); j++) {
						writeValue(fc.packet, matchingItems.get(j), i + size, cell, fc.packet.timestamp);
					}
					i = i + size + matchingItems.get(0).params[6];
				}
			}
		}
	}


	/**
	 * Same steps as the untyped part of decodeFrame. Changes made there must be repeated here.
	 */
	private void decodeFrameTypeOne(LinkTrafficRecord record) {
		MessageBuffer buffer = new MessageBuffer();
		buffer.header = (record.message[0] << 24) & 0xFF000000;
		buffer.header += (record.message[1] << 16) & 0xFF0000;
		buffer.header += (record.message[2] << 8) & 0xFF00;
		buffer.header += record.message[3] & 0xFF;
		char[] data = new char[record.messageLength - 4];
		for (int i=0; i<record.messageLength - 4; i++) {
			data[i] = record.message[i+4];
		}
		buffer.setCharsCount(data.length, data);
		buffer.timestamp = record.timestamp;
		double valueToStore = 0d;
		ConversionItem ci = null;
		if (buffer.header >= 0x6A0 && buffer.header <= 0x6AF) {
			if (!collecting) {
				return;
			}
			// The filter id is payload byte 2, and the key comes from modelYears when present.
			int filterId = buffer.chars[2];
			Integer key = modelYears.get(new Integer(buffer.header));
			if (key == null) {
				key = new Integer(buffer.header);
			}
			Hashtable<Integer, ArrayList<PlaybackPosition>> bucket = buckets.get(key);
			if (bucket == null) {
				return;
			}
			ArrayList<PlaybackPosition> list = bucket.get(new Integer(filterId));
			if (list == null) {
				return;
			}
			int offset = 0;
			for (int i=0; i<list.size(); i++) {
				ArrayList<ConversionItem> matchingItems;
				int start = list.get(i).startIndex;
				matchingItems = findByIdKindSlotExact(start, 0, key.intValue());
				if (matchingItems.size() == 0) {
					matchingItems =  findByIdKindSlotExact(start, 1, key.intValue());
					if (matchingItems.size() == 0) {
						continue;
					}
				}
				for (int j=0; j<matchingItems.size(); j++) {
					ci = matchingItems.get(j);
					// An item is marked pending when 3 + offset + params[5] + params[1] exceeds
					// the payload.
					if (3 + offset + ci.params[5] + ci.params[1] > data.length) {
						ci.pending = true;
						continue;
					}
					if (ci.useNameLabel) {
						ci.description = FrameUtils.formatData(ci.params[1], 3 + offset + ci.params[5], buffer.chars, ci.readSpec.dataType, ci.readSpec.format, null, null);
					} else {
						double decodedValue = FrameUtils.decodeNumber(ci.params[1], 3 + offset + ci.params[5], buffer.chars, ci.params[2]);
						valueToStore = decodedValue;
					}	
					storeValue(ci, buffer.timestamp, valueToStore);
				}
				offset += ci.params[6];
			}
 		} else if (buffer.header >= 0x500 && buffer.header <= 0x600) {
			if (!collecting) {
				return;
			}
			// The filter id is payload byte 0, and the node is the header's low byte, shifted at
			// 0xE8 and above.
			int filterId = buffer.chars[0];
			int putId = buffer.header & 0xFF;
			if (putId >= 0xe8) {
				putId -= 8;
			}
			Hashtable<Integer, ArrayList<PlaybackPosition>> bucket = buckets.get(new Integer(putId));
			if (bucket == null) {
				return;
			}
			ArrayList<PlaybackPosition> list = bucket.get(new Integer(filterId));
			if (list == null) {
				return;
			}
			int offset = 0;
			for (int i=0; i<list.size(); i++) {
				ArrayList<ConversionItem> matchingItems;
				int start = list.get(i).startIndex;
				matchingItems = findByIdKindSlot(start, 0, putId);
				if (matchingItems.size() == 0) {
					matchingItems =  findByIdKindSlot(start, 1, putId);
					if (matchingItems.size() == 0) {
						continue;
					}
				}
				for (int j=0; j<matchingItems.size(); j++) {
					ci = matchingItems.get(j);
					if (1 + offset + ci.params[5] + ci.params[1] > data.length) {
						ci.pending = true;
						continue;
					}
					if (ci.useNameLabel) {
						ci.description = FrameUtils.formatData(ci.params[1], 1 + offset + ci.params[5], buffer.chars, ci.readSpec.dataType, ci.readSpec.format, null, null);
					} else {
						double decodedValue = FrameUtils.decodeNumber(ci.params[1], 1 + offset + ci.params[5], buffer.chars, ci.params[2]);
						valueToStore = decodedValue;
					}	
					storeValue(ci, buffer.timestamp, valueToStore);
				}
				offset += ci.params[6];
			}
		} else if (buffer.chars[0] == 0x62) {
			int id = 0;
			id = (buffer.chars[1] << 8) & 0xFF00;
			id += buffer.chars[2] & 0xFF;
			int putId = buffer.header & 0xFF;
			if (putId >= 0xe8) {
				putId -= 8;
			}
			ArrayList<ConversionItem> matchingItems;
			matchingItems = findByIdKindSlot(id, 0, putId);
			if (matchingItems.size() == 0) {
				return;
			} else {
				for (int i=0; i<matchingItems.size(); i++) {
					ci = matchingItems.get(i);
					if (3 + ci.params[5] + ci.params[1] > data.length) {
						ci.pending = true;
						continue;
					}
					if (ci.useNameLabel) {
						ci.description = FrameUtils.formatData(ci.params[1], 3+ci.params[5], buffer.chars, ci.readSpec.dataType, ci.readSpec.format, null, null);
					} else {
						double decodedValue = FrameUtils.decodeNumber(ci.params[1], 3+ci.params[5], buffer.chars, ci.params[2]);
						valueToStore = decodedValue;
					}	
					storeValue(ci, buffer.timestamp, valueToStore);
				}
			}
		} else if (buffer.chars[0] == 0x5a) {
			int id = 0;
			id = id + buffer.chars[1];
			int putId = buffer.header & 0xFF;
			if (putId >= 0xe8) {
				putId -= 8;
			}
			ArrayList<ConversionItem> matchingItems = findByIdKindSlot(id, 2, putId);
			if (matchingItems.size() == 0) {
				return;
			} else {
				for (int i=0; i<matchingItems.size(); i++) {
					ci = matchingItems.get(i);
					if (2 + ci.params[5] + ci.params[1] > data.length) {
						ci.pending = true;
						continue;
					}
					if (ci.useNameLabel) {
						ci.description = FrameUtils.formatData(ci.params[1], 2+ci.params[5], buffer.chars, ci.readSpec.dataType, ci.readSpec.format, null, null);
					} else {
						double decodedValue = FrameUtils.decodeNumber(ci.params[1], 2+ci.params[5], buffer.chars, ci.params[2]);
						valueToStore = decodedValue;
					}	
					storeValue(ci, buffer.timestamp, valueToStore);
				}
			}
		} else if (buffer.chars[0] == 0x41) {
			int id = 0;
			id = id + buffer.chars[1];
			int putId = buffer.header & 0xFF;
			if (putId >= 0xe8) {
				putId -= 8;
			}
			ArrayList<ConversionItem> matchingItems = findByIdKindSlot(id, 10, putId);
			if (matchingItems.size() == 0) {
				return;
			} else {
				for (int i=0; i<matchingItems.size(); i++) {
					ci = matchingItems.get(i);
					if (2 + ci.params[5] + ci.params[1] > data.length) {
						ci.pending = true;
						continue;
					}
					if (ci.useNameLabel) {
						ci.description = FrameUtils.formatData(ci.params[1], 2+ci.params[5], buffer.chars, ci.readSpec.dataType, ci.readSpec.format, null, null);
					} else {
						double decodedValue = FrameUtils.decodeNumber(ci.params[1], 2+ci.params[5], buffer.chars, ci.params[2]);
						valueToStore = decodedValue;
					}	
					storeValue(ci, buffer.timestamp, valueToStore);
				}
			}
		} else if (buffer.chars[0] == 0x52) {
			if (buffer.chars[1]==FLAG_Y) {
				// advance to the next recorded frame
				frameIndex++;
				return;
			}
			if (buffer.chars[1] != FLAG_X) {
				return;
			}
			int frameId = (buffer.chars[3] << 8) & 0xFF00;
			frameId += buffer.chars[4] & 0xFF;
			FaultCode fc = config.findRecord(frameIndex, frameId, buffer, 0);
			if (fc != null) {
				ResultCollector cell = new ResultCollector(owner);
				fc.cell = cell;
				int i = 6;
				int ctype = 0;
				String id = null;
				int size;
				ArrayList<ConversionItem> matchingItems = new ArrayList<ConversionItem>();
				int hold = buffer.header & 0xFF;
				if (hold >= 0xe8) {
					hold -= 8;
				}
				while (i < fc.packet.length) {
					if (ctype == 0) {
						id = String.valueOf((int) FrameUtils.decodeNumber(2, i, fc.packet.chars, 0));
						size = 2;
					} else {
						id = String.valueOf((int) FrameUtils.decodeNumber(1, i, fc.packet.chars, 0));
						size = 1;
					}
					if (ctype == 0) {
						matchingItems = findAllOfType(Integer.parseInt(id), 7);
						if (matchingItems.size() == 0) {
							matchingItems = findByIdKindSlot(Integer.parseInt(id), 0, hold);
						} 
					} else {
						matchingItems =  findAllOfType(Integer.parseInt(id), 8);
						if (matchingItems.size() == 0) {
							matchingItems = findByIdKindSlot(Integer.parseInt(id), 1, hold);
						} 
					}
					if (matchingItems.size() <= 0) {
						return;
					}
					for (int j=0; j<matchingItems.size(); j++) {
						writeValue(fc.packet, matchingItems.get(j), i + size, cell, fc.packet.timestamp);
					}
					i = i + size + matchingItems.get(0).params[6];
				}
			}
		}
	}


	/**
	 * i is the offset just after the entry's id. An item whose read would pass the packet end is
	 * skipped without being marked pending. Label items copy params[1] raw chars and pass a value
	 * of 0, numeric items pass a null char array, and both go to the collector.
	 */
	private void writeValue(MessageBuffer buffer, ConversionItem ci, int i, ResultCollector cell, long timestamp) {
		if (i + ci.params[5] + ci.params[1] > buffer.chars.length) {
			return;
		}
		double dval = 0d;
		char[]	chars = null;
		if (ci.useNameLabel) {
			chars = new char[ci.params[1]];
			FrameUtils.copyChars(ci.params[1], i+ci.params[5], buffer.chars, chars);
		} else {
			dval = FrameUtils.decodeNumber(ci.params[1], i+ci.params[5], buffer.chars, ci.params[2]);
		}
		cell.addObjectCopy(ci, dval, timestamp, chars);
	}

	/**
	 * Handles busId 6 and needs at least 4 bytes. Only payloads of more than 3 bytes whose byte 0
	 * is 0x48 are decoded. The id is payload byte 3 minus 0x20, and bytes 1..2 form the value
	 * compared with itemIndex. Example: byte 3 = 0x25 gives id 5.
	 */
	private void decodeHeaderH(LinkTrafficRecord record) {
		if (record.messageLength < 4) {
			return;
		}
		MessageBuffer buffer = new MessageBuffer();
		buffer.header = (record.message[0] << 24) & 0xFF000000;
		buffer.header += (record.message[1] << 16) & 0xFF0000;
		buffer.header += (record.message[2] << 8) & 0xFF00;
		buffer.header += record.message[3] & 0xFF;
		char[] data = new char[record.messageLength - 2];
		for (int i=0; i<record.messageLength - 4; i++) {
			data[i] = record.message[i+4];
		}
		buffer.setCharsCount(data.length, data);
		buffer.timestamp = record.timestamp;
		double valueToStore = 0d;
		ConversionItem ci = null;
		if (data.length > 3 && buffer.chars[0] == 0x48) {
			int id = buffer.chars[3];
			id=id-0x20;
			ArrayList<ConversionItem> matchingItems;
			// findByIdAndKind compares only the low 8 bits of itemIndex, so a bytes 1..2 value of
			// 256 or more never matches.
			matchingItems = findByIdAndKind(id, (buffer.chars[1] << 8) + buffer.chars[2]);
			if (matchingItems.size() == 0) {
				return;
			} else {
				for (int i=0; i<matchingItems.size(); i++) {
					ci = matchingItems.get(i);
					// Values start after the four leading payload bytes, at 4 + params[5].
					if (4 + ci.params[5] + ci.params[1] > data.length) {
						ci.pending = true;
						continue;
					}
					if (ci.useNameLabel) {
						ci.description = FrameUtils.formatData(ci.params[1], 4+ci.params[5], buffer.chars, ci.readSpec.dataType, ci.readSpec.format, null, null);
					} else {
						double decodedValue = FrameUtils.decodeNumber(ci.params[1], 4+ci.params[5], buffer.chars, ci.params[2]);
						valueToStore = decodedValue;
					}	
					storeValue(ci, buffer.timestamp, valueToStore);
				}
			}
		}
	}

	/**
	 * Handles busId 5 and needs at least 4 bytes.
	 */
	private void decodeStatusFive(LinkTrafficRecord record) {
		if (record.messageLength < 4) {
			return;
		}
		MessageBuffer buffer = new MessageBuffer();
		buffer.header = (record.message[0] << 24) & 0xFF000000;
		buffer.header += (record.message[1] << 16) & 0xFF0000;
		buffer.header += (record.message[2] << 8) & 0xFF00;
		buffer.header += record.message[3] & 0xFF;
		char[] data = new char[record.messageLength - 2];
		for (int i=0; i<record.messageLength - 4; i++) {
			data[i] = record.message[i+4];
		}
		buffer.setCharsCount(data.length, data);
		buffer.timestamp = record.timestamp;
		double valueToStore = 0d;
		ConversionItem ci = null;
		// the first byte decides how many bytes precede the opcode
		int o = 0;
		// 0x80 gives 4, 0 gives 2, 0x01..0x7F gives 1, and anything else above 0x80 gives 3.
		// Example: byte 0 = 0x05 gives o = 1, so the opcode is at index 2 and values start at 3 +
		// params[5].
		if (buffer.chars[0] == 0x80) {
			o = 4;
		} else if (buffer.chars[0] < 0x80){
			if (buffer.chars[0] == 0) {
				o = 2;
			} else {
				o = 1;
			}
		} else {
			o = 3;
		}
		// The frame is dropped unless the opcode index o + 1 lies inside the payload.
		if (o + 1 >= data.length) {
			return;
		}
		// Only payload byte 2, the low byte of slot, reaches the lookup. Kind 5 is tried first,
		// then kind 2.
		int slot = (buffer.chars[1] << 8) + buffer.chars[2];
		int opcode = buffer.chars[0 + o + 1];
		ArrayList<ConversionItem> matchingItems = findByIdKindSlot(opcode, 5, slot & 0xFF);
		if (matchingItems.size() == 0) {
			matchingItems = findByIdKindSlot(opcode, 2, slot & 0xFF);
			if (matchingItems.size() == 0) {
				return;
			}
		}
		for (int i=0; i<matchingItems.size(); i++) {
			ci = matchingItems.get(i);
			if (o + 2 + ci.params[5] + ci.params[1] > data.length) {
				ci.pending = true;
				continue;
			}
			if (ci.useNameLabel) {
				ci.description = FrameUtils.formatData(ci.params[1], 0+o+2+ci.params[5], buffer.chars, ci.readSpec.dataType, ci.readSpec.format, null, null);
			} else {
				double decodedValue = FrameUtils.decodeNumber(ci.params[1], 0+o+2+ci.params[5], buffer.chars, ci.params[2]);
				valueToStore = decodedValue;
			}	
			storeValue(ci, buffer.timestamp, valueToStore);
		}
		
	}
	/**
	 * Scans every top-level registry item plus its children and sub-items, one level deep, in that
	 * order. Items match on params[0] and the low 8 bits of itemIndex. The result is a new list
	 * and is empty when nothing matches.
	 */
	private ArrayList<ConversionItem> findByIdAndKind(int id, int direction) {
		ArrayList<ConversionItem> matchingItems;
		matchingItems = new ArrayList<ConversionItem>();
		int j = 0;
		while (j<registry.moduleList.size()) {
			ConversionItem ci = registry.moduleList.get(j);
			if (ci.params[0] == id && direction == (ci.itemIndex & 0xff)) {
				matchingItems.add(ci);
			}
			if (ci.hasChildren) {
				for (int i =0; i<ci.children.size(); i++) {
					if (ci.children.get(i).params[0] == id  && (ci.children.get(i).itemIndex &0xff) == direction) {
						matchingItems.add(ci.children.get(i));
					}
				}
			}
			if (ci.hasSubItems) {
				int i = 0; 
				while (i < ci.subItems.size()) {
					if (ci.subItems.get(i).params[0] == id && (ci.subItems.get(i).itemIndex&0xff) == direction) {
						matchingItems.add(ci.subItems.get(i));
					}
					i++;
				}
			}
			j++;
		}
		return matchingItems;
	}

	/**
	 * Like findByIdAndKind, but params[3] must also equal kind. Example: itemIndex 0x1E2 matches
	 * slot 0xE2.
	 */
	private ArrayList<ConversionItem> findByIdKindSlot(int id, int kind, int slot) {
		ArrayList<ConversionItem> matchingItems;
		matchingItems = new ArrayList<ConversionItem>();
		int j = 0;
		while (j<registry.moduleList.size()) {
			ConversionItem ci = registry.moduleList.get(j);
			if (ci.params[0] == id && ci.params[3] == kind && slot ==  (ci.itemIndex & 0xff)) {
				matchingItems.add(ci);
			}
			if (ci.hasChildren) {
				for (int i =0; i<ci.children.size(); i++) {
					if (ci.children.get(i).params[0] == id && ci.children.get(i).params[3] == kind && (ci.children.get(i).itemIndex &0xff) == slot) {
						matchingItems.add(ci.children.get(i));
					}
				}
			}
			if (ci.hasSubItems) {
				for (int i = 0; i < ci.subItems.size(); i++) {
					if (ci.subItems.get(i).params[0] == id && ci.subItems.get(i).params[3] == kind && (ci.subItems.get(i).itemIndex&0xff) == slot) {
						matchingItems.add(ci.subItems.get(i));
					}
				}
			}
			j++;
		}
		return matchingItems;
	}

	/**
	 * Compares the whole itemIndex, so keys above 255 such as 2016 can match.
	 */
	private ArrayList<ConversionItem> findByIdKindSlotExact(int id, int kind, int slot) {
		ArrayList<ConversionItem> matchingItems;
		matchingItems = new ArrayList<ConversionItem>();
		int j = 0;
		while (j<registry.moduleList.size()) {
			ConversionItem ci = registry.moduleList.get(j);
			if (ci.params[0] == id && ci.params[3] == kind && slot ==  ci.itemIndex) {
				matchingItems.add(ci);
			}
			if (ci.hasChildren) {
				for (int i =0; i<ci.children.size(); i++) {
					if (ci.children.get(i).params[0] == id && ci.children.get(i).params[3] == kind && ci.children.get(i).itemIndex == slot) {
						matchingItems.add(ci.children.get(i));
					}
				}
			}
			if (ci.hasSubItems) {
				for (int i = 0; i < ci.subItems.size(); i++) {
					if (ci.subItems.get(i).params[0] == id && ci.subItems.get(i).params[3] == kind && ci.subItems.get(i).itemIndex == slot) {
						matchingItems.add(ci.subItems.get(i));
					}
				}
			}
			j++;
		}
		return matchingItems;
	}

	/**
	 * Top-level items must also match index on params[5] and length on params[6]. Children and
	 * sub-items are matched on id, kind and itemIndex only.
	 */
	private ArrayList<ConversionItem> findMatching(int id, int length, int index, int kind, int key) {
		ArrayList<ConversionItem> matchingItems;
		matchingItems = new ArrayList<ConversionItem>();
		int j = 0;
		while (j<registry.moduleList.size()) {
			ConversionItem ci = registry.moduleList.get(j);
			if (ci.params[0] == id && ci.params[3] == kind && key ==  ci.itemIndex && ci.params[5] == index && ci.params[6] == length) {
				matchingItems.add(ci);
			}
			if (ci.hasChildren) {
				for (int i =0; i<ci.children.size(); i++) {
					if (ci.children.get(i).params[0] == id && ci.children.get(i).params[3] == kind && ci.children.get(i).itemIndex == key) {
						matchingItems.add(ci.children.get(i));
					}
				}
			}
			if (ci.hasSubItems) {
				for (int i = 0; i < ci.subItems.size(); i++) {
					if (ci.subItems.get(i).params[0] == id && ci.subItems.get(i).params[3] == kind && ci.subItems.get(i).itemIndex == key) {
						matchingItems.add(ci.subItems.get(i));
					}
				}
			}
			j++;
		}
		return matchingItems;
	}

	/**
	 * Searches only the values of modulesByName, with no child walk and no slot filter. Hashtable
	 * enumeration order is unspecified, so callers relying on get(0) see whichever match comes
	 * first.
	 */
	private ArrayList<ConversionItem> findAllOfType(int id, int kind) {
		ArrayList<ConversionItem> matchingItems;
		matchingItems = new ArrayList<ConversionItem>();
		Enumeration<ConversionItem> ciEnum = registry.modulesByName.elements();
		while (ciEnum.hasMoreElements()) {
			ConversionItem ci = ciEnum.nextElement();
			if (ci.params[0] == id && ci.params[3] == kind) {
				matchingItems.add(ci);
			}
		}
		return matchingItems;
	}
	
	/**
	 * Every decoded value passes through here with a timestamp, and the third argument is always
	 * true.
	 */
	private void storeValue(ConversionItem ci, long timestamp, double valueToStore) {
		ci.setValueInternal(timestamp, valueToStore, true);
	}

}
