package com.Dalrarel.VATFunctions.xml;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.VinData;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class XmlWriteReport extends XmlFunctionBase implements ReportLabels, EcuTask {
	private static final int MODE_DEFAULT = 1;
	
	
	private String stylesheetName = "Stylesheet";

	public XmlWriteReport() {

	}

	public XmlWriteReport(int messageNumber, int moduleNumber, EcuDataHandler data, ScratchPad params,
			ArrayList<Object> displays) {
		super(messageNumber, moduleNumber, data, params, displays);
		if (data != null) {
				// The stylesheet name is read from the second entry of the set; the first entry is
				// not read here.
				this.stylesheetName = ((StringValue) ((ValueSet) data).values.get(1)).value;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see EcuTask#create(int, int, EcuDataHandler, ScratchPad,
	 * java.util.ArrayList)
	 */
	@Override
	public EcuTask create(int messageNumber, int moduleNumber, EcuDataHandler data, ScratchPad params,
			ArrayList<Object> displays) {
		return new XmlWriteReport(messageNumber, moduleNumber, data, params, displays);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see EcuTask#execute(int, int, EcuDataHandler, ScratchPad,
	 * java.util.ArrayList)
	 */
	@Override
	public int execute(int messageNumber, int moduleNumber, EcuDataHandler data, ScratchPad params,
			ArrayList<Object> displays) {
		try {
			File docFile1 = new File(this.pathNames.getFilePath(63));
			docFile1.delete();
			// The file is deleted and deletion retried once before copying; if the file stays
			// locked the copy fails and is reported.
			if (docFile1.exists()) {
				System.gc();
				docFile1.delete();
			}			
			File docFile2 = new File(this.pathNames.getFilePath(62));
			com.Dalrarel.Kernel.FileUtils.copyFile(docFile2, docFile1);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		//Scan the stylesheet for referenced .png images
		//and copy them into the report output folder
		
		ArrayList<Object> stylesheets = new ArrayList<Object>();
		FileUtils.listFiles(FileUtils.resolvePath(this.scratchPad, this.pathNames, this.stylesheetName), stylesheets, 10000);
		for (int i = 0; i < stylesheets.size(); i++) {
			File docFile1 = null;
			File docFile2 = null;
			
			if (((String) stylesheets.get(i)).contains(".png")) {
				String file = (String) stylesheets.get(i);
				// Only the first ".png" on each line is handled; the name runs from after the
				// preceding single quote to the end of the extension, and a line without such a
				// quote is skipped.
				int j = file.indexOf(".png");
				int k = j + 4;
				//Walk back to the single quote that opens the image name
				while (j >= 0 && file.charAt(j) != '\'')
					j--;
				if (j < 0)
					continue;
				String file2 = file.substring(j + 1, k);
				try {
					docFile1 = new File(this.pathNames.getDirectoryPath(21) + file2);
                    docFile1.delete();
                    if (docFile1.exists()) {
                        System.gc();
                        docFile1.delete();
                    }                   
                    docFile2 = new File(this.pathNames.getDirectoryPath(10) + file2);
					FileUtils.copyFile(docFile2, docFile1);

						
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The copying above runs before the error check, so output files are refreshed even after
		// a failed step.
		FileUtils.copyByExtension(this.pathNames.getDirectoryPath(34), null, this.pathNames.getDirectoryPath(21));
		 //There's been an problem in the report
		if (this.errorCode != 0)
			return this.errorCode;
		
		// Create the file
		SimpleDateFormat df = new SimpleDateFormat("_yyyyMMdd_hhmmss");
		// The "hh" pattern is a 12-hour clock with no AM/PM marker, so runs twelve hours apart
		// give the same name, for example TechPROXMLReport_20240101_030000.
		String fileName = "TechPROXMLReport" + df.format(new Date());

		VinData info = (VinData) this.scratchPad.getState(17);
		// When vehicle data is present the VIN goes in front, giving names like
		// VIN_TechPROXMLReport_... .
		if (info != null)
			fileName = info.vin + "_" + fileName;

		return this.report.transformWithStyleSheet(messageNumber, moduleNumber, logger, this.pathNames.getDirectoryPath(21)
				+ fileName + ".html", 
				FileUtils.resolvePath(this.scratchPad, this.pathNames, this.stylesheetName));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see EcuTask#isComplete()
	 */
	@Override
	public boolean isComplete() {
		boolean result = false;
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see EcuTask#getDescription()
	 */
	@Override
	public String getDescription() {
		return "XMLWriteReport";
	}

}
