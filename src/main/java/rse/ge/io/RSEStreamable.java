/*
 * Contract for objects that read and write themselves through the object streams.
 */
package rse.ge.io;

import java.io.IOException;

public interface RSEStreamable {
    int read (RSEObjectInputStream ois) throws IOException;
    int write (RSEObjectOutputStream ois) throws IOException;
}
