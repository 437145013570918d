/*
 * Receives the list confirmed in the selection dialog, loads it into the view's combo, then
 * commits it as the option's encoded text.
 */
package com.Dalrarel.settings.menu;

import java.util.ArrayList;

class MultiSelectResultListener implements ResultListener
{
  final MultiSelectView msv;
  MultiSelectResultListener(MultiSelectView msv) {
    this.msv = msv;
  }

  public void onResult(ArrayList<String> daList) {
    msv.setItems(daList);
    msv.commitItems();
  }
}
