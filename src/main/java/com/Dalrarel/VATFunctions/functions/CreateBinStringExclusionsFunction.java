/*
 * Builds a lookup of integer exclusion lists keyed by integer. Other code reads it through
 * getExclusions. create stores a single instance in scratch-pad state slot 107. Each execute
 * reloads the table from the script's settings, so readers of that shared instance always see the
 * latest load.
 */
package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;

import java.util.ArrayList;
import java.util.Hashtable;

public class CreateBinStringExclusionsFunction extends BaseFunction implements EcuDataHandler, EcuTask {
   private static final int ENTRY_NAME = 0;
   private static final int ENTRY_LIST = 1;
   private static final int ITEM_NAME = 0;
   private static final int ITEM_KEY = 1;
   private static final int ITEM_VALUE = 2;
   /**
    * Maps a key to every value listed for it, in the order the settings gave them.
    */
   private Hashtable<Integer, ArrayList<Integer>> exclusions = new Hashtable<>();

   public CreateBinStringExclusionsFunction() {
   }

   public CreateBinStringExclusionsFunction(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      super(step, line, element, localPad, pads);
   }

   @Override
   public int execute(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      this.loadExclusions(element);
      return 0;
   }

   public void loadExclusions(EcuDataHandler settings) {
      this.args = settings;
      // Clearing first makes each load replace the table rather than add to it.
      this.exclusions.clear();
      ArrayValue items = (ArrayValue)((ValueSet)settings).values.get(ENTRY_LIST);

      for(int index = 0; index < items.items.size(); ++index) {
         ValueSet item = (ValueSet)items.items.get(index);
         Integer key = new Integer(((IntValue)item.values.get(ITEM_KEY)).value);
         Integer value = new Integer(((IntValue)item.values.get(ITEM_VALUE)).value);
         // Example: items (key 5, value 1), (key 5, value 2), (key 7, value 3) give {5: [1, 2], 7:
         // [3]}. Repeated values for a key are kept.
         ArrayList<Integer> values = this.exclusions.get(key);
         if (values == null) {
            values = new ArrayList<>();
            this.exclusions.put(key, values);
         }

         values.add(value);
      }

   }

   /**
    * Returns null for a key with no entries. Otherwise it returns the stored list itself, so
    * changes made by a caller show up in the table.
    */
   public ArrayList<Integer> getExclusions(int key) {
      return this.exclusions.get(new Integer(key));
   }

   @Override
   public EcuTask create(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      this.scratchPad = (ScratchPad)pads.get(1);
      // Returning the stored instance lets whichever code fetches slot 107 see the exclusions
      // loaded here.
      CreateBinStringExclusionsFunction instance = (CreateBinStringExclusionsFunction)this.scratchPad.getState(107);
      if (instance == null) {
         instance = new CreateBinStringExclusionsFunction(step, line, element, localPad, pads);
         this.scratchPad.addState(instance, 107);
      }

      return instance;
   }

   @Override
   public String getDescription() {
      return "CreateBinStringExclusions";
   }

   @Override
   public int getMode() {
      return 177;
   }

   @Override
   public String getName() {
      return this.getDescription();
   }
}
