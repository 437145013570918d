/*
 * Builds a request whose id and mode come from two stored expressions and whose payload is the
 * text of each send parameter, sends it through the resolved module's transport and, on status 0,
 * cuts fields out of the reply bytes into receive parameters. The constructor resolves the module
 * and every parameter name once; expressions stay as text, so each execute re-evaluates them
 * against current values. A failure in the constructor is kept in errorCode and returned by every
 * execute before anything is sent.
 */
package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.VCI.FrameUtils;
import com.Dalrarel.VCI.request.CodeBuffer;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Sends a manual message built from string parameters to a module and
 * copies fields of the response into string parameters.
 */
public class ManualMsgWithStringParamInstruction extends VciModuleInstruction implements EcuTask
{
   private static final int ITEM_TYPE_PLAIN=0;
   private static final int ITEM_TYPE_HEX=1;
   private static final int ITEM_TYPE_LIST=2;

   private static final int ITEM_FLAG_LENGTH=1<<2;
   private static final int ITEM_FLAG_SKIP=5;

   private static final int RESULT_OK=0;
   private static final int RESULT_ID_FIRST=1;
   private static final int RESULT_ID_SECOND=2;
   private static final int RESULT_ID_THIRD=3;

   private static final int FIELD_DEFAULT=0;
   private static final int FIELD_SINGLE=1;

   private static final int MODE_ONE=FIELD_SINGLE<<0;
   private static final int MODE_TWO=FIELD_SINGLE<<0;
   private static final int MODE_THREE=FIELD_SINGLE<<1;
   private static final int MODE_FOUR=FIELD_SINGLE<<2;

   /**
    * Reused on every run: execute refills id, mode and indices each time, and after sendCommand
    * the reply is read from its values list.
    */
   private CodeBuffer requestBuffer=new CodeBuffer( 0 );

   /**
    * requestData (argument 2) is evaluated into requestBuffer.id and responseHeader (argument 1)
    * into requestBuffer.mode on each run.
    */
   private String requestData;
   private String responseHeader;

   /**
    * The manual message send items.
    */
   private ArrayList<MessageField> sendMessages=new ArrayList<MessageField>();
   /**
    * Receive items: flag, offset and length expressions plus the string parameter that gets the
    * extracted field.
    */
   private ArrayList<MessageField> expectedMessages=new ArrayList<MessageField>();

   public ManualMsgWithStringParamInstruction()
   {
   }

   public ManualMsgWithStringParamInstruction( int inId, int inIndex, EcuDataHandler inDataHandler,
         ScratchPad inScratchPad, ArrayList<Object> inParameterSet )
   {
      // Flag 1 goes to BaseFunction; the module is then looked up by the name in argument 0, and a
      // miss sets errorCode 493 while construction goes on.
      super( inId, inIndex, inDataHandler, inScratchPad, inParameterSet, 1 );

      resolveModuleAt( 0 );

      this.requestData=( ( StringValue ) ( ( ValueSet ) inDataHandler ).values.get( 2 ) ).value;
      this.responseHeader=( ( StringValue ) ( ( ValueSet ) inDataHandler ).values.get( 1 ) ).value;

      ArrayValue sendMessages=( ArrayValue ) ( ( ValueSet ) inDataHandler ).values.get( 4 );

      ArrayValue receiveMessages=( ArrayValue ) ( ( ValueSet ) inDataHandler ).values.get( 5 );

      String paramName;
      StringParameter targetParam;

      String flagsKey;

      // Each send item holds its flag expression at position 0 and its parameter name at position
      // 1; offset and length play no part in sending, so they are stored empty.
      for ( int i=0; i<sendMessages.items.size(); i++ )
      {
         paramName=( ( StringValue ) ( ( ValueSet ) sendMessages.items.get( i ) ).values.get( 1 ) ).value;
         targetParam=StringParameter.findString( paramName, inScratchPad, stringTable, scratchPad );

         // A missing name sets errorCode 520 and stops construction, so later items are never read
         // and execute returns 520.
         if ( targetParam==null )
         {
            logger.log( inId, inIndex, "ManualMsgWithStringParam String Parameter NOT found: " + paramName );
            errorCode=520;
            return;
         }
         flagsKey=( ( StringValue ) ( ( ValueSet ) sendMessages.items.get( i ) ).values.get( 0 ) ).value;

         this.sendMessages.add( new MessageField( targetParam, flagsKey, "", "" ) );
      }

      // Receive items keep flags, offset, length and parameter name at positions 0 to 3.
      for ( int i=0; i<receiveMessages.items.size(); i++ )
      {
         paramName=( ( StringValue ) ( ( ValueSet ) receiveMessages.items.get( i ) ).values.get( 3 ) ).value;
         targetParam=StringParameter.findString( paramName, inScratchPad, stringTable, scratchPad );

         if ( targetParam==null )
         {
            logger.log( inId, inIndex, "ManualMsgWithStringParam String Parameter NOT found: " + paramName );
            errorCode=520;
            return;
         }

         flagsKey=( ( StringValue ) ( ( ValueSet ) receiveMessages.items.get( i ) ).values.get( 0 ) ).value;
         String offsetKey=( ( StringValue ) ( ( ValueSet ) receiveMessages.items.get( i ) ).values.get( 1 ) ).value;
         String lengthKey=( ( StringValue ) ( ( ValueSet ) receiveMessages.items.get( i ) ).values.get( 2 ) ).value;

         this.expectedMessages.add( new MessageField( targetParam, flagsKey, offsetKey, lengthKey ) );
      }
   }

