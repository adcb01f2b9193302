package rse.ge.util;

/**
 * reset keeps allocated storage for reuse, while destroy releases the object for good.
 */
public interface
RSEReusable
{
    /*
     *  Resets all internal data without deleting storage
     */
    int reset();

    /*
     *  Destroys this object and cleans up
     *  associated data.
     */
    int destroy();
}
