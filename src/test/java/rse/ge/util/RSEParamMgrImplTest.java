/*
 * Round-trips two parameters through saveToBinary and parseBinary in a temporary directory, and
 * checks the stored file holds no key as plain text. It also checks that parseBinary refuses a
 * file whose leading int is not MAGIC_NUMBER. Both methods return null on success and an error
 * string otherwise.
 */
package rse.ge.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Binary param files: saveToBinary writes them through the encrypted stream, parseBinary reads
 * them back, and a file with the wrong magic number is refused.
 */
class RSEParamMgrImplTest
{
	@TempDir
	Path mDir;

	@Test
	void binaryParamFileRoundTrips() throws Exception
	{
		// The name uses backslashes, and the cfg folder is created beforehand so the write has a
		// place to go.
		String file = mDir + "\\cfg\\R1.sbp";
		Files.createDirectories(mDir.resolve("cfg"));

		RSEParamMgrImpl out = new RSEParamMgrImpl();
		out.init();
		out.addParam("enemy", 5);
		out.addParam("Mapdef 0", "Mp 0 Own 3 Mp 0 Vis true");
		assertNull(out.saveToBinary(file));

		// the pairs after the seed are not stored as plain text
		String raw = new String(Files.readAllBytes(mDir.resolve("cfg/R1.sbp")), StandardCharsets.ISO_8859_1);
		// The search uses the lowercase form of the key, the form used to read it back below.
		assertFalse(raw.contains("mapdef"));

		RSEParamMgrImpl in = new RSEParamMgrImpl();
		in.init();
		assertNull(in.parseBinary(file));
		assertEquals("5", in.getParamString("enemy"));
		// The key was added as Mapdef 0 and is found under the lowercase name; the value keeps its
		// case and spaces.
		assertEquals("Mp 0 Own 3 Mp 0 Vis true", in.getParamString("mapdef 0"));
	}

	@Test
	void wrongMagicNumberIsRefused() throws Exception
	{
		String file = mDir + "/bad.dat";
		DataOutputStream dos = new DataOutputStream(new FileOutputStream(file));
		// The layout has the same shape as the pairs written above: an int, another int, then UTF
		// key and value. Only the first int differs from MAGIC_NUMBER.
		dos.writeInt(RSEParamMgrImpl.MAGIC_NUMBER + 1);
		dos.writeInt(0);
		dos.writeUTF("enemy");
		dos.writeUTF("5");
		dos.close();

		RSEParamMgrImpl in = new RSEParamMgrImpl();
		in.init();
		// The refusal comes back as "bad file", and none of the pairs after the header are added.
		assertEquals("bad file", in.parseBinary(file));
		assertFalse(in.hasParam("enemy"));
	}
}
