/*
 * List input that picks a language in one of two modes, set through number parameter 2. In normal
 * mode the names come from imageRef.getLinks() on load, and a selection attaches that index to
 * imageRef and raises an event if it changed. In playback mode getKind reads the session loader
 * from scratch-pad state 52, loads the binary trace of the selected session entry and fills names
 * and ids from its language block. A playback selection then sets the loader's minimumLevel to the
 * chosen id. lastFileIndex and lastEntryIndex keep a trace from being reloaded on every poll.
 */
package com.Dalrarel.ui.diagnostics;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter2;
import com.Dalrarel.Kernel.BinaryTrace.LanguageRecord;
import com.Dalrarel.Kernel.BinaryTrace.TraceBlock;
import com.Dalrarel.VATFunctions.reporting.LoadSessions;
import com.Dalrarel.VATFunctions.reporting.SessionRow;
import com.Dalrarel.VATFunctions.reporting.VatFile;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.controls.widgets.StringListInput;
import com.Dalrarel.core.NamedValue;
import com.Dalrarel.core.ScratchPad;

public class LanguageSelectPanel extends StringListInput {
// [ CONSTANTS ]
	public static final int MODE_NORMAL = 0;	
	public static final int MODE_PLAYBACK = 1;
	public static final String MODE_NAMES[] = { "Normal", "Playback" };
	
	public static final int NUMBER_PARAM_FIRST = 0;
	public static final int NUMBER_PARAM_SECOND = 1;
	public static final int NUMBER_PARAM_MODE = 2;
		
	public static final double DEFAULT_VALUES[] = { 0, 0, 0 };

// [ FIELDS ]
	private int sourceMode=0;
	private int lastFileIndex = -1; // these are used to determine if we've already loaded the language list for a particular file
	private int lastEntryIndex = -1;
	public LoadSessions traceFile = null;

	public NamedValue languages[] = null;
	/**
	 * In playback mode languageNames and languageIds are parallel: list row i has id
	 * languageIds[i].
	 */
	public String languageNames[] = null;
	public int languageIds[] = null;

// [ CONSTRUCTOR ]

	public LanguageSelectPanel() { }

	public LanguageSelectPanel(ComponentDescriptor uc, ScratchPad sp) {
		super(uc, sp);

		defaultValues=DEFAULT_VALUES;
	}

// [ PUBLIC METHODS ]
	
	@Override
	public void setNumber(int m2, double value) {
		super.setNumber(m2, value);

		switch(m2) {
			case NUMBER_PARAM_MODE: // mode
				sourceMode = (int) value;
				// Entering playback clears the list until getKind loads names from a trace.
				if(sourceMode == 1) {
					setItems(null);
				}
				break;
		}
	}	

	
	@Override
	protected void onLoad() {
		super.onLoad();
	
		if(sourceMode == 0) { // normal mode
			if(imageRef != null) {
				languages = imageRef.getLinks();
				if(languages != null && languages.length > 0) {
					languageNames = new String[languages.length];
					for(int i=0; i<languages.length; i++)
						languageNames[i] = languages[i].name;
						
					setItems(languageNames);
				}
			}
		}
	}

	@Override
	protected void onSelectionChanged() {
		if(sourceMode == 0) { // normal mode
			int selectedIndex = listView.getSelectionModel().getSelectedIndex();
			if(selectedIndex < 0)
				return;

			if(imageRef != null) {
				// The index is read before attach, so the event fires only on a change; with
				// getSize() at 2, selecting row 2 sends no event.
				int previousIndex = imageRef.getSize();
				imageRef.attach(scratchPad, selectedIndex);
				if(selectedIndex != previousIndex)
					scratchPad.handleEvent(imageRef);
			}
		}
		else if(sourceMode == 1) { // playback mode
			if(traceFile == null || listView.getSelectionModel().getSelectedIndex() < 0)
				return;

			// languageIds was filled by the same getKind load that set the list items, so the row
			// index is valid for it.
			traceFile.minimumLevel = languageIds[listView.getSelectionModel().getSelectedIndex()];
		}
	}
	
