package com.Dalrarel.VATFunctions.xml;

import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StatusSource;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Creates the XML report document and tags it with the report name
 */
public class XmlStartReport extends BaseFunction implements ReportLabels, EcuTask, StatusSource {
	private static final int STATE_START = 1;
	private static final int STATE_END = 2;

	private static final int MODE_DEFAULT = 0;
	private static final int MODE_ALT = 1;
	private XmlReportHolder reportBuilder;
	private ActionSelectNavigator session;
	private String reportName = null;

	public XmlStartReport() {
	}

	/**
	 * @param msgNum
	 *            the message number
	 * @param modNum
	 *            the module number
	 * @param dataHandler
	 *            the data handler
	 * @param scratchPad
	 *            the scratch pad
	 * @param displays
	 *            the display objects
	 */
	public XmlStartReport(int msgNum, int modNum, EcuDataHandler dataHandler, ScratchPad scratchPad,
	                      ArrayList<Object> displays) {
		// Item 2 of the project context must be the navigator and is used for the default report
		// name; item 11 holds the shared report holder, and a fresh one is made when it is absent.
		super(msgNum, modNum, dataHandler, scratchPad, displays);
		session = (ActionSelectNavigator) this.scratchPad.getState(2);
		reportBuilder = (XmlReportHolder) this.scratchPad.getState(11);
		if (reportBuilder == null) {
			reportBuilder = new XmlReportHolder(this.scratchPad);
		}
		if (dataHandler != null) {
			flags = ((IntValue) ((ValueSet) dataHandler).values.get(0)).value;
			// Bit 2 takes the report name from the data set; otherwise the name of the current
			// navigation node is used.
			if ((flags & 2) > 0)
				reportName = ((StringValue) ((ValueSet) dataHandler).values.get(1)).value;
		}

		if (reportName == null)
			reportName = session.currentNode.current.getDescription();

		// Bit 1 clears the name so no report name tag is written, whatever bit 2 says.
		if ((flags & 1) > 0)
			reportName = null;

		outputSet.addCleanup(this);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see EcuTask#create(int, int, EcuDataHandler, ScratchPad,
	 * java.util.ArrayList)
	 */
	@Override
	public EcuTask create(int messageNum, int modNum, EcuDataHandler dataHandler, ScratchPad scratchPad,
	                      ArrayList<Object> displays) {
		return new XmlStartReport(messageNum, modNum, dataHandler, scratchPad, displays);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see EcuTask#execute(int, int, EcuDataHandler, ScratchPad,
	 * java.util.ArrayList)
	 */
	@Override
	public int execute(int msgNum, int modNum, EcuDataHandler dataHandler, ScratchPad scratchPad,
	                   ArrayList<Object> displays) {
		XmlReport report;

		report = this.reportBuilder.getOrCreateDefaultReport();
		// Creating the document starts the report afresh; a non-zero code stops here and is kept
		// in resultCode.
		errorCode = report.createDocument(this.scratchPad, null);
		if (errorCode != 0) {
			logger.log(msgNum, modNum, "Error Creating XML report");
			return errorCode;
		}

		if (reportName != null) {
			report.addProperty(9, ReportLabelNames[9], reportName);
		}

		// Go on build the rest of the report
		return 0;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see EcuTask#isComplete()
	 */
	@Override
	public boolean isComplete() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see EcuTask#getDescription()
	 */
	@Override
	public String getDescription() {
		return "XMLStartReport";
	}

	/**
	 * Recreates the document of the default report, if there is one.
	 *
	 * @return always 0
	 */
	@Override
	public int getState() {
		// Called as a status source, this resets the default report's document as a side effect
		// and ignores the result.
		XmlReport report = this.reportBuilder.getDefaultReport();
		if (report != null)
			report.createDocument(this.scratchPad, null);

		return 0;
	}

}
