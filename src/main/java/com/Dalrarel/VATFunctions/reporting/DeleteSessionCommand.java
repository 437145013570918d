/*
 * Deletes stored session files for a vehicle id, with the scope chosen by a flag word in the
 * receiver's first value. The id comes either from the receiver's second value or from the session
 * currently selected in the LoadSessions list on the scratch pad held in args. With FLAG_ALL,
 * every file listed for the id in directory 15 and its subfolders goes to the recycle bin through
 * BinaryFileWriter. With FLAG_MATCHING, only exact id matches are deleted, and the .vsf file and
 * the summary are removed as well. Otherwise only the selected row's file is deleted, and a
 * MessageDialog stays open while the work runs.
 */
package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter;
import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.chart2.MessageDialog;
import com.Dalrarel.app.component.LayoutCollection;

import java.io.File;
import java.util.ArrayList;

public class DeleteSessionCommand extends BaseFunction implements EcuTask
	{

	private static final int FLAG_NONE = 0x0000;
	private static final int FLAG_TYPE_NAMED = 0x0001;

	/**
	 * FLAG_ALL is tested before FLAG_MATCHING, so a word with both bits, e.g. 6, takes the
	 * FLAG_ALL path. A word with neither, such as 1 alone, ends in the selected-row branch.
	 */
	public static final int FLAG_NAMED = 0x0001;
	public static final int FLAG_MATCHING = 0x0002;
	public static final int FLAG_ALL = 0x0004;

	private static final int FLAG_SCAN = 0x01;

    MessageDialog progressDialog;
    LayoutCollection progressParent;

	public DeleteSessionCommand (  )
		{

		}

	public DeleteSessionCommand ( int checksum_match, int res, EcuDataHandler receiver, ScratchPad context, ArrayList<Object> args )
		{
		super ( checksum_match, res, receiver, context, args );

		}

	@Override
	public EcuTask create ( int row, int column, EcuDataHandler dataReceiver, ScratchPad scratchPad, ArrayList<Object> args )
		{
		return new DeleteSessionCommand ( row, column, dataReceiver, scratchPad, args );
		}

	@Override
	public boolean isActive (  )
		{
		return true;
		}

	@Override
	public int execute ( int row, int column, EcuDataHandler dataReceiver, ScratchPad scratchPad, ArrayList<Object> args )
		{
        // Uses the shared writer from slot 53 when there is one; otherwise a new one is built and
        // is not stored back.
        BinaryFileWriter binaryFileWriter = (BinaryFileWriter)this.scratchPad.getState ( 53 );
        if ( binaryFileWriter == null )
            {
            binaryFileWriter = new BinaryFileWriter ( this.scratchPad );
            }

		progressParent = (LayoutCollection)this.scratchPad.getState ( 28 );

		// The receiver must be a ValueSet whose value 0 is an IntValue; the named case also needs
		// a StringValue at index 1.
		long flags = ((IntValue) ((ValueSet) dataReceiver).values.get(0)).value;

		String workingid = "";

		if ( (flags & FLAG_TYPE_NAMED) > 0 )
			{
			// named
			workingid = ((StringValue) ((ValueSet) dataReceiver).values.get(1)).value;
			}

		else
			{

			// Replaces this task's scratch pad with the one at args index 1, which the slot 52 and
			// slot 60 lookups then read.
			this.scratchPad = (ScratchPad)args.get ( 1 );
			LoadSessions loadSessions = (LoadSessions)this.scratchPad.getState ( 52 );

			if ( loadSessions == null )
				{
				return 1;
				}

			// These three checks return 1 before the dialog is created, so a missing list or an
			// unselected or out-of-range index opens nothing.
			if ( loadSessions.currentIndex == -1 )
				{
				return 1;
				}

			if ( loadSessions.currentIndex >= loadSessions.sessionEntries.size () )
				{
				return  1;
				}

			VatFile vatFile = loadSessions.sessionEntries.get ( loadSessions.currentIndex );
			// The id is the second entry of the selected VatFile's parts.
			workingid =  vatFile.parts [ 1 ];

			}



		// An empty id clears every scope bit, so it can never reach the folder-wide branches and
		// ends in the selected-row branch instead.
		if ( "".equals ( workingid ) )
			{
			flags = FLAG_NONE;
			}



		// No return happens between here and the end, so every path that gets this far closes this
		// dialog.
		progressDialog = new MessageDialog ( "Session Delete", "Please Wait While Your Session Is Being Deleted.", 2, progressParent );

		if ( ( flags & FLAG_ALL ) > 0 )
		{


		// The search goes one level deep, first each year folder under directory 15 and then
		// directory 15 itself, with paths joined by backslashes.
		ArrayList <String> yearFolders = FileUtils.listFolders ( pathNames.getDirectoryPath ( 15 ) );

		for ( int i = 0; i < yearFolders.size (); i++ )
			{

			String pathname = pathNames.getDirectoryPath ( 15 ) +
								yearFolders.get ( i ) + "\\";

			// Every name that FileUtils.listFiles returns for the id is deleted with no further
			// check.
			ArrayList vin = FileUtils.listFiles ( pathname, workingid );

			for ( int n = 0; n < vin.size (); n++ )
				{
					binaryFileWriter.deleteToRecycleBin ( pathname +
						(String) vin.get ( n ) );
				}
			}

		ArrayList sessions = FileUtils.listFiles ( pathNames.getDirectoryPath ( 15 ), workingid );
		for ( int i = 0; i < sessions.size (); i++ )
			{
			binaryFileWriter.deleteToRecycleBin ( pathNames.getDirectoryPath ( 15 ) + (String) sessions.get ( i ) );
			}

		}


		else if ( ( flags & FLAG_MATCHING ) > 0 )
		{

		ArrayList <String> yearFolders = FileUtils.listFolders ( pathNames.getDirectoryPath ( 15 ) );

		for ( int i = 0; i < yearFolders.size (); i++ )
			{

			String pathname = pathNames.getDirectoryPath ( 15 ) +
								yearFolders.get ( i ) + "\\";

			ArrayList vin = FileUtils.listFiles ( pathname, workingid );

			for ( int n = 0; n < vin.size (); n++ )
				{

				// Only the field between the first and second underscore is compared. For id ABC,
				// T_ABC_1.zip matches but T_ABCD_1.zip does not, even if the listing returned it.
				if ( ((String)vin.get ( n )).split ( "_" ) [ 1 ].equals ( workingid ) )
					{
					// Each existing match gets one delete attempt; a file that never frees is
					// left in place.
					if ( new File ( pathname + (String) vin.get ( n )).exists () )
						{
						binaryFileWriter.deleteToRecycleBin ( pathname +
							(String) vin.get ( n ) );
						System.gc ();
						}
					}

				}
			}

		ArrayList sessions = FileUtils.listFiles ( pathNames.getDirectoryPath ( 15 ), workingid );
		for ( int i = 0; i < sessions.size (); i++ )
			{
			// At the top level a plain contains test is used instead of the exact field match used
			// in the year folders.
			if ( ((String)sessions.get(i)).contains ( workingid ) )
				{
				if ( new File ( pathNames.getDirectoryPath ( 15 ) + (String) sessions.get ( i )).exists () )
					{
					System.out.println ( "2 delete:" + pathNames.getDirectoryPath ( 15 ) + (String) sessions.get ( i ));
					binaryFileWriter.deleteToRecycleBin ( pathNames.getDirectoryPath ( 15 ) + (String) sessions.get ( i ) );
					System.gc ();
					}
				}
			}

		// delete the vsf file for this id:
		String vsfPath = pathNames.getDirectoryPath ( 19 );
		// The .vsf file sits in directory 19, is named by the id alone, and is deleted directly
		// instead of being moved to the recycle bin.
		File f = new File ( vsfPath + workingid + ".vsf" );

		if ( f.exists () )
			{
			System.gc ();

			System.out.println ( "3 delete:" + f );

			f.delete ();
			}

		// clear the summary on the scratch pad:
		SummaryFile sessionManager = (SummaryFile)this.scratchPad.getState ( 60 );
		// Once the files are gone, the summary held in slot 60 is emptied.
		if ( sessionManager != null )
			{
			sessionManager.clearAll ();
			}

		workingid = null;

		}

		else
			{

			this.scratchPad = (ScratchPad)args.get ( 1 );
			LoadSessions loadSessions = (LoadSessions)this.scratchPad.getState ( 52 );

			// Nothing is deleted when no session list is loaded or its index is -1 or past the
			// end; the task still returns 0.
			if ( loadSessions != null && loadSessions.currentIndex != -1 && loadSessions.currentIndex < loadSessions.sessionEntries.size () )
				{

				VatFile vatFile = loadSessions.sessionEntries.get ( loadSessions.currentIndex );

				if ( vatFile.selectedIndex != -1 )
					{
					SessionRow sessionRow = vatFile.entries.get ( vatFile.selectedIndex );

					// The path is row value 8 joined to row value 5 with a backslash, and nothing
					// is deleted if the VatFile has no selected row.
					binaryFileWriter.deleteToRecycleBin ( sessionRow.values [ 8 ] + "\\" + sessionRow.values [ 5 ] );
					}

				}

			}

			// Closes the dialog opened above after whichever branch ran.
			progressDialog.close ();
		return 0;
		}

	@Override
	public String getDescription (  )
	{
		return "DeleteSession";
	}

	}
