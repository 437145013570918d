/*
 * Takes the text of one named string parameter and uploads it as a feedback file. execute resolves
 * the parameter and fills a FeedbackWriter with a single UserFeedback entry. It saves the form,
 * then uploads Feedback.fbf through WebInterfaceAPI under the current user id. It returns 0 on
 * success, 1 when the parameter is not found, 2 when the upload fails and 3 when saving fails.
 */
package com.Dalrarel.VATFunctions.functions3;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.WebInterface.WebInterfaceAPI;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class SendFeedbackFunction extends BaseFunction implements EcuTask
{
	private static final int FEEDBACK_STEP = 1;
	
	/**
	 * Both helpers are created on first use and kept for later runs of the same instance.
	 */
	FeedbackWriter feedbackForm = null;
	WebInterfaceAPI webApi = null;
	
	public SendFeedbackFunction()
	{
		super();
	}
	
	public SendFeedbackFunction(int ecuIndex, int taskIndex, EcuDataHandler primary, ScratchPad localScratch, ArrayList<Object> secondary)
	{
		super(ecuIndex, taskIndex, primary, localScratch, secondary);
	}
	
	@Override
	public int execute(int ecuIndex, int taskIndex, EcuDataHandler primary, ScratchPad localScr, ArrayList<Object> secondarySettings) 
	{
		String name;
		int i;
	    String path;
	    
	    // secondarySettings must hold the string table at index 0 and the scratch pad at index 1.
	    // Both replace the inherited fields before the parameter lookup.
	    stringTable = (ScratchPad) secondarySettings.get(0);
	    scratchPad = (ScratchPad) secondarySettings.get(1);
	    
	    // Index 1 of the primary value set holds the parameter name.
	    name = ((StringValue) ((ValueSet)primary).values.get(1)).value;

	    StringParameter parameter = StringParameter.findString(name, localScr, stringTable, scratchPad);
	    if (parameter == null)
	    {
	    	logger.log(ecuIndex, taskIndex,"Cannot find string parameter: " + name);
	    	return FEEDBACK_STEP;
	    }
	    	
	    if (webApi == null)
	    	webApi = new WebInterfaceAPI(scratchPad, true);
	    	
	    if (feedbackForm == null)
	    	feedbackForm = new FeedbackWriter(scratchPad);
	    	
	    // Entries are cleared on every run so the saved file carries only this run's feedback.
	    feedbackForm.clearEntries();
	    
	    feedbackForm.addEntry("UserFeedback", parameter.getCurrentValue());
	    
	    i=feedbackForm.saveFeedback();
	    if (i == 0)
		{
			path = pathNames.getDirectoryPath(26) + "Feedback.fbf";
			// The upload's own non-zero result is not passed on; any failure becomes 2.
			i = webApi.uploadFile( "customer", FileUtils.getUserId(scratchPad), path);
	
			if (i != 0)
			{
				return 2;
			}
		}
	    else
		{
		    return 3;
		}
	
	    return 0;   
	}
	
	@Override
	public EcuTask create(int ecuIndex, int taskIndex, EcuDataHandler primary, ScratchPad localScratch,
			ArrayList<Object> secondary) {
		return new SendFeedbackFunction(ecuIndex, taskIndex, primary, localScratch, secondary);
	}

	@Override
	public String getDescription() {
		return "SendFeedbackString";
	}
}
