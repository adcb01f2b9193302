package rse.ge;

import java.util.EmptyStackException;

/**
 * Stack built on UnsyncVector with no synchronization. The top is the last element.
 */
public class UnsyncStack extends UnsyncVector {
	
    /**
     * Tests if this stack is empty.
     *
     * @return  <code>true</code> if this stack is empty;
     *          <code>false</code> otherwise.
     */
    public boolean empty() {
        if (elementCount != 0) {
            return false;
        }
        return true;
    }

    /**
     * Looks at the object at the top of this stack without removing it
     * from the stack.
     *
     * @return     the object at the top of this stack.
     * @exception EmptyStackException if this stack is empty.
     */
    public Object peek() {
    	
    	//optimization
        int eC = elementCount;
        if (eC == 0) {
            throw new EmptyStackException();
        }

        // For a non-empty stack the top is index eC - 1.
        return elementAt(eC - 1);
    }

    /**
     * Removes the object at the top of this stack and returns that
     * object as the value of this function.
     *
     * @return     The object at the top of this stack.
     * @exception  EmptyStackException  if this stack is empty.
     */
    public Object pop() {
    	
    	//optimization 
    	int eC = elementCount;
        // peek() throws EmptyStackException on an empty stack before anything is removed, so eC -
        // 1 is never -1 at the removal.
        Object obj = peek();
        removeElementAt(eC - 1);
        return obj;
    }

    /**
     * Pushes an item onto the top of this stack.
     *
     * @param   item   the item to be pushed onto this stack.
     * @return  the <code>item</code> argument.
     */
    public Object push(Object item) {
        addElement(item);
        return item;
    }

    /**
     * Returns the 1-based position where an object is on this stack.
     *
     * @param   o   the desired object.
     * @return  the 1-based position from the top of the stack where
     *          the object is located; the return value <code>-1</code>
     *          indicates that the object is not on the stack.
     */
    public int search(Object o) {
        // Searches from the top down, so the copy nearest the top is found.
        int i = lastIndexOf(o, elementCount - 1);

        if (i >= 0) {
            // Converts the index to a 1-based distance from the top. Example: with 4 elements,
            // index 3 gives 1 and index 1 gives 3.
            return elementCount - i;
        }
        return -1;
        
    }

}
