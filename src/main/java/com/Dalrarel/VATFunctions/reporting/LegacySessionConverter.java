/*
 * Converts session archives into summary records, one per vehicle id. Each zip in directory 15 is
 * unpacked to the temp folder, and each .bin inside has its header and trip values read through
 * BinaryFileWriter. It is then re-zipped into the current folder and added to a SummaryFile keyed
 * by the id cut from its name, and flushSessionManagers finally writes every summary. One instance
 * is kept in scratch pad slot 67 and reused by create, so sessionsByKey, settings, writer and the
 * counters carry over between runs. execute either converts inline or hands the same work to a
 * ConvertThread, with runFlag showing running until convertLocalSessions resets it.
 */
package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter;
import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

public class LegacySessionConverter extends BaseFunction implements EcuDataHandler, EcuTask
	{

	private static final int STATE_IDLE = 0;
	private static final int STATE_RUNNING = 1;
	/**
	 * A single-element array polled through getRunFlag. It is set to running just before the
	 * background thread starts and set back to idle at the end of convertLocalSessions.
	 */
	private int[] runFlag = new int[1];

	public static final int RESULT_OK = 0;
	public static final int RESULT_ERROR = 1;

	/**
	 * Only zips that pass the name check count here, while totalCount counts all listed zips. For
	 * example, four zips with one badly named give totalCount 4 and at most 3 converted.
	 */
	public int convertedCount = 0;
	public int totalCount = 0;
	SessionLogOptionTypes settings = null;

	BinaryFileWriter writer;

	/**
	 * Holds one SummaryFile per vehicle id, and is cleared at the start of each conversion run.
	 */
	Hashtable <String, SummaryFile> sessionsByKey = new Hashtable <String, SummaryFile> (  );

	/**
	 * The scratch pad given to execute or convertFiles, which is passed on to every addSession
	 * call.
	 */
	ScratchPad context;

	public LegacySessionConverter (  )
		{

		}

	public LegacySessionConverter ( int checksum_match, int res, EcuDataHandler receiver, ScratchPad context, ArrayList<Object> args )
		{
		super ( checksum_match, res, receiver, context, args );
		// Registering here makes later create calls return this instance instead of building
		// another.
		scratchPad.addState ( this, 67 );
		}

	@Override
	public EcuTask create ( int row, int column, EcuDataHandler dataReceiver, ScratchPad scratchPad, ArrayList<Object> args )
		{

		// Looks in slot 67 of the scratch pad at args index 1 and builds a converter only when
		// that slot is empty; the new converter registers itself.
		this.scratchPad = (ScratchPad)args.get ( 1 );
		LegacySessionConverter receiver = (LegacySessionConverter)this.scratchPad.getState ( 67 );

		if ( receiver == null )
			{

			receiver = new LegacySessionConverter ( row, column, dataReceiver, scratchPad, args );

			}

		return receiver;

		}

	public int getRunFlag (  )
		{
		return runFlag [ 0 ];
		}

	public void setRunFlag ( int value )
		{
		runFlag [ 0 ] = value;
		}

    @Override
    public int execute ( int row, int column, EcuDataHandler dataReceiver, ScratchPad scratchPad, ArrayList<Object> args )
        {

	    context = scratchPad;
	    // Without the settings in slot 56 nothing is converted, because their make, model, year
	    // and release are needed to read the trip values.
	    settings = (SessionLogOptionTypes)this.scratchPad.getState ( 56 );
	    if ( settings == null )
		    {
	        return RESULT_ERROR;
		    }

	    writer = (BinaryFileWriter)this.scratchPad.getState ( 53 );
	    if ( writer == null )
		    {
	        writer = new BinaryFileWriter ( this.scratchPad );
		    }


    	// Reset to idle first, so a synchronous run leaves the flag idle throughout.
    	runFlag [ 0 ] = STATE_IDLE;


	    // A first receiver value of 1 means background conversion: the flag is set before the
	    // thread starts, so a poll made right after this call sees running, and RESULT_OK is
	    // returned at once.
	    if ( ((IntValue) ((ValueSet) dataReceiver).values.get(0)).value == 1 )
		    {
	    	runFlag [ 0 ] = STATE_RUNNING;
		    new ConvertThread(this).start ();

	        return RESULT_OK;
		    }

	    return convertLocalSessions ();
        }

	/**
	 * files are plain file names without a path; they are read from the temp folder.
	 */
	public int convertFiles ( String dir, ScratchPad scratchPad, String... files )
    {
	// Runs the same per-file steps as convertLocalSessions, but for the given names already in the
	// temp folder, and then flushes the summaries.
	context = scratchPad;
	writer = (BinaryFileWriter)this.scratchPad.getState ( 53 );
	if ( writer == null )
		{
		writer = new BinaryFileWriter ( this.scratchPad );
		}
	settings = (SessionLogOptionTypes)this.scratchPad.getState ( 56 );
    if ( settings == null )
	    {
        return RESULT_ERROR;
	    }

	// Clearing the map drops summaries from any earlier run, so only files given here are written.
	sessionsByKey.clear ();
	for ( int i = 0; i < files.length; i++ )
		{

		if ( files.length == 0 )
			{
			files = FileUtils.unzip ( dir, FileUtils.tempFolder () );
			}


		/**
		 * while in this for loop, use only the filename:
		 */
		String fileName = files [ i ];

		{
		// HAVE A BINARY FILE:
			{

			// The id is the text between the first and second underscore, e.g. T_ABC_1.bin gives
			// ABC.
			String vin = fileName.substring ( fileName.indexOf ( "_" ) + 1 );
			vin = vin.substring ( 0, vin.indexOf("_") );
			convertBinaryFile ( vin, fileName );


			{
			// The converted copy goes to directory 15 plus the current folder name, under the same
			// file name with .bin replaced by .zip.
			String itemName = pathNames.getDirectoryPath ( 15 ) + FileUtils.currentFolderName();
			String oldFile = fileName;
			String zipFile = itemName + "\\" + oldFile;
			zipFile = zipFile.replace ( ".bin", ".zip" );

			/**
			 * zip the converted file up
			 */
			FileUtils.createFolder ( itemName );
			String [] toZip = new String [] { FileUtils.tempFolder () + fileName };
			FileUtils.zip ( zipFile, toZip );

			// The zip is checked against its source before the temp copy is removed.
			FileUtils.checkZip ( zipFile, toZip );


			// Keeps running a garbage collection and retrying the delete until the temp copy no
			// longer exists.
			while ( new File ( FileUtils.tempFolder () + fileName ).exists () )
				{
				System.gc ();
				new File ( FileUtils.tempFolder () + fileName ).delete ();
				}
			}

			}
		}

		}

	// Summaries are written only after all files are added, so each id's file is written once per
	// run.
	flushSessionManagers();

	return RESULT_OK;

	}

	final int convertLocalSessions (  )
		{
		convertedCount = 0;

		sessionsByKey.clear ();

		ArrayList <String> zipFiles = FileUtils.listFiles ( pathNames.getDirectoryPath ( 15 ), ".zip" );
		// totalCount is fixed here before any zip is skipped or deleted.
		totalCount = zipFiles.size ();

		// sort zips by name:
		Collections.sort ( zipFiles );

		// The zips are sorted by name beforehand, so they are processed in name order.
		for ( int i = 0; i < zipFiles.size (); i++ )
			{

			String fileName = pathNames.getDirectoryPath ( 15 ) + zipFiles.get ( i );
			try {
			// The name part before its first underscore must be exactly 14 characters, e.g.
			// ABCDEFGHIJKLMN_X_1.zip passes. Other zips are deleted and skipped, and a name with
			// no underscore throws in substring and is deleted by the catch below.
			int lastSlash = fileName.lastIndexOf ( "\\" );
			int firstUnderscore = fileName.indexOf ( "_", lastSlash + 1 );

			if ( fileName.substring ( lastSlash + 1, firstUnderscore).length () != 14 )
				{

				File deleteFile = new File ( fileName );
				deleteFile.delete ();

				if ( deleteFile.exists () )
					{
					System.gc ();
					deleteFile.delete ();
					}
				continue;

				}
			} catch (Exception e)
				{
				File deleteFile = new File ( fileName );
				deleteFile.delete ();

				if ( deleteFile.exists () )
					{
					System.gc ();
					deleteFile.delete ();
					}
				continue;
				}

			// Only .bin entries from the unpacked zip are converted; other entries stay in the
			// temp folder.
			String [] binFiles = FileUtils.unzip ( fileName, FileUtils.tempFolder () );

			for ( int j = 0; j < binFiles.length; j++ )
				{

				String f = binFiles [ j ];
				if ( !f.endsWith ( ".bin" ) )
					{
					continue;
					}

				String vin = f.substring ( f.indexOf ( "_" ) + 1 );
				vin = vin.substring ( 0, vin.indexOf("_") );
				convertBinaryFile ( vin, f );

				{
				String itemName = pathNames.getDirectoryPath ( 15 ) + FileUtils.currentFolderName();
				String oldFile = f;
				String zipFile = itemName + "\\" + oldFile;
				zipFile = zipFile.replace ( ".bin", ".zip" );

				/**
				 * zip the converted file up
				 */
				FileUtils.createFolder ( itemName );
				String [] toZip = new String [] { FileUtils.tempFolder () + f };
				FileUtils.zip ( zipFile, toZip );

				FileUtils.checkZip ( zipFile, toZip );


				// Unlike convertFiles, only one delete of the temp copy is tried.
				if ( new File ( FileUtils.tempFolder () + f ).exists () )
					{
					System.gc ();
					new File ( FileUtils.tempFolder () + f ).delete ();
					}
				}

				}

			// delete the zip
			File f = new File ( fileName );
			// The source zip is removed once its contents are converted, with one retry after a
			// garbage collection.
			if ( f.exists () && !f.delete () )
				{
				System.gc ();
				f.delete ();
				}

			convertedCount++;

			}

		// Summaries are written, then the .bin files that FileUtils.deleteFiles matches in
		// directory 15 are removed, and the flag goes back to idle.
		flushSessionManagers();

        FileUtils.deleteFiles ( pathNames.getDirectoryPath ( 15 ), ".bin" );

		runFlag [ 0 ] = LegacySessionConverter.STATE_IDLE;
		return RESULT_OK;
		}

	private void convertBinaryFile(String vin, String toConvert )
		{

        // The first file seen for an id creates that id's SummaryFile and sets its vin; later
        // files for the same id reuse it.
        SummaryFile sessionManager = sessionsByKey.get ( vin );
        if ( sessionManager == null )
        	{
	        // need a new session manager:
            sessionManager = new SummaryFile ( scratchPad, true );
            sessionsByKey.put ( vin, sessionManager );

            // set the vin
             sessionManager.setVinAndNormalize ( vin, true );

        	}

		/**
		 * before processing, make sure this item really needs processing:
		 */
		{
		boolean exists = false;
		// A file name already recorded in this summary is skipped, so the same bin is never added
		// twice to one SummaryFile.
		for ( int i = 0; i < sessionManager.sessions.size (); i++ )
			{
			if ( sessionManager.sessions.get ( i ).fileName.compareTo ( toConvert ) == 0 )
				{
				exists = true;
				break;
				}
			}
		if ( exists )
			{
			return;
			}
		}



		// read header:
		String [] headerValues = new String [ 9 ];
		int [] blockCount = new int [ 1 ];
        String fileName = FileUtils.tempFolder() + toConvert;
        // Fills nine header values and blockCount. Any nonzero result, here or from the two reads
        // below, drops the file from the summary, yet the caller still re-zips it and deletes it.
        int result = writer.readHeaderInfo ( fileName, fileName.length (), headerValues, 500, blockCount );
        if ( result != 0 )
	        {
            return;
	        }

		// get trips:
		String [] tripStarts = new String [ 4 ];
		String [] tripEnds   = new String [ 4 ];
		String [] codeHeaders = new String [] { settings.make, settings.model, settings.modelYear, settings.release };
        // The block count from the header is passed when filling tripStarts, and 1 when filling
        // tripEnds, both keyed by the settings' four code headers.
        result = writer.readDecodeOptions ( fileName, fileName.length (), codeHeaders, tripStarts, blockCount [ 0 ] );
        if ( result != 0 )
			{
	        return;
			}
        result = writer.readDecodeOptions ( fileName, fileName.length (), codeHeaders, tripEnds, 1 );
        if ( result != 0 )
			{
	        return;
			}

		// decode values:
		for ( int i = 0; i < 9; i++ )
			{
			// Every header and trip value is run through FileUtils.decode before it is stored.
			headerValues [ i ] = FileUtils.decode( headerValues [ i ] );
			}

		for ( int i = 0; i < 4; i++ )
			{
			tripStarts [ i ] = FileUtils.decode ( tripStarts [ i ] );
			}

		for ( int i = 0; i < 4; i++ )
			{
			tripEnds [ i ] = FileUtils.decode ( tripEnds [ i ] );
			}

		String sessionLogFolder = pathNames.getDirectoryPath ( 15 ) + FileUtils.currentFolderName();
		String sessionLogFile = toConvert;

		// The session is recorded under its .zip name and in the same folder the caller writes the
		// re-zipped file to.
		sessionLogFile = sessionLogFile.replace ( ".bin", ".zip" );


		// The fifth argument is the file-name prefix before the first underscore, e.g. T for
		// T_ABC_1.bin.
		sessionManager.addSession ( headerValues [ 0 ],
									sessionLogFile,
									sessionLogFolder,
									tripStarts [ 3 ],
									toConvert.substring ( 0, toConvert.indexOf ( "_" ) ),
									headerValues [ 3 ],
									headerValues [ 6 ],
									headerValues [ 1 ],
									headerValues [ 4 ],
									headerValues [ 2 ],
									headerValues [ 5 ],
									vin,
									tripStarts [ 2 ],
									tripEnds   [ 2 ],
									tripStarts [ 0 ],
									tripEnds   [ 0 ],
									tripStarts [ 1 ],
									tripEnds   [ 1 ],
									false,
									FileUtils.currentUser ( scratchPad ), context );

		}


	private void flushSessionManagers (  )
		{
		// Writes every summary built during this run; Hashtable enumeration gives no set order.
		Enumeration iter = sessionsByKey.elements ();

		while ( iter.hasMoreElements () )
			{
			SummaryFile s = (SummaryFile)iter.nextElement ();
			s.writeDefaultSummary ();
			}
		}

    @Override
    public String getDescription (  )
    	{
        return "ConvertLegacySessionsToVSF";
    	}

	@Override
	public String getName ()
		{
		return getDescription ();
		}

	@Override
	public int getMode (  )
		{
		return 121;
		}
	}
