/*
 * Shows a named layout in an application-modal JavaFX stage and blocks the caller until that stage
 * closes. The constructor builds the stage and reads flags, size and position from the parameters.
 * With no parameters it shows WAIT_SCREEN at 80 % by 80 %, placed at 10 %, 10 %. Values are then
 * clamped and optionally centred, either as percentages of the layout size or as absolute values
 * against it. execute moves the layout's display panel into the stage and, once showAndWait
 * returns, puts the panel back and releases its key slot. refreshOnTimer and closeOnEvent are
 * driven by the companion timer action and listener.
 */
package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.app.component.KeyEventQueue;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.LayoutPanel;
import com.Dalrarel.app.component.ScreenConstants;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.chart.ColorUtil;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.VATFunctions.setup.FxFunction;

import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;

import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.layout.BorderPane;
import javafx.stage.Modality;
import javafx.stage.Stage;

import javax.swing.Timer;

public class ShowLayoutModalAction extends FxFunction implements InstructionConstants, ScreenConstants, EcuTask
   {

   // *******************Constants*************************************************************
   private static final int FLAG_ABSOLUTE = 2;
   /**
    * Bit flags tested against flags: FLAG_ABSOLUTE (2) switches to absolute sizes, the centring
    * bits replace the given x or y, and either close bit creates the refresh timer.
    */
   private static final int FLAG_CENTER_VERTICAL = 4;
   private static final int FLAG_CENTER_HORIZONTAL = 8;
   private static final int FLAG_HIDE_ON_CLOSE = 16;
   private static final int FLAG_RELEASE_ON_CLOSE = 32;

   // Index Related
   private static final int INDEX_RESERVED = 0;
   /**
    * Parameter slots: 0 holds the flags, 1 the layout name, 2 and 3 the width and height, 4 and 5
    * the x and y.
    */
   private static final int INDEX_ONE = 1;
   private static final int INDEX_TWO = 2;
   private static final int INDEX_THREE = 3;
   private static final int INDEX_FOUR = 4;
   private static final int INDEX_FIVE = 5;

   // *******************Class Members*********************************************************
   private LayoutPanel layout = null;
   private Stage stage = null;
   /**
    * Despite the names, these four hold absolute values rather than percentages when FLAG_ABSOLUTE
    * is set.
    */
   private int widthPercent;
   private int heightPercent;
   private int xPercent;
   private int yPercent;
   /**
    * Layout size read once in the constructor; every percentage conversion and absolute clamp uses
    * this value.
    */
   private Dimension screenSize;
   /**
    * Stays null unless a close flag is set, and execute checks for null before starting or
    * stopping it.
    */
   private Timer refreshTimer = null;
   private String layoutName;

   // *******************Methods****************************************************************
   public ShowLayoutModalAction()
      {
      }

   public ShowLayoutModalAction(int mode, int index, EcuDataHandler current, ScratchPad state, ArrayList<Object> parms)
      {
      super(mode, index, current, state, parms);
      // Constructing a Stage requires the JavaFX application thread, so this constructor must run
      // there.
      stage = new Stage();
      stage.setResizable(false);
      // Modality must be set before the stage is first shown; APPLICATION_MODAL blocks input to
      // the application's other windows while the stage is open.
      stage.initModality(Modality.APPLICATION_MODAL);

      screenSize = dataSession.getLayoutSize();

      String filename = pathNames.getDirectoryPath(10) + "iconMainFrame.gif";
      if (new File(filename).exists())
         {
         // The icon is added only when the file exists in directory 10, so a missing file leaves
         // the default icon.
         stage.getIcons().add(new Image("file:" + filename));
         }
      stage.setTitle("DALRAREL TechPRO");

      if (current != null)
         {
         ValueSet listOfParms = (ValueSet) current;
         flags = ((IntValue) listOfParms.values.get(INDEX_RESERVED)).value;
         widthPercent = ((IntValue) listOfParms.values.get(INDEX_TWO)).value;
         heightPercent = ((IntValue) listOfParms.values.get(INDEX_THREE)).value;
         xPercent = ((IntValue) listOfParms.values.get(INDEX_FOUR)).value;
         yPercent = ((IntValue) listOfParms.values.get(INDEX_FIVE)).value;
         }
      else
         {
         // Defaults for a call with no parameters: no flags, so sizes are percentages and no
         // refresh timer is created.
         flags = 0;
         widthPercent = 80;
         heightPercent = 80;
         xPercent = 10;
         yPercent = 10;
         }

      if ((flags & FLAG_ABSOLUTE) == 0)
         {
         // Percentages above 100 are cut to 100 and negatives raised to 1; a value of exactly 0
         // passes through unchanged.
         if (widthPercent > 100)
            {
            widthPercent = 100;
            }
         if (widthPercent < 0)
            {
            widthPercent = 1;
            }
         if (heightPercent > 100)
            {
            heightPercent = 100;
            }
         if (heightPercent < 0)
            {
            heightPercent = 1;
            }
         if ((flags & FLAG_CENTER_VERTICAL) != 0)
            {
            // With heightPercent 60, yPercent becomes (100 − 60) / 2 = 20, which leaves equal 20 %
            // margins above and below.
            yPercent = (100 - heightPercent) / 2;
            if (yPercent < 0)
               {
               yPercent = 0;
               }
            }
         if ((flags & FLAG_CENTER_HORIZONTAL) != 0)
            {
            xPercent = (100 - widthPercent) / 2;
            if (xPercent < 0)
               {
               xPercent = 0;
               }
            }
         }
      else
         {
         // In absolute mode the width and height are capped at the layout size instead of at 100.
         if (widthPercent > screenSize.width)
            {
            widthPercent = screenSize.width;
            }
         if (widthPercent < 0)
            {
            widthPercent = 1;
            }
         if (heightPercent > screenSize.height)
            {
            heightPercent = screenSize.height;
            }
         if (heightPercent < 0)
            {
            heightPercent = 1;
            }
         if ((flags & FLAG_CENTER_VERTICAL) != 0)
            {
            // With a layout height of 768 and heightPercent 500, yPercent becomes (768 − 500) / 2
            // = 134.
            yPercent = (screenSize.height - heightPercent) / 2;
            if (yPercent < 0)
               {
               yPercent = 0;
               }
            }
         if ((flags & FLAG_CENTER_HORIZONTAL) != 0)
            {
            xPercent = (screenSize.width - widthPercent) / 2;
            if (xPercent < 0)
               {
               xPercent = 0;
               }
            }
         }
      if (((flags & FLAG_HIDE_ON_CLOSE) != 0) || ((flags & FLAG_RELEASE_ON_CLOSE) != 0))
         {
         RefreshTimerAction action = new RefreshTimerAction(this);
         // A Swing Timer repeats by default and fires on the Swing event thread every 250 ms from
         // start until stop.
         refreshTimer = new Timer(250, action);
         }
      if (current != null)
         {
         layoutName = ((StringValue) ((ValueSet) current).values.get(INDEX_ONE)).value;
         }
      else
         {
         // The fallback layout name used when no parameters are given.
         layoutName = "WAIT_SCREEN";
         }
      }

   @Override
   public int execute(int mode, int row, EcuDataHandler current, ScratchPad state, ArrayList<Object> parms)
      {
      if (index != 0) { return index; }

      if (layout == null)
         {
         layout = dataSession.getLayout(layoutName);
         }

      if (layout == null)
         {
         logger.logError(mode, row, "Layout : " + layoutName + "; has NOT been initialized");
         // Storing 456 in index makes every later execute of this instance return it at once
         // without retrying the lookup.
         index = 456;
         return index;
         }

      LayoutComponent displayPanel = layout.getDisplayPanel();
      // Get the owner so we can put the layout panel back into it
      LayoutComponent owner = displayPanel.state.container;
      // The panel is taken out of its container before its FX node goes into the BorderPane, and
      // it is put back into the same container after the stage closes.
      owner.removeChild(displayPanel);
      // Create a borderpane so we have a container for the component
      BorderPane holder = new BorderPane();
      holder.setCenter(displayPanel.getFxNode());
      ColorUtil.setMaxSize2(displayPanel.getFxNode(), 1.0E4, 1.0E4);
      Scene scene = new Scene(holder);
      if ((flags & FLAG_ABSOLUTE) == 0)
         {
         // With widthPercent 80 and a layout width of 1024, the stage width is 80 × 1024 / 100.0 =
         // 819.2; the floating-point division keeps the fraction.
         stage.setWidth(widthPercent * screenSize.width / 100.0);
         stage.setHeight(heightPercent * screenSize.height / 100.0);
         stage.setX(xPercent * screenSize.width / 100.0);
         stage.setY(yPercent * screenSize.height / 100.0);
         }
      else
         {
         stage.setWidth(widthPercent);
         stage.setHeight(heightPercent);
         stage.setX(xPercent);
         stage.setY(yPercent);
         }
      // The slot taken here carries the listener that closes the stage, and it is released only
      // after the stage has closed.
      KeyEventQueue handle = layout.history.getSlot(0);
      handle.listener = new ModalCloseListener(this);
      if (refreshTimer != null)
         {
         refreshTimer.start();
         }
      displayPanel.dispatchState(1);
      stage.setScene(scene);
      holder.requestLayout();
      // showAndWait blocks until the stage closes, either through the listener's type 0 event or
      // through the window itself; it must be called on the JavaFX application thread.
      stage.showAndWait();
      // Clearing the holder detaches the panel's node from the closed scene before the owner takes
      // the panel back.
      holder.getChildren().clear();
      if (refreshTimer != null)
         {
         refreshTimer.stop();
         }
      owner.addChild(displayPanel);
      // Releasing slot 0 removes the listener, so later events no longer reach a stage that is
      // already closed.
      layout.history.removeSlot(0, handle);
      return 0;
      }

   final void refreshOnTimer()
      {
      // Called from the timer on the Swing event thread while the stage is open, so both calls run
      // off the JavaFX thread.
      if ((flags & FLAG_HIDE_ON_CLOSE) != 0)
         {
         dataSession.resetCurrentLayout();
         }
      if ((flags & FLAG_RELEASE_ON_CLOSE) != 0)
         {
         layout.updateDisplay();
         }
      }

   void closeOnEvent(ComponentEvent2 event)
      {
      // Any other event type is ignored and the stage stays open.
      if (event.type == 0)
         {
         stage.close();
         }
      }

   @Override
   public EcuTask create(int mode, int row, EcuDataHandler current, ScratchPad state, ArrayList<Object> parms)
      {
      return new ShowLayoutModalAction(mode, row, current, state, parms);
      }

   @Override
   public String getDescription()
      {
      return "InstShowLayoutModal";
      }

   @Override
   public boolean isActive()
      {
      return true;
      }

   }
