/*
 * A list control for choosing a language, with two sources selected by number 2. In normal mode,
 * the names come from imageRef's links at load time; picking a row attaches that index to imageRef
 * and raises a scratch pad event when the index changed. In playback mode, getKind reads the
 * language table from the trace file of the selected session entry, and picking a row sets the
 * session selection's minimumLevel to that language's code. lastTraceIndex and lastTraceEntry
 * remember the pair already loaded, so the file is read only when the selection moves.
 */
package com.Dalrarel.a.a.title;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter2;
import com.Dalrarel.Kernel.BinaryTrace.LanguageRecord;
import com.Dalrarel.Kernel.BinaryTrace.TraceBlock;
import com.Dalrarel.VATFunctions.reporting.LoadSessions;
import com.Dalrarel.VATFunctions.reporting.SessionRow;
import com.Dalrarel.VATFunctions.reporting.VatFile;
import com.Dalrarel.core.NamedValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.a.a.widget.ListControl;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;

import javax.swing.event.ListSelectionEvent;

public class LanguageSelectionPanel extends ListControl
{
	public static final int MODE_NORMAL = 0;
	public static final int MODE_PLAYBACK = 1;
	public static final String[] MODE_NAMES = { "Normal", "Playback" };
	public static final int ITEM_NONE = 0;
	public static final int ITEM_FIRST = 1;
	public static final int ITEM_SECOND = 2;
	public static final double[] DEFAULT_VALUES =
		{0.0, 0.0, 0.0};

	/**
	 * Mirrors number 2: MODE_NORMAL or MODE_PLAYBACK.
	 */
	private int sourceMode = 0;
	/**
	 * -1 means nothing is loaded; both are reset whenever no session or entry is selected, so the
	 * next valid selection always reloads.
	 */
	private int lastTraceIndex = -1;
	private int lastTraceEntry = -1;

	public LoadSessions traceSelection = null;

	public NamedValue[] languages = null;
	public String[] languageNames = null;
	/**
	 * Parallel to languageNames: row i's code is languageCodes[i]. Only filled in playback mode.
	 */
	public int[] languageCodes = null;

	public LanguageSelectionPanel()
	{
	}

	public LanguageSelectionPanel(ComponentDescriptor desc, ScratchPad pad)
	{
		super(desc, pad);
		defaultValues = LanguageSelectionPanel.DEFAULT_VALUES;
	}

	@Override
	public void setNumber(int n, double value)
	{
		super.setNumber(n, value);
		if (n == 2)
		{
			// Switching to playback empties the list until getKind loads a trace.
			sourceMode = (int) value;
			if (sourceMode == MODE_PLAYBACK)
				setItems((String[]) null);
		}
	}

	@Override
	protected void onLoad()
	{
		super.onLoad();
		if (sourceMode == MODE_NORMAL && imageRef != null)
		{
			// The names are read only if the mode is normal when loading; switching to normal
			// later does not reload them.
			languages = imageRef.getLinks();
			if (languages != null && languages.length > 0)
			{
				languageNames = new String[languages.length];
				for (int ix = 0; ix < languages.length; ix++)
				{
					languageNames[ix] = languages[ix].name;
				}
				setItems(languageNames);
			}
		}

	}

	@Override
	protected void onSelectionChanged(ListSelectionEvent e2)
	{
		if (sourceMode == MODE_NORMAL)
		{
			int ix = list.getSelectedIndex();
			if (ix >= 0 && imageRef != null)
			{
				// getSize is treated as the index attached before; an event is raised only when
				// the new index differs, so reselecting the attached row raises none.
				int pastix = imageRef.getSize();
				imageRef.attach(scratchPad, ix);
				if (ix != pastix)
					scratchPad.handleEvent(imageRef);
			}
		}
		else if (sourceMode == MODE_PLAYBACK && traceSelection != null
				&& list.getSelectedIndex() >= 0)
		{
			// Maps the row to its code; with the fallback list, row 0 gives code 1.
			traceSelection.minimumLevel = languageCodes[list.getSelectedIndex()];
		}
	}

