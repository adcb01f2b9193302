/*
 * Writes image data into a binary R16 layout and offers entry points for loading, preloading,
 * sizing and unloading such images, all sharing static state inherited from RSEImageUtils.
 * saveAsR16 emits a fixed header, then an optional palette, optional scanline offsets and optional
 * pixels, keeping a running byte count in mBytesWritten and returning it. The file-name overload
 * routes the same write through the shared output stream mDos, so it must open, write and close in
 * that order. getImageDimensions reads its sizes from the static mTmpImageData, which must be
 * filled beforehand and is cleared once read.
 */
package rse.ge.ui.gfx;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import rse.ge.RSEPoint;

/**
*   This object is a collection of utilities for defining, creating, and
*   otherwise working with various types of image data.
*/

public final class R16ImageUtils extends RSEImageUtils 
{
    /**
     * Copies width and height from mTmpImageData into p and then nulls it, so each prepared image
     * can be measured once; if mTmpImageData is null the exception is caught, logged, and -1 is
     * returned with p unchanged.
     */
    public static int getImageDimensions( String  fileName,
                                          RSEPoint p          )
    {
        try
        { 
            p.mX = mTmpImageData.mWidth;
            p.mY = mTmpImageData.mHeight;
            mTmpImageData = null;
            return 0;
        }
        catch( Exception e )
        {
            System.out.println("[ERROR] RSEImageUtils.getImageDimensions() "+e);
            return -1;
        }
    }
    
    
    
    public static R16ImageData loadImage( DataInputStream dis,
                                          R16ImageData    renderedImage )
    {   
        return renderedImage;
    }
    
    
    
    public static R16ImageData loadImage( String         fileName,
                                           R16ImageData renderedImage )
    {                                      
        return renderedImage;
    }
    
    
    
    public static R16ImageData preloadImage( DataInputStream dis,
                                             R16ImageData    renderedImage )
    {   
        return renderedImage;
    }
    
    
    
    public static R16ImageData preloadImage( String         fileName,
                                             R16ImageData renderedImage )
    {                                      
        return renderedImage;
    }
    
    
    
    static R16ImageData readImageData( DataInputStream dis,
                                        boolean           loadPalette,
                                        boolean           loadPixels,
                                        R16ImageData    renderedImage )
    {   
        return renderedImage;
    }
    
    
    
    static R16ImageData readImageData( String         fileName,
                                        boolean           loadPalette,
                                        boolean           loadPixels,
                                        R16ImageData renderedImage    )
    {   
        return renderedImage;
    }
    
    
    
