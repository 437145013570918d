package com.Dalrarel.VCI;

import com.Dalrarel.Kernel.BinaryTrace.DebugBinaryWriter;
import com.Dalrarel.VATFunctions.faults.DtcStatusDecode;
import com.Dalrarel.VATFunctions.faults.FaultCodeDetails;
import com.Dalrarel.core.ElementGroup;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;

import java.util.Hashtable;

public class EcuSession implements VciComponent
{
	public static final int PRIORITY_LOW = 0, PRIORITY_HIGH = 1, PRIORITY_NORMAL = 2;
	public static final int SCOPE_SINGLE = 1;
	public static final int SCOPE_NONE = 0, SCOPE_FLAG = 1;
	public static final int STEP_NONE = 0, STEP_ONE = 1, STEP_TWO = 2, STEP_THREE = 3, STEP_FOUR = 4;

    public int moduleId;
    public int slotIndex;
	public com.Dalrarel.script.ValueSet descriptor;
	public DiagSession parent;
	public String ecuName;
	public String partNumber;
	public String ecuVersion;
	public int idValue;
	public int versionValue;
	public int pageId;
	public int sizeValue;

	public String label;
	public int labelCode;

	public String modeName;
	public int modeCode;

	public String keyBase;
	public String keyFallback;
	public String altKey;

	public String extraName;

	public int keyCode;

	public int extraValue;

	public int[] codeIndexes = null;

	public String variant;

	public String labelDetail;

    public com.Dalrarel.core.errors.ErrorModule[] slots;

	public int sizeState;

	public String extraDetail;

	public int state = STEP_NONE;
	public int requestCount = 0;
	public int responseCount = 0;
	public int errorCount = 0;
	public int counter = 0;

	public int activeIndex = -1;

	/** State of reading the fault codes: 5 sent, 6 read, 7 failed, 8 session busy; 3 none and 4 faults found. */
	public int codeState = 0;
	/** State of clearing the fault codes: 5 sent, 3 cleared, 4 failed (CodeInstruction; shown by ModuleInfoPanel). */
	public int clearCodesState = 0;
	/** Active faults found by the last code read, -1 before any read. */
	public int faultCount = -1;
	/** The module that also shows this module's fault count, or null. */
	public EcuSession faultMonitor = null;

    public String modeDetail;

	/** whether this ECU is participating */
    public boolean enabled = true;

    public boolean marked = false;

    public boolean locked = false;
    public boolean selected = false;

    public boolean processed = false;

	public boolean deferred = false;

	public int indexTable[][] = null;

	public int sizeTable[][] = null;

    /** The parameters used when no entry matches the requested name */
    private ParamEntry defaultParams = null;

