package com.Dalrarel.ui.container;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;

import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Panel with no layout manager that places a main child in slot 0 and one side child in slots 1 to
 * 4, sized by the divider value.
 */
public class SplitPanel2 extends LayoutComponent {
   public static final int DIVIDER_SLOT = 0;
   public static final double[] DEFAULT_PARAMS;
   /**
    * A null layout manager means every child position comes only from setBounds in layoutChildren.
    */
   private JPanel panel = new JPanel((LayoutManager)null);
   private static final int SLOT_COUNT = 5;
   private LayoutComponent[] slots = new LayoutComponent[5];

   public SplitPanel2() {
   }

   public SplitPanel2(ComponentDescriptor var1, ScratchPad var2) {
      super(var1, var2);
      super.defaultValues = DEFAULT_PARAMS;

      for(int var3 = 0; var3 < 5; ++var3) {
         this.slots[var3] = null;
      }

   }

   @Override
   protected void onLoad() {
      // Relayout on every panel resize, since the null layout will not move children itself.
      this.panel.addComponentListener(new SplitResizeListener(this));
   }

   /**
    * Lays slot 0 against the one active side child, using values[0] as the side child's width or
    * height in pixels, truncated to int.
    */
   final void layoutChildren() {
      LayoutComponent var1 = this.findActiveChild();
      // Slot 0 fills the whole panel when the divider size is zero or no side child is present; a
      // side child is then hidden rather than given zero size.
      if ((int)super.values[0] == 0 || var1 == null) {
         if (this.slots[0] != null) {
            this.setPrefSize2(this.slots[0], this.panel.getWidth(), this.panel.getHeight());
            this.slots[0].getSwingComponent().setBounds(0, 0, this.panel.getWidth(), this.panel.getHeight());
         }

         if (var1 != null) {
            var1.getSwingComponent().setVisible(false);
         }

      } else {
         // the active child takes the divider size on its side, slot 0 fills the rest
         if (var1.state.alignment == 4) {
            if (this.slots[0] != null) {
               this.setPrefSize2(this.slots[0], this.panel.getWidth() - (int)super.values[0], this.panel.getHeight());
               this.slots[0].getSwingComponent().setBounds(0, 0, this.panel.getWidth() - (int)super.values[0], this.panel.getHeight());
            }

            this.setPrefSize2(var1, (int)super.values[0], this.panel.getHeight());
            var1.getSwingComponent().setBounds(this.panel.getWidth() - (int)super.values[0], 0, (int)super.values[0], this.panel.getHeight());
         } else if (var1.state.alignment == 3) {
            if (this.slots[0] != null) {
               this.setPrefSize2(this.slots[0], this.panel.getWidth() - (int)super.values[0], this.panel.getHeight());
               this.slots[0].getSwingComponent().setBounds((int)super.values[0], 0, this.panel.getWidth() - (int)super.values[0], this.panel.getHeight());
            }

            this.setPrefSize2(var1, (int)super.values[0], this.panel.getHeight());
            var1.getSwingComponent().setBounds(0, 0, (int)super.values[0], this.panel.getHeight());
         } else if (var1.state.alignment == 1) {
            if (this.slots[0] != null) {
               this.setPrefSize2(this.slots[0], this.panel.getWidth(), this.panel.getHeight() - (int)super.values[0]);
               this.slots[0].getSwingComponent().setBounds(0, (int)super.values[0], this.panel.getWidth(), this.panel.getHeight() - (int)super.values[0]);
            }

            this.setPrefSize2(var1, this.panel.getWidth(), (int)super.values[0]);
            var1.getSwingComponent().setBounds(0, 0, this.panel.getWidth(), (int)super.values[0]);
         } else if (var1.state.alignment == 2) {
            if (this.slots[0] != null) {
               this.setPrefSize2(this.slots[0], this.panel.getWidth(), this.panel.getHeight() - (int)super.values[0]);
               this.slots[0].getSwingComponent().setBounds(0, 0, this.panel.getWidth(), this.panel.getHeight() - (int)super.values[0]);
            }

            this.setPrefSize2(var1, this.panel.getWidth(), (int)super.values[0]);
            var1.getSwingComponent().setBounds(0, this.panel.getHeight() - (int)super.values[0], this.panel.getWidth(), (int)super.values[0]);
         }

         // Only reached when a divider size is set, so a child hidden earlier becomes visible
         // again here.
         var1.getSwingComponent().setVisible(true);
      }

   }

