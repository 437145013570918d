/*
 * Renders one column of a PID row as text, chosen by state.code in COLUMN_NAMES order: 0 name, 1
 * value, 2 units, 3 time, 4 module, 5 pending write value. onLoad builds an inner view from this
 * component's own descriptor, and text, numbers and events are forwarded to it. Only the value and
 * time columns get a HistoryCursor. getKind pulls samples from that cursor, records the latest one
 * on the source object, and rewrites the text only when it changes. onRebuild and onStreamingReady
 * reuse that stored sample, and onLayoutChange and onStart rewind the cursor.
 */
package com.Dalrarel.display;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.app.component.control.ItemRenderer;
import com.Dalrarel.app.component.control.ListContainer;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.HistoryCursor;
import com.Dalrarel.VCI.block.Sample;

import javafx.scene.Node;

import javax.swing.JComponent;

/**
 * PidDisplay shows one piece of PID information (name, value, units, time, module or write value) in a text cell.
 */
public class PidDisplay extends LayoutComponent implements ItemRenderer {
   public static final int VALUE_KIND = 1;
   public static final int UNITS_KIND = 2;
   public static final int NAME_KIND = 0;
   public static final int TIME_KIND = 1;
   public static final int MODULE_KIND = 2;
   public static final int WRITE_KIND = 3;
   public static final int EXTRA_KIND = 4;
   public static final int LAST_KIND = 5;
   private static final String[] COLUMN_NAMES = new String[]{"NAME", "VALUE", "UNITS", "TIME", "MODULE", "WriteValue"};
   public static final int SLOT_NONE = 0;
   public static final int SLOT_SELECTED = 1;
   public static final int SLOT_ENABLED = 2;
   public static final int SLOT_ERROR = 3;
   public static final String[] DEFAULT_TEXTS = new String[]{null, "Not Specified", "Not Specified", null};
   public static final int[] DEFAULT_TYPES = new int[]{0, 0, 0, 1};
   public static final int STATE_NONE = 0;
   public static final int STATE_READING = 1;
   public static final int STATE_WRITING = 2;
   public static final int STATE_DONE = 3;
   public static final double[] DEFAULT_LIMITS = new double[]{0.0D, 0.0D, 4.0D, 0.0D};
   /**
    * getKind sets sampleRead to 1 when it shows a sample, and onLayoutChange clears it. When
    * changed is above 0, a set sampleRead blocks further reads, so the display keeps its first
    * value.
    */
   protected int sampleRead = 0;
   protected int changed = 0;
   private String noRecordsText = "";
   /**
    * The row set through setRow, checked against a list container so that hidden rows are skipped.
    */
   private int itemIndex = 0;
   private LayoutComponent primaryView = null;
   private LayoutComponent secondaryView = null;
   private LayoutComponent view = null;

   public PidDisplay() {
   }

   public PidDisplay(ComponentDescriptor descriptor, ScratchPad pad) {
      this(descriptor, pad, null);
   }

   public PidDisplay(ComponentDescriptor descriptor, ScratchPad pad, ConversionItem pidObject) {
      this(descriptor, pad, pidObject, 0);
   }

   /**
    * A changed value above 0 selects read mode 1 and makes getKind stop after one sample. The
    * no-records text falls back to empty, and an empty text turns that message off in getKind.
    */
   public PidDisplay(ComponentDescriptor descriptor, ScratchPad pad, ConversionItem pidObject, int changed) {
      super(descriptor, pad);
      this.pidObject = pidObject;
      this.changed = changed;
      this.defaultTextValues = DEFAULT_TEXTS;
      this.intValues = DEFAULT_TYPES;
      this.defaultValues = DEFAULT_LIMITS;
      this.noRecordsText = java.util.Objects.requireNonNullElse(imageRef.translate("sNoRecordsString"), "");
   }

   @Override
   public ConversionItem getCurrent() {
      return this.pidObject;
   }

   @Override
   public void render(ConversionItem pidObject, int changed) {
      this.pidObject = pidObject;
      this.changed = changed;
   }

   @Override
   public void dispose() {
      this.cachedData = null;
      if(this.pidValue != null) {
         this.pidValue.unlockAll();
      }

      this.pidValue = null;
   }

   @Override
   public JComponent getSwingComponent() {
      return this.view.getSwingComponent();
   }

   @Override
   public Node getFxNode() {
      return this.view.getFxNode();
   }

   @Override
   protected void onLoad() {
      // The id is 0 only while the inner view is created from this descriptor. It is then set to
      // 25, the id PidUnitsDisplay uses when it creates its cells.
      this.state.id = 0;
      this.view = this.primaryView = this.componentFactory.componentFactory.createChild(this.state, this.scratchPad);
      this.view.state.y = 0;
      this.state.id = 25;
      // Bit 0 replaces the inner flags with 256, and bit 1 is ORed in afterwards as 512, so own
      // flags 3 give 768. With bit 0 clear, the inner view keeps its own flags plus 512.
      if((this.state.flags & 1) != 0) {
         this.primaryView.state.flags = 256;
      }

      if((this.state.flags & 2) != 0) {
         this.primaryView.state.flags |= 512;
      }

      this.primaryView.attachTo(this);
      this.primaryView.setNumber(2, 0.0D);
      // Without a source object no cursor exists, so getKind returns 0 for every code.
      if(this.pidObject != null) {
         this.createPidValue();
      }

   }

