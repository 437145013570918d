/*
 * Groups ConversionItems that share a primary item and aggregates their flag bits, control masks,
 * slot usage and address range. addPid folds each item's params[2] bits into flags, and
 * buildSubGroups splits write-only items into child groups keyed by start and length.
 * applyControlMask overlays active items' write bytes onto a copy of baseline in working, and
 * checkControlMask compares the two. The filter methods set item flag 2 on items that a tester
 * array, a range check or mask rules exclude. Pending result records are swapped and read under a
 * fair lock.
 */
package com.Dalrarel.VCI.block;

import com.Dalrarel.Kernel.EvalContext;
import com.Dalrarel.VCI.Component2;
import com.Dalrarel.VCI.MessageBuffer;
import com.Dalrarel.core.ResultRecord;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.ErrorLogger;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class PidDefinition implements Component2 {
	public static final int TABLE_SIZE = 300;

	public ArrayList<ConversionItem> pids = new ArrayList();
	public ConversionItem primary;
	/**
	 * Starts at 0x20. addPid clears it when any item lacks params[2] bit 1024, sets 4 when any
	 * item has bit 8192, and sets 0x40 when any item lacks bit 256. The hold methods use 0x10 and
	 * setDisabled uses 0x80.
	 */
	public int flags = 0x20;
	
	public MessageBuffer baseline = null;
	public MessageBuffer working = null;
	
	public ArrayList<PidDefinition> subGroups = null;
	public PidDefinition parent = null;
	private ArrayList<ResultRecord> pending = null;
	/**
	 * Created at construction only when primary params[3] is 0x19; otherwise addPending or
	 * copyPending creates it later.
	 */
	private ReentrantLock lock = null;
	
	public int[] slots = null;
	public double usage = 0.0;
	public int usedSlots = 0;
	
	public MessageBuffer scratch = null;
	public int minAddr = -1;
	public int maxAddr = -1;
	
	/**
	 * Subgroups are reset recursively and dropped, while flags, buffers and slots keep their
	 * values.
	 */
	public void reset() {
		pids.clear();
		
		if (subGroups != null) {
			for (int i = 0; i < subGroups.size(); i++) {
				subGroups.get(i).reset();
			}
			subGroups.clear();
		}
		
		clearPending();
	}
	
	/**
	 * Takes no lock itself: addPending calls it while holding the lock, and release calls it
	 * without.
	 */
	public void clearPending() {
		if (pending != null) {
			for (int i = 0; i < pending.size(); i++) {
				pending.get(i).clearSource();
			}
				
			pending.clear();
		}
	}
	
	public PidDefinition(ConversionItem pid) {
		primary = pid;
		
		if (primary.params[3] == 0x19) {
			lock = new ReentrantLock(true);
			pending = new ArrayList();
		}
		
		addPid(pid);
	}
	
	public void process(ScratchPad result, ScratchPad mux, ScratchPad scratchMux) {
		for (int i = 0; i < pids.size(); i++) {
			pids.get(i).rebind(result, mux, scratchMux);
		}
	}
	
	public void addPid(ConversionItem pid) {
		pids.add(pid);
		
		if ((pid.params[2] & 8192) > 0) {
			flags |= 4;
		}
		
		if ((pid.params[2] & 1024) == 0) {
			flags &= ~0x20;
		}
		
		if ((pid.params[2] & 256) == 0) {
			flags |= 0x40;
		}
	}
	
	public void clearHold() {
		flags &= ~0x10;
		
		for (int i = 0; i < pids.size(); i++) {
			pids.get(i).itemFlags &= ~2;
		}
	}
	
	public void setHold() {
		flags |= 0x10;
		
		for (int i = 0; i < pids.size(); i++) {
			pids.get(i).itemFlags |= 2;
		}
	}
	
	public void setDisabled() {
		flags |= 0x80;
		
		for (int i = 0; i < pids.size(); i++) {
			pids.get(i).itemFlags |= 0x10;
		}
	}
	
	public boolean hasActive() {
		for (int i = 0; i < pids.size(); i++) {
			if (pids.get(i).activeCount != 0) {
				return true;
			}
		}
		return false;
	}
	
	public ConversionItem findActive() {
		for (int i = 0; i < pids.size(); i++) {
			ConversionItem pid = pids.get(i);
			if (pid.activeCount != 0) {
				return pid;
			}
		}
		return null;
	}
	
	public ConversionItem findDetectable() {
		for (int i = 0; i < pids.size(); i++) {
			ConversionItem pid = pids.get(i);
			if (pid.isWriteOnly()) {
				return pid;
			}
		}
		
		return primary;  // Just use primary if there is no detector
	}
	
	/**
	 * Copies baseline into working. For each active item it replaces the bits selected by
	 * maskValues with writeBuffer bits at offset params[5]; for example, base 0xF0, mask 0x0F and
	 * write 0x35 give 0xF5. It returns 572 if an active item's mask is missing or is not params[1]
	 * long, with items before it already applied.
	 */
	public int applyControlMask(ErrorLogger logger) {
		if (working == null) {
			working = new MessageBuffer(300);
		}

		working.assign(baseline);
		char mask;
		
		for (int i = 0; i < pids.size(); i++) {
			ConversionItem pid = pids.get(i);
			if (pid.activeCount != 0) {
				if ((pid.maskValues == null) || (pid.maskValues.length != pid.params[1])) {
					logger.logError("DSE Error", "Invalid control mask for pid: " + pid.pidName);
					return 572;
				}
							
				for (int j = 0; j < pid.params[1]; j++) {
    				char chars = working.chars[j + pid.params[5]];					
					
					mask = pid.maskValues[j];
					chars = (char)((chars & ~mask) | (pid.writeBuffer[j] & mask));
					working.chars[j + pid.params[5]] = chars;
				}
			}
		}
		
		return 0;
	}
	
	/**
	 * Returns 574 when baseline is null, the lengths differ or any char differs. With baseline
	 * set, working must already exist.
	 */
	public int checkControlMask() {		
		if ((baseline != null) && (baseline.length == working.length)) {
			for (int i = 0; i < baseline.length; i++) {
				if (baseline.chars[i] != working.chars[i]) {
					return 574;
				}
			}
		} else {
			return 574;
		}
		
		return 0;
	}
	
	private PidDefinition findSubGroup(ConversionItem pid) {
		for (int i = 0; (subGroups != null) && (i < subGroups.size()); i++) {
			PidDefinition group = subGroups.get(i);
			
			// Matches on the same start params[5] and the same length params[1]; the first match
			// wins.
			if ((group.primary.params[5] == pid.params[5]) && (group.primary.params[1] == pid.params[1])) {
				return group;
			}
		}
		
		return null;
	}
	
	/**
	 * Each write-only item gets byteCount = params[1]. It joins a matching subgroup, or starts one
	 * whose constructor adds it and whose parent is this group.
	 */
	public void buildSubGroups() {
		if (subGroups == null) {
			subGroups = new ArrayList();
		} else {
			subGroups.clear();
		}
		
		for (int i = 0; i < pids.size(); i++) {
			ConversionItem pid = pids.get(i);
			if (pid.isWriteOnly()) {
				pid.byteCount = pid.params[1];
				PidDefinition group = findSubGroup(pid);
				
				if (group == null) {
					PidDefinition def = new PidDefinition(pid);
					def.parent = this;
					subGroups.add(def);
				}else {
					group.addPid(pid);
				}
			}
		}
	}
	
	/** Appends the pending result records to outList, under the lock. */
	public void collect(ArrayList<? super ResultRecord> outList) {
		// The lock is always non-null while pending is, because both are created together.
		if (pending == null)
			return;
		lock.lock();
		outList.addAll(pending);
		lock.unlock();
	}

	/**
	 * Runs under the lock, so readers see the old set or the new one. Old records get clearSource,
	 * then inList's records are taken over and inList is emptied.
	 */
	public void addPending(ArrayList<ResultRecord> inList) {
		if (lock == null) {
			lock = new ReentrantLock(true);
		}
		
		if (pending == null) {
			pending = new ArrayList();
		}
		
		lock.lock();
		clearPending();
		
		for (int i = 0; i < inList.size(); i++) {
			pending.add(inList.get(i));
		}
		
		inList.clear();
		lock.unlock();
	}
	
	public void copyPending(ArrayList<ResultRecord> outList) {
		if (lock == null) {
			lock = new ReentrantLock(true);
		}
		
		lock.lock();
		
		for (int i = 0; (pending != null) && (i < pending.size()); i++) {
			outList.add(pending.get(i).copy());
		}
		
		lock.unlock();
	}
	
	/**
	 * Numbers each slot below params[6] that a write-only item covers, from params[5] through
	 * params[5] + params[1] - 1. For example, with params[6] 10, items covering 0..3 and 2..5 fill
	 * 6 slots, so usage is 0.6.
	 */
	public void computeUsage() {
		usage = 0.0;
		usedSlots = 0;
		
		if (primary.params[6] == 0) {
			return;
		}
		
		if ((slots == null) || (slots.length < primary.params[6])) {
			// Allocated again when a later params[6] is larger than the current array.
			slots = new int[primary.params[6]];
		}
		
		for (int i = 0; i < primary.params[6]; i++) {
			slots[i] = 0;  // Clear slots
		}
		int lastId = 1;
		
		for (int i = 0; i < pids.size(); i++) {
			// primary is reassigned to each item in turn and ends as the last one, whose params[6]
			// the code below uses.
			primary = pids.get(i);
			
			if (primary.isWriteOnly()) {
				for (int j = 0; j < primary.params[1]; j++) {
					if (((j + primary.params[5]) < primary.params[6]) && (slots[j + primary.params[5]] == 0)) {
						slots[j + primary.params[5]] = lastId++;
					}
				}
			}
		}
		
		for (int i = 0; i < primary.params[6]; i++) {
			if (slots[i] > 0) {
				usedSlots++;
			}
		}
		
		usage = 1.0 * usedSlots / primary.params[6];
	}
	
	public void setSlotCount(int slotted) {
		for (int i = 0; i < pids.size(); i++) {
			pids.get(i).params[6] = slotted;
		}
	}
	
	/**
	 * Lowers each params[5] by the shift stored at its old address and clamps at 0, so 10 with
	 * addressShift[10] = 3 gives 7.
	 */
	public void shiftAddresses(int[] addressShift) {
		for (int i = 0; (i < pids.size()) && (addressShift != null); i++) {
			ConversionItem pid = pids.get(i);
			
			if (pid.params[5] < addressShift.length) {
				pid.params[5] -= addressShift[pid.params[5]];
				
				if (pid.params[5] < 0) {
					pid.params[5] = 0;
				}
			}
		}
	}
	
	public void applyFilters(int[] tester, int[] ctrl, int size) {
		for (int i = 0; (i < pids.size()) && (tester != null); i++) {
			ConversionItem pid = pids.get(i);
			pid.applyMask(tester, ctrl, size);
		}
	}
	
	/**
	 * Sets flag 2 when an item's start lies past tester or tester is zero there.
	 */
	public void markUnmatched(int[] tester) {
		for (int i = 0; (i < pids.size()) && (tester != null); i++) {
			ConversionItem pid = pids.get(i);
			
			if (pid.params[5] >= tester.length) {
				pid.itemFlags |= 2;
			} else if (tester[pid.params[5]] == 0)
				pid.itemFlags |= 2;
		}
	}
	
	/**
	 * For example, start 8 and length 4 against 10 slots gives 12 > 10, so the item is flagged.
	 */
	public void markOutOfRange() {
		for (int i = 0; i < pids.size(); i++) {
			ConversionItem pid = pids.get(i);
			if (((pid.itemFlags & 2) == 0) && ((pid.params[5] + pid.params[1]) > pid.params[6])) {
				pid.itemFlags |= 2;
			}
		}
	}
	
	/**
	 * An unflagged item must end within fixed or it is flagged. It is kept when all its mask bytes
	 * are 255. Otherwise it is kept only if it is at most 4 bytes, skipMask is false, and its read
	 * expression gives the same value for the inverted mask bits as for 0.
	 */
	public void filterFixedMasks(int[] masks, int fixed, EvalContext ctx) {
		if (masks == null) return;
		
		for (int i = 0; i < pids.size(); i++) {
			ConversionItem pid = pids.get(i);
			
			if ((pid.itemFlags & 2) == 0) {
				boolean allFF = true;
				if ((pid.params[5] + pid.params[1]) <= fixed) {
					allFF = true;
					
					for (int j = 0; j < pid.params[1]; j++) {
						if (masks[j + pid.params[5]] != 255) {
							allFF = false;
							break;
						}
					}
					if (allFF) {
						continue;
					}
					
					if ((pid.params[1] <= 4) && (pid.skipMask == false)) {
						if (pid.readSpec == null) {
							pid.itemFlags |= 2;
						}
						
						else {
							long data = 0L;
							
							for (int j = 0; j < pid.params[1]; j++) {
								// Packs the inverted mask bytes big-endian, so masks F0, FF give
								// 0x0F00.
								data += ((0xFFL & ~(long)(0xFF & masks[j + pid.params[5]])) << (8 * (pid.params[1] - j - 1)));
							}
							
							ctx.setVariable(0, data);
							// This overwrites the caller's ctx expression and leaves variable 0 at
							// 0.
							ctx.setExpression(pid.readSpec.expression);
							double res1 = ctx.evaluate();
							ctx.setVariable(0, 0.0D);
							double res0 = ctx.evaluate();
							
							if (res1 != res0) {
								pid.itemFlags |= 2;
							}
						}
					}
					
					else {
						pid.itemFlags |= 2;
					}
					continue;
				}
				pid.itemFlags |= 2;
				continue;
			}
		}
	}
	
	/**
	 * Works like filterFixedMasks with indexes moved back by the item's pre-mask length. The test
	 * evaluates the write expression at 1 and flags the item when the result shares bits with the
	 * inverted mask bytes.
	 */
	public void filterPreMasked(int[] preMasks, int fixed, EvalContext ctx) {
		if (preMasks == null) return;
		
		for (int i = 0; i < pids.size(); i++) {
			ConversionItem pid = pids.get(i);
			
			if ((pid.itemFlags & 2) == 0) {
				int preMaskLen = (pid.maskHelper != null) ? pid.maskHelper.preMaskLength : 0;
				
				boolean allFF = true;
				if ((pid.params[5] - preMaskLen + pid.params[1]) <= fixed) {
					allFF = true;
					
					for (int j = 0; j < pid.params[1]; j++) {
						if (preMasks[j + pid.params[5] - preMaskLen] != 255) {
							allFF = false;
							break;
						}
					}
					if (allFF) {
						continue;
					}
					
					if ((pid.params[1] <= 4) && (pid.skipMask == false)) {
						if (pid.writeSpec == null) {
							pid.itemFlags |= 2;
						}
						
						else {
							long data = 0L;
							
							for (int j = 0; j < pid.params[1]; j++) {
								data += ((0xFFL & ~(long)(0xFF & preMasks[j + pid.params[5] - preMaskLen])) << (8 * (pid.params[1] - j - 1)));
							}
							
							ctx.setVariable(0, 1.0D);
							ctx.setExpression(pid.writeSpec.expression);
							int res1 = (int)ctx.evaluate();
							
							if ((res1 & data) != 0) {
								pid.itemFlags |= 2;
							}
						}
					}
					
					else {
						pid.itemFlags |= 2;
					}
					continue;
				}
				pid.itemFlags |= 2;
				continue;
			}
		}
	}
	
	/**
	 * Sets the hold bit when every item has flag 2, or pids is empty, and never clears it. primary
	 * ends as the last item.
	 */
	public void updateHoldFlag() {
		boolean active = false;
		
		for (int i = 0; i < pids.size(); i++) {
			primary = pids.get(i);
			
			if ((primary.itemFlags & 2) == 0) {
				active = true;
			}
		}
		
		if (!active) {
			flags |= 0x10;
		}
	}
	
	public void release() {
		clearPending();
	}
	
	/**
	 * Otherwise returns the last nonzero checkCondition in item order, so conditions 0, 5, 0, 7
	 * give 7.
	 */
	public int getResultCode() {
		if (primary.stopFlag) {
			return 0;
		}
		
		int result = 0;
		
		for (int i = 0; i < pids.size(); i++) {
			int cond = pids.get(i).checkCondition();
			
			if (cond != 0) {
				result = cond;
			}
		}
		
		return result;
	}
	
	public boolean hasDetectable() {
		for (int i = 0; i < pids.size(); i++) {
			if (pids.get(i).isWriteOnly()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Spans unlocked write-only items, with maxAddr one past the end: items at 4 with length 2 and
	 * at 10 with length 4 give 4 and 14. Both stay -1 when no item qualifies.
	 */
	public void updateRange() {
				minAddr = -1;
				maxAddr = -1;
				for (int i = 0; i < pids.size(); i++) {
					ConversionItem pid = pids.get(i);
					if (pid.isWriteOnly()) {
					   if(!pid.isLocked()) {
						if (minAddr < 0) {
							minAddr = pid.params[5];
							maxAddr = pid.params[5] + pid.params[1];
							
						} else {
							if (pid.params[5] < minAddr) {
								minAddr = pid.params[5];
							}
							if ((pid.params[5] + pid.params[1]) > maxAddr) {
								maxAddr = pid.params[5] + pid.params[1];
							}					
						}
					}
				}
			}
	}
}
