package rse.ge;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumerates the keys or the values of an UnsyncHashtable. Both walk the buckets from the last
 * to the first and each chain from its head, so keys() and elements() give the same order.
 */
class HashtableEnumerator implements Enumeration {
    boolean keys;
    int index;
    HashtableEntry table[];
    HashtableEntry entry;

    HashtableEnumerator(HashtableEntry table[], boolean keys) {
        this.table = table;
        this.keys = keys;
        this.index = table.length;
    }

    public boolean hasMoreElements() {
        if (entry != null) {
            return true;
        }
        while (index > 0) {
            if ((entry = table[--index]) != null) {
                return true;
            }
        }
        return false;
    }

    public Object nextElement() {
        while (entry == null && index > 0) {
            entry = table[--index];
        }
        if (entry != null) {
            HashtableEntry e = entry;
            entry = e.next;
            return keys ? e.key : e.value;
        }
        throw new NoSuchElementException("HashtableEnumerator");
    }
}
