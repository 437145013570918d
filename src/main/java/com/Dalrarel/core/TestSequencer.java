package com.Dalrarel.core;

import com.Dalrarel.Kernel.VATFunctionRegistry;
import com.Dalrarel.Kernel.navigation.NavigationModel;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Collects link chains from a parsed record and applies them, one per
 * call, to the navigation model.
 */
public class TestSequencer {
    private NavigationModel linkFactory;
    // Parsed record holding the link arrays
    private ValueSet parseNode;
    // Chains found in the parsed record, without duplicates
    private ArrayList<LinkPair> chains = new ArrayList<LinkPair>();
    // Index of the next chain to apply
  private int cursor = 0;
    // Level handed to the navigation model by apply()
   private ModuleNode level;
    private Vehicle context;
        
    // ───────────────────────────────────────────────────────────────────

    /** Clears flag 2 on the level's selected action and gathers the
      * link chains of the parsed record.
      */
    public TestSequencer(ValueSet vs, ScratchPad ctx, ModuleNode node) {
        parseNode = vs;
        level = node;
        // Requires the level to have a selected action.
        node.current.attributes &= ~2;
        linkFactory = (NavigationModel)ctx.getState(48);
        context = (Vehicle)ctx.getState(44);
        // buildChains reads context, so context has to be assigned before this call.
        buildChains();
        context = (Vehicle)ctx.getState(44);
    }
    
    // ───────────────────────────────────────────────────────────────────

    /** Adds one chain for each module named in the record's link entries.
      */
    private void buildChains() {
        ValueSet pair;
        ValueSet step;
        ArrayValue sequence;
        EcuSelector option;

        // Record layout: position 2 is a list of entries. Each entry holds its step list at
        // position 2, and each step holds a link name at position 1.
        ArrayValue catalog = (ArrayValue)parseNode.values.get(2);

        for (int i = 0; i < catalog.items.size(); ++i) {
            pair = (ValueSet)catalog.items.get(i);
            sequence = (ArrayValue)pair.values.get(2);

            for (int j = 0; j < sequence.items.size(); ++j) {
                step = (ValueSet)sequence.items.get(j);
                String linkName = ((StringValue)step.values.get(1)).value;
                option = findLinkByName(linkName);
                // Names that match no vehicle module are skipped.
                if (option == null) continue;

                // Chains are deduplicated by module caption. Several names on one module yield one
                // chain, kept in first-seen order.
                LinkPair link = findChain(option.caption);
                if (link == null) {
                    link = new LinkPair(option);
                    chains.add(link);
                } 
            }
        }
    }
    // ───────────────────────────────────────────────────────────────────

    /** Chain whose module caption matches the given one, or null.
      */
    private LinkPair findChain(String caption) {
        for (int i = 0; i < chains.size(); ++i) {
            LinkPair link = chains.get(i);
            if (link.link.caption.compareTo(caption) == 0) {
                return link;
            }
        }
        return null;
    }
    // ───────────────────────────────────────────────────────────────────

    /** Vehicle module having an entry with the given name, or null when
      * there is none or no vehicle info is loaded.
      */
    private EcuSelector findLinkByName(String caption) {

        // Without vehicle info nothing matches, so no chains are built.
        if (context.vehicleInfo == null) return null;

        for (int j = 0; j < context.modules.size(); ++j) {
            EcuSelector option = context.modules.get(j);
            for (int k = 0; k < option.entries.size(); ++k) {
                // The first module with a matching entry wins.
                if (option.entries.get(k).displayName.compareTo(caption) == 0) {
                    return option;
                }   
            }
        }

        return null;
    }
    
    // ───────────────────────────────────────────────────────────────────

    /**
     * @return true while a chain is left to apply
     */
    public boolean hasNext() {
        return cursor < chains.size();
    }
    
    // ───────────────────────────────────────────────────────────────────

    /**
     * Writes the next chain's names and values into the link factory.
     */
    public void advance() {
        // Calls past the end do nothing. hasNext tells whether a chain remains.
        if (cursor < chains.size()) {
         LinkPair link = chains.get(cursor++);
       // The "from" pair is written before the "to" pair, so if both names are equal the "to"
       // value remains.
       linkFactory.putValue(link.fromName, link.fromValue);
       linkFactory.putValue(link.toName, link.toValue);
       }
    }

    // ───────────────────────────────────────────────────────────────────

    /** Hands the level to the link factory and sets its selected index to 1.
     */
    public void apply() {
        linkFactory.listener = level;
        linkFactory.selectedIndex = 1;
    }
    // ───────────────────────────────────────────────────────────────────

    /** Looks up two records of the level's selected action.
     *
     * @param catalog catalog used for the lookup
     * @param registry registry providing the slot indexes
     * @param level level whose selected action is searched
     */
    public void initialize(Catalog catalog, VATFunctionRegistry registry, ModuleNode level) {
        ValueSet firstLevel = (ValueSet)level.current.findByKey(catalog, registry.slotIndexes[5]);
        if (firstLevel == null) return;

        ValueSet secondLevel = (ValueSet)level.current.findByKey(catalog, registry.slotIndexes[1]);
        if (firstLevel == null) return;
    }
}
