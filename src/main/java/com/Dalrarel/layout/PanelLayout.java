/*
 * Hosts child components in one JavaFX container whose kind is chosen from state.layoutType:
 * border slots, a grid, flow rows, or a plain pane where children are placed by percentage. onLoad
 * builds the container and, when a title is set, wraps it in a titled BorderPane. For absolute and
 * grid types, onLoad also hooks width and height listeners that call resizeChildren. addChild,
 * removeChild and clearChildren keep the FX container, the border slot table and the inherited
 * child list in step, while the selection helpers report which border slots or grid cells are
 * still free.
 */
package com.Dalrarel.layout;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ComponentHolder;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.chart.ColorUtil;
import com.Dalrarel.controls.widgets.HtmlView;
import com.Dalrarel.core.ScratchPad;

import java.awt.Rectangle;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;

public class PanelLayout extends LayoutComponent implements ComponentHolder {
	public static final int DEFAULT_INDEX = 1;
	public static final int DEFAULT_MODE = 1;
	protected static final String[] DEFAULT_NAMES = { "Transparent"};

	public static final int LAYOUT_ABSOLUTE = 0;
	public static final int LAYOUT_BORDER = 1;
	public static final int LAYOUT_GRID = 2;
	public static final int LAYOUT_STACK = 3;
	public static final int LAYOUT_GRID_ALT = 4;
	public static final int LAYOUT_FLOW = 5;
	/**
	 * Default numeric values; index 5 is the opacity percentage read by setNumber, so the default
	 * of 100 means fully opaque.
	 */
	public static final double[] DEFAULT_BOUNDS = {0, 0, 0, 100, 0, 100};
	
	/**
	 * Returned as-is by getIntValuesList, one entry per slot code from BORDER_CENTER to
	 * EXTRA_SLOT.
	 */
	private int[] childIndexes={0,1,2,3,4,5};

	
	public static final int BORDER_CENTER = 0;
	public static final int BORDER_TOP = 1;
	public static final int BORDER_BOTTOM = 2;
	public static final int BORDER_LEFT = 3;
	public static final int BORDER_RIGHT = 4;
	public static final int EXTRA_SLOT= 5;

	
	/**
	 * Index 1 is the title text; a non-null value there at load time makes buildContainer wrap the
	 * container with a title label.
	 */
	public static final String[] DEFAULT_TITLES = {"Not Specified", null, "Not Specified",null,"Not Specified","Not Specified"};
	public static final int[] DEFAULT_FLAGS = {0, 1, 0, 0};
	public long lastUpdate = -1;
	protected Pane container;
	protected BorderPane titledPane = null;
	protected Label titleLabel = null;
	
	private static final int PANEL_CHILD_COUNT = 5;
	/**
	 * One entry per border slot, indexed BORDER_CENTER to BORDER_RIGHT; a non-null entry marks the
	 * slot as taken. Only border layouts fill it.
	 */
	private LayoutComponent[] childHolders=new LayoutComponent[PANEL_CHILD_COUNT];

	/**
	 * True only while a width or height listener runs resizeChildren, so HtmlView children are not
	 * scrolled back to the top on every resize step.
	 */
	protected boolean resizing = false;

	public PanelLayout() {
	}

	public PanelLayout(ComponentDescriptor comp, ScratchPad pad) {
		super(comp,pad);
		this.defaultValues = DEFAULT_BOUNDS;
		this.defaultTextValues = DEFAULT_TITLES;
		this.intValues = DEFAULT_FLAGS;
		for(int i=0;i<PANEL_CHILD_COUNT;++i)
		{
			this.childHolders[i]=null;
		}
	}

	/**
	 * Type 1 gives a BorderPane, types 2 and 4 a GridPane, types 5 and 6 a FlowPane; any other
	 * type gets a plain Pane.
	 */
	protected void buildContainer() {
		if (state.layoutType == 1) {	
			this.container = new BorderPane();
		} else if (state.layoutType == 2 || state.layoutType == 4) {
			this.container = new GridPane();
		} else if (state.layoutType == 5 || state.layoutType == 6) {
			this.container = new FlowPane();
			// Type 5 centres each flow row, type 6 aligns the rows to the right.
			if(state.layoutType == 5)
				((FlowPane)this.container).setAlignment(Pos.CENTER);
			else
				((FlowPane)this.container).setAlignment(Pos.CENTER_RIGHT);

		}else {
			this.container = new Pane();
		}
		
		// A title wraps the container: the label goes on top, the container in the centre, and
		// getFxNode then returns the titled pane instead of the bare container.
		if (this.textValues[1] != null) {
			this.titledPane = new BorderPane();
			this.titleLabel = new Label();
			this.applyStyleName(this.getStyleIdentifier(null) + "_TITLE", this.titleLabel);
			// The very large preferred size makes the body stretch over the whole centre of the
			// titled pane.
			this.container.setPrefSize(10000.0, 10000.0);
			this.titledPane.setTop(this.titleLabel);
			this.titledPane.setCenter(this.container);
			this.applyStyleName(this.getStyleIdentifier(null) + "_BODY_PANEL", this.container);
		}
	}

