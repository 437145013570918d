package com.Dalrarel.VCI.block;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter;
import com.Dalrarel.Kernel.EvalContext;
import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.VATFunctions.VCI.init.EpidControlMasksInit;
import com.Dalrarel.VATFunctions.instructions2.CharsEncodingInit;
import com.Dalrarel.VCI.Component2;
import com.Dalrarel.VCI.EcuSession;
import com.Dalrarel.VCI.FrameUtils;
import com.Dalrarel.VCI.LogWriter;
import com.Dalrarel.VCI.block.segment.Segment;
import com.Dalrarel.VCI.block.segment.SegmentParser;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ProgressListener;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SecondaryConversions;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.BoolValue;
import com.Dalrarel.script.ByteValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.settings.ValueFormatter;
import com.Dalrarel.b.fileformat.Catalog;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Besides holding samples, the item formats its own values for the ValueFormatter interface and
 * takes progress reports as values through ProgressListener.
 */
public class ConversionItem extends SampleRingBuffer implements Component2, ValueFormatter, ProgressListener
{
    public static final int KIND_FIRST = 0;
    public static final int KIND_SECOND = 1;
    public static final int KIND_THIRD = 2;
    public static final int KIND_FOURTH = 3;
    public int itemIndex;
    /**
     * Index 0 is the maximum, 1 the minimum and 2 a third value that starts at 20.0; the
     * constructor copies 0 and 1 from readSpec, and writeBinaryAll and writeBinaryFor export them.
     */
    private double[] scaledValues = new double[3];
    /**
     * Seven settings read from the item definition through paramOrder; in this class params[1] is
     * the byte length of writeBuffer and the masks, params[2] holds bit flags, params[3] a kind
     * code (13 and 14 bind a numeric or string parameter) and params[5] a mask length.
     */
    public int[] params = new int[7];
    /**
     * params[i] takes the item definition's value at paramOrder[i], so params[0..6] come from
     * values 0, 3, 1, 4, 2, 5 and 6; the writeBinary methods pass them back in the order 0, 2, 4,
     * 1, 3, 5, 6, which is the definition's own order.
     */
    private static final int[] paramOrder = { 0, 3, 1, 4, 2, 5, 6 };
    public int extraFlags = 0;
    public int activeCount = 0;
    public boolean skipMask = false;
    public int byteCount = 0;
    public int sequence = 0;
    public boolean readyFlag = false;
    public boolean stopFlag = false;
    public FormattedItem readSpec = null;
    public FormattedItem writeSpec = null;
    /**
     * The last value setValueInternal stored directly, not one computed from children.
     */
    public double rawValue = 0.0D;
    public int offset = 0;
    public static final String CONV_PREFIX = "CONV_";
    /**
     * Built for each sub-item by the constructor and setSubItems; dispose and reset call its
     * reset, and addFlags needs it to be non-null on this item and on every child.
     */
    public PidDefinition flow = null;
    public ValueSet definition;
    /**
     * Built only when valueSpec contains "_Mask"; its buffer and filled arrays become maskValues
     * and wildcardFlags, and applyMask refreshes them.
     */
    public MaskFilter maskHelper = null;
    public boolean dirty = false;
    /** Chosen (locked) by the user in the parameter lists and graphs. */
    public boolean selected = false;
    /** Above 0, the graph views show this item as not graphable. */
    public int nonGraphable = 0;
    public boolean alarmed = false;

    @Override
    public void dispose()
    {
        if (this.flow != null)
            this.flow.reset();

        FileUtils.releaseAll(this.children);
        FileUtils.releaseAll(this.subItems);
        FileUtils.releaseAll(this.spareList);
        FileUtils.releaseAll(this.pendingItems);
        this.parent = null;

        if (this.readSpec != null)
            this.readSpec.dispose();

        if (this.writeSpec != null)
            this.writeSpec.dispose();
    }

    /**
     * Indexes 0 and 1 are read live from readSpec, so setScaled on those indexes changes only what
     * the writeBinary methods export, not what this method returns; any index above 2 throws.
     */
    public double getScaled(int index)
    {
        if (index == 1)
            return this.readSpec.getMinValue();

        if (index == 0)
            return this.readSpec.getMaxValue();

        return this.scaledValues[index];
    }

    public void setScaled(int index, double value)
    {
        this.scaledValues[index] = value;
    }

    /**
     * One ValueSet per item; its size sets how many children or sub-items a top-level item builds,
     * and initFromDefinition picks this item's own entry from it.
     */
    private ArrayValue sequenceGroups = null;

    public String pidName;
    public String shortName;
    public String baseName;
    public String moduleName;
    public String sourceName;
    /**
     * Comes from value 7 of the item definition: either comma-separated hex bytes with "XX" as
     * wildcards, a '_' form naming a mask, or a '*' form for a fixed length of 0xFF bytes.
     */
    public String valueSpec = "";
    public String typeText;

    public int group;
    public int typeCode = 0;
    public int readLength = 0;
    public int writeLength = 0;
    public int modeCode = 0;
    /**
     * maskValues and wildcardFlags run in parallel: wildcardFlags[i] true marks maskValues[i] as a
     * slot that applyWriteBuffer fills.
     */
    public char[] maskValues = null;
    /**
     * Counts the "XX" tokens in valueSpec; for list kinds it becomes params[1], so the written
     * value is exactly as long as the wildcard run.
     */
    private int wildcardCount = 0;
    public boolean[] wildcardFlags = null;
    /**
     * Text that writeValue encodes when the item shows a text label; rebind clears it.
     */
    public String pendingWrite = null;
    /** The saved DID text to write (SaveDidChanges moves pendingWrite here; RemoveDidChanges clears it). */
    public String writeString = null;
    public String lastText = null;

    /**
     * inputValue is the number to be written (set by evaluate for children) and outputValue is
     * what the write formula made of it in writeValue.
     */
    public double inputValue;
    public double outputValue;
    public char[] writeBuffer = null;

    /**
     * Copied from value 3 of the definition; bit 0x2 selects children that feed one formula and
     * bit 0x4 selects sub-items, and the constructor may add bit 0x2 itself.
     */
    public int conversionFlags = 0;
    public int stateCode = 0;

    /**
     * Children have parent set to this item and are combined through evalContext; sub-items have
     * owner set and each keeps its own flow.
     */
    public ArrayList<ConversionItem> children = null;
    public ArrayList<ConversionItem> subItems = null;
    public ConversionItem owner = null;
    public EvalContext evalContext = null;
    public HistoryCursor cursor = null;
    public HistoryCursor altCursor = null;
    /**
     * Allocated with params[1] chars for label items that have no children, and formatted into the
     * label by setValueInternal, using rawLength when that is above 0.
     */
    public char[] rawBytes = null;
    public int rawLength = 0;
    public ArrayList<ConversionItem> spareList = null;
    public ArrayList<ConversionItem> pendingItems = null;
    /**
     * The orFlags and clearFlags methods always pass their bits on to this item, or to its owner
     * when it has one; addFlags does so only with flag 0x80000.
     */
    public ConversionItem containerItem = null;
    /**
     * Built from the definition's optional value 8; checkCondition marks the item with bit 0x2
     * when it is not satisfied.
     */
    public FunctionBlock condition = null;
    public EvalContext formulaContext = null;
    public ParameterValue valueParam = null;
    public StringParameter stringParam = null;
    public ParameterValue readParam = null;
    public StringParameter readStringParam = null;
    public ParameterValue writeParam = null;
    public StringParameter writeStringParam = null;
    public EcuSession device = null;
    public ConversionItem parent = null;

    private SecondaryConversions secondaryConversions;

    /**
     * 1 when the item shows a text label or params[2] has 0x400 or 0x800 set or
     * readSpec.specialFlag is above 0, otherwise 0; both the constructor and copySettingsTo apply
     * this rule.
     */
    public int calcMode;

    private ValueSet readDefinition = null;
    private ValueSet writeDefinition = null;
    private ValueSet itemDefinition = null;

