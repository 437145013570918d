/*
 * Shows a dialog that lists the device names in the selection record in scratch-pad state 73. It
 * writes the chosen index back into that record's selectedIndex, which PairDevice later reads.
 * execute returns 2 when the record is missing or has no names, and RESULT_OK otherwise. When the
 * caller is not on the layout's thread, the dialog is built on the JavaFX thread through
 * ShowListSelectionTask while execute polls done every 10 ms. Otherwise it is built in place.
 */
package com.Dalrarel.VATFunctions.VCI.bluetooth;

import com.Dalrarel.Kernel.IniSettings;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyboardUtils;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.ScreenConstants;
import com.Dalrarel.a.a.widget.ListControl;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

import javafx.application.Platform;

public class ShowListSelection extends BaseFunction implements
		ScreenConstants, EcuTask {

	public static final int MODE_SINGLE = 1;
	public static final int MODE_MULTI = 2;

	
	private static final int RESULT_OK = 0;
	private static final int RESULT_CANCEL = 1;

	
	VciCount selection;
	String title;

	/**
	 * Shared with ShowListSelectionTask, which sets it after writing selected. execute resets it
	 * before each post.
	 */
	boolean done = false;
	IniSettings dialog;
	/**
	 * Filled by either the hand-off task or the direct call, then copied into
	 * selection.selectedIndex.
	 */
	int selected;
	
	public ShowListSelection() {
	}

	public ShowListSelection(int iNum, int cNum, EcuDataHandler dataHandler,
			ScratchPad scratchPad, ArrayList<Object> userData) {
		super(iNum, cNum, dataHandler, scratchPad, userData);
	}

	@Override
	public int execute(int iNum, int cNum, EcuDataHandler dataHandler,
			ScratchPad scratchPad, ArrayList<Object> userData) {

		selection = (VciCount) scratchPad.getState(73);
		
		if ( selection == null )
			return 2;
		
		// An empty name list gives the same 2 as a missing record, so no empty dialog is ever
		// built.
		if ( selection.vciNames.size() == 0 )
			return 2;
		
		dialog = (IniSettings) scratchPad.getState(21);
		// The title is data-handler value 1. Value 0 is not read here.
		title = ((StringValue)((ValueSet)dataHandler).values.get(1)).value;
		
		LayoutCollection layout = ((LayoutCollection)scratchPad.getState(28));
		
		// The hand-off happens when no layout thread is recorded or the caller is on a different
		// thread. A caller already on the layout's thread builds the dialog directly instead of
		// waiting on a posted task.
		if ( layout.thread == null || !layout.thread.equals( Thread.currentThread())) {
			done = false;
			Platform.runLater(new ShowListSelectionTask(this));
			
			while ( !done ) {
				try {
					Thread.sleep(10);
				} catch(InterruptedException e) {
				}
			}
		} else {
			selected = showSelectionDialog(dialog);
		}
		
		
		// The index is whatever the list reported right after layout. PairDevice treats -1 as no
		// choice.
		selection.selectedIndex = selected;
		return RESULT_OK;
	}

	@Override
	public EcuTask create(int iNum, int cNum, EcuDataHandler dataHandler,
			ScratchPad scratchPad, ArrayList<Object> userData) {
		return new ShowListSelection(iNum, cNum, dataHandler, scratchPad,
				userData);
	}

	@Override
	public String getDescription() {
		return "BTVCIShowListSelection";
	}

	/**
	 * Builds the dialog from descriptor (1,54), placed and sized from layout values 18 to 21.
	 * Inside it go a bordered panel inset by layout values 56 and 57, a title label and a list of
	 * the names. It then triggers a layout pass and returns the list's selected index. It reads
	 * the title and selection fields, so execute must set them before calling it.
	 */
	int showSelectionDialog(IniSettings dialog) {
		LayoutCollection layoutCollection = (LayoutCollection) scratchPad.getState(28);
		LayoutComponent dialogLayout = layoutCollection.componentFactory.createChild( new ComponentDescriptor(1,54), this.scratchPad);
		dialogLayout.state.x = dialogLayout.globalSettings.getLayoutValue(18);
		dialogLayout.state.y = dialogLayout.globalSettings.getLayoutValue(19);
		dialogLayout.state.width = dialogLayout.globalSettings.getLayoutValue(20);
		dialogLayout.state.height = dialogLayout.globalSettings.getLayoutValue(21);
		dialogLayout.state.alignment = 0;
		dialogLayout.state.alignment = 0;
		dialogLayout.attachTo(null);

		//
		// main panel
		LayoutComponent panel = dialogLayout.layoutInfo.componentFactory.createChild( new ComponentDescriptor(1,93), dialogLayout.scratchPad);
		panel.state.flags |= 1;
		panel.state.x = dialogLayout.globalSettings.getLayoutValue(56);
		panel.state.y = dialogLayout.globalSettings.getLayoutValue(57);
		// The panel takes the same margin on both sides. For example, x = 5 gives width 100 - 2*5
		// = 90.
		panel.state.width = 100.0-2.0*panel.state.x;
		panel.state.height = 100.0-2.0*panel.state.y;
		panel.state.alignment = 1;
		panel.attachTo(dialogLayout);
		panel.setNumber(0,6.0);

		
		//
		// add dialog title
		LayoutComponent tmpTitle = dialogLayout.layoutInfo.componentFactory.createChild( new ComponentDescriptor(1,0), this.scratchPad);
		tmpTitle.state.alignment = 1;
		tmpTitle.state.setHeight((double)dialogLayout.globalSettings.getLayoutValue(10));
		tmpTitle.attachTo(panel);

		//
		// setup dialog title
		KeyboardUtils.applyLabelProperty( tmpTitle, "sDialogTitleBackground", panel.appConfig );
		KeyboardUtils.applyIconProperty(tmpTitle, "sDialogTitle",  panel.appConfig );
		// The title's styling comes from panel.appConfig, while the list below is styled from the
		// IniSettings argument.
		tmpTitle.setNumber(3, KeyboardUtils.readIntSetting(  "sDialogTitle" , panel.appConfig ) );
		tmpTitle.setString(0, title  );
				
		LayoutComponent tmpList = dialogLayout.layoutInfo.componentFactory.createChild( new ComponentDescriptor(0,4), this.scratchPad);
		tmpList.state.alignment = 0;
		tmpList.attachTo(panel);
		
		// Names are copied in index order, so a list index matches the vciNames index that
		// PairDevice opens.
		String[] items = new String[selection.vciNames.size()];
		for(int i=0; i<selection.vciNames.size(); i++) {
			items[i] = selection.vciNames.get(i);
		}
		((ListControl)tmpList).setItemsAt(items,0);
		KeyboardUtils.applyTextProperty(tmpList, "sDialogBackground", dialog);
		KeyboardUtils.applyHintProperty(tmpList, "sDialog", dialog);
		tmpList.setNumber(1, KeyboardUtils.readIntSetting("sDialog", dialog));

		// Called only after every child is attached and the list is filled, so the layout pass
		// sees the complete dialog.
		dialogLayout.onLayoutChange();

		// This local shadows the selection field and holds only the int index.
		int selection = ((ListControl) tmpList).getSelectedIndex();
		dialogLayout = null;
		return selection;
		
	}
	
	
}
