/*
 * Serialises a nested object graph with RSEObjectOutputStream and checks it reads back equal with
 * RSEObjectInputStream. The graph is a hashtable holding a point, a non-ASCII string, a string
 * array with null and empty items, a two-dimensional long array with extreme values and a nested
 * table. The point and hashtable classes are registered with a fresh RSEClassMgr before either
 * stream exists. Each stream is init'd before use and finish'd after.
 */
package rse.ge.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

import rse.ge.RSEClassMgr;
import rse.ge.RSEPoint;
import rse.ge.RSEUnsyncHashtable;

/**
 * An object graph written by RSEObjectOutputStream reads back equal through RSEObjectInputStream.
 */
class RSEObjectStreamTest
{
	@Test
	void hashtableOfPointsStringsAndNullsRoundTrips() throws Exception
	{
		// Registration goes init, then addClass for each type in the graph, then setup.
		RSEClassMgr classMgr = new RSEClassMgr();
		classMgr.init();
		classMgr.addClass("rse.ge.RSEPoint");
		classMgr.addClass("rse.ge.RSEUnsyncHashtable");
		classMgr.setup();

		RSEUnsyncHashtable inner = RSEUnsyncHashtable.create();
		inner.add("p", RSEPoint.create(-1, 64));
		RSEUnsyncHashtable table = RSEUnsyncHashtable.create();
		table.add("origin", RSEPoint.create(3, 7));
		table.add("name", "caf\u00e9 \u20ac");
		table.add("strings", new String[] { "a", null, "" });
		table.add("grid", new long[][] { { 1L, Long.MIN_VALUE }, { -1L, 0L } });
		table.add("inner", inner);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		RSEObjectOutputStream oos = new RSEObjectOutputStream(bytes);
		// Both streams are initialised with the same null and 0 arguments.
		oos.init(null, 0);
		oos.writeObject(table);
		// A null written after the table must come back as null at the same place in the stream.
		oos.writeObject(null);
		// finish returns the number of bytes written, which must equal what reached the array. The
		// reader's finish must report the same count, so it consumed the whole stream.
		int written = oos.finish();
		assertEquals(bytes.size(), written);

		RSEObjectInputStream ois = new RSEObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		ois.init(null, 0);
		RSEUnsyncHashtable back = (RSEUnsyncHashtable)ois.readObject();
		assertNull(ois.readObject());
		assertEquals(written, ois.finish());

		assertEquals(5, back.size());
		assertEquals(RSEPoint.create(3, 7), back.get("origin"));
		assertEquals("caf\u00e9 \u20ac", back.get("name"));
		assertArrayEquals(new String[] { "a", null, "" }, (String[])back.get("strings"));
		assertArrayEquals(new long[][] { { 1L, Long.MIN_VALUE }, { -1L, 0L } }, (long[][])back.get("grid"));
		assertEquals(RSEPoint.create(-1, 64), ((RSEUnsyncHashtable)back.get("inner")).get("p"));
	}
}