    /**
     * Replaced in initFromDefinition by value 7 of the top-level definition, which is a different
     * ValueSet from the item definition that valueSpec comes from.
     */
    public String separator = "_";

    public Sample lastSample = null;

    public boolean hasChildren = false;

    public boolean hasSubItems = false;
    public boolean pending = false;
    /**
     * Parsed once from readSpec.expression on the first label pass of processDisplayed and kept
     * after that.
     */
    public ArrayList<Segment> formulas = null;

    private Catalog typeInfo;
    public String displayText = null;

    /**
     * itemIndex below 0 marks a top-level item; children and sub-items get their position in
     * sequenceGroups, which lets them pick their own definitions and keeps them from building
     * further children.
     */
    public ConversionItem(int itemIndex, ValueSet definition, int maxItems, ScratchPad scratchPad, EcuSession device)
    {
        super(maxItems, scratchPad);
        this.itemIndex = itemIndex;
        this.device = device;

        this.secondaryConversions = ((SecondaryConversions)scratchPad.getState(45));

        // typeInfo must be set before initFromDefinition runs, because that method looks up
        // typeText through it.
        this.typeInfo = ((Catalog)scratchPad.getState(1));
        this.definition = definition;
        // Sets itemDefinition, readDefinition, writeDefinition and sequenceGroups, which every
        // step below reads.
        initFromDefinition();

        // Values missing from a short item definition become 0; with four values, params = {v0,
        // v3, v1, 0, v2, 0, 0}, because paramOrder[3] is 4 and 4 is not below the size.
        for (int i = 0; i < 7; i++)
        {
            if ((this.itemDefinition != null) && (i < paramOrder.length) && (paramOrder[i] < this.itemDefinition.values.size()))
                this.params[i] = ((IntValue)this.itemDefinition.values.get(paramOrder[i])).value;
            else
                this.params[i] = 0;

        }

        if (this.itemDefinition != null)
        {
            // The item definition must hold at least eight values, or this get throws.
            this.valueSpec = ((StringValue)this.itemDefinition.values.get(7)).value;

            if (this.device != null)
                this.device.parent.register(this);

            // A null or empty spec becomes "_", so charAt(0) below always has a character to read.
            if ((this.valueSpec == null) || (this.valueSpec.length() == 0))
                this.valueSpec = "_";

            // For a spec such as "22,F1,XX,XX" this gives maskValues {0x22, 0xF1, 0, 0},
            // wildcardFlags {false, false, true, true} and wildcardCount 2; a token that is not
            // hex becomes 0 but is not a wildcard, and only the upper-case "XX" counts as one.
            if (this.valueSpec.charAt(0) != '_')
            {
                String[] tokens = this.valueSpec.split(",");
                this.maskValues = new char[tokens.length];
                this.wildcardFlags = new boolean[tokens.length];
                for (int j = 0; j < tokens.length; j++)
                    if (tokens[j].compareTo("XX") == 0)
                    {
                        this.wildcardFlags[j] = true;
                        this.maskValues[j] = '\000';
                        this.wildcardCount += 1;
                    }
                    else
                    {
                        this.wildcardFlags[j] = false;
                        try
                        {
                            int k = Integer.parseInt(tokens[j], 16);
                            this.maskValues[j] = ((char)k);
                        }
                        catch (NumberFormatException e)
                        {
                            this.maskValues[j] = '\000';
                        }
                    }
            }
            else
            {
                // The mask name is taken from after the prefix up to but not including the spec's
                // last character, so "_DLD_BYTES(M1)" looks up "M1"; the found mask is copied with
                // no wildcard slots.
                String dldPrefix = "_DLD_BYTES(";
                int m = this.valueSpec.indexOf(dldPrefix);
                if ((m >= 0) && (this.valueSpec.length() > dldPrefix.length() + 1))
                {
                    String maskName = this.valueSpec.substring(m + dldPrefix.length(), this.valueSpec.length() - 1);
                    EpidControlMasksInit masks = (EpidControlMasksInit)scratchPad.getState(65);
                    if (masks != null)
                    {
                        char[] mask = masks.getMask(maskName);
                        if (mask != null)
                        {
                            this.maskValues = new char[mask.length];
                            this.wildcardFlags = new boolean[mask.length];
                            for (int n = 0; n < mask.length; n++)
                            {
                                this.maskValues[n] = mask[n];
                                this.wildcardFlags[n] = false;
                            }

                        }
                    }

                }

                // This runs after the DLD branch, so when a spec matches both the MaskFilter
                // arrays replace the copied mask; params[5] goes in as the filter's input and is
                // replaced by its length.
                if (this.valueSpec.indexOf("_Mask") >= 0)
                {
                    this.maskHelper = new MaskFilter(this.valueSpec, this.params[5]);
                    this.maskValues = this.maskHelper.buffer;
                    this.wildcardFlags = this.maskHelper.filled;
                    this.params[5] = this.maskHelper.length;
                }
            }

            // A '*' spec gives params[1] bytes of 0xFF with no wildcards, first raising params[1]
            // from 0 to 1; this replaces any mask built above.
            if ((this.valueSpec.length() == 0) || (this.valueSpec.charAt(0) == '*'))
            {
                if (this.params[1] == 0)
                    this.params[1] = 1;
                this.maskValues = new char[this.params[1]];
                this.wildcardFlags = new boolean[this.params[1]];
                for (int k = 0; k < this.params[1]; k++)
                {
                    this.maskValues[k] = 255;
                    this.wildcardFlags[k] = false;
                }
            }
        }

        // For list kinds the write length follows the wildcard run: "22,F1,XX,XX" with kind 18
        // sets params[1] to 2.
        if ((this.wildcardCount > 0) && (hasListType())) {
            this.params[1] = this.wildcardCount;
        }

        // params[1] is at least 1 after this, which sizes rawBytes, writeBuffer and the '*' mask.
        if (this.params[1] == 0) {
            this.params[1] = 1;
        }

        // The stat name is value 1 of the read definition, or "" when the definition has no read
        // entry.
        String statName = this.readDefinition != null ? ((StringValue)this.readDefinition.values.get(1)).value : "";

        // A top-level item whose stat name the HistoryCursor knows gets bit 0x2 and so builds
        // children, unless its kind binds a parameter (13 or 14).
        if ((this.itemIndex < 0) && (HistoryCursor.hasStatName(statName)) && (this.params[3] != 13) && (this.params[3] != 14))
        {
            this.conversionFlags |= 2;
        }

        // Only top-level items with at least one group build children or sub-items, and children
        // win when both 0x2 and 0x4 are set.
        if ((this.itemIndex < 0) && ((this.conversionFlags & 0x2) > 0) && (this.sequenceGroups != null) && (this.sequenceGroups.items.size() > 0))
            this.hasChildren = true;
        else if ((this.itemIndex < 0) && ((this.conversionFlags & 0x4) > 0) && (this.sequenceGroups != null) && (this.sequenceGroups.items.size() > 0))
            this.hasSubItems = true;

        // isLast is true only for a child (itemIndex 0 or more) whose definition has bit 0x2 or a
        // known stat name and at least one group; only readSpec receives it.
        boolean isLast = false;
        if ((this.itemIndex >= 0) && ((this.conversionFlags & 0x2) > 0) && (this.sequenceGroups != null) && (this.sequenceGroups.items.size() > 0))
        {
            isLast = true;
        }

        if ((this.itemIndex >= 0) && (HistoryCursor.hasStatName(statName)) && (this.sequenceGroups != null) && (this.sequenceGroups.items.size() > 0))
        {
            isLast = true;
        }

        // useNameLabel is passed before this constructor assigns it below, so both specs get the
        // value the field holds at this point.
        this.readSpec = new FormattedItem(true, this.readDefinition, this.separator, this.secondaryConversions, this.globalSettings, scratchPad, this.params, this.useNameLabel, this, isLast);
        this.writeSpec = new FormattedItem(false, this.writeDefinition, this.separator, this.secondaryConversions, this.globalSettings, scratchPad, this.params, this.useNameLabel, this, false);

        this.readLength = this.readSpec.length;
        this.writeLength = this.writeSpec.length;

        // A parent with children shows a text label when its read data type is 10, 11 or 12; other
        // items show one when params[2] has 0x40, and only those get a rawBytes buffer.
        if (this.hasChildren)
        {
            if ((this.readSpec.dataType == 10) || (this.readSpec.dataType == 12) || (this.readSpec.dataType == 11)) {
                this.useNameLabel = true;
            } else
                this.useNameLabel = false;
        }
        else {
            this.useNameLabel = ((this.params[2] & 0x40) > 0);
            if (this.useNameLabel) {
                this.rawBytes = new char[this.params[1]];
            }
        }
        // Flag 0x1000 changes kind 1 to 8 and every other kind to 7, including 13 and 14, which
        // then no longer bind parameters in bind or setValueInternal.
        if ((this.params[2] & 0x1000) > 0) {
            if (this.params[3] == 1)
                this.params[3] = 8;
            else {
                this.params[3] = 7;
            }

        }

        // For example a numeric item with params[2] = 0x800 ends with calcMode 1 through the
        // second test, though the first one set 0.
        if ((this.useNameLabel) || ((this.params[2] & 0x400) > 0))
            this.calcMode = 1;
        else {
            this.calcMode = 0;
        }
        if (((this.params[2] & 0x800) > 0) || (this.readSpec.specialFlag > 0)) {
            this.calcMode = 1;
        }
        // Saves readSpec's max and min at build time; these are the values copySettingsTo and the
        // writeBinary methods use.
        this.scaledValues[1] = this.readSpec.getMinValue();
        this.scaledValues[0] = this.readSpec.getMaxValue();
        this.scaledValues[2] = 20.0D;

        // When option 9 is on, each item writes its own log named from directory 6, the CONV_
        // prefix, baseName and pidName, with the openStream flag taken from option 50.
        if ((definition != null) && (this.globalSettings.getConfigValue(9) > 0)) {
            this.channel = new LogWriter(this.pathNames.getDirectoryPath(6) + CONV_PREFIX + this.baseName + "_" + this.pidName + ".log");
            this.channel.openStream(this.globalSettings.getConfigValue(50) > 0);
        }

        // Each child is built with its index k, so it picks group k and its own read entry;
        // because the index is not negative it cannot build children of its own, which limits
        // nesting to one level.
        if (this.hasChildren)
        {
            this.children = new ArrayList<>(this.sequenceGroups.items.size());
            this.evalContext = new EvalContext();
            this.evalContext.setExpression(this.readSpec.expression);
            this.evalContext.setVariableCount(this.sequenceGroups.items.size());
            this.evalContext.setCallback(new ModuleFunctionAdapter(this));

            for (int k = 0; k < this.sequenceGroups.items.size(); k++)
            {
                ConversionItem child = new ConversionItem(k, definition, maxItems, scratchPad, this.device);
                child.parent = this;
                this.children.add(child);
            }

            // The cursor reads the children's histories for processDisplayed, and the evalContext
            // variable k holds child k's value.
            this.cursor = new HistoryCursor(this.children, 2);
            this.evalContext.cursor = this.cursor;
        }
        else if (this.hasSubItems)
        {
            this.subItems = new ArrayList<>(this.sequenceGroups.items.size());

            for (int k = 0; k < this.sequenceGroups.items.size(); k++)
            {
                ConversionItem subItem = new ConversionItem(k, definition, maxItems, scratchPad, this.device);
                subItem.owner = this;
                subItem.flow = new PidDefinition(subItem);
                this.subItems.add(subItem);
            }
        }
    }

