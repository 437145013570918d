/*
 * A container that lays out up to five children by hand on a JPanel with no layout manager. Each
 * child goes into a slot given by its alignment. Slot 0 fills the space left over, and the lowest
 * occupied slot from 1 to 4 is docked on one edge at a thickness in pixels taken from number value
 * 0, the divider. layoutChildren does all the positioning. It runs when value 0 is set, when the
 * panel is resized through SplitResizeListener, on onReset3, and after a child is removed; adding
 * a child does not run it.
 */
package com.Dalrarel.ui.container;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;

import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class SplitPanel2 extends LayoutComponent {
   public static final int DIVIDER_SLOT = 0;
   /**
    * A single number, the divider, defaulting to 0, so a docked child stays hidden until a size is
    * set.
    */
   public static final double[] DEFAULT_PARAMS;
   /**
    * With a null layout, children keep whatever bounds layoutChildren last gave them.
    */
   private JPanel panel = new JPanel((LayoutManager)null);
   private static final int SLOT_COUNT = 5;
   /**
    * Indexed by child alignment. layoutChildren treats 0 as the filler, 1 as top, 2 as bottom, 3
    * as left and 4 as right.
    */
   private LayoutComponent[] slots = new LayoutComponent[SLOT_COUNT];

   public SplitPanel2() {
   }

   public SplitPanel2(ComponentDescriptor descriptor, ScratchPad pad) {
      super(descriptor, pad);
      super.defaultValues = DEFAULT_PARAMS;

      for(int i = 0; i < SLOT_COUNT; ++i) {
         this.slots[i] = null;
      }

   }

   @Override
   protected void onLoad() {
      // Registered at load, so resizes before onLoad do not trigger a relayout.
      this.panel.addComponentListener(new SplitResizeListener(this));
   }

   final void layoutChildren() {
      // Only one docked child is ever placed; any other occupied side slots keep their old bounds.
      LayoutComponent side = this.findActiveChild();
      // The divider is truncated to int, so 0.9 counts as 0. A zero divider, or no docked child,
      // gives slot 0 the whole panel and hides the docked child.
      if ((int)super.values[0] == 0 || side == null) {
         if (this.slots[0] != null) {
            this.setPrefSize2(this.slots[0], this.panel.getWidth(), this.panel.getHeight());
            this.slots[0].getSwingComponent().setBounds(0, 0, this.panel.getWidth(), this.panel.getHeight());
         }

         if (side != null) {
            side.getSwingComponent().setVisible(false);
         }

      } else {
         // the active child takes the divider size on its side, slot 0 fills the rest
         if (side.state.alignment == 4) {
            // Docked on the right: with width 800 and divider 200, slot 0 gets x 0–600 and the
            // docked child x 600–800.
            if (this.slots[0] != null) {
               this.setPrefSize2(this.slots[0], this.panel.getWidth() - (int)super.values[0], this.panel.getHeight());
               this.slots[0].getSwingComponent().setBounds(0, 0, this.panel.getWidth() - (int)super.values[0], this.panel.getHeight());
            }

            this.setPrefSize2(side, (int)super.values[0], this.panel.getHeight());
            side.getSwingComponent().setBounds(this.panel.getWidth() - (int)super.values[0], 0, (int)super.values[0], this.panel.getHeight());
         } else if (side.state.alignment == 3) {
            // Docked on the left: slot 0 starts at x = divider and the docked child sits at x 0.
            if (this.slots[0] != null) {
               this.setPrefSize2(this.slots[0], this.panel.getWidth() - (int)super.values[0], this.panel.getHeight());
               this.slots[0].getSwingComponent().setBounds((int)super.values[0], 0, this.panel.getWidth() - (int)super.values[0], this.panel.getHeight());
            }

            this.setPrefSize2(side, (int)super.values[0], this.panel.getHeight());
            side.getSwingComponent().setBounds(0, 0, (int)super.values[0], this.panel.getHeight());
         } else if (side.state.alignment == 1) {
            // Docked on top: slot 0 starts at y = divider and keeps the full width.
            if (this.slots[0] != null) {
               this.setPrefSize2(this.slots[0], this.panel.getWidth(), this.panel.getHeight() - (int)super.values[0]);
               this.slots[0].getSwingComponent().setBounds(0, (int)super.values[0], this.panel.getWidth(), this.panel.getHeight() - (int)super.values[0]);
            }

            this.setPrefSize2(side, this.panel.getWidth(), (int)super.values[0]);
            side.getSwingComponent().setBounds(0, 0, this.panel.getWidth(), (int)super.values[0]);
         } else if (side.state.alignment == 2) {
            // Docked at the bottom: with height 500 and divider 120, slot 0 gets y 0–380 and the
            // docked child y 380–500.
            if (this.slots[0] != null) {
               this.setPrefSize2(this.slots[0], this.panel.getWidth(), this.panel.getHeight() - (int)super.values[0]);
               this.slots[0].getSwingComponent().setBounds(0, 0, this.panel.getWidth(), this.panel.getHeight() - (int)super.values[0]);
            }

            this.setPrefSize2(side, this.panel.getWidth(), (int)super.values[0]);
            side.getSwingComponent().setBounds(0, this.panel.getHeight() - (int)super.values[0], this.panel.getWidth(), (int)super.values[0]);
         }

         // Shown again on every pass, undoing the hide from the zero-divider branch.
         side.getSwingComponent().setVisible(true);
      }

   }

   private LayoutComponent findActiveChild() {
      // Starts at 1 to skip the filler slot and returns the first hit, so a lower slot number wins
      // when several are filled.
      for(int i = 1; i < SLOT_COUNT; ++i) {
         if (this.slots[i] != null) {
            return this.slots[i];
         }
      }

      return null;
   }

   @Override
   public void setNumber(int index, double value) {
      // Stores any index, but only the divider triggers a relayout.
      super.values[index] = value;
      if (index == 0) {
         this.layoutChildren();
      }

   }

   @Override
   public JComponent getSwingComponent() {
      return this.panel;
   }

   @Override
   public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad pad) {
      return new SplitPanel2(descriptor, pad);
   }

   @Override
   public void addChild(LayoutComponent child) {
      // A child with no Swing component is dropped without a message and never reaches
      // super.addChild.
      if (child.getSwingComponent() == null) {
         return;
      }
      if (child.state.alignment >= SLOT_COUNT) {
         return;
      }
      // Each slot holds one child; a second child with the same alignment is logged and rejected,
      // and is not placed in the slot or the panel.
      if (this.slots[child.state.alignment] != null) {
         Logger.log(0, 0, "SplitFix Busy: can not add child");
         return;
      }
      this.slots[child.state.alignment] = child;
      // Added to the panel and the base list only after the slot is claimed; it is not positioned
      // until the next layoutChildren.
      this.panel.add(child.getSwingComponent());
      super.addChild(child);
   }

   @Override
   public void clearChildren() {
      // The Swing panel, the slots and the base child list are all emptied, so a later addChild
      // finds every slot free.
      this.panel.removeAll();
      
      for(int i = 0; i < SLOT_COUNT; ++i) {
         this.slots[i] = null;
      }

      super.clearChildren();
   }

   @Override
   public void onReset3() {
      this.layoutChildren();
   }

   @Override
   public LayoutComponent removeChild(LayoutComponent child) {
      // The slot is cleared by the child's alignment without checking that the slot holds this
      // child.
      this.panel.remove(child.getSwingComponent());
      if(child.state.alignment < SLOT_COUNT){
    	  this.slots[child.state.alignment] = null;
      }
      
      super.removeChild(child);
      // Relayout lets slot 0 take the freed space, or lets the next occupied side slot be shown.
      this.layoutChildren();
      // Returns the first remaining child, or null when none remain.
      return super.children.size() > 0 ? super.children.get(0) : null;
   }

   @Override
   public int getSelectableCount() {
      // Reports how many more children fit under a two-child rule: 2 before any list exists, 2 − n
      // for 0 or 1 children (e.g. 1 child gives 1), and 0 from two children on.
      if (super.children == null) {
         return 2;
      } else {
         return super.children.size() > 1 ? 0 : 2 - super.children.size();
      }
   }

   @Override
   public OptionMenu buildProperties(ScratchPad pad, int updateMode) {
      OptionMenu menu = new OptionMenu(pad, "SplitFix", updateMode);
      menu.label = "Component Holders";
      // The menu offers 0–100 for the divider, which layoutChildren applies as pixels.
      menu.addRange(0, 0, "Divider Position", 0.0D, 100.0D);
      return menu;
   }

   @Override
   public int[] getDefaultIntValues() {
      // With no children, all five slot numbers are offered, filler first and then right, left,
      // top, bottom.
      int[] allSlots = new int[]{0, 4, 3, 1, 2};
      if (super.children.size() == 0) {
         return allSlots;
      } else {
         // With exactly one child, the four free slot numbers are returned in ascending order (a
         // child in slot 3 gives {0, 1, 2, 4}). Otherwise the result is null.
         if (super.children.size() == 1) {
            for(int i = 0; i < SLOT_COUNT; ++i) {
               if (this.slots[i] != null) {
                  int[] freeSlots = new int[4];
                  int freeCount = 0;

                  for(int slot = 0; slot < SLOT_COUNT; ++slot) {
                     if (this.slots[slot] == null) {
                        freeSlots[freeCount++] = slot;
                     }
                  }

                  return freeSlots;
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
