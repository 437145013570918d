/*
 * Builds a playback control bar out of generic layout components. A root panel holds a left button
 * strip, a right panel with its own button strip, and a center cards panel holding a slider view
 * (playback and zoom sliders) and a bookmark view (bookmark selector and info label). onLoad must
 * run before anything else, because setNumber, setString, getKind and the component getters all
 * reach into the children it creates. Numeric slots drive button geometry and zoom-slider height,
 * and text slots relabel the bookmark and button children. getKind looks up the current playback,
 * caches it in player for the button listeners, and shows the zoom slider only while the playback
 * is zoomed.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpPlayback;

import javafx.scene.Node;

import javax.swing.JComponent;

public class PlaybackPanel extends LayoutComponent
{
     /**
      * Indexes into values; DEFAULT_SLOTS gives each slot's starting number in the same order, for
      * example button size 50, button height 80 and both margins 5.
      */
     public static final int       SLOT_ZOOM_ENABLED      = 0;
     public static final int       SLOT_ZOOM_FACTOR       = 1;
     public static final int       SLOT_BUTTON_SIZE       = 2;
     public static final int       SLOT_BUTTON_HEIGHT     = 3;
     public static final int       SLOT_MARGIN_Y          = 4;
     public static final int       SLOT_MARGIN_X          = 5;
     public static final int       SLOT_ZOOM_WIDTH        = 6;
     public static final int       SLOT_BOOKMARK_WIDTH    = 7;
     static final private double[] DEFAULT_SLOTS          = new double[] { 15, 30, 50, 80, 5, 5, 150, 200 };

     /**
      * Indexes into textValues; setString forwards slots 2 to 6 to child components, while slots 0
      * and 1 are only stored.
      */
     public static final int       NAME_BOOKMARKS         = 0;
     public static final int       NAME_CURSOR            = 1;
     public static final int       NAME_TYPE1             = 2;
     public static final int       NAME_DESCRIPTION1      = 3;
     public static final int       NAME_BOOKMARKS1        = 4;
     public static final int       NAME_PREVIOUS_BOOKMARK = 5;
     public static final int       NAME_NEXT_BOOKMARK     = 6;
     public static final String[] DEFAULT_NAMES          = new String[] { "Bookmarks", "Cursor", "Type1", "Description1", "Bookmarks1", "Previous Bookmark", "Next Bookmark" };

     public static final int[]     DEFAULT_FLAGS          = new int[] { 1, 1, 1, 1, 1, 1, 1 };

     /**
      * Set by getKind from the layout info; the button listeners read it and do nothing while it
      * is null.
      */
     SpPlayback    player                                 = null;

     /**
      * Child components created in onLoad; they stay null until then, so every method that touches
      * them needs onLoad to have run first.
      */
     LayoutComponent     rootPanel;
     LayoutComponent     centerPanel;
     LayoutComponent     leftButtonPanel;
     LayoutComponent     rightButtonPanel;
     LayoutComponent     bookmarksPanel;
     LayoutComponent     sliderPanel;
     LayoutComponent     button1;
     LayoutComponent     button2;
     LayoutComponent     button3;
     LayoutComponent     button4;
     LayoutComponent     playbackSlider;
     LayoutComponent     spareComponent;
     LayoutComponent     zoomSlider;
     BookmarkPanel bookmarkSelectionButton;
     TraceInfoPanel        bookmarkLabel;
     LayoutComponent     cardsPanel;

     boolean         built                                = true;

     public PlaybackPanel()
     {
     }

     /**
      * Installs this class's default tables into the base component; the SLOT_ and NAME_ constants
      * above are indices into them.
      */
     public PlaybackPanel(ComponentDescriptor pd, ScratchPad s)
     {

          super(pd, s);
          defaultValues = DEFAULT_SLOTS;
          defaultTextValues = DEFAULT_NAMES;
          intValues = DEFAULT_FLAGS;
     }

     @Override
     public void setNumber(int slot, double number)
     {
          // The value is stored before any relayout so that layoutButtons and layoutZoom read the
          // new number; other slots, such as the bookmark width, are only stored and are read
          // again only by onLoad.
          values[slot] = number;
          // All four geometry slots trigger a full relayout of the four buttons, because each
          // button's position depends on the button size and both margins.
          if (slot == SLOT_BUTTON_SIZE)
          {
               layoutButtons();
          }
          else if (slot == SLOT_BUTTON_HEIGHT)
          {
               layoutButtons();
          }
          else if (slot == SLOT_MARGIN_Y)
          {
               layoutButtons();
          }
          else if (slot == SLOT_MARGIN_X)
          {
               layoutButtons();
          }
          else if (slot == SLOT_ZOOM_ENABLED)
          {
               layoutZoom();
          }
          else if (slot == SLOT_ZOOM_FACTOR)
          {
               layoutZoom();
          }
          else if (slot == SLOT_ZOOM_WIDTH)
          {
               layoutZoom();
          }

     }

     @Override
     public void setString(int slot, String string)
     {
          // Children are called without null checks, so slots 2 to 6 may only be set after onLoad
          // has created them.
          textValues[slot] = string;

          // The Bookmarks and Cursor names are kept in textValues only; nothing here forwards them
          // to a child.
          if (slot == NAME_BOOKMARKS || slot == NAME_CURSOR)
          {

          }
          else if (slot == NAME_TYPE1)
          {
               bookmarkLabel.setString(0, string);
          }
          else if (slot == NAME_DESCRIPTION1)
          {
               bookmarkLabel.setString(1, string);
          }
          else if (slot == NAME_BOOKMARKS1)
          {
               bookmarkSelectionButton.setString(0, string);
          }
          else if (slot == NAME_PREVIOUS_BOOKMARK)
          {
               // This writes the same button slot that onLoad filled from the default names, so it
               // replaces the label set there.
               button1.setString(0, string);
          }
          else if (slot == NAME_NEXT_BOOKMARK)
          {
               button4.setString(0, string);
          }

     }

     @Override
     public LayoutComponent createChild(ComponentDescriptor pd, ScratchPad s)
     {
          // Factory hook for the base class: it creates another panel of this same type for a new
          // descriptor.
          return new com.Dalrarel.ui.playback.PlaybackPanel(pd, s);
     }

     @Override
     protected void onLoad()
     {
          // The root is attached to this panel and every other child hangs below it, which is why
          // getSwingComponent and getFxNode return the root's views.
          rootPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), scratchPad);
          rootPanel.state.layoutType = 1;
          rootPanel.state.name = state.name + "_MainPanel";
          rootPanel.attachTo(this);
          rootPanel.updateStyleFor(null);

          leftButtonPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), scratchPad);
          leftButtonPanel.state.layoutType = 3;
          leftButtonPanel.state.alignment = 3;
          // The strip width fits one double-width and one single-width button plus a margin on
          // each side: with the defaults, 3 * 50 + 2 * 5 = 160.
          leftButtonPanel.state.setWidth((3 * values[SLOT_BUTTON_SIZE]) + (2 * values[SLOT_MARGIN_X]));
          leftButtonPanel.state.name = state.name + "_LeftButtonPanel";
          leftButtonPanel.attachTo(rootPanel);;
          leftButtonPanel.updateStyleFor(null);

          // rightPanel is only a local wrapper around rightButtonPanel, and layoutButtons never
          // touches it after this.
          LayoutComponent rightPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), scratchPad);
          rightPanel.state.layoutType = 1;
          rightPanel.state.alignment = 4;
          rightPanel.state.setWidth((3 * values[SLOT_BUTTON_SIZE]) + (2 * values[SLOT_MARGIN_X]) + 0);
          rightPanel.state.name = state.name + "_RightPanel";
          rightPanel.attachTo(rootPanel);
          rightPanel.updateStyleFor(null);

          rightButtonPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), scratchPad);
          rightButtonPanel.state.layoutType = 3;
          rightButtonPanel.state.alignment = 0;
          rightButtonPanel.state.setWidth((3 * values[SLOT_BUTTON_SIZE]) + (2 * values[SLOT_MARGIN_X]));
          rightButtonPanel.state.name = state.name + "_RightButtonPanel";
          rightButtonPanel.attachTo(rightPanel);
          rightButtonPanel.updateStyleFor(null);

          centerPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), scratchPad);
          centerPanel.state.layoutType = 1;
          centerPanel.state.alignment = 0;
          centerPanel.state.name = state.name + "_CenterPanel";
          centerPanel.attachTo(rootPanel);
          centerPanel.updateStyleFor(null);

          // The cards panel receives two children below, sliderPanel and then bookmarksPanel.
          cardsPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 47), scratchPad);
          cardsPanel.state.alignment = 0;
          cardsPanel.state.name = state.name + "_CardsPanel";
          cardsPanel.attachTo(centerPanel);
          cardsPanel.updateStyleFor(null);

          sliderPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), scratchPad);
          sliderPanel.state.name = state.name + "_SliderPanel";
          sliderPanel.state.layoutType = 1;
          sliderPanel.attachTo(cardsPanel);
          sliderPanel.updateStyleFor(null);

          playbackSlider = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 68), scratchPad);
          playbackSlider.state.x = 0;
          playbackSlider.state.y = 0;
          playbackSlider.state.alignment = 0;
          playbackSlider.state.setHeight(60.0);
          playbackSlider.state.setWidth(100.0);
          playbackSlider.state.name = state.name + "_PlaybackSlider";
          playbackSlider.attachTo(sliderPanel);
          playbackSlider.setNumber(11, 1);
          playbackSlider.setNumber(12, 1);
          playbackSlider.updateStyleFor(null);

          zoomSlider = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 68), scratchPad);
          zoomSlider.state.x = 0;
          zoomSlider.state.y = 60;
          zoomSlider.state.setHeight(40.0);
          zoomSlider.state.setWidth(100.0);
          zoomSlider.state.alignment = 2;
          // This replaces the 40 set above with a height derived from the zoom width and factor:
          // with the defaults, 150 * 30 / 100 = 45. layoutZoom repeats the formula when those
          // slots change.
          zoomSlider.state.setHeight((values[SLOT_ZOOM_WIDTH] * values[SLOT_ZOOM_FACTOR]) / 100);
          zoomSlider.state.name = "_ZoomWindowSlider";
          zoomSlider.attachTo(sliderPanel);
          zoomSlider.setNumber(11, 1);
          zoomSlider.setNumber(12, 3);
          zoomSlider.updateStyleFor(null);

          bookmarksPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), scratchPad);
          bookmarksPanel.state.layoutType = 1;
          bookmarksPanel.state.name = "_BookmarksPanel";
          bookmarksPanel.attachTo(cardsPanel);
          bookmarksPanel.updateStyleFor(null);

          // Unlike the other children, the bookmark selector and label are constructed directly
          // rather than through the factory, and they are kept under their concrete types.
          bookmarkSelectionButton = new BookmarkPanel(new ComponentDescriptor(0), scratchPad);
          bookmarkSelectionButton.state.x = 0;
          bookmarkSelectionButton.state.y = 0;
          bookmarkSelectionButton.state.setHeight(100.0);
          bookmarkSelectionButton.state.setWidth(30.0);
          bookmarkSelectionButton.state.alignment = 3;
          // This overrides the width of 30 set above with the bookmark-width slot, which is 200 by
          // default.
          bookmarkSelectionButton.state.setWidth(values[SLOT_BOOKMARK_WIDTH]);
          bookmarkSelectionButton.state.name = state.name + "_BookmarkSelectionButton";
          bookmarkSelectionButton.attachTo(bookmarksPanel);
          bookmarkSelectionButton.updateStyleFor(null);

          bookmarkLabel = new TraceInfoPanel(new ComponentDescriptor(0), scratchPad);
          bookmarkLabel.state.x = 30;
          bookmarkLabel.state.y = 0;
          bookmarkLabel.state.setHeight(100.0);
          bookmarkLabel.state.setWidth(70.0);
          bookmarkLabel.state.alignment = 0;
          bookmarkLabel.layout = 1;
          bookmarkLabel.state.name = state.name + "_BookmarkLabel";
          bookmarkLabel.attachTo(bookmarksPanel);
          bookmarkLabel.updateStyleFor(null);

          // With the defaults (size 50, margin 5, height 80), the left strip holds button1 at x 5
          // with width 100 and button2 at x 105 with width 50. The right strip holds button3 at x
          // 5 with width 50 and button4 at x 55 with width 100, and every button sits at y 5.
          button1 = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 15), scratchPad);
          button1.state.x = values[SLOT_MARGIN_X];
          button1.state.y = values[SLOT_MARGIN_Y];
          button1.state.setHeight(values[SLOT_BUTTON_HEIGHT]);
          button1.state.setWidth(values[SLOT_BUTTON_SIZE] * 2);
          button1.state.name = state.name + "_Button1";;
          button1.attachTo(leftButtonPanel);
          // Labels come from defaultTextValues here; a later setString for NAME_PREVIOUS_BOOKMARK
          // or NAME_NEXT_BOOKMARK replaces them.
          button1.setString(0, defaultTextValues[NAME_PREVIOUS_BOOKMARK]);
          // Each button's listener is given this panel so that a click can reach the panel's
          // state, such as player.
          button1.eventHandler = new PreviousButtonListener(this);
          button1.updateStyleFor(null);

          button2 = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 15), scratchPad);
          button2.state.x = (values[SLOT_BUTTON_SIZE] * 2) + values[SLOT_MARGIN_X];
          button2.state.y = values[SLOT_MARGIN_Y];
          button2.state.setHeight(values[SLOT_BUTTON_HEIGHT]);
          button2.state.setWidth(values[SLOT_BUTTON_SIZE]);
          button2.state.name = state.name + "_Button2";
          button2.attachTo(leftButtonPanel);
          // The middle buttons get an image file name in slot 2 instead of a text label in slot 0.
          button2.setString(2, "btnIconPopupControlsShow.gif");
          button2.eventHandler = new ShowPopupListener(this);
          button2.updateStyleFor(null);

          button3 = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 15), scratchPad);
          button3.state.x = values[SLOT_MARGIN_X];
          button3.state.y = values[SLOT_MARGIN_Y];
          button3.state.setHeight(values[SLOT_BUTTON_HEIGHT]);
          button3.state.setWidth(values[SLOT_BUTTON_SIZE]);
          button3.state.name = state.name + "_Button3";
          button3.attachTo(rightButtonPanel);
          button3.setString(2, "btnIconPopupControlsHide.gif");
          button3.eventHandler = new OwnerActivateListener(this);
          button3.updateStyleFor(null);

          button4 = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 15), scratchPad);
          button4.state.x = values[SLOT_BUTTON_SIZE] + values[SLOT_MARGIN_X];
          button4.state.y = values[SLOT_MARGIN_Y];
          button4.state.setHeight(values[SLOT_BUTTON_HEIGHT]);
          button4.state.setWidth(values[SLOT_BUTTON_SIZE] * 2);
          button4.state.name = state.name + "_Button4";
          button4.attachTo(rightButtonPanel);
          button4.setString(0, defaultTextValues[NAME_NEXT_BOOKMARK]);
          button4.eventHandler = new OwnerRefreshListener(this);
          button4.updateStyleFor(null);

          built = true;
          // This is called only after both card children are attached, and it passes sliderPanel.
          cardsPanel.onChildAdded(sliderPanel);
     }

     /**
      * Recomputes the same geometry as onLoad and pushes it to each button three ways: into its
      * stored state, its preferred size and its actual bounds, so all three agree after a slot
      * changes.
      */
     private void layoutButtons()
     {
          button1.state.x = values[SLOT_MARGIN_X];
          button1.state.y = values[SLOT_MARGIN_Y];
          button1.state.setHeight(values[SLOT_BUTTON_HEIGHT]);
          button1.state.setWidth(values[SLOT_BUTTON_SIZE] * 2);
          setPrefSize2(button1, values[SLOT_BUTTON_SIZE] * 2, (int) values[SLOT_BUTTON_HEIGHT]);
          setBoundsOf(button1, (int) values[SLOT_MARGIN_X], (int) values[SLOT_MARGIN_Y], (int) values[SLOT_BUTTON_SIZE] * 2,
                    (int) values[SLOT_BUTTON_HEIGHT]);

          button2.state.x = (values[SLOT_BUTTON_SIZE] * 2) + values[SLOT_MARGIN_X];
          button2.state.y = values[SLOT_MARGIN_Y];
          button2.state.setHeight(values[SLOT_BUTTON_HEIGHT]);
          button2.state.setWidth(values[SLOT_BUTTON_SIZE]);
          setPrefSize2(button2, values[SLOT_BUTTON_SIZE], (int) values[SLOT_BUTTON_HEIGHT]);
          setBoundsOf(button2, (int) ((values[SLOT_BUTTON_SIZE] * 2) + values[SLOT_MARGIN_X]),
                    (int) values[SLOT_MARGIN_Y], (int) values[SLOT_BUTTON_SIZE], (int) values[SLOT_BUTTON_HEIGHT]);

          button3.state.x = values[SLOT_MARGIN_X];
          button3.state.y = values[SLOT_MARGIN_Y];
          button3.state.setHeight(values[SLOT_BUTTON_HEIGHT]);
          button3.state.setWidth(values[SLOT_BUTTON_SIZE]);
          setPrefSize2(button3, values[SLOT_BUTTON_SIZE], (int) values[SLOT_BUTTON_HEIGHT]);
          setBoundsOf(button3, (int) values[SLOT_MARGIN_X], (int) values[SLOT_MARGIN_Y], (int) values[SLOT_BUTTON_SIZE],
                    (int) values[SLOT_BUTTON_HEIGHT]);

          button4.state.x = values[SLOT_BUTTON_SIZE] + values[SLOT_MARGIN_X];
          button4.state.y = values[SLOT_MARGIN_Y];
          button4.state.setHeight(values[SLOT_BUTTON_HEIGHT]);
          button4.state.setWidth(values[SLOT_BUTTON_SIZE] * 2);
          setPrefSize2(button4, values[SLOT_BUTTON_SIZE] * 2, (int) values[SLOT_BUTTON_HEIGHT]);
          setBoundsOf(button4, (int) (values[SLOT_MARGIN_X] + values[SLOT_BUTTON_SIZE]),
                    (int) values[SLOT_MARGIN_Y], (int) ((values[SLOT_BUTTON_SIZE] * 2)), (int) values[SLOT_BUTTON_HEIGHT]);
     }

     /**
      * The height is the zoom width scaled by the factor as a percentage: width 150 at factor 30
      * gives 45. The preferred width stays fixed at 50.
      */
     private void layoutZoom()
     {
          zoomSlider.state.setHeight((values[SLOT_ZOOM_WIDTH] * values[SLOT_ZOOM_FACTOR]) / 100);
          setPrefSize2(zoomSlider, 50, (int) ((values[SLOT_ZOOM_WIDTH] * values[SLOT_ZOOM_FACTOR]) / 100));
     }

     // Returns 1 while no playback is available, otherwise 0 after updating the zoom slider visibility.
     @Override
     public int getKind()
     {
          // Without layout info the previous player value is kept, whereas the null-player case
          // below overwrites it.
          if (layoutInfo2 == null)
          {
               return 1;
          }
          // Refreshed on every call, so a missing playback also clears player, and the button
          // listeners then ignore clicks.
          player = (SpPlayback) layoutInfo2.store.getState(10);

          if (player == null)
          {
               return 1;
          }

          // Only an exact factor of 1.0 counts as unzoomed and hides the zoom slider; any other
          // value, larger or smaller, shows it.
          if (player.zoomFactor == 1.0)
          {
               zoomSlider.setVisibility(false);
          }
          else
          {
               zoomSlider.setVisibility(true);
          }
          return 0;
     }

     @Override
     public JComponent getSwingComponent()
     {
          // Delegates to the root built in onLoad, so onLoad must have run before the view is
          // requested.
          return rootPanel.getSwingComponent();
     }

     @Override
     public Node getFxNode()
     {
          return rootPanel.getFxNode();
     }
}