   @Override
   public int execute( int inId, int inIndex, EcuDataHandler inDataHandler, ScratchPad inScratchPad,
         ArrayList<Object> inParameterSet )
   {
      if ( errorCode != 0 )
      {
         return errorCode;
      }

      evaluator.setExpression( requestData );
      // Expression results are truncated to int; an evaluation error ends this run only.
      requestBuffer.id=( int ) evaluator.evaluate();

      if ( evaluator.errorCode != 0 )
      {
         return evaluator.errorCode;
      }

      evaluator.setExpression( responseHeader );
      requestBuffer.mode=( int ) evaluator.evaluate();

      if ( evaluator.errorCode != 0 )
      {
         return evaluator.errorCode;
      }

      // Cleared because requestBuffer is kept between runs; without this each run would append to
      // the previous payload.
      requestBuffer.indices.clear();

      int status;

      MessageField sendMessage;

      for ( int i=0; i<sendMessages.size(); i++ )
      {
         sendMessage=sendMessages.get( i );

         evaluator.setExpression( sendMessage.flagsKey );
         status=( int ) evaluator.evaluate();

         // An error here returns before sendCommand, so a bad flag expression sends nothing.
         if ( evaluator.errorCode != 0 )
         {
            return evaluator.errorCode;
         }

         String data=sendMessage.parameter.getCurrentValue();
         // Flag value 1 turns the parameter text into chars via FrameUtils.hexToChars and sends
         // their codes, adding nothing when that gives null; otherwise each character code is sent
         // as is, so "AB" adds 65 and 66.
         if ( ( status&FIELD_SINGLE )>0 )
         {
            char[] stringBuffer;
            stringBuffer=FrameUtils.hexToChars( data );

            for ( int j=0; stringBuffer != null && j<stringBuffer.length; j++ )
            {
               requestBuffer.indices.add( new Integer( stringBuffer[j] ) );
            }
         }
         else
         {
            for ( int j=0; j<data.length(); j++ )
            {
               requestBuffer.indices.add( new Integer( data.charAt( j ) ) );
            }
         }
      }

      // Only status 0 fills receive parameters; any other status is returned and leaves them
      // unchanged.
      status=module.parent.transport.sendCommand( requestBuffer );

      if ( status==0 )
      {
         MessageField receiveMessage;

         for ( int i=0; i<expectedMessages.size(); i++ )
         {
            receiveMessage=expectedMessages.get( i );
            evaluator.setExpression( receiveMessage.offsetKey );

            int receivedMessageOffset=( int ) evaluator.evaluate();
            if ( evaluator.errorCode != 0 )
            {
               return evaluator.errorCode;
            }

            String resultString="";

            // Default length is everything from the offset to the end of the reply: 10 reply bytes
            // and offset 3 give 7.
            int bytesToRead=requestBuffer.values.size()-receivedMessageOffset;

            evaluator.setExpression( receiveMessage.flagsKey );

            int resultStatus=( int ) evaluator.evaluate();

            if ( evaluator.errorCode != 0 )
            {
               return evaluator.errorCode;
            }

            // bit 1: explicit length, bit 4: drop the last byte, bit 2: hex output
            if ( ( resultStatus&FIELD_SINGLE )>0 )
            {
               evaluator.setExpression( receiveMessage.lengthKey );

               int eval=( int ) evaluator.evaluate();

               if ( evaluator.errorCode != 0 )
               {
                  return evaluator.errorCode;
               }

               // An explicit length wins over flag 4 because the two tests are chained with else,
               // so flags 5 still read the evaluated length.
               bytesToRead=eval;
            }
            else if ( ( resultStatus&ITEM_FLAG_LENGTH )>0 )
            {
               // With 10 reply bytes and offset 3 this reads indexes 3 to 8.
               bytesToRead--;
            }

            int data;
            // The second bound stops at the reply's end, so a length of 20 from offset 3 in a
            // 10-byte reply reads indexes 3 to 9.
            for ( int j=receivedMessageOffset; j<( receivedMessageOffset+bytesToRead )
                  && j<requestBuffer.values.size(); j++ )
            {
               data=( ( Integer )requestBuffer.values.get( j ) ).intValue();

               // Flag value 2 writes each byte as two uppercase hex digits, so 10 becomes "0A";
               // otherwise the byte becomes one character.
               if ( ( resultStatus&2 )>0 )
               {
                  resultString+=String.format( "%02X", data );
               }
               else
               {
                  resultString+=( char ) data;
               }
            }

            // Items are written one by one, so an evaluation error on a later item returns after
            // earlier parameters were already set.
            receiveMessage.parameter.setValue( resultString );
         }
      }

      return status;
   }

   @Override
   public EcuTask create( int inId, int inIndex, EcuDataHandler inDataHandler, ScratchPad inScratchPad,
         ArrayList<Object> inParameterSet )
   {
      return new ManualMsgWithStringParamInstruction( inId, inIndex, inDataHandler, inScratchPad, inParameterSet );
   }

   @Override
   public String getDescription()
   {
      return "ManualMsgWithStringParam";
   }
}
