package com.Dalrarel.core;

import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * The fault codes read during one drive cycle, shared through scratch pad slot 2: the fault
 * instructions and the protocol add and commit codes, the displays, reports and session files
 * read them. A fault's texts[0] is its label, texts[1] its module, texts[3] its type ('F' fault,
 * 'M' module entry); values[0] is its value, values[1] its module address, values[2] its status.
 */
public class DriveCycleInfo extends DiagnosticNode implements EcuDataHandler
{
	public ArrayList<FaultCode> faults = new ArrayList<FaultCode>();
	/** The fault selected in a display; null when none is. */
	public FaultCode currentFault = null;
	/** Set when a fault is committed, cleared when hasNewFaults reports it. */
	private boolean newFaults = false;
	/** Codes read from a module's answer, waiting for replaceGroup. */
	private ArrayList<FaultCode> pending = new ArrayList<FaultCode>();

	public DriveCycleInfo(ScratchPad pad, ScratchPad shared)
	{
		pad.addState(this, 2);
	}

	/** Adds a fault, unless an equal one (FaultCode.matches) is already held. */
	public void addFault(FaultCode fault)
	{
		// Duplicates are dropped: the same object, or a FaultCode.matches hit when both faults
		// have a module text.
		if (find(fault) == null)
			faults.add(fault);
	}

	/** Marks an added fault as new, once its texts are filled in. */
	public void commitFault(FaultCode fault)
	{
		addFault(fault);
		// Set even when the fault was a duplicate and was not added.
		newFaults = true;
	}

	/** Keeps a fault read from a module's answer until replaceGroup takes the whole answer in. */
	public void saveFault(FaultCode fault)
	{
		// No check here; duplicates are dropped only when replaceGroup commits.
		pending.add(fault);
	}

	/**
	 * Replaces the codes of the module with the codes saved from its answer, so codes absent from
	 * the answer drop out; the number of codes the module now has.
	 */
	public int replaceGroup(String module, ArrayList<Object> responses)
	{
		// Removes every code of the module, of any type. All pending codes are committed,
		// including those of other modules, because pending is not filtered by module.
		faults.removeIf(f -> module.equals(f.texts[1]));
		for (int i = 0; i < pending.size(); i++)
			commitFault(pending.get(i));
		pending.clear();
		// Counts only type 'F' codes, so 'M' entries committed here are not in the result.
		return countFaultsOfModule(module);
	}

	private FaultCode find(FaultCode fault)
	{
		for (int i = 0; i < faults.size(); i++) {
			// A code without a module text matches only itself, by identity.
			if (faults.get(i) == fault || (fault.texts[1] != null && faults.get(i).texts[1] != null && faults.get(i).matches(fault)))
				return faults.get(i);
		}
		return null;
	}

	private static boolean isType(FaultCode fault, char type)
	{
		// A null or empty type never matches.
		return fault.texts[3] != null && fault.texts[3].length() > 0 && fault.texts[3].charAt(0) == type;
	}

	/** Every code (all), or only the codes of type 'F'. */
	public ArrayList<FaultCode> getFaults(boolean all)
	{
		ArrayList<FaultCode> result = new ArrayList<FaultCode>();
		for (int i = 0; i < faults.size(); i++) {
			if (all || isType(faults.get(i), FaultCode.CHAR_FAULT))
				result.add(faults.get(i));
		}
		return result;
	}

	/** The codes of getFaults(all) whose status severity (values[17]) is at least minSeverity. */
	public ArrayList<FaultCode> getFilteredFaults(boolean all, int minSeverity)
	{
		ArrayList<FaultCode> result = getFaults(all);
		// Reads values[17] of every fault, so each FaultCode.values needs at least 18 entries.
		result.removeIf(f -> f.values[17] < minSeverity);
		return result;
	}

	/**
	 * 0 when one of the fault labels listed in the instruction's field 1 is held, else 1.
	 */
	public int checkFaults(ValueSet args)
	{
		// Field 1 must be an ArrayValue of StringValues, or a ClassCastException is thrown; an
		// empty list returns 1.
		ArrayValue labels = (ArrayValue) args.values.get(1);
		for (int i = 0; i < labels.items.size(); i++) {
			if (countFaultsByName(((StringValue) labels.items.get(i)).value) > 0)
				return 0;
		}
		return 1;
	}

