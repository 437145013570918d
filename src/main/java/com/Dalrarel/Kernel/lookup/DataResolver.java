package com.Dalrarel.Kernel.lookup;

import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.core.EcuSelector;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ModuleView;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SystemLocator;
import com.Dalrarel.core.Vehicle;
import com.Dalrarel.script.ValueSet;

//------------------------------------------------------------------------------
// This class handles resolution through
// 3 rule sets with fallback
//------------------------------------------------------------------------------
public class DataResolver implements Constants {
  /**
   * Index 0 is checked first, so an earlier tier shadows later ones in every match method.
   */
  private RuleTable[] tiers = new RuleTable[3];   // All 3 sets
  private Vehicle context = null;
  private boolean fallbackActive = false;
  private String lastKey = null;

  public DataResolver(Vehicle c) {
    context = c;
    clearTiers();
  }

  // zero is high priority, higher
  // tier numbers are lower priority
  public void clearTiers() {
    for (int i = 0; i < 3; i++)
      tiers[i] = null;
  }

  public void setPrimary(ValueSet data, ScratchPad s) {
    // Primary loads into tier 1, so the secondary set in tier 0 is consulted ahead of it.
    setLevel(1, data, s);
  }

  public void setSecondary(ValueSet data, ScratchPad s) {
    // KIND_ZERO is 0, so the secondary set is the first tier searched.
    setLevel(KIND_ZERO, data, s);
  }

  private void setLevel(int level, ValueSet data, ScratchPad s) {
    // Don't add null tiers
    if (data == null)
      return;
    // A fresh table replaces any earlier one at this level rather than merging into it.
    tiers[level] = new RuleTable(context);
    tiers[level].load(data, s);
  }

  // Use the current module as the tertiary data source
  public void refreshFallback(ScratchPad s) {
    // Clearing lastKey makes the next per-key lookup run even if the value repeats the previous
    // one.
    lastKey = null; // force re-init
    fallbackActive = false; // un-wedge us

    // No fallback data to pull from vehicle with
    if (context.vehicleInfo == null) {
      tiers[KIND_TWO] = null;
      return;
    }

    // State slot 2 must hold an ActionSelectNavigator or the cast throws.
    ModuleView mr = SystemLocator.findSystemTypeDef((ActionSelectNavigator) s.getState(2), context);

    // No module found: clear the tier and resolve it per key later
    if (mr == null) {
      tiers[KIND_TWO] = null;
      // Per-key mode: each later lookup picks tier 2 from the module named by its value.
      fallbackActive = true;
      return;
    }

    EcuSelector em = context.getModule(mr.group);

    if ((em != null) && (em.selected != null)) {
      tiers[KIND_TWO] = em.selected.getRuleTable();
    } else {
      tiers[KIND_TWO] = null;
    }
  }

  // Find table entries for matching key/value pair in any
  // level of the rule table
  public int hasMatch(String id, String val) {
    // The block below is the sole statement under this if; it runs only in per-key mode.
    if (fallbackActive)
      // Resolve the fallback tier from the value
      if ((lastKey == null) || (val.compareTo(lastKey) != 0)) {
        // Store the key so we can skip the lookup if we see
        // it multiple times
        lastKey = val;

        // Use current module as fallback
        EcuSelector em = context.getModule(val);

        // If no module or selection is found, tier 2 keeps whatever table it had from the previous
        // key.
        if ((em != null) && (em.selected != null)) {
          tiers[KIND_TWO] = em.selected.getRuleTable();
        }
      }

    boolean sawOutput = false;

    // A level-seven value match in any tier returns 0 at once, even if a later tier would match
    // level zero.
    for (int t = 0; t < 3; t++) {
      if (tiers[t] == null)
        continue;

      // Level-seven value hits win before the key check, so they suppress output.
      if (tiers[t].matchPrimary(id, val) > 0)
        return 0;

      // A bare key hit at level seven only counts if no tier later returns 0.
      if (tiers[t].matchSecondary(id, val) > 0)
        sawOutput = true;

      if (tiers[t].matchTertiary(id, val) > 0)
        return 1;
    }

    // Example: tier 0 has the key but not the value, tier 1 has nothing, so the result is 1.
    if (sawOutput)
      return 1;

    return 0; // no match found
  }

