/*
 * Lets a user pick a package archive, checks that it is a package, and installs its contents into
 * directories supplied by the inherited path provider. execute runs the file dialog, remembers the
 * chosen folder in the registry, and then hands the archive to the static installPackage, which
 * the other installers also call directly. installPackage copies known nested archives to the temp
 * directory and unpacks each into its mapped destination. It then extracts the rest of the
 * archive, relocates the deliverable XML and HTML content, and records the installed version.
 * Last, it calls verifyPackage to compare the files on disk with the archive entries.
 */
package com.Dalrarel.VATFunctions.functions3;

import com.Dalrarel.VATFunctions.reporting.ZipFileFilter;
import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter;
import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.ErrorLogger;
import com.Dalrarel.settings.FilePathProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JFileChooser;

public class PackageInstaller extends BaseFunction implements EcuTask{
	/**
	 * Each instance gets its own chooser, but only the parameterized constructor adds the ZIP
	 * filter to it.
	 */
	JFileChooser fileChooser = new JFileChooser();

	/**
	 * installPackage itself returns only SUCCESS or ERROR; CANCELLED and INVALID_PACKAGE come from
	 * execute.
	 */
	private static final int STATUS_SUCCESS = 0;
	private static final int STATUS_CANCELLED = 1;
	private static final int STATUS_ERROR = 2;
	private static final int STATUS_INVALID_PACKAGE = 3;

	public PackageInstaller() {
		super();
	}
	
	public PackageInstaller(int ecuId, int elemId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> params) {
		super(ecuId, elemId, data, pad, params);
		fileChooser.addChoosableFileFilter(new ZipFileFilter());
	}

	@Override
	public EcuTask create(int ecuId, int elemId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> params) {
		return new PackageInstaller(ecuId, elemId, data, pad, params);
	}

	
	@Override
	public int execute(int ecuId, int elemId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> params) {
		// The scratch pad is taken from params index 1 and replaces the inherited field, so params
		// must hold a ScratchPad at that index.
		scratchPad = (ScratchPad) params.get(1);
		
		// A writer stored in the scratch pad under state 53 is reused if present; otherwise a new
		// one is built around the same scratch pad.
		BinaryFileWriter commInterface = (BinaryFileWriter)scratchPad.getState(53);
		if (commInterface == null){
			commInterface = new BinaryFileWriter(scratchPad);
		}
		
		String registryRoot ="SOFTWARE\\MAHLE Test Systems\\MAHLE TechPRO";
		String key = "INSTALL_PACKAGE_DIR";
		String[] result = new String[1];
		int status =0;
	    
	    	// A status of 0 means the lookup filled result[0], which becomes the dialog's starting
	    	// folder; any other status leaves the chooser's default.
	    	status = commInterface.getRegKeyString(2, registryRoot, key, result);
			if (status == 0){
				fileChooser.setCurrentDirectory(new File(result[0].trim()));
			}
			status = fileChooser.showOpenDialog(null);
			if (status != JFileChooser.APPROVE_OPTION) {
				return STATUS_CANCELLED;
			}
			String filePath = fileChooser.getSelectedFile().getPath();
			// The chosen file's parent folder is written back under the same key, so the next
			// dialog opens there.
			result[0] = fileChooser.getSelectedFile().getParent();
			commInterface.setRegKeyString(2,registryRoot, key,result[0],1);
			
			// confirm that this is a package file
			String zipContents[] = FileUtils.listZipEntries(filePath);
			// An archive counts as a package only if some entry name contains both "deliverable"
			// and ".xml"; for example "data/deliverable_5.xml" passes while "readme.xml" does not.
			boolean foundPackageFile = false;
			for (int i =0;i<zipContents.length; i++){
				if (zipContents[i].contains(".xml") && zipContents[i].contains("deliverable")){
					foundPackageFile = true;
					break;
				}
			}
			if(!foundPackageFile){
				return STATUS_INVALID_PACKAGE;
			}
			
			return installPackage(filePath, pathNames, commInterface, logger);

	}
	
