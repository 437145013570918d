/*
 * Builds and keeps, per scratch pad, a list of recorded sessions grouped by VIN, taken from the
 * ".vsf" summary files found in directory 19. execute() checks scratch pad state 56 and then runs
 * loadSessions(). For each summary file, loadSessions() picks the newest usable session, fills or
 * reuses one VatFile for that VIN with header columns taken from that session, and appends a
 * SessionRow for each usable session not yet listed. findSessionName() and findSessionStatus()
 * supply two of those header columns. One instance is shared through scratch pad key 52, where
 * create() looks it up and ReadSessionInfo reads it, so entries persist across runs until
 * handleMessage() clears them.
 */
package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.navlog.constants.TraceEnabledInstruction;
import com.Dalrarel.Kernel.FileUtils;

import java.io.File;
import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

public class LoadSessions extends BaseFunction implements TraceEnabledInstruction, EcuDataHandler, EcuTask {
	/**
	 * One VatFile per VIN, keyed by parts[1]. loadSessions() updates a matching entry in place
	 * instead of adding another one, and it drops entries whose trace file is gone.
	 */
	public ArrayList<VatFile> sessionEntries = new ArrayList<VatFile>();
	/**
	 * -1 means no entry is selected, and ReadSessionInfo returns its failure code while this value
	 * is held; nothing in this class changes it.
	 */
	public int  currentIndex = -1;
	/**
	 * Both loaded and updated are only ever set to true here, at the end of loadSessions().
	 */
	public boolean loaded = false;
	
	public int minimumLevel = 1;
	public boolean updated = false;
	public boolean dirty;
	
	private static final int DEFAULT_VALUE = 1;

	public LoadSessions() {
	}

	public LoadSessions(int sequenceId, int branchId, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> parameters) {
		super(sequenceId, branchId, dataHandler, scratchPad, parameters);

		this.resetTracking();

		// The instance is kept in the scratch pad under key 52
		this.scratchPad.addState(this, 52);
	}

	/**
	 * Works as a per-scratch-pad singleton. The scratch pad comes from parameters.get(1), and an
	 * instance already stored there under key 52 is returned with its entries intact. Only when
	 * none is stored is a new one built, and its constructor registers itself.
	 */
	@Override
	public EcuTask create(int sequenceId, int branchId, EcuDataHandler dataHandler, ScratchPad ecuScratchPad, ArrayList<Object> parameters) {
		this.scratchPad = (ScratchPad)parameters.get(1);

		LoadSessions me = (LoadSessions)scratchPad.getState(52);

		if (me == null) {
			me = new LoadSessions(sequenceId, branchId, dataHandler, ecuScratchPad, parameters);
		}

		return me;
	}

	/**
	 * Walks the sessions from the most recent one back and stops at the first one whose trace file exists
	 * and whose name is not "empty".  If none qualifies, the oldest session is used.
	 * 
	 * @param summaryFile
	 * @param isDifferentVin
	 * @return the name of the selected session
	 */
	private String findSessionName(SummaryFile summaryFile, boolean isDifferentVin) {
		String result = "";
		FieldRecord entry = null;

		// Precondition: the session list is not empty, because an empty list leaves entry null and
		// the field read below would fail; loadSessions() only calls this after checking the size.
		// Scanning from the last index lets the newest qualifying session win, and when the scan
		// runs out entry is left at index 0.
		for (int i = summaryFile.sessions.size() - 1; i >= 0; i--) {
			entry = summaryFile.sessions.get(i);
			
			// The trace file is the session's file name under its path with ".bin" mapped to
			// ".zip"; every existence check in this class builds the path the same way.
			String sessionName = entry.path + "\\" + entry.value;
			sessionName = sessionName.replaceAll(".bin", ".zip");
			File file = new File(sessionName);

			if (file.exists() &&
				!entry.source.equals("empty")) {
				break;
			}
		}

		// When the caller flagged a VIN mismatch, the extra field is returned instead of source.
		if (isDifferentVin) {
			result = entry.extra;
		} else {
			result = entry.source;
		}

		return result;
	}