  public int hasEntry(String id, String val) {
    if (fallbackActive)
      // Resolve the fallback tier from the value
      if ((lastKey == null) || (val.compareTo(lastKey) != 0)) {
        // Store the key so we can skip the lookup if we see
        // it multiple times
        lastKey = val;

        // Use current module as fallback
        EcuSelector em = context.getModule(val);

        if ((em != null) && (em.selected != null)) {
          tiers[KIND_TWO] = em.selected.getRuleTable();
        }
      }

    for (int t = 0; t < 3; t++) {
      if (tiers[t] == null)
        continue;

      if (tiers[t].matchFallback(id, val) > 0)
        return 1;
    }

    return 0; // no match found
  }

  // Find table entries based just on the key
  public int hasKey(String id) {
    // Key-only search never refreshes the fallback tier, so it uses whichever tier 2 was last set.
    for (int t = 0; t < 3; t++) {
      if (tiers[t] == null)
        continue;

      if (tiers[t].matchKey(id) > 0)
        return 1;
    }

    return 0; // no match found
  }

  public int hasPrefix(String id, String val) {
    if (fallbackActive)
      // Resolve the fallback tier from the value
      if ((lastKey == null) || (val.compareTo(lastKey) != 0)) {
        // Store the key so we can skip the lookup if we see
        // it multiple times
        lastKey = val;

        // Use current module as fallback
        EcuSelector em = context.getModule(val);

        if ((em != null) && (em.selected != null)) {
          tiers[KIND_TWO] = em.selected.getRuleTable();
        }
      }

    for (int t = 0; t < 3; t++) {
      if (tiers[t] == null)
        continue;

      if (tiers[t].matchGlobal(id, val) > 0)
        return 1;
    }

    return 0; // no match found
  }

  /**
   * Returns the first non-null hit in tier order; lower tiers are not searched after a hit.
   */
  public Bound findNode(Integer option, String type) {
    for (int t = 0; t < 3; t++)
      if (tiers[t] != null) {
        Bound n = tiers[t].findEntry(option, type);

        if (n != null)
          return n;
      }

    return null;
  }

  // Apply all lookups for requested level.
  private int evaluateLevel(int level, FaultCode q) {
    // Each later lookup that hits overwrites found, so the composite lookup has the final say.
    int found = 0;

    if (tiers[level] != null) {
      int f = tiers[level].applyIndexLookup(q);

      if (f > 0)
        found = f;

      f = tiers[level].applyKeyLookup(q);

      if (f > 0)
        found = f;

      f = tiers[level].applyCompositeLookup(q);

      if (f > 0)
        found = f;
    }

    return found;
  }

  // Apply rules from all 3 levels, stopping at the first level that hits
  public void applyQuery(FaultCode q) {
    // texts[1] must be non-null here, or compareTo throws when lastKey is set.
    if (fallbackActive)
      // If the tag differs from the last key, resolve
      // the fallback tier again
      if ((lastKey == null) || (q.texts[1].compareTo(lastKey) != 0)) {
        // Store the key so we can skip the lookup if we see
        // it multiple times
        lastKey = q.texts[1];

        // Use current module as fallback
        EcuSelector em = context.getModule(q.texts[1]);

        if ((em != null) && (em.selected != null)) {
          tiers[KIND_TWO] = em.selected.getRuleTable();
        }
      }

    // Stops at the first tier with any hit, so lower-priority tiers never overwrite its text
    // slots.
    for (int t = KIND_ZERO; t < 3; t++) {
      int f = evaluateLevel(t, q);

      if (f > 0)
        return;
    }
  }
}