   @Override
   public void setString(int index, String text) {
      this.textValues[index] = text;
      if(index == 3) {
         if(this.primaryView != null) {
            this.primaryView.setString(0, text);
         } else {
            this.secondaryView.setString(1, text);
         }
      }

      if(index == 2) {
         if(this.primaryView != null) {
            this.primaryView.setString(4, text);
         } else {
            this.secondaryView.setString(3, text);
         }
      } else if(index == 1) {
         if(this.primaryView != null) {
            this.primaryView.setString(3, text);
         } else {
            this.secondaryView.setString(2, text);
         }
      }

   }

   @Override
   public void setNumber(int index, double value) {
      this.values[index] = value;
      if(index == 0) {
         if(this.primaryView != null) {
            this.primaryView.setNumber(0, value);
         } else {
            this.secondaryView.setNumber(2, value);
         }
      } else if(index == 1) {
         this.primaryView.setNumber(1, value);
      } else if(index == 2) {
         if(this.primaryView != null) {
            this.primaryView.setNumber(2, value);
         } else {
            this.secondaryView.setNumber(3, value);
         }
      } else if(index == 3) {
         if(this.primaryView != null) {
            this.primaryView.setNumber(3, value);
         } else {
            this.secondaryView.setNumber(4, value);
         }
      }

   }

   @Override
   public int getSelectionCount(boolean flag) {
      return this.view.getSelectionCount(flag);
   }

   public ConversionItem getSourceObject() {
      return this.pidObject;
   }

   @Override
   protected void createPidValue() {
      if((this.state.code == 1 || this.state.code == 3) && this.pidObject != null) {
         int readMode = 2;
         if(this.changed > 0) {
            readMode = 1;
         } else if((this.pidObject.params[2] & 1024) > 0) {
            readMode = 32;
         } else if(this.pidObject.params[3] == 17) {
            readMode = 32;
         }

         this.pidValue = new HistoryCursor(this.pidObject, readMode);
      }

   }

