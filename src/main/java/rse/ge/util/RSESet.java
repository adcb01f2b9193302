package rse.ge.util;

import java.util.Enumeration;

import rse.ge.RSEUnsyncHashtable;
import rse.ge.RSEUnsyncVector;

/**
 * Items are held in a vector. Membership tests go through a temporary hashtable, so items need
 * consistent equals and hashCode.
 */
public class
RSESet
    extends RSEUnsyncVector
{
    public static final int	DEFAULT_SIZE = 8;

    public
    RSESet()
    {
	super(DEFAULT_SIZE);
    }

    public
    RSESet(int initialSize)
    {
	super(initialSize);
    }
    
    /**
     * Invoke content comparison on items in a set
     * {@link java.lang.Object#equals(Object)}
     * @param rhs
     * @return whether or not both sets have the same size and every item
     *         of this is in rhs
     */
    public boolean
    equals(RSESet rhs)
    {
	// This overloads rather than overrides equals(Object), so a call through an Object reference
	// uses the inherited method instead.
	if (this.size() != rhs.size())
	    return false;
	return RSESet.subset(this, rhs);
    }

    public static RSESet
    intersection(RSESet lhs, RSESet rhs)
    {
	RSESet	result = new RSESet();

	// hash the larger set and keep the items of the smaller set
	// that are also in it
	RSESet	large;
	RSESet	small;
	if (lhs.size() > rhs.size())
	{
	    large = lhs;
	    small = rhs;
	}
	else
	{
	    large = rhs;
	    small = lhs;
	}
	// Hashing the larger set means lookups cost one pass over the smaller one. Result order
	// follows the smaller set from its end, and an item repeated there is added each time.
	RSEUnsyncHashtable	largeHash =
	    RSEUnsyncHashtable.create(large.size());
	for (int i = large.size()-1; i >= 0; i--)
	{
	    Object	item = large.get(i);
	    largeHash.add(item, item);
	}
	for (int i = small.size()-1; i >= 0; i--)
	{
	    Object	item = small.get(i);
	    if (largeHash.containsKey(item))
		result.add_2(item);
	}
	largeHash.destroy();
	
	return result;
    }

    /**
     * 
     * Implementation similar to C++ <code>std::includes()</code> in <stl_algo.h>
     * @param lhs
     * @param rhs
     * @return Returns true if lhs is a subset of rhs or lhs==rhs.
     */
    public static boolean
    subset(RSESet lhs, RSESet rhs)
    {
	// A larger lhs cannot be a subset. An empty lhs returns true for any rhs.
	if (lhs.size() > rhs.size())
	    return false;

	RSEUnsyncHashtable	h = RSEUnsyncHashtable.create(rhs.size());
	for (int i = rhs.size()-1; i >= 0; i--)
	{
	    Object	item = rhs.get(i);
	    h.add(item, item);
	}
	
	for (int i = lhs.size()-1; i >= 0; i--)
	{
	    if (h.containsKey(lhs.get(i)) == false)
	    {
		// The temporary table is destroyed on both the early and the normal return.
		h.destroy();
		return false;
	    }
	}
	h.destroy();
	return true;
    }

    /**
     * Returns a new set holding the items of both sets, each once.
     * @param lhs
     * @param rhs
     */
    public static RSESet
    union(RSESet lhs, RSESet rhs)
    {
	RSEUnsyncHashtable	h = RSEUnsyncHashtable.create(lhs.size()+rhs.size());
	for (int i = lhs.size()-1; i >= 0; i--)
	{
	    Object	l = lhs.get(i);
	    h.add(l, l);
	}
	for (int i = rhs.size()-1; i >= 0; i--)
	{
	    Object	r = rhs.get(i);
	    h.add(r, r);
	}
	// Order follows the hashtable's key enumeration, not the order of either input.
	RSESet	set = new RSESet(h.size());
	Enumeration	e = h.enumKeys();
	while (e.hasMoreElements())
	    set.add_2(e.nextElement());
	h.destroy();
	return set;
    }
}
