/*
 * Factory for the UI's building blocks: it creates animations, fonts, images and multi-files, and
 * hands out the audio, input and graphic devices, so callers obtain each without naming a concrete
 * class.
 */
package rse.ge.ui;

import rse.ge.io.RSEMultiFile;
import rse.ge.ui.gfx.RSEAnim;
import rse.ge.ui.gfx.RSEFont;
import rse.ge.ui.gfx.RSEGraphicDevice;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.ui.gfx.RSEImage;
import rse.ge.ui.input.RSEInputDevice;
import rse.ge.ui.snd.RSEAudioDevice;

public interface RSEUIFactory {
    
    public RSEAnim createAnim ();
	public RSEAnim createAnim (boolean bLoadNow);
	public RSEFont createFont ();
	public RSEGraphicImage createGraphicImage ();
	public RSEImage createImage ();
	public RSEMultiFile createMultiFile ();

	public RSEAudioDevice getAudioDevice ();
	public RSEInputDevice getInputDevice ();
    public RSEGraphicDevice getGraphicDevice ();
}
