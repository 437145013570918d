/*
 * Builds a design surface around a canvas component made by the context's factory and lets callers
 * add, remove and select panels on it. In context mode 1 the canvas sits in a JavaFX BorderPane,
 * stacked under a mouse-transparent overlay unless autoStart is set. In other modes it sits in a
 * Swing panel with a status-bar toolbar below it. The constructor attaches a resize or width
 * listener to the canvas. The first time the canvas has a positive width and a handler is set,
 * that listener sends the history event to the handler.
 */
package com.Dalrarel.app.component;

import com.Dalrarel.a.a.title.StatusBarPanel;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;
import com.Dalrarel.ui.layout.items.VisibilityListener;
import com.Dalrarel.core.ScratchPad;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class DesignPanel extends LayoutPanelBase implements KeyboardView, ValueTable {
    /**
     * Read only in buildLayout, for its component factory, mode and autoStart flag.
     */
    private LayoutCollection context;

    /**
     * Stays null until setHandler; both resize listeners skip firing while it is null.
     */
    protected EventListener2 handler = null;
    /**
     * One shared instance, passed unchanged to the handler by both resize listeners.
     */
    protected ComponentEvent2 history = new ComponentEvent2(5);
    protected JPanel panel = new JPanel(new BorderLayout());
    protected BorderPane borderPane = new BorderPane();
    /**
     * Overlay and stackPane are built only in mode 1 without autoStart; getFxNode and
     * updateRegions check them for null.
     */
    protected Pane overlay = null;
    protected StackPane stackPane = null;
    public LayoutComponent toolbar = null;
    protected LayoutPanel selection = null;
    protected LayoutComponent canvas = null;
    /**
     * Starts true, and only the two resize listeners clear it, so their handler call happens once
     * in the code shown.
     */
    protected boolean pendingLayout = true;

    
    public DesignPanel(ScratchPad settings, LayoutCollection context) {
        super(settings);
        this.context = context;
        // Must run before the listener setup below, because it creates canvas.
        this.buildLayout();
        // A listener is added for each toolkit the canvas exposes, and both are added if it has
        // both.
        if (this.canvas.getSwingComponent() != null) {
        	this.canvas.getSwingComponent().addComponentListener(new PanelResizeListener(this));
        }
        if (this.canvas.getFxNode() != null) {
        	((Region) this.canvas.getFxNode()).widthProperty().addListener(new WidthChangeListener(this));
        }        
    }
    
    
    @Override
    public Dimension getPreferredSize() {
    	if (this.canvas.getSwingComponent() != null) {
            return this.canvas.getSwingComponent().getSize();
    	}
        // An FX canvas reports its region size truncated to int, so a width of 640.7 gives 640.
        return new Dimension((int) ((Region) this.canvas.getFxNode()).getWidth(), (int) ((Region) this.canvas.getFxNode()).getHeight());
    }
    
    
    @Override
    public Parent getFxNode() {
        // When present, stackPane already holds borderPane under the overlay, so returning it
        // keeps the overlay shown.
        if (this.stackPane != null) {
        	return this.stackPane;
        }
        return this.borderPane;
    }
    
    
    private void buildLayout() {
    	this.canvas = this.context.componentFactory.createChild(new ComponentDescriptor(1, 47), this.scratchPad);
        if (this.context.mode == 1) {
            if (!this.context.autoStart) {
                this.stackPane = new StackPane();
                // The 10000 preferred sizes ask for more room than any window gives, so the parent
                // stretches these panes to fill the space it has.
                this.borderPane.setPrefSize(10000D, 10000D);
                this.overlay = new Pane();
                this.overlay.setPrefSize(10000D, 10000D);
                this.stackPane.getChildren().addAll(new Node[] {
                    this.borderPane, this.overlay
                });
                this.overlay.toFront();
                // The overlay sits on top but lets mouse events through to the canvas beneath it.
                this.overlay.setMouseTransparent(true);
            }
            ((Region) this.canvas.getFxNode()).setPrefSize(10000D, 10000D);
            this.borderPane.setCenter(this.canvas.getFxNode());
        } else {
            this.toolbar = new StatusBarPanel(new ComponentDescriptor(1), this.scratchPad, this.context);
            this.panel.add(this.canvas.getSwingComponent(), "Center");
            // A width of 1 is enough because BorderLayout stretches the South component across the
            // panel; only the height from layout value 9 matters.
            this.toolbar.getSwingComponent().setMinimumSize(new Dimension(1, this.globalSettings.getLayoutValue(9)));
            this.toolbar.getSwingComponent().setPreferredSize(new Dimension(1, this.globalSettings.getLayoutValue(9)));
            this.panel.add(this.toolbar.getSwingComponent(), "South");
        }
    }
    
    
    @Override
    public void setHandler(EventListener2 listener) {
        this.handler = listener;
    }
    
    
    @Override
    public JComponent getComponent() {
        return this.panel;
    }
    
    
    @Override
    public void refresh() {
        // Removes every child from the canvas, unlike setController, which removes one panel.
        this.canvas.clearChildren();
    }
    
    
    @Override
    public void setController(LayoutPanel panel) {
        this.canvas.removeChild(panel.getMainPanel());
    }
    
    
    @Override
    public void setModel(LayoutPanel panel) {
        this.canvas.addChild(panel.getMainPanel());
        if (this.canvas.getSwingComponent() != null) {
            // Only a Swing canvas is refreshed after the add; an FX canvas updates itself.
            this.canvas.getSwingComponent().updateUI();
        }
    }
    
    
    @Override
    public void setView(LayoutPanel h) {
        if (h == null) {
            return;
        }
        // panels carrying flag 0x1000000 are shown but not kept as the selection
        if ((h.layoutFlags & 0x1000000) == 0) {
            this.selection = h;
        }
        // Toolbar status is refreshed before the canvas hears of the new panel.
        this.layoutView();
        this.canvas.onChildAdded(h.getMainPanel());
        h.setPanelMode(1);
    }
    
    
    @Override
    public void layoutView() {
        if (this.toolbar != null) {
            ((VisibilityListener)this.toolbar).refreshStatus();
        }
    }
    
    
    @Override
    public void setState(int i) {
        // Does nothing in mode 1, where no toolbar is built.
        if (this.toolbar != null) {
            ((VisibilityListener)this.toolbar).setVisibility(i);
        }
    }
    
    
    @Override
    public void updateRegions(boolean flag, int mode, ArrayList<Rectangle> regions) {
        if (this.overlay == null) {
            return;
        }
        // The overlay is cleared before the early return, so a call with flag true or no regions
        // erases earlier highlights.
        this.overlay.getChildren().clear();
        if (flag || regions == null || regions.size() == 0) {
            return;
        }
        for (int index = 0; index < regions.size(); index++) {
            Rectangle rect = regions.get(index);
            int styleIndex = 1;
            // In mode 1001 the first rectangle gets style 0 and the rest get 2, so three regions
            // give 0, 2, 2; any other mode gives style 1 to all.
            if (mode == 1001) {
                styleIndex = index > 0 ? 2 : 0;
            }

            LayoutComponent.applyStyleClass("DESIGN_SELECTION_" + String.valueOf(styleIndex), rect, this.globalSettings, this.logger);
            // Keeps the highlights from catching clicks meant for the canvas.
            rect.setMouseTransparent(true);
            this.overlay.getChildren().add(rect);
        }
    }
    
}