	// Same search as findSessionName(), but skips sessions that are "Not Decoded"
	private String findSessionStatus(SummaryFile summaryFile, boolean isDifferentVin) {
		String result = "";
		FieldRecord entry = null;

		// Same precondition and fallback as findSessionName(): a non-empty list, and index 0 when
		// no session has both an existing trace file and a decoded status.
		for (int i = summaryFile.sessions.size() - 1; i >= 0; i--) {
			entry = summaryFile.sessions.get(i);
			
			String sessionName = entry.path + "\\" + entry.value;
			sessionName = sessionName.replaceAll(".bin", ".zip");
			File file = new File(sessionName);

			if (file.exists() &&
				!entry.decoded.equals("Not Decoded")) {
				break;
			}
		}

		// On a VIN mismatch the note field is returned, otherwise the decoded status itself.
		if (isDifferentVin) {
			result = entry.note;
		} else {
			result = entry.decoded;
		}

		return result;
	}
	
	private void loadSessions(String sessionExtension) {
		boolean isDifferentVin;
		// The catalog in state 1 supplies the VIN currently in use. Each chosen session is
		// compared with it to decide which set of fields fills the columns.
		String currentVin = ((Catalog)scratchPad.getState(1)).getTitle();
		ArrayList<String> sessionPackages = FileUtils.listFiles(this.pathNames.getDirectoryPath(19),
				".vsf");
		
		for (int i = 0; i < sessionPackages.size(); i++) {
			String sessionVin = sessionPackages.get(i);
			// The VIN is the summary file's name without ".vsf". A file named just ".vsf" yields
			// an empty VIN and is skipped.
			sessionVin = sessionVin.substring(0, sessionVin.lastIndexOf(".vsf"));
			
			if (sessionVin.compareTo("") == 0)
				continue;
			
			SummaryFile summaryFile = new SummaryFile(scratchPad, true);
			summaryFile.setVinAndNormalize(sessionVin, true);
			if (summaryFile.sessions.size() == 0)
				continue;
			
			FieldRecord session = null;
			// Picks the newest session that is not enabled and whose trace file exists. Enabled
			// sessions and missing files reset session to null, so a scan that ends without a
			// break leaves null and the whole VIN is skipped.
			for (int jj = summaryFile.sessions.size() - 1; jj >= 0; jj--) {
				session = summaryFile.sessions.get(jj);
				if (session.enabled == true) {
					session = null;
					continue;
				}
				
				String sessionName = session.path + "\\" + session.value;
				sessionName = sessionName.replaceAll(".bin", ".zip");
				File file = new File(sessionName);

				if (file.exists()) {
					break;						
				} else {
					session = null;
					continue;
				}
			}
			
			if (session == null)
				continue;

			// A mismatch between the session's key and the catalog VIN switches several columns
			// below to their alternate fields.
			isDifferentVin = (currentVin.compareTo(session.key) != 0);
			
			VatFile vatFile = null;
			// Looks for an existing entry whose parts[1] equals this VIN. vatFile is reset to null
			// on each non-match, so it is null only when no entry matches.
			for (int j = 0; j < this.sessionEntries.size(); j++) {
				vatFile = this.sessionEntries.get(j);
				if (sessionVin.compareTo(vatFile.parts[1]) == 0) {
					vatFile = this.sessionEntries.get(j);
					break;
				} else {
					vatFile = null;
				}
			}
			
			if (vatFile == null) {
				vatFile = new VatFile(scratchPad);
				this.sessionEntries.add(vatFile);
			}
			
			// Header columns come from the session chosen above, except parts[3] and parts[4],
			// which findSessionName() and findSessionStatus() choose with their own filters.
			// parts[6] and parts[7] locate the trace file that the pruning loop checks.
			vatFile.parts[6] = session.value;
	
			vatFile.parts[0] = session.group;
			vatFile.parts[1] = sessionVin;
			vatFile.parts[2] = isDifferentVin ? session.raw : session.category;
			vatFile.parts[3] = this.findSessionName(summaryFile, isDifferentVin);
			vatFile.parts[4] = this.findSessionStatus(summaryFile, isDifferentVin);
			vatFile.parts[5] = session.label;
			vatFile.parts[8] = isDifferentVin ? session.created : session.modified;
			vatFile.parts[7] = session.path;
					
			// Adds a row for each usable session, oldest first. Enabled sessions, missing trace
			// files and file names already listed are skipped, so running loadSessions() again
			// adds only new sessions and removes no rows.
			for (int j = 0; j < summaryFile.sessions.size(); j++) {
				session = summaryFile.sessions.get(j);
				
				if (session.enabled == true) {
					continue;
				}
				
				String sessionName = session.path + "\\" + session.value;
				sessionName = sessionName.replaceAll(".bin", ".zip");
				File file = new File(sessionName);
		
				if (!file.exists()) {
					continue;						
				}
					
				VatFile sessionFile = null;
				boolean found = false;
					
				// Rows are matched on values[5], which is the SessionRow.COL_FILE_NAME column
				// filled below.
				for (int j2 = 0; j2 < vatFile.entries.size(); j2++) {
					String name = vatFile.entries.get(j2).values[5];
					if (session.value.compareTo(name) != 0) {
						continue;
					}
					
					found = true;
					break;
				}
					
				if (found) {
					continue;
				}
					
				SessionRow row = new SessionRow();
				row.values[SessionRow.COL_ID] = session.group;
				row.values[SessionRow.COL_SUFFIX] = sessionVin;
				row.values[SessionRow.COL_DATE] = isDifferentVin ? session.otherDate : session.date;
				row.values[SessionRow.COL_SITE] = isDifferentVin ? session.otherSite : session.site;
				// The station and last columns both take created on a VIN mismatch and modified
				// otherwise.
				row.values[SessionRow.COL_STATION] = isDifferentVin ? session.created : session.modified;
				row.values[SessionRow.COL_LAST] = isDifferentVin ? session.created : session.modified;
				row.values[SessionRow.COL_FILE_NAME] = session.value;
				row.values[SessionRow.COL_LANGUAGE] = session.key;
				row.values[SessionRow.COL_FOLDER] = session.path;
				vatFile.entries.add(row);
			}
		}
		
		// Drop the entries whose trace file no longer exists.
		for (int i = 0; i < this.sessionEntries.size(); i++) {
			String sessionFileName = this.sessionEntries.get(i).parts[7] + "\\" + this.sessionEntries.get(i).parts[6];
			sessionFileName = sessionFileName.replaceAll(".bin", ".zip");
			File file = new File(sessionFileName);
	
			// Decrementing i after remove() re-examines the element that shifted into this slot.
			// With entries A, B, C and B's file missing, i drops back to 0 and then steps to 1,
			// where C now sits.
			if (!file.exists()) {
				this.sessionEntries.remove(i);
				i--;
			}
		}

		this.updated = true;
		this.loaded = true;
	}
	