	/**
	 * The descriptor field indexes used below are fixed: 0 name, 2 page, 3 variant, 4 size, 5
	 * tags, 7 part, 9 label, 10 mode, 11 codes, 12 params, 13 key, 14 extra, 15 version. Their
	 * casts fail if the layout differs.
	 */
	public EcuSession(int id, int range, com.Dalrarel.script.ValueSet moduleDef, DiagSession diagSession, DebugBinaryWriter log, String defaultName, com.Dalrarel.VATFunctions.VCI.InstDtcOverrideByModuleGroup config) {
		moduleId = id;
		slotIndex = range;
		descriptor = moduleDef;
		parent = diagSession;
		writer = log;

        slots = new com.Dalrarel.core.errors.ErrorModule[4];

		// Clear all the slots
        for (int i = 0; i < 4; i++) {
            slots[i] = null;
        }

		if (moduleDef != null) {
			// Copy data from the descriptor
			partNumber = ((com.Dalrarel.script.StringValue)descriptor.values.get(7)).value;

            // A non-null defaultName replaces the descriptor name, and that replaced name is also
            // the key used for the group override lookup below.
            ecuName = (defaultName == null)
					? ((com.Dalrarel.script.StringValue)descriptor.values.get(0)).value
					: defaultName;
            ecuVersion = ((com.Dalrarel.script.StringValue)descriptor.values.get(15)).value;

			// Set Ecu and module numbers
			idValue = ((com.Dalrarel.script.StringValue)descriptor.values.get(0)).index;
			versionValue = ((com.Dalrarel.script.StringValue)descriptor.values.get(15)).index;

			variant = ((com.Dalrarel.script.StringValue)descriptor.values.get(3)).value;

			pageId = ((com.Dalrarel.script.IntValue)descriptor.values.get(2)).value;
			sizeValue = ((com.Dalrarel.script.IntValue)descriptor.values.get(4)).value;

			// Set Ecu Label
			label = ((com.Dalrarel.script.StringValue)descriptor.values.get(9)).value;
			labelCode = ((com.Dalrarel.script.StringValue)descriptor.values.get(9)).index;

			if (config != null) {
				// Apply the module group override, if there is one
				final com.Dalrarel.script.StringValue v = config.moduleGroupOverrides.get(ecuName);
                if (v != null) {
                    label = v.value;
                    labelCode = v.index;
				}
			}

			modeName = ((com.Dalrarel.script.StringValue)descriptor.values.get(10)).value;
			modeCode = ((com.Dalrarel.script.StringValue)descriptor.values.get(10)).index;

			keyBase = ((com.Dalrarel.script.StringValue)descriptor.values.get(13)).value;
			keyFallback = keyBase;
			keyCode = ((com.Dalrarel.script.StringValue)descriptor.values.get(13)).index;

			extraName = ((com.Dalrarel.script.StringValue)descriptor.values.get(14)).value;

			// Get the array of code indexes
			final com.Dalrarel.script.ArrayValue a = (com.Dalrarel.script.ArrayValue)descriptor.values.get(11);
			// An empty code array leaves codeIndexes null, not a zero-length array.
			if (a.items.size() > 0) {
				codeIndexes = new int[a.items.size()];
				for (int i = 0; i < a.items.size(); i++)
					codeIndexes[i] = ((com.Dalrarel.script.IntValue)a.items.get(i)).value;

			}

			// Set the deferred value
			deferred = FrameUtils.hasTag1001Positive( (com.Dalrarel.script.ArrayValue) descriptor.values.get(5) );

			// Set enable tag
			enabled = FrameUtils.isNotDisabled( (com.Dalrarel.script.ArrayValue) descriptor.values.get(5) );

			// Named parameter sets; the first one, or the last one with bit 0 set, becomes the default
			final com.Dalrarel.script.ArrayValue params = (com.Dalrarel.script.ArrayValue)descriptor.values.get(12);
			for (int i=0; i<params.items.size(); i++) {
				final com.Dalrarel.script.ValueSet rec = (com.Dalrarel.script.ValueSet)params.items.get(i);
				final int tags = ((com.Dalrarel.script.IntValue)rec.values.get(0)).value;

				// Create the new params entry, store in the HashTable
				final String pkey = ((com.Dalrarel.script.StringValue)rec.values.get(1)).value;
				final ParamEntry entry = new ParamEntry(pkey, (com.Dalrarel.script.ArrayValue)rec.values.get(2));
				paramTable.put(pkey, entry);

				// The first entry is the default until an entry with bit 0 set is seen; the last
				// such entry wins. Entries with the same key replace earlier ones in the table,
				// but the default may still point to an earlier entry.
				if (defaultParams == null)
					defaultParams = entry;

				if ((tags & 1) > 0)
					defaultParams = entry;

			}

		}
		else {
			// Without a descriptor, parent must be non-null, and its address and description stand
			// in for the name and version.
			ecuName = defaultName == null
					? parent.address
					: defaultName;

            ecuVersion = parent.description;
            pageId = 0;
            label = "";
            labelDetail = "";
            modeName = "";
            modeDetail = "";
            keyBase = "";
            extraName = "";
            altKey = "";
            extraDetail = "";
            keyFallback = keyBase;
		}

		// Links back, so the DiagSession knows its owning EcuSession. It is cleared on this side
		// only by reset().
		parent.owner = this;
	}

    private Hashtable<String,ParamEntry> paramTable = new Hashtable<String,ParamEntry>();

	public void setLabel( String labelValue )
	{
		label = labelValue;
	}

