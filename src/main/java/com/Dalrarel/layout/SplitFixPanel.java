/*
 * Splits a plain Pane between a centre child and one side child, whose strip has a fixed size
 * taken from value 0; both nodes are placed by hand. Children are kept in childHolders by
 * alignment code, with slot 0 being the centre. The pane's width and height listeners,
 * setNumber(0), onReset3 and removeChild all call layoutChildren. layoutChildren computes both
 * rectangles and then posts a runLater task that requests layout of the centre node.
 */
package com.Dalrarel.layout;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.layout.Pane;

public class SplitFixPanel extends LayoutComponent {
	public static final int DEFAULT_POSITION=0;	
	/**
	 * Value 0 is the side strip size in pane units; 0 means the centre child fills the pane and
	 * the side child is hidden.
	 */
	public static final double[] DEFAULT_DIVIDERS={0};
	/**
	 * A plain Pane does no layout of its own, so every size and position comes from
	 * layoutChildren.
	 */
	private  Pane splitPane=new Pane();
	
	
	public SplitFixPanel() {
		
	}
	
	public SplitFixPanel(ComponentDescriptor desc, ScratchPad pad) {
		super(desc, pad);
		this.defaultValues=DEFAULT_DIVIDERS;
		for(int i=0;i<CHILD_COUNT;++i)
		{
			this.childHolders[i]=null;
		}
	}
	
	@Override
	protected void onLoad() {
		if(this.componentFactory.designMode)
			this.addFxListeners((Node) null);
		this.splitPane.widthProperty().addListener(new SplitFixWidthListener(this));
		this.splitPane.heightProperty().addListener(new SplitFixHeightListener(this));			
	}

	final  void layoutChildren() {
		// The side child is the first occupied slot among 1 to 4; the centre child in slot 0 is
		// never returned here.
		LayoutComponent child=this.findFirstChild();
		// With no strip size or no side child, the centre takes the whole pane and any side child
		// is hidden.
		if(this.values[0] ==0||child==null) 
		{
			if (this.childHolders[0] != null) {
				this.setSizeOf(this.childHolders[0],this.splitPane.getWidth(),this.splitPane.getHeight());
				this.childHolders[0].getFxNode().resizeRelocate(0, 0,this.splitPane.getWidth(),this.splitPane.getHeight());
				Platform.runLater(new SplitFixRelayoutTask(this));
			}
			if(child!=null)
				child.getFxNode().setVisible(false);
			return;
		}
		
		
		// Right-aligned example: a pane 800 wide with value 0 = 100 gives the centre x 0, width
		// 700, and the side child x 700, width 100. Left, top and bottom follow the same pattern
		// on their own edge or axis.
		if (child.state.alignment == PanelLayout.BORDER_RIGHT) {
			if (this.childHolders[0] != null) {
				this.setSizeOf(this.childHolders[0],this.splitPane.getWidth() -this.values[0],this.splitPane.getHeight());
				this.childHolders[0].getFxNode().resizeRelocate(0, 0,this.splitPane.getWidth() -this.values[0],this.splitPane.getHeight());
			}
			this.setSizeOf(child,this.values[0],this.splitPane.getHeight());
			child.getFxNode().resizeRelocate(this.splitPane.getWidth() -this.values[0], 0,this.values[0],this.splitPane.getHeight());
		} else if (child.state.alignment == PanelLayout.BORDER_LEFT) {
			if (this.childHolders[0] != null) {
				this.setSizeOf(this.childHolders[0],this.splitPane.getWidth() -this.values[0],this.splitPane.getHeight());
				this.childHolders[0].getFxNode().resizeRelocate(this.values[0], 0,this.splitPane.getWidth() -this.values[0],this.splitPane.getHeight());
			}
			this.setSizeOf(child,this.values[0],this.splitPane.getHeight());
			child.getFxNode().resizeRelocate(0, 0,this.values[0],this.splitPane.getHeight());
		} else if (child.state.alignment == PanelLayout.BORDER_TOP) {
			if (this.childHolders[0] != null) {
				this.setSizeOf(this.childHolders[0],this.splitPane.getWidth() ,this.splitPane.getHeight() -this.values[0]);
				this.childHolders[0].getFxNode().resizeRelocate(0,this.values[0],this.splitPane.getWidth(), this.splitPane.getHeight() -this.values[0]);
			}
			this.setSizeOf(child,this.splitPane.getWidth(),this.values[0]);
			child.getFxNode().resizeRelocate(0,0,this.splitPane.getWidth(),this.values[0]);				
		} 	else if (child.state.alignment == PanelLayout.BORDER_BOTTOM) {
			if (this.childHolders[0] != null) {
				this.setSizeOf(this.childHolders[0],this.splitPane.getWidth() ,this.splitPane.getHeight() -this.values[0]);
				this.childHolders[0].getFxNode().resizeRelocate(0,0,this.splitPane.getWidth(), this.splitPane.getHeight() -this.values[0]);
			}
			this.setSizeOf(child,this.splitPane.getWidth(),this.values[0]);
			child.getFxNode().resizeRelocate(0,this.splitPane.getHeight() -this.values[0],this.splitPane.getWidth(),this.values[0]);			
		}
		// Made visible again here because the full-size branch above hides it.
		child.getFxNode().setVisible(true);
		Platform.runLater(new SplitFixRelayoutTaskAlt(this));			
	}
		