	@Override
	public int getKind()
	{
		// In playback mode the language list comes from the selected trace file
		if (sourceMode == MODE_PLAYBACK)
		{
			// Early exits and an unchanged selection return 1; a loaded list, a file that fails to
			// load, or normal mode return 0.
			if (layoutInfo2 == null)
				return 1;
			traceSelection = (LoadSessions) scratchPad.getState(52);
			if (traceSelection == null)
				return 1;
			if (traceSelection.currentIndex == -1)
			{
				setItems((String[]) null);
				lastTraceIndex = -1;
				lastTraceEntry = -1;
				return 1;
			}
			VatFile sessionSet5 = traceSelection.sessionEntries.get(traceSelection.currentIndex);
			if (sessionSet5.selectedIndex == -1)
			{
				setItems((String[]) null);
				lastTraceIndex = -1;
				lastTraceEntry = -1;
				return 1;
			}
			if (lastTraceIndex == traceSelection.currentIndex && lastTraceEntry == sessionSet5.selectedIndex)
				return 1;
			// Recorded before loading, so a file that fails to load is not retried until the
			// selection changes.
			lastTraceIndex = traceSelection.currentIndex;
			lastTraceEntry = sessionSet5.selectedIndex;
			SessionRow re = sessionSet5.entries.get(sessionSet5.selectedIndex);
			// The folder in parts[7], a backslash, then value 5 with every ".zip" replaced by
			// ".bin"; for example, folder "logs" and value "run.zip" give "logs\run.bin".
			String fpath = sessionSet5.parts[7] + "\\" + re.values[5].replace(".zip", ".bin");
			BinaryFileWriter2 traceFile = new BinaryFileWriter2(scratchPad);
			traceFile.setFormat(1);
			if (traceFile.load(fpath) != 0)
				return 0;
			TraceBlock bh = traceFile.blockAt(9);
			// Without block 9 the list shows a single ENGLISH entry with the default language id 1.
			if (bh == null)
			{
				languageNames = new String[1];
				languageNames[0] = "ENGLISH";
				languageCodes = new int[1];
				languageCodes[0] = 1;
				setItems(languageNames);
				return 1;
			}
			// Each record of block 9 must be a LanguageRecord; its name and code are stored at the
			// same index.
			languageNames = new String[bh.records.size()];
			languageCodes = new int[bh.records.size()];
			for (int ix = 0; ix < bh.records.size(); ix++)
			{
				LanguageRecord sessionSet6 = (LanguageRecord) bh.records.get(ix);
				languageNames[ix] = sessionSet6.language;
				languageCodes[ix] = sessionSet6.languageId;
			}
			setItems(languageNames);
		}
		return 0;
	}

	@Override
	public void onLayoutChange()
	{
		// Reselects the index imageRef reports, or row 0 when there is no imageRef.
		if (sourceMode == MODE_NORMAL)
			setSelectedIndex(imageRef != null ? imageRef.getSize() : 0);
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad)
	{
		return new LanguageSelectionPanel(desc, pad);
	}

	@Override
	public OptionMenu buildProperties(ScratchPad pad, int updateMode)
	{
		OptionMenu pmenu = new OptionMenu(pad, "LANGUAGE SELECTION", updateMode);
		pmenu.label = "Extra";
		addCommonProperties(pmenu);
		// Offers the two modes with values 0 and 1, labelled from MODE_NAMES.
		OptionItem modeItem = new OptionItem(2, 9, 0, "Mode:", 3);
		modeItem.values = new double[2];
		modeItem.values[0] = MODE_NORMAL;
		modeItem.values[1] = MODE_PLAYBACK;
		modeItem.valueNames = new String[2];
		modeItem.valueNames[0] = MODE_NAMES[MODE_NORMAL];
		modeItem.valueNames[1] = MODE_NAMES[MODE_PLAYBACK];
		pmenu.addItem(modeItem);
		return pmenu;
	}

}
