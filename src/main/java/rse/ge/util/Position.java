package rse.ge.util;

import java.io.IOException;

import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.io.RSEStreamable;

/**************************************************************************************************************************************
 * This class is used to represent the position of any object by way of an (x, y) value located on a 2-Dimensional map.
 *
 *************************************************************************************************************************************/
public class Position implements RSEStreamable 
{
    /************************************************************* Public Variables ***********************************************/
    public static final int CUID = 200;
    /**
     * Coordinates and facing are public and unchecked. rotateFacing() assumes facing lies in 0..7.
     */
    public int x;
    public int y;
    public int facing;

   /********************** Public Constructors ***************************************************************************************/

    /**
     * This is the default constructor. Instances are obtained through the static create methods.
     */
    private Position()
    {
    }

    /**
     * This method resets x, y and facing to Integer.MAX_VALUE.
     */
    public final void clear()
    {
        // Integer.MAX_VALUE marks all three fields as unset. This differs from create(), which
        // leaves them at 0.
        x = Integer.MAX_VALUE;
        y = x;

        facing = y;
    }
    
    /**
     * This factory method returns a new position with all values set to 0.
     */
    public static final Position create()
    {
        // The fields keep the Java defaults, so x, y and facing are all 0.
        return new Position();
    }

    /**
     * This factory method returns a new position with the given coordinates and facing.
     * @param x - The x-coordinate of the position being represented.
     * @param y - The y-coordinate of the position being represented.
     * @param facing - The facing of the position being represented.
     */
    public static final Position create(int x, int y, int facing)
    {        
        Position pos = new Position();
        
        pos.x      = x     ;
        pos.y      = y     ;
        pos.facing = facing;
        
        return pos;
    }    

   /********************** Public Constructors ***************************************************************************************/

    /**
     * This factory method returns a copy of the position passed in.
     * @param copyPosition
     */
    public static final Position create(Position copyPosition)
    {        
        // A null copyPosition throws NullPointerException.
        Position pos = new Position();
        
        pos.x      = copyPosition.x     ;
        pos.y      = copyPosition.y     ;
        pos.facing = copyPosition.facing;
        
        return pos;
    }
    
    /**
     * This method destroys this object and renders it valid for garbage collection.
     */
    public final void destroy()
    {
    }

    /**
     * This method reads the x, y and facing values from a stream.
     * @param stream
     * @return A 0 on success, a negative number on failure.
     */
    public int read(RSEObjectInputStream stream) throws IOException
    {
        // The read order x, y, facing must match write().
        x      = stream.readInt();
        y      = stream.readInt();
        facing = stream.readInt();

        return 0;
    }

    /**
     * This function takes an integer as an argument and returns the rotated facing value.
     * @param facing - This is the direction a figure is facing which in RSE is a value between 0 and 7.
     * @param rotateDegrees - This value is added to facing to produce the n values of the rotated facing.
     * @return This method returns the rotated facing.
     */
    public final static int rotateFacing( int facing, int rotateDegrees )
    {    
        // Example: facing 6 rotated by 3 gives 9, which wraps to 1. Facing 1 rotated by -3 gives
        // -2, which wraps to 6.
        int newPosition = facing + rotateDegrees;

        // Only one wrap is applied. The result lies in 0..7 only when facing + rotateDegrees lies
        // in -8..15; for example, 0 + 20 returns 12.
        if( newPosition < 0 )
        {
            newPosition = 8 + newPosition;
        }
        if( newPosition > 7 )
        {
            newPosition -= 8;
        }
        
        return newPosition;
    }
    
    /**
     * This function returns a string in the following format:
     * \n
     * Position: x: %d, y: %d, facing: %d
     * 
     * with the individual values inserted where they appear thus: (%d)
     * @return Position Information as above.
     */
    public final String toString()
    {
        // The result starts with a newline.
        StringBuffer posBuffer = new StringBuffer( 128 );
        
        posBuffer.append( "\n" );
        posBuffer.append( "Position: " );
        posBuffer.append( "x: "        );
        posBuffer.append( Integer.toString( x ) );
        posBuffer.append( ", y: "      );
        posBuffer.append( Integer.toString( y ) );
        posBuffer.append( ", facing: " );
        posBuffer.append( Integer.toString( facing ) );

        return posBuffer.toString();
    }
    
    /**
     * This method takes two arguments and adds them to the x and y values respectively.  
     * This method will move the Position object to another location.
     * @param dx
     * @param dy
     */
    public final void translate( int dx, int dy )
    {
        // Plain int addition with no overflow check. On a cleared position (MAX_VALUE) any
        // positive delta wraps to a negative coordinate.
        x += dx;
        y += dy;
    }

    /**
     * This method writes the object to a stream. An encoding of this instance, for output to a stream.
     * The format for this encoding is the x and y values, then the facing value.
     *
     * @param stream
     * @return A 0 on success, a negative number on failure.
     */
    public int write(RSEObjectOutputStream stream) throws IOException
    {
        // The write order x, y, facing must match read().
        stream.writeInt(x);
        stream.writeInt(y);
        stream.writeInt(facing);

        return 0;
    }
};