    /**
     * Uses the given items in place of built children, with the other adapter and cursor mode 32;
     * hasChildren is left as it was, and writeBinaryAll exports children only when that flag is
     * set.
     */
    public void setChildren(ArrayList<ConversionItem> items)
    {
        this.children = new ArrayList<>(items.size());
        this.evalContext = new EvalContext();
        this.evalContext.setExpression(this.readSpec.expression);
        this.evalContext.setVariableCount(items.size());
        this.evalContext.setCallback(new ModuleFunctionAdapterAlt(this));
        for (int i = 0; i < items.size(); i++)
        {
            ConversionItem item = items.get(i);
            item.parent = this;
            this.children.add(item);
        }

        this.cursor = new HistoryCursor(this.children, 32);
        this.evalContext.cursor = this.cursor;
    }

    /**
     * Like setChildren, this leaves hasSubItems unchanged.
     */
    public void setSubItems(ArrayList<ConversionItem> items)
    {
        this.subItems = new ArrayList<>(items.size());

        for (int i = 0; i < items.size(); i++)
        {
            ConversionItem item = items.get(i);
            item.owner = this;
            item.flow = new PidDefinition(item);
            this.subItems.add(item);
        }
    }

    /**
     * The target must already have readSpec and writeSpec; value tables are shared by reference,
     * and rawBytes is cloned only when this item has it, otherwise the target keeps its own.
     */
    public void copySettingsTo(ConversionItem target)
    {
        target.pidName = this.pidName;
        target.shortName = this.shortName;

        target.readSpec.name = this.readSpec.name;
        target.readSpec.format = this.readSpec.format;
        target.readSpec.expression = this.readSpec.expression;

        target.writeSpec.name = this.writeSpec.name;
        target.writeSpec.format = this.writeSpec.format;
        target.writeSpec.expression = this.writeSpec.expression;

        target.baseName = this.baseName;
        target.typeText = this.typeText;
        target.valueSpec = this.valueSpec;
        target.moduleName = this.moduleName;
        target.sourceName = this.sourceName;
        target.separator = this.separator;

        // These go into the target's scaledValues; the target's getScaled still returns its own
        // readSpec min and max.
        target.setScaled(0, this.scaledValues[0]);
        target.setScaled(1, this.scaledValues[1]);
        target.readSpec.dataType = this.readSpec.dataType;

        target.params[0] = this.params[0];
        target.params[1] = this.params[1];
        target.params[2] = this.params[2];
        target.params[3] = this.params[3];
        target.params[4] = this.params[4];
        target.params[5] = this.params[5];
        target.params[6] = this.params[6];
        target.offset = this.offset;
        if (this.rawBytes != null) {
            target.rawBytes = this.rawBytes.clone();
        }
        target.readSpec.valueTable = this.readSpec.valueTable;
        target.writeSpec.valueTable = this.writeSpec.valueTable;

        target.readSpec.suffix = this.readSpec.suffix;
        // Each spec's evaluator is rebuilt for one variable and configure runs after the new
        // expression, format and suffix are in place.
        target.readSpec.evaluator.setExpression(this.readSpec.expression);
        target.readSpec.evaluator.setVariableCount(1);
        target.readSpec.configure();
        target.writeSpec.suffix = this.writeSpec.suffix;
        target.writeSpec.evaluator.setExpression(this.writeSpec.expression);
        target.writeSpec.evaluator.setVariableCount(1);
        target.writeSpec.configure();

        // Unlike the constructor's path for children, the label decision here looks only at flag
        // 0x40, not the read data type.
        target.useNameLabel = ((target.params[2] & 0x40) > 0);

        if ((target.useNameLabel) || ((target.params[2] & 0x400) > 0))
            target.calcMode = 1;
        else {
            target.calcMode = 0;
        }
        if (((target.params[2] & 0x800) > 0) || (target.readSpec.specialFlag > 0))
            target.calcMode = 1;
    }

    /**
     * Returns 0 when the name is resolved, first through a history cursor and then as a global
     * parameter. Returns 502 when neither finds it. result is zeroed before the fallback,
     * so a failed lookup leaves it at 0.
     */
    public int lookupParameter(String name, ArrayList<Double> args, BoolValue result, EvalContext context)
    {
        // The cursor is tried only when its source type is 0; any non-zero result from it falls
        // through to the global lookup.
        if ((context.cursor != null) && (context.cursor.getSourceType() == 0) && ((context.cursor).evaluate(name, args, result) == 0)) {
            return 0;
        }
        result.value = 0.0D;
        ParameterValue parameter = ParameterValue.find(name, null, null, this.scratchPad);
        if (parameter == null)
        {
            this.logger.logError(this.posX, this.posY, "Parameter NOT found: " + name);
            return 502;
        }

        result.value = parameter.getValue();
        return 0;
    }