	@Override
	protected void onLoad() {
		// Must run first, because the listeners below and getFxNode rely on the container it
		// creates.
		this.buildContainer();
		
		// re-lay out the children whenever the container is resized
		if (state.layoutType == 0 ||state.layoutType == 2 || state.layoutType == 4) {
			// Only absolute and grid layouts size their children here; the other pane kinds lay
			// out their own children.
			this.container.widthProperty().addListener(new PanelWidthListener(this));
			this.container.heightProperty().addListener(new PanelHeightListener(this));
		} 
		if (this.componentFactory.designMode) {
			this.addFxListeners((Node) null);
		}
	}

	private void reset() {

	}

	@Override
	public void setString(int key, String val) {
		// The value is stored before the switch, so every key is kept even when it has no
		// immediate effect.
		this.textValues[key] = val;
		switch (key) {
		case 0:
			break;
		case 1:
			// titleLabel exists only when a title text (string 1) was set at load time.
			if(this.titleLabel != null)
				this.titleLabel.setText(val);
			break;
		}
	}

	@Override
	public void setNumber(int key, double val) {
		this.values[key] = val;
		switch (key) {
		case 0:
			break;
		case 1:
			if(state.layoutType == 2)
				 break;
			break;
		case 2:
			// Key 2 switches bit 0 of mode: any positive value sets it, zero or a negative value
			// clears it.
			if (val > 0) {
				this.mode = this.mode | 1;
			} else {
				this.mode = this.mode & ~1;
			}
			break;
		case 4:
			break;
		case 5:
			// Key 5 is an opacity percentage, so 50 gives 0.5. The container must already exist,
			// which means this key only works after onLoad.
			this.container.setOpacity(val/100d);
			break;			
		}
	}
	
	/**
	 * Returns without doing anything while the container has no height yet, that is, before its
	 * first layout pass.
	 */
	final void resizeChildren() {
		if(children ==null || this.container.getHeight() ==0)
			return;
		for(int i=0;i<children.size();i++)
		{
			LayoutComponent child=children.get(i);
			// Absolute layout treats the child's x, y, width and height as percentages of the
			// container. Example: a 400 by 200 container with child x 10, width 50, height 25
			// gives x 40, width 200, height 50.
			if (state.layoutType == 0) {
				ColorUtil.resizeTo(child.getFxNode(), child.state.width * this.container.getWidth() / 100.0, child.state.height * this.container.getHeight() / 100.0);
				child.getFxNode().resizeRelocate(child.state.x * this.container.getWidth() / 100.0, child.state.y * this.container.getHeight() / 100.0, child.state.width * this.container.getWidth() / 100.0, child.state.height * this.container.getHeight() / 100.0 );
				// The scroll reset runs only for calls from onRefresh or onLayoutChange, not for
				// calls from the resize listeners.
				if(!resizing && (child instanceof HtmlView)) {
					((HtmlView)child).scrollToTop();
				}
			}		
			else if (state.layoutType == 2 || state.layoutType == 4) {
				// Grid layouts give every child one cell's size; a 600 wide container with 3
				// columns makes each child 200 wide.
				ColorUtil.resizeTo(child.getFxNode(), this.container.getWidth() / this.state.columns, this.container.getHeight() / this.state.rows);
				child.getFxNode().resize(this.container.getWidth() / this.state.columns, this.container.getHeight() / this.state.rows);
			}
			
		}
	}
	
	@Override
	public OptionMenu buildProperties(ScratchPad pad, int index) {
		OptionMenu para = new OptionMenu(pad, "PANEL", index);
		para.label = "Component Holders";
		return para;
	}
	
	
	@Override
	public LayoutComponent createChild(ComponentDescriptor comp, ScratchPad pad) {
		return new PanelLayout(comp, pad);
	}

	@Override
	public Node getFxNode() {
		// The titled pane exists only when a title was set at load time.
		if (this.titledPane != null) {
			return this.titledPane;
		} else {
			return this.container;
		}
	}

