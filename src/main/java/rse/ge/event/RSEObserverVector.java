package rse.ge.event;

import rse.ge.util.RSEReusable;

/**
   Class used internally to keep a list of observers for an observable.
*/
public class RSEObserverVector implements RSEObserver, RSEReusable
{		
	public static final int CUID = 74;
 	static final int CAPACITY = 8;
	static final int POOLSIZE = 4;
	/**
	 * Head of the free list. create() pops from it, and destroy() and recycle() push onto it.
	 * Access is not synchronized.
	 */
	static RSEObserverVector  mPool = null;
	
	protected RSEObserver[] mData;
	protected int mCount;
	protected int mIncrement;

	private RSEObserverVector mNext;

	
	public RSEObserverVector() {
    this(CAPACITY);
	}
	
	public RSEObserverVector(int capacity) {
		this(capacity, 0);
	}

	public RSEObserverVector(int capacity, int increment) {
		mData = new RSEObserver[capacity];
		mIncrement = increment;
	}
	
	/**
	 * Add an observer to the observer list.
	 * duplicates are allowed.
	 * @param target
	 * @return the new size of the observer list
	 */
	private int add(RSEObserver target) {
		int newsize = mCount+1;
		if(newsize > mData.length) {
			ensureCapacityHelper(newsize);
		}
		mData[(mCount++)] = target;
		return mCount;
	}

	/**
	 * remove all observers from the list
	 */
	public void clear() {
		for(int i=0; i<mCount; i++)
			mData[i] = null;
		mCount = 0;
	}

	/**
	 * Return true if the observer is in the list,
	 * false if not
	 * @param observer
	 * @return true if the observer is in the list
	 */
	public boolean contains(RSEObserver observer) {
		int index = indexOf( observer );
		if( index == -1 ) {
			return false;
		}
		return true;
	}
	
	
	/**
	 * A pooled instance keeps its earlier array length, so its capacity can exceed CAPACITY.
	 */
	public static RSEObserverVector create() {
   	RSEObserverVector obj = null;
   	if(mPool == null) {
			obj = new RSEObserverVector();	
   	} else { // Remove from interal pool.
			obj = mPool;
			mPool = obj.mNext;
			obj.mNext = null;		
   	}
   	return obj;
	}

	public static RSEObserverVector create(int capacity) {
		RSEObserverVector obj = RSEObserverVector.create();
		// Capacity only grows here. A larger pooled array is kept as is.
		if (capacity > obj.mData.length) {
			obj.ensureCapacityHelper(capacity);
		}
		return obj;
	}

	/**
	 * Clears and pushes onto the pool. The caller must stop using this instance, and must return
	 * it only once, or create() will hand the same object out twice.
	 */
	public int destroy() {
		this.clear();
		// Return to pool
		this.mNext = RSEObserverVector.mPool;
		RSEObserverVector.mPool = this;
		
		return 0;
	}

	public final void ensureCapacity(int minimum) {
		if( minimum > mData.length ) {
			ensureCapacityHelper( minimum );
		}		
	}
	
	private void ensureCapacityHelper(int minimum) {
    int v_length = mData.length;
    RSEObserver v_data[] = mData;
    // Example: length 8 with increment 0 grows to 16, and with increment 4 grows to 12. If that is
    // still below minimum, minimum is used. Only the first mCount entries are copied.
    int newcap = (mIncrement > 0) ? (v_length + mIncrement) : (v_length * 2);
    if (newcap < minimum)
        newcap = minimum;
    mData = new RSEObserver[newcap];
    System.arraycopy(v_data, 0, mData, 0, mCount);
	}

	/**
    Gets the element at the specified index in the Vector.
    @param 	index 	index of the element to return
    @return the element at the specified index in the Vector
    @exception ArrayIndexOutOfBoundsException
	*/
	public RSEObserver get(int index) {
		if( index >= mCount ) {
			throw new ArrayIndexOutOfBoundsException(index+" >= "+mCount);
		}
		// A negative index fails on the array access and is rethrown with a " < 0" message.
		try {
			return mData[index];	
		} catch( ArrayIndexOutOfBoundsException e ) {
			throw new ArrayIndexOutOfBoundsException(index+" < 0");
		}
	}
	