    /**
     * True for kinds 18, 19, 20, 21 and 26, which set the length to the wildcard count in the
     * constructor and fill the mask in writeValue.
     */
    public boolean hasListType()
    {
        if ((this.params[3] == 18) || (this.params[3] == 19) || (this.params[3] == 20) || (this.params[3] == 26) || (this.params[3] == 21))
        {
            return true;
        }

        return false;
    }

    /**
     * Reads the definition's slots: 0 name, 1 groups, 2 read entries, 3 flags, 4 write entries, 5
     * base name and type index, 6 short name, 7 separator and mode index, and an optional 8 for
     * the condition; with no definition every name is "PID".
     */
    private void initFromDefinition()
    {
        if (this.definition != null)
        {
            this.pidName = ((StringValue)this.definition.values.get(0)).value;
            this.shortName = ((StringValue)this.definition.values.get(6)).value;
            // Children and sub-items append a fixed marker and their index to the name, so their
            // log files and exported names stay apart from the parent's.
            if (this.itemIndex >= 0) {
                this.pidName = (this.pidName + "_SAKX472394_" + String.valueOf(this.itemIndex));
            }
            this.baseName = ((StringValue)this.definition.values.get(5)).value;
            this.typeText = this.typeInfo.getName(((StringValue)this.definition.values.get(5)).index);
            this.typeCode = ((StringValue)this.definition.values.get(5)).index;
            this.separator = ((StringValue)this.definition.values.get(7)).value;

            // The condition is built only when value 8 has mode 7 and its steps are not empty; it
            // needs device to be non-null for the ECU name.
            if ((8 < this.definition.values.size()) && (this.definition.values.get(8).getMode() == 7))
            {
                ArrayValue conditionSteps = (ArrayValue)((ValueSet)this.definition.values.get(8)).values.get(1);
                if (conditionSteps.items.size() > 0) {
                    this.condition = new FunctionBlock(conditionSteps, this.scratchPad, this.device.ecuName);
                }

            }

            this.modeCode = ((StringValue)this.definition.values.get(7)).index;
            this.conversionFlags = ((IntValue)this.definition.values.get(3)).value;
            this.sequenceGroups = ((ArrayValue)this.definition.values.get(1));

            if (this.sequenceGroups.items.size() > 0) {
                // Top-level items use group 0; children and sub-items use their own index.
                this.itemDefinition = ((ValueSet)this.sequenceGroups.items.get(this.itemIndex < 0 ? 0 : this.itemIndex));
            }

            // Option 30 turns on a trace line for each item built.
            if (this.globalSettings.getConfigValue(30) > 0)
                this.logger.log("Init PID:", this.pidName + ": " + this.typeText + "; " + this.separator + "; " + (this.device != null ? this.device.ecuName : ""));

            // Every item starts from the first read entry; only sub-items (index 0 or more with
            // bit 0x4) take the entry at their own index, and null when there is none.
            ArrayValue readEntries = (ArrayValue)this.definition.values.get(2);
            if (readEntries.items.size() > 0) {
                this.readDefinition = ((ValueSet)readEntries.items.get(0));
            }
            if ((this.itemIndex >= 0) && ((this.conversionFlags & 0x4) > 0)) {
                this.readDefinition = (this.itemIndex < readEntries.items.size() ? (ValueSet)readEntries.items.get(this.itemIndex) : null);
            }

            // Any item with an index takes the write entry at that index, or null past the end; a
            // top-level sub-item container uses pickEntry; nothing is set when the list is empty.
            ArrayValue writeEntries = (ArrayValue)this.definition.values.get(4);
            if (writeEntries.items.size() > 0)
            {
                this.writeDefinition = ((ValueSet)writeEntries.items.get(0));

                if (this.itemIndex >= 0)
                    this.writeDefinition = (this.itemIndex < writeEntries.items.size() ? (ValueSet)writeEntries.items.get(this.itemIndex) : null);

                if (((this.conversionFlags & 0x4) > 0) && (this.itemIndex < 0))
                    this.writeDefinition = pickEntry(writeEntries);

            }

        }
        else
        {
            this.pidName = "PID";
            this.shortName = "PID";
            this.baseName = "PID";
            this.typeText = "PID";
            this.separator = "_";
        }
    }

    /**
     * Returns the first entry whose leading byte, masked to 0–255, is not 8, so entries led by 8,
     * 8 and 3 give the third; when all are 8 the first is returned, and an empty list gives null.
     */
    private ValueSet pickEntry(ArrayValue entries)
    {
        if (entries.items.size() == 0) {
            return null;
        }
        for (int i = 0; i < entries.items.size(); i++)
        {
            ValueSet entry = (ValueSet)entries.items.get(i);
            if ((((ByteValue)entry.values.get(0)).value & 0xFF) != 8) {
                return entry;
            }
        }

        return (ValueSet)entries.items.get(0);
    }

    /**
     * Option 73 turns off all binary export; the writer comes from the scratch pad, or a new one
     * is built with it, and this call adds only a placeholder with the module and item names.
     */
    public void writeBinary(int paramInt1, int paramInt2)
    {
        if (this.globalSettings.isConfigEnabled(73))
            return;

        BinaryFileWriter writer = (BinaryFileWriter)this.scratchPad.getState(53);
        if (writer == null)
        {
            writer = new BinaryFileWriter(this.scratchPad);
        }

        writer.addPlaceholder(paramInt1, paramInt2, this.moduleName, this.pidName);
    }

    public void writeBinaryAll()
    {
        if (this.globalSettings.isConfigEnabled(73)) {
            return;
        }
        BinaryFileWriter writer = (BinaryFileWriter)this.scratchPad.getState(53);
        if (writer == null)
        {
            writer = new BinaryFileWriter(this.scratchPad);
        }

        // A missing value table is exported as count 0, default -1 and null arrays.
        int readCount = 0;
        int readDefault = -1;
        int[] readOrdinals = null;
        int[] readKeys = null;

        // The table is flattened into parallel arrays: entries (ordinal 0, key 5) and (ordinal 1,
        // key 7) give readOrdinals {0, 1}, readKeys {5, 7} and readCount 2.
        if (this.readSpec.valueTable != null)
        {
            readDefault = this.readSpec.valueTable.defaultValue;
            readOrdinals = new int[this.readSpec.valueTable.entries.size()];
            readKeys = new int[this.readSpec.valueTable.entries.size()];
            readCount = readOrdinals.length;

            for (int k = 0; k < this.readSpec.valueTable.entries.size(); k++)
            {
                readOrdinals[k] = this.readSpec.valueTable.entries.get(k).ordinal;
                readKeys[k] = this.readSpec.valueTable.entries.get(k).key;
            }
        }

        int writeCount = 0;
        int writeDefault = -1;
        int[] writeOrdinals = null;
        int[] writeKeys = null;

        if (this.writeSpec.valueTable != null)
        {
            writeDefault = this.writeSpec.valueTable.defaultValue;
            writeOrdinals = new int[this.writeSpec.valueTable.entries.size()];
            writeKeys = new int[this.writeSpec.valueTable.entries.size()];
            writeCount = writeOrdinals.length;

            for (int i1 = 0; i1 < this.writeSpec.valueTable.entries.size(); i1++)
            {
                writeOrdinals[i1] = this.writeSpec.valueTable.entries.get(i1).ordinal;
                writeKeys[i1] = this.writeSpec.valueTable.entries.get(i1).key;
            }
        }

        // Each string goes out as a length followed by its chars; this call needs device and
        // moduleName to be non-null, and the child counts are 0 unless the matching has-flag is
        // set.
        writer.addDataMapItem((int)this.identity.getElapsedMillis(), 0, this.device.parent.protocolId, this.device.moduleId, this.params[0], this.params[2], this.params[4], this.params[1], this.params[3], this.params[5], this.params[6], this.readSpec.dataType, this.typeCode, this.readLength, this.writeLength, this.modeCode, this.group, this.scaledValues[0], this.scaledValues[1], this.moduleName.length(), this.moduleName.toCharArray(), this.pidName.length(), this.pidName.toCharArray(), this.readSpec.format.length(), this.readSpec.format.toCharArray(), this.readSpec.expression.length(), this.readSpec.expression.toCharArray(), this.writeSpec.format.length(), this.writeSpec.format.toCharArray(), this.writeSpec.expression.length(), this.writeSpec.expression.toCharArray(), this.valueSpec.length(), this.valueSpec.toCharArray(), readDefault, readCount, readOrdinals, readKeys, writeDefault, writeCount, writeOrdinals, writeKeys, this.hasChildren ? this.children.size() : 0, this.hasSubItems ? this.subItems.size() : 0, 0, null, this.shortName.length(), this.shortName.toCharArray(), this.itemFlags);

        // Children and sub-items are exported after the parent with its pidName as their parent
        // name and 0 for their own counts.
        if (this.hasChildren)
        {
            for (int i2 = 0; i2 < this.children.size(); i2++) {
                this.children.get(i2).writeBinaryFor(0, 0, this.pidName);
            }
        }
        if (this.hasSubItems)
        {
            for (int i3 = 0; i3 < this.subItems.size(); i3++)
                this.subItems.get(i3).writeBinaryFor(0, 0, this.pidName);
        }
    }

