/*
 * Keeps each entry in three structures: a key vector and a value vector whose rows match by index,
 * plus a hashtable from key to value for lookup by key. Index-based calls go to the value vector,
 * and key-based getters go to the hashtable. Every add appends to both vectors and puts into the
 * hashtable; swaps and sorts move both vectors together so row i always pairs key i with value i.
 * The constructor leaves all three fields null, so init() must run before any other call. write()
 * emits a count followed by key/value pairs, and read() rebuilds from that form.
 */
package rse.ge;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Enumeration;

import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.util.RSEComparable;

// "Hash-Vector" - a combination of hashtable and vector
// stores index - assessable as well as access via hashtable
//
// created for cases where elements/object are frequently
// tested wheter they are already contained in 
// the vector - still frequent sorting should be permitted
public final class RSEUnsyncHashVector
	implements RSEHashVector
{
	public static final int CUID = 46;
	
	static final int POOLSIZE = 4;
	/**
	 * Head of a free list linked through mNext and shared by every instance; create, destroy and
	 * recycle change it without locking.
	 */
	static RSEUnsyncHashVector
		mPool = null;
		
	protected
		RSEUnsyncVector		mKeyVector;
	protected
		RSEUnsyncVector		mValueVector;
	protected
		RSEUnsyncHashtable	mHashtable;
	protected
		RSEUnsyncHashVector		mNext;
	
	/*
		built in object wrapper to allow primitive type 
		addition
	*/
public int	add( byte v )
	{
		RSEByte rv = RSEByte.create( v );

		// The wrapper serves as both key and value of the new row.
		return this.add( rv, rv );
	}
public int	add( char v )
	{
		RSEChar rv = RSEChar.create( v );

		return this.add( rv, rv );
	}
public int	add( double v )
	{
		RSEDouble rv = RSEDouble.create( v );

		return this.add( rv, rv );
	}
public int	add( float v )
	{
		RSEFloat rv = RSEFloat.create( v );

		return this.add( rv, rv );
	}
public int	add( int v )
	{
		RSEInt rv = RSEInt.create( v );

		return this.add( rv, rv );
	}
public int	add( long v )
	{
		RSELong rv = RSELong.create( v );

		return this.add( rv, rv );
	}
public int	add_2( Object v )
	{
		return this.add( v, v );
	}
public int	add( short v )
	{
		RSEShort rv = RSEShort.create( v );

		return this.add( rv, rv );
	}
public int	add( boolean v )
	{
		RSEBoolean rv = RSEBoolean.create( v );

		return this.add( rv, rv );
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
public int	add( Object key, Object o )
	{
		// Returns the new row's index, which is the value vector's size minus one after the
		// append; with two rows already present it returns 2. The key is appended at the same step
		// so the rows stay paired. If the key was already present, the hashtable now points to
		// this value while older rows keep theirs.
		int tRC = mValueVector.add_2( o );
		mKeyVector.add_2( key );
		mHashtable.add( key, o );

		return tRC;
	}
public int	add( Object key, short v )
	{
		return this.add( key,  RSEShort.create( v ) );
	}
public int	add( Object key, boolean v )
	{
		return this.add( key,  RSEBoolean.create( v ) );
	}
/*
	interface implementations
*/
/* from Vector - not from RSEVector */
public void 
	addElement( Object obj )
	{
		this.add( obj, obj );
	}


public void
	clear()
	{
		mValueVector.clear();
		mKeyVector.clear();
		mHashtable.clear();
	}
public boolean 
	contains( Object obj )
	{
		// Scans the value vector, whereas containsKey uses the hashtable lookup.
		return mValueVector.contains( obj );
	}
public boolean 
	containsKey( Object obj )
	{
		return mHashtable.containsKey( obj );
	}
/**
 * Pops the pool head when one exists; a newly built instance still needs init().
 */
public static final RSEUnsyncHashVector
	create()
	{
		// if pool dry - make new
		if ( RSEUnsyncHashVector.mPool == null )
			return new RSEUnsyncHashVector();
		
		// chop first link from pool
		{
			RSEUnsyncHashVector rc = RSEUnsyncHashVector.mPool;
			
			RSEUnsyncHashVector.mPool = rc.mNext;
			rc.mNext = null;
			return rc;
		}
	}
// returns this instance to the pool
public int
	destroy()
	{
		// empty pool - instance becomes first link
		if ( RSEUnsyncHashVector.mPool == null )
		{
			// Any later instance is linked in right after the head, so the head stays put: with
			// pool A, destroying B gives A,B, then destroying C gives A,C,B, and create hands out
			// A, C, B in that order.
			RSEUnsyncHashVector.mPool = this;
			return 0;
		}

		this.mNext = RSEUnsyncHashVector.mPool.mNext;
		RSEUnsyncHashVector.mPool.mNext = this;
		return 0;
	}
public void
	destroyElements
	()
	{
	}
public Object 
	elementAt( int idx )
	{
		return mValueVector.get( idx );
	}
public Enumeration
	enum_()
	{
		return mValueVector.enum_();
	}
public Enumeration
	enumKeys()
	{
		return mKeyVector.enum_();
	}
public Object
	get( int idx )
	{
		return mValueVector.get( idx );
	}
public Object
	get( Object o )
	{
		// Looks up by key in the hashtable, not by row or by value.
		return mHashtable.get( o );
	}
public boolean
	getBoolean( int idx )
	{
		return mValueVector.getBoolean( idx );
	} 
public boolean
	getBoolean( Object o )
	{
		return mHashtable.getBoolean( o );
	} 
public byte
	getByte( int idx )
	{
		return mValueVector.getByte( idx );
	} 
public byte 
	getByte( Object o )
	{
		return mHashtable.getByte( o );
	}
public char
	getChar( int idx )
	{
		return mValueVector.getChar( idx );
	} 
public char
	getChar( Object o )
	{
		return mHashtable.getChar( o );
	}
public double
	getDouble( int idx )
	{
		return mValueVector.getDouble( idx );
	} 
public double
	getDouble( Object o )
	{
		return mHashtable.getDouble( o );
	}
public float
	getFloat( int idx )
	{
		return mValueVector.getFloat( idx );
	} 
public float
	getFloat( Object o )
	{
		return mHashtable.getFloat( o );
	}
public RSEUnsyncHashtable
	getHashtable()
	{
		return mHashtable;
	}
public int
	getInt( int idx )
	{
		return mValueVector.getInt( idx );
	} 
public int
	getInt( Object o )
	{
		return mHashtable.getInt( o );
	}
public Object
	getKey( int idx )
	{
		return mKeyVector.get( idx );
	}
public Object
	getKey( Object o )
	{
		// Finds the first row whose value equals o and returns that row's key.
		return mKeyVector.get( mValueVector.indexOf( o ) );
	}
public long
	getLong( int idx )
	{
		return mValueVector.getLong( idx );
	} 
public long
	getLong( Object o )
	{
		return mHashtable.getLong( o );
	}
public short
	getShort( int idx )
	{
		return mValueVector.getShort( idx );
	} 
public short
	getShort( Object o )
	{
		return mHashtable.getShort( o );
	}
public java.lang.String
	getString( int idx )
	{
		return mValueVector.getString( idx );
	} 
public java.lang.String
	getString( Object o )
	{
		return  mHashtable.getString( o );
	}
public RSEUnsyncVector
	getVector()
	{
		return mValueVector;
	}
public int 
	indexOf( Object obj )
	{
		// use vector to decide about index
		return mValueVector.indexOf( obj );
	}
public int 
	indexOfkey( Object obj )
	{
		return mKeyVector.indexOf( obj );
	}
public int 
	init()
	{
		// Vectors come from the RSEUnsyncVector factory and the hashtable is new; calling init
		// again replaces all three.
		this.mKeyVector = RSEUnsyncVector.create();
		this.mValueVector = RSEUnsyncVector.create();
		this.mHashtable = new RSEUnsyncHashtable();

		return 0;
	}
public void
	insert( int i, Object o )
	{
		// The object is used as its own key; rows from i onward shift up by one in both vectors.
		mValueVector.insert( i, o );
		mKeyVector.insert( i, o );
		mHashtable.add( o, o );
	}
public void
	insert( int i, Object key, Object o )
	{
		mValueVector.insert( i, o );
		mKeyVector.insert( i, key );
		mHashtable.add( key, o );
	}
public void 
	insertElementAt(Object obj, int index)
	{
		mValueVector.insert( index, obj );
		mKeyVector.insert( index, obj );
		mHashtable.add( obj, obj );
	}
public boolean
	isEmpty()
	{
		return (mValueVector.size()>0)?false:true;
	}
public Object 
	keyOf( Object obj )
	{
		return mKeyVector.get( mValueVector.indexOf( obj ) );
	}
public Object
	lastElement()
	{
		int n = mValueVector.size();
		
		return mValueVector.get( n - 1 );
	}
public final int
	read( RSEObjectInputStream in )
	throws IOException
	{
		// All three structures are emptied first so old rows cannot mix with the loaded ones.
		mValueVector.clear();
		mKeyVector.clear();
		mHashtable.clear();
		
		// get size
		int n = in.readInt();

		// iterate read
		for ( int i = 0; i < n; i++ )
		{
			Object k = in.readObject();
			Object v = in.readObject();
			// Pairs are read key first, then value, matching write(); a pair with a null side is
			// skipped, so a stream with count 3 holding one null pair yields 2 rows.
			if ( k!=null && v!= null )
				this.add( k, v );
		}

		return 0;
	}
public static final void
	recycle
	( RSEUnsyncHashVector vec )
	{
		// empty pool - vector becomes first link
		if ( RSEUnsyncHashVector.mPool == null )
		{
			// Uses the same head-keeping insertion as destroy().
			RSEUnsyncHashVector.mPool = vec;
			return;
		}

		// insert second in pool
		vec.mNext = RSEUnsyncHashVector.mPool.mNext;
		RSEUnsyncHashVector.mPool.mNext = vec;
	}
public Object
	remove( int idx )
	{
		// The key row is removed first, then the value row at the same index. The hashtable entry
		// is dropped only when no other row holds the key.
		Object key = mKeyVector.remove( idx );
		// The hashtable is repointed only if it held the removed value itself. Example: rows
		// (k,A),(k,B) leave k mapped to B; remove(1) drops B, finds k still at row 0 and maps k to
		// A. remove(0) instead drops A, and k stays mapped to B.
		Object value = mValueVector.remove( idx );
		int other = mKeyVector.indexOf( key );
		if ( other == -1 )
			mHashtable.removeKey( key );
		else if ( mHashtable.get( key ) == value )
			mHashtable.add( key, mValueVector.get( other ) );
		return value;
	}
public boolean
	remove( Object obj )
	{
		// Removes only the first row whose value equals obj.
		int idx = mValueVector.indexOf( obj );
		// not found
		if ( idx != -1 )
		{
			remove( idx );
				
			return true;
		}
		else
			return false;
	}
public void 
	removeElementAt( int idx )
	{
		remove( idx );
	}
public Object
	removeFirst()
	{
		// Vector stores in order of addition
		if (  mValueVector.size() > 0 )
		{
			return remove( 0 );
		}
		else
			return null;
	}
public Object
	removeKey( Object o )
	{
		// Searches keys, not values; returns the removed value, or null when the key is absent.
		int idx = mKeyVector.indexOf( o );
		// not found null
		if ( idx != -1 )
		{
			return remove( idx );
		}
		else
			return null;
	}
public Object
	removeLast()
	{
		// Vector stores in order of addition
		if (  mValueVector.size() > 0 )
		{
			int idx = mValueVector.size() - 1;
			return remove( idx );
		}
		else
			return null;
	}
// dump contents
public final void
	report()
	{
		int n = mValueVector.size();
		
		// write separator
		System.out.println("-------------------------------------------------------");
		
		System.out.println("--  RSEUnsyncHashVector " );
		System.out.println("--" );
		System.out.print  ("--  size: " );
		System.out.println( n );
		
		System.out.println("-------------------------------------------------------");

		for ( int i = 0; i < n; i++ )
		{
			System.out.print( mKeyVector.get(i) );
			System.out.print( "\t\t" );		
			System.out.println( mValueVector.get(i) );
		}
	}
public int 
	reset()
	{
		return 0;
	}
public void
	set_2( int idx , Object o )
	{
		// Also points the row's key in the hashtable at the new value, even when another row with
		// the same key was its target before.
		mValueVector.set_2( idx, o );
		mHashtable.add( mKeyVector.get( idx ), o );
	}
public void
	set( Object k, Object o )
	{
		// Writes into the first row holding key k.
		mValueVector.set_2( mKeyVector.indexOf( k ), o );
		mHashtable.add( k, o );
	}
public void 
	setSize( int s )
	{
		// Only the vectors are resized; the hashtable is left unchanged.
		mValueVector.setSize( s );
		mKeyVector.setSize( s );
	}
public int 
	size()
	{
		return mValueVector.size();
	}
public int 
	sort( boolean r )
	{
		return this.sort( r, mValueVector );
	}
// sorts entries by the elements of the given vector
// according to the comparable interface
public synchronized int 
	sort( boolean rev, RSEVector s )
	{
		int i; 
			// iteration index
		int tmp1;
		
		int size;
		size = mValueVector.size();
			
		if ( size < 2 ) return 0;
		
		boolean cnt;	
		cnt = false;


	
		RSEComparable a; // temp element
		RSEComparable b; // temp element

		try
		{
			while ( cnt == false )
			{
				cnt = true;
				// get initial element
				b = (RSEComparable) s.get( size - 1 );
				for ( i=size-2; i>=0;i-- ) 
				{
					a = b;
					b = (RSEComparable) s.get( i );
					
					// may throw null pointer if element deleted during
					// running
					tmp1 = b.compareTo( a );
					
					if ( tmp1 != 0 )
					{
						if ( tmp1 < 0 != rev )
						{
							// sort - then reset
							mValueVector.swap( i, i+1 );
							// swap also key to keep track
							mKeyVector.swap( i, i+1 );							
							cnt = false;
						}				
					}
				}
			}
		}
		catch ( Exception e )
		{
			System.out.println ("RSESyncVector.sort() " + e );
			// Any exception, such as an element that is not an RSEComparable, ends the sort with
			// -1 and the rows left partly reordered.
			return -1;		
		}
		return 0;
	}  // end sort()
public int 
	sortKeys( boolean rev )
	{
		return this.sort( rev, mKeyVector );
	}
public void 
	swap( int i1, int i2 )
	{
		mValueVector.swap( i1, i2 );
		// swap also key to keep track
		mKeyVector.swap( i1, i2 );							
	}
public String 
	toString()
	{
		// One line per row: index, key and value separated by tabs; a null key or value makes
		// toString() throw a NullPointerException.
		StringWriter w = new StringWriter();
		int size = mValueVector.size();
		
		w.write( "\n" );
		for (int i = 0; i < size; i++) 
		{
			w.write( Integer.toString( i ) );
			w.write( "\t\t" );		
			w.write( mKeyVector.get( i ).toString() );
			w.write( "\t\t" );		
			w.write( mValueVector.get( i ).toString() );
			w.write( "\n" );		
		}
		return w.toString();
	}
public final int 
	write( RSEObjectOutputStream out )
		throws IOException
	{
		int size = mValueVector.size();
		
		// write size
		out.writeInt( size );
		
		for ( int i = 0; i < size; i++ )
		{
			Object k = mKeyVector.get( i );
			Object v = mValueVector.get( i );

			// A row with a null side is written as a null pair, so the number of pairs still
			// equals the count written first; read() then skips that pair.
			if ( k!=null && v!= null )
			{
				out.writeObject( k );			
				out.writeObject( v );			
			}
			else
			{
				// write dummy 
				out.writeObject( null );			
				out.writeObject( null );			
			}
		}
		
		return 0;
	}
}
