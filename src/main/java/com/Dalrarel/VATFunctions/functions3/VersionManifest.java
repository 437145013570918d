/*
 * Reads and writes an XML version manifest that pairs data versions with runtime versions, and
 * runtime versions with Java versions. readManifest fills two tables from a file: Packages/Package
 * gives data-to-runtime and RuntimeReleases/RuntimeRelease gives runtime-to-java.
 * isRuntimeSupported and getLatestVersionInfo both pick the highest data version key with
 * FileUtils.compareVersions, so they return false or null until readManifest has filled the
 * tables. writeManifest writes a fixed default manifest to a directory from the path provider,
 * independent of the tables.
 */
package com.Dalrarel.VATFunctions.functions3;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.FilePathProvider;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class VersionManifest {

	public static final String ELEMENT_VERSION_INFO = "VersionInfo";
	public static final String ELEMENT_PACKAGES = "Packages";
	public static final String ELEMENT_PACKAGE = "Package";
	public static final String ELEMENT_DATA_VERSION = "DataVersion";
	public static final String ELEMENT_RUNTIME_VERSION = "RuntimeVersion";
	public static final String ELEMENT_RUNTIME_RELEASES = "RuntimeReleases";
	public static final String ELEMENT_RUNTIME_RELEASE = "RuntimeRelease";
	public static final String ELEMENT_RUNTIME_VERSION_SECOND = "RuntimeVersion";
	public static final String ELEMENT_JAVA_VERSION = "JavaVersion";

	/**
	 * Results returned by readManifest.
	 */
	public static final int STATUS_OK = 0;
	public static final int STATUS_ERROR = 1;
	public static final int STATUS_PENDING = 2;

	// data version -> runtime version
	Hashtable<String, String> packageVersions = new Hashtable<String, String>();
	// runtime version -> java version
	Hashtable<String, String> runtimeReleases = new Hashtable<String, String>();
	ScratchPad scratchPad;
	FilePathProvider pathProvider;

	public VersionManifest(ScratchPad serviceRegistry) {
		this.scratchPad = serviceRegistry;
		// If slot 6 holds nothing, pathProvider is null and writeManifest throws a
		// NullPointerException when it builds the file name.
		pathProvider = (FilePathProvider) scratchPad.getState(6);
	}

	public int readManifest(String fileName) {
		DocumentBuilderFactory dbf;
		DocumentBuilder db;
		Document doc;

		// Both tables are cleared first, so they reflect only the latest file and stay empty when
		// parsing fails.
		runtimeReleases.clear();
		packageVersions.clear();

		dbf = DocumentBuilderFactory.newInstance();
		// A parser that rejects these features raises ParserConfigurationException, which is
		// ignored, and parsing goes on with default settings.
		try {
			// keep the parser from resolving external entities
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// parser does not support these features
		}
		doc = null;
		// A missing or unreadable file, or malformed XML, returns STATUS_ERROR with both tables
		// left empty.
		try {
			db = dbf.newDocumentBuilder();
			doc = db.parse(new File(fileName));
		} catch (ParserConfigurationException e1) {
			return STATUS_ERROR;
		} catch (SAXException e) {
			return STATUS_ERROR;
		} catch (IOException e) {
			return STATUS_ERROR;
		}

		Element rootElement = doc.getDocumentElement();
		// normalize merges adjacent text nodes, so getFirstChild below returns a version's whole
		// text rather than a fragment.
		rootElement.normalize();

		NodeList nList = rootElement.getChildNodes();
		// A root with no child nodes counts as a valid, empty manifest.
		if (nList == null || nList.getLength() <= 0) {
			return STATUS_OK;
		}

		for (int i = 0; i < nList.getLength(); i++) {
			// Direct children of the root that are not elements, such as whitespace text or
			// comments between the top-level elements, are skipped.
			if (!(nList.item(i) instanceof Element)) {
				continue;
			}
			Element e = (Element) nList.item(i);
			// Only direct children of the root named Packages or RuntimeReleases are read, but
			// getElementsByTagName searches all descendants, so nested Package elements count too.
			if (e.getNodeName().compareTo(ELEMENT_PACKAGES) == 0) {
				NodeList packageList = e.getElementsByTagName(ELEMENT_PACKAGE);

				for (int j = 0; j < packageList.getLength(); j++) {
					// A Package without a DataVersion element, or with an empty one, is stored
					// under the key "".
					String dataVersion = "";
					String runtimeVersion = "";
					Element pkg = (Element) packageList.item(j);

					NodeList dataList = pkg.getElementsByTagName(ELEMENT_DATA_VERSION);
					if (dataList.getLength() > 0) {
						Element dv = (Element) dataList.item(0);
						if (dv.hasChildNodes()) {
							// Only the first child node's value is taken, so the text must sit
							// directly inside the element.
							dataVersion = dv.getFirstChild().getNodeValue();
						}
					}

					NodeList runList = pkg.getElementsByTagName(ELEMENT_RUNTIME_VERSION);
					if (runList.getLength() > 0) {
						Element rt = (Element) runList.item(0);
						if (rt.hasChildNodes()) {
							runtimeVersion = rt.getFirstChild().getNodeValue();
						}
					}

					// A repeated data version overwrites the runtime version stored for it
					// earlier.
					packageVersions.put(dataVersion, runtimeVersion);
				}

			} else if (e.getNodeName().compareTo(ELEMENT_RUNTIME_RELEASES) == 0) {
				NodeList rrList = e.getElementsByTagName(ELEMENT_RUNTIME_RELEASE);

				for (int j = 0; j < rrList.getLength(); j++) {
					String javaVersion = "";
					String runtimeVersion = "";

					Element rel = (Element) rrList.item(j);

					NodeList runList = rel.getElementsByTagName(ELEMENT_RUNTIME_VERSION);
					if (runList.getLength() > 0) {
						Element rt = (Element) runList.item(0);
						if (rt.hasChildNodes()) {
							runtimeVersion = rt.getFirstChild().getNodeValue();
						}
					}

					NodeList javaList = rel.getElementsByTagName(ELEMENT_JAVA_VERSION);
					if (javaList.getLength() > 0) {
						Element ja = (Element) javaList.item(0);
						if (ja.hasChildNodes()) {
							javaVersion = ja.getFirstChild().getNodeValue();
						}
					}

					// Keyed by runtime version, so getLatestVersionInfo can follow a package's
					// runtime version to its Java version.
					runtimeReleases.put(runtimeVersion, javaVersion);
				}
			}
		}

		return STATUS_OK;
	}

	/**
	 * An empty package table returns false; otherwise the result is true only when
	 * checkDataVersion returns exactly 1 for the highest data version.
	 */
	public boolean isRuntimeSupported() {
		boolean dataVersionCompatible = false;

		Enumeration<String> e = packageVersions.keys();
		String highest = null;

		while (e.hasMoreElements()) {
			String current = e.nextElement();
			if (highest == null) {
				highest = current;
			}

			// The current key replaces highest only when compareVersions(current, highest) returns
			// 1, so among keys that compare as equal, the first one enumerated stays.
			if (FileUtils.compareVersions(current, highest) == 1) {
				highest = current;
			}
		}

		if (highest == null) {
			return false;
		}

		if (FileUtils.checkDataVersion(highest) == 1) {
			dataVersionCompatible = true;
		} else {
			dataVersionCompatible = false;
		}

		return dataVersionCompatible;
	}

	/**
	 * Returns [data, runtime, java] for the highest data version, or null when no package was
	 * read; java is null when no RuntimeRelease lists that runtime version.
	 */
	String[] getLatestVersionInfo() {
		Enumeration<String> e = packageVersions.keys();
		String highest = null;

		while (e.hasMoreElements()) {
			String current = e.nextElement();
			if (highest == null) {
				highest = current;
			}

			if (FileUtils.compareVersions(current, highest) == 1) {
				highest = current;
			}
		}

		if (highest == null) {
			return null;
		}

		String data = highest;
		String runtime = packageVersions.get(data);
		// For example, packages {D2 to R5} and releases {R5 to J8} yield ["D2", "R5", "J8"].
		String java = runtimeReleases.get(runtime);

		String versionInformation[] = new String[3];
		versionInformation[0] = data;
		versionInformation[1] = runtime;
		versionInformation[2] = java;

		return versionInformation;
	}

	/**
	 * Writes one package and one runtime release with fixed values, not the tables' contents;
	 * reading the file back gives packageVersions {"1.0.00000" to "1.3.00000"} and runtimeReleases
	 * {"1.3.00000" to "1.0.00000"}.
	 */
	public void writeManifest() {
		DocumentBuilderFactory dbf;
		DocumentBuilder db;
		Document doc;

		dbf = DocumentBuilderFactory.newInstance();
		doc = null;
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return;
		}

		doc = db.newDocument();

		Element rootElement = doc.createElement(ELEMENT_VERSION_INFO);
		doc.appendChild(rootElement);

		Element packages = doc.createElement(ELEMENT_PACKAGES);
		rootElement.appendChild(packages);

		Element pkg = doc.createElement(ELEMENT_PACKAGE);
		packages.appendChild(pkg);

		Element dataVersion = doc.createElement(ELEMENT_DATA_VERSION);
		dataVersion.appendChild(doc.createTextNode("1.0.00000"));
		pkg.appendChild(dataVersion);

		Element runtimeVersion = doc.createElement(ELEMENT_RUNTIME_VERSION);
		runtimeVersion.appendChild(doc.createTextNode("1.3.00000"));
		pkg.appendChild(runtimeVersion);

		// This local Element has the same name as the runtimeReleases field and hides it within
		// this method.
		Element runtimeReleases = doc.createElement(ELEMENT_RUNTIME_RELEASES);
		rootElement.appendChild(runtimeReleases);

		Element runtimeRelease = doc.createElement(ELEMENT_RUNTIME_RELEASE);
		runtimeReleases.appendChild(runtimeRelease);

		// The variable is reused for a second RuntimeVersion element, which is placed inside
		// RuntimeRelease.
		runtimeVersion = doc.createElement(ELEMENT_RUNTIME_VERSION);
		runtimeVersion.appendChild(doc.createTextNode("1.3.00000"));
		runtimeRelease.appendChild(runtimeVersion);

		Element javaVersion = doc.createElement(ELEMENT_JAVA_VERSION);
		javaVersion.appendChild(doc.createTextNode("1.0.00000"));
		runtimeRelease.appendChild(javaVersion);

		String fileName = pathProvider.getDirectoryPath(10);
		// The file name is appended with no separator, so the directory path from the provider
		// needs its own trailing separator.
		fileName += "Manifest.xml";

		TransformerFactory transformerFactory;
		Transformer transformer;

		transformerFactory = TransformerFactory.newInstance();
		try {
			// Any existing file is deleted first and the delete result is ignored; the transform
			// then writes a new file.
			if (new File(fileName).exists()) {
				new File(fileName).delete();
			}

			transformer = transformerFactory.newTransformer();
			transformer.transform(new DOMSource(doc), new StreamResult(new File(fileName)));
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
			return;
		} catch (TransformerException e) {
			e.printStackTrace();
			return;
		}
	}
}