	private LayoutComponent findFirstChild() {
		// Scans in slot order 1 top, 2 bottom, 3 left, 4 right, so when there are several side
		// children only the first one counts.
		for(int i=1;i<CHILD_COUNT;++i)
		{
			if(this.childHolders[i] !=null)
				return this.childHolders[i];
		}
		return null;
	}
	
	
	
	@Override
	public void setNumber(int key, double val) {
		this.values[key] = val;
		switch (key) {
			case 0:
				// Changing the strip size re-lays the children at once.
				this.layoutChildren();
				break;
		}
	}
	
	@Override
	public Node getFxNode() {
		return this.splitPane;
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor comp, ScratchPad pad) {
		return new SplitFixPanel(comp, pad);
	}

	private final static int CHILD_COUNT=5;
	/**
	 * Indexed directly by the child's alignment: 0 is the centre and 1 to 4 are the border sides.
	 */
	LayoutComponent[] childHolders=new LayoutComponent[CHILD_COUNT];

	@Override
	public void addChild(LayoutComponent child) {
		if (child.getFxNode() == null) {
			return;
		}
		// Alignments of 5 or more have no slot and are ignored without a log entry.
		if(child.state.alignment >= CHILD_COUNT) 
			return;
		
		// Only one child per alignment is allowed; a second one is logged and not added.
		if (this.childHolders[child.state.alignment] != null) {
				this.logger.log(0, 0, "SplitFix Busy: can not add child");
			return;
		}
		this.childHolders[child.state.alignment]=child;
		// addChild does not call layoutChildren itself; the node is only sized on a later layout
		// call.
		this.splitPane.getChildren().add(child.getFxNode());
		super.addChild(child);
	}

	@Override
	public void clearChildren() {
		this.splitPane.getChildren().clear();
		for(int i=0;i<CHILD_COUNT;++i)
		{
			this.childHolders[i]=null;
		}

		super.clearChildren();
	}

	
	@Override
	public void onReset3() {
		this.layoutChildren();
	}

	@Override
	public LayoutComponent removeChild(LayoutComponent child) {
		this.splitPane.getChildren().remove(child.getFxNode());
		// The slot is freed before layoutChildren runs, so the remaining child is re-laid as if it
		// were alone.
		if(child.state.alignment <CHILD_COUNT)
			this.childHolders[child.state.alignment]=null;;
		super.removeChild(child);
		this.layoutChildren();
		// Returns the first remaining child, or null when none are left.
		if(this.children.size() >0)
			return this.children.get(0);
		else
			return null;
	}

	@Override
	public int getSelectableCount() {
		// There is room for two children in total, the centre plus one side; the result counts the
		// free places.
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
		OptionMenu para = new OptionMenu(pad, "SplitFix", index);
		para.label = "Component Holders";
		para.addRange(0,0,"Divider Position",0,100);
		return para;
	}

	@Override
	public int[] getDefaultIntValues() {
		int[] indexes= {PanelLayout.BORDER_CENTER,PanelLayout.BORDER_RIGHT,
						PanelLayout.BORDER_LEFT,PanelLayout.BORDER_TOP,PanelLayout.BORDER_BOTTOM};
		// No children: every alignment is offered, centre first. One child: its slot is left out,
		// so centre taken gives {1, 2, 3, 4}. Two or more children: null.
		if(this.children.size()==0)
			return indexes;
		else if (this.children.size()==1) {
			for(int i=0;i<CHILD_COUNT;++i)
			{
				if(this.childHolders[i] ==null)
					continue;
				// Four entries fit because exactly one of the five slots is occupied here.
				int[] values=new int[4];
				int n=0;
				for(int m=0;m<CHILD_COUNT;++m)
				{
					if(this.childHolders[m] !=null)
						continue;
					values[n++]=m;
				}
				return values;
			}
			
		}
		return null;
	}
	
	
}
