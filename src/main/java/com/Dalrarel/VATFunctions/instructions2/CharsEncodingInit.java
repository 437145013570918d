/*
 * Holds named two-way character mappings and answers encode and decode requests against them. The
 * constructor reads two fallback characters and a list of encoding entries from the instruction
 * data, builds one CharMapping per entry, indexes it by name and registers the instance in scratch
 * pad slot 62. create looks that slot up first, so later creates on the same scratch pad get the
 * one shared instance instead of a new one. execute does no work; lookups go through encodeChar
 * and decodeChar.
 */
package com.Dalrarel.VATFunctions.instructions2;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;
import java.util.Hashtable;

public class CharsEncodingInit extends BaseFunction implements EcuDataHandler, EcuTask {
   // Field positions of the instruction data
   private static final int FIELD_DECODE_FALLBACK = 1;
   private static final int FIELD_ENCODE_FALLBACK = 2;
   private static final int FIELD_ENTRIES = 3;
   // Field positions of each encoding entry
   private static final int ENTRY_NAME = 1;
   private static final int ENTRY_FIRST_CHAR = 2;
   private static final int ENTRY_SECOND_CHAR = 3;
   private static final int ENTRY_MAPPINGS = 4;
   /**
    * Returned by decodeChar for any name with no entry; read from field 1 as an int and narrowed
    * to char, which keeps only the low 16 bits, so 65601 becomes 65.
    */
   private char decodeFallback;
   private char encodeFallback;
   /**
    * Keyed by entry name; a later entry with the same name replaces the earlier one, because put
    * overwrites.
    */
   private Hashtable<String, CharMapping> entriesByName = new Hashtable<String, CharMapping>();

   public CharsEncodingInit() {
   }

   public CharsEncodingInit(int sourceId, int stepId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
      super(sourceId, stepId, data, pad, args);
      this.resetTracking();
      // Registering in slot 62 is what lets create return this same instance on later calls.
      this.scratchPad.addState(this, 62);
      ValueSet settings = (ValueSet)data;
      this.decodeFallback = (char)((IntValue)settings.values.get(1)).value;
      this.encodeFallback = (char)((IntValue)settings.values.get(2)).value;
      ArrayValue entries = (ArrayValue)settings.values.get(3);

      for(int index = 0; index < entries.items.size(); ++index) {
         this.loadEntry((ValueSet)entries.items.get(index));
      }

   }

   private void loadEntry(ValueSet entry) {
      // Field 1 gives the name, and fields 2 and 3 give two chars, each narrowed from int; field 4
      // is the list of mapping records, which are added one by one in order.
      CharMapping mapping = new CharMapping(((StringValue)entry.values.get(1)).value, (char)((IntValue)entry.values.get(2)).value, (char)((IntValue)entry.values.get(3)).value);
      ArrayValue mappings = (ArrayValue)entry.values.get(4);

      for(int index = 0; index < mappings.items.size(); ++index) {
         mapping.addMapping((ValueSet)mappings.items.get(index));
      }

      this.entriesByName.put(mapping.name, mapping);
   }

   @Override
   public EcuTask create(int sourceId, int stepId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
      this.scratchPad = (ScratchPad)args.get(1);
      CharsEncodingInit instance = (CharsEncodingInit)this.scratchPad.getState(62);
      if (instance == null) {
         instance = new CharsEncodingInit(sourceId, stepId, data, pad, args);
      }

      return instance;
   }

   @Override
   public int execute(int sourceId, int stepId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
      return 0;
   }

   @Override
   public String getDescription() {
      return "InstInitCharsEncoding";
   }

   @Override
   public String getName() {
      return this.getDescription();
   }

   @Override
   public int getMode() {
      return 116;
   }

   /**
    * The character is ignored when the name is unknown, and the encode fallback comes back
    * whatever value was. encodingName must not be null, as Hashtable.get throws
    * NullPointerException on a null key.
    */
   public char encodeChar(char value, String encodingName) {
      CharMapping mapping = this.entriesByName.get(encodingName);
      if (mapping == null) {
         return this.encodeFallback;
      } else {
         return mapping.mapForward(value);
      }
   }

   /**
    * Same lookup as encodeChar, but it uses the reverse mapping and the decode fallback.
    */
   public char decodeChar(char value, String encodingName) {
      CharMapping mapping = this.entriesByName.get(encodingName);
      if (mapping == null) {
         return this.decodeFallback;
      } else {
         return mapping.mapReverse(value);
      }
   }
}
