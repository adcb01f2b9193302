/*
 * Holds one current input stream and one current output stream for image files in static fields,
 * so only one file is read and one written at a time, and each open replaces the previous stream.
 * Readers decode little-endian values from the big-endian Data streams and add to mBytesRead,
 * which lets format code track its offset. The pixel writers add to mBytesWritten. Open, then read
 * or write, then close; the close methods null the field.
 */
package rse.ge.ui.gfx;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import rse.ge.io.RSEFileMgr;

/**
*   Shared state and helpers of the image file utilities (TGA, R16, N16).
*   Those files are little-endian while the Data streams are big-endian:
*   the readers here take little-endian values and count what they read
*   in mBytesRead; the flip helpers turn values around for writing.
*/

public class RSEImageUtils
{
    // bytes read from the current input, counted by the readers below
    static int mBytesRead;

    // bytes written to the current output; callers count their own writes,
    // writePix24 and writePix32 count theirs
    static int mBytesWritten;

    // current input stream
    static DataInputStream mDis;

    // current output stream
    static DataOutputStream mDos;

    /**
     * Opens a file into mDis, skips the first skip bytes, and resets mBytesRead.
     * @return false if the file cannot be opened.
     */
    static boolean openInputStream( String fileName, int skip )
    {
        try
        {
            mDis = new DataInputStream( new BufferedInputStream( new FileInputStream( RSEFileMgr.toNative( fileName ) ) ) );
            // Reset before skipping, so the skipped header bytes count towards mBytesRead.
            mBytesRead = 0;
            skipBytes( mDis, skip );
            return true;
        }
        catch( Exception e )
        {
            // Any failure, such as a missing file, returns false and leaves mDis as it was.
            return false;
        }
    }

    /**
     * Closes mDis.
     */
    static void closeStream()
    {
        try
        {
            if( mDis != null )
                mDis.close();
        }
        catch( IOException e )
        {
        }
        // Nulled even when close fails, so a second call does nothing.
        mDis = null;
    }

    /**
     * Opens a file for writing into mDos and resets mBytesWritten.
     * @return false if the file cannot be created.
     */
    static boolean openOutputStream( String fileName )
    {
        try
        {
            mDos = new DataOutputStream( new BufferedOutputStream( new FileOutputStream( RSEFileMgr.toNative( fileName ) ) ) );
            mBytesWritten = 0;
            return true;
        }
        catch( Exception e )
        {
            return false;
        }
    }

    /**
     * Flushes and closes mDos.
     */
    static void closeOutputStream()
    {
        try
        {
            if( mDos != null )
                mDos.close();
        }
        catch( IOException e )
        {
        }
        mDos = null;
    }

    /**
     * Swaps the two low bytes: 0x1234 gives 0x3412.
     */
    static short flipShort( int v )
    {
        // Only the low 16 bits of v are used, and the result is a short, so 0x00FF gives 0xFF00 as
        // a negative value.
        return (short)( ( ( v & 0xFF ) << 8 ) | ( ( v >> 8 ) & 0xFF ) );
    }

    /**
     * Reverses the four bytes: 0x12345678 gives 0x78563412.
     */
    static int flipInt( int v )
    {
        return Integer.reverseBytes( v );
    }

    /**
     * Reads an unsigned byte (0..255).
     */
    static short readByte( DataInputStream dis ) throws IOException
    {
        short v = (short)dis.readUnsignedByte();
        mBytesRead += 1;
        return v;
    }

    /**
     * Reads a little-endian 16-bit value.
     */
    static short readShort( DataInputStream dis ) throws IOException
    {
        int lo = dis.readUnsignedByte();
        int hi = dis.readUnsignedByte();
        mBytesRead += 2;
        // Bytes 0x34 then 0x12 give 0x1234; results of 0x8000 and above come back negative.
        return (short)( ( hi << 8 ) | lo );
    }

    /**
     * Reads a little-endian 32-bit value.
     */
    static int readInt( DataInputStream dis ) throws IOException
    {
        int v = dis.readInt();
        mBytesRead += 4;
        // The stream reads big-endian, so bytes 78 56 34 12 first give 0x78563412, and reversing
        // them makes 0x12345678.
        return Integer.reverseBytes( v );
    }

    /**
     * Reads a raw little-endian 16-bit pixel.
     */
    static int readPix16( DataInputStream dis ) throws IOException
    {
        // The mask undoes the sign of the short: 0x8000 comes back as 32768, not -32768.
        return readShort( dis ) & 0xFFFF;
    }

    /**
     * Reads B, G, R into 0x00RRGGBB.
     */
    static int readPix24( DataInputStream dis ) throws IOException
    {
        int b = dis.readUnsignedByte();
        int g = dis.readUnsignedByte();
        int r = dis.readUnsignedByte();
        mBytesRead += 3;
        // The file order is blue, green, red, so bytes 0x10 0x20 0x30 give 0x302010.
        return ( r << 16 ) | ( g << 8 ) | b;
    }

    /**
     * Reads B, G, R, A into 0xAARRGGBB.
     */
    static int readPix32( DataInputStream dis ) throws IOException
    {
        return readInt( dis );
    }

    /**
     * Skips n bytes (none if n <= 0).  A failed skip is left to the next read to report.
     */
    static void skipBytes( DataInputStream dis, int n )
    {
        if( n <= 0 )
            return;
        try
        {
            dis.skipBytes( n );
        }
        catch( IOException e )
        {
        }
        // Counts the full n requested.
        mBytesRead += n;
    }

    /**
     * Writes 0x..RRGGBB as B, G, R.
     */
    static void writePix24( DataOutputStream dos, int pix ) throws IOException
    {
        // writeByte keeps only the low eight bits, so the shifts pick blue, green and red in turn
        // and the top byte is dropped.
        dos.writeByte( pix );
        dos.writeByte( pix >> 8 );
        dos.writeByte( pix >> 16 );
        mBytesWritten += 3;
    }

    /**
     * Writes 0xAARRGGBB as B, G, R, A.
     */
    static void writePix32( DataOutputStream dos, int pix ) throws IOException
    {
        // Reversing and then writing big-endian puts the low byte, blue, first.
        dos.writeInt( Integer.reverseBytes( pix ) );
        mBytesWritten += 4;
    }
}