	/**
	 * Sets selected on every entry whose VIN matches, not just the first one; a name that matches
	 * no entry changes nothing.
	 */
	public void setEntryFlag(String name, boolean value) {
		for (int i = 0; i < this.sessionEntries.size(); i++) {
			VatFile entry = this.sessionEntries.get(i);
			if (entry.parts[1].compareTo(name) == 0) {
				entry.selected = value;
			}
		}
	}
	
	@Override
	/**
	 * Collects the sessions listed in the ".vsf" summary files into this object, which is kept in the
	 * scratch pad under key 52.
	 * 
	 */
	public int execute(int dataStartColumn, int maxRepeats, EcuDataHandler dataElement, ScratchPad ecuScratchPad, ArrayList<Object> parameters) {
		System.gc();
		
		// The scratch pad is taken from parameters.get(1), the same source create() uses for its
		// lookup.
		this.scratchPad = (ScratchPad)parameters.get(1);
		
		// Nothing is loaded unless state 56 is present
		Object object = this.scratchPad.getState(56);
		if (object == null) {
			return DEFAULT_VALUE;
		}
		
		// Entries from earlier runs are updated in place rather than rebuilt, and 0 is returned
		// once loading finishes.
		loadSessions(".zip");

		return 0;
	}

	@Override
	public String getDescription() {
		return "LoadSessions";
	}

	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public void handleMessage(Catalog catalog) {
		// Clears every entry, so the next execute() rebuilds the list from the summary files.
		this.sessionEntries.clear();
	}

	@Override
	public int validate(ArrayList<ConversionItem> conversionItems) {
		return 0;
	}

	@Override
	public boolean isComplete() {
		return false;
	}

	@Override
	public String getName() {
		return this.getDescription();
	}

	@Override
	public int getMode() {
		return 100;
	}

	@Override
	public void addToTree(DefaultMutableTreeNode currentNode, int sequenceId, int branchId) {
	}
}
