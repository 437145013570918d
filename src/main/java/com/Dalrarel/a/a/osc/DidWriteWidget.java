/*
 * Builds and drives a five-row panel for writing a value to one item of the registry's selected
 * module. onLoad builds the grid: rows 0 and 3 show the minimum and maximum, row 1 the current
 * value, row 2 a switch holding a combo box and a text input, and row 4 an error line. getKind
 * rebinds the panel through bindSelection when the registry's selected module changes or is marked
 * dirty, then copies the latest sample into row 1. The two listeners call applyComboValue or
 * applyTextValue, which store the user's choice in the item's pendingWrite, and getLayoutIndex
 * reports how that value checks.
 */
package com.Dalrarel.a.a.osc;

import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.a.a.widget.ComboBoxControl;
import com.Dalrarel.app.component.input.CheckedControl;
import com.Dalrarel.app.component.input.TextValueControl;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;

import javafx.scene.Node;

import javax.swing.JComponent;

public class DidWriteWidget extends LayoutComponent {
   protected LayoutComponent root;
   private static final int PARAM_BACKGROUND_PRIVATE = 0;
   private static final int PARAM_TAGS_FONT_PRIVATE = 1;
   private static final int PARAM_VALUES_FONT_PRIVATE = 2;
   private static final int PARAM_INPUT_BACKGROUND_PRIVATE = 3;
   private static final int PARAM_INPUT_FONT_PRIVATE = 4;
   private static final int PARAM_ERROR_BACKGROUND_PRIVATE = 5;
   public static final int PARAM_BACKGROUND = 0;
   public static final int PARAM_TAGS_FONT = 1;
   public static final int PARAM_VALUES_FONT = 2;
   public static final int PARAM_INPUT_BACKGROUND = 3;
   public static final int PARAM_INPUT_FONT = 4;
   public static final int PARAM_ERROR_BACKGROUND = 5;
   public static final int PARAM_ERROR_FONT = 6;
   /**
    * One label for each text index 0 to 6, the same count as the PARAM_ constants and the colour
    * and font entries of the settings menus.
    */
   public static final String[] DEFAULT_LABELS = new String[]{"Not Specified", "Not Specified", "Not Specified", "Not Specified", "Not Specified", "Not Specified", "Not Specified"};
   public static final int[] DEFAULT_FLAGS = new int[]{0, 0, 0, 0, 0, 0, 0};
   /**
    * Indexed by row 0 to 4; a slot stays null where that row has no such child, namely
    * tagWidgets[4], valueWidgets[1] and valueWidgets[2], so every loop over them tests for null.
    */
   private LayoutComponent[] rowPanels = new LayoutComponent[5];
   private LayoutComponent[] tagWidgets = new LayoutComponent[5];
   private LayoutComponent[] valueWidgets = new LayoutComponent[5];
   /**
    * textInput and comboBox both sit inside inputSwitch in row 2; bindSelection shows one of them
    * by passing it to inputSwitch.onChildAdded.
    */
   private LayoutComponent textInput;
   private LayoutComponent comboBox;
   private LayoutComponent inputSwitch;
   private LayoutComponent valueInput;
   /**
    * True after bindSelection shows the combo box; each apply method acts only in its own mode, so
    * events from the hidden control change nothing.
    */
   private boolean comboMode = false;
   /**
    * Translation keys for the tags of rows 0 to 3; row 4 has no tag, so only four keys exist.
    */
   private String[] tagKeys = new String[]{"sTagDIDMin", "sTagDIDValue", "sTagDIDNew", "sTagDIDMax"};
   private LayoutComponent messageLabel;
   /**
    * Set by bindSelection and cleared by the first getKind call that has a sample, which copies
    * that sample into the text input once.
    */
   private boolean loaded = false;
   /**
    * Translated first combo entry; applyComboValue treats choosing it as clearing the pending
    * write.
    */
   private String noValueText;
   public static final int ZOOM_TAGS = 0;
   public static final int ZOOM_VALUES = 1;
   public static final int ZOOM_INPUT = 2;
   public static final int SLOT_INPUT_BACKGROUND = 3;
   public static final int ZOOM_ERROR = 4;
   /**
    * Only slot 3, the tag width, has a nonzero default of 200; setNumber(3) copies it into each
    * tag's width.
    */
   public static final double[] DEFAULT_SIZES = new double[]{0.0D, 0.0D, 0.0D, 200.0D, 0.0D};