    /**
     * The header is 29 bytes: width and height (2 each), five one-byte fields, eight shorts for
     * origin and cel layout (16), and a 4-byte data size. Any exception is caught and printed, and
     * the count written so far is returned; because each count is added before its write, a failed
     * write is still included in that total.
     */
    public static long saveAsR16( RSEImageData renderedImage,
                                   DataOutputStream dos )
    {
        mBytesWritten = 0;
        
        try
        {
            // byte counts are added before each write
            short width = renderedImage.mWidth;
            mBytesWritten += 2;
            dos.writeShort( flipShort(width) );

            mBytesWritten += 2;
            dos.writeShort( flipShort(renderedImage.mHeight) );

            short alphaType = (short)renderedImage.mAlphaType;
            mBytesWritten += 1;
            // Folds values 128..255 into the signed byte range, e.g. 200 becomes -56, whose low
            // byte writeByte emits as 0xC8; the same folding is applied to the four single-byte
            // fields below.
            if ( alphaType > 127 )
                alphaType -= 256;
            dos.writeByte( (byte)alphaType );

            short dataFormat = (short)renderedImage.mDataFormat;
            mBytesWritten += 1;
            if ( dataFormat > 127 )
                dataFormat -= 256;
            dos.writeByte( (byte)dataFormat );

            short paletteSize = (short)renderedImage.mPaletteSize;
            mBytesWritten += 1;
            if ( paletteSize > 127 )
                paletteSize -= 256;
            dos.writeByte( (byte)paletteSize );

            short pixelDepth = (short)renderedImage.mPixelDepth;
            mBytesWritten += 1;
            if ( pixelDepth > 127 )
                pixelDepth -= 256;
            dos.writeByte( (byte)pixelDepth );

            short colorDepth = (short)renderedImage.mColorDepth;
            mBytesWritten += 1;
            if ( colorDepth > 127 )
                colorDepth -= 256;
            dos.writeByte( (byte)colorDepth );

            mBytesWritten += 2;
            dos.writeShort( flipShort(renderedImage.mXOrigin) );

            mBytesWritten += 2;
            dos.writeShort( flipShort(renderedImage.mYOrigin) );

            mBytesWritten += 2;
            dos.writeShort( flipShort(renderedImage.mCelCount) );

            mBytesWritten += 2;
            dos.writeShort( flipShort(renderedImage.mXCels) );

            mBytesWritten += 2;
            dos.writeShort( flipShort(renderedImage.mYCels) );

            mBytesWritten += 2;
            dos.writeShort( flipShort(renderedImage.mCelIndex) );

            mBytesWritten += 2;
            dos.writeShort( flipShort(renderedImage.mCelWidth) );

            mBytesWritten += 2;
            dos.writeShort( flipShort(renderedImage.mCelHeight) );

            mBytesWritten += 4;
            dos.writeInt( flipInt(renderedImage.mDataSize) );

            // The palette is written only when one exists and mColorDepth is 16, 24 or 32; any
            // other depth writes no palette. Each 16-bit entry is narrowed to a short and counted
            // here as 2 bytes.
            if ( renderedImage.mPalette != null )
                switch( renderedImage.mColorDepth )
                {
                case 16:
                    for( int i = 0;  i < renderedImage.mPaletteSize;  i++ )
                    {   
                        short entry = (short)renderedImage.mPalette[i];
                        mBytesWritten += 2;
                        dos.writeShort( flipShort(entry) );
                    }
                    break;
                
                case 24:
                    for( int i = 0;  i < renderedImage.mPaletteSize;  i++ )
                        writePix24( dos, renderedImage.mPalette[i] );
                    break;
                
                case 32:
                    for( int i = 0;  i < renderedImage.mPaletteSize;  i++ )
                        writePix32( dos, renderedImage.mPalette[i] );
                    break;
                }

            // One 4-byte offset is written per row, so mScanlineOffset needs at least mHeight
            // entries or the write stops with the exception caught below.
            if ( renderedImage.mScanlineOffset != null )
            {
                for( int i = 0;  i < renderedImage.mHeight;  i++ )
                {
                    int offset = renderedImage.mScanlineOffset[i];
                    mBytesWritten += 4;
                    dos.writeInt( flipInt(offset) );
                }
            }

            // Pixels are written only for data format 1 with a 16-bit pixel depth, taken from a
            // short[]; every other format or depth writes no pixel data.
            if ( renderedImage.mPixelData != null )
                switch( renderedImage.mDataFormat )
                {
                case 1:
                    switch( renderedImage.mPixelDepth )
                    {
                    case 16:
                        short[] p16 = (short[])renderedImage.mPixelData;
                        System.out.println("R16ImageUtils: array length is "+p16.length);
                        int i;
                        for(  i = 0;  i < p16.length;  i++ )
                        {
                            mBytesWritten += 2;
                            dos.writeShort( flipShort(
                                             (short)p16[i]
                                                      )
                                          );
                        }
                        System.out.println("R16ImageUtils: pixels written: "+i);
                        System.out.println
                         ("R16ImageUtils: bytes written: "+mBytesWritten);
                        break;
                    
                    default:
                    break;
                    }
                break;
                
                } // end of switch(dataFormat)
            
        }
        catch( Exception e )
        {
            System.out.println("R16ImageUtils.saveAsR16(): "+e);
        }
        
        return mBytesWritten;
    }
    
    
    
    /**
     * Relies on the shared mDos: openOutputStream must set it before the stream overload writes,
     * and closeOutputStream runs afterwards; the returned count is the one left in mBytesWritten
     * by that write.
     */
    public static long saveAsR16( RSEImageData renderedImage,
                                   String            fileName     )
    {
        System.out.println("R16ImageUtils: ** ??? ** tried to save: "+fileName);
        
        openOutputStream( fileName);
        saveAsR16( renderedImage, mDos );
        closeOutputStream();
        return mBytesWritten;
    }
    
    
    
    /**
     * Drops the pixel array and clears mReadData while leaving the header fields in place; a null
     * argument does nothing.
     */
    public static void unloadImage( R16ImageData renderedImage )
    {
        if ( renderedImage != null )
        {
            renderedImage.mPixelData  = null;
            renderedImage.mReadData   = false;
        }
    }


	/**
	 * Shared by every caller of this class, so concurrent use of getImageDimensions would race on
	 * it.
	 */
	static R16ImageData mTmpImageData;
	
} /* end of class */
