package com.Dalrarel.Kernel;

import com.Dalrarel.VATFunctions.VCI.bluetooth.BTBase;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.FilePathProvider;
import com.Dalrarel.settings.ProductInfo;

import java.awt.Desktop;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Static file, archive, text and registry helpers shared by the kernel, the instructions and the
 * screens. Paths are plain strings; folder paths handed back end with a separator. Status codes
 * are 0 for success and nonzero for failure.
 */
public class FileUtils
{
	private static final int REGISTRY_ROOT = 2;

	/** The archives that extracts wrote into the temporary folder, which cleanupTempFiles deletes. */
	private static final ArrayList<String> tempArchives = new ArrayList<String>();

	private FileUtils() {}

	// ------------------------------------------------------------------ folders

	/** The folder the program runs in, ending with a separator. */
	public static String getBaseDirectory() {
		return withSeparator(System.getProperty("user.dir"));
	}

	public static String getBasePath() {
		return getBaseDirectory();
	}

	/** The folder part of a path (up to and including the last separator), or the base directory. */
	public static String getBasePath(String path) {
		if (path == null) return getBaseDirectory();
		int i = Math.max(path.lastIndexOf('\\'), path.lastIndexOf('/'));
		if (new File(path).isDirectory()) return withSeparator(path);
		return i >= 0 ? path.substring(0, i + 1) : getBaseDirectory();
	}

	public static String getResultsDirectory() {
		return getBaseDirectory();
	}

	public static String getTempDirectory() {
		return withSeparator(System.getProperty("java.io.tmpdir"));
	}

	public static String tempFolder() {
		return getTempDirectory();
	}

	/** The sub folder of the session log folder that new sessions go to: the current year. */
	public static String getSubFolder() {
		return new SimpleDateFormat("yyyy").format(new Date());
	}

	public static String getSubfolder() {
		return getSubFolder();
	}

	public static String currentFolderName() {
		return getSubFolder();
	}

	public static String getTimeStamp() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	private static String withSeparator(String path) {
		if (path.endsWith("\\") || path.endsWith("/")) return path;
		return path + File.separator;
	}

	public static int createDirectory(String path) {
		File f = new File(path);
		return (f.isDirectory() || f.mkdirs()) ? 0 : 1;
	}

	public static int createFolder(String path) {
		return createDirectory(path);
	}

	public static int makeDirs(String path) {
		return createDirectory(path);
	}

	public static int ensureDirectory(String path) {
		return createDirectory(path);
	}

	/** Creates the folder of a finished session so that later writes find it. */
	public static int finalizeFolder(String path) {
		return createDirectory(getBasePath(path));
	}

	/** Creates the library folder (and its parents) before a library is loaded from it. */
	public static int prepareLibraryDirectory(String path) {
		return createDirectory(path);
	}

	/** Creates an empty file, if none stands there yet. */
	public static int createFile(String path) {
		try {
			File f = new File(path);
			if (f.getParentFile() != null) f.getParentFile().mkdirs();
			f.createNewFile();
			return 0;
		} catch (IOException e) {
			return 1;
		}
	}

	/** Deletes a folder with everything under it; also deletes a plain file. */
	public static int deleteDirectory(String path) {
		File f = new File(path);
		if (!f.exists()) return 0;
		deleteTree(f);
		return f.exists() ? 1 : 0;
	}

	public static int deleteDir(String path) {
		return deleteDirectory(path);
	}

	/** Deletes what a folder holds and keeps the folder. */
	public static int clearDirectory(String path) {
		File[] files = new File(path).listFiles();
		int result = 0;
		for (int i = 0; files != null && i < files.length; i++) {
			deleteTree(files[i]);
			if (files[i].exists()) result = 1;
		}
		return result;
	}

	public static int cleanDirectory(String path) {
		return clearDirectory(path);
	}