	@Override
	public void addChild(LayoutComponent component) {
		// A component without an FX node is not added at all, not even to the inherited child
		// list.
		if (component.getFxNode() == null) {
			return;
		}
		if (this.state.layoutType == 1) {
			// Alignments above BORDER_RIGHT fall into the right slot, so alignment 5 maps to slot
			// 4.
			int slot = Math.min(component.state.alignment, BORDER_RIGHT);
			if (this.childHolders[slot] == null) {
				if (component.state.alignment == BORDER_CENTER) {
					((BorderPane) this.container).setCenter(component.getFxNode());
				} else if (component.state.alignment == BORDER_TOP) {
					((BorderPane) this.container).setTop(component.getFxNode());
				} else if (component.state.alignment == BORDER_BOTTOM) {
					((BorderPane) this.container).setBottom(component.getFxNode());
				} else if (component.state.alignment == BORDER_LEFT) {
					((BorderPane) this.container).setLeft(component.getFxNode());
				} else {
					((BorderPane) this.container).setRight(component.getFxNode());
				}
				// Marks the slot as taken, so later children with the same alignment are refused
				// and getDefaultIntValues stops offering it.
				this.childHolders[slot] = component;
			} else {
				this.logger.log(0, 0, "Border " + ALIGN_NAMES[slot] + " is busy");
			}
		} else if (this.state.layoutType == 2) {
			// Rows and columns are 1-based and must lie inside the configured grid. GridPane takes
			// them 0-based, so row 1, column 2 goes to grid row 0, column 1.
			if ((component.state.row < 1) || (component.state.row > this.state.rows) || (component.state.column < 1) || (component.state.column > this.state.columns)) {
				this.logger.log(0, 0, "Invalid Row & Column Setting to add to the Grid Layout: " + component.state.row + ":" + component.state.column);
				// A child with an out-of-range cell is left unregistered.
				return;
			}
			((GridPane) this.container).add(component.getFxNode(), component.state.column - 1, component.state.row - 1);
		} else  {
			// The absolute, stack, alternate grid and flow types just append the node; sizes for
			// the absolute and grid types come later from resizeChildren.
			this.container.getChildren().add(component.getFxNode());
		}
		super.addChild(component);
	}

	@Override
	public void onActivate() {
		this.lastUpdate = -1;
	}

	@Override
	public void onRefresh() {
		// Only the absolute layout re-places its children on refresh, since its positions depend
		// on the current container size.
		if (this.state.layoutType == 0) {
			this.resizeChildren();
		}		
	}

	@Override
	public void onLayoutChange() {
		if (this.state.layoutType == 0 || this.state.layoutType == 2 || this.state.layoutType == 4) {
			this.resizeChildren();
		}
		if(this.componentFactory.designMode)
			this.onRefresh();
	}

	@Override
	public void onChildSelected(LayoutComponent selected) {
		
	}

	@Override
	public void setBounds(int x, int y, int w, int h) {
	
	}

	@Override
	public LayoutComponent removeChild(LayoutComponent component) {
		if (component == null) {
			return null;
		}
		// The node is removed from the container whatever the layout. For border layouts, the slot
		// is freed using the same min mapping as addChild. Always returns null.
		this.container.getChildren().remove(component.getFxNode());
		super.removeChild(component);		
		if (this.state.layoutType == 1) {
			this.childHolders[Math.min(component.state.alignment, BORDER_RIGHT)] = null;
		}
		return null;
	}

	@Override
	public void onSelectIndex(int index) {
		
	}

	@Override
	public void clearChildren() {
		// Clears the FX children, then the slot table, then the inherited list, so all three agree
		// afterwards.
		this.container.getChildren().clear();
		
		for(int i=0;i<PANEL_CHILD_COUNT;++i)
		{
			this.childHolders[i]=null;
		}
		super.clearChildren();
	}

	@Override
	public void onPreLayout() {
	
	}
	
	@Override
	public int[] getDefaultIntValues() {
		// Returns the free border slot indexes in ascending order; for example, centre and top
		// taken gives {2, 3, 4}. Returns null when every slot is taken or when the layout is not a
		// border layout.
		if (this.state.layoutType == 1) { //border layout
			int count=0;
			for(int i=0;i<PANEL_CHILD_COUNT;++i)
			{
				if(this.childHolders[i]==null)
					count++;
			}
			if(count==0)
				return null;
			int[] values=new int[count];
			int n=0;
			for(int i=0;i<PANEL_CHILD_COUNT;++i)
			{
				if(this.childHolders[i]==null)
					values[n++]=i;
			}
			return values;
		}
		return null;
	}

	@Override
	public int getSelectionCount(boolean preSelection) {		
		// Returns 0 when the selection already matches preSelection; otherwise it switches the
		// selected style and counts this panel as one change.
		if(this.selected ==preSelection)
			return 0;
		else {
			this.toggleSelectedStyle(preSelection);
			return 1;
		}
	}

	@Override
	public void onReset3() {
		this.reset();
	}

	@Override
	public int getSelectableCount() {
		// Border layouts have five slots and grids have rows times columns cells; the result is
		// the number still free, never negative. Example: a 2 by 3 grid with 4 children gives 2.
		// Other layouts report one.
		if (this.state.layoutType == 1) {
			if (this.children == null) {
				return 5;
			} else if(this.children.size() > PANEL_CHILD_COUNT) {
				return 0;
			} else {
				return 5 - this.children.size();
			}
		} else if (this.state.layoutType == 2) {
			if (this.children == null) {
				return this.state.rows * this.state.columns;
			} else if(this.children.size() >= (this.state.rows * this.state.columns)) {
				return 0;
			} else {
				return this.state.rows * this.state.columns - this.children.size();
			}
		} else {
			return 1;
		}		
	}

	@Override
	public int[] getIntValuesList() {
		return this.childIndexes;
	}

	@Override
	public int[] getIntSelection() {
		return null;
	}

	@Override
	public int[] getIntValuesFor(int item) {
		return null;
	}

	@Override
	public Rectangle getBounds() {
		
		return null;
	}

	
}
