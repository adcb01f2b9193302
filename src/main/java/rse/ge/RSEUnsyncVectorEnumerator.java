/*
 * Walks an RSEUnsyncVector's live elements from index 0 upward. It reads the vector's current
 * mCount and mData on every call, so elements added or removed during the walk change what is
 * returned.
 */
package rse.ge;

import java.util.Enumeration;
import java.util.NoSuchElementException;

final class RSEUnsyncVectorEnumerator implements Enumeration {
    private RSEUnsyncVector vector;
    /**
     * Index of the next element to return; this is a cursor and does not hold the vector's size.
     */
    private int mCount;

    RSEUnsyncVectorEnumerator(RSEUnsyncVector vVector) {
        vector = vVector;
        mCount = 0;
    }

    public boolean hasMoreElements() {
        if (mCount >= vector.mCount) {
            return false;
        }
        else {
            return true;
        }
    }

    public Object nextElement() {
        if (mCount < vector.mCount) {
            return vector.mData[mCount++];
        }
        else {
            throw new NoSuchElementException("VectorEnumerator");
        }
    }
}
