/*
 * Copies pairs of decoded option names into the navigation store. The constructor takes the
 * navigation model from scratch-pad slot 48 and the catalog from slot 1. execute walks the list in
 * data element 1 and hands each ValueSet to addNavigationInfo. That method resolves two catalog
 * names, can replace either with the current value of the string parameter of that name, and
 * stores the pair. A failed parameter lookup sets errorCode to 520.
 */
package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.Kernel.navigation.NavigationModel;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class InstAddNavigationDecodeInformation extends BaseFunction implements EcuTask {

  private static final int FIRST_STRING_FLAG = 1;
  private static final int SECOND_STRING_FLAG = 2;

  private static final int CHECK_FLAG   = 1;
  private static final int NO_FLAG      = 0;
  private static final int PRIMARY_FLAG = 1;
  private static final int SECONDARY_FLAG = 2;
  
  private Catalog optionService;
  private NavigationModel decodeStore;
  
  public InstAddNavigationDecodeInformation() {
  }

  public InstAddNavigationDecodeInformation(int processGroup, int taskID, EcuDataHandler source, ScratchPad attrib, ArrayList<Object> params) {
    super(processGroup, taskID, source, attrib, params);
    decodeStore = (NavigationModel) scratchPad.getState(48);
    optionService = (Catalog) scratchPad.getState(1);
  }

  @Override
  public int execute(int processGroup, int taskID, EcuDataHandler source, ScratchPad attrib, ArrayList<Object> params) {
    ValueSet        values;
    ValueSet        info;
    ArrayValue      optionInfo;
    
    // A 520 set during the loop does not stop that call, which handles the remaining entries and
    // returns 0, so the error is only returned from the next execute.
    if (errorCode != 0) return errorCode;
    // get the option data that come from the decode operation
    values = (ValueSet) source;
    // add each entry of decode information
    optionInfo = (ArrayValue) values.values.get(1);
    for (int i=0; i<optionInfo.items.size(); i++) {
      info = (ValueSet) optionInfo.items.get(i);
      addNavigationInfo(info);
    }
    
    return 0;
  }
  
  private void addNavigationInfo(ValueSet info) {
    IntValue    flagValue;
    String      first;
    String      second;
    
    // see what information is suppose to be extracted from the decode object
    flagValue = (IntValue) info.values.get(0);
    // Bit value 1 marks the first name as a string-parameter name and bit value 2 marks the
    // second; for example, flags 3 resolves both and flags 0 stores both catalog names as they
    // are.
    int flags = flagValue.value;

    // Only the catalog index of element 1 is used; the StringValue's own text is ignored.
    first = optionService.getName(((StringValue) info.values.get(1)).index);
    if ((flags & FIRST_STRING_FLAG) > 0) {
      // the name is actually a string parameter
      StringParameter sp = StringParameter.findString(first, this.paramTable, this.stringTable, this.scratchPad );
      if ( sp == null ) {
        // complain
        this.logger.log(id,  line,  "Could NOT FOUND String Parameter: " + first );
        // Returning here skips putValue, so a failed lookup on either name stores nothing for this
        // entry, even when the first name resolved.
        this.errorCode = 520;
        return;
      }
      // grab the value
      first = sp.getCurrentValue();
    }
    
    second = optionService.getName(((StringValue) info.values.get(2)).index);
    if ((flags & SECOND_STRING_FLAG) > 0) {
      // the name is actually a string parameter
      StringParameter sp = StringParameter.findString(second, this.paramTable, this.stringTable, this.scratchPad );
      if ( sp == null ) {
        // complain
        this.logger.log(id,  line,  "Could NOT FOUND String Parameter: " + second );
        this.errorCode = 520;
        return;
      }
      // grab the value
      second = sp.getCurrentValue();
    }
    
    // add the pair in the navigation store
    decodeStore.putValue(first, second);
  }
  
  @Override
  public EcuTask create(int processGroup, int taskID, EcuDataHandler source, ScratchPad attrib, ArrayList<Object> params) {
    return new InstAddNavigationDecodeInformation(processGroup, taskID, source, attrib, params);
  }
  
  @Override
  public String getDescription() {
    return "InstAddNavigationDecodeInformation";
  }
}
