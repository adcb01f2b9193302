/*
 * Extends UnsyncHashtable with typed adds that wrap primitives in the RSE wrapper objects and
 * typed getters that cast them back. It also stores pairs to a stream as a count followed by
 * key/value objects and loads them back. create() allocates a new table on each call.
 */
package rse.ge;

import java.io.IOException;
import java.util.Enumeration;

import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;

public class RSEUnsyncHashtable
	extends UnsyncHashtable
	implements RSEHashtable
{
	public static final int CUID = 42;
	static final boolean LDB = false;

	static RSEUnsyncHashtable mPool = null;
	private RSEUnsyncHashtable mNext;
	
	public RSEUnsyncHashtable()
	{
	}
	public RSEUnsyncHashtable( int capacity )
	{
		super( capacity );
	}
	public RSEUnsyncHashtable( int capacity, float loadFactor )
	{
		super( capacity, loadFactor );
	}

	public int	add( Object key, byte v )
	{
		return this.add( key, RSEByte.create( v ) );
	}
	public int	add( Object key, char v )
	{
		return this.add( key, RSEChar.create( v ) );
	}
	public int	add( Object key, double v )
	{
		return this.add( key, RSEDouble.create( v ) );
	}
	public int	add( Object key, float v )
	{
		return this.add( key, RSEFloat.create( v ) );
	}
	public int	add( Object key, int v )
	{
		return this.add( key, RSEInt.create( v ) );
	}
	public int	add( Object key, long v )
	{
		return this.add( key, RSELong.create( v ) );
	}

	public int	add( Object k, Object v )
	{
		super.put( k, v );
		// Returns the table size after the put, not a position: adding a third distinct key
		// returns 3.
		return super.size();
	}
	public int	add( Object key, short v )
	{
		return this.add( key,  RSEShort.create( v ) );
	}
	public int	add( Object key, boolean v )
	{
		return this.add( key,  RSEBoolean.create( v ) );
	}

	public void
		clear()
	{
		super.clear();
	}
	public boolean 
		contains( Object obj )
	{
		return super.contains( obj );
	}
	public boolean 
		containsKey( Object obj )
	{
		return super.containsKey( obj );
	}
	public static RSEUnsyncHashtable
		create()
	{
		RSEUnsyncHashtable ht 
			=	new RSEUnsyncHashtable();
		
		return ht;
	}
	// creates a new hash table of given size
	// to speed-up insertion
	public static RSEUnsyncHashtable
		create
		( int size )
	{
		return
			new RSEUnsyncHashtable( size );
	}
	public int 
		destroy()
	{
		return 0;
	}
	public void
		destroyElements
		()
	{
	}
	public Enumeration
		enum_()
	{
		return super.elements();
	}
	public Enumeration
		enumKeys()
	{
		return super.keys();
	}
	public Object 
		get( Object key )
	{
		return super.get( key );
	}
	public boolean
		getBoolean( Object k )
	{
		// The stored value must be an RSEBoolean, or the cast throws ClassCastException; the other
		// typed getters follow the same rule for their own wrapper.
		return ((RSEBoolean) this.get( k ) ).mValue;
	} 
	public byte 
		getByte( Object k )
	{
		return ((RSEByte) this.get( k ) ).mValue;
	}
	public char
		getChar( Object k )
	{
		return ((RSEChar) this.get( k ) ).mValue;
	} 
	public double
		getDouble( Object k )
	{
		return ((RSEDouble) this.get( k ) ).mValue;
	}
	public float
		getFloat( Object k )
	{
		return ((RSEFloat) this.get( k ) ).mValue;
	} 
	public int
		getInt( Object k )
	{
		return ((RSEInt) this.get( k ) ).mValue;
	} 
	public long
		getLong( Object k )
	{
		return ((RSELong) this.get( k ) ).mValue;
	}
	public short
		getShort( Object k )
	{
		return ((RSEShort) this.get( k ) ).mValue;
	} 
	public java.lang.String
		getString( Object k )
	{
		// Strings are stored unwrapped, so the value is cast to String directly.
		return (String) this.get( k ); 
	} 
	public Object 
		keyOf( Object obj )
	{
		Enumeration e = this.enumKeys();
		while ( e.hasMoreElements() )
		{
			Object k = e.nextElement();
			// Values are compared by identity, so an equal but distinct object does not match; the
			// first match in key order wins, and null comes back if none matches.
			if ( this.get( k ) == obj )
			{
				return k;
			}
		}
		return null;
	}
	// load key-value pairs from stream
	public final int
		read
		( RSEObjectInputStream in )
		throws IOException
	{
		// clear hashtab
		this.clear();
		
		// read len
		int n = in.readInt();

		// attempt to read key-value pairs
		for ( int i=0; i < n; i++)
		{
			Object	k = in.readObject();
			Object	v = in.readObject();
			// The table is cleared first, then any pair with a null key or value is skipped.
			if ( k != null && v != null )
				this.add( k, v );
		}
		
		return 0;
	}
	public static void
		recycle
		( RSEUnsyncHashtable h )
	{
	}
	public Object
		removeKey( Object o )
	{
		return super.remove( o );
	}
	public int 
		reset()
	{
		return 0;
	}
	public void
		set( Object k, Object o )
	{
		this.add( k, o );
	}
	public int 
		size()
	{
		return super.size();
	}
	public final int 
		write( RSEObjectOutputStream out )
			throws IOException
	{
		int n = this.size();
		
		// The count comes first, then each pair in key enumeration order; a missing value is
		// written as a null pair so the pair count still matches.
		out.writeInt( n );
		
		// iterate through keys
		Enumeration e = this.enumKeys();
		while ( e.hasMoreElements() )
		{
			Object k = e.nextElement();
			Object v = this.get( k );
			
			if ( k!=null && v!= null )
			{
				out.writeObject( k );			
				out.writeObject( v );			
			}
			else
			{
				out.writeObject( null );			
				out.writeObject( null );			
			}
		}
		
		return 0;
	}
}
