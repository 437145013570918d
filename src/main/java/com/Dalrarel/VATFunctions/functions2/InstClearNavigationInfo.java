package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.Kernel.navigation.NavigationModel;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Drops every navigation name/value pair held by the shared navigation model (state 48), the
 * pairs that InstAddNavigationDecodeInformation adds.
 */
public class InstClearNavigationInfo extends BaseFunction implements EcuTask {

  private NavigationModel decodeStore;

  public InstClearNavigationInfo() {
  }

  public InstClearNavigationInfo(int base, int offset, EcuDataHandler data, ScratchPad scratch, ArrayList<Object> attributes) {
    super(base, offset, data, scratch, attributes);
    // Fetched once at creation, so state 48 must already hold the NavigationModel when the
    // instruction is built.
    decodeStore = (NavigationModel) scratchPad.getState(48);
  }

  @Override
  public int execute(int base, int offset, EcuDataHandler data, ScratchPad scratch, ArrayList<Object> attributes) {
    // Uses the model fetched at creation rather than looking it up again. Always returns 0.
    decodeStore.clearValues();
    return 0;
  }

  @Override
  public EcuTask create(int base, int offset, EcuDataHandler data, ScratchPad scratch, ArrayList<Object> attributes) {
    return new InstClearNavigationInfo(base, offset, data, scratch, attributes);
  }

  @Override
  public String getDescription() {
    return "InstClearNavigationInfo";
  }
}
