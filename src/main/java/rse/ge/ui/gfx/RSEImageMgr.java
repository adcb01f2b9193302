package rse.ge.ui.gfx;

import rse.ge.RSEUnsyncVector;
import rse.ge.io.RSEDataInputStream;
import rse.ge.io.RSEDataOutputStream;
import rse.ge.ui.RSEUIFactory;
import rse.ge.ui.RSEUIMgr;
import rse.ge.util.RSELoadable;
import rse.ge.util.RSEMemoryMgrImpl;

/**
manages the images by adding, removing a image. Also saves and loads the image list into the res file. */


public class RSEImageMgr extends RSEMemoryMgrImpl
{
	// attributes ///////////////////////////////////////////////
	static RSEImageMgr mImageMgr;

	// contains auxiliary images that need to be deleted on exit
	private RSEUnsyncVector mAuxImages;

	// constructors /////////////////////////////////////////////
	public RSEImageMgr()
	{
		super();
		// The most recently constructed manager becomes the one returned by getImageMgr().
		mImageMgr = this;
		mAuxImages = new RSEUnsyncVector();
	}

	// operations ///////////////////////////////////////////////
	/**
	 * adds an auxiliary image. The added image becomes the responsibility of
	 * RSEImageMgr and will be destroyed by it.
	 * 
	 * @param image
	 *            The image to add
	 */
	public void addAuxImage( final RSEImage image )
	{
		mAuxImages.add_2( image );
	}

	/**
	 * precache images.
	 * 
	 * @return 0 on success
	 */
	public int defaultImages()
	{
		return 0; // no default elements...
	}

	/**
	 * destroy all the images
	 * 
	 * @return 0 on success
	 */
	public int destroy()
	{
		// Auxiliary images are destroyed and the list is emptied before the base class destroys
		// the managed images.
		removeAuxImages();

		super.destroy();

		return 0;
	}

	/** for debugging. check whether all the resources have been loaded or not */
	public void doLoadstateReport()
	{
		System.out
		   .println( "*** RSEImage load state report **********************" );

		// Walks every cache slot from highest to lowest. Empty slots are skipped.
		for( int n = mCache.length - 1; n >= 0; n-- )
		{
			final RSELoadable li = getImage( n );
			if( li != null )
			{
				System.out.print( li.getFilename() );
				System.out.print( "\t\t" );

				// Only a load state of exactly 1 is reported as loaded. Every other value prints
				// as unloaded.
				if( li.getLoadState() == 1 )
				{
					System.out.println( "[LOADED]" );
				}
				else
				{
					System.out.println( "[unloaded]" );
				}
			}
		}
	}

	/**
	 * gets the image with the id imageID in the array of image
	 * 
	 * @param imageID
	 *            the index in the array
	 * @return the image with the id imageID in the array of image
	 * @see also getImageID( RSEImage image )
	 */
	public RSEImage getImage( final int imageID )
	{
		// Negative ids return null without reaching the base lookup.
		if( imageID < 0 )
		{
			return null;
		}
		return (RSEImage) super.getLoadable( imageID );
	}

	/**
	 * Will return the ID number for the image.
	 */
	public int getImageID( final RSEImage image )
	{
		return super.getLoadableID( image );
	}

	/** singleton pattern which returns this class */
	public static RSEImageMgr getImageMgr()
	{
		return mImageMgr;
	}

	public int readResource( final RSEDataInputStream din )
	{
		try
		{
			final int n = din.readInt(); // num of images defined
			// A zero or negative count reads nothing more, leaves the images as they were, and
			// still returns 0.
			if( n > 0 )
			{
				final RSEUIFactory uiFactory = RSEUIMgr.getUIMgr()
				   .getUIFactory();
				int i;
				RSEImage image;

				for( i = 0; i < n; i++ )
				{
					// Each entry is a class name followed by a file name, in the order
					// writeResource writes them. The class name is skipped, so every image comes
					// from the UI factory whatever class was saved.
					din.readUTF(); // class name, not used
					image = uiFactory.createImage();
					image.setFilename( din.readUTF() );
					// Images are placed at ids 0 to n-1 in stream order, so an image's id is its
					// position in the stream.
					setImage( image, i );
				}
				return 0;
			}
		}
		catch( final Exception e )
		{
			e.printStackTrace();
			return -1;
		}
		return 0;
	}

	/** this object will be recognize by the id of the object in the array */
	public int remove( final RSEImage image )
	{
		return super.removeLoadable( image );
	}

	/**
	 * removes images that have been added with addAuxImage()
	 */
	public void removeAuxImages()
	{
		{
			// Each auxiliary image is destroyed and then the list is cleared, so a second call
			// finds nothing to destroy.
			for( int n = mAuxImages.size() - 1; n >= 0; n-- )
			{
				final RSELoadable aux = (RSELoadable) ( mAuxImages.get( n ) );
				aux.destroy();
			}

			mAuxImages.clear();
		}
	}

	/** this object will be recognize by the id of the object in the array */
	public RSEImage removeImage( final int imageID )
	{
		return (RSEImage) super.removeLoadable( imageID );
	}

	/**
	 * sets an image at the given id
	 * 
	 */
	public int setImage( final RSEImage image, final int imageID )
	{
		return super.setLoadable( image, imageID );
	}

	/**
	 * Writes the class name and file name of each image to the stream
	 */
	public int writeResource( final RSEDataOutputStream dout )
	{
		try
		{
			// Ids run from 0 to mMaxID, so the count is mMaxID + 1. For example, mMaxID 4 writes 5
			// entries. Every id in that range is written, so each must hold an image.
			final int n = mMaxID + 1; // num of images defined

			dout.writeInt( n ); // num of images defined

			if( n > 0 )
			{
				int i;
				RSELoadable resource;

				for( i = 0; i < n; i++ )
				{
					resource = getImage( i );

					dout.writeUTF( resource.getClass().getName() );
					dout.writeUTF( resource.getFilename() );
				}
			}
		}
		catch( final Exception exc )
		{
			// Any failure part way through returns -1 and leaves a partly written stream.
			return -1;
		}
		return 0;
	}
}
