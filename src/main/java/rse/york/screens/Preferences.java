package rse.york.screens;

import java.io.BufferedWriter;
import java.io.FileWriter;

import rse.RSE;
import rse.ge.event.RSEEvent;
import rse.ge.io.RSEDataInputStream;
import rse.ge.io.RSEFileMgr;
import rse.ge.ui.VButton;
import rse.ge.ui.VComponent;
import rse.ge.ui.VRootContainer;
import rse.ge.ui.VStaticText;
import rse.ge.ui.VTextComponent;
import rse.ge.ui.gfx.RSEColor;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.ui.snd.RSEAudioDevice;
import rse.ge.util.StrMgr;
import rse.york.event.YorkEventConstants;
import rse.york.game.YorkConstants;
import rse.york.id.ImageID;
import rse.york.id.StringID;

/**
 ** The game's preferences screen.
 **/

public class Preferences
    extends YorkFullScreen
    implements ImageID,
               StringID,
               YorkEventConstants,
               YorkConstants
{
    // constants
    private static final int MASTER_VOLUME = 0;
    private static final int MUSIC_VOLUME = 1;
    private static final int SPEECH_VOLUME = 2;
    private static final int SOUND_FX_VOLUME = 3;
    
    // data fields
    private int[] mVolumeLevels;
    private RSEAudioDevice mAudioDevice;
    private int mAutoScrollSpeed;
    private boolean mToolTipsEnabled;
    private boolean mCustomCursor;

    //-----------------------------------------------------------------------
    // adjustAutoScroll()
    //-----------------------------------------------------------------------
    /**
     ** Adjust the screen autoscroll speed.
     **/

    private void adjustAutoScroll(int value)
    {
        mAutoScrollSpeed += value;
        if (mAutoScrollSpeed < 0)
        {
            mAutoScrollSpeed = 0;
            return;
        }
        if (mAutoScrollSpeed > 100)
        {
            mAutoScrollSpeed = 100;
            return;
        }
        RSE.getEnv().addParam("autoscroll_speed", mAutoScrollSpeed);

        VStaticText text = (VStaticText)getComponent(32);
        text.setText(Integer.toString(mAutoScrollSpeed / 10));
        text.addUpdateRegion();
    }
    
    //-----------------------------------------------------------------------
    // adjustVolume()
    //-----------------------------------------------------------------------
    /**
     ** Adjust the volume for the specified sound type.
     **/

    private void adjustVolume(int which, int value)
    {
        mVolumeLevels[which] += value;

        if (mVolumeLevels[which] < 0)
        {
            mVolumeLevels[which] = 0;
            return;
        }
        if (mVolumeLevels[which] > 100)
        {
            mVolumeLevels[which] = 100;
            return;
        }

        VStaticText text = (VStaticText)getComponent(13 + which);
        text.setText(Integer.toString(mVolumeLevels[which] / 10));
        text.addUpdateRegion();

        if (which == MASTER_VOLUME)
        {
            RSE.getEnv().addParam("volume_master", mVolumeLevels[MASTER_VOLUME]);
            mAudioDevice.setVolume(mVolumeLevels[which]);
        }
        else if (which == MUSIC_VOLUME)
        {
            RSE.getEnv().addParam("volume_music", mVolumeLevels[MUSIC_VOLUME]);
            mAudioDevice.setMusicVolume(mVolumeLevels[which]);
        }
        else if (which == SPEECH_VOLUME)
        {
            RSE.getEnv().addParam("volume_voicecue", mVolumeLevels[SPEECH_VOLUME]);
            RSE.getEnv().addParam("volume_voiceover", mVolumeLevels[SPEECH_VOLUME]);
            mAudioDevice.setVoiceCueVolume(mVolumeLevels[which]);
            mAudioDevice.setVoiceOverVolume(mVolumeLevels[which]);
        }
        else if (which == SOUND_FX_VOLUME)
        {
            RSE.getEnv().addParam("volume_effects", mVolumeLevels[SOUND_FX_VOLUME]);
            mAudioDevice.setEffectVolume(mVolumeLevels[which]);
        }
    }
    
    //-----------------------------------------------------------------------
    // closeFullScreen()
    //-----------------------------------------------------------------------
    /**
     ** Close the screen.
     **/

    public void closeFullScreen()
    {
        saveText();
        writePrefs();
        ((VRootContainer)mParent).setupToolTips();
        setVisible(false);
    }

    //-----------------------------------------------------------------------
    // drawViewable()
    //-----------------------------------------------------------------------
    /**
     ** Tell the screen to draw.
     **/

    public void drawViewable(RSEGraphicImage gfx)
    {
        // black out the whole screen
        gfx.setColor(RSEColor.black);
        gfx.fillRect(0, 0, 640, 480);
        super.drawViewable(gfx);
    }
    
    //-----------------------------------------------------------------------
    // gotoMainMenu()
    //-----------------------------------------------------------------------
    /**
     ** Tell the game to switch to the main menu.
     **/
    
    protected void gotoMainMenu()
    {
        RSEEvent event;
        event = RSEEvent.create(this, CLOSE_FULLSCREEN);
        event.setPayload(this);
        mUIMgr.handleEvent(event);
        event.destroy();

        event = RSEEvent.create(this, OPEN_FULLSCREEN);
        event.setPayload(0);
        mUIMgr.handleEvent(event);
        event.destroy();
    }

    //-----------------------------------------------------------------------
    // handleEventFromChild()
    //-----------------------------------------------------------------------
    /**
     ** Handle an event coming from a child object.
     **/

    public int handleEventFromChild(RSEEvent event)
    {
        int eventId;

        if (super.handleEventFromChild(event) == 0)
        {
            return 0;
        }

        eventId = event.getID();

        switch (eventId)
        {
            case COMPONENT_SELECT:
            {
                VComponent c = (VComponent)event.getSource();
                VComponent parent = c.getParent();
                String stringId = c.getStringID();

                if (c.getStringID().endsWith("_HELP"))
                {
                    RSEEvent event2;
                    event2 = RSEEvent.create(this, OPEN_DIALOG);
                    event2.setPayload(31);
                    mUIMgr.handleEvent(event2);
                    event2.destroy();
                }
                else
                {
                    switch (c.getID())
                    {
                        case 17:
                        case 18:
                        case 19:
                        case 20:
                        {
                            int which = c.getID() - 17;
                            adjustVolume(which, -10);
                            break;
                        }
                        case 21:
                        case 22:
                        case 23:
                        case 24:
                        {
                            int which = c.getID() - 21;
                            adjustVolume(which, 10);
                            break;
                        }
                        case 26:
                        case 27:
                        case 28:
                        {
                            int difficulty = c.getID() - 26;
                            RSE.getEnv().addParam("difficulty", difficulty);
                            break;
                        }
                        case 29:
                        {
                            mToolTipsEnabled = !mToolTipsEnabled;
                            RSE.getEnv().addParam("tool_tips_enabled", mToolTipsEnabled);
                            break;
                        }
                        case 30:
                        {
                            mCustomCursor = !mCustomCursor;
                            RSE.getEnv().addParam("custom_cursor", mCustomCursor);
                            break;
                        }
                        case 33:
                        {
                            adjustAutoScroll(-10);
                            break;
                        }
                        case 34:
                        {
                            adjustAutoScroll(10);
                            break;
                        }
                        case 35:
                        case 36:
                        {
                            gotoMainMenu();
                            break;
                        }
                    }
                }

                return -1;
            }
            case COMPONENT_ACTIVATE:
            {
                VComponent c = (VComponent)event.getSource();

                if (c.getID() == 3)
                {
                    String text = event.getPayloadString().trim();
                    if ((text != null) && (text.length() != 0))
                    {
                        RSE.getEnv().addParam("player_name", text);
                    }
                }
                else if (c.getID() == 5)
                {
                    String text = event.getPayloadString().trim();
                    if ((text != null) && (text.length() != 0))
                    {
                        RSE.getEnv().addParam("player_initials", text);
                    }
                }
                else if (c.getID() == 7)
                {
                    String text = event.getPayloadString().trim();
                    if ((text != null) && (text.length() != 0))
                    {
                        RSE.getEnv().addParam("player_email", text);
                    }
                }
            }
        }

        return -1;
    }

    //-----------------------------------------------------------------------
    // init()
    //-----------------------------------------------------------------------
    /**
     ** Initialize the full screen display.
     **/

    public boolean init()
    {
        if (super.init() == true)
        {
            mVolumeLevels = new int[4];
            return true;
        }
        
        return false;
    }

    //-----------------------------------------------------------------------
    // openFullScreen()
    //-----------------------------------------------------------------------
    /**
     ** Open the screen.
     **/

    public void openFullScreen()
    {
        mAudioDevice = mUIMgr.getUIFactory().getAudioDevice();

        // load relevant parameter and set default value if needed
        if (RSE.getEnv().hasParam("volume_master") == true)
        {
            mVolumeLevels[MASTER_VOLUME] = RSE.getEnv().getParamInt("volume_master");
        }
        else
        {
            mVolumeLevels[MASTER_VOLUME] = 10;
        }
        if (RSE.getEnv().hasParam("volume_music") == true)
        {
            mVolumeLevels[MUSIC_VOLUME] = RSE.getEnv().getParamInt("volume_music");
        }
        else
        {
            mVolumeLevels[MUSIC_VOLUME] = 10;
        }
        if (RSE.getEnv().hasParam("volume_voicecue") == true)
        {
            mVolumeLevels[SPEECH_VOLUME] = RSE.getEnv().getParamInt("volume_voicecue");
        }
        else
        {
            mVolumeLevels[SPEECH_VOLUME] = 10;
        }
        if (RSE.getEnv().hasParam("volume_effects") == true)
        {
            mVolumeLevels[SOUND_FX_VOLUME] = RSE.getEnv().getParamInt("volume_effects");
        }
        else
        {
            mVolumeLevels[SOUND_FX_VOLUME] = 10;
        }

        // load up appropriate values
        mToolTipsEnabled = RSE.getEnv().getParamBoolean("tool_tips_enabled");
        mCustomCursor = RSE.getEnv().getParamBoolean("custom_cursor");
        mAutoScrollSpeed = RSE.getEnv().getParamInt("autoscroll_speed");

        // initialize stuff
        if (mToolTipsEnabled == true)
        {
            getComponent(29).setState(1);
        }
        else
        {
            getComponent(29).setState(0);
        }
        if (mCustomCursor == true)
        {
            getComponent(30).setState(1);
        }
        else
        {
            getComponent(30).setState(0);
        }
        ((VTextComponent)getComponent(3)).setText(RSE.getEnv().getParamString("player_name"));
        ((VStaticText)getComponent(32)).setText(Integer.toString(mAutoScrollSpeed / 10));
        for (int i = 0; i < 4; i++)
        {
            ((VStaticText)getComponent(13 + i)).setText(Integer.toString(mVolumeLevels[i] / 10));
        }
        ((VTextComponent)getComponent(3)).setText(RSE.getEnv().getParamString("player_name"));
        ((VTextComponent)getComponent(5)).setText(RSE.getEnv().getParamString("player_initials"));
        ((VTextComponent)getComponent(7)).setText(RSE.getEnv().getParamString("player_email"));
        getComponent(26 + RSE.getEnv().getParamInt("difficulty")).click();

        // show yourself
        setVisible(true);
    }

    //-----------------------------------------------------------------------
    // readResource()
    //-----------------------------------------------------------------------
    /**
     ** Read in a resource from a resource stream.
     **/

    public int readResource(RSEDataInputStream dis)
    {
        super.readResource(dis);

        // load up text
        for (int i = 0; i < 4; i++)
        {
            ((VStaticText)getComponent(9 + i)).setText(StrMgr.get("Shell", 32 + i));
        }
        for (int i = 0; i < 3; i++)
        {
            ((VButton)getComponent(26 + i)).setText(StrMgr.get("Shell", 44 + i));
            ((VButton)getComponent(26 + i)).setText2(StrMgr.get("Shell", 44 + i));
        }

        return 0;
    }

    //-----------------------------------------------------------------------
    // saveText()
    //-----------------------------------------------------------------------
    /**
     ** Reads in any pending text from the text boxes.
     **/

    private void saveText()
    {
        String text;

        // save what the user just typed in
        text = ((VTextComponent)getComponent(3)).getText();
        if (text != null)
        {
            text = text.trim();
            if (text.length() != 0)
            {
                RSE.getEnv().addParam("player_name", text);
            }
        }
        text = ((VTextComponent)getComponent(5)).getText();
        if (text != null)
        {
            text = text.trim();
            if (text.length() != 0)
            {
                RSE.getEnv().addParam("player_initials", text);
            }
        }
        text = ((VTextComponent)getComponent(7)).getText();
        if (text != null)
        {
            text = text.trim();
            if (text.length() != 0)
            {
                RSE.getEnv().addParam("player_email", text);
            }
        }
    }

    //-----------------------------------------------------------------------
    // writePrefs()
    //-----------------------------------------------------------------------
    /**
     ** Write the game preferences out to a file so that we don't lose the
     ** information later.
     **/

    public void writePrefs()
    {
        try
        {
            BufferedWriter file;
            String filePath;

            filePath = RSE.getEnv().getParamString("config_path");
            file = new BufferedWriter(new FileWriter(RSEFileMgr.toNative(new StringBuffer().append(filePath).append("//prefs.txt").toString())));

            file.write("// File generated by game.  Do not edit.");
            file.newLine();
            file.newLine();
            file.write(new StringBuffer().append("volume_master ").append(mVolumeLevels[0]).toString());
            file.newLine();
            file.write(new StringBuffer().append("volume_music ").append(mVolumeLevels[MUSIC_VOLUME]).toString());
            file.newLine();
            file.write(new StringBuffer().append("volume_voicecue ").append(mVolumeLevels[SPEECH_VOLUME]).toString());
            file.newLine();
            file.write(new StringBuffer().append("volume_voiceover ").append(mVolumeLevels[SPEECH_VOLUME]).toString());
            file.newLine();
            file.write(new StringBuffer().append("volume_effects ").append(mVolumeLevels[SOUND_FX_VOLUME]).toString());
            file.newLine();
            file.write(new StringBuffer().append("difficulty ").append(RSE.getEnv().getParamInt("difficulty")).toString());
            file.newLine();
            file.write(new StringBuffer().append("autoscroll_speed ").append(mAutoScrollSpeed).toString());
            file.newLine();
            file.write(new StringBuffer().append("tool_tips_enabled ").append(mToolTipsEnabled).toString());
            file.newLine();
            file.write(new StringBuffer().append("custom_cursor ").append(mCustomCursor).toString());
            file.newLine();
            file.write("player_name ");
            file.write("\"");
            file.write(RSE.getEnv().getParamString("player_name"));
            file.write("\"");
            file.newLine();
            file.write("player_initials ");
            file.write("\"");
            file.write(RSE.getEnv().getParamString("player_initials"));
            file.write("\"");
            file.newLine();
            file.write("player_email ");
            file.write("\"");
            file.write(RSE.getEnv().getParamString("player_email"));
            file.write("\"");
            file.newLine();
            file.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
