/*
 * Wraps a JavaFX SplitPane holding two BorderPanes, each carrying at most one child chosen by
 * alignment code 5 (first) or 6 (second). rebuildPanes puts only the panes that have a child into
 * the split, so a single child fills the whole split. The divider position comes from value 0 as a
 * percentage or, when that is zero, from value 1 as pixels converted against the current size. It
 * is applied on setNumber, on onReset3 and on the first onLayoutChange.
 */
package com.Dalrarel.layout;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.SplitHolder;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.chart.ColorUtil;
import com.Dalrarel.core.ScratchPad;

import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.SplitPane;
import javafx.scene.layout.BorderPane;

public class SplitPanel extends LayoutComponent implements SplitHolder {
	/**
	 * Bit in state.flags that selects a vertical split; when it is clear the split is horizontal.
	 */
	public static final int FLAG_VERTICAL = 1;	
	public static final int SLOT_FIRST = 0;
	public static final int SLOT_SECOND = 1;	
	/**
	 * Value 0 is the divider position in percent and value 1 in pixels; the percentage wins
	 * whenever it is positive.
	 */
	public static final double[] DEFAULT_DIVIDERS={50,0};
	private  SplitPane splitPane=new SplitPane();
	private BorderPane firstPane=new BorderPane();
	private BorderPane secondPane=new BorderPane();
	private LayoutComponent firstChild=null;
	private LayoutComponent secondChild=null;
	/**
	 * Cleared by the first onLayoutChange, so the divider is applied there only once.
	 */
	private boolean firstDividerPending=true;
	
	
	public SplitPanel() {
		
	}
	
	public SplitPanel(ComponentDescriptor desc, ScratchPad pad) {
		super(desc, pad);
		this.defaultValues=DEFAULT_DIVIDERS;
	}
	
	@Override
	protected void onLoad() {
		this.applyOrientation();
		if(this.componentFactory.designMode){
			this.addFxListeners((Node) null);
			this.addFxListeners(this.firstPane);
			this.addFxListeners(this.secondPane);
		}
		// Both panes start in the split; rebuildPanes later reduces it to the occupied ones.
		this.splitPane.getItems().addAll( this.firstPane, this.secondPane);		
	}

	private  void applyOrientation() {
		if((this.state.flags & SplitPanel.FLAG_VERTICAL) >0) {
			this.splitPane.setOrientation(Orientation.VERTICAL);
		} else {
			this.splitPane.setOrientation(Orientation.HORIZONTAL);
		}		
	}
	
	private  void applyDividerPositions() {
		// Example: value 0 = 30 gives position 0.3. With value 0 at zero and value 1 = 200 on a
		// pane 800 wide, the position is 200 / 800 = 0.25. The pixel form is skipped while the
		// pane has no size yet.
		if(this.values[0] > 0) {
			this.splitPane.setDividerPositions(this.values[0]/100.0);
		}else if(this.values[1] > 0) {
			if((this.state.flags & SplitPanel.FLAG_VERTICAL) >0) {
				if(this.splitPane.getHeight() > 0)
						this.splitPane.setDividerPositions(this.values[1]/this.splitPane.getHeight());
			} else {
				if(this.splitPane.getWidth() > 0)
					this.splitPane.setDividerPositions(this.values[1]/this.splitPane.getWidth());
			}			
		}		
	}
	@Override
	public void setNumber(int key, double val) {
		this.values[key] = val;
		switch (key) {
			case 0:
			case 1:
				this.applyDividerPositions();
				break;
		}
	}
	
	@Override
	public Node getFxNode() {
		return this.splitPane;
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor comp, ScratchPad pad) {
		return new SplitPanel(comp, pad);
	}

	@Override
	public void setIndex(int mode) {
		// Mode 0 leaves only the second pane, and only if it has a child. Any other mode restores
		// the occupied panes and uses mode as the pixel divider value.
		if(mode==0) {
			this.splitPane.getItems().clear();
			if(this.secondChild != null)
				this.splitPane.getItems().add(this.secondPane);
		}else {
			this.rebuildPanes();
			this.setNumber(1, mode);
		}
	}
	private  void rebuildPanes() {
		this.splitPane.getItems().clear();
		if(this.firstChild != null) {
			this.splitPane.getItems().add(this.firstPane);
			
		} 
		if (this.secondChild != null) {
			this.splitPane.getItems().add(this.secondPane);
		} 
		
	}

	@Override
	public void addChild(LayoutComponent child) {
		if (child.getFxNode() == null) {
			return;
		}
		
		// slot 5 holds the first pane, slot 6 the second
		if (child.state.alignment == 5) {
			// A pane that already holds a node refuses another child.
			if (this.firstPane.getChildren().size() > 0) {
				this.logger.log(0, 0, "Split: can not add first child");
				return;
			}
			// The very large size lets the child stretch over the whole centre of its BorderPane.
			ColorUtil.resizeTo(child.getFxNode(), 10000.0, 10000.0);
			this.firstPane.setCenter(child.getFxNode());
			this.firstChild=child;
			super.addChild(child);
		} else if (child.state.alignment == 6) {
			if (this.secondPane.getChildren().size() > 0) {
				this.logger.log(0, 0, "Split: can not add second child");
				return;
			}
			ColorUtil.resizeTo(child.getFxNode(), 10000.0, 10000.0);
			this.secondPane.setCenter(child.getFxNode());
			this.secondChild=child;
			super.addChild(child);
		} else {
			this.logger.log(0, 0, "Split: invalid alignment");
		}	
		// Refreshes the split so that a newly filled pane appears in it.
		this.rebuildPanes();
	}

	@Override
	public void onLayoutChange() {
		if(this.firstDividerPending)
			this.applyDividerPositions();
		this.firstDividerPending=false;
	}

	@Override
	public void onReset3() {
		this.applyOrientation();
		this.applyDividerPositions();
	}

	@Override
	public LayoutComponent removeChild(LayoutComponent child) {
		// Only the current first or second child is removed; any other component leaves the panes
		// and lists unchanged. Always returns null.
		if(child==this.firstChild) {
			this.firstPane.getChildren().clear();
			this.firstChild=null;
			super.removeChild(child);			
		} else if(child==this.secondChild) {
			this.secondPane.getChildren().clear();
			this.secondChild=null;
			super.removeChild(child);
		}
		this.rebuildPanes();
		return null;
	}

	@Override
	public int getSelectableCount() {
		// There are two places in total; the result is how many are free.
		if (this.children == null) {
			return 2;
		} else if(this.children.size() > 1) {
			return 0;
		} else {
			return 2 - this.children.size();
		}
		
	}
	
	@Override
	public OptionMenu buildProperties(ScratchPad pad, int index) {
		OptionMenu para = new OptionMenu(pad, "Split", index);
		para.label = "Component Holders";
		para.addRange(0,0,"Divider Position",0,100);
		para.addRange(0,1,"Divider Position Pixels",0d,10000);
		return para;
	}

	@Override
	public int[] getDefaultIntValues() {
		// Lists the free alignment codes with 5 before 6; for example, only the first child
		// present gives {6}.
		int slots=this.getSelectableCount();
		if(slots==0)
			return null;
		int[] values=new int[slots];
		int n=0;;
		if(this.firstChild==null) 
			values[n++]=5;
		if(this.secondChild==null) 
			values[n++]=6;	
		return values;
	}

	
	
}