    /**
     * Exports the same record as writeBinaryAll plus the parent's name and the given counts.
     */
    public void writeBinaryFor(int childCount, int subItemCount, String parentName)
    {
        if (this.globalSettings.isConfigEnabled(73)) {
            return;
        }

        BinaryFileWriter writer = (BinaryFileWriter)this.scratchPad.getState(53);
        if (writer == null)
        {
            writer = new BinaryFileWriter(this.scratchPad);
        }

        int readCount = 0;
        int readDefault = -1;
        int[] readOrdinals = null;
        int[] readKeys = null;

        if (this.readSpec.valueTable != null)
        {
            readDefault = this.readSpec.valueTable.defaultValue;
            readOrdinals = new int[this.readSpec.valueTable.entries.size()];
            readKeys = new int[this.readSpec.valueTable.entries.size()];
            readCount = readOrdinals.length;

            for (int k = 0; k < this.readSpec.valueTable.entries.size(); k++)
            {
                readOrdinals[k] = this.readSpec.valueTable.entries.get(k).ordinal;
                readKeys[k] = this.readSpec.valueTable.entries.get(k).key;
            }
        }

        int writeCount = 0;
        int writeDefault = -1;
        int[] writeOrdinals = null;
        int[] writeKeys = null;

        if (this.writeSpec.valueTable != null)
        {
            writeDefault = this.writeSpec.valueTable.defaultValue;
            writeOrdinals = new int[this.writeSpec.valueTable.entries.size()];
            writeKeys = new int[this.writeSpec.valueTable.entries.size()];
            writeCount = writeOrdinals.length;

            for (int i1 = 0; i1 < this.writeSpec.valueTable.entries.size(); i1++)
            {
                writeOrdinals[i1] = this.writeSpec.valueTable.entries.get(i1).ordinal;
                writeKeys[i1] = this.writeSpec.valueTable.entries.get(i1).key;
            }
        }

        // An item with no device or module name uses its owner's session, group and module name;
        // with neither, nothing is written.
        if ((this.device != null) && (this.moduleName != null))
            writer.addDataMapItem((int)this.identity.getElapsedMillis(), 0, this.device.parent.protocolId, this.device.moduleId, this.params[0], this.params[2], this.params[4], this.params[1], this.params[3], this.params[5], this.params[6], this.readSpec.dataType, this.typeCode, this.readLength, this.writeLength, this.modeCode, this.group, this.scaledValues[0], this.scaledValues[1], this.moduleName.length(), this.moduleName.toCharArray(), this.pidName.length(), this.pidName.toCharArray(), this.readSpec.format.length(), this.readSpec.format.toCharArray(), this.readSpec.expression.length(), this.readSpec.expression.toCharArray(), this.writeSpec.format.length(), this.writeSpec.format.toCharArray(), this.writeSpec.expression.length(), this.writeSpec.expression.toCharArray(), this.valueSpec.length(), this.valueSpec.toCharArray(), readDefault, readCount, readOrdinals, readKeys, writeDefault, writeCount, writeOrdinals, writeKeys, childCount, subItemCount, parentName.length(), parentName.toCharArray(), this.shortName.length(), this.shortName.toCharArray(), this.itemFlags);
        else if (this.owner != null)
            writer.addDataMapItem((int)this.identity.getElapsedMillis(), 0, this.owner.device.parent.protocolId, this.owner.device.moduleId, this.params[0], this.params[2], this.params[4], this.params[1], this.params[3], this.params[5], this.params[6], this.readSpec.dataType, this.typeCode, this.readLength, this.writeLength, this.modeCode, this.owner.group, this.scaledValues[0], this.scaledValues[1], this.owner.moduleName.length(), this.owner.moduleName.toCharArray(), this.pidName.length(), this.pidName.toCharArray(), this.readSpec.format.length(), this.readSpec.format.toCharArray(), this.readSpec.expression.length(), this.readSpec.expression.toCharArray(), this.writeSpec.format.length(), this.writeSpec.format.toCharArray(), this.writeSpec.expression.length(), this.writeSpec.expression.toCharArray(), this.valueSpec.length(), this.valueSpec.toCharArray(), readDefault, readCount, readOrdinals, readKeys, writeDefault, writeCount, writeOrdinals, writeKeys, childCount, subItemCount, parentName.length(), parentName.toCharArray(), this.shortName.length(), this.shortName.toCharArray(), this.itemFlags);
    }

    /**
     * Only kinds 13 and 14 bind: the spec expressions name a numeric or string parameter, searched
     * in the three frames, and only the read side registers this item as listener so that changes
     * reach it.
     */
    public void bind(ScratchPad mainFrame, ScratchPad actionFrame, ScratchPad moduleFrame)
    {
        if (this.params[3] == 13)
        {
            if (this.readSpec.definition != null)
            {
                this.readParam = ParameterValue.find(this.readSpec.expression, mainFrame, actionFrame, moduleFrame);
                if (this.readParam != null) {
                    this.readParam.listener = this;
                }
            }
            if (this.writeSpec.definition != null)
            {
                this.writeParam = ParameterValue.find(this.writeSpec.expression, mainFrame, actionFrame, moduleFrame);
            }
        }
        else if (this.params[3] == 14)
        {
            if (this.readSpec.definition != null)
            {
                this.readStringParam = StringParameter.findString(this.readSpec.expression, mainFrame, actionFrame, moduleFrame);
                if (this.readStringParam != null) {
                    this.readStringParam.listener = this;
                }
            }
            if (this.writeSpec.definition != null)
            {
                this.writeStringParam = StringParameter.findString(this.writeSpec.expression, mainFrame, actionFrame, moduleFrame);
            }
        }
    }

