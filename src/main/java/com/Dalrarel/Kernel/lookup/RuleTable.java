/*
 * Builds and queries one tier of lookup rules. load walks a ValueSet's record array, and each
 * record's kind picks one of eleven lazily created Buckets, where its entries become OptionNodes
 * under the bucket root or under ModelGroups keyed by an integer. The match methods test a key and
 * value against one fixed level, while findEntry and the apply lookups call OptionNode.fill into
 * the shared matches list and read Bound results from it. applyLookup copies those bound names
 * into a FaultCode's text slots.
 */
package com.Dalrarel.Kernel.lookup;

import com.Dalrarel.VATFunctions.faults.Cancellable;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.Vehicle;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

//------------------------------------------------------------------------------
// RuleTables hold the look-up structures for one tier of rules
//------------------------------------------------------------------------------
public class RuleTable implements Constants, Cancellable {
  private Bucket[] levels = new Bucket[11];
  private Vehicle context = null;
  private ArrayList<NodeList2> matches = new ArrayList<NodeList2>();

  public RuleTable(Vehicle n) {
    context = n;

    for (int i = 0; i < 11; i++)
      levels[i] = null;
  }

  /**
   * Always returns 0; a null set loads nothing, and p's PART_ONE must be an ArrayValue of record
   * sets or the cast throws.
   */
  public int load(ValueSet p, ScratchPad s) {
    if (p == null)
      return 0;

    ArrayValue data = (ArrayValue) p.values.get(PART_ONE);

    // Pump out all the records
    for (int i = 0; i < data.items.size(); i++)
      loadRecord((ValueSet) data.items.get(i), s);

    return 0;
  }

  private Bucket levelAt(int index) {
    // Create the level on first use
    if (levels[index] == null)
      levels[index] = new Bucket(index);

    return levels[index];
  }

  /**
   * For kind four the DataSource's selector overwrites both value and id, so the entry's level
   * comes from the data rather than from the record kind.
   */
  private void applyValue(int kind, ValueSet p, Selector cr) {
    if (kind == KIND_FOUR) {
      ArrayValue data = (ArrayValue) p.values.get(PART_THREE);
      DataSource cb = new DataSource(data);

      cr.copyFrom(cb.source);
    }
  }

  private void addEntry(ModelGroup me, int kind, ValueSet p, ScratchPad s) {
    Selector cr = new Selector(kind);

    // Kinds flagged in LEVEL_USES_KEY read their key straight from the entry, e.g. kind 7 (flag 1)
    // takes its PART_ONE string, while kind 4 (flag 0) goes through applyValue.
    if (LEVEL_USES_KEY[kind] > 0)
      cr.value = ((StringValue) p.values.get(PART_ONE)).value;
    else
      applyValue(kind, p, cr);

    Bucket holder = levelAt(cr.id);

    // A null group places the option directly under the bucket root; otherwise the group is stored
    // in the bucket by its key and the option goes under it.
    if (me == null)
      me = holder.root;
    else
      holder.children.put(me.key, me);

    OptionNode mn = new OptionNode(cr.value);

    me.children.put(mn.name, mn);

    ArrayValue data = (ArrayValue) p.values.get(PART_TWO);

    for (int i = 0; i < data.items.size(); i++) {
      OptionValue mv = new OptionValue((ValueSet) data.items.get(i), context, s);

      mn.values.add(mv);
    }
  }

  private void addEntries(ModelGroup me, int kind, ArrayValue p, ScratchPad s) {
    for (int i = ORDER_FIRST; i < p.items.size(); i++)
      addEntry(me, kind, (ValueSet) p.items.get(i), s);
  }

  // Add a bunch of entries for a particular key
  private void addGroup(int kind, ValueSet p, ScratchPad s) {
    IntValue key = (IntValue) p.values.get(PART_ONE);
    Integer value = new Integer(key.value);
    ModelGroup mp = new ModelGroup(value);

    addEntries(mp, kind, (ArrayValue) p.values.get(PART_TWO), s);
  }

  // Add a bunch of bindings for a particular key
  private void addGroups(int kind, ArrayValue p, ScratchPad s) {
    for (int i = ORDER_FIRST; i < p.items.size(); i++)
      addGroup(kind, (ValueSet) p.items.get(i), s);
  }

