package com.Dalrarel.Applets;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.Dalrarel.Kernel.ElapsedTimer;
import com.Dalrarel.Kernel.IniSettings;
import com.Dalrarel.Kernel.VATFunctionRegistry;
import com.Dalrarel.b.fileformat.BinaryDataProvider;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.ApplicationConfig;
import com.Dalrarel.settings.ErrorLogger;
import com.Dalrarel.settings.FilePathProvider;

/** SelectionApp's and VehicleSelectionTest's vehicle lookup through KernelLookup, on a small catalog. */
class KernelLookupTest
{
	@TempDir
	Path dir;

	/**
	 * This is the catalog image: 1024 little-endian bytes, with entries appended from offset 96
	 * on.
	 */
	private final ByteBuffer b = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
	private int end = 96;

	/** A text entry: language id 1, length, ascii text, 0. */
	private int text(String s)
	{
		int at = end;
		b.putInt(at, 1).putChar(at + 4, (char) 1).put(at + 6, s.getBytes()).put(at + 6 + s.length(), (byte) 0);
		// Addition binds before &, so this is (9 + length) rounded down to even; "Mazda" takes 14
		// bytes and "2015" takes 12, and every entry starts on an even offset.
		end += 8 + s.length() + 1 & ~1;
		return at;
	}

	/** A menu item (36 bytes): name text at +4, child node at +32. */
	private int item(String name, int childNode)
	{
		int at = end;
		end += 36;
		b.putInt(at + 4, text(name)).putInt(at + 32, childNode);
		return at;
	}

	/** A node: name text, level text, item count, items start; the items follow one another. */
	private int node(String level, String... items)
	{
		int at = end;
		end += 16 + 36 * items.length;
		// Name and level each get their own copy of the same text.
		b.putInt(at, text(level)).putInt(at + 4, text(level)).putInt(at + 8, items.length).putInt(at + 12, at + 16);
		for (int i = 0; i < items.length; i++)
			b.putInt(at + 16 + 36 * i + 4, text(items[i]));
		return at;
	}

	@Test
	void lookupListsManufacturersThenTheYearsOfOne() throws Exception
	{
		b.putInt(0, 0x18);
		b.putInt(80, 84);
		int years = node("Year", "2015", "2014");
		int makers = node("Manufacturer", "Ford Motor Co.", "Mazda");
		// Links the first maker item, Ford Motor Co., to the years node: item 0 starts at makers +
		// 16 and its child is at + 32.
		b.putInt(makers + 16 + 32, years);
		b.putInt(40, item("Root", makers));

		KernelLookup lookup = new KernelLookup(pad(true));
		String[] errors = new String[1];
		assertArrayEquals(new String[] { "Ford Motor Co.", "Mazda" }, lookup.lookupVehicles(null, null, null, null, errors));
		assertArrayEquals(new String[] { "2015", "2014" }, lookup.lookupVehicles("Ford Motor Co.", null, null, null, errors));
		assertNull(errors[0]);
		// An unknown maker gives null and leaves its message in errors[0].
		assertNull(lookup.lookupVehicles("Nissan", null, null, null, errors));
		assertEquals("Invalid mfg specified: Nissan", errors[0]);
	}

	@Test
	void withoutACatalogTheToolsFindItDisabled() throws Exception
	{
		// the tools (NanoKernelBinaryCreation, SelectionApp, TestHarness, ...) stop on this; no exception, no dialog
		assertFalse(((BinaryDataProvider) pad(false).getState(1)).isEnabled());
	}

	/** The pad as VehicleSelectionTest fills it; the catalog is the generic one (file 1). */
	private ScratchPad pad(boolean withCatalog) throws Exception
	{
		// The trailing separator is needed because folder paths are built by appending.
		FilePathProvider paths = paths(dir.toString() + File.separator);
		if (withCatalog)
			Files.write(Paths.get(paths.getFilePath(1)), b.array());
		ErrorLogger logger = new ErrorLogger(paths, true);
		IniSettings ini = new IniSettings(paths, logger);
		ApplicationConfig config = new ApplicationConfig(ini, true);
		BinaryDataProvider catalog = new BinaryDataProvider(paths, config, ini, false);
		ScratchPad pad = new ScratchPad(119);
		pad.addState(new ElapsedTimer(), 8);
		pad.addState(paths, 6);
		pad.addState(logger, 4);
		pad.addState(ini, 21);
		pad.addState(config, 7);
		pad.addState(catalog, 1);
		pad.addState(new VATFunctionRegistry(catalog), 5);
		return pad;
	}

	/** FilePathProvider's constructor loads a Windows DLL: its folders are set to subfolders of dir. */
	private static FilePathProvider paths(String dir) throws Exception
	{
		// allocateInstance makes the object without running its constructor, so the DLL is never
		// loaded.
		Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		FilePathProvider p = (FilePathProvider) ((sun.misc.Unsafe) unsafeField.get(null)).allocateInstance(FilePathProvider.class);
		String[] dirs = new String[48];
		for (int i = 0; i < dirs.length; i++)
		{
			// Each directory index gets its own existing subfolder, dir/i/.
			dirs[i] = dir + i + File.separator;
			new File(dirs[i]).mkdirs();
		}
		set(p, "directoryPaths", dirs);
		set(p, "filePaths", new String[81]);
		set(p, "fileNames", new String[81]);
		Method names = FilePathProvider.class.getDeclaredMethod("initFileNames");
		names.setAccessible(true);
		names.invoke(p);
		return p;
	}

	private static void set(Object o, String name, Object value) throws Exception
	{
		// Only fields declared by FilePathProvider itself are found.
		Field f = FilePathProvider.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}
}
