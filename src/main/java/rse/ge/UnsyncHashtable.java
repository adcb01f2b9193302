package rse.ge;

import java.util.Enumeration;

/**
 * Hashtable with separate chaining and no synchronization. Keys and values must both be non-null.
 */
public class UnsyncHashtable {
    /**
     * The hash table data.
     */
    private transient HashtableEntry table[];

    /**
     * The total number of entries in the hash table.
     */
    private transient int count;

    /**
     * Rehashes the table when count exceeds this threshold.
     */
    private int threshold;

    /**
     * The load factor for the hashtable.
     */
    private float loadFactor;

    /**
     * Constructs a new, empty hashtable with a default capacity and load
     * factor, which is <code>101</code> and <code>0.75</code> respectively.
     */
    public UnsyncHashtable() {
        this(101, 0.75f);
    }

    /**
     * Constructs a new, empty hashtable with the specified initial
     * capacity and default load factor, which is <code>0.75</code>.
     *
     * @param initialCapacity the initial capacity of the hashtable.
     */
    public UnsyncHashtable(int initialCapacity) {
        this(initialCapacity, 0.75f);
    }

    /**
     * Constructs a new, empty hashtable with the specified initial capacity
     * and the specified load factor.
     *
     * @param initialCapacity the initial capacity of the hashtable.
     * @param loadFactor      the load factor of the hashtable.
     * @throws IllegalArgumentException if the initial capacity is not
     *                                  positive, or if the load factor is nonpositive.
     */
    public UnsyncHashtable(int initialCapacity, float loadFactor) {
        if (initialCapacity <= 0 || loadFactor <= 0.0)
            throw new IllegalArgumentException();

        this.loadFactor = loadFactor;
        table = new HashtableEntry[initialCapacity];
        // Example: the defaults give (int)(101 * 0.75) = 75, so the table is rehashed when a new
        // key arrives while 75 keys are already stored.
        threshold = (int)(initialCapacity * loadFactor);
    }

    /**
     * Clears this hashtable so that it contains no keys.
     */
    public void clear() {
        HashtableEntry tab[] = table;
        // The bucket array keeps its current capacity.
        for (int index = tab.length; --index >= 0;)
            tab[index] = null;
        count = 0;
    }

    /**
     * Tests if some key maps into the specified value in this hashtable.
     * This operation is more expensive than the <code>containsKey</code>
     * method.
     *
     * @param value a value to search for.
     * @return <code>true</code> if some key maps to the
     *         <code>value</code> argument in this hashtable;
     *         <code>false</code> otherwise.
     * @throws NullPointerException if the value is <code>null</code>.
     * @see #containsKey(Object)
     */
    public boolean contains(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }

        HashtableEntry[] tab = table;
        // Visits every bucket, so the cost grows with capacity as well as with count.
        for (int i = tab.length; i-- > 0;) {
            for (HashtableEntry e = tab[i] ; e != null ; e = e.next) {
                if (e.value.equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tests if the specified object is a key in this hashtable.
     *
     * @param key possible key.
     * @return <code>true</code> if the specified object is a key in this
     *         hashtable; <code>false</code> otherwise.
     * @see #contains(Object)
     */
    public boolean containsKey(Object key) {
        HashtableEntry tab[] = table;
        int hash = key.hashCode();
        // Masking the sign bit keeps the index non-negative for negative hash codes. Example: -5 &
        // 0x7FFFFFFF = 2147483643, and 2147483643 % 101 = 29. A null key throws from hashCode().
        int index = (hash & 0x7FFFFFFF) % tab.length;
        for (HashtableEntry e = tab[index]; e != null; e = e.next) {
            // The stored hash is compared first, so equals only runs on entries with the same hash
            // code.
            if ((e.hash == hash) && e.key.equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns an enumeration of the values in this hashtable.
     * Use the Enumeration methods on the returned object to fetch the elements
     * sequentially.
     *
     * @return an enumeration of the values in this hashtable.
     * @see java.util.Enumeration
     * @see #keys()
     */
    public Enumeration elements() {
        return new HashtableEnumerator(table, false);
    }

    /**
     * Returns the value to which the specified key is mapped in this hashtable.
     *
     * @param key a key in the hashtable.
     * @return the value to which the key is mapped in this hashtable;
     *             <code>null</code> if the key is not mapped to any value in
     *             this hashtable.
     * @throws NullPointerException if the key is <code>null</code>.
     * @see #put(Object, Object)
     */
    public Object get(Object key) {
        HashtableEntry tab[] = table;
        int hash = key.hashCode();
        int index = (hash & 0x7FFFFFFF) % tab.length;
        for (HashtableEntry e = tab[index] ; e != null ; e = e.next) {
            if ((e.hash == hash) && e.key.equals(key)) {
                return e.value;
            }
        }
        return null;
    }

    /**
     * Tests if this hashtable maps no keys to values.
     *
     * @return <code>true</code> if this hashtable maps no keys to values;
     *         <code>false</code> otherwise.
     */
    public boolean isEmpty() {
        return (count == 0);
    }

    /**
     * Returns an enumeration of the keys in this hashtable.
     *
     * @return an enumeration of the keys in this hashtable.
     * @see java.util.Enumeration
     * @see #elements()
     */
    public Enumeration keys() {
        return new HashtableEnumerator(table, true);
    }

    /**
     * Maps the specified <code>key</code> to the specified
     * <code>value</code> in this hashtable.
     * The key cannot be <code>null</code>.
     * <p>
     * The value can be retrieved by calling the <code>get</code> method
     * with a key that is equal to the original key.
     *
     * @param key   the hashtable key.
     * @param value the value.
     * @return the previous value to which the key was mapped in the hashtable, or
     *         <code>null</code> if the key did not have a previous mapping.
     * @throws NullPointerException if the key or value is
     *                              <code>null</code>.
     * @see #get(Object)
     */
    public Object put(Object key, Object value) {
        if (value == null) {
            throw new NullPointerException();
        }

        // Makes sure the key is not already in the hashtable.
        HashtableEntry tab[] = table;
        int hash = key.hashCode();
        int index = (hash & 0x7FFFFFFF) % tab.length;
        for (HashtableEntry e = tab[index] ; e != null ; e = e.next) {
            if ((e.hash == hash) && e.key.equals(key)) {
                Object old = e.value;
                e.value = value;
                return old;
            }
        }

        // Growth is checked only when adding a new key, not when replacing the value of an
        // existing key.
        if (count >= threshold) {
            // Rehash the table if the threshold is exceeded
            rehash();

            // The retry is needed because the bucket index and the local tab both refer to the old
            // array. It repeats while count is still at or above the new threshold.
            return put(key, value);
        } 
        
        HashtableEntry e = new HashtableEntry();
        e.hash = hash;
        e.key = key;
        e.value = value;
        // New entries are put at the head of their chain.
        e.next = tab[index];
        tab[index] = e;
        count++;
        
        
        return null;
    }

    /**
     * Rehashes the contents of the hashtable into a hashtable with a
     * larger capacity.  This method is called automatically when the
     * number of keys in the hashtable exceeds this hashtable's capacity
     * and load factor.
     */
    protected void rehash() {
        int oldCapacity = table.length;
        HashtableEntry oldTable[] = table;

        // Example: 101 grows to 203, and with load factor 0.75 the new threshold is 152.
        int newCapacity = oldCapacity * 2 + 1;
        HashtableEntry newTable[] = new HashtableEntry[newCapacity];

        threshold = (int)(newCapacity * loadFactor);
        table = newTable;

        for (int i = oldCapacity ; i-- > 0 ;) {
            for (HashtableEntry old = oldTable[i] ; old != null ; ) {
            	HashtableEntry e = old;
                old = old.next;

                // Entries are relinked rather than copied, using the stored hash so hashCode() is
                // not called again. Chains can come out in reverse order.
                int index = (e.hash & 0x7FFFFFFF) % newCapacity;
                e.next = newTable[index];
                newTable[index] = e;
            }
        }
    }

    /**
     * Removes the key (and its corresponding value) from this
     * hashtable. This method does nothing if the key is not in the hashtable.
     *
     * @param key the key that needs to be removed.
     * @return the value to which the key had been mapped in this hashtable,
     *         or <code>null</code> if the key did not have a mapping.
     * @throws NullPointerException if the key is <code>null</code>.
     */
    public Object remove(Object key) {
        HashtableEntry tab[] = table;
        int hash = key.hashCode();
        int index = (hash & 0x7FFFFFFF) % tab.length;
        HashtableEntry e = tab[index];
        HashtableEntry prev = null;
        
        while (e != null) {
        	
            if ((e.hash == hash) && e.key.equals(key)) {
                // The head entry has no predecessor, so the bucket slot itself is updated instead.
                if (prev != null) {
                    prev.next = e.next;
                } else {
                    tab[index] = e.next;
                }
                count--;
                Object oldValue = e.value;           
            	
               return oldValue;
            }
            
            prev = e;
            e = e.next;
        }
        return null;
    }
    
    /**
     * Returns the number of keys in this hashtable.
     *
     * @return the number of keys in this hashtable.
     */
    public int size() {
        return count;
    }

    /**
     * Returns a rather long string representation of this hashtable.
     *
     * @return a string representation of this hashtable.
     */
    public String toString() {
        int max = size() - 1;
        StringBuffer buf = new StringBuffer();
        Enumeration k = keys();
        Enumeration e = elements();
        buf.append("{");

        // Pairs the i-th key with the i-th value, taken from two separate enumerations.
        for (int i = 0; i <= max; i++) {
            String s1 = k.nextElement().toString();
            String s2 = e.nextElement().toString();
            buf.append(s1 + "=" + s2);
            if (i < max) {
                buf.append(", ");
            }
        }
        buf.append("}");
        return buf.toString();
    }

}