	public void clearAll()
	{
		faults.clear();
		pending.clear();
		currentFault = null;
		newFaults = false;
	}

	public void reset()
	{
		clearAll();
	}

	/** The number of codes of type 'F'. */
	public int countFaults()
	{
		return getFaults(false).size();
	}

	public int countFaultsByName(String label)
	{
		int count = 0;
		for (int i = 0; i < faults.size(); i++) {
			// label must not be null; faults with a null label never count.
			if (label.equals(faults.get(i).texts[0]))
				count++;
		}
		return count;
	}

	public int countFaultsOfModule(String module)
	{
		int count = 0;
		for (int i = 0; i < faults.size(); i++) {
			// module must not be null; only type 'F' codes count.
			if (module.equals(faults.get(i).texts[1]) && isType(faults.get(i), FaultCode.CHAR_FAULT))
				count++;
		}
		return count;
	}

	/** The number of codes that carry details (a calibration entry). */
	public int countFlaggedFaults()
	{
		int count = 0;
		for (int i = 0; i < faults.size(); i++) {
			if (faults.get(i).calibration != null)
				count++;
		}
		return count;
	}

	/** The faults of the module that are active, i.e. not only in the module's memory (mode "M"). */
	public int countNonMemoryFaults(String module)
	{
		int count = 0;
		for (int i = 0; i < faults.size(); i++) {
			FaultCode f = faults.get(i);
			// A null texts[2] counts as active; only an exact "M" is memory only.
			if (module.equals(f.texts[1]) && isType(f, FaultCode.CHAR_FAULT) && !"M".equals(f.texts[2]))
				count++;
		}
		return count;
	}

	/** True when the two lists do not hold the same codes in the same order. */
	public boolean differs(ArrayList<FaultCode> a, ArrayList<FaultCode> b)
	{
		// A null list always differs, even when both lists are null.
		if (a == null || b == null || a.size() != b.size())
			return true;
		for (int i = 0; i < a.size(); i++) {
			// Order matters: the same codes in another order differ.
			if (a.get(i) != b.get(i) && !a.get(i).matches(b.get(i)))
				return true;
		}
		return false;
	}

	public int getCodeCount()
	{
		return faults.size();
	}

	public int getFaultCount()
	{
		return countFaults();
	}

	public FaultCode getCurrentFault()
	{
		return currentFault;
	}

	/** The module address of the selected fault, 0 when none is selected. */
	public int getEcuId()
	{
		return currentFault != null ? currentFault.values[1] : 0;
	}

	/** The module address of the first code of the module, 0 when it has none. */
	public int getModuleId(String module)
	{
		for (int i = 0; i < faults.size(); i++) {
			// Takes the first code of any type, so an 'M' entry's address also counts.
			if (module.equals(faults.get(i).texts[1]))
				return faults.get(i).values[1];
		}
		return 0;
	}

	/**
	 * True when the module holds a fault with the label whose value, module address and status
	 * equal the numbers given; -1 matches any.
	 */
	public boolean hasActiveFault(String module, String label, int value, int address, int status)
	{
		for (int i = 0; i < faults.size(); i++) {
			FaultCode f = faults.get(i);
			// module and label must not be null. Because -1 is the wildcard, a stored value of -1
			// cannot be searched for on its own.
			if (module.equals(f.texts[1]) && label.equals(f.texts[0])
				&& (value == -1 || f.values[0] == value)
				&& (address == -1 || f.values[1] == address)
				&& (status == -1 || f.values[2] == status))
				return true;
		}
		return false;
	}

	public boolean hasFaultType(char type)
	{
		for (int i = 0; i < faults.size(); i++) {
			if (isType(faults.get(i), type))
				return true;
		}
		return false;
	}

	/** True when a code of the module is held. */
	public boolean hasGroup(String module)
	{
		for (int i = 0; i < faults.size(); i++) {
			if (module.equals(faults.get(i).texts[1]))
				return true;
		}
		return false;
	}

	/** True once after faults were committed. */
	public boolean hasNewFaults()
	{
		// Reading clears the flag, so only the first caller after a commit sees true.
		boolean result = newFaults;
		newFaults = false;
		return result;
	}

	public String getName()
	{
		return "DriveCycleInfo";
	}

	public int getMode()
	{
		return 0;
	}
}