    /**
     * Detaches the old listeners and clears cached values before binding again, so no old
     * parameter keeps calling this item; children are rebound recursively, but sub-items are not.
     */
    public void rebind(ScratchPad mainFrame, ScratchPad actionFrame, ScratchPad moduleFrame)
    {
        if (this.readParam != null)
        {
            this.readParam.listener = null;
        }
        this.readParam = null;
        if (this.readStringParam != null)
        {
            this.readStringParam.listener = null;
        }
        this.readStringParam = null;
        this.writeParam = null;
        this.writeStringParam = null;
        this.lastSample = null;
        this.pendingWrite = null;
        this.lastText = null;
        this.pending = false;

        bind(mainFrame, actionFrame, moduleFrame);
        reset(false);

        for (int i = 0; (this.children != null) && (i < this.children.size()); i++) {
            this.children.get(i).rebind(mainFrame, actionFrame, moduleFrame);
        }
        if (this.cursor != null)
        {
            this.cursor.resetCursor();
        }
        if (this.altCursor != null) {
            this.altCursor.resetCursor();
        }
        // The log is created here if option 9 was not yet set when the constructor ran.
        if (this.globalSettings.getConfigValue(9) > 0)
        {
            if ((this.channel == null) && (this.definition != null))
                this.channel = new LogWriter(this.pathNames.getDirectoryPath(6) + CONV_PREFIX + this.baseName + "_" + this.pidName + ".log");
            if (this.channel != null)
                this.channel.openStream(this.globalSettings.getConfigValue(50) > 0);
        }
    }

    /**
     * Adds one leaf node; the two int arguments are not used.
     */
    @Override
    public void addToTree(DefaultMutableTreeNode parent, int paramInt1, int paramInt2)
    {
        parent.add(new DefaultMutableTreeNode("Conv Item: " + this.pidName + "; Module: " + this.moduleName));
    }

    public String getReadText()
    {
        return this.readSpec.getPrimaryName();
    }

    public String getReadUnit()
    {
        return this.readSpec.getSecondaryName();
    }

    public String getWriteText()
    {
        return this.writeSpec.getPrimaryName();
    }

    public String getWriteUnit()
    {
        return this.writeSpec.getSecondaryName();
    }

    /**
     * A label item returns its current label whatever value is given; the other formatters follow
     * the same rule.
     */
    public String formatRead(double value)
    {
        if (this.useNameLabel) {
            return this.label;
        }
        return this.readSpec.formatValue(value);
    }

    public String formatReadCode(double value)
    {
        if (this.useNameLabel) {
            return this.label;
        }
        return this.readSpec.formatDisplay(value);
    }

    public String formatWrite(double value)
    {
        if (this.useNameLabel) {
            return this.label;
        }
        return this.writeSpec.formatValue(value);
    }

    public String formatWriteCode(double value)
    {
        if (this.useNameLabel) {
            return this.label;
        }
        return this.writeSpec.formatDisplay(value);
    }

    /**
     * Uses the read spec's primary format with no secondary units and no forcing.
     */
    @Override
    public String format(double value, boolean withUnits)
    {
        return formatValue(value, withUnits, false, false);
    }

    public String formatValue(double value, boolean useSecondary, boolean write, boolean forceUs)
    {
        if (write) {
            return this.writeSpec.formatPrimary(value, useSecondary, forceUs);
        }
        return this.readSpec.formatPrimary(value, useSecondary, forceUs);
    }

    /**
     * Same choice between specs as formatValue, through each spec's secondary formatter.
     */
    public String formatValueCode(double value, boolean useSecondary, boolean write, boolean forceUs)
    {
        if (write) {
            return this.writeSpec.formatSecondary(value, useSecondary, forceUs);
        }
        return this.readSpec.formatSecondary(value, useSecondary, forceUs);
    }

    /**
     * readAll gives one history per child, indexed [child][sample]; the loop goes from count-1
     * down to 0, so sample 0 is stored last and is the only one pushed to the bound parameters.
     */
    private void processDisplayed(boolean wrap)
    {
        Sample[][] childSamples = this.cursor.readAll();
        if (this.cursor.count == 0) {
            return;
        }
        for (int i = this.cursor.count - 1; i >= 0; i--)
        {
            double d;
            // A label parent stores 0 as its value and rebuilds the label only for sample 0, or
            // for every sample when a log is open, by running each parsed segment over the
            // children's samples.
            if (this.useNameLabel)
            {
                d = 0.0D;
                if ((i == 0) || (this.channel != null))
                {
                    this.label = "";
                    if (this.formulas == null) {
                        this.formulas = SegmentParser.parse(this.readSpec.expression);
                    }
                    for (int j = 0; j < this.formulas.size(); j++) {
                        this.label = this.formulas.get(j).render(this.label, childSamples, i, this.children);
                    }
                }
            }

            else {
                // Child k's sample value becomes formula variable k; for a formula adding its two
                // variables, child values 3 and 4 store 7.
                for (int k = 0; k < this.children.size(); k++)
                {
                    this.cursor.setSample(k, childSamples[k][i]);
                    this.evalContext.setVariable(k, childSamples[k][i].value);
                }
                d = this.evalContext.evaluate();

                // A formula error ends the whole pass, so later samples are not stored and
                // resetSummary is skipped.
                if (this.evalContext.errorCode != 0) {
                    return;
                }
            }
            // The stored sample takes the timestamp of the first child's sample.
            put(childSamples[0][i].timestamp, d, wrap);
            if (i == 0)
            {
                if (this.valueParam != null)
                {
                    this.valueParam.setValue(d);
                }

                if (this.stringParam != null)
                {
                    this.stringParam.setValue(formatRead(d));
                }
            }
        }
        resetSummary();
    }

    public void setValue(long timestamp, double value)
    {
        setValueInternal(timestamp, value, false);
    }

    /**
     * Items with evalContext, meaning parents of children, ignore the arguments and recompute from
     * the children's histories; the others convert the value and store it themselves.
     */
    public void setValueInternal(long timestamp, double value, boolean wrap)
    {
        if (this.evalContext != null)
        {
            processDisplayed(wrap);
            return;
        }

        double d = 0.0D;

        // A label item keeps d at 0 except for kind 13, where the bound value is also formatted as
        // the label; the order of tests is parameter kinds, then description, then raw bytes, then
        // an empty label.
        if (this.useNameLabel)
        {
            if (this.params[3] == 13)
            {
                // Without a bound parameter nothing is stored, and parents and bound values are
                // not updated.
                if (this.readParam == null) {
                    return;
                }
                d = this.readParam.getValue();
                this.label = this.readSpec.formatValue(d);
            }
            else if (this.params[3] == 14)
            {
                if (this.readStringParam == null) {
                    return;
                }
                this.label = this.readStringParam.getCurrentValue();
            }
            else if (this.description != null)
            {
                this.label = this.description;
            }
            else if (this.rawBytes != null)
            {
                this.label = FrameUtils.formatData(this.rawLength > 0 ? this.rawLength : this.rawBytes.length, 0, this.rawBytes, this.readSpec.dataType, this.readSpec.format, this.scratchPad, this.readSpec.expression);
            }
            else
            {
                this.label = "";
            }
        }
        else
        {
            if (this.params[3] == 13)
            {
                if (this.readParam == null) {
                    return;
                }
                d = this.readParam.getValue();
            }
            else if (this.params[3] == 14)
            {
                if (this.readStringParam == null) {
                    return;
                }
                // Data type 1004 uses the special parser; other types parse the text as a plain
                // number.
                if (this.readSpec.dataType == 1004)
                    d = FileUtils.parseSpecialValue(this.readStringParam.getCurrentValue());
                else
                    d = FileUtils.parseValue(this.readStringParam.getCurrentValue());
            }
            else
            {
                // Other kinds pass the incoming value through the read spec; a conversion error
                // drops the sample.
                d = this.readSpec.encode(value);
                if (this.readSpec.hasError()) {
                    return;
                }

            }

        }

        // rawValue is updated only when a value is stored; every early return above leaves it
        // unchanged.
        this.rawValue = d;
        put(timestamp, d, wrap);

        if (this.valueParam != null)
        {
            this.valueParam.setValue(d);
        }

        if (this.stringParam != null)
        {
            this.stringParam.setValue(formatRead(d));
        }

        // The parent, which always has an evalContext, recomputes from all its children, so
        // summaries are reset once at the top of the tree instead of at every child.
        if (this.parent != null)
            this.parent.setValueInternal(timestamp, value, wrap);
        else
            resetSummary();
    }

