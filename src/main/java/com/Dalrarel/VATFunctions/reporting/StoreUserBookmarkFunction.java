/*
 * The bookmark text is read through DialogHelper, so the call blocks until the dialog returns. A
 * null result stores nothing and returns 1. When slot 0 equals 1, the text becomes a playback
 * event at the current playback position. Any other slot 0 value writes it as a bookmark through
 * the session pad's BinaryFileWriter, stamped with the time taken before the dialog opened.
 */
package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpPlayback;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.awt.Font;
import java.util.ArrayList;

/**
 * Asks the user for a bookmark text and stores it as an event in the playback
 * or as a bookmark in the session log.
 */
public class StoreUserBookmarkFunction extends BaseFunction implements EcuTask {

	private static final int COUNT_FIELD = 1;

	private static final int FIRST_INDEX = 0;
	private static final int SECOND_INDEX = 1;
	private static final int THIRD_INDEX = 2;
	private static final int FOURTH_INDEX = 3;
	private static final int FIFTH_INDEX = 4;
	private static final int SIXTH_INDEX = 5;
	private static final int SEVENTH_INDEX = 6;

	private static final int SLOT_ZERO = 0;
	private static final int SLOT_ONE = 1;
	private static final int SLOT_TWO = 2;

	public StoreUserBookmarkFunction() {
	}

	public StoreUserBookmarkFunction(int nodeID, int threadID, EcuDataHandler data, ScratchPad localPad,
			ArrayList<Object> callersScratchPad) {
		super(nodeID, threadID, data, localPad, callersScratchPad);
	}

	@Override
	public EcuTask create(int nodeID, int threadID, EcuDataHandler data, ScratchPad localPad,
			ArrayList<Object> callersScratchPad) {
		return new StoreUserBookmarkFunction(nodeID, threadID, data, localPad, callersScratchPad);
	}

	@Override
	public int execute(int funcNode, int threadID, EcuDataHandler data, ScratchPad localPad,
			ArrayList<Object> callersScratchPad) {
		// Read before the dialog opens, so a session-log bookmark carries the time of the call,
		// not the time the user answered.
		long currentTime = identity.getElapsedMillis();
		ScratchPad sessionDataPad = null;

		long isDebugBookmark = ((IntValue) ((ValueSet) data).values.get(SLOT_ZERO)).value;
		// Slot 6 supplies both the bookmark index and the bookmark text.
		int bookmarkIndex = ((StringValue) ((ValueSet) data).values.get(SEVENTH_INDEX)).index;
		String bookmarkText = ((StringValue) ((ValueSet) data).values.get(SEVENTH_INDEX)).value;

		String title = ((StringValue) ((ValueSet) data).values.get(SECOND_INDEX)).value;
		String text = ((StringValue) ((ValueSet) data).values.get(THIRD_INDEX)).value;
		String button1 = ((StringValue) ((ValueSet) data).values.get(FOURTH_INDEX)).value;
		String button2 = ((StringValue) ((ValueSet) data).values.get(FIFTH_INDEX)).value;
		String button3 = ((StringValue) ((ValueSet) data).values.get(SIXTH_INDEX)).value;

		// The call slots are passed to DialogHelper.show by position. Slot 1, prefixed with two
		// spaces, becomes the icon argument, slot 2 the message and slot 3 the title. The font
		// named by slot 4 goes to the message font and the one named by slot 5 to the title font.
		String imgStr = "  " + title;
		String titleStr = text;
		String labelStr = button1;

		Font titleFont = styleResolver.getFont(button2);
		Font buttonFont = styleResolver.getFont(button3);

		String selectedValue = DialogHelper.show(imgStr, titleStr, labelStr,
				titleFont, buttonFont);

		// A null dialog result skips both branches and returns 1.
		if (selectedValue != null) {
			if (isDebugBookmark == 1) {
				// Debug bookmark
				ScratchPad playbackMainPad = (ScratchPad) callersScratchPad.get(SLOT_ZERO);
				SpPlayback pb = (SpPlayback) playbackMainPad.getState(10);

				// Returns 2 when caller pad 0 has no playback at state 10, and nothing is stored.
				if (pb == null) { return 2; }
				// The position is scaled by 1000 and truncated to an int, so 12.3456 becomes
				// 12345.
				pb.addEvent((int) (pb.position * 1000.0), bookmarkIndex,
						((StringValue) ((ValueSet) data).values.get(SEVENTH_INDEX)).value,
						selectedValue);
			} else {
				sessionDataPad = (ScratchPad) callersScratchPad.get(SLOT_ONE);

				BinaryFileWriter binTrace = (BinaryFileWriter) sessionDataPad.getState(53);

				if (binTrace == null) {
					binTrace = new BinaryFileWriter(sessionDataPad);
				}

				// The elapsed time is narrowed to an int. The -1 argument separates this call from
				// the playback branch, which passes the index and text in different positions.
				binTrace.addBookmark((int) currentTime, bookmarkIndex, bookmarkText, -1,
						selectedValue);
			}

			return 0;
		}

		return 1;
	}

	/* (non-Javadoc)
	 * @see com.Dalrarel.core.EcuTask#getDescription()
	 */
	@Override
	public String getDescription() {
		return "StoreUserBookmark";
	}
}
