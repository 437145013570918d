/*
 * Shares MultiEcuStartComInstruction's constructor and execute without change; the overrides only
 * make create return this type and getDescription report its own name.
 */
package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Instruction registered as InstStartCom2; its work is done by the superclass.
 */
public class StartComInstruction2 extends MultiEcuStartComInstruction implements EcuTask
{

   /**
    * default constructor for the create method
    */
   public StartComInstruction2() {
   }

   public StartComInstruction2( int inId, int inIndex, EcuDataHandler inDataHandler, ScratchPad inScratchPad,
      ArrayList<Object> inParameterSet )
   {
      super( inId, inIndex, inDataHandler, inScratchPad, inParameterSet );
   }

   @Override
   public EcuTask create( int inId, int inIndex, EcuDataHandler inDataHandler, ScratchPad inScratchPad,
      ArrayList<Object> inParameterSet )
   {
      // Returning this type keeps copies made through create reporting InstStartCom2 rather than
      // the superclass name.
      return new StartComInstruction2( inId, inIndex, inDataHandler, inScratchPad, inParameterSet );
   }

   @Override
   public String getDescription()
   {
      return "InstStartCom2";
   }

}
