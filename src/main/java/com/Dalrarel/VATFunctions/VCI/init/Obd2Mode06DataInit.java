/*
 * Builds lookup tables for OBD-II mode 06 test ids: 256-entry arrays of name, factor, label, unit
 * and type, each indexed by the low 8 bits of the id. The constructor fills in defaults and
 * registers the instance under scratch-pad state 25. It then loads names from field 1 and factors
 * from field 2 of the ValueSet passed as p_proto. create returns the registered instance when one
 * exists, so the tables are built once per scratch pad and then read through the public arrays.
 */
package com.Dalrarel.VATFunctions.VCI.init;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.BoolValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**************************************************************************************************
* FUNCTION: Obd2Mode06DataInit
*
* DESCRIPTION: Initializes the data used in MODXX function to interpret Obd2 mode 06 data.
*              Interpretation includes getting a units multiplier, measurement system, and name
*              for known mode 06 Test Ids
*
**************************************************************************************************/
public class Obd2Mode06DataInit extends BaseFunction implements EcuDataHandler, EcuTask
{
   private static final int MODE_ONE = 1;
   private static final int MODE_TWO = 2;
   private static final int MODE_ZERO = 0;
   private static final int FIELD_ONE = 1;
   private static final int FIELD_TWO = 2;
   private static final int FIELD_THREE = 1;
   private static final int FIELD_FOUR = 2;
   private static final int FIELD_FIVE = 3;
   private static final int FIELD_SIX = 4;

   /**
    * The constructor sets defaults of empty strings, factor 1.0 and type 0, so an unlisted id
    * scales by one and has no name.
    */
   public String[] names = new String[256];
   public double[] factors = new double[256];
   public String[] labels = new String[256];
   public String[] units = new String[256];
   public int[] types = new int[256];

   public Obd2Mode06DataInit()
   {
   }


   public Obd2Mode06DataInit( int p_disLvl, int p_enaLvl, EcuDataHandler p_proto, ScratchPad p_data, 
      ArrayList<Object> p_table )
   {
      super( p_disLvl, p_enaLvl, p_proto, p_data, p_table );
      // Registered before loading, so create finds this instance on later calls.
      scratchPad.addState( this, 25 );

      // init all test ids to empty defaults
      for( int i = 0; i < 256; i++ )
      {
         this.names[i] = "";
         this.units[i] = "";
         this.labels[i] = "";
         this.factors[i] = 1.0;
         this.types[i] = 0;
      }

      // protocol data holds the name array and the factor array
      ValueSet data = (ValueSet) p_proto;

      loadNames( (ArrayValue) data.values.get( FIELD_ONE ) );
      loadFactors( (ArrayValue) data.values.get( FIELD_TWO ) );
   }


   private void loadNames( ArrayValue p_names )
   {
      String base = "";

      for( int i = 0; i < p_names.items.size(); i++ )
      {
         ValueSet name = (ValueSet) p_names.items.get( i );
         // Bit 0 of field 0 marks an entry whose name becomes the fallback name; if several
         // entries are marked, the last one wins.
         if( ( ((IntValue) name.values.get( 0 )).value & 0x01 ) != 0 )
         {
            base =  ((StringValue) name.values.get( FIELD_FOUR )).value;
         }

         // Only the low 8 bits choose the slot, so id 0x1A5 writes slot 0xA5. A later entry with
         // the same slot overwrites the earlier name.
         int id = ((IntValue) name.values.get( 1 )).value;

         // make sure all id's are valid 8bit values
         this.names[id & 0xFF] = ((StringValue) name.values.get( FIELD_FOUR )).value;
      }

      // set all ids not explicitly set to the base
      for( int i = 0; i < 256 && base.length() > 0; i++ )
      {
         // After loading, every slot that is still empty takes the fallback, including a slot
         // explicitly given an empty name. With no fallback, the loop does not run at all.
         if( this.names[i].length() == 0 )
         {
            this.names[i] = base;
         }
      }
   }


   private void loadFactors( ArrayValue p_factors )
   {
      for( int i = 0; i < p_factors.items.size(); i++ )
      {
         ValueSet fac = (ValueSet) p_factors.items.get( i );
         // Each factor entry supplies the type from field 0, the factor from field 2, the label
         // from field 3 and the unit from field 4, stored in the slot given by the id's low 8
         // bits.
         int id = ((IntValue) fac.values.get( 1 )).value;

         // make sure all id's are valid 8bit values
         this.types[id & 0xFF] = ((IntValue) fac.values.get( 0 )).value;
         this.factors[id & 0xFF] = ((BoolValue) fac.values.get( FIELD_FOUR )).value;
         this.labels[id & 0xFF] = ((StringValue) fac.values.get( FIELD_FIVE )).value;
         this.units[id & 0xFF] = ((StringValue) fac.values.get( FIELD_SIX )).value;
      }
   }


   @Override
   public EcuTask create( int p_disLvl, int p_enaLvl, EcuDataHandler p_proto, ScratchPad p_data, 
      ArrayList<Object> p_table )
   {
      // Element 1 of p_table is taken as the shared scratch pad; registration into state 25
      // happens inside the constructor.
      this.scratchPad = (ScratchPad) p_table.get( MODE_ONE );

      // we need to check for a state because we could have multiple instances
      Obd2Mode06DataInit inst = (Obd2Mode06DataInit) this.scratchPad.getState( 25 );
      if( inst == null )
      {
         inst = new Obd2Mode06DataInit( p_disLvl, p_enaLvl, p_proto, p_data, p_table );
      }

      return inst;
   }


   @Override
   public int execute( int p_disLvl, int p_enaLvl, EcuDataHandler p_proto, ScratchPad p_data, 
      ArrayList<Object> p_table )
   {
      // No loading happens here, since all of it is done at construction; only the resulting
      // errorCode is returned.
      return( this.errorCode );
   }


   @Override
   public String getDescription()
   {
      return( "InstInitOBDIIMode06Data" );
   }


   @Override
   public String getName()
   {
      return getDescription();
   }


   @Override
   public int getMode()
   {
      return 134;
   }
}
