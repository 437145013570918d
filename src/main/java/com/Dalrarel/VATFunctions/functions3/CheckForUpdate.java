/*
 * Decides whether a downloaded update package differs from what is installed, returning 1 for an
 * update and 0 otherwise. execute lists XML files in the package folder and clears the folder when
 * more than one is present. It hands a file whose name contains "manifest" to parseManifest. That
 * method turns version tags from Package elements into expected file paths for the data archive,
 * the runtime, the Java and the optional launcher installers, and reports whether those files
 * exist. execute then cuts the versions back out of those paths and compares them with a fixed
 * runtime version and the installed data and launcher versions.
 */
package com.Dalrarel.VATFunctions.functions3;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CheckForUpdate extends BaseFunction implements EcuTask {
	/**
	 * INDEX_FIRST and INDEX_SECOND double as slots in the four-entry path array: 0 is the data
	 * archive, 1 the runtime installer, 2 the Java installer and 3 the launcher installer, the
	 * last two written as sums of INDEX_SECOND.
	 */
	private static final int INDEX_FIRST = 0;
	private static final int INDEX_SECOND = 1;
	private static final String PACKAGE_TAG = "Package";
	private static final String DATA_VERSION_TAG = "DataVersion";
	private static final String RUNTIME_VERSION_TAG = "RuntimeVersion";
	private static final String JAVA_VERSION_TAG = "JavaVersion";
	private static final String LAUNCHER_VERSION_TAG = "LauncherVersion";

	// ********************************************************************************
	// Class CheckForUpdate constructors
	// ********************************************************************************
	public CheckForUpdate() {}
	public CheckForUpdate(int functionNumber, int loggerSpace, EcuDataHandler ecuData,
			ScratchPad localScratch, ArrayList<Object> data) {
		super(functionNumber, loggerSpace, ecuData, localScratch, data);
	}

	// ********************************************************************************
	// Function: execute
	// ********************************************************************************
	@Override
	public int execute(int functionNumber, int loggerSpace, EcuDataHandler ecuData,
			ScratchPad localScratch, ArrayList<Object> data) {

		// Save the new ScratchPad in class ScratchPad
		scratchPad= (ScratchPad)data.get(1);

		// If more than one package file is present, delete them and report no update available

		// check if manifest file present. If yes, look for the version of files contained in the manifest
		// Check if current version matches the version in manifest files
		// if true, all software is current, return no update available
		// if any of the software are not current, return update available
		String packagePath = pathNames.getDirectoryPath(35);
		String manifestFileName;

		ArrayList<String> list = FileUtils.listFiles(packagePath, ".xml");

		if(list.size() > 1) {
	        logger.log(functionNumber, loggerSpace,
	        		"Check For Update detected multiple update packages. Will delete them so they can be re-downloaded correctly. Returning no updates available.");
			// After deleting, 0 is returned, so the caller sees no update until a single package
			// is present again.
			FileUtils.deleteFiles(packagePath);
			return 0;
		}

		// After the size check at most one file reaches this loop, so at most one manifest is
		// compared.
		for (int i = INDEX_FIRST; i < list.size(); ++i) {
			// only manifest files are checked
			String currentItem = list.get(i);
			if (currentItem.toLowerCase().contains("manifest")) {
				manifestFileName = currentItem;
			} else {
				continue;
			}
			// A fresh array, so a tag missing from the manifest leaves its slot null;
			// parseManifest returning false, for an unreadable manifest or a missing file, reports
			// no update rather than an error.
			String[] manifestList = new String[4];

			// Get all the paths from the manifest file
			if(!parseManifest(packagePath + manifestFileName, packagePath, manifestList))
				return 0;

			// Compare the values to current version. If different, return update available
			String substring = manifestList[INDEX_SECOND];
			// The runtime version is cut out by removing the extension, then the folder, then the
			// prefix up to the first underscore, e.g. "C:\pkg\Install_2.4.100.exe" gives
			// "2.4.100"; any difference from the fixed string, older or newer, reports an update.
			substring = substring.substring(INDEX_FIRST, substring.lastIndexOf("."));
			substring = substring.substring(substring.lastIndexOf("\\") + 1);
			substring = substring.substring(substring.indexOf("_") + 1);
			if(substring.compareTo("1.30.45900") != 0)
				return 1;

			// The data and launcher versions are cut by removing the folder and prefix first and
			// the extension last, e.g. "C:\pkg\deliverable_5.2.zip" gives "5.2", which is compared
			// with the version FileUtils reports for the install.
			substring = manifestList[INDEX_FIRST];
			substring = substring.substring(substring.lastIndexOf("\\") + 1);
			substring = substring.substring(substring.indexOf("_") + 1);
			substring = substring.substring(INDEX_FIRST, substring.lastIndexOf("."));
			if(substring.compareTo(FileUtils.getDataVersion(scratchPad)) != 0)
				return 1;

			// Launcher version check only happens when the manifest lists a launcher
			if(manifestList[3] != null) {
				substring = manifestList[3];
				substring = substring.substring(substring.lastIndexOf("\\") + 1);
				substring = substring.substring(substring.indexOf("_") + 1);
				substring = substring.substring(INDEX_FIRST, substring.lastIndexOf("."));
				if(substring.compareTo(FileUtils.getLauncherVersion(scratchPad)) != 0)
					return 1;
			}
		}

		// Also reached when the folder has no XML file or the one file lacks "manifest" in its
		// name.
		return 0;
	}

	/**
	 * Fills targetDirList with expected paths inside folderName. It returns true only when the
	 * files for slots 0 to 2 exist and, if slot 3 is set, that file exists too. Slot 2 is checked
	 * for existence here but execute never compares its version.
	 */
	public static boolean parseManifest(String fileName, String folderName, String[] targetDirList) {
		// check to see if we have enough storage
		if(targetDirList.length < 4)
			return false;

		boolean returnFlag;

		// An array shorter than four returns false before parsing; configuration and parse errors
		// also return false, so callers cannot tell these cases apart.
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder dBuilder = null;
		Document doc = null;
		try {
			// do not resolve external entities or DTDs
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbFactory.setExpandEntityReferences(false);
			dBuilder = dbFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			return false;
		}
		try {
			doc = dBuilder.parse(new File(fileName));
		} catch (SAXException e) {
			return false;
		} catch (IOException e) {
			return false;
		}

		// the launcher entry is optional in the manifest
		targetDirList[INDEX_SECOND + INDEX_SECOND + INDEX_SECOND] = null;

		doc.getDocumentElement().normalize();

		Element documentElement = doc.getDocumentElement();
		// Direct children of the root are visited, and getElementsByTagName searches each one's
		// whole subtree, so nested Package elements are found as well.
		NodeList packageList = documentElement.getChildNodes();
		NodeList nodeList, versionList;
		Element innerNodeElement;

		if(packageList != null && packageList.getLength() > INDEX_FIRST) {
			for (int i = INDEX_FIRST; i < packageList.getLength(); i++) {
				// Only element children of the root are cast to Element; whitespace text nodes
				// between elements are skipped.
				if (!(packageList.item(i) instanceof Element))
					continue;
				innerNodeElement = (Element)packageList.item(i);
				nodeList = innerNodeElement.getElementsByTagName(PACKAGE_TAG);
				// Each Package overwrites the slots it supplies, so with several Package elements
				// the last one carrying a tag wins.
				for (int j = INDEX_FIRST; j < nodeList.getLength(); j++) {
					innerNodeElement = (Element)nodeList.item(j);
					versionList = innerNodeElement.getElementsByTagName(DATA_VERSION_TAG);
					if(versionList.getLength() > INDEX_FIRST) {
						// A tag is used only if its first occurrence has content, e.g.
						// <DataVersion>5.2</DataVersion> with folder "C:\pkg\" yields
						// "C:\pkg\deliverable_5.2.zip"; an empty tag leaves the slot unchanged.
						versionList = ((Element) versionList.item(INDEX_FIRST)).hasChildNodes() ? versionList : null;
						if(versionList != null) {
							targetDirList[INDEX_FIRST] = folderName + "deliverable_" +
									versionList.item(INDEX_FIRST).getFirstChild().getNodeValue() + ".zip";
						}
					}

					versionList = innerNodeElement.getElementsByTagName(RUNTIME_VERSION_TAG);
					if(versionList.getLength() > INDEX_FIRST) {
						versionList = ((Element) versionList.item(INDEX_FIRST)).hasChildNodes() ? versionList : null;
						if(versionList != null) {
							targetDirList[INDEX_SECOND] = folderName + "TechPROInstall_" +
									versionList.item(INDEX_FIRST).getFirstChild().getNodeValue() + ".exe";
						}
					}

					versionList = innerNodeElement.getElementsByTagName(JAVA_VERSION_TAG);
					if(versionList.getLength() > INDEX_FIRST) {
						versionList = ((Element) versionList.item(INDEX_FIRST)).hasChildNodes() ? versionList : null;
						if(versionList != null) {
							targetDirList[INDEX_SECOND + INDEX_SECOND] = folderName + "TechPROJavaInstall_" +
									versionList.item(INDEX_FIRST).getFirstChild().getNodeValue() + ".exe";
						}
					}

					versionList = innerNodeElement.getElementsByTagName(LAUNCHER_VERSION_TAG);
					if(versionList.getLength() > INDEX_FIRST) {
						versionList = ((Element) versionList.item(INDEX_FIRST)).hasChildNodes() ? versionList : null;
						if(versionList != null) {
							targetDirList[INDEX_SECOND + INDEX_SECOND + INDEX_SECOND] = folderName + "TechPROLauncherInstall_" +
									versionList.item(INDEX_FIRST).getFirstChild().getNodeValue() + ".msi";
						}
					} else {
						// A Package with no launcher tag clears slot 3, while an empty launcher
						// tag keeps the earlier value.
						targetDirList[INDEX_SECOND + INDEX_SECOND + INDEX_SECOND] = null;
					}
				}
			}
		}

		// Slots 0 to 2 are passed straight to File, so the manifest is expected to have filled
		// them.
		returnFlag = (new File(targetDirList[INDEX_FIRST]).exists()) &&
				(new File(targetDirList[INDEX_SECOND]).exists()) &&
			    (new File(targetDirList[INDEX_SECOND + INDEX_SECOND]).exists());

		if(targetDirList[INDEX_SECOND + INDEX_SECOND + INDEX_SECOND] != null)
			returnFlag = returnFlag && (new File(targetDirList[INDEX_SECOND + INDEX_SECOND + INDEX_SECOND]).exists());

		return returnFlag;
	}
	// ********************************************************************************
	// Function: create
	// ********************************************************************************
	@Override
	public EcuTask create(int functionNumber, int loggerSpace, EcuDataHandler ecuData,
			ScratchPad localScratch, ArrayList<Object> data) {
		return new CheckForUpdate(functionNumber, loggerSpace, ecuData, localScratch, data);
	}

	// ********************************************************************************
	// Function getter
	// ********************************************************************************
	@Override
	public boolean isComplete() {
		return false;
	}
	@Override
	public String getDescription() {
		return "CheckForUpdate";
	}
}
