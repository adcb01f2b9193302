package rse.ge.util;

import rse.ge.io.RSEDataInputStream;
import rse.ge.io.RSEDataOutputStream;

/**
 * Both methods return a byte count, with -1 reserved for an I/O error.
 */
public interface
RSEResource
{
    /**total bytes written or -1 for file i/o error*/
    int writeResource(RSEDataOutputStream out);
    /**total bytes read or -1 for file i/o error*/
    int readResource(RSEDataInputStream in);
}
