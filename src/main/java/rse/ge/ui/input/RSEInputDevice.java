package rse.ge.ui.input;

import rse.ge.event.RSEEvent;
import rse.ge.ui.gfx.RSEGraphicDevice;
import rse.ge.ui.snd.RSEAudioDevice;

/**************************************************************************************************************************************
 * Defines core behavior for a "catch all" input device. This type of input device could be a conventional computer keyboard or mouse,
 * or a joystick or gamepad.
 *
 *************************************************************************************************************************************/
public interface RSEInputDevice
{
	////////////////////////////////////////////////////// INTERFACE METHODS //////////////////////////////////////////////////////
	/**
	 * Destroy the device internal resources, possibly releasing the connection to the actual physical input device.
	 * @return Returns 0 on success, a negative value on failure.
	 */
	public int destroy();

	/**
	 * Utility method to flush pending key events without notification to listeners.
	 * @return Returns 0 on success, a negative value on failure.
	 */
	public int flushKeyEvents();

	/**
	 * This method returns a pending key event to the caller.
	 * @return The pending key event.
	 */
	public RSEEvent getKeyEvent();

	/**
	 * This method returns a pending mouse event to the caller.
	 * @return The pending mouse event.
	 */
	public RSEEvent getMouseEvent();

	/**
	 * Initialize internal resources and establish a connection to the physical input device.
	 * @return Returns 0 on success, a negative value on failure.
	 */
	public int init(RSEGraphicDevice graphicObj, RSEAudioDevice audioObj);
}
