/*
 * Fills an UnsyncHashtable well past its initial capacity, removes one key, then walks keys() and
 * elements() in lockstep. Each value must equal get() of the key taken at the same step, no key
 * may appear twice, and both enumerations must run out together.
 */
package rse.ge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

/**
 * UnsyncHashtable's keys() and elements() visit every entry once, in the same order.
 */
class UnsyncHashtableTest
{
	@Test
	void keysAndElementsEnumerateInTheSameOrder()
	{
		UnsyncHashtable table = new UnsyncHashtable(3);
		// enough keys to rehash and to chain several entries in one bucket
		for (int i = 0; i < 50; i++)
			table.put("k" + i, Integer.valueOf(i));
		// The removal leaves 49 entries and checks that neither enumeration still yields a removed
		// key.
		table.remove("k7");

		Enumeration keys = table.keys();
		Enumeration values = table.elements();
		HashSet seen = new HashSet();
		while (keys.hasMoreElements())
		{
			assertTrue(values.hasMoreElements());
			Object key = keys.nextElement();
			assertEquals(table.get(key), values.nextElement());
			assertTrue(seen.add(key));
		}
		assertFalse(values.hasMoreElements());
		assertEquals(49, seen.size());
		assertFalse(seen.contains("k7"));
		// An exhausted enumeration throws rather than returning null.
		assertThrows(NoSuchElementException.class, keys::nextElement);
		// A table built with the no-argument constructor yields an empty enumeration.
		assertFalse(new UnsyncHashtable().keys().hasMoreElements());
	}
}
