package com.Dalrarel.controls.widgets;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;

import javafx.scene.control.ToggleButton;

public class ToggleButtonControl2 extends ButtonElement {

   private String[] toggleTitles = null;
   private String[] toggleValues = null;
   private int toggleIndex = 0;

   public ToggleButtonControl2() {

   }

   public ToggleButtonControl2(ComponentDescriptor componentDescriptor, ScratchPad aScratchPad) {
      super(componentDescriptor, aScratchPad);

      button = new ToggleButton();
   }

   @Override
   public LayoutComponent createChild(ComponentDescriptor childDescriptor, ScratchPad aScratchPad) {
      return new ToggleButtonControl2(childDescriptor, aScratchPad);
   }

   private void showToggleState() {
      if (toggleTitles != null && toggleIndex < toggleTitles.length) {
         button.setText(toggleTitles[toggleIndex]);
      }
      else {
         button.setText("");
      }

      if (toggleValues != null && toggleIndex < toggleValues.length) {
         this.loadIcon(toggleValues[toggleIndex]);
      }
      else {
         this.loadIcon((String) null);
      }
   }

   @Override
   public void activate() {
      int as = state.returnCode;
      state.returnCode += toggleIndex;

      if (toggleTitles != null) {
         toggleIndex++;
         if (toggleIndex >= toggleTitles.length) {
            toggleIndex = 0;
         }

         showToggleState();
      }
      super.activate();
      state.returnCode = as;
   }

   @Override
   public void setString(int anIndex, String aValue) {
      textValues[anIndex] = aValue;
      if (anIndex == 1) {
         toggleTitles = (aValue != null) ? aValue.split("\u0001") : null;
         toggleIndex = 0;
         showToggleState();
      }
      else if (anIndex == 3) {
         toggleValues = (aValue != null) ? aValue.split("\u0001") : null;
         if (toggleTitles == null && aValue != null) {
            toggleTitles = new String[toggleValues.length];
            for (int i = 0; i < toggleValues.length; i++) {
               toggleTitles[i] = "";
            }
         }

         toggleIndex = 0;
         showToggleState();
      }
      else {
         super.setString(anIndex, aValue);
      }
   }

   @Override
   public OptionMenu buildProperties(ScratchPad aScratchPad, int anIndex) {
      OptionMenu om = new OptionMenu(aScratchPad, "TOGGLE BUTTON", anIndex);
      om.label = "Standard";

      addBaseOptions(om);

      om.addItem(new OptionItem(1, 10, 0, "Toggle Titles:", 5));

      return om;
   }

   @Override
   public void populateProperties(OptionMenu anOptionItem) {
      anOptionItem.addItem(new OptionItem(1, 10, 0, "Toggle Titles:", 5));
      anOptionItem.addRange(0, 0, "Button Return Code:", 1.0, 100000.0);
   }

   /**
    * Selects the toggle state shown by this button.
    */
   @Override
   public void setStyle(int anIndex) {
      toggleIndex = anIndex;
      showToggleState();
   }

   @Override
   public int getState() {
      return toggleIndex;
   }

   @Override
   public void onLayoutChange() {
      setStyle(0);
   }

}
