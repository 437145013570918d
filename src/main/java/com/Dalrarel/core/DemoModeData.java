package com.Dalrarel.core;

import com.Dalrarel.VCI.EcuSession;
import com.Dalrarel.settings.FilePathProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The fault codes the modules answer in demo mode, without hardware, shared through scratch pad
 * slot 87. They are read once from the simulation folder's DemoMode.xml: each Module element
 * (attribute name) lists its codes as Code elements. A module the file does not name answers no
 * codes.
 */
public class DemoModeData extends DiagnosticNode implements EcuDataHandler
{
	private Hashtable<String, ArrayList<String>> codesByModule = new Hashtable<String, ArrayList<String>>();

	public DemoModeData(ScratchPad pad)
	{
		// Registers in slot 87 before loading, so the pad holds this object even when no file is
		// read.
		pad.addState(this, 87);
		// The file paths come from slot 6; the instanceof check leaves paths null when that slot
		// holds anything else, and then no codes load.
		Object state = pad.getState(6);
		FilePathProvider paths = (state instanceof FilePathProvider) ? (FilePathProvider) state : null;
		if (paths != null)
		{
			load(new File(paths.getFilePath(FilePathProvider.DEMO_MODE_XML)));
		}
	}

	private void load(File file)
	{
		// A missing file is not an error: every module then answers no codes.
		if (!file.exists())
		{
			return;
		}
		try
		{
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
			NodeList modules = doc.getElementsByTagName("Module");
			for (int i = 0; i < modules.getLength(); i++)
			{
				Element module = (Element) modules.item(i);
				ArrayList<String> codes = new ArrayList<String>();
				// Takes every Code element under the Module, nested ones included, each trimmed.
				NodeList items = module.getElementsByTagName("Code");
				for (int j = 0; j < items.getLength(); j++)
				{
					codes.add(items.item(j).getTextContent().trim());
				}
				// A repeated module name replaces the earlier list.
				codesByModule.put(module.getAttribute("name"), codes);
			}
		}
		catch (Exception e)
		{
			// A parse failure is only printed; modules read before it keep their codes.
			System.out.println("DemoModeData: " + file + ": " + e.getMessage());
		}
	}

	/**
	 * Stores the module's demo codes in the drive cycle of the pad, as a read from the module
	 * would, and sets the module's fault count and code state (3 no faults, 4 faults).
	 */
	public void reportFaults(EcuSession module, ScratchPad pad)
	{
		// Uses the drive cycle in slot 2, making and registering one when the pad has none.
		DriveCycleInfo cycle = (DriveCycleInfo) pad.getState(2);
		if (cycle == null)
		{
			cycle = new DriveCycleInfo(pad, pad);
		}
		ArrayList<String> codes = codesByModule.get(module.ecuName);
		// A module the file does not name saves no codes, so replaceGroup clears its codes and its
		// count is 0.
		for (int i = 0; codes != null && i < codes.size(); i++)
		{
			FaultCode fault = new FaultCode(codes.get(i));
			fault.texts[1] = module.ecuName;
			fault.texts[3] = "F";
			cycle.saveFault(fault);
		}
		// replaceGroup must follow the saveFault calls: it drops the module's old codes and
		// commits the saved ones.
		module.faultCount = cycle.replaceGroup(module.ecuName, null);
		module.codeState = (module.faultCount == 0) ? 3 : 4;
	}

	public int getMode()
	{
		return 0;
	}

	public String getName()
	{
		return "DemoModeData";
	}
}