    /**
     * Returns 0 on success and 1 after logging an error; params[1] of 0 returns 0 with no buffer
     * built, and the buffer always has params[1] chars, truncating longer input.
     */
    public int writeValue(int paramInt1, int paramInt2, boolean rawInput)
    {
        if (this.params[1] == 0)
            return 0;

        this.writeBuffer = new char[this.params[1]];
        for (int i = 0; i < this.params[1]; i++)
        {
            this.writeBuffer[i] = 0;
        }

        if (this.useNameLabel)
        {
            if (this.pendingWrite == null)
            {
                this.logger.logError(this.posX, this.posY, "Write String is null");
                return 1;
            }
            // Type 10 copies the text a char at a time and pads with zeros: params[1] = 4 and "AB"
            // give {'A', 'B', 0, 0}.
            if (this.writeSpec.dataType == 10)
            {
                for (int i = 0; i < this.writeBuffer.length; i++)
                {
                    if (i < this.pendingWrite.length())
                        this.writeBuffer[i] = this.pendingWrite.charAt(i);
                    else {
                        this.writeBuffer[i] = 0;
                    }
                }
            }
            else if (this.writeSpec.dataType == 12)
            {
                // Type 12 maps each char through the encoding table with the write expression;
                // without a table the whole buffer stays zero.
                CharsEncodingInit encoding = (CharsEncodingInit)this.scratchPad.getState(62);
                for (int i = 0; i < this.writeBuffer.length; i++)
                {
                    if (i < this.pendingWrite.length())
                    {
                        if (encoding != null)
                            this.writeBuffer[i] = encoding.encodeChar(this.pendingWrite.charAt(i), this.writeSpec.expression);
                        else
                            this.writeBuffer[i] = 0;
                    }
                    else this.writeBuffer[i] = 0;
                }
            }
            else
            {
                // Other types read two hex digits per byte: "0A1B" with params[1] = 3 gives {0x0A,
                // 0x1B, 0}; odd length or a bad digit fails the whole write.
                String hexText = this.pendingWrite;
                if (hexText.length() % 2 != 0)
                {
                    this.logger.logError(this.posX, this.posY, "HEX String to write is not EVEN " + hexText);
                    return 1;
                }
                for (int i = 0; i < this.writeBuffer.length; i++)
                {
                    if (i * 2 + 1 < hexText.length())
                    {
                        String hexByte = hexText.substring(i * 2, i * 2 + 2);
                        try
                        {
                            int m = Integer.parseInt(hexByte, 16);
                            this.writeBuffer[i] = ((char)m);
                        }
                        catch (NumberFormatException e)
                        {
                            this.logger.logError(this.posX, this.posY, "HEX String to write has invalid characters " + hexText);

                            return 1;
                        }
                    }
                    else this.writeBuffer[i] = 0;
                }
            }
        }
        else
        {
            // The optional pre-conversion is skipped when rawInput is true, so the raw input
            // value goes to the write formula.
            if ((this.globalSettings.secondaryUnits) && (this.writeSpec.primaryEvaluator != null) && (!rawInput))
            {
                this.writeSpec.primaryEvaluator.setVariable(0, this.inputValue);
                this.inputValue = this.writeSpec.primaryEvaluator.evaluate();
            }
            this.writeSpec.evaluator.setVariable(0, this.inputValue);
            // Parameter kinds 13 and 14 write the input value as it is; other kinds go through the
            // write formula.
            if ((this.params[3] == 13) || (this.params[3] == 14))
                this.outputValue = this.inputValue;
            else {
                this.outputValue = this.writeSpec.evaluator.evaluate();
            }
            // The value is truncated to a whole number before encoding, so 12.9 is written as 12.
            long l = (long)this.outputValue;
            if (this.writeSpec.evaluator.errorCode != 0)
            {
                this.logger.logError(this.posX, this.posY, "Invalid Write Conversion " + this.writeSpec.evaluator.errorCode);
                return 1;
            }

            // params[2] picks the encoding, tested in this order: 0x20000 ASCII hex digits,
            // 0x40000 ASCII decimal digits, 0x4000 packed BCD, 0x200 one decimal digit per byte,
            // else plain binary bytes.
            int j = this.params[1];
            for (int k = 0; k < j; k++)
            {
                int n;
                // flag 0x8: digits/nibbles are stored least significant first
                if ((this.params[2] & 0x8) > 0)
                {
                    if ((this.params[2] & 0x20000) > 0)
                    {
                        // One hex digit per byte as ASCII: 10 to 15 become 'A' to 'F'.
                        long hexDigit = l >> 4 * k & 0xF;
                        if (hexDigit < 10L)
                            hexDigit += 48L;
                        else
                            hexDigit += 55L;
                        this.writeBuffer[k] = ((char)(int)hexDigit);
                    }
                    else if ((this.params[2] & 0x40000) > 0)
                    {
                        n = (int)(l / Math.pow(10.0D, k)) % 10;
                        if (n < 10)
                            n += 48;
                        else
                            n += 55;
                        this.writeBuffer[k] = ((char)n);
                    }
                    else if ((this.params[2] & 0x4000) > 0)
                    {
                        // Two decimal digits per byte: 1234 gives 0x34 for k = 0 and 0x12 for k =
                        // 1.
                        n = (int)(l / Math.pow(10.0D, 2 * k + 1)) % 10;
                        int lowDigit = (int)(l / Math.pow(10.0D, 2 * k)) % 10;

                        this.writeBuffer[k] = ((char)((n << 4) + lowDigit));
                    }
                    else if ((this.params[2] & 0x200) > 0)
                    {
                        n = (int)(l / Math.pow(10.0D, k)) % 10;

                        this.writeBuffer[k] = ((char)n);
                    }
                    else
                    {
                        this.writeBuffer[k] = ((char)(int)(l >> 8 * k & 0xFF));
                    }
                }
                else
                {
                    // Without 0x8 the least significant digit goes in the last byte: ASCII hex
                    // 0x2F in two bytes gives "2F" and decimal 305 in three bytes gives "305".
                    if ((this.params[2] & 0x20000) > 0)
                    {
                        long hexDigit = l >> 4 * k & 0xF;
                        if (hexDigit < 10L)
                            hexDigit += 48L;
                        else
                            hexDigit += 55L;
                        this.writeBuffer[(j - k - 1)] = ((char)(int)hexDigit);
                    }
                    else if ((this.params[2] & 0x40000) > 0)
                    {
                        n = (int)(l / Math.pow(10.0D, k)) % 10;
                        if (n < 10)
                            n += 48;
                        else
                            n += 55;
                        this.writeBuffer[(j - k - 1)] = ((char)n);
                    }
                    else if ((this.params[2] & 0x4000) > 0)
                    {
                        n = (int)(l / Math.pow(10.0D, 2 * k + 1)) % 10;
                        int lowDigit = (int)(l / Math.pow(10.0D, 2 * k)) % 10;

                        // BCD 1234 in two bytes is stored as {0x12, 0x34}.
                        this.writeBuffer[(j - k - 1)] = ((char)((n << 4) + lowDigit));
                    }
                    else if ((this.params[2] & 0x200) > 0)
                    {
                        n = (int)(l / Math.pow(10.0D, k)) % 10;

                        this.writeBuffer[(j - k - 1)] = ((char)n);
                    }
                    else
                    {
                        // Binary bytes come from the top down, so 0x1234 in two bytes gives {0x12,
                        // 0x34}, while flag 0x8 gives {0x34, 0x12}.
                        this.writeBuffer[k] = ((char)(int)(l >> 8 * (j - 1 - k) & 0xFF));
                    }
                }
            }

        }

        // Only kind 4 and list kinds place the encoded bytes into the request mask.
        if ((this.params[3] == 4) || (hasListType()))
        {
            applyWriteBuffer();
        }
        return 0;
    }

    // Copies the written bytes into the wildcard positions of the mask.
    public void applyWriteBuffer()
    {
        // Wildcard slots are filled in order from the buffer's start: mask {22, F1, XX, XX} with
        // buffer {0x12, 0x34} becomes {22, F1, 12, 34}, and wildcards past the buffer's end are
        // set to 0.
        int j = 0;
        for (int i = 0; (this.maskValues != null) && (i < this.maskValues.length); i++)
        {
            if (this.wildcardFlags[i] == true)
            {
                if ((this.writeBuffer != null) && (j < this.writeBuffer.length))
                {
                    this.maskValues[i] = this.writeBuffer[(j++)];
                }
                else
                    this.maskValues[i] = 0;
            }
        }
    }

