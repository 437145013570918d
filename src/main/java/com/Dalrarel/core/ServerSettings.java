package com.Dalrarel.core;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.settings.FilePathProvider;
import com.Dalrarel.b.fileformat.Catalog;

/**
 * Resolves server URLs lazily and caches each one in its field until it is reset.
 */
public class ServerSettings extends DiagnosticNode implements EcuDataHandler {

	private String acxpUrl = "";
	private String altUrl = "";
	private String baseUrl = "";
	private String serverUrl = "";
	
	public static final String PRODUCTION_URL = "https://www.diag-portal.example/aws";
	public static final String SECURE_BOOT_PATH = "/v1/files/getSecBoot/";
	
	FilePathProvider configStore;
	ScratchPad registry;
	
	
	public ServerSettings(ScratchPad session) {
		super();
		session.addState(this, 76);
		this.registry = session;
		// The path provider must already be in session state slot 6, because every URL getter
		// reads it.
		configStore = (FilePathProvider) session.getState(6);
	}
	
	@Override
	public String getName() {
		return "SPServerSettings";
	}

	@Override
	public int getMode() {
		return 139;
	}

	@Override
	public void addToTree(DefaultMutableTreeNode item, int depth, int options) {
	}

	@Override
	public void handleEvent(Catalog adapter) {
	}

	@Override
	public void release() {
	}
	
	/**
	 * Built on getBaseUrl(), so it follows the same dev, settings-file and override rules.
	 */
	public String getSecBootUrl() {
		return getBaseUrl() + SECURE_BOOT_PATH;
	}
	
	/**
	 * Each getter that checks dev.txt looks it up in directory 39 of the config store.
	 */
	public String getAcxpUrl() {
		
		// Resolved once; a dev.txt marker file selects the development server, otherwise production is used
		if(acxpUrl.isEmpty()) {
			
			if(new File(this.configStore.getDirectoryPath(39)+"dev.txt").exists()) {
				acxpUrl = "https://devacxp.diag-portal.example/acxp/";
			}
			else {
				acxpUrl = "https://acxp.diag-portal.example/acxp/";
			}
		}
		
		return acxpUrl;	
	}
	
	public String getAltUrl() {
		// Resolved once, starting from the production server path
		if(altUrl.isEmpty()) {
			altUrl = "https://www.diag-portal.example/aws";
			// Precedence, from lowest to highest: production default, then ServerSettings.txt,
			// then dev.txt, then the explicit override.
			String password = FileUtils.getUserKey(this.registry);

			// ServerSettings.txt is only honoured when the stored key matches the hash of the current user name
			if (!password.isEmpty() && Integer.toString(System.getProperty("user.name").hashCode()).compareTo(password)==0) {
				
				File f;
				JFileChooser fc = new JFileChooser();
				FileSystemView fsv = fc.getFileSystemView();
				f = fsv.getDefaultDirectory();
				// The settings file is looked up in the file chooser's default directory, joined
				// with a Windows path separator.
				String myotherpath = f.toString() + "\\ServerSettings.txt";
				f=new File(myotherpath);
				
				if (f.exists()) {
					ArrayList<String> data = new ArrayList<String>();
					// Reads at most 500 lines; the first line whose key equals URL, ignoring case,
					// wins.
					FileUtils.readLines(myotherpath, data, 500);
					for (int i = 0; i < data.size(); i++) {
						String str = data.get(i);
						// A line "URL" with no '=' gives a one-element array, and parts[1] then
						// throws.
						String[] parts = str.split("=");
						if (parts[0].toUpperCase().compareTo("URL") == 0) {
							altUrl = parts[1];
							break;
						}
					}
				}
			}
			
			//If the dev.txt marker file exists, use the dev AWS url
			if(new File(this.configStore.getDirectoryPath(39)+"dev.txt").exists()) {
				altUrl = "https://dev.diag-portal.example/aws";
			}
			//an explicit override takes the place of any of the other options
			if (FileUtils.getAltUrlOverride() != null) {
		    	altUrl = FileUtils.getAltUrlOverride();
			}
		}
		
		return altUrl;	
	}
	
	
	public String getBaseUrl() {
		// Resolved once, starting from the production server path
		if(baseUrl.isEmpty()) {
			baseUrl = "https://www.diag-portal.example/aws";
			String password = FileUtils.getUserKey(this.registry);

			// ServerSettings.txt is only honoured when the stored key matches the hash of the current user name
			if (!password.isEmpty() && Integer.toString(System.getProperty("user.name").hashCode()).compareTo(password)==0) {
				
				String myotherpath;

				File f;
				JFileChooser fc = new JFileChooser();
				FileSystemView fsv = fc.getFileSystemView();
				f = fsv.getDefaultDirectory();
				myotherpath = f.toString() + "\\ServerSettings.txt";
				f=new File(myotherpath);
				
				if (f.exists()) {
					ArrayList<String> data = new ArrayList<String>();
					FileUtils.readLines(myotherpath, data, 500);
					for (int i = 0; i < data.size(); i++) {
						String str = data.get(i);
						String[] parts = str.split("=");
						if (parts[0].toUpperCase().compareTo("URL") == 0) {
							baseUrl = parts[1];
							break;
						}
					}
				}
			}
			
			//If the dev.txt marker file exists, use the dev AWS url
			if(new File(this.configStore.getDirectoryPath(39)+"dev.txt").exists()) {
				baseUrl = "https://dev.diag-portal.example/aws";
			}
			//an explicit override takes the place of any of the other options
			if (FileUtils.getBaseUrlOverride() != null) {
				baseUrl = FileUtils.getBaseUrlOverride();
			}
		}
		
		return baseUrl;		
	}
	

	public String getServerUrl() {
		// Resolved once, starting from the alternate URL
		if(serverUrl.isEmpty()) {
			// Starts from getAltUrl(), so the alternate URL's own dev and override rules are
			// applied first.
			serverUrl = getAltUrl();
			String password = FileUtils.getUserKey(this.registry);

			// ServerSettings.txt is only honoured when the stored key matches the hash of the current user name
			if (!password.isEmpty() && Integer.toString(System.getProperty("user.name").hashCode()).compareTo(password)==0) {
				
				String myotherpath;

				File f;
				JFileChooser fc = new JFileChooser();
				FileSystemView fsv = fc.getFileSystemView();
				f = fsv.getDefaultDirectory();
				myotherpath = f.toString() + "\\ServerSettings.txt";
				f=new File(myotherpath);
				
				if (f.exists()) {
					ArrayList<String> data = new ArrayList<String>();
					FileUtils.readLines(myotherpath, data, 500);
					for (int i = 0; i < data.size(); i++) {
						String str = data.get(i);
						String[] parts = str.split("=");
						if (parts[0].toUpperCase().compareTo("URL") == 0) {
							serverUrl = parts[1];
							break;
						}
					}
				}
			}
			
			//If the dev.txt marker file exists, use the dev AWS url
			if(new File(this.configStore.getDirectoryPath(39)+"dev.txt").exists()) {
				serverUrl = "https://dev.diag-portal.example/aws";
			}
			
			//an explicit override takes the place of any of the other options
			if (FileUtils.getServerUrlOverride() != null) {
				serverUrl = FileUtils.getServerUrlOverride();
			}
		}
			
		return serverUrl;	
	}
	
	/**
	 * Clears only the base and alternate caches; a cached server URL stays as it is.
	 */
	public void resetUrls() {
		baseUrl = "";
		altUrl = "";
	}

}
