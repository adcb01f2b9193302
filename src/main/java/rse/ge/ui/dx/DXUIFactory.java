/*
 * Hands out the DX implementations of the RSE UI interfaces. Animations, fonts, images and
 * multi-files are built new on each call through those classes' static factories. The graphic,
 * audio and input devices are created once on first request and then cached in fields. The audio
 * device is built from the graphic device, so getGraphicDevice must be called before
 * getAudioDevice can return anything but null.
 */
package rse.ge.ui.dx;

import rse.ge.io.RSEMultiFile;
import rse.ge.ui.RSEUIFactory;
import rse.ge.ui.gfx.RSEAnim;
import rse.ge.ui.gfx.RSEFont;
import rse.ge.ui.gfx.RSEGraphicDevice;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.ui.gfx.RSEImage;
import rse.ge.ui.input.RSEInputDevice;
import rse.ge.ui.snd.RSEAudioDevice;

public class DXUIFactory implements RSEUIFactory {

	// ===============================================================================
	// VARIABLES
	// ===============================================================================

	DXGraphicDevice mGraphicDevice;
	/**
	 * Cached devices, each null until its getter first creates it; later calls return the same
	 * instance.
	 */
	DXAudioDevice mAudioDevice;
	DXInputDevice mInputDevice;

	// ===============================================================================
	// CONSTRUCTOR(S)
	// ===============================================================================

	public DXUIFactory() { }	

	// ===============================================================================
	// PUBLIC FUNCTIONS
	// ===============================================================================

	public RSEAnim createAnim() {
		return DXAnim.createAnim();
	}
	
	public RSEAnim createAnim(boolean enableMultiFile) {		
		return DXAnim.createAnim(enableMultiFile);
	}

	public RSEFont createFont() {
		return DXFont.createFont();
	}

	public RSEGraphicImage createGraphicImage() {
		return DXGraphicImage.createGraphicImage();
	}

	public RSEImage createImage() {
		return DXImage.createImage();
	}

	public RSEMultiFile createMultiFile() {
		return DXMultiFile.createMultiFile();
	}	

	public RSEAudioDevice getAudioDevice() {
		// A null result here leaves mAudioDevice unset, so once getGraphicDevice has run, a later
		// call still builds the audio device.
		if (mAudioDevice == null) {
			if (mGraphicDevice == null) {
				return null;
			}
			mAudioDevice = new DXAudioDevice(mGraphicDevice);
		}		
		return mAudioDevice;
	}	

	public RSEGraphicDevice getGraphicDevice() {
		if (mGraphicDevice == null) {
			mGraphicDevice = new DXGraphicDevice();
		}
		return mGraphicDevice;
	}	

	public RSEInputDevice getInputDevice() {
		if (mInputDevice == null) {
			mInputDevice = new DXInputDevice();
		}
		return mInputDevice;
	}	
}