  // Load an individual rule record
  private void loadRecord(ValueSet p, ScratchPad s) {
    int kind = ((IntValue) p.values.get(PART_ONE)).value;

    if (kind >= LEVEL_COUNT)
      return;

    // With the current flag table, of kinds 0 to 10 only kinds 1 and 3 are skipped here.
    if (LEVEL_USES_VALUE[kind] == 0)
      return;

    // Add the top level data first, note this has a null parent
    addEntries(null, kind, (ArrayValue) p.values.get(PART_TWO), s);

    // Then add each keyed group
    addGroups(kind, (ArrayValue) p.values.get(PART_THREE), s);
  }

  /**
   * Each match method probes one fixed level: primary and secondary level seven, tertiary zero,
   * fallback six, key five with a null value, and global one.
   */
  public int matchPrimary(String id, String val) {
    return matchLevelValue(LEVEL_SEVEN, id, val);
  }

  public int matchSecondary(String id, String val) {
    return hasLevelKey(LEVEL_SEVEN, id, val);
  }

  public int matchTertiary(String id, String val) {
    return matchLevelValue(LEVEL_ZERO, id, val);
  }

  public int matchFallback(String id, String val) {
    return matchLevelValue(LEVEL_SIX, id, val);
  }

  public int matchKey(String id) {
    return matchLevelValue(LEVEL_FIVE, id, null);
  }

  public int matchGlobal(String id, String val) {
    return matchLevelValue(LEVEL_ONE, id, val);
  }

  private int hasLevelKey(int level, String key, String val) {
    if (levels[level] == null)
      return 0;

    OptionNode mn = levels[level].root.children.get(key);

    return ((mn != null) ? 1 : 0);
  }

  // Compare the key and value against a particular level to
  // see if we have entries to dump to the next step
  private int matchLevelValue(int level, String key, String val) {
    // Returns 1 only when the level exists, the key is present at its root and the node's matches
    // check on val is positive.
    if (levels[level] == null)
      return 0;

    OptionNode mn = levels[level].root.children.get(key);

    if (mn == null)
      return 0;

    if (mn.matches(val) > 0)
      return 1;
    else
      return 0;
  }

  public Bound findEntry(Integer id, String proto) {
    if (levels[LEVEL_TWO] == null)
      return null;

    // Find the entries for the given key
    ModelGroup mp = levels[LEVEL_TWO].children.get(id);

    if (mp == null)
      return null;

    OptionNode mn = mp.children.get(proto);

    if (mn == null)
      return null;

    // Unlike applyLookup, no value is given to fill; the result is the last Bound of the last
    // NodeList2 in the shared list.
    mn.fill(matches, null);

    if (matches.size() > 0) {
      // Just return the last bound node in the last match
      ArrayList<Bound> bs = matches.get(matches.size() - 1).nodes;

      if (bs.size() > 0)
        return bs.get(bs.size() - 1);
    }

    return null;
  }

  public int applyKeyLookup(FaultCode q) {
    if (q.texts[KIND_ZERO] == null)
      return 0;

    return applyLookup(q.texts[KIND_ZERO], LEVEL_NINE, q);
  }

  public int applyIndexLookup(FaultCode q) {
    // The index key is the decimal text of values[1], so 42 becomes "42"; the composite key below
    // joins texts[0] to it, e.g. "AB" and 42 give "AB_42".
    return applyLookup(String.valueOf(q.values[SLOT_ONE]), LEVEL_TEN, q);
  }

  public int applyCompositeLookup(FaultCode q) {
    if (q.texts[KIND_ZERO] == null)
      return 0;

    return applyLookup(q.texts[KIND_ZERO] + "_" + String.valueOf(q.values[SLOT_ONE]), LEVEL_EIGHT, q);
  }

  private int applyLookup(String key, int level, FaultCode q) {
    if (levels[level] == null)
      return 0;

    OptionNode mn = levels[level].root.children.get(key);

    if (mn == null)
      return 0;

    mn.fill(matches, q.texts[SLOT_ONE]);

    if (matches.size() > 0) {
      // Copy the bound names into the fault code's text slots
      for (int m = 0; m < matches.size(); m++) {
        NodeList2 node = matches.get(m);

        for (int i = 0; i < node.nodes.size(); i++) {
          Bound n = node.nodes.get(i);

          // Type 0 names go to texts[3], FLAG_ONE2 to texts[5] and FLAG_TWO2 to texts[13]; a later
          // bound of the same type overwrites an earlier one and other types are skipped.
          if (n.type == 0)
            q.texts[3] = n.name;
          else if (n.type == FLAG_ONE2)
            q.texts[9 - 4] = n.name;
          else if (n.type == FLAG_TWO2)
            q.texts[23 - 10] = n.name;
        }
      }

      return 1;
    }

    return 0;
  }
}
