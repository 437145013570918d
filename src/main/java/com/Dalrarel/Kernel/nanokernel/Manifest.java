/*
 * Keeps a table of Reference entries keyed by string and writes them out as an XML manifest file.
 * addEntry creates or replaces an entry with its argument and return names, addKey adds a return
 * name to an existing entry, and clear disposes of every entry. writeManifest builds a DOM with a
 * Manifest root that holds an empty Firmware element and a VECFiles element with one VEC per
 * entry, then writes the file through a JAXP Transformer. md5Hex is a separate helper that returns
 * a lowercase hex digest.
 */
package com.Dalrarel.Kernel.nanokernel;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.Kernel.entity.Frame2;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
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

public class Manifest extends Frame2 implements EcuDataHandler {

    public String version = "3";
    public String label;

    /**
     * Hashtable enumeration order is unspecified, so the VEC elements in the written file follow
     * no fixed order.
     */
    Hashtable<String, Reference> entries = new Hashtable<String, Reference>();

    public Manifest(ScratchPad state) {
        super(state);
        // Registers itself in the scratch pad under slot 113.
        state.addState(this, 113);
    }

    public void clear() {
        @SuppressWarnings("rawtypes")
		Enumeration e = entries.elements();
        while (e.hasMoreElements()) {
        	Reference ref = (Reference)e.nextElement();
            ref.dispose();
        }
        entries.clear();
    }

    public void addEntry(String key, String owner, ArrayList<String> args, ArrayList<String> returns) {
    	Reference r = entries.get(key);
        // An existing entry under the same key is disposed of before it is replaced.
        if (r != null) r.dispose();

        r = new Reference(key, owner);
        entries.put(key, r);
        // args must not be null; returns may be null, which leaves the return names empty.
        for (int i = 0; i < args.size(); i ++)
        	r.argNames.add(args.get(i));
        if (returns != null) {
	        for (int i = 0; i < returns.size(); i ++)
	        	r.returnNames.add(returns.get(i));
        }
    }

    public void addKey(String keyIn, String keyOut) {
    	Reference r = entries.get(keyIn);
        // A key with no entry is ignored without notice.
        if (r == null)
            return;

        r.returnNames.add(keyOut);
    }
 
    @Override
    public int getMode() {
        return 184;
    }

    @Override
    public String getName() {
        return "NanoKernelManifest";
    }

    public String md5Hex (String message) {
    	try {
    	MessageDigest md =
    	MessageDigest.getInstance("MD5");
    	// getBytes uses the platform default charset, so non-ASCII messages can hash differently
    	// across platforms.
    	byte[] hash = md.digest(message.getBytes());
    	//converting byte array to Hexadecimal String
    	StringBuffer sb = new StringBuffer();
    	for(int i=0; i < hash.length; i++) {
    		// OR-ing with 0x100 forces three hex digits, and substring(1, 3) keeps the last two,
    		// which zero-pads each byte. 0x0A becomes "10a" then "0a"; -1 becomes "1ff" then "ff".
    		sb.append(Integer.toHexString((0xFF & hash[i]) | 0x100).substring(1, 3));
    		}

    	String hex = message + " = " + sb.toString() + "\r\n";
    	// The message and its digest are also printed to standard output.
    	System.out.println(hex);
    	
    	return sb.toString();
    	} catch (NoSuchAlgorithmException ex) {
    	// If MD5 is unavailable, the result is an empty string.
    	return "";
    	}
    }
    /**
     * Write out the manifest file that references module identity values to the bin files,
     * as NanoBinaries\manifest.xml.
     */
    public boolean writeManifest() {

        // The file goes in a NanoBinaries folder under directory path 2.
        String filename = pathNames.getDirectoryPath(2) + "NanoBinaries\\manifest.xml";
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = null;
        try {
			docBuilder = docFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
        	System.out.println();
			// A parser configuration failure prints the stack trace and returns false without
			// writing anything.
			return false;
		}

        Document doc = docBuilder.newDocument();
        doc.setXmlStandalone(true);

        Element vec = null;

        // doc root is <Manifest Version=""><Firmware/><VECFiles><VEC VEC_ID="" Version=""><FileName/><PIDS><PID/></PIDS><KEYS><KEY/></KEYS></VEC></VECFiles></Manifest>

        Element rootElement = doc.createElement("Manifest");
        doc.appendChild(rootElement);
        rootElement.setAttribute("Version", "3");

        // vec is reused and ends up as VECFiles, which receives every VEC element below.
        vec = doc.createElement("Firmware");
        rootElement.appendChild(vec);

        vec = doc.createElement("VECFiles");
        rootElement.appendChild(vec);

        Enumeration e = entries.elements();
        while (e.hasMoreElements()) {
            Reference ref = (Reference)e.nextElement();

            Element mod = doc.createElement("VEC");
            mod.setAttribute("VEC_ID", ref.owner);
            // VEC_ID and Version come from the entry's owner and shortName, and FileName from its
            // descriptor. Each PID or KEY holds one argument or return name, in insertion order.
            mod.setAttribute("Version", ref.shortName);

            Element tag = doc.createElement("FileName");
            tag.appendChild(doc.createTextNode(ref.descriptor));
            mod.appendChild(tag);

            Element p = doc.createElement("PIDS");

            for(int i = 0; i < ref.argNames.size(); i++) {
                Element pid = doc.createElement("PID");
                pid.appendChild(doc.createTextNode(ref.argNames.get(i)));
                p.appendChild(pid);
            }
            mod.appendChild(p);

            Element k = doc.createElement("KEYS");
            for(int i = 0; i < ref.returnNames.size(); i++) {
                Element pid = doc.createElement("KEY");
                pid.appendChild(doc.createTextNode(ref.returnNames.get(i)));
                k.appendChild(pid);
            }
            mod.appendChild(k);

            vec.appendChild(mod);
        }

        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer;

        try {
        	// Any existing manifest file is deleted before writing.
        	if (new File(filename).exists())
        		new File(filename).delete();

        	// The default Transformer is used with no output properties set. A failure prints the
        	// stack trace and returns false.
        	transformer = transformerFactory.newTransformer();
	        DOMSource source = new DOMSource(doc);
	        StreamResult result = new StreamResult(new File(filename));
	        transformer.transform(source, result);
	        return true;

	    } catch (TransformerConfigurationException tce) {
			tce.printStackTrace();
			return false;
	    } catch (TransformerException te) {
			te.printStackTrace();
			return false;
	    }
    }
}
