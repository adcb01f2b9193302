package rse.ge;

/**
 * One entry of an UnsyncHashtable bucket chain.
 */
class HashtableEntry {
    int hash;
    Object key;
    Object value;
    HashtableEntry next;
}
