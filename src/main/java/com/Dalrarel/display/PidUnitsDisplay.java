/*
 * Shows one PID as four text cells in a grid, created with kind 25 and driven through
 * ItemRenderer. The cells are stacked in one column when state.code is 0 and placed side by side
 * in one row otherwise. onLoad builds the grid container and calls rebuildCells, which refresh
 * also uses to discard and recreate the cells. setNumber and setString pass their slots on to the
 * container or to all four cells.
 */
package com.Dalrarel.display;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.app.component.control.ItemRenderer;
import com.Dalrarel.app.component.control.Refreshable;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.VCI.block.ConversionItem;

import javafx.scene.Node;

import javax.swing.JComponent;

public class PidUnitsDisplay extends LayoutComponent implements Refreshable {
   public static final int ORIENTATION_VERTICAL = 0;
   public static final int ORIENTATION_HORIZONTAL = 1;
   private static final String[] ORIENTATIONS = new String[]{"VERTICAL", "HORIZONTAL"};
   public static final int OPTION_A = 0;
   public static final int OPTION_B = 1;
   public static final int OPTION_C = 2;
   public static final String[] DEFAULT_TEXTS = new String[]{null, "Not Specified", "Not Specified"};
   public static final int[] DEFAULT_TYPES = new int[]{0, 0, 0};
   public static final int SCALE_NONE = 0;
   public static final int SCALE_LINEAR = 1;
   public static final int SCALE_LOG = 2;
   public static final double[] DEFAULT_LIMITS = new double[]{0.0D, 0.0D, 0.0D};
   protected static final int CELL_VALUE = 0;
   protected static final int CELL_UNITS = 1;
   protected static final int CELL_NAME = 2;
   protected static final int CELL_TIME = 3;
   protected static final int CELL_MODULE = 4;
   /**
    * Only rebuildCells fills this array. The setters and event methods index all four cells, so
    * they need it to have run.
    */
   protected LayoutComponent[] cellViews = new LayoutComponent[4];
   /**
    * Gives each cell its state.code by position, so the cells get codes 0, 4, 1 and 2 in order.
    */
   protected static final int[] cellOrder = new int[]{0, 4, 1, 2};
   protected LayoutComponent container;

   public PidUnitsDisplay() {
   }

   public PidUnitsDisplay(ComponentDescriptor descriptor, ScratchPad pad) {
      this(descriptor, pad, null);
   }

   public PidUnitsDisplay(ComponentDescriptor descriptor, ScratchPad pad, ConversionItem pidObject) {
      super(descriptor, pad);
      this.defaultTextValues = DEFAULT_TEXTS;
      this.intValues = DEFAULT_TYPES;
      this.defaultValues = DEFAULT_LIMITS;
      this.pidObject = pidObject;
   }

   @Override
   protected void onLoad() {
      this.container = this.componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), this.scratchPad);
      // The shape is set here as well, because rebuildCells reapplies it only outside design mode.
      this.container.state.rows = this.state.code == 0?4:1;
      this.container.state.columns = this.state.code == 0?1:4;
      this.container.state.layoutType = 2;
      this.container.attachTo(this);
      this.rebuildCells();
      if(this.container.getSwingComponent() != null) {
         this.addMouseListeners((JComponent)null);
      }

   }

   /**
    * The old cells are cleared in every mode before four new cells are attached; only outside
    * read-only mode is the grid shape reapplied.
    * Each cell must implement ItemRenderer or the cast throws ClassCastException.
    */
   protected void rebuildCells() {
      this.container.clearChildren();
      if(!this.componentFactory.designMode) {
         this.container.state.rows = this.state.code == 0?4:1;
         this.container.state.columns = this.state.code == 0?1:4;
         this.container.onSelectIndex(2);
      }

      for(int cell = 0; cell < 4; ++cell) {
         // Every cell shares pidObject with changed 0 and gets flag 256. It also gets flag 2 when
         // slot 2 is positive, and slot 2 is passed on as the cell's number 3.
         this.cellViews[cell] = this.componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 25), this.scratchPad);
         ((ItemRenderer)this.cellViews[cell]).render(this.pidObject, 0);
         this.cellViews[cell].state.flags |= 256;
         if(this.values[2] > 0.0D) {
            this.cellViews[cell].state.flags |= 2;
         }

         this.cellViews[cell].state.code = cellOrder[cell];
         // Code 0 (vertical) places the cells in one column, rows 1–4; otherwise they go in one row.
         this.cellViews[cell].state.column = this.state.code == 0?1:cell + 1;
         this.cellViews[cell].state.row = this.state.code == 0?cell + 1:1;
         this.cellViews[cell].attachTo(this.container);
         this.cellViews[cell].setNumber(3, this.values[2]);
      }

      // The cells were just recreated, so slot 1 is pushed again to each new cell's slot 2.
      this.setNumber(1, this.values[1]);
   }

   @Override
   public void setNumber(int index, double value) {
      this.values[index] = value;
      if(index == 0) {
         this.container.setNumber(0, value);
      } else {
         int cell;
         if(index == 1) {
            for(cell = 0; cell < 4; ++cell) {
               this.cellViews[cell].setNumber(2, value);
            }
         } else if(index == 2) {
            if(value > 0.0D) {
               this.mode |= 1;
            } else {
               this.mode &= -2;
            }
         }
      }

   }

   @Override
   public void setString(int index, String text) {
      this.textValues[index] = text;

      // Slots 0 to 2 are copied to every cell under the same index. Other slots are only stored.
      for(int cell = 0; cell < 4; ++cell) {
         if(index == 0) {
            this.cellViews[cell].setString(0, text);
         } else if(index == 1) {
            this.cellViews[cell].setString(1, text);
         } else if(index == 2) {
            this.cellViews[cell].setString(2, text);
         }
      }

   }

   @Override
   public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad pad) {
      return new PidUnitsDisplay(descriptor, pad);
   }

   @Override
   public JComponent getSwingComponent() {
      return this.container.getSwingComponent();
   }

   @Override
   public Node getFxNode() {
      return this.container.getFxNode();
   }

   @Override
   public void refresh() {
      this.rebuildCells();
   }

   @Override
   public OptionMenu buildProperties(ScratchPad pad, int id) {
      OptionMenu menu = new OptionMenu(pad, "PID DISPLAY WITH UNITS", id);
      menu.label = "PIDs";
      menu.addVariation(6, ORIENTATIONS);
      menu.addSortName(0, 1, "Font");
      menu.addSortable(0, 2, "Background Color");
      menu.addBorderStyle(0, 0, "Border");
      menu.addBorderStyle(0, 1, "Border Grid");
      menu.addItem(new OptionItem(0, 10, 0, "PID:", 0));
      menu.addZoomOption(2);
      return menu;
   }

   @Override
   public int getSelectionCount(boolean flag) {
      // The count comes from the first cell only.
      return this.cellViews[0].getSelectionCount(flag);
   }

   @Override
   public void onNamedEvent(String name, String value) {
      for(int cell = 0; cell < 4; ++cell) {
         this.cellViews[cell].setString(2, name);
         this.cellViews[cell].setString(1, value);
      }

   }

   @Override
   public void onPreLayout() {
      for(int cell = 0; cell < 4; ++cell) {
         this.cellViews[cell].onPreLayout();
      }

   }

   @Override
   public String toString() {
      return this.pidObject != null?this.pidObject.pidName:super.toString();
   }

   public ConversionItem getSourceObject() {
      return this.pidObject;
   }
}
