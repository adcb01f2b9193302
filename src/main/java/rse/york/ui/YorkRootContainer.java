/*
 * Runs the shell's startup sequence, routes key events and scrolls when the mouse touches a screen
 * edge. While mState is 0, workLoop sets the cursor, optionally plays two videos, shows a loading
 * screen, sets up controls and opens the main menu; on each pass it then checks the edges and
 * throttles scroll events with mScrollTime and mScrollDelay. init registers the container as an
 * environment observer so update reacts to cursor and scroll-speed changes, and read and write
 * carry the map followed by component 9.
 */
package rse.york.ui;

import rse.RSE;
import rse.ge.RSEPoint;
import rse.ge.debug.Debug;
import rse.ge.event.RSEEvent;
import rse.ge.ui.RSEUIMgr;
import rse.ge.ui.VComponent;
import rse.ge.ui.gfx.RSEColor;

public class YorkRootContainer
	extends rse.ge.ui.VRootContainer
	implements
		rse.york.id.UID,
		rse.ge.event.RSEKeyConstants
{
	final static boolean SHOW_INTRO_MOVIE	= true;

	/**
	 * Edge thresholds in pixels of a 640 by 480 screen; the mouse at or beyond one starts a
	 * scroll.
	 */
	final static int SCROLL_LEFT_X			= 5;
	final static int SCROLL_RIGHT_X			= 635;
	final static int SCROLL_UP_Y			= 5;
	final static int SCROLL_DOWN_Y			= 475;

	private rse.ge.ui.gfx.RSEFont mHackFont;
	private rse.ge.ui.gfx.RSEImage mCursorImage;
	private rse.ge.ui.gfx.RSEImage mLogoImage;
	private rse.ge.ui.gfx.RSEGraphicImage mVersionImage;
	private boolean mPaused;

	// clock manager
	private rse.ge.event.RSEClockMgr mClockMgr;

	// event stuff
	private long mScrollTime;
	/**
	 * init and update replace this with 1000 - autoscroll_speed * 10.
	 */
	private long mScrollDelay = 500;

    /**
     * Speed 50 gives 1000 - 500 = 500 and speed 100 gives 0, so faster settings scroll more often.
     */
    private void calcScrollDelay(int scrollSpeed)
    {
        mScrollDelay = 1000 - (scrollSpeed * 10);
    }

    /**
     * Sends an event only once the clock passes mScrollTime, then moves that mark ahead by the
     * delay. The scroll payload matches none of the key cases in handleEvent, so it reaches the
     * superclass handler.
     */
    private void doScrollEvent(int scroll)
    {
		long time = rse.ge.event.RSEClockMgr.gameTime();
		if (time > mScrollTime)
		{
			mScrollTime = time + mScrollDelay;

			rse.ge.event.RSEEvent event;
			event = rse.ge.event.RSEEvent.create();
			event.setID(134217735);
			event.setPayload(scroll);
			handleEvent(event);
			event.destroy();
		}
    }

	/**
	 * Three event IDs share the key handling below, chosen by payload; pause and stop react only
	 * to ID 134217736. Unlisted keys go to the superclass, while swallowed ones return 0 without
	 * it.
	 */
	public int handleEvent(rse.ge.event.RSEEvent event)
	{
		switch (event.getID())
		{
			case 134217734 :
			case 134217735 :
			case 134217736 :
				switch (event.getPayloadInt())
				{
					case 19 :
					{
						if (event.getID()==134217736)
						{
							Debug.out(this, "VK_PAUSE");

							// Resuming clears both the local flag and the UI manager's pause, then
							// closes dialog 11.
							if (mPaused)
							{
								mPaused = false;
								mUIMgr.setPaused(false);

								// notify the ui mgr of the resume
								rse.ge.event.RSEEvent event2;
								event2 = rse.ge.event.RSEEvent.create(
									this, CLOSE_DIALOG);
								event2.setPayload(11);
								mUIMgr.handleEvent(event2);
								event2.destroy();
							}
							else
							{
								// pause only if in combat
								int count = mFullScreens.size();
								// Pauses only when a full screen named COMBAT has attribute 64;
								// each such screen sets the pause and opens dialog 11.
								for (int i=0; i<count; i++)
								{
									VComponent component = (VComponent) mFullScreens.get(i);
									if (!(component.getStringID().equals("COMBAT") &&
										component.getAttribute(64)))
									{
										continue;
									}

									mPaused = true;
									mUIMgr.setPaused(true);

									rse.ge.event.RSEEvent event2;
									event2 = rse.ge.event.RSEEvent.create(
										this, OPEN_DIALOG);
									event2.setPayload(11);
									mUIMgr.handleEvent(event2);
									event2.destroy();
								} //endfor
							} //endif
						} //endif
					} break;

					case 88 :
					{
						if (event.getID()==134217736)
						{
							// stop the app if both modifier flags 2 and 8 are set
							boolean cntrl = (event.getPayloadLong() & 2L)==2L;
							boolean alt = (event.getPayloadLong() & 8L)==8L;
							if (cntrl && alt)
							{
								rse.RSE.getEnv().stop(0);
							}
						}
					} break;

					case 112 :
					case 113 :
					case 114 :
					case 192 :
					{
						// these keys are swallowed here
					} break;

					default :
						return super.handleEvent(event);
				} //endswitch
			break;

			case NOTIFY_READ :
				VComponent comp = getComponent(8);
				comp.handleEvent(event);
			break;

			default :
				return super.handleEvent(event);
		} //endswitch

		return 0;
	}

	/**
	 * For COMPONENT_SELECT, closes CREDITS and opens full screen 0, or closes FINAL and opens full
	 * screen 2, sending the close first. Every COMPONENT_SELECT returns -1, whatever its source,
	 * so the superclass never sees it.
	 */
	public int handleEventFromChild(rse.ge.event.RSEEvent event)
	{
		switch (event.getID())
		{
			case COMPONENT_SELECT:
			{
				VComponent comp = (VComponent) event.getSource();
				if (comp.getStringID().equals("CREDITS"))
				{
					// end credits movie
					rse.ge.event.RSEEvent e;

					e = rse.ge.event.RSEEvent.create(comp, CLOSE_FULLSCREEN);
					e.setPayload(comp);
					mUIMgr.handleEvent(e);
					e.destroy();

					e = rse.ge.event.RSEEvent.create(comp, OPEN_FULLSCREEN);
					e.setPayload(0);
					mUIMgr.handleEvent(e);
					e.destroy();
				}
				else if (comp.getStringID().equals("FINAL"))
				{
					// end game
					rse.ge.event.RSEEvent e;

					e = rse.ge.event.RSEEvent.create(comp, CLOSE_FULLSCREEN);
					e.setPayload(comp);
					mUIMgr.handleEvent(e);
					e.destroy();

					e = rse.ge.event.RSEEvent.create(comp, OPEN_FULLSCREEN);
					e.setPayload(2);
					mUIMgr.handleEvent(e);
					e.destroy();
				}
				else
				{
					return -1;
				}

				return -1;
			}
		}

		return super.handleEventFromChild(event);
	}

	/**
	 * Ignores the superclass result and always returns true.
	 */
	public boolean init()
	{
		super.init();

		mPaused = false;

    	// observe changes from env
    	rse.RSE.getEnv().addObserver(this);

        // get scroll delay
        mScrollDelay = 1000 - (rse.RSE.getEnv().getParamInt("autoscroll_speed")*10);

		// get clock mgr
		mClockMgr = rse.ge.event.RSEClockMgr.getClockMgr();
		return true;
	}

	/**
	 * Order must match write: map first, then component 9.
	 */
	public int read(rse.ge.io.RSEObjectInputStream is)
		throws java.io.IOException
	{
		VMap.mVMap.read(is);
		getComponent(9).read(is);
		return 0;
	}

	/**
	 * The changed param's name arrives as the String argument; other argument types are ignored
	 * after the superclass update.
	 */
	public int update(rse.ge.event.RSEObservable s, Object i, long l)
	{
		super.update(s, i, l);

		// which param has changed
		if (i instanceof String)
		{
			String str = (String)i;
			if (str.equals("custom_cursor"))
			{
				// grab graphics device
				rse.ge.ui.gfx.RSEGraphicDevice device
				    = mUIMgr.getUIFactory().getGraphicDevice();

				device.setCustomCursor(rse.RSE.getEnv().getParamBoolean("custom_cursor"));
			}
			else if (str.equals("autoscroll_speed"))
			{
                // update scroll delay
                mScrollDelay = 1000 - (rse.RSE.getEnv().getParamInt("autoscroll_speed")*10);
            }
        }
		return 0;
	}

	public int workLoop()
	{
		// first run: startup sequence
		if (mState==0)
		{
			// Applies the stored cursor setting at startup; update handles later changes.
			if (rse.RSE.getEnv().getParamBoolean("custom_cursor"))
			{
				// grab graphics device
				rse.ge.ui.gfx.RSEGraphicDevice device
				    = mUIMgr.getUIFactory().getGraphicDevice();

				device.setCustomCursor(true);
			}

    		rse.ge.ui.gfx.RSEGraphicDevice device;
    		device = RSEUIMgr.getUIMgr().getGraphicDevice();

			if (rse.RSE.getEnv().getParamBoolean("play_video"))
			{
				// Key events are flushed after each movie so presses made during it do not reach
				// the menu, and the screen is cleared to black between the two movies.
				String videoPath = rse.RSE.getEnv().getParamString("cd_drive");
				videoPath += "\\install\\media\\video\\";

                device.showMovie(videoPath + "logo.mpg", true);
                RSEUIMgr.getUIMgr().getInputDevice().flushKeyEvents();

				device.addUpdateRegion(0, 0, 640, 480);
				device.setColor(RSEColor.black);
				device.fillRect(0, 0, 640, 480);
				device.doScreenUpdate();

                device.showMovie(videoPath + "intro.mpg", true);
                RSEUIMgr.getUIMgr().getInputDevice().flushKeyEvents();
			} //endif

    		RSEUIMgr.getUIMgr().setHourglass(true);

            rse.ge.ui.gfx.RSEImage loading;
            loading = RSEUIMgr.getUIMgr().getUIFactory().createImage();
            loading.setFilename(rse.RSE.getEnv().getParamString("art_path")+"shell\\main menu\\loading.r16");
            loading.load();

            device.addUpdateRegion(0, 0, 640, 480);
            device.drawImage(loading, 0, 0);

            // about to do something that may throw an exception,
            // hence try-catch
            try
            {
                device.setColor(rse.ge.ui.gfx.RSEColor.white);
                device.setFont(RSEUIMgr.getUIMgr().getFontMgr().getFont(0));
                device.drawString(rse.RSE.getEnv().getParamString("build_version"), 5, 475);
            }
            catch (Exception e)
            {
            } //endtry

            device.doScreenUpdate();

            loading.destroy();

            // set up controls
            new Controls().init();

		    // Controls and the superclass loop come before the main menu gets key focus and is
		    // opened.
		    super.workLoop();

			// process pending user input
			RSEUIMgr.getUIMgr().doUserInput();

			// give key focus to the main menu
			VComponent main = getComponent(0);
			setKeyTarget(main);

			// force activation on the main menu
			RSEEvent event;
			event = RSEEvent.create(main, OPEN_FULLSCREEN);
			event.setPayload(main);
			mUIMgr.handleEvent(event);
			event.destroy();

			// invalidate everything to update user interface
			int w = RSE.getEnv().getParamInt("xres_shell");
			int h = RSE.getEnv().getParamInt("yres_shell");
			mUIMgr.addUpdateRegion(mX, mY, w, h);

			// stop hourglass
			RSEUIMgr.getUIMgr().setHourglass(false);
		}

		VComponent component = getComponent(9);
		VComponent q = getComponent(29);

        // scroll only while component 9 or 29 has attribute 64 set
		if (component.getAttribute(64) ||
		    q.getAttribute(64))
		{
			RSEPoint point = mUIMgr.getMouseLocation();
			// Horizontal edges are checked first, so in a corner such as (3, 2) only payload 127
			// is sent.
			if (point.mX <= SCROLL_LEFT_X)
			{
				doScrollEvent(127);
			}
			else if (point.mX >= SCROLL_RIGHT_X)
			{
				doScrollEvent(34);
			}
			else if (point.mY <= SCROLL_UP_Y)
			{
				doScrollEvent(36);
			}
			else if (point.mY >= SCROLL_DOWN_Y)
			{
				doScrollEvent(35);
			}
		} //endif

		return 0;
	}

	public int write(rse.ge.io.RSEObjectOutputStream os)
		throws java.io.IOException
	{
		VMap.mVMap.write(os);
		getComponent(9).write(os);
		return 0;
	}
}