   @Override
   public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad pad) {
      return new PidDisplay(descriptor, pad);
   }

   @Override
   public void onLayoutChange() {
      if(this.textValues[0] != null) {
         this.loadPid(0);
      }

      this.sampleRead = 0;
      this.updateValueFromSource();
      this.onStart();
   }

   @Override
   protected void onStart() {
      if(this.pidValue != null) {
         if(this.pidObject != null) {
            this.pidObject.lastSample = null;
         }

         this.pidValue.resetCursor();
      }

   }

   @Override
   public String toString() {
      return this.view.toString();
   }

   @Override
   public void onNamedEvent(String name, String value) {
      this.view.onNamedEvent(name, value);
   }

   @Override
   public void onPreLayout() {
      this.view.onPreLayout();
   }

   @Override
   public void onLayoutModeChanged(int mode) {
      this.view.onLayoutModeChanged(mode);
   }

   /**
    * Writes the text shown before any sample arrives. The value column is empty in design mode and
    * "0" otherwise, and the time column is blank. When config 57 is positive, the name column adds
    * the read text in parentheses, as in "RPM (rpm)".
    */
   private void updateValueFromSource() {
      if(this.pidObject == null) {
         return;
      }

      if(this.state.code == 2) {
         this.primaryView.setString(0, this.pidObject.getReadText());
      } else if(this.state.code == 3) {
         this.primaryView.setString(0, "");
      } else if(this.state.code == 1) {
         if(this.componentFactory.designMode) {
            if(this.primaryView != null) {
               this.primaryView.setString(0, "");
            } else {
               this.secondaryView.setString(1, "");
            }
         } else if(this.primaryView != null) {
            this.primaryView.setString(0, "0");
         } else {
            this.secondaryView.setString(1, "0");
         }
      } else if(this.state.code == 0) {
         if(this.globalSettings.getConfigValue(57) > 0) {
            this.primaryView.setString(0, this.pidObject.pidName + " (" + this.pidObject.getReadText() + ")");
         } else {
            this.primaryView.setString(0, this.pidObject.pidName);
         }
      } else if(this.state.code == 4) {
         this.primaryView.setString(0, this.pidObject.moduleName);
      } else if(this.state.code == 5) {
         if(this.primaryView != null) {
            this.primaryView.setString(0, this.pidObject.pendingWrite);
         } else {
            this.secondaryView.setString(1, this.pidObject.pendingWrite);
         }
      }

   }

   @Override
   public void onRebuild() {
      if(this.state.code == 2 && this.pidObject != null) {
         this.primaryView.setString(0, this.pidObject.getReadText());
      } else if(this.state.code == 1 && this.pidObject != null && this.pidObject.lastSample != null) {
         if(this.primaryView != null) {
            this.primaryView.setString(0, this.pidObject.formatRead(this.pidObject.lastSample.value));
         } else {
            this.secondaryView.setString(1, this.pidObject.formatRead(this.pidObject.lastSample.value));
         }
      }

   }

   @Override
   public int getLayoutIndex(boolean flag) {
      if(this.state.code != 5) {
         return -1;
      } else if(this.pidObject == null) {
         return -1;
      } else if(this.pidObject.pendingWrite != null && this.pidObject.pendingWrite.length() > 0) {
         return 0;
      } else {
         return 1;
      }
   }

   @Override
   public OptionMenu buildProperties(ScratchPad pad, int id) {
      OptionMenu menu = new OptionMenu(pad, "PID DISPLAY", id);
      menu.label = "PIDs";
      menu.addVariation(0, COLUMN_NAMES);
      menu.addItem(new OptionItem(0, 10, 0, "PID:", 0));
      return menu;
   }

   @Override
   public void onActivate() {
      if(this.pidObject != null) {
         this.pidObject.lastSample = null;
      }

   }

   @Override
   public void applyStringConfig(String name, String value) {
      if(this.primaryView != null) {
         this.primaryView.applyStringConfig(name, value);
      } else {
         this.secondaryView.applyStringConfig(name, value);
      }

   }

   /**
    * Returns 1 when the shown text was set in this call and 0 otherwise. Code 5 with a source
    * always returns 1.
    */
   @Override
   public int getKind() {
      if(this.state.code == 5 && this.pidObject != null) {
         if(this.primaryView != null) {
            this.primaryView.setString(0, this.pidObject.pendingWrite);
         } else {
            this.secondaryView.setString(1, this.pidObject.pendingWrite);
         }

         return 1;
      } else if(this.pidValue != null && !this.globalSettings.isConfigEnabled(78)) {
         if(this.sampleRead > 0 && this.changed > 0) {
            return 0;
         } else {
            boolean visible = true;
            // Visibility is checked only when cachedData is a list container with id 97. Any other
            // holder counts as visible.
            if(this.cachedData != null && ((LayoutComponent)this.cachedData).state.id == 97 && !((ListContainer)this.cachedData).isItemVisible(this.itemIndex)) {
               visible = false;
            }

            if(!visible) {
               // keep the cursor moving while the row is hidden
               this.pidValue.readFirst();
               return 0;
            } else {
               Sample sample = this.pidValue.readFirst();
               // An empty read shows the no-records text only when bit 16 of params[2] is set and
               // the text is non-empty. It returns 1 only when the shown text actually changes,
               // and otherwise falls through to return 0.
               if(sample == null) {
                  if((this.pidObject.params[2] & 16) != 0) {
                     if(this.noRecordsText.length() == 0) {
                        return 0;
                     }

                     String current = this.primaryView.getString(0);
                     if(current != null && current.length() > 0 && this.noRecordsText.compareTo(current) == 0) {
                        return 0;
                     }

                     this.primaryView.setString(0, this.noRecordsText);
                     return 1;
                  }
               } else {
                  // The sample is recorded before the display check, so an unchanged value still
                  // reaches onRebuild and streaming. For example, if "850" is shown and the new
                  // read also formats to "850", the method returns 0.
                  this.pidObject.lastSample = sample;
                  this.sampleRead = 1;
                  if(this.state.code == 1) {
                     if(this.primaryView != null) {
                        String current = this.primaryView.getString(0);
                        String formatted = this.pidObject.formatRead(this.pidObject.lastSample.value);
                        if(current != null && formatted != null && current.compareTo(formatted) == 0) {
                           return 0;
                        }

                        this.primaryView.setString(0, formatted);
                     } else {
                        this.secondaryView.setString(1, this.pidObject.formatRead(this.pidObject.lastSample.value));
                     }
                  } else {
                     // Only codes 1 and 3 get a cursor, so this branch serves the time column, and
                     // the timestamp is formatted as a double.
                     this.primaryView.setString(0, this.pidObject.formatRead((double)this.pidObject.lastSample.timestamp));
                  }

                  return 1;
               }

               return 0;
            }
         }
      } else {
         return 0;
      }
   }

   @Override
   public void setRow(int itemIndex) {
      this.itemIndex = itemIndex;
   }

   @Override
   public void onStreamingReady() {
      if(this.pidObject == null) {
         return;
      }

      if(this.pidObject.lastSample == null) {
         return;
      }

      if(this.state.code == 5) {
         this.streamingApi.setString(this.pidObject.pidName, this.pidObject.pendingWrite);
      } else if(this.state.code == 1) {
         if(this.pidObject.useNameLabel) {
            this.streamingApi.setString(this.pidObject.pidName, this.pidObject.formatRead(this.pidObject.lastSample.value));
         } else if(this.pidObject.readSpec != null && this.pidObject.readSpec.getPrimaryName().length() > 0) {
            this.streamingApi.setString(this.pidObject.pidName, this.pidObject.formatRead(this.pidObject.lastSample.value));
         } else {
            this.streamingApi.setDouble(this.pidObject.pidName, this.pidObject.lastSample.value);
         }
      }

   }
}