	@Override
	public int getKind() {
		// Playback returns 1 on every path except a failed trace load or a successful load with a
		// language block, which return 0; normal mode always returns 0.
		if(sourceMode == 1) { // playback mode
			if(layoutInfo2 == null)
				return 1;

			traceFile = (LoadSessions) scratchPad.getState(52);
			if(traceFile == null)
				return 1;

			// Resetting both indices means the same entry is reloaded once it is selected again.
			if(traceFile.currentIndex == -1) {
				setItems(null);
				lastFileIndex = -1;
				lastEntryIndex = -1;
				return 1;
			}

			VatFile sessionFile = traceFile.sessionEntries.get(traceFile.currentIndex);			

			if(sessionFile.selectedIndex == -1) {
				setItems(null);
				lastFileIndex = -1;			
				lastEntryIndex = -1;			
				return 1;
			}

// If we've already loaded the given file and entry, dont do anything
			if(lastFileIndex == traceFile.currentIndex && lastEntryIndex == sessionFile.selectedIndex)
				return 1;

			// The indices are stored before loading, so a failed load is not retried until the
			// file or entry changes.
			lastFileIndex = traceFile.currentIndex;
			lastEntryIndex = sessionFile.selectedIndex;

			SessionRow reportEntry = sessionFile.entries.get(sessionFile.selectedIndex);

// Build the trace file path from the session entry
			String replyFilePath = sessionFile.parts[7] + "\\" + reportEntry.values[5].replace(".zip", ".bin");

			BinaryFileWriter2 binaryTrace = new BinaryFileWriter2(scratchPad);
			binaryTrace.setFormat(1);
			int result = binaryTrace.load(replyFilePath);
			// A failed load keeps whatever names the list showed before.
			if(result != 0) {
				return 0;
			}

// Handle reports in which no language block was written
			TraceBlock languageBlock = binaryTrace.blockAt(9);
			// With no language block the list shows a single ENGLISH entry with the default language id 1.
			if(languageBlock == null) {
				languageNames = new String[1];
				languageNames[0] = "ENGLISH";
				languageIds = new int[1];
				languageIds[0] = 1;
				setItems(languageNames);
				return 1;
			}
			
			// Each record in block 9 is cast to LanguageRecord, and its name and id go into the
			// same row.
			languageNames = new String[languageBlock.records.size()]; 
			languageIds = new int[languageBlock.records.size()]; 
			for(int i=0; i<languageBlock.records.size(); i++) {
				LanguageRecord languageRecord = (LanguageRecord) languageBlock.records.get(i);
				languageNames[i] = languageRecord.language; 
				languageIds[i] = languageRecord.languageId; 
			}

			setItems(languageNames);
		}

		return 0;
	}
	
	@Override
	public void onLayoutChange() {
		if(sourceMode == 0) { // normal mode
			// imageRef.getSize() serves as the current language index, with 0 used when there is
			// no imageRef.
			int index = imageRef != null ? imageRef.getSize() : 0;
			setSelectedIndex(index);
		}
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor uc, ScratchPad sp) {
		return new LanguageSelectPanel(uc, sp);
	}
	
	@Override
	public OptionMenu buildProperties(ScratchPad sp, int editMode) {
		OptionMenu menu =  new OptionMenu(sp, "LANGUAGE SELECTION", editMode);
		menu.label = "Extra";
		addStringParams(menu);
		// Edits number parameter 2, offering 0 and 1 under the same names as MODE_NAMES.
		OptionItem optItem = new OptionItem(2, 9, 0, "Mode:", 3); 
		optItem.values = new double[2];
		optItem.values[0] = 0;
		optItem.values[1] = 1;
		optItem.valueNames = new String[2];
		optItem.valueNames[0] = "Normal";
		optItem.valueNames[1] = "Playback";
		menu.addItem(optItem);	
		return menu;
	}
}