	/**
	 * Returns STATUS_SUCCESS only when the matched entries were extracted, the main extraction
	 * produced a list, and verifyPackage passed; every other path returns STATUS_ERROR. The
	 * outcome of the unpack and copy steps is not inspected here, so problems in them surface
	 * through verification.
	 */
	public static int installPackage(String zipPath, FilePathProvider pathNames, BinaryFileWriter commInterface, ErrorLogger logger){
		String[] zipContents;
		String[] extractedFileNames;
		
		if (logger != null){
			logger.logWarning("Package Installer", "Start Installing..." );
		}

		// get a directory listing of zipFile and test against files we know we want.
		// add to the lists as appropriate
		ArrayList requiredFiles = new ArrayList();
		ArrayList fileDests = new ArrayList();
		String[] allFiles = null;
		zipContents = FileUtils.listZipEntries(zipPath);
		if (zipContents.length > 0){
			if (logger != null){
				logger.logWarning("Package Installer", "Found files count: " + zipContents.length );
			}

			for (int i =0; i < zipContents.length;i++){
				if (logger != null){
					logger.logWarning("Package Installer", "Found File: " + zipContents[i] );
				}

				// Matching is by substring and the first test that matches wins, so this order
				// decides the destination when a name contains more than one configured file name.
				if  (zipContents[i].contains(pathNames.getFileName(37))){
					requiredFiles.add(zipContents[i]);
					fileDests.add(pathNames.getDirectoryPath(10));
				}
				else if  (zipContents[i].contains(pathNames.getFileName(38))){
					requiredFiles.add(zipContents[i]);
					fileDests.add(pathNames.getDirectoryPath(13));
				}
				else if  (zipContents[i].contains(pathNames.getFileName(39))){
					requiredFiles.add(zipContents[i]);
					fileDests.add(pathNames.getDirectoryPath(14));
				}
				else if  (zipContents[i].contains(pathNames.getFileName(40))){
					requiredFiles.add(zipContents[i]);
					fileDests.add(pathNames.getDirectoryPath(20));
				}

				else if (zipContents[i].contains(pathNames.getFileName(47))){
					requiredFiles.add(zipContents[i]);
					fileDests.add(pathNames.getDirectoryPath(30));
				}
				else if (zipContents[i].contains(pathNames.getFileName(67))){
					requiredFiles.add(zipContents[i]);
					fileDests.add(pathNames.getDirectoryPath(23));
				}
				else if (zipContents[i].contains(pathNames.getFileName(69))){
					requiredFiles.add(zipContents[i]);
					fileDests.add(pathNames.getDirectoryPath(7));
				}

				else if (zipContents[i].equals(new String("SBD.zip"))){
					requiredFiles.add(zipContents[i]);
					fileDests.add(pathNames.getDirectoryPath(2));
				}
			}

			String[] filesToExtract = new String[requiredFiles.size()];
			for (int i = 0;i < requiredFiles.size();i++){
				filesToExtract[i] = (String)requiredFiles.get(i);
			}
			
			// create BinaryFile directory in the temp directory
			if (logger != null){
				logger.logWarning("Package Installer", "Creating Dir: " +FileUtils.getTempDirectory()+"BinaryFile" );
			}
			// This folder is deleted again once the main extraction has run, whether verification
			// passes or not.
			FileUtils.createDirectory(FileUtils.getTempDirectory()+"BinaryFile");
			if (requiredFiles.size()>0){
				
				if (logger != null){
					logger.logWarning("Package Installer", "Files to extract count: " + ((filesToExtract != null) ? filesToExtract.length : 0)  );
					for (int j = 0; ((filesToExtract != null) && (j<filesToExtract.length)); j++){
						logger.logWarning("Package Installer", "File to extract: " + filesToExtract[j] );
					}
				}

				extractedFileNames = FileUtils.extractSelected(zipPath,FileUtils.getTempDirectory(), filesToExtract);
				
				if (logger != null){
					logger.logWarning("Package Installer", "Extracted Files count: " + ((extractedFileNames != null) ? extractedFileNames.length : 0) );
					for (int j = 0; ((extractedFileNames != null) && (j<extractedFileNames.length)); j++){
						logger.logWarning("Package Installer", "Extracted File: " + extractedFileNames[j] );
					}
				}
				
				if (extractedFileNames == null){
					if (logger != null){
						logger.logWarning("Package Installer", "Return with Error 01" );
					}
					return STATUS_ERROR;
				}
				// Each required entry must appear as a substring of some extracted name, so a
				// prefixed extracted path still counts; one missing entry fails the whole install.
				for (int i =0; i<requiredFiles.size(); i++){
					boolean foundFile = false;
					for (int j =0;j<extractedFileNames.length;j++ ){
					
						if (extractedFileNames[j].contains( (CharSequence) requiredFiles.get(i) ) ){
							foundFile = true;
							break;
						}
					}
					if (!foundFile){
						if (logger != null){
							logger.logWarning("Package Installer", "Return with Error 02" );
						}
						return STATUS_ERROR;
					}
				}
			}
			
			if (logger != null){
				logger.logWarning("Package Installer", "Step2 Files Count: " + requiredFiles.size() );
			}
			for (int i=0; i<requiredFiles.size(); i++){
				String fileName = FileUtils.getTempDirectory() + (String) requiredFiles.get(i);
				if (logger != null){
					logger.logWarning("Package Installer", "Unzipping file: " + fileName);
				}
				
				// Each nested archive is unpacked from its temp copy into the destination at the
				// same index; SBD.zip is opened with the GB18030 charset, and the others go
				// through unzipFile.
				if (((String) requiredFiles.get(i)).equals( "SBD.zip") ){
					FileUtils.unzipWithCharset(fileName, (String) fileDests.get(i),Charset.forName("GB18030") );
				}
				else {
					FileUtils.unzipFile(fileName, (String) fileDests.get(i));
				}
				
			}
			

			if (logger != null){
				logger.logWarning("Package Installer", "Delete directory: " + FileUtils.getTempDirectory()+ "BinaryFile");
			}

			if (logger != null){
				logger.logWarning("Package Installer", "Files to extract count: " + ((filesToExtract != null) ? filesToExtract.length : 0)  );
				for (int j = 0; ((filesToExtract != null) && (j<filesToExtract.length)); j++){
					logger.logWarning("Package Installer", "File to extract: " + filesToExtract[j] );
				}
			}

			// The main extraction goes into directory 4, with the matched list passed along; a
			// null result skips verification and returns STATUS_ERROR.
			allFiles = FileUtils.extractAll(zipPath,pathNames.getDirectoryPath(4), filesToExtract);
			
			if (logger != null){
				logger.logWarning("Package Installer", "Extracted Files count: " + ((allFiles != null) ? allFiles.length : 0)  );
				for (int j = 0; ((allFiles != null) && (j<allFiles.length)); j++){
					logger.logWarning("Package Installer", "Extracted File: " + allFiles[j] );
				}
			}
			
			if (allFiles != null){
				
				// handle the deliverable xml and HTML.zip files
				for (int i = 0; i<allFiles.length; i++){
					// Directory 17 is emptied first, and then the XML is copied there from
					// directory 4. The directory-4 copy is deleted even if the copy threw, because
					// exceptions here are only printed.
					if (allFiles[i].contains("deliverable") && allFiles[i].contains(".xml")){
						// clear the target directory and move the deliverable xml there
						FileUtils.deleteDirectory(pathNames.getDirectoryPath(17));
						
						
						String srcPath = pathNames.getDirectoryPath(4) + allFiles[i];
						String targetPath = pathNames.getDirectoryPath(17) + allFiles[i];
						try {
							if (logger != null){
								logger.logWarning("Package Installer", "File Copy: " + srcPath + "  -->>--  " + targetPath);
							}
							FileUtils.copyFile(new File(srcPath), new File(targetPath));
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						new File(srcPath).delete();
						continue;
					}else{
						
						// HTML.zip is unpacked into a freshly emptied directory 11, leaving out
						// entries matched by the excludes array.
						if (allFiles[i].contains("HTML.zip") ){
							
							// clear the existing HTML directory, result ignored
							FileUtils.deleteDirectory(pathNames.getDirectoryPath(11));
							String[] excludes = {"DALRAREL_TechPRO_News_files"};
							FileUtils.extractExcluding
							(	pathNames.getDirectoryPath(4)+allFiles[i], 
								pathNames.getDirectoryPath(11), 
								excludes,true );		
							if (logger != null){
								logger.logWarning("Package Installer", "Unzip File: " + pathNames.getDirectoryPath(4)+allFiles[i] );
							}
							
						}
					}
				}
				if (logger != null){
					logger.logWarning("Package Installer", "Update registry: " );
				}
				// update what version we have in the registry now
				String packageName = zipPath.substring(zipPath.lastIndexOf("\\")+1);
				packageName = packageName.substring(packageName.indexOf("_")+1);
				packageName = packageName.substring(0,packageName.lastIndexOf("."));
				commInterface.setRegKeyString(2,"SOFTWARE\\MAHLE Test Systems\\MAHLE TechPRO", "INSTALLED_DATA_VERSION", packageName, 1);
				
				if (logger != null){
					logger.logWarning("Package Installer", "Package installed: " );
				}
				
				// verify the installed package
				if (!verifyPackage(zipPath,pathNames,commInterface, logger)){
					FileUtils.deleteDirectory(FileUtils.getTempDirectory()+ "BinaryFile");
					new File(FileUtils.getTempDirectory()+ "BinaryFile" ).delete();
					return STATUS_ERROR;
				}
				FileUtils.deleteDirectory(FileUtils.getTempDirectory()+ "BinaryFile");
				new File(FileUtils.getTempDirectory()+ "BinaryFile" ).delete();
				return STATUS_SUCCESS;
			}else{
				if (logger != null){
					logger.logWarning("Package Installer", "Package installed error "  );
				}
				
				FileUtils.deleteDirectory(FileUtils.getTempDirectory()+ "BinaryFile");
				new File(FileUtils.getTempDirectory()+ "BinaryFile" ).delete();

				return STATUS_ERROR;
			}
			
		}else{
			if (logger != null){
				logger.logWarning("Package Installer", "Package installed error, Unable to read Zip Contents" );
			}
			
			return STATUS_ERROR;
		}
		
	}
	/**
	 * Checks every non-directory entry against what installation left on disk, logging each
	 * problem and continuing through the rest; any failed check makes the result false. Entries
	 * matching the configured nested names go to FileUtils.verifyZip with the same destination
	 * mapping as installPackage, so the two mappings must stay in step. Every other entry must
	 * exist in directory 4, or in directory 17 for the deliverable XML, with a length equal to its
	 * uncompressed size.
	 */
	public static boolean verifyPackage(String zipFileName, FilePathProvider pathNames, BinaryFileWriter commInterface, ErrorLogger logger){
		ZipFile zipFile = null;
		
		boolean result = true;
		try {
			zipFile = new ZipFile(zipFileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Enumeration zipEntries;
		try{
		    zipEntries = zipFile.entries();
		    while(zipEntries.hasMoreElements()){

		    	ZipEntry entry = (ZipEntry)zipEntries.nextElement();
		    	if (entry.isDirectory()){
		    		continue;
		    	}
		    	
		    	String secondaryDir = null;
		    	if  (entry.getName().contains(pathNames.getFileName(37))){
					secondaryDir = pathNames.getDirectoryPath(10);
				}
				else if  (entry.getName().contains(pathNames.getFileName(38))){
					secondaryDir = pathNames.getDirectoryPath(13);
				}
				else if  (entry.getName().contains(pathNames.getFileName(39))){
					secondaryDir = pathNames.getDirectoryPath(14);
				}
				else if  (entry.getName().contains(pathNames.getFileName(40))){
					secondaryDir = pathNames.getDirectoryPath(20);
				}

				else if (entry.getName().contains(pathNames.getFileName(47))){
					secondaryDir = pathNames.getDirectoryPath(30);
				}
				else if (entry.getName().contains(pathNames.getFileName(67))){
					secondaryDir = pathNames.getDirectoryPath(23);
				}
				else if (entry.getName().contains(pathNames.getFileName(69))){
					secondaryDir = pathNames.getDirectoryPath(7);
				}
		    	
		    	if (secondaryDir != null){
		    		ArrayList missingFiles = new ArrayList();
		    		// The nested archive is looked for at the temp path where installPackage
		    		// extracted it.
		    		String secondaryZipPath = FileUtils.getTempDirectory() + entry.getName();
		    		if (!FileUtils.verifyZip(secondaryZipPath, secondaryDir, missingFiles)){
		    			if (logger != null){
		    				StringBuilder missingFileList = new StringBuilder();
		    				for (int i=0;i<missingFiles.size();i++){
		    					missingFileList.append((String)missingFiles.get(i) + " ");	
		    				}
		    				logger.logWarning("Package Installer", "Failed to verify zip " + secondaryZipPath + " missing or invalid files: " + missingFileList.toString() );
		    			}
		    			result = false;
		    		}
		    		continue;
		    	}
		    	
		        // the deliverable xml was moved to the current release folder
		        String path = pathNames.getDirectoryPath(entry.getName().contains("deliverable") && entry.getName().contains(".xml") ? 17 : 4) + entry.getName();
		        File temp = new File(path);
		        if (!temp.exists()){
		        	if (logger != null){
	    				logger.logWarning("Package Installer", "Failed to verify zip " + zipFileName + " missing file " + path );
	    			}
		        	result = false;
		        	continue;
		        }
		        // getSize is the uncompressed length recorded in the archive, or -1 when unknown,
		        // in which case this check fails.
		        if (temp.length() != entry.getSize()){
		        	if (logger != null){
	    				logger.logWarning("Package Installer", "Failed to verify zip " + zipFileName + " size mismatch " + path );
	    			}
		        	result = false;
		        }
		        
		    }
		}catch (Exception e){
			
		}
		
		
		return result;
	}

	@Override
	public String getDescription() {
		return "InstallPackage";
	}

	@Override
	public boolean isComplete() {
		return false;
	}
}
