/*
 * Checks that cleanupTempFiles deletes an archive that extractSelected put into the temporary
 * folder but keeps a zip it did not extract there. java.io.tmpdir points at a test folder during
 * both calls and is restored in finally, so getTempDirectory resolves to that folder.
 */
package com.Dalrarel.Kernel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilsTest {

    @TempDir
    Path dir;

    @Test
    void tempCleanupDeletesOnlyTheArchivesThisProgramExtractedThere() throws Exception {
        // a package holding an archive, as PackageInstaller extracts it into the temporary folder
        Path temp = Files.createDirectories(dir.resolve("temp"));
        Path pkg = dir.resolve("package.zip");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(pkg))) {
            zip.putNextEntry(new ZipEntry("Help.zip"));
            zip.write(1);
        }
        // Written directly rather than extracted, so cleanup must leave it.
        Files.write(temp.resolve("other.zip"), new byte[] { 1 });
        String saved = System.getProperty("java.io.tmpdir");
        System.setProperty("java.io.tmpdir", temp.toString());
        try {
            FileUtils.extractSelected(pkg.toString(), FileUtils.getTempDirectory(), new String[] { "Help.zip" });
            assertTrue(Files.exists(temp.resolve("Help.zip")));
            // Cleanup reports 0 here, as asserted.
            assertEquals(0, FileUtils.cleanupTempFiles());
        } finally {
            System.setProperty("java.io.tmpdir", saved);
        }
        assertTrue(Files.notExists(temp.resolve("Help.zip")));
        assertTrue(Files.exists(temp.resolve("other.zip")));
    }
}