	public void loadResources( int mode, ScratchPad settings ) {
		// The mode is stored before the early return, so it is kept even when no fault details are
		// loaded.
		this.mode = mode;
		final FaultCodeDetails faultCodeDetails = (FaultCodeDetails)settings.getState( 0xf );

		if ( faultCodeDetails == null ) {
			return;
		}


		final DtcStatusDecode statusDecode = (DtcStatusDecode)settings.getState( 0x3f );

		// With status decoding, the lookup keys carry the mode as a suffix
		if ( statusDecode != null ) {
			table = statusDecode.findEntry(keyFallback,this.mode);
			// Keys are the base key plus the mode in decimal. For example, "ABC" with mode 3
			// becomes "ABC3". altKey is the fallback.
			entry = faultCodeDetails.getEntry( keyBase + Integer.toString( this.mode ) );


			if (entry == null)
				entry = faultCodeDetails.getEntry(altKey + Integer.toString(this.mode));

		}
		else if ( faultCodeDetails != null ) {
			entry = faultCodeDetails.getEntry(keyBase);


			if (entry == null)
				entry = faultCodeDetails.getEntry(altKey);

		}

	}

	public void clearState() {
		activeIndex = -1;
		state = STEP_NONE;
		errorCount = 0;
		responseCount = 0;
		requestCount = 0;
	}

	/**
	 * Calling reset twice is harmless. parent.owner
	 * still points here after reset.
	 */
	public void reset() {
		parent = null;
		paramTable.clear();

		// Drop the error lists of the module
		for (int i = 0; i < 4; i++ ) {
			slots[i] = null;
		}

	}


    /**
     * A null or unknown name falls back to the default set. Returns null only when the descriptor
     * had no parameter sets.
     */
    public ArrayValue findParams(String caseName) {
		ParamEntry match = null;
        if (caseName != null)
			match = paramTable.get( caseName );


        if (match == null) {
			match = defaultParams;
		}

        if (match == null) {
			return null;
		}

		return match.value;
	}

    private DebugBinaryWriter writer = null;

    public com.Dalrarel.VATFunctions.faults.FaultCodeEntry entry = null;
    public com.Dalrarel.VATFunctions.faults.FaultCodeTable table = null;
    public int mode = 0xff;

    /** Allow the responses to be written again */
    public void clearSent()
	{
		dispatched = false;
	}

    boolean dispatched = false;

	/**
	 * Write all response values in the entry to the stream, and set dispatched
	 */
    public void flushResponses() {
		// Nothing to write to
		if (writer == null)
			return;

		// If we have already sent this, then don't write it twice
		if (dispatched)
			return;

		// Only send data if we have a valid entry
		if (entry == null)
			return;

		// Write every data entry for this entry ID
		for (int gi=0; gi<entry.groups.size(); gi++) {
			final com.Dalrarel.VATFunctions.faults.FormattedValue fv = entry.groups.get(gi);
			// numbers index 4 is skipped; only indexes 0-3 and 5-8 are written.
			writer.write(idValue, fv.numbers[0], fv.numbers[1], fv.numbers[2], fv.numbers[3], fv.numbers[5], fv.numbers[6], fv.numbers[7], fv.numbers[8], fv.textCount, fv.getTextIndexPairs());
		}

		dispatched = true;
	}

	public ElementGroup group = null;

    public String tag = null;

    public String alias = null;

    /** Set by ModuleManager: an excluded module gets no buffers; flag 1 marks a pending configuration. */
    public boolean excluded = false;
    public int flags = 0;
    public String pidMappingName;
    public String ecuSecurityName;
    public com.Dalrarel.core.EcuDataHandler aliasValue = null;

    public void allocateBuffers() {
        // Return without doing anything if the buffers are already allocated
        if (indexTable != null)
            return;

		indexTable = new int[ 1 ][];
		sizeTable = new int[ 1 ][];

		for (int i = 0; i < 1; i ++) {
			indexTable[ i ] = null;
			sizeTable[ i ] = null;
		}

	}

	public void releaseBuffers() {
		indexTable = null;
		sizeTable = null;
	}
}
