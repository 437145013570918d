/*
 * Builds a debug panel with a column of four buttons on the right and a tree control on the left
 * that shows scratch pad contents. Each button's listener forwards to onButtonEvent, which picks
 * one or more show methods from the event value. The global and local views fetch the navigator
 * from scratch pad state 2 on first use and cache it, then read the currently selected ActionItem.
 * When no navigator is found, an empty root node is still added to the tree.
 */
package com.Dalrarel.actionselect;

import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.LayoutPanel;
import com.Dalrarel.app.component.LayoutPanelBase;
import com.Dalrarel.app.component.ModelProvider;
import com.Dalrarel.app.component.ScreenConstants;
import com.Dalrarel.app.component.control.TreeControl;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.core.ActionItem;
import com.Dalrarel.core.ScratchPad;

import javax.swing.tree.DefaultMutableTreeNode;

public class DebugScreen extends LayoutPanelBase implements ModelProvider, ScreenConstants {
	
	public static final String SCREEN_ID = "DEBUG_SCREEN_SAKX47239";
	private static final int PERSISTENT_ID = 12;
	private static final int GLOBAL_ID = 0;
	private static final int LOCAL_ID = 1;
	private static final int ALL_ID = 2;  
	private static final int EXTRA_ID_1 = 3;
	private static final int EXTRA_ID_2 = 4;
	
	/**
	 * Holds one button per entry in SCRATCHPAD_LABELS, in the same order.
	 */
	private LayoutComponent[] scratchpadButtons = new LayoutComponent[4];
	private LayoutComponent infoTree;
	private static final int BUTTON_HEIGHT = 20;
	
	private static final String[] SCRATCHPAD_LABELS = new String[] {"Persistent SP","Global SP", "Local SP", "All SP"};
	
	private ActionSelectNavigator navigator = null;
	/**
	 * Runs after the super constructor returns, so layoutInfo is already available when the field
	 * is set.
	 */
	private LayoutPanel screenInfo = layoutInfo.getOrCreateLayout(SCREEN_ID, 16777217, 0, null);
	
	public DebugScreen(ScratchPad model) {
        super(model);
        
        int shift = 8;
        for (int n=0; n < 4; n++) {
        	
    		scratchpadButtons[n] = layoutInfo.componentFactory.createChild(new ComponentDescriptor(1, 15), model);
    		
    		// With n from 0 to 3, the buttons sit at x 80 and y 0, 8, 16 and 24, each 20 wide and
    		// 8 high.
    		scratchpadButtons[n].state.x = 100 - 20;
    		scratchpadButtons[n].state.y = n*shift;
    		scratchpadButtons[n].state.width = BUTTON_HEIGHT;
    		scratchpadButtons[n].state.height = shift;
    		scratchpadButtons[n].attachTo(screenInfo.getDisplayPanel());    		
    		// onButtonEvent compares the event value with these same numbers, 540 to 543.
    		scratchpadButtons[n].setNumber(0,540+n);
    		scratchpadButtons[n].eventHandler = new DebugButtonListener(this);				
    		scratchpadButtons[n].setString(0,SCRATCHPAD_LABELS[n]);
    			        	
        }

		
       	infoTree = layoutInfo.componentFactory.createChild(new ComponentDescriptor(1, 23), model);		
    	infoTree.state.x = 0.0;
    	infoTree.state.y = 0.0;
    	// 100 minus 20 gives 80, so the tree ends exactly where the button column begins.
    	infoTree.state.width = 100.0-BUTTON_HEIGHT;
    	infoTree.state.height = 100.0;
    	infoTree.attachTo(screenInfo.getDisplayPanel());
       	infoTree.setString(0, "DEBUG INFO");
		    	
	}	

	
	@Override
	public LayoutPanel getLayoutPanel()  {
		return screenInfo;
	}
	
	
	
    public void onButtonEvent(ComponentEvent2 ee)
    {
    	if (ee.type == 0) {
    		if (ee.value == 540.0) {  
    			this.showPersistentScratchpad(true);
    		}
    		else if (ee.value == 541.0) {    			
    			this.showGlobalScratchpad(true);
    		}
    		else if (ee.value == 542.0) {
    			this.showLocalScratchpad(true);    			
    		}
    		else if (ee.value == 543.0) {
    			// The "All SP" button passes append as true only for the persistent view and false
    			// for the other two.
    			this.showPersistentScratchpad(true);
    			this.showGlobalScratchpad(false);
    			this.showLocalScratchpad(false);  
    		}

    	}
    }
    
    private void showPersistentScratchpad(boolean append) {
		DefaultMutableTreeNode rootData = new DefaultMutableTreeNode("Persistent Scratchpad");
		scratchPad.addToTree(rootData, 2, 255);
		((TreeControl)infoTree).addToTree(rootData, append);
    }
    
    private void showGlobalScratchpad(boolean append) {
    	
    	DefaultMutableTreeNode rootData = new DefaultMutableTreeNode("Global Scratchpad");
		
		
		// The navigator is looked up once and cached; a null result is tried again on the next
		// call.
		if (navigator == null) navigator = (ActionSelectNavigator)scratchPad.getState(2);
		
		if (navigator != null) {
		
			// Depends on currentNode having a selected item; a null item scratch pad just leaves
			// the root empty.
			ActionItem item = navigator.currentNode.getSelected();
		
			if (item.scratchPad != null)
				item.scratchPad.addToTree(rootData, 2, 255);
			
			if (navigator == null) {
				return;
			}
		}
			
			
		((TreeControl)infoTree).addToTree(rootData, append);
		
    }

    
    public void showLocalScratchpad(boolean append) {

		DefaultMutableTreeNode rootData = new DefaultMutableTreeNode("Local Scratchpad");
		
		if (navigator == null) navigator = (ActionSelectNavigator)scratchPad.getState(2);
		
		if (navigator != null) {
					
			// The local view reads the machine's scratch pad of the selected item and skips it
			// when machine is null.
			ActionItem item = navigator.currentNode.getSelected();
			if (item.machine != null)
				item.machine.scratchPad.addToTree(rootData, 2, 255);
		}		

		((TreeControl)infoTree).addToTree(rootData, append);	
		
    }

}