	private static void deleteTree(File f) {
		File[] files = f.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			deleteTree(files[i]);
		}
		f.delete();
	}

	/** Deletes the files of a folder whose names end with the extension (with or without dot). */
	public static int deleteFilesByExtension(String dir, String ext) {
		String e = ext == null ? null : ext.replace("*", "");
		ArrayList<String> names = splitNames(dir, e == null || e.startsWith(".") ? e : "." + e);
		int result = 0;
		for (int i = 0; i < names.size(); i++) {
			if (!new File(withSeparator(dir) + names.get(i)).delete()) result = 1;
		}
		return result;
	}

	public static int deleteFiles(String dir, String pattern) {
		ArrayList<String> names = listFiles(dir, pattern);
		int result = 0;
		for (int i = 0; i < names.size(); i++) {
			if (!new File(withSeparator(dir) + names.get(i)).delete()) result = 1;
		}
		return result;
	}

	/** Deletes every file of a folder. */
	public static int deleteFiles(String dir) {
		return deleteFiles(dir, null);
	}

	/** Deletes the program's leftover archive copies in the temporary folder. */
	public static int cleanupTempFiles() {
		int result = deleteAll(tempArchives.toArray(new String[tempArchives.size()]));
		tempArchives.clear();
		return result;
	}

	/** Deletes the files that went into an archive once the archive stands. */
	public static int cleanupFiles(String zipName, String[] files) {
		if (!new File(zipName).exists()) return 1;
		return deleteAll(files);
	}

	/** Deletes the files that were put into an archive (the archive itself stays). */
	public static int deleteArchiveEntries(String zipName, String[] files) {
		return cleanupFiles(zipName, files);
	}

	private static int deleteAll(String[] files) {
		int result = 0;
		for (int i = 0; i < files.length; i++) {
			File f = new File(files[i]);
			if (f.exists() && !f.delete()) result = 1;
		}
		return result;
	}

	/** Copies every file and folder under src into dst. */
	public static int copyDirectory(String src, String dst) {
		File[] files = new File(src).listFiles();
		if (files == null) return 1;
		createDirectory(dst);
		int result = 0;
		for (int i = 0; i < files.length; i++) {
			String target = withSeparator(dst) + files[i].getName();
			try {
				if (files[i].isDirectory()) {
					result |= copyDirectory(files[i].getPath(), target);
				} else {
					copyFile(files[i], new File(target));
				}
			} catch (IOException e) {
				result = 1;
			}
		}
		return result;
	}

	public static int copyDir(String src, String dst) {
		return copyDirectory(src, dst);
	}

	/** Moves a folder: copies it, then deletes the original. */
	public static int moveFolder(String src, String dst) {
		int result = copyDirectory(src, dst);
		if (result == 0) deleteDirectory(src);
		return result;
	}

	public static void copyFile(File src, File dst) throws IOException {
		if (dst.getParentFile() != null) dst.getParentFile().mkdirs();
		Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** Copies the files of a folder whose names end with ext (null: all files) into dst. */
	public static int copyByExtension(String src, String ext, String dst) {
		ArrayList<String> names = listFiles(src, ext);
		createDirectory(dst);
		int result = 0;
		for (int i = 0; i < names.size(); i++) {
			try {
				copyFile(new File(withSeparator(src) + names.get(i)), new File(withSeparator(dst) + names.get(i)));
			} catch (IOException e) {
				result = 1;
			}
		}
		return result;
	}

	public static int copyFilesByExtension(String src, String ext, String dst) {
		return copyByExtension(src, ext, dst);
	}

	public static int copyFiles(String src, String ext, String dst) {
		return copyByExtension(src, ext, dst);
	}

	/**
	 * Keeps the last copies of the program's log folders: the error, log and trace folders are
	 * copied into a dated backup folder and the oldest backups beyond maxBackups are removed.
	 */
	public static void backupDirectory(FilePathProvider paths, int maxBackups, int maxFiles) {
		if (paths == null) return;
		String backupRoot = withSeparator(paths.getDirectoryPath(0)) + "Backup" + File.separator;
		String target = backupRoot + getTimeStamp() + File.separator;
		int[] folders = { 12, 6, 5 };
		for (int i = 0; i < folders.length; i++) {
			String src = paths.getDirectoryPath(folders[i]);
			if (src == null) continue;
			ArrayList<String> names = listFiles(src, null);
			// the newest maxFiles files of each folder are kept
			names.sort((a, b) -> Long.compare(new File(withSeparator(src) + b).lastModified(), new File(withSeparator(src) + a).lastModified()));
			String dst = target + new File(src).getName() + File.separator;
			for (int k = 0; k < names.size() && k < maxFiles; k++) {
				try {
					copyFile(new File(withSeparator(src) + names.get(k)), new File(dst + names.get(k)));
				} catch (IOException e) {
					// a locked log file is skipped
				}
			}
		}
		ArrayList<String> backups = listFolders(backupRoot);
		backups.sort(null);
		for (int i = 0; i < backups.size() - maxBackups; i++) {
			deleteDirectory(backupRoot + backups.get(i));
		}
	}

	// ------------------------------------------------------------------ listing

	/**
	 * Names (not paths) of the files of a folder whose names contain pattern, ignoring case; a
	 * leading '*' of the pattern is ignored and null lists every file. An unreadable folder gives
	 * an empty list.
	 */
	public static ArrayList<String> listFiles(String dir, String pattern) {
		ArrayList<String> result = new ArrayList<String>();
		if (dir == null) return result;
		File[] files = new File(dir).listFiles();
		String p = pattern == null ? null : pattern.replace("*", "").toLowerCase();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isFile() && (p == null || files[i].getName().toLowerCase().contains(p))) {
				result.add(files[i].getName());
			}
		}
		// Off Windows the folder names keep their backslashes (README): the folder's files are the names beside it that begin with it.
		File first = new File(dir + "?");
		String prefix = first.getName().substring(0, first.getName().length() - 1);
		files = File.separatorChar == '\\' || !dir.endsWith("\\") ? null : first.getAbsoluteFile().getParentFile().listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			String name = files[i].getName();
			if (files[i].isFile() && name.startsWith(prefix) && name.indexOf('\\', prefix.length()) < 0
					&& (p == null || name.substring(prefix.length()).toLowerCase().contains(p))) {
				result.add(name.substring(prefix.length()));
			}
		}
		result.sort(null);
		return result;
	}

	/** Reads at most maxLines lines of a text file into lines (0 or less: all lines). */
	public static int listFiles(String path, ArrayList<Object> lines, int maxLines) {
		ArrayList<String> read = new ArrayList<String>();
		int result = readLines(path, read, maxLines);
		lines.addAll(read);
		return result;
	}

	public static ArrayList<String> findFiles(String dir, String pattern) {
		return listFiles(dir, pattern);
	}

	public static ArrayList<String> listNames(String dir) {
		return listFiles(dir, null);
	}

	/**
	 * A file name resolved against the program's folders: the name itself when it stands, else
	 * the first folder of paths that holds it, else the name in the html folder.
	 */
	public static String resolvePath(String name, FilePathProvider paths) {
		if (name == null || new File(name).isAbsolute() || paths == null) return name;
		String dir;
		for (int i = 0; !"".equals(dir = paths.getDirectoryPath(i)); i++) {
			if (dir != null && new File(dir + name).exists()) return dir + name;
		}
		return paths.getDirectoryPath(FilePathProvider.PATH_HTML) + name;
	}

	public static String resolvePath(com.Dalrarel.core.ScratchPad context, FilePathProvider paths, String name) {
		return resolvePath(name, paths);
	}

	/** Names of the files of a folder whose names contain pattern; sorted. */
	public static ArrayList<String> listEntries(String dir, String pattern, boolean sorted) {
		ArrayList<String> result = listFiles(dir, pattern);
		if (!sorted) return result;
		result.sort(null);
		return result;
	}

	/** Names of the sub folders of a folder. */
	public static ArrayList<String> listFolders(String dir) {
		ArrayList<String> result = new ArrayList<String>();
		File[] files = dir == null ? null : new File(dir).listFiles();
		if (files == null) return result;
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) result.add(files[i].getName());
		}
		result.sort(null);
		return result;
	}

	public static ArrayList<String> listDirectories(String dir) {
		return listFolders(dir);
	}

	public static ArrayList<String> listDirs(String dir) {
		return listFolders(dir);
	}

	/** Searches dir and its sub folders for a file with the name; its path, or null. */
	public static String findFile(String name, String dir, boolean exact) {
		File[] files = dir == null ? null : new File(dir).listFiles();
		if (files == null) return null;
		for (int i = 0; i < files.length; i++) {
			String n = files[i].getName();
			if (files[i].isFile() && (exact ? n.equals(name) : n.equalsIgnoreCase(name))) return files[i].getPath();
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				String found = findFile(name, files[i].getPath(), exact);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * The file at name (relative to dir, or absolute); a zip is unpacked into dir and yields the
	 * names it held. Null when the file does not exist.
	 */
	public static String[] locateFiles(String name, String dir) {
		File f = new File(name);
		if (!f.exists()) f = new File(withSeparator(dir) + name);
		if (!f.exists()) return null;
		if (f.getName().toLowerCase().endsWith(".zip")) {
			String[] entries = extractArchive(f.getPath(), dir);
			if (entries != null) return entries;
		}
		return new String[] { f.getName() };
	}

	/** The file name of a path, without the folder and extension. */
	public static String getFileName(String path) {
		String name = path.substring(Math.max(path.lastIndexOf('\\'), path.lastIndexOf('/')) + 1);
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** Lists the files of pathPrefix whose names end with pathSuffix. */
	public static ArrayList<String> splitNames(String pathPrefix, String pathSuffix) {
		ArrayList<String> result = new ArrayList<String>();
		ArrayList<String> names = listFiles(pathPrefix, null);
		for (int i = 0; i < names.size(); i++) {
			if (pathSuffix == null || names.get(i).toLowerCase().endsWith(pathSuffix.toLowerCase())) result.add(names.get(i));
		}
		return result;
	}

	/** A file is locked when it can't be written. */
	public static boolean isLocked(String path) {
		return !new File(path).canWrite();
	}

	public static void setLocked(String path, boolean locked) {
		new File(path).setWritable(!locked);
	}

	public static void unlock(String path) {
		setLocked(path, false);
	}

	/** Opens a file with the program the system links to it. */
	public static int launchFile(String path) {
		try {
			Desktop.getDesktop().open(new File(path));
			return 0;
		} catch (Exception e) {
			return 1;
		}
	}

	// ------------------------------------------------------------------ whole files

	/**
	 * Reads at most maxLines lines (0 or less: all) of a text file into lines; 0 on success, 1
	 * when the file can't be read.
	 */
	public static int readLines(String path, ArrayList<String> lines, int maxLines) {
		try (BufferedReader reader = Files.newBufferedReader(new File(path).toPath(), StandardCharsets.ISO_8859_1)) {
			String line;
			while ((maxLines <= 0 || lines.size() < maxLines) && (line = reader.readLine()) != null) {
				lines.add(line);
			}
			return 0;
		} catch (IOException e) {
			return 1;
		}
	}

	public static void saveLines(String path, String[] lines) throws IOException {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < lines.length; i++) {
			text.append(lines[i]).append(System.lineSeparator());
		}
		Files.write(new File(path).toPath(), text.toString().getBytes(StandardCharsets.ISO_8859_1));
	}

	/** Appends a line to a text file, creating it. */
	public static void appendLine(String path, String line) {
		appendToFile(path, line + System.lineSeparator());
	}

	public static void appendToFile(String path, String text) {
		try {
			Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.ISO_8859_1), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			// a log line that can't be written is dropped
		}
	}

	/** The whole file, or null when it can't be read. */
	public static byte[] readBytes(String path) {
		try {
			return Files.readAllBytes(new File(path).toPath());
		} catch (IOException e) {
			return null;
		}
	}

	public static byte[] readFile(String path) {
		return readBytes(path);
	}

	/** The whole file in a buffer of the given byte order, positioned at 0; null when it can't be read. */
	public static ByteBuffer readBuffer(String path, ByteOrder order) {
		byte[] bytes = readBytes(path);
		return bytes == null ? null : ByteBuffer.wrap(bytes).order(order);
	}

	public static void writeFile(byte[] data, String path) throws IOException {
		File f = new File(path);
		if (f.getParentFile() != null) f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
	}

	public static void writeBytes(byte[] data, String path) throws IOException {
		writeFile(data, path);
	}

	/**
	 * Reads an xml table: each element that has child elements gives one row, the texts of its
	 * children in order. 0 on success, 1 when the file can't be parsed.
	 */
	public static int readTable(ArrayList<String[]> table, String path) {
		try {
			org.w3c.dom.Document doc = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
			org.w3c.dom.NodeList rows = doc.getDocumentElement().getChildNodes();
			for (int i = 0; i < rows.getLength(); i++) {
				ArrayList<String> row = new ArrayList<String>();
				org.w3c.dom.NodeList cells = rows.item(i).getChildNodes();
				for (int k = 0; k < cells.getLength(); k++) {
					if (cells.item(k).getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) row.add(cells.item(k).getTextContent().trim());
				}
				if (row.size() > 0) table.add(row.toArray(new String[row.size()]));
			}
			return 0;
		} catch (Exception e) {
			return 1;
		}
	}

	/** The text of the title element of an xml file, or "" when there is none. */
	public static String readTitle(String path) {
		try {
			org.w3c.dom.Document doc = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
			org.w3c.dom.NodeList titles = doc.getElementsByTagName("title");
			if (titles.getLength() == 0) titles = doc.getElementsByTagName("Title");
			return titles.getLength() > 0 ? titles.item(0).getTextContent().trim() : "";
		} catch (Exception e) {
			return "";
		}
	}

	// ------------------------------------------------------------------ archives

	/** Writes a new zip holding the files (stored under their bare names); 0 on success. */
	public static int zipFiles(String zipName, String[] files) {
		File zip = new File(zipName);
		if (zip.getParentFile() != null) zip.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (int i = 0; i < files.length; i++) {
				File f = new File(files[i]);
				if (!f.isFile()) continue;
				out.putNextEntry(new ZipEntry(f.getName()));
				Files.copy(f.toPath(), out);
				out.closeEntry();
			}
			return 0;
		} catch (IOException e) {
			zip.delete();
			return 1;
		}
	}

	public static int zip(String zipName, String[] files) {
		return zipFiles(zipName, files);
	}

	public static int createZip(String zipName, String[] files) {
		return zipFiles(zipName, files);
	}

	public static int createArchive(String zipName, String[] files) {
		return zipFiles(zipName, files);
	}

	public static int compressFiles(String zipName, String[] files) {
		return zipFiles(zipName, files);
	}

	/** Adds the files to a zip, keeping what it already holds; 0 on success. */
	public static int appendToArchive(String zipName, String[] files) {
		File zip = new File(zipName);
		if (!zip.exists()) return zipFiles(zipName, files);
		File tmp = new File(zipName + ".tmp");
		ArrayList<String> added = new ArrayList<String>();
		for (int i = 0; i < files.length; i++) added.add(new File(files[i]).getName());
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
				ZipOutputStream out = new ZipOutputStream(new FileOutputStream(tmp))) {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				if (added.contains(entry.getName())) continue;
				out.putNextEntry(new ZipEntry(entry.getName()));
				in.transferTo(out);
				out.closeEntry();
			}
			for (int i = 0; i < files.length; i++) {
				File f = new File(files[i]);
				if (!f.isFile()) continue;
				out.putNextEntry(new ZipEntry(f.getName()));
				Files.copy(f.toPath(), out);
				out.closeEntry();
			}
		} catch (IOException e) {
			tmp.delete();
			return 1;
		}
		try {
			Files.move(tmp.toPath(), zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return 0;
		} catch (IOException e) {
			return 1;
		}
	}

	/** 0 when the zip holds every one of the files, else 1. */
	public static int checkZip(String zipName, String[] files) {
		String[] entries = readZipEntries(zipName);
		if (entries == null) return 1;
		ArrayList<String> names = new ArrayList<String>(java.util.Arrays.asList(entries));
		for (int i = 0; i < files.length; i++) {
			if (!names.contains(new File(files[i]).getName())) return 1;
		}
		return 0;
	}

	public static int finishZip(String zipName, String[] files) {
		return checkZip(zipName, files);
	}

	/** The names of the entries of a zip; none when it can't be read. */
	public static String[] listZipEntries(String zipName) {
		String[] names = readZipEntries(zipName);
		return names == null ? new String[0] : names;
	}

	/** The names of the entries of a zip, or null when it can't be read. */
	private static String[] readZipEntries(String zipName) {
		try (ZipFile zip = new ZipFile(zipName)) {
			ArrayList<String> names = new ArrayList<String>();
			Enumeration<? extends ZipEntry> e = zip.entries();
			while (e.hasMoreElements()) names.add(e.nextElement().getName());
			return names.toArray(new String[names.size()]);
		} catch (IOException e) {
			return null;
		}
	}

	public static String[] listArchive(String zipName) {
		return listZipEntries(zipName);
	}

	/** True when every file of the zip stands in dir; the missing names are added to missing. */
	public static boolean verifyZip(String zipName, String dir, ArrayList<String> missing) {
		String[] entries = readZipEntries(zipName);
		if (entries == null) return false;
		for (int i = 0; i < entries.length; i++) {
			if (!entries[i].endsWith("/") && !new File(withSeparator(dir) + entries[i]).exists()) missing.add(entries[i]);
		}
		return missing.size() == 0;
	}

	/**
	 * Extracts the entries of a zip that pass the filter into dest; the names extracted, or null
	 * when the zip can't be read. only: the names (or name parts) to take, null for all;
	 * excludes: names (or name parts) to leave out.
	 */
	private static String[] extract(String zipName, String dest, Charset charset, Collection<?> only, String[] excludes) {
		ArrayList<String> names = new ArrayList<String>();
		String base = withSeparator(dest);
		try (ZipFile zip = charset == null ? new ZipFile(zipName) : new ZipFile(new File(zipName), charset)) {
			Enumeration<? extends ZipEntry> e = zip.entries();
			while (e.hasMoreElements()) {
				ZipEntry entry = e.nextElement();
				String name = entry.getName();
				if (only != null && !containsName(only, name)) continue;
				if (excludes != null && containsName(java.util.Arrays.asList(excludes), name)) continue;
				// dest + name, as the callers look for the files (off Windows a folder path keeps its backslashes)
				File target = new File(base + name);
				if (!target.toPath().normalize().startsWith(new File(base + "x").toPath().normalize().getParent())) continue;
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				if (target.getParentFile() != null) target.getParentFile().mkdirs();
				try (InputStream in = zip.getInputStream(entry)) {
					Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				names.add(name);
				if (base.equals(getTempDirectory()) && name.toLowerCase().endsWith(".zip")) tempArchives.add(target.getPath());
			}
			return names.toArray(new String[names.size()]);
		} catch (IOException ex) {
			return null;
		}
	}

	private static boolean containsName(Collection<?> names, String name) {
		for (Object n : names) {
			if (n != null && name.contains(n.toString())) return true;
		}
		return false;
	}

	public static String[] extractArchive(String zipName, String dest) {
		return extract(zipName, dest, null, null, null);
	}

	public static String[] unzip(String zipName, String dest) {
		return extract(zipName, dest, null, null, null);
	}

	public static String[] unzipFile(String zipName, String dest) {
		return extract(zipName, dest, null, null, null);
	}

	public static String[] unzipWithCharset(String zipName, String dest, Charset charset) {
		return extract(zipName, dest, charset, null, null);
	}

	public static String[] extractNames(String zipName, String dest) {
		return extract(zipName, dest, null, null, null);
	}

	/** Extracts the named files (null: all) of the zip into dest. */
	public static String[] extractFiles(String zipName, String dest, String[] names) {
		return extract(zipName, dest, null, names == null ? null : java.util.Arrays.asList(names), null);
	}

	public static String[] extractSelected(String zipName, String dest, String[] names) {
		return extract(zipName, dest, null, java.util.Arrays.asList(names), null);
	}

	/** Extracts every file of the zip but the named ones into dest. */
	public static String[] extractAll(String zipName, String dest, String[] names) {
		return extract(zipName, dest, null, null, names);
	}

	/** Extracts the zip into dest, leaving out the excluded names (and, with folders, their files). */
	public static String[] extractExcluding(String zipName, String dest, String[] excludes, boolean folders) {
		return extract(zipName, dest, null, null, excludes);
	}

	// ------------------------------------------------------------------ checksums

	public static int computeCrc16(byte[] data) {
		return computeCrc16(new String(data, StandardCharsets.ISO_8859_1).toCharArray());
	}

	/** CRC-16/CCITT (polynomial 0x1021, start 0xFFFF) of the bytes (one byte a char). */
	public static int computeCrc16(char[] data) {
		int crc = 0xFFFF;
		for (int i = 0; i < data.length; i++) {
			crc ^= (data[i] & 0xFF) << 8;
			for (int b = 0; b < 8; b++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
			crc &= 0xFFFF;
		}
		return crc;
	}

	public static long computeCrc32(char[] data) {
		CRC32 crc = new CRC32();
		for (int i = 0; i < data.length; i++) crc.update(data[i] & 0xFF);
		return crc.getValue();
	}

	public static int computeChecksum(byte[] data) {
		return computeChecksum(new String(data, StandardCharsets.ISO_8859_1).toCharArray());
	}

	/** The sum of the bytes (one byte a char). */
	public static int computeChecksum(char[] data) {
		int sum = 0;
		for (int i = 0; i < data.length; i++) sum += data[i] & 0xFF;
		return sum;
	}

	// ------------------------------------------------------------------ tokens and text

	/** The text of s after the first sep (true: after its end), or s when sep does not occur. */
	public static String extractSegment(String s, String sep, boolean skipSep) {
		int i = s.indexOf(sep);
		if (i < 0) return s;
		return s.substring(skipSep ? i + sep.length() : i);
	}

	/** The text of s before the first sep, trimmed when trim is set; s when sep does not occur. */
	public static String extractValue(String s, String sep, boolean trim) {
		int i = s.indexOf(sep);
		String v = i < 0 ? s : s.substring(0, i);
		return trim ? v.trim() : v;
	}

	public static String firstToken(String s, String sep, boolean trim) {
		return extractValue(trim ? s.trim() : s, sep, trim);
	}

	/** The text after the last sep (trimmed when trim is set), or s when sep does not occur. */
	public static String getLastToken(String s, String sep, boolean trim) {
		String v = s.substring(s.lastIndexOf(sep) + 1);
		return trim ? v.trim() : v;
	}

	/**
	 * The arguments of name(...) in expression, split at commas, with the whole call first:
	 * { "name(a,b)", "a", "b" }; null when the expression holds no such call.
	 */
	public static String[] splitFunction(String expression, String name, boolean ignoreCase) {
		String e = ignoreCase ? expression.toLowerCase() : expression;
		int start = e.indexOf(ignoreCase ? name.toLowerCase() + "(" : name + "(");
		if (start < 0) return null;
		int open = start + name.length();
		int close = expression.lastIndexOf(')');
		if (close < open) return null;
		String[] args = expression.substring(open + 1, close).split(",");
		String[] result = new String[args.length + 1];
		result[0] = expression.substring(start, close + 1);
		for (int i = 0; i < args.length; i++) result[i + 1] = args[i].trim();
		return result;
	}

	/** The part of s that starts at key and ends with the end char, or null. */
	public static String extractSection(String s, String key, char end) {
		int start = s.indexOf(key);
		if (start < 0) return null;
		int stop = s.indexOf(end, start);
		return stop < 0 ? s.substring(start) : s.substring(start, stop + 1);
	}

	/** The text between key (e.g. "FMT(") and its closing bracket, or null. */
	public static String extractArgument(String s, String key) {
		if (s == null) return null;
		int start = s.indexOf(key);
		if (start < 0) return null;
		start += key.length();
		int depth = 1;
		for (int i = start; i < s.length(); i++) {
			if (s.charAt(i) == '(') depth++;
			else if (s.charAt(i) == ')' && --depth == 0) return s.substring(start, i);
		}
		return s.substring(start);
	}

	/** The parts of a pattern: runs of equal characters, e.g. "AA-99" gives AA, -, 99. */
	public static String[] splitFields(String pattern) {
		ArrayList<String> parts = new ArrayList<String>();
		int i = 0;
		while (i < pattern.length()) {
			int k = i + 1;
			while (k < pattern.length() && pattern.charAt(k) == pattern.charAt(i)) k++;
			parts.add(pattern.substring(i, k));
			i = k;
		}
		return parts.toArray(new String[parts.size()]);
	}

	public static String joinInts(int[] values, String sep) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) b.append(sep);
			b.append(values[i]);
		}
		return b.toString();
	}

	/** Path with every separator replaced by sep; with a trailing sep when trailing is set. */
	public static String normalizePath(String path, String sep, boolean trailing) {
		String p = path.replace("\\", sep).replace("/", sep);
		if (trailing && !p.endsWith(sep)) p += sep;
		return p;
	}

	/** Adds the names of a ';' or ',' separated list to names, without duplicates. */
	public static void appendNames(ArrayList<String> names, String list) {
		if (list == null) return;
		String[] parts = list.split("[;,]");
		for (int i = 0; i < parts.length; i++) {
			String n = parts[i].trim();
			if (n.length() > 0 && !names.contains(n)) names.add(n);
		}
	}

	/** The text without a leading "name=" or "name:" header. */
	public static String discardHeader(String s) {
		if (s == null) return "";
		int i = s.indexOf('=');
		if (i < 0) i = s.indexOf(':');
		return i < 0 ? s.trim() : s.substring(i + 1).trim();
	}

	/** Text with the char removed from both ends. */
	public static String trim(char c, String s) {
		return trimTrailing(c, trimLeading(c, s));
	}

	public static String trimChars(char c, String s) {
		return trim(c, s);
	}

	public static String trimLeading(char c, String s) {
		int i = 0;
		while (i < s.length() && s.charAt(i) == c) i++;
		return s.substring(i);
	}

	public static String trimTrailing(char c, String s) {
		int i = s.length();
		while (i > 0 && s.charAt(i - 1) == c) i--;
		return s.substring(0, i);
	}

	/** Text read from a binary header: up to the first NUL, trimmed; "" for null. */
	public static String toText(String s) {
		if (s == null) return "";
		int i = s.indexOf('\0');
		return (i < 0 ? s : s.substring(0, i)).trim();
	}

	public static String decode(String s) {
		return toText(s);
	}

	/** Text with every one of the chars removed. */
	public static String removeAll(String chars, String s) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			if (chars.indexOf(s.charAt(i)) < 0) b.append(s.charAt(i));
		}
		return b.toString();
	}

	public static String removeCharsFrom(String chars, String s) {
		return removeAll(chars, s);
	}

	/** The text with fill put in front of every blank (' ') position at its left end. */
	public static String pad(char fill, String s) {
		int i = 0;
		while (i < s.length() && s.charAt(i) == ' ') i++;
		StringBuilder b = new StringBuilder();
		for (int k = 0; k < i; k++) b.append(fill);
		return b.append(s.substring(i)).toString();
	}

	// ------------------------------------------------------------------ numbers

	/** Decimal number, 0 when the text is not one. */
	public static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public static int toInt(String s) {
		return parseInt(s);
	}

	/** Decimal number, or hex with a 0x prefix; 0 when the text is not a number. */
	public static int parseNumber(String s) {
		try {
			String t = s.trim();
			if (t.startsWith("0x") || t.startsWith("0X")) return (int) Long.parseLong(t.substring(2), 16);
			return Integer.parseInt(t);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** Hex number (with or without 0x), 0 when the text is not one. */
	public static int parseHex(String s) {
		try {
			String t = s.trim();
			if (t.startsWith("0x") || t.startsWith("0X")) t = t.substring(2);
			return (int) Long.parseLong(t, 16);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public static int parseHexInt(String s) {
		return parseHex(s);
	}

	public static int hexToInt(String s) {
		return parseHex(s);
	}

	public static byte parseHexByte(String s) {
		return (byte) parseHex(s);
	}

	public static double parseDecimal(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public static double parseValue(String s) {
		return parseDecimal(s);
	}

	/** A number that may carry units or other text: the first number in the text, else 0. */
	public static double parseSpecialValue(String s) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("-?\\d+(\\.\\d+)?").matcher(s);
		return m.find() ? Double.parseDouble(m.group()) : 0;
	}

	/** The characters of the text as one big-endian number of their byte values. */
	public static double parseAscii(String s) {
		double v = 0;
		for (int i = 0; i < s.length(); i++) v = v * 256 + (s.charAt(i) & 0xFF);
		return v;
	}

	/** The decimal digits among the characters of the text as a number. */
	public static double parseAsciiBcd(String s) {
		double v = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c >= '0' && c <= '9') v = v * 10 + (c - '0');
		}
		return v;
	}

	public static int[] parseIntArray(String s) {
		String[] parts = s.split(",");
		int[] values = new int[parts.length];
		for (int i = 0; i < parts.length; i++) values[i] = parseNumber(parts[i]);
		return values;
	}

	public static byte[] hexToBytes(String hex) {
		String h = hex.trim();
		byte[] bytes = new byte[h.length() / 2];
		for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
		return bytes;
	}

	/** The characters of the text encoded as one number of their byte values, e.g. "AB" gives 0x4142. */
	public static double encodeHex(String s) {
		return parseAscii(s);
	}

	/** The text read as hex digits, e.g. "4142" gives 0x4142. */
	public static double decodeHex(String hex) {
		return parseHex(hex);
	}

	/** Hex text (bit 0 of the instruction's flags) to a number. */
	public static double parseFlagged(String s) {
		return parseHex(s);
	}

	public static double parseDefault(String s) {
		return parseDecimal(s);
	}

	public static int toWord(char high, char low) {
		return ((high & 0xFF) << 8) | (low & 0xFF);
	}

	// ------------------------------------------------------------------ formatting

	/** Seconds as "HH:mm:ss" (mode 0) or minutes as "HH:mm" (mode 1). */
	public static String formatTime(int value, int mode) {
		if (mode == 0) return String.format("%02d:%02d:%02d", value / 3600, (value / 60) % 60, value % 60);
		return String.format("%02d:%02d", value / 60, value % 60);
	}

	/** Seconds since 1970 as a date in the pattern (or the style's default pattern). */
	public static String formatDate(int value, int style, String pattern) {
		if (pattern == null || pattern.length() == 0) pattern = style == 0 ? "MM/dd/yyyy" : "dd/MM/yyyy";
		return new SimpleDateFormat(pattern).format(new Date((value & 0xFFFFFFFFL) * 1000L));
	}

	/** The four bytes of the value as "a.b.c.d". */
	public static String formatDotted(int value) {
		return ((value >> 24) & 0xFF) + "." + ((value >> 16) & 0xFF) + "." + ((value >> 8) & 0xFF) + "." + (value & 0xFF);
	}

	/** A font style (Font.PLAIN/BOLD/ITALIC) from a style name such as "BoldItalic". */
	/** The value in the format text (a %-pattern), or as a plain number when the text has none. */
	public static String formatValue(double value, String format) {
		if (format != null && format.indexOf('%') >= 0) {
			try {
				return String.format(format, value);
			} catch (java.util.IllegalFormatException e) {
				return String.format(format, (long) value);
			}
		}
		return value == Math.rint(value) ? Long.toString((long) value) : Double.toString(value);
	}

	public static int getFontStyle(String name) {
		if (name == null) return Font.PLAIN;
		String n = name.toLowerCase();
		int style = Font.PLAIN;
		if (n.contains("bold")) style |= Font.BOLD;
		if (n.contains("italic")) style |= Font.ITALIC;
		return style;
	}

	// ------------------------------------------------------------------ lists and matching

	/** How many of the values differ from their defaults. */
	public static int compareNumbers(double[] values, double[] defaults) {
		int count = 0;
		for (int i = 0; i < values.length; i++) {
			if (defaults == null || i >= defaults.length || values[i] != defaults[i]) count++;
		}
		return count;
	}

	public static int compareStrings(String[] values, String[] defaults) {
		return countDifferences(values, defaults);
	}

	public static int countDifferences(String[] values, String[] defaults) {
		int count = 0;
		for (int i = 0; i < values.length; i++) {
			String d = defaults == null || i >= defaults.length ? null : defaults[i];
			if (values[i] == null ? d != null : !values[i].equals(d)) count++;
		}
		return count;
	}

	/** Disposes the items of a list and empties it. */
	public static void releaseAll(ArrayList<? extends com.Dalrarel.core.DiagnosticNode> items) {
		if (items == null) return;
		for (int i = 0; i < items.size(); i++) items.get(i).dispose();
		items.clear();
	}

	/** Copies the numbers of the record's fields at the columns into dest. */
	public static void copyFields(com.Dalrarel.script.ValueSet record, int[] dest, int[] columns) {
		for (int i = 0; i < columns.length && i < dest.length; i++) {
			dest[i] = ((com.Dalrarel.script.IntValue) record.values.get(columns[i])).value;
		}
	}

	/** Copies the texts of the record's fields at the columns into dest. */
	public static void copyFields(com.Dalrarel.script.ValueSet record, String[] dest, int[] columns) {
		for (int i = 0; i < columns.length && i < dest.length; i++) {
			dest[i] = ((com.Dalrarel.script.StringValue) record.values.get(columns[i])).value;
		}
	}

	/** True when the list is empty (no filter) or holds the id. */
	public static boolean isInList(int id, com.Dalrarel.script.ArrayValue list) {
		if (list == null || list.items.size() == 0) return true;
		for (int i = 0; i < list.items.size(); i++) {
			if (list.items.get(i) instanceof com.Dalrarel.script.IntValue && ((com.Dalrarel.script.IntValue) list.items.get(i)).value == id) return true;
		}
		return false;
	}

	public static boolean matchesFilter(int id, com.Dalrarel.script.ArrayValue list) {
		return isInList(id, list);
	}

	/** Wildcard match ignoring case: '*' any run of characters, '?' one character. */
	private static boolean wildcard(String text, String pattern) {
		if (text == null || pattern == null) return false;
		StringBuilder regex = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			if (c == '*') regex.append(".*");
			else if (c == '?') regex.append('.');
			else regex.append(java.util.regex.Pattern.quote(String.valueOf(c)));
		}
		return java.util.regex.Pattern.compile(regex.toString(), java.util.regex.Pattern.CASE_INSENSITIVE).matcher(text).matches();
	}

	public static boolean matches(String name, String pattern, com.Dalrarel.core.DiagnosticNode context) {
		return wildcard(name, pattern);
	}

	/** True when the key matches the item's code pattern. */
	public static boolean matches(String code, String key, int moduleType) {
		return wildcard(key, code);
	}

	public static boolean matchesName(String pattern, String name, com.Dalrarel.core.DiagnosticNode context) {
		return wildcard(name, pattern);
	}

	/** True when the path matches one of the path patterns of the list (first level patterns from level on). */
	public static boolean matchesPath(com.Dalrarel.script.ArrayValue patterns, Object owner, String path, int level) {
		for (int i = 0; patterns != null && i < patterns.items.size(); i++) {
			if (patterns.items.get(i) instanceof com.Dalrarel.script.StringValue && wildcard(path, ((com.Dalrarel.script.StringValue) patterns.items.get(i)).value)) return true;
		}
		return false;
	}

	// ------------------------------------------------------------------ versions

	/** 1 when version a is higher than b, -1 when lower, 0 when equal; parts compared as numbers. */
	public static int compareVersions(String a, String b) {
		String[] pa = a.trim().split("[._]");
		String[] pb = b.trim().split("[._]");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int va = i < pa.length ? parseInt(pa[i]) : 0;
			int vb = i < pb.length ? parseInt(pb[i]) : 0;
			if (va != vb) return va > vb ? 1 : -1;
		}
		return 0;
	}

	/** How a version compares with the running program's version (see compareVersions). */
	public static int compareVersion(String version) {
		return compareVersions(version, ProductInfo.VERSION);
	}

	/** 2 when a product's version is newer than the running program (not supported), else 0. */
	public static int getStatus(String version) {
		return compareVersion(version) > 0 ? 2 : 0;
	}

	/** 1 when this program can run data of the version (its major.minor is not newer), else 0. */
	public static int checkDataVersion(String version) {
		String[] pv = version.trim().split("\\.");
		String[] pr = ProductInfo.VERSION.split("\\.");
		if (pv.length < 2) return 0;
		int c = compareVersions(pv[0] + "." + pv[1], pr[0] + "." + pr[1]);
		return c <= 0 ? 1 : 0;
	}

	public static String getJavaVersion() {
		return System.getProperty("java.version");
	}

	// ------------------------------------------------------------------ registry and machine

	/**
	 * A string value of the program's registry key; "" when it isn't set, null when the registry
	 * library isn't loaded.
	 */
	private static String registryValue(String name) {
		String[] value = new String[1];
		try {
			if (DalrarelUtilityWrapper.getRegKeyString(REGISTRY_ROOT, BTBase.registryPathKey, name, value) != 0) return "";
		} catch (UnsatisfiedLinkError e) {
			return null;
		}
		return value[0] == null ? "" : value[0].trim();
	}

	private static String registryText(String name) {
		String value = registryValue(name);
		return value == null ? "" : value;
	}

	public static String getDataVersion(ScratchPad pad) {
		return registryText("INSTALLED_DATA_VERSION");
	}

	public static String getDeliverableVersion(ScratchPad pad) {
		return getDataVersion(pad);
	}

	public static String getSessionName(ScratchPad pad) {
		return getDataVersion(pad);
	}

	public static String getBuildName(ScratchPad pad) {
		return getDataVersion(pad);
	}

	public static String getLauncherVersion(ScratchPad pad) {
		return registryText("INSTALLED_LAUNCHER_VERSION");
	}

	public static String getDmrName(ScratchPad pad) {
		return registryText("DMR");
	}

	/** The hash of the user name that a power user's registry holds (see VciUserLevelFunction). */
	public static String getUserKey(ScratchPad pad) {
		return registryText("MMR5500");
	}

	public static String getVciSerialNumber(ScratchPad pad) {
		return registryText("sLastVCISerialNumber");
	}

	public static String getCurrentVciAddress(ScratchPad pad) {
		return registryText(BTBase.lastVciNameKey);
	}

	public static String getPath(ScratchPad pad) {
		return registryText("VCIConfigPath");
	}

	public static String getUserId(ScratchPad pad) {
		return registryText("Customer");
	}

	public static String currentUser(ScratchPad pad) {
		return getUserId(pad);
	}

	public static String getDeviceId(ScratchPad pad) {
		return getVciSerialNumber(pad);
	}

	public static String getPassword(ScratchPad pad) {
		return registryText("Password");
	}

	public static String getSenderInfo(ScratchPad pad) {
		return registryText("Sender");
	}

	public static String getProductName() {
		return registryValue("Product");
	}

	public static String getSerialNumber() {
		return registryText("SerialNumber");
	}

	public static String getSessionInfo(ScratchPad pad) {
		return getVciSerialNumber(pad);
	}

	public static String computerId(ScratchPad pad) {
		String name = System.getenv("COMPUTERNAME");
		if (name == null) {
			try {
				name = java.net.InetAddress.getLocalHost().getHostName();
			} catch (IOException e) {
				name = "";
			}
		}
		return name;
	}

	/** The hardware address of the first network adapter that has one, as "12-34-...", or null. */
	public static String getMacAddress() throws IOException {
		Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
		while (e != null && e.hasMoreElements()) {
			byte[] mac = e.nextElement().getHardwareAddress();
			if (mac == null || mac.length == 0) continue;
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < mac.length; i++) b.append(i > 0 ? "-" : "").append(String.format("%02X", mac[i]));
			return b.toString();
		}
		return null;
	}

	/** An override of a server address set in the registry, or null. */
	public static String getAltUrlOverride() {
		return override("AltUrl");
	}

	public static String getBaseUrlOverride() {
		return override("BaseUrl");
	}

	public static String getServerUrlOverride() {
		return override("ServerUrl");
	}

	private static String override(String name) {
		String value = registryValue(name);
		return value == null || value.length() == 0 ? null : value;
	}

	/**
	 * The expiry date the registry holds ("" when none is set). Without the registry library no
	 * date can be read and this throws, so no missing library counts as "not expired".
	 */
	public static String readExpirationDate(ScratchPad pad) {
		String[] value = new String[1];
		if (DalrarelUtilityWrapper.getRegKeyString(REGISTRY_ROOT, BTBase.registryPathKey, "ExpirationDate", value) != 0) return "";
		return value[0] == null ? "" : value[0].trim();
	}

	/** A cached value of the registry, or null when none is cached. */
	public static String readCache(String name) {
		String value = registryValue(name);
		return value == null || value.length() == 0 ? null : value;
	}

	public static int writeCache(String value, String name, ScratchPad pad) {
		try {
			return DalrarelUtilityWrapper.setRegKeyString(REGISTRY_ROOT, BTBase.registryPathKey, name, value);
		} catch (UnsatisfiedLinkError e) {
			return 1;
		}
	}
}
