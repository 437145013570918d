/*
 * Adds PIDs to the VCI stream one module at a time, using display name translations taken from the
 * instruction data. execute needs the PidListBuilder held in string table slot 24. For each module
 * name, it gathers the data module's items whose display text maps to that module, flags the
 * unlocked ones and asks the VCI to stream the data module. It then removes the flag from unlocked
 * items that were not streamed, and returns the first non-zero result from addToStream at once.
 */
package com.Dalrarel.VATFunctions.instructions2;

import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.NamePair;
import com.Dalrarel.VATFunctions.VCI.PidListBuilder;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class PrepareNameMappedPIDsToStream extends ModuleDataBase implements EcuTask {
    private static final int FIELD_TRANSLATIONS = 1;
    private static final int TRANSLATION_SOURCE = 1;
    private static final int TRANSLATION_TARGET = 2;
    /**
     * Stays null when there is no instruction data or the translation list is empty; otherwise it
     * holds one pair per entry, in order.
     */
    private ArrayList<NamePair> displayNameEntries = null;
    /**
     * Reused for each module: collectMatchingPids clears and refills it before each stream
     * attempt.
     */
    private ArrayList<ConversionItem> matchingPids = new ArrayList<>();

    public PrepareNameMappedPIDsToStream() {
    }

    public PrepareNameMappedPIDsToStream(int sourceId, int stepId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
        super(sourceId, stepId, data, pad, args);
        if (data != null) {
            ArrayValue entries = (ArrayValue)((ValueSet)data).values.get(1);

            for(int index = 0; index < entries.items.size(); ++index) {
                ValueSet entry = (ValueSet)entries.items.get(index);
                if (this.displayNameEntries == null) {
                    this.displayNameEntries = new ArrayList<>(entries.items.size());
                }

                // Field 1 is the source name and field 2 the target name of one translation.
                NamePair translation = new NamePair(((StringValue)entry.values.get(1)).value, ((StringValue)entry.values.get(2)).value);
                this.displayNameEntries.add(translation);
            }
        }

    }

    /**
     * Compares moduleName with the module the builder maps each item's display text to; with no
     * data list, matchingPids is left empty.
     */
    private void collectMatchingPids(String moduleName, PidListBuilder builder) {
        this.matchingPids.clear();

        for(int index = 0; this.dataModule.getDataList() != null && index < this.dataModule.getDataList().objects.size(); ++index) {
            ConversionItem item = this.dataModule.getDataList().objects.get(index);
            if (builder.refNameByModule.get(item.displayText).equals(moduleName)) {
                this.matchingPids.add(this.dataModule.getDataList().objects.get(index));
            }
        }

    }

    @Override
    public int execute(int sourceId, int stepId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
        if (this.errorCode != 0) {
            return this.errorCode;
        } else {
            PidListBuilder builder = (PidListBuilder)this.stringTable.getState(24);
            if (builder == null) {
                logger.log(sourceId, stepId, "Missing InitPidDisplayNameMap function");
                return 1;
            } else {
                // Translations and flag 4 are set on the data module once, before any module is
                // streamed.
                this.dataModule.setTranslations(this.displayNameEntries);
                this.dataModule.setFlags(4);

                for(int moduleIndex = 0; moduleIndex < builder.moduleNames.size(); ++moduleIndex) {
                    this.collectMatchingPids(builder.moduleNames.get(moduleIndex), builder);

                    int index;
                    ConversionItem item;
                    for(index = 0; index < this.matchingPids.size(); ++index) {
                        item = this.matchingPids.get(index);
                        // Locked items are never touched; the rest get flag 4 via orFlags, become
                        // their own flow primary and get flag 1.
                        if (!item.isLocked()) {
                            item.orFlags(4);
                            item.flow.primary = item;
                            item.addFlags(1);
                        }
                    }

                    ArrayList streamed = new ArrayList<>();
                    // streamed receives the items the VCI took; on a non-zero result the loop
                    // stops, and this module's items keep flag 4.
                    int result = this.vci.addToStream(this.dataModule, sourceId, stepId, streamed);
                    if (result != 0) {
                        return result;
                    }

                    // Items that did not make it into the stream lose the flag again
                    for(index = 0; index < this.matchingPids.size(); ++index) {
                        item = this.matchingPids.get(index);
                        if (!item.isLocked() && !streamed.contains(item)) {
                            item.clearFlags(4);
                        }
                    }
                }

                return 0;
            }
        }
    }

    @Override
    public EcuTask create(int sourceId, int stepId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
        return new PrepareNameMappedPIDsToStream(sourceId, stepId, data, pad, args);
    }

    @Override
    public String getDescription() {
        return "InstPrepareNameMappedPIDsToStream";
    }

    @Override
    public boolean isComplete() {
        return false;
    }
}