    /**
     * Sets bits on this item's flow and on each direct child's flow; it moves to the container, or
     * the container's owner, only when params[2] has 0x80000.
     */
    public void addFlags(int flags)
    {
        this.flow.flags |= flags;
        for (int i = 0; (this.children != null) && (i < this.children.size()); i++)
        {
            ConversionItem child = this.children.get(i);
            child.flow.flags |= flags;
        }
        if ((this.containerItem != null) && ((this.params[2] & 0x80000) != 0))
        {
            if (this.containerItem.owner != null)
                this.containerItem.owner.addFlags(flags);
            else
                this.containerItem.addFlags(flags);
        }
    }

    /**
     * Direct children get the bits directly, sub-items get them through this same method, and the
     * container or its owner always gets them too.
     */
    public void orFlags(int flags) {
        this.itemFlags |= flags;
        for (int i = 0; (this.children != null) && (i < this.children.size()); i++)
        {
            ConversionItem child = this.children.get(i);
            child.itemFlags |= flags;
        }
        for (int i = 0; (this.subItems != null) && (i < this.subItems.size()); i++)
        {
            ConversionItem child = this.subItems.get(i);
            child.orFlags(flags);
        }
        if (this.containerItem != null)
        {
            if (this.containerItem.owner != null)
                this.containerItem.owner.orFlags(flags);
            else
                this.containerItem.orFlags(flags);
        }
    }

    public void clearFlags(int flags) {
        // flags ^ 0xFFFFFFFF is the bitwise complement, so only the given bits are cleared.
        this.itemFlags &= (flags ^ 0xFFFFFFFF);
        for (int i = 0; (this.children != null) && (i < this.children.size()); i++)
        {
            ConversionItem child = this.children.get(i);
            child.itemFlags &= (flags ^ 0xFFFFFFFF);
        }
        for (int i = 0; (this.subItems != null) && (i < this.subItems.size()); i++)
        {
            ConversionItem child = this.subItems.get(i);
            child.clearFlags(flags);
        }
        if (this.containerItem != null)
        {
            if (this.containerItem.owner != null)
                this.containerItem.owner.clearFlags(flags);
            else
                this.containerItem.clearFlags(flags);
        }
    }

    /**
     * Closes this item's log and each direct child's log, detaches read listeners and drops the
     * bound parameters and pending items; sub-items are not touched.
     */
    public void reset()
    {
        this.pending = false;
        this.dirty = false;

        if (this.channel != null) {
            this.channel.closeFile();
        }
        for (int i = 0; (this.children != null) && (i < this.children.size()); i++)
        {
            ConversionItem child = this.children.get(i);
            if (child.channel != null)
                child.channel.closeFile();
        }
        if (this.readParam != null)
        {
            this.readParam.listener = null;
        }
        this.readParam = null;
        if (this.readStringParam != null)
        {
            this.readStringParam.listener = null;
        }
        this.readStringParam = null;
        this.writeParam = null;
        this.writeStringParam = null;
        FileUtils.releaseAll(this.pendingItems);
        this.pendingItems = null;

        if (this.flow != null)
            this.flow.reset();
    }

    /**
     * With children, each numeric child parses its own slice of the text into its inputValue and 0
     * is returned; subEnd is the slice start and subStart its length, so 2 and 4 on "AB123456"
     * give "1234", and a slice that does not fit falls back to the whole text.
     */
    public double evaluate(String text)
    {
        if (this.children != null)
        {
            for (int i = 0; i < this.children.size(); i++)
            {
                ConversionItem child = this.children.get(i);
                if (!child.useNameLabel)
                {
                    String str = text;
                    if ((child.writeSpec.subStart > 0) && (child.writeSpec.subEnd + child.writeSpec.subStart <= text.length()))
                    {
                        str = text.substring(child.writeSpec.subEnd, child.writeSpec.subEnd + child.writeSpec.subStart);
                    }

                    child.inputValue = child.writeSpec.parse2(str);
                }
            }
            return 0.0D;
        }
        return this.writeSpec.parse2(text);
    }

    /**
     * Returns 547 at the first text that fails validation and 0 otherwise; unlike evaluate it also
     * checks label children.
     */
    public int checkValue(String text) {
        if (this.children != null)
        {
            for (int i = 0; i < this.children.size(); i++)
            {
                ConversionItem child = this.children.get(i);
                String str = text;
                if ((child.writeSpec.subStart > 0) && (child.writeSpec.subEnd + child.writeSpec.subStart <= text.length()))
                {
                    str = text.substring(child.writeSpec.subEnd, child.writeSpec.subEnd + child.writeSpec.subStart);
                }

                if (0 != child.writeSpec.validate(str))
                    return 547;
            }
        }
        else
        {
            int j = this.writeSpec.validate(text);
            if (0 != j)
                return 547;
        }
        return 0;
    }

    /**
     * The message becomes the label and the progress value is stored under the current elapsed
     * time.
     */
    @Override
    public void onProgress(double progress, String msg)
    {
        this.label = msg;
        setValue(this.identity.getElapsedMillis(), progress);
    }

    /**
     * Joins with two spaces: baseName "Speed" and read name "km/h" give "Speed  (km/h)"; an empty
     * read name leaves baseName alone.
     */
    public String getDisplayName()
    {
        String str = this.baseName;
        if (this.readSpec != null)
        {
            if (this.readSpec.getPrimaryName().length() > 0)
                str = str + "  (" + this.readSpec.getPrimaryName() + ")";
        }
        return str;
    }

    /**
     * True only when bit 0x4 is set and bit 0x2 is clear: itemFlags 0x4 gives true and 0x6 gives
     * false.
     */
    public boolean isWriteOnly() {
        return ((this.itemFlags & 0x4) > 0) && ((this.itemFlags & 0x2) == 0);
    }

    /**
     * Bit 0x2 is also what checkCondition and applyMask set when an item cannot be used.
     */
    public boolean isLocked() {
        return (this.itemFlags & 0x2) > 0;
    }

    /**
     * Returns 1 only when the condition failed to run; failure or an unsatisfied condition sets
     * bit 0x2, and a satisfied one leaves the flags alone.
     */
    public int checkCondition() {
        if (this.condition == null)
            return 0;

        boolean flag = this.condition.isSatisfied();

        if (this.condition.failed) {
            flag = false;
        }
        if (!flag)
            this.itemFlags |= 2;

        if (this.condition.failed) {
            return 1;
        }

        return 0;
    }

    public void applyMask(int[] filter, int[] active, int activeLength)
    {
        if (this.maskHelper != null)
        {
            // baseLength must be a valid index into both arrays and its active entry must be
            // non-zero, otherwise the item gets bit 0x2 and its mask stays as it was.
            if ((this.maskHelper.baseLength < 0) || (this.maskHelper.baseLength >= filter.length) || (this.maskHelper.baseLength >= active.length) || (active[this.maskHelper.baseLength] == 0))
            {
                this.itemFlags |= 2;
                return;
            }

            this.maskHelper.apply(filter, active, activeLength);
            if (this.maskHelper.skipped)
            {
                this.itemFlags |= 2;
                return;
            }
            // After a successful filter the item takes the filter's new arrays and length, as the
            // constructor does for "_Mask" specs.
            this.maskValues = this.maskHelper.buffer;
            this.wildcardFlags = this.maskHelper.filled;
            this.params[5] = this.maskHelper.length;
        }
    }

    /**
     * Both getters return 0 for items that have no mask filter.
     */
    public int getMaskBits() {
        return this.maskHelper != null ? this.maskHelper.maskLength : 0;
    }

    public int getMaskShift() {
        return this.maskHelper != null ? this.maskHelper.preMaskLength : 0;
    }
}