   public DidWriteWidget() {
   }

   public DidWriteWidget(ComponentDescriptor c, ScratchPad pad) {
      super(c, pad);
      this.defaultValues = DEFAULT_SIZES;
      this.defaultTextValues = DEFAULT_LABELS;
      this.intValues = DEFAULT_FLAGS;
   }

   @ Override
   protected void onLoad() {
      // A variant of -1 is set to 0 before any child is built.
      if (this.state.variant == -1) {
         this.state.variant = 0;
      }

      // The root is a grid of 5 rows by 1 column; every other child hangs below it, and
      // getSwingComponent and getFxNode hand it out as this widget's view.
      this.root = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), this.scratchPad);
      this.root.state.alignment = 1;
      this.root.state.layoutType = 2;
      this.root.state.rows = 5;
      this.root.state.columns = 1;
      this.root.updateStyleFor((LayoutComponent)null);
      this.root.attachTo(this);
      this.root.setNumber(0, 1.0D);

      // Each pass builds one row, placed at grid row i + 1, then adds its tag and value children;
      // i also picks the special rows 1, 2 and 4.
      for (int i = 0; i < 5; ++i) {
         this.rowPanels[i] = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), this.scratchPad);
         this.rowPanels[i].state.column = 1;
         this.rowPanels[i].state.row = i + 1;
         this.rowPanels[i].state.layoutType = 1;
         this.rowPanels[i].updateStyleFor((LayoutComponent)null);
         this.rowPanels[i].attachTo(this.root);
         // Row 4 carries the error text, so it gets no tag widget.
         if (i == 4) {
            this.tagWidgets[i] = null;
         } else {
            this.tagWidgets[i] = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), this.scratchPad);
         }

         if (this.tagWidgets[i] != null) {
            this.tagWidgets[i].state.layoutType = 3;
            this.tagWidgets[i].updateStyleFor((LayoutComponent)null);
            this.tagWidgets[i].attachTo(this.rowPanels[i]);
            this.tagWidgets[i].setString(0, this.imageRef.translate(this.tagKeys[i]));
            this.tagWidgets[i].setNumber(2, 0.0D);
            this.tagWidgets[i].setNumber(0, 2.0D);
         }

         if (i == 4) {
            // The message label shares row 4 with valueWidgets[4]; it starts empty, with its own
            // colour and font strings.
            this.messageLabel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), this.scratchPad);
            this.messageLabel.updateStyleFor((LayoutComponent)null);
            this.messageLabel.attachTo(this.rowPanels[i]);
            this.messageLabel.setString(0, "");
            this.messageLabel.setNumber(0, 4.0D);
            this.messageLabel.setString(4, "White");
            this.messageLabel.setNumber(2, 0.0D);
            this.messageLabel.setString(3, "MSGFont");
         }

         // Row 1 gets the current-value input instead of a plain value widget, so valueWidgets[1]
         // stays null.
         if (i == 1) {
            this.valueInput = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 17), this.scratchPad);
            this.valueInput.state.flags = 4;
            this.valueInput.state.name = "PID_VALUE_INPUT";
            this.valueInput.updateStyleFor((LayoutComponent)null);
            this.valueInput.attachTo(this.rowPanels[i]);
            this.valueInput.setNumber(2, 4.0D);
            this.valueInput.setNumber(3, 0.0D);
            this.valueWidgets[i] = null;
         } else if (i == 2) {
            // Row 2 holds the switch with both the combo box and the text input attached, each
            // with its listener; bindSelection later picks which one the switch shows.
            this.inputSwitch = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 47), this.scratchPad);
            this.inputSwitch.state.layoutType = 0;
            this.inputSwitch.updateStyleFor((LayoutComponent)null);
            this.inputSwitch.attachTo(this.rowPanels[i]);
            this.comboBox = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 45), this.scratchPad);
            this.comboBox.state.name = "PID_WRITE_COMBO_BOX";
            this.comboBox.state.flags = 2;
            this.comboBox.updateStyleFor((LayoutComponent)null);
            this.comboBox.attachTo(this.inputSwitch);
            this.comboBox.eventHandler = new ComboBoxListener(this);
            this.textInput = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 17), this.scratchPad);
            this.textInput.state.name = "PID_WRITE_TEXT_INPUT";
            this.textInput.updateStyleFor((LayoutComponent)null);
            this.textInput.attachTo(this.inputSwitch);
            this.textInput.setNumber(2, 4.0D);
            this.textInput.eventHandler = new TextInputListener(this);
            this.valueWidgets[i] = null;
         } else {
            // Rows 0, 3 and 4 get plain value widgets for the minimum, the maximum and the error
            // text.
            this.valueWidgets[i] = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), this.scratchPad);
         }

         if (this.valueWidgets[i] != null) {
            this.valueWidgets[i].state.layoutType = 0;
            this.valueWidgets[i].updateStyleFor((LayoutComponent)null);
            this.valueWidgets[i].attachTo(this.rowPanels[i]);
            this.valueWidgets[i].setNumber(2, 0.0D);
            if (i == 4) {
               this.valueWidgets[i].setNumber(0, 0.0D);
            } else {
               this.valueWidgets[i].setNumber(0, 4.0D);
            }
         }
      }

      // Reapplies the stored tag width now that the tag widgets exist; with a stored 200, each
      // tag's width and intWidth become 200.
      this.setNumber(3, this.values[3]);
   }

   @Override
   public void setNumber(int index, double value) {
      this.values[index] = value;
      int j;

      if (index == 0) {
         for (j = 0; j < 5; ++j) {
            if (this.tagWidgets[j] != null) {
               this.tagWidgets[j].setNumber(3, value);
            }
         }
      } else if (index == 1) {
         for (j = 0; j < 5; ++j) {
            // j != 4 keeps the error widget out; with the null rows skipped, only rows 0 and 3 are
            // reached.
            if (this.valueWidgets[j] != null && j != 4) {
               this.valueWidgets[j].setNumber(3, value);
            }
         }

         this.valueInput.setNumber(4, value);
      } else if (index == 2) {
         this.textInput.setNumber(5, value);
      } else if (index == 3) {
         for (j = 0; j < 5; ++j) {
            if (this.tagWidgets[j] != null) {
               // The width goes into both state fields, the int one truncated, so 150.7 gives 150,
               // and applyBounds is then called on each tag.
               this.tagWidgets[j].state.width = value;
               this.tagWidgets[j].state.intWidth = (int)value;
               this.tagWidgets[j].applyBounds();
            }
         }
      } else if (index == 4) {
         this.valueWidgets[4].setNumber(3, value);
      }

   }

   @ Override
   public void setString(int index, String value) {
      this.textValues[index] = value;
      int j;

      if (index == 0) {
         for (j = 0; j < 5; ++j) {
            if (this.tagWidgets[j] != null) {
               this.tagWidgets[j].setString(4, value);
            }

            if (this.valueWidgets[j] != null && j != 4) {
               this.valueWidgets[j].setString(4, value);
            }
         }

         this.valueInput.setString(3, value);
      } else if (index == 1) {
         for (j = 0; j < 5; ++j) {
            if (this.tagWidgets[j] != null) {
               this.tagWidgets[j].setString(3, value);
            }
         }
      } else if (index == 2) {
         for (j = 0; j < 5; ++j) {
            if (this.valueWidgets[j] != null && j != 4) {
               this.valueWidgets[j].setString(3, value);
            }
         }

         this.valueInput.setString(2, value);
      } else if (index == 3) {
         this.textInput.setString(3, value);
      } else if (index == 4) {
         this.textInput.setString(2, value);
      } else if (index == 5) {
         this.valueWidgets[4].setString(4, value);
      } else if (index == 6) {
         this.valueWidgets[4].setString(3, value);
      }

   }

   @ Override
   public LayoutComponent createChild(ComponentDescriptor c, ScratchPad pad) {
      return new DidWriteWidget(c, pad);
   }

   @ Override
   public JComponent getSwingComponent() {
      return this.root.getSwingComponent();
   }

   @ Override
   public Node getFxNode() {
      return this.root.getFxNode();
   }

   @ Override
   public void onLayoutChange() {
      this.pidObject = null;
      this.getKind();
   }

   /**
    * Makes pid the bound item and rebuilds every row for it: clears the current value, chooses
    * combo or text input by data type, fills the limits, clears the error line, applies masks and
    * prefills the text input. Only getKind calls it.
    */
   private void bindSelection(ConversionItem pid) {
      this.pidObject = pid;
      this.valueInput.setString(1, "");
      ((CheckedControl)this.valueInput).reset();
      String[] dbg;

      // Data type 5 uses named values: the combo gets the no-value entry at index 0 plus one entry
      // per value-table entry, so 3 table entries give 4 items, and index 0 is preselected.
      if (pid.writeSpec.dataType == 5) {
         this.inputSwitch.onChildAdded(this.comboBox);
         this.comboMode = true;
         dbg = new String[pid.writeSpec.valueTable.entries.size() + 1];
         this.noValueText = this.imageRef.translate("sTagDIDNoValue");
         dbg[0] = this.noValueText;

         for (int i = 0; i < pid.writeSpec.valueTable.entries.size(); ++i) {
            dbg[1 + i] = (pid.writeSpec.valueTable.entries.get(i)).name;
         }

         ((ComboBoxControl)this.comboBox).setItems(dbg);
         ((ComboBoxControl)this.comboBox).setSelectedIndex(0);
      } else {
         this.comboMode = false;
         this.inputSwitch.onChildAdded(this.textInput);
      }

      // The item name goes into the root's text slot 1.
      this.root.setString(1, pid.pidName);
      // Name-labelled items and data types 1000, 1001, 1002, 1006 and 5 leave the limit rows
      // blank; otherwise they show the write limits formatted by the read spec, followed by a
      // space and the primary name when it is not empty.
      if (pid.useNameLabel || pid.writeSpec.dataType == 1000 || pid.writeSpec.dataType == 1006 || pid.writeSpec.dataType == 1001 || pid.writeSpec.dataType == 5 || pid.writeSpec.dataType == 1002) {
         this.valueWidgets[0].setString(0, "");
         this.valueWidgets[3].setString(0, "");
      } else if (pid.readSpec.getPrimaryName().isEmpty()) {
         this.valueWidgets[0].setString(0, pid.readSpec.formatDisplay(pid.writeSpec.getMinValue()));
         this.valueWidgets[3].setString(0, pid.readSpec.formatDisplay(pid.writeSpec.getMaxValue()));
      } else {
         this.valueWidgets[0].setString(0, pid.readSpec.formatDisplay(pid.writeSpec.getMinValue()) + " " + pid.readSpec.getPrimaryName());
         this.valueWidgets[3].setString(0, pid.readSpec.formatDisplay(pid.writeSpec.getMaxValue()) + " " + pid.readSpec.getPrimaryName());
      }

      this.valueWidgets[4].setString(0, "");
      ((CheckedControl)this.textInput).reset();
      // A null mask leaves that control's mask slot as it was; the read mask goes to the
      // current-value input, the write mask to the text input.
      if (pid.readSpec.maskFormat != null) {
         this.valueInput.setString(4, pid.readSpec.maskFormat);
      }

      if (pid.writeSpec.maskFormat != null) {
         this.textInput.setString(4, pid.writeSpec.maskFormat);
         ComponentFactory.resetCurrentLayout();
      }

      // A pending value still held by the item is shown again; without one the input is emptied.
      if (pid.pendingWrite != null) {
         this.textInput.setString(1, pid.pendingWrite);
      } else {
         this.textInput.setString(1, "");
      }

      // Paired with the check above, the layout is reset whether or not a write mask exists; only
      // this branch also clears the message label.
      if (pid.writeSpec.maskFormat == null) {
         this.messageLabel.setString(0, "");
         ComponentFactory.resetCurrentLayout();
      }

      this.loaded = true;
   }

   @ Override
   public int getKind() {
      if (this.layoutInfo2 == null) {
         return 0;
      } else {
         ModuleRegistry registry = (ModuleRegistry)this.layoutInfo2.store.getState(1);
         if (registry == null) {
            return 0;
         } else if (registry.selectedModule == null) {
            return 0;
         } else {
            if (this.pidObject == null || !this.pidObject.equals(registry.selectedModule) || registry.dirty) {
               registry.dirty = false;
               this.bindSelection(registry.selectedModule);
            }

            if (this.pidObject.lastSample == null) {
               return 0;
            } else {
               String sValue = this.pidObject.formatRead(this.pidObject.lastSample.value);
               // A masked input or an empty read text shows the formatted value alone; otherwise
               // the read text follows after a space.
               if (((TextValueControl)this.valueInput).isMasked()) {
                  this.valueInput.setString(1, sValue);
               } else if (this.pidObject.getReadText().isEmpty()) {
                  this.valueInput.setString(1, sValue);
               } else {
                  this.valueInput.setString(1, sValue + " " + this.pidObject.getReadText());
               }

               // Only the first sample after a bind reaches the text input, so later samples do
               // not overwrite what the user types.
               if (this.loaded) {
                  this.loaded = false;
                  this.textInput.setString(1, sValue);
               }

               return 0;
            }
         }
      }
   }

   @ Override
   public int getLayoutIndex(boolean flag) {
      if (this.pidObject == null) {
         return 0;
      } else if (this.pidObject.pendingWrite == null) {
         return 1;
      } else {
         return this.pidObject.checkValue(this.pidObject.pendingWrite) == 0 ? 0 : 1;
      }
   }

   /**
    * Called by ComboBoxListener; acts only while an item is bound and the combo box is the shown
    * control.
    */
   final void applyComboValue() {
      if (this.pidObject != null && this.comboMode) {
         String text = ((ComboBoxControl)this.comboBox).getSelectedText();
         // Choosing the no-value entry clears the pending write; any other entry stores its
         // display name as the value to write.
         if (text.compareTo(this.noValueText) == 0) {
            this.pidObject.pendingWrite = null;
         } else {
            this.pidObject.pendingWrite = text;
         }

      }
   }

   /**
    * Called by TextInputListener; acts only while an item is bound and the text input is the shown
    * control.
    */
   final void applyTextValue() {
      if (this.pidObject != null && !this.comboMode) {
         String text = ((TextValueControl)this.textInput).getValue();
         if (text.length() > 0) {
            // Non-empty text is stored as the pending write even when the check rejects it; the
            // result only picks the error line, 2, 3 and 4 each showing a translated message and
            // any other result clearing it.
            this.pidObject.pendingWrite = text;
            int result = this.pidObject.checkValue(this.pidObject.pendingWrite);
            if (result == 2) {
               this.valueWidgets[4].setString(0, this.imageRef.translate("sTagDIDInvalidText"));
            } else if (result == 3) {
               this.valueWidgets[4].setString(0, this.imageRef.translate("sTagDIDInvalidLow"));
            } else if (result == 4) {
               this.valueWidgets[4].setString(0, this.imageRef.translate("sTagDIDInvalidHigh"));
            } else {
               this.valueWidgets[4].setString(0, "");
            }
         } else {
            // Empty text clears both the error line and the pending write, so getLayoutIndex then
            // returns 1.
            this.valueWidgets[4].setString(0, "");
            this.pidObject.pendingWrite = null;
         }

      }
   }

   /**
    * Builds the same entries as buildProperties under another title and without an index; the zoom
    * flags use 0, 1, 2 and 4, and Tag Width is limited to 1 through 10000.
    */
   public OptionMenu createSettings(ScratchPad pad) {
      OptionMenu menu = new OptionMenu(pad, "DID Write");
      menu.label = "PIDs";
      menu.addSortable(0, 0, "Background Color");
      menu.addSortName(0, 1, "Tags Font");
      menu.addSortName(0, 2, "Value Font");
      menu.addSortable(0, 3, "Input Background Color");
      menu.addSortName(0, 4, "Input Font");
      menu.addSortable(0, 5, "Error Background Color");
      menu.addSortName(0, 6, "Error Font");
      menu.addYesNo("Zoomable Tags", 0);
      menu.addYesNo("Zoomable Values", 1);
      menu.addYesNo("Zoomable Input", 2);
      menu.addYesNo("Zoomable Error", 4);
      menu.addRange(2, 3, "Tag Width", 1.0D, 10000.0D);
      return menu;
   }

   @Override
   public OptionMenu buildProperties(ScratchPad pad, int index) {
      OptionMenu menu = new OptionMenu(pad, "FORMAT INPUT", index);
      menu.label = "PIDs";
      menu.addSortable(0, 0, "Background Color");
      menu.addSortName(0, 1, "Tags Font");
      menu.addSortName(0, 2, "Value Font");
      menu.addSortable(0, 3, "Input Background Color");
      menu.addSortName(0, 4, "Input Font");
      menu.addSortable(0, 5, "Error Background Color");
      menu.addSortName(0, 6, "Error Font");
      menu.addYesNo("Zoomable Tags", 0);
      menu.addYesNo("Zoomable Values", 1);
      menu.addYesNo("Zoomable Input", 2);
      menu.addYesNo("Zoomable Error", 4);
      menu.addRange(2, 3, "Tag Width", 1.0D, 10000.0D);
      return menu;
   }
}
