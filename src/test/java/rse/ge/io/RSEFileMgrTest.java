/*
 * Checks how RSEFileMgr turns the game's backslash and drive-letter paths into native ones, then
 * runs two file operations in a JUnit temporary directory. One copies a file onto the same path
 * spelled another way; the other extracts one named entry from a zip into a target folder. Most
 * paths are built by joining the temp dir with backslash parts, so every call also goes through
 * toNative.
 */
package rse.ge.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * RSEFileMgr: the game's Windows-style names, copying a file onto itself, extracting one zip entry.
 */
class RSEFileMgrTest
{
	@TempDir
	Path mDir;

	@Test
	void windowsNamesBecomeNative()
	{
		// Per these expectations, toNative turns backslashes into slashes, keeps a relative name
		// relative, and drops a leading drive letter so the path starts at the root. It also
		// collapses repeated separators, e.g. "/g\\cfg\\//prefs.txt" gives "/g/cfg/prefs.txt".
		assertEquals("/home/u/york/cfg/install.txt", RSEFileMgr.toNative("/home/u/york" + "\\cfg\\install.txt"));
		assertEquals("strings/String.res", RSEFileMgr.toNative("strings\\String.res"));
		assertEquals("/install/media/art/actors.zip", RSEFileMgr.toNative("c:\\install\\media\\art\\actors.zip"));
		assertEquals("/g/cfg/prefs.txt", RSEFileMgr.toNative("/g\\cfg\\//prefs.txt"));
	}

	@Test
	void copyFileOntoItselfKeepsTheFile() throws Exception
	{
		byte[] data = { 1, 2, 3, 4, 5 };
		Files.write(mDir.resolve("auto.sav"), data);

		// Both names point to one file once converted. The check after shows its bytes survive the
		// copy instead of being truncated before they are read.
		RSEFileMgr.copyFile(mDir + "\\auto.sav", mDir + "/auto.sav");
		assertArrayEquals(data, Files.readAllBytes(mDir.resolve("auto.sav")));

		// a missing source is ignored
		assertNotEquals(0, RSEFileMgr.copyFile(mDir + "\\mission.sav", mDir + "\\copy.sav"));
		// No destination file is created when the source is missing.
		assertFalse(new File(mDir.toFile(), "copy.sav").exists());
	}

	@Test
	void unzipEntryKeepsTheEntrySubPath() throws Exception
	{
		String zip = mDir + "\\actors.zip";
		// The zip is written at the native form of the same name later passed to unzipEntry.
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(RSEFileMgr.toNative(zip)));
		zos.putNextEntry(new ZipEntry("9/4.amf"));
		zos.write(new byte[] { 'A', 'M', 'F', '0' });
		zos.closeEntry();
		zos.putNextEntry(new ZipEntry("other.txt"));
		zos.write('x');
		zos.closeEntry();
		zos.close();

		// A return of 0 means success. The entry's directory part 9/ is recreated under the target
		// folder, whose trailing backslash is accepted.
		assertEquals(0, RSEFileMgr.unzipEntry(zip, "9/4.amf", mDir + "\\art\\actors\\"));
		assertArrayEquals(new byte[] { 'A', 'M', 'F', '0' }, Files.readAllBytes(mDir.resolve("art/actors/9/4.amf")));
		// Only the requested entry is extracted.
		assertFalse(new File(mDir.toFile(), "art/actors/other.txt").exists());

		// a missing entry or zip fails softly
		assertNotEquals(0, RSEFileMgr.unzipEntry(zip, "9/5.amf", mDir + "\\art\\actors\\"));
		// A nonexistent archive also gives a nonzero result instead of throwing.
		assertNotEquals(0, RSEFileMgr.unzipEntry(mDir + "\\none.zip", "9/4.amf", mDir + "\\art\\actors\\"));
	}
}