   /**
    * Returns the lowest-numbered filled slot from 1 to 4, so with several side children only the
    * first one is laid out.
    */
   private LayoutComponent findActiveChild() {
      for(int var1 = 1; var1 < 5; ++var1) {
         if (this.slots[var1] != null) {
            return this.slots[var1];
         }
      }

      return null;
   }

   @Override
   public void setNumber(int var1, double var2) {
      // Only index 0 drives geometry, so only it triggers an immediate relayout.
      super.values[var1] = var2;
      if (var1 == 0) {
         this.layoutChildren();
      }

   }

   @Override
   public JComponent getSwingComponent() {
      return this.panel;
   }

   @Override
   public LayoutComponent createChild(ComponentDescriptor var1, ScratchPad var2) {
      return new SplitPanel2(var1, var2);
   }

   @Override
   public void addChild(LayoutComponent var1) {
      // Children without a Swing component, with a slot of 5 or more, or aimed at an occupied slot
      // are dropped; an occupied slot is logged instead of replaced.
      if (var1.getSwingComponent() == null) {
         return;
      }
      if (var1.state.alignment >= 5) {
         return;
      }
      if (this.slots[var1.state.alignment] != null) {
         Logger.log(0, 0, "SplitFix Busy: can not add child");
         return;
      }
      this.slots[var1.state.alignment] = var1;
      this.panel.add(var1.getSwingComponent());
      super.addChild(var1);
   }

   @Override
   public void clearChildren() {
      this.panel.removeAll();
      
      for(int var1 = 0; var1 < 5; ++var1) {
         this.slots[var1] = null;
      }

      super.clearChildren();
   }

   @Override
   public void onReset3() {
      this.layoutChildren();
   }

   @Override
   public LayoutComponent removeChild(LayoutComponent var1) {
      this.panel.remove(var1.getSwingComponent());
      // Slots of 5 or more were never stored, so only in-range slots are cleared.
      if(var1.state.alignment < 5){
    	  this.slots[var1.state.alignment] = null;
      }
      
      super.removeChild(var1);
      // Relayout after removal so slot 0 reclaims the space of a removed side child.
      this.layoutChildren();
      return super.children.size() > 0 ? super.children.get(0) : null;
   }

   @Override
   public int getSelectableCount() {
      if (super.children == null) {
         return 2;
      } else {
         // Two children at most: none gives 2, one gives 1, two or more gives 0.
         return super.children.size() > 1 ? 0 : 2 - super.children.size();
      }
   }

   @Override
   public OptionMenu buildProperties(ScratchPad var1, int var2) {
      OptionMenu var3 = new OptionMenu(var1, "SplitFix", var2);
      var3.label = "Component Holders";
      var3.addRange(0, 0, "Divider Position", 0.0D, 100.0D);
      return var3;
   }

   @Override
   public int[] getDefaultIntValues() {
      // With no children every slot is offered; with one child the four free slot numbers are
      // returned in ascending order, otherwise null.
      int[] var1 = new int[]{0, 4, 3, 1, 2};
      if (super.children.size() == 0) {
         return var1;
      } else {
         if (super.children.size() == 1) {
            for(int var2 = 0; var2 < 5; ++var2) {
               if (this.slots[var2] != null) {
                  int[] var3 = new int[4];
                  int var4 = 0;

                  for(int var5 = 0; var5 < 5; ++var5) {
                     if (this.slots[var5] == null) {
                        var3[var4++] = var5;
                     }
                  }

                  return var3;
               }
            }
         }

         return null;
      }
   }

   static {
      DEFAULT_PARAMS = new double[]{0.0D};
   }
}
