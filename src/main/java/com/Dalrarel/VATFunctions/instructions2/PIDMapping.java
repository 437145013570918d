/*
 * Keeps a StringListMap per reference name, built from the instruction data, and answers name
 * lookups against it. One instance is shared per scratch pad through slot 20: the constructor
 * registers itself there, and create returns the registered instance when one exists. Each execute
 * clears all mappings and rebuilds them from the given array, so lookups see only the last data
 * executed.
 */
package com.Dalrarel.VATFunctions.instructions2;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;
import java.util.Hashtable;

public class PIDMapping extends BaseFunction implements EcuDataHandler, EcuTask {
   private static final int ENTRY_REF_NAME = 1;
   private static final int ENTRY_MAPPINGS = 2;
   private Hashtable<String, StringListMap> mappings = new Hashtable<>();

   public PIDMapping() {
   }

   public PIDMapping(int sourceId, int stepId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
      super(sourceId, stepId, data, pad, args);
      this.scratchPad.addState(this, 20);
   }

   /**
    * Field 1 is the reference name, and field 2 is the list handed to StringListMap. A repeated
    * name is logged, errorCode becomes 599 and the first mapping is kept; the remaining records
    * are still added.
    */
   private void addMapping(ValueSet rec) {
      String refName = ((StringValue)rec.values.get(1)).value;
      StringListMap mapping = this.mappings.get(refName);
      if (mapping != null) {
         logger.log(this.id, this.line, "Duplicate Ref Name: " + refName);
         this.errorCode = 599;
      } else {
         mapping = new StringListMap(refName, (ArrayValue)rec.values.get(2));
         this.mappings.put(refName, mapping);
      }

   }

   @Override
   public EcuTask create(int sourceId, int stepId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
      this.scratchPad = (ScratchPad)args.get(1);
      PIDMapping instance = (PIDMapping)this.scratchPad.getState(20);
      if (instance == null) {
         instance = new PIDMapping(sourceId, stepId, data, pad, args);
      }

      return instance;
   }

   @Override
   public int execute(int sourceId, int stepId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
      this.mappings.clear();

      for(int index = 0; index < ((ArrayValue)data).items.size(); ++index) {
         ValueSet rec = (ValueSet)((ArrayValue)data).items.get(index);
         this.addMapping(rec);
      }

      return 0;
   }

   @Override
   public String getDescription() {
      return "InstPIDMapping";
   }

   @Override
   public String getName() {
      return this.getDescription();
   }

   @Override
   public int getMode() {
      return 128;
   }

   /**
    * Returns null for a null or unknown reference name; otherwise the result is whatever the
    * mapping gives for key.
    */
   public ArrayList<String> lookupNames(String refName, String key) {
      if (refName == null) {
         return null;
      } else {
         StringListMap mapping = this.mappings.get(refName);
         return mapping == null ? null : mapping.getLists(key);
      }
   }
}
