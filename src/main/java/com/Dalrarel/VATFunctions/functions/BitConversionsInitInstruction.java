package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.block.FormattedItem;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SecondaryConversions;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Builds the conversions of bit values by conversion code (FormattedItem.encode reads the code from
 * bits 16-23 of a raw bit value) and keeps them in slot 117 of the global pad. Each row of value 1
 * holds the code (value 0) and the definition of its conversion (value 1).
 */
public class BitConversionsInitInstruction extends BaseFunction implements EcuDataHandler, EcuTask {
   /**
    * Keyed by conversion code. A later row with the same code replaces the earlier one.
    */
   private Hashtable<Character, FormattedItem> conversions = new Hashtable<>();

   public BitConversionsInitInstruction() {
   }

   public BitConversionsInitInstruction(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      super(step, line, element, localPad, pads);
   }

   /**
    * Returns null until create has registered an instance in slot 117 of this pad.
    */
   public static BitConversionsInitInstruction fromContext(ScratchPad pad) {
      return (BitConversionsInitInstruction)pad.getState(117);
   }

   public FormattedItem getConversion(char code) {
      return this.conversions.get(code);
   }

   @Override
   public int execute(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      // Each run rebuilds the table, so codes dropped from the rows do not survive from an earlier
      // run.
      this.conversions.clear();
      // State 45 must hold the SecondaryConversions that every conversion built here shares.
      SecondaryConversions units = (SecondaryConversions)this.scratchPad.getState(45);
      ArrayValue rows = (ArrayValue)((ValueSet)element).values.get(1);
      for(int index = 0; index < rows.items.size(); ++index) {
         ValueSet row = (ValueSet)rows.items.get(index);
         // The char cast keeps only the low 16 bits of the int code.
         char code = (char)((IntValue)row.values.get(0)).value;
         this.conversions.put(code, new FormattedItem(true, (ValueSet)row.values.get(1), "", units, this.globalSettings, this.scratchPad, null, false, null, false));
      }
      return 0;
   }

   @Override
   public EcuTask create(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      // Keeps one shared instance per global pad (entry 1 of pads). The first call builds the
      // instance and registers it in slot 117. Later calls return that same instance and ignore
      // their own arguments.
      this.scratchPad = (ScratchPad)pads.get(1);
      BitConversionsInitInstruction instance = fromContext(this.scratchPad);
      if (instance == null) {
         instance = new BitConversionsInitInstruction(step, line, element, localPad, pads);
         this.scratchPad.addState(instance, 117);
      }
      return instance;
   }

   @Override
   public String getDescription() {
      return "BitConversionsInit";
   }

   @Override
   public int getMode() {
      return 180;
   }

   @Override
   public String getName() {
      return this.getDescription();
   }
}
