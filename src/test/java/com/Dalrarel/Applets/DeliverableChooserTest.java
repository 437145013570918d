package com.Dalrarel.Applets;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter;
import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.VATFunctions.functions3.PackageInstaller;
import com.Dalrarel.settings.FilePathProvider;

/** DeliverableChooser's Load button installs the chosen package as LoadDeliverableHandler hands it to PackageInstaller. */
class DeliverableChooserTest
{
	@TempDir
	Path dir;

	@Test
	void packageIsInstalledAndVerified() throws Exception
	{
		// the package: a deliverable xml and a secondary zip (the keyboards folder's files)
		File keyboards = dir.resolve("Keyboards.zip").toFile();
		zip(keyboards, "demo.kbd", "keyboard");
		File pkg = dir.resolve("Deliverable_1.0.zip").toFile();
		// ISO-8859-1 maps each byte to one char and back unchanged, so the inner zip's bytes
		// survive the round trip through String.
		zip(pkg, "deliverable_1.0.xml", "<deliverable/>", "Keyboards.zip", new String(Files.readAllBytes(keyboards.toPath()), "ISO-8859-1"));

		FilePathProvider fpp = new FilePathProvider();
		File kbd = new File(fpp.getDirectoryPath(14) + "demo.kbd");
		File xml = new File(fpp.getDirectoryPath(17) + "deliverable_1.0.xml");
		try {
			// The installer answers 0 on success; the files then sit in directories 14 and 17.
			assertEquals(0, PackageInstaller.installPackage(pkg.getPath(), fpp, new BinaryFileWriter(fpp), null));
			assertEquals("keyboard", Files.readString(kbd.toPath()));
			assertEquals("<deliverable/>", Files.readString(xml.toPath()));
		} finally {
			kbd.delete();
			xml.delete();
			// The secondary zip is also cleared from the temp directory so later runs start
			// without it.
			new File(FileUtils.getTempDirectory() + "Keyboards.zip").delete();
		}
	}

	@Test
	void fileThatIsNotAZipIsALoadingError() throws Exception
	{
		// a text file under a package's name: the installer answers an error (the chooser's "Error loading deliverable")
		File broken = dir.resolve("Broken_2.7.zip").toFile();
		Files.writeString(broken.toPath(), "not a zip");
		assertEquals(2, PackageInstaller.installPackage(broken.getPath(), new FilePathProvider(), null, null));
	}

	/** A zip of name, text pairs. */
	private static void zip(File zip, String... entries) throws Exception
	{
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// Entries alternate name and text, so an odd count indexes past the end.
			for (int i = 0; i < entries.length; i += 2) {
				out.putNextEntry(new ZipEntry(entries[i]));
				out.write(entries[i + 1].getBytes("ISO-8859-1"));
				out.closeEntry();
			}
		}
	}
}
