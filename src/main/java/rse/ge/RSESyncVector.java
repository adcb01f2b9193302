package rse.ge;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.io.RSEStreamable;
import rse.ge.util.RSEComparable;

// a Java Vector-like container
// for storage of RSEStreamable Java- 
// Object wrappers for the primitive data types
// manages a pool of finished instances for re-use
// minimizing GC overhead
public class RSESyncVector extends Vector
	implements RSEVector
{
	public static final int CUID = 40;
	/**
	 * Head of the pool's singly linked list, chained through mNext; it is changed only inside the
	 * static synchronized create() and recycle().
	 */
	static RSESyncVector mPool = null;
	private RSESyncVector mNext;
	
public RSESyncVector()
	{
	}
public RSESyncVector( int capacity )
	{
		super( capacity );
	}
public RSESyncVector( int capacity, int increment )
	{
		super( capacity, increment );
	}

/**
 * Each add appends and returns the new index, size() - 1; the third add to an empty vector returns
 * 2.
 */
public int	add( byte v )
	{
		super.addElement( RSEByte.create( v ) );
		return super.size() - 1;	
	}
public int	add( char v )
	{
		super.addElement( RSEChar.create( v ) );
		return super.size() - 1;	
	}
public int	add( double v )
	{
		super.addElement( RSEDouble.create( v ) );
		return super.size() - 1;	
	}
public int	add( float v )
	{
		super.addElement( RSEFloat.create( v ) );
		return super.size() - 1;	
	}
public int	add( int v )
	{
		super.addElement( RSEInt.create( v ) );
		return super.size() - 1;	
	}
public int	add( long v )
	{
		super.addElement( RSELong.create( v ) );
		return super.size() - 1;	
	}
public int	add_2( Object v )
	{
		super.addElement( v );
		return super.size() - 1;	
	}
/**
 * Strings stay unwrapped, so getString casts the element directly.
 */
public int	add( String v )
	{
		super.addElement( v ); // don't wrap strings
		return super.size() - 1;	
	}
public int	add( short v )
	{
		super.addElement( RSEShort.create( v ) );
		return super.size() - 1;	
	}
public int	add( boolean v )
	{
		super.addElement( RSEBoolean.create( v ) );
		return super.size() - 1;	
	}
	

public void clear( )
	{
		super.removeAllElements( );	
	}
public static synchronized RSESyncVector 
	create() 
	{
		// if pool dry - make new
		if ( RSESyncVector.mPool == null )
			return new RSESyncVector();
		
		// chop first link from pool
		{
			RSESyncVector rc = RSESyncVector.mPool;

			// Unlink the head and clear its link, so the vector handed out holds no reference into
			// the pool.
			RSESyncVector.mPool = rc.mNext;
			rc.mNext = null;

			return rc;
		}
	}
public static RSESyncVector 
	create( int capacity )
	{
		RSESyncVector rc = RSESyncVector.create();
		
		rc.ensureCapacity( capacity );
		
		return rc;
	}


// destroy vector object - returns it to the pool
public int
	destroy()
	{
		// The instance must not be used after this, because a later create() may hand it to
		// another caller.
		RSESyncVector.recycle( this );

		return 0;
	}
// callback for destroying floating elements
//
// default action is to do nothing
//
// element specific behavior should be functional in 
// override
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
public Object
	get( int idx )
	{
		return super.elementAt( idx );
	}
/**
 * Typed getters cast to the matching wrapper; any other element type throws ClassCastException.
 */
public boolean
	getBoolean( int idx )
	{
		return ((RSEBoolean) super.elementAt( idx )).mValue;
	} 
public byte
	getByte( int idx )
	{
		return ((RSEByte) super.elementAt( idx )).mValue;
	} 
public char
	getChar( int idx )
	{
		return ((RSEChar) super.elementAt( idx )).mValue;
	} 
public double
	getDouble( int idx )
	{
		return ((RSEDouble) super.elementAt( idx )).mValue;
	} 
public float
	getFloat( int idx )
	{
		return ((RSEFloat) super.elementAt( idx )).mValue;
	} 
public int
	getInt( int idx )
	{
		return ((RSEInt) super.elementAt( idx )).mValue;
	} 
public long
	getLong( int idx )
	{
		return ((RSELong) super.elementAt( idx )).mValue;
	} 
public short
	getShort( int idx )
	{
		return ((RSEShort) super.elementAt( idx )).mValue;
	} 
public java.lang.String
	getString( int idx )
	{
		return (String) super.elementAt( idx );
	} 

public void
	insert( int i, Object o )
	{
		super.insertElementAt( o, i );
	}

// reads vector into self from stream 
public final int
	read( RSEObjectInputStream in )
	throws IOException
	{
		// Old contents are dropped first. Null objects read are skipped, so size() can end below
		// n.
		clear();
		
		int n = in.readInt();

		for ( int i = 0; i < n; i++ )
		{
			Object o = in.readObject();
			if ( o != null )
				add_2( o );
		}
		return 0;
	}
// adds vector to pool for later creation
public static synchronized void
	recycle
	( RSESyncVector vec )
	{
		vec.removeAllElements(); // dump elements
		
		// empty pool - vector becomes first link
		if ( RSESyncVector.mPool == null )
		{
			RSESyncVector.mPool = vec;
			return;
		}

		// insert second in pool
		vec.mNext = RSESyncVector.mPool.mNext;
		RSESyncVector.mPool.mNext = vec;
	}
public Object
	remove( int idx )
	{
		Object rc = super.elementAt( idx );
		super.removeElementAt( idx );
		
		return rc;
	}
public boolean
	remove( Object obj )
	{
		return( super.removeElement( obj ) );
	}
public Object
	removeFirst()
	{
		return remove( 0 );
	}
public Object
	removeLast()
	{
		// On an empty vector this calls remove(-1), which throws.
		return remove( super.size() - 1 );
	}
public int 
	reset()
	{
		return 0;
	}
public void
	set_2( int idx , Object o )
	{
		super.setElementAt( o, idx );
	}

// sorts vector
public synchronized int 
	sort( boolean rev )
	{
		int i; 
			// iteration index
		int tmp1;
		
		int size;
		size = super.size();
			
		if ( size < 2 ) return 0;
		
		boolean cnt;	
		cnt = false;


	
		RSEComparable a; // temp element
		RSEComparable b; // temp element

		try
		{
			// Passes run from the end to the front until one pass makes no swap. With rev false, a
			// pair is swapped when element i's compareTo against element i+1 is negative; with rev
			// true, when it is positive. Equal pairs never move.
			while ( cnt == false )
			{
				cnt = true;
				// get initial element
				b = (RSEComparable) get( size - 1 );
				for ( i=size-2; i>=0;i-- ) 
				{
					a = b;
					b = (RSEComparable) get( i );
					
					// may throw null pointer if element deleted during
					// running
					tmp1 = b.compareTo( a );
					
					if ( tmp1 != 0 )
					{
						if ( tmp1 < 0 != rev )
						{
							// sort - then reset
							swap( i, i+1 );
							cnt = false;
						}				
					}
				}
			}
		}
		catch ( Exception e )
		{
			// A non-RSEComparable element ends the sort with -1, leaving the order as far as it
			// got.
			System.out.println ("RSESyncVector.sort() " + e );
			return -1;		
		}
		return 0;
	}  // end sort()
public void 
	swap( int i1, int i2 )
	{
		Object t1 = get( i1 );
		
		set_2( i1, get( i2 ) );
		set_2( i2, t1 );
	}
public final int
	write( RSEObjectOutputStream out )
	throws IOException
	{
		// write count to stream
		int n = super.size();
		out.writeInt( n );
		
		// iterate through elements - write to out stream
		for ( int i = 0; i < n; i++ )
		{
			try
			{
				out.writeObject( (RSEStreamable) get(i) );
			}
			catch ( IOException e )
			{
				throw e;
			}
			catch ( Exception e )
			{
				// An element that fails the cast is replaced by a short 0, and the loop goes on.
				out.writeShort( 0 );
			}
		}
		
		return 0;
	}

}