	/**
   Return the index of the last occurrence of the observer,
   or -1 if it's not in the list.
   @param 	target 	the observer to search 
   @return the index of the last occurrence of the observer
	*/
	public int indexOf(RSEObserver target) {
		int i;
		// Scans from the end, so the last duplicate is found. If nothing matches, the loop leaves
		// i at -1. target must be non-null because equals is called on it.
		for(i=(mCount-1); i>=0; i--) {
			if(target.equals(mData[i])) 
				break;
		}
		return i;
	}

	/**
   Inserts the observer at the specified index in the vector.
   @param 	index 	index at which to insert the observer
   @param 	target 	observer to insert
   @exception ArrayIndexOutOfBoundsException
	*/
	public void insert(int index, RSEObserver target) {
		int v_b = mCount + 1;
		// index == mCount appends at the end.
		if( index >= v_b )
			throw new ArrayIndexOutOfBoundsException(index+" > "+mCount);
		
		// Need more space?
		if(v_b > mData.length) {
			ensureCapacityHelper(v_b);
		}

		// Shifts [index, mCount) right by one. arraycopy handles the overlapping ranges.
		System.arraycopy(mData, index, mData, index+1, mCount-index);
		mData[index] = target;
		mCount++;
	}

	public static void recycle(RSEObserverVector obj) {
		obj.clear();
		// Return to pool
		obj.mNext = RSEObserverVector.mPool;
		RSEObserverVector.mPool = obj;
	}

	/**
   Removes the element at the specified index in the Vector.
   @param 	index 	index of the element (observer) to remove
   @return the element (observer) that was at the specified index
   @exception ArrayIndexOutOfBoundsException
	 */
	public RSEObserver remove(int index) {
		RSEObserver obj = get(index);
		if( index >= mCount )
			throw new ArrayIndexOutOfBoundsException(index+" >= "+mCount);
		else if( index < 0 )
			throw new ArrayIndexOutOfBoundsException(index+" < 0");
		
		int j = mCount - index - 1;
		if(j > 0) {
			System.arraycopy(mData, index + 1, mData, index, j);
		}
		--mCount;
		// Clears the vacated last slot so the array holds no stale reference.
		mData[mCount] = null;
		return obj;
	}

	/**
   removes the observer from the list, return true if observer was in the list
   	otherwise false is returned
   @param 	target 	the observer to remove
   @return true if observer was in the list otherwise false
	*/
	public boolean remove(RSEObserver target) {
		// Scans from the front and removes only the first match, unlike indexOf, which finds the
		// last.
		for(int i=0; i<mCount; i++) {
			if(target.equals(mData[i])) {
				int j = mCount - i - 1;
				if(j > 0) {
					System.arraycopy(mData, i + 1, mData, i, j);
				}
				--mCount;
				mData[mCount] = null;
				return true;
			}
		}
		return false;
	}

	public int reset() {
		return 0;
	}

	/**
   Sets the element at the specified index in the Vector.
   @param 	index 	index of the element
   @param 	obj 	the observer to place at the specified index
   @exception ArrayIndexOutOfBoundsException
	 */
	public void set(int index, RSEObserver obj) {
		if( index >= mCount )
			throw new ArrayIndexOutOfBoundsException(index+" >= "+mCount);
		
		try {
			mData[index] = obj;
		} catch( Exception e ) {
			throw new ArrayIndexOutOfBoundsException(index+" < 0 ");
		}
	}

	/**
   Sets the size.
   Truncates vector or add space to vector if necessary.
   @param 	size 	the size
	 */
	public void setSize(int size) {
		// Growing leaves the new slots null, so they must be set before update() runs.
		if(size > mCount) {
			if(size > mData.length) {
				ensureCapacityHelper(size);
			}
		} else {
			for(int i=size; i<mCount; i++) {
				mData[i] = null;
			}
		}
		mCount = size;
	}

	/**
   Gets the number of elements in the Vector.
   @return the number of elements in the Vector
	*/
	public int size() {
		return mCount;
	}

	public int update( RSEObservable source, Object param, long time ) {
		// Observers are called in index order. An exception from one skips the rest and
		// propagates.
		for (int i=0;i<mCount;i++ ) {
			mData[i].update(source, param, time);
		}
		return 0;
	}

}
