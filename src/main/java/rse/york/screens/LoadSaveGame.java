/*
 * Shows a full screen for both loading and saving games, switched by mValue when it opens, with a
 * scrollable list of save slots, a details text box and a preview image for the selected slot.
 * openFullScreen builds the slots and simulates a click on one, so the header, description and
 * text box are always filled through the same selection path in handleEventFromChild. Button 2
 * either restores a saved game and routes to the screen matching the restored phase, or writes the
 * current game to the selected slot. While saving, this screen is the file manager's event
 * handler, so write notifications drive the animated progress bar until the finish notification
 * clears it.
 */
package rse.york.screens;

import java.io.File;

import rse.RSE;
import rse.ge.debug.Debug;
import rse.ge.event.RSEEvent;
import rse.ge.game.RSEGameMgr;
import rse.ge.game.RSEPhaseMgr;
import rse.ge.io.RSEDataInputStream;
import rse.ge.io.RSEFileMgr;
import rse.ge.ui.RSEUIMgr;
import rse.ge.ui.VComponent;
import rse.ge.ui.VContainer;
import rse.ge.ui.VScrollableContainer;
import rse.ge.ui.VTextComponent;
import rse.ge.ui.gfx.RSEColor;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.ui.gfx.RSEImage;
import rse.ge.ui.gfx.RSEImageMgr;
import rse.ge.util.StrMgr;
import rse.york.YorkFileMgr;
import rse.york.event.YorkEventConstants;
import rse.york.game.SaveHeader;
import rse.york.game.YorkConstants;
import rse.york.game.YorkRules;
import rse.york.game.YorkState;
import rse.york.id.CommentsID;
import rse.york.id.GameColor;
import rse.york.id.ImageID;
import rse.york.id.StringID;
import rse.york.ui.VMap;

public class LoadSaveGame extends YorkFullScreen
        implements ImageID, StringID, CommentsID, YorkEventConstants,
        YorkConstants {
    /**
     * Screen position of the selected slot's mission-site image.
     */
    private static final int GRAPHIC_X = 48;
    private static final int GRAPHIC_Y = 7;
    /**
     * Progress bar box: three 15-pixel blocks move in 8 steps across this 120-pixel width.
     */
    private static final int PROGRESS_X = 515;
    private static final int PROGRESS_Y = 430;
    private static final int PROGRESS_W = 120;
    private static final int PROGRESS_H = 16;
    /**
     * Maps a progress counter (0..7) to the x offset of its block inside the bar; the last offset
     * 105 plus the 15-pixel block width is exactly PROGRESS_W.
     */
    public static final int[] X_LOC = new int[8];

    static {
        X_LOC[0] = 0;
        X_LOC[1] = 15;
        X_LOC[2] = 30;
        X_LOC[3] = 45;
        X_LOC[4] = 60;
        X_LOC[5] = 75;
        X_LOC[6] = 90;
        X_LOC[7] = 105;
    }

    // current components
    private VScrollableContainer mList;
    private VScrollableContainer mTextBox;
    private VTextComponent mText;
    private VTextComponent mCornerHelp;
    private VTextComponent mCurrentSlot;

    /**
     * True when the screen opened for loading, false for saving; chooses what button 2 does and
     * whether empty slots can be acted on.
     */
    private boolean mLoadMode;
    /**
     * Label shown on a slot with no save behind it, compared against slot text to tell new slots
     * from existing ones.
     */
    private String mEmpty;
    /**
     * Name given to the next save: starts as the player name and is replaced by non-blank text
     * from component 9.
     */
    private String mCurrentDesc;
    /**
     * Header of the selected slot, read from its file or, for the new-save slot, freshly
     * initialised with mCurrentDesc.
     */
    private SaveHeader mCurrentHeader;

    private RSEImage mBackground;
    private RSEImage mMissionSiteImage;

    private int mBytesWritten;
    private int mIncrement;
    /**
     * Block position (0..7) of each of the three progress blocks, stepped by updateProgress.
     */
    private int[] mProgressCount;
    /**
     * Per block, true while it moves right; flipped when it reaches either end.
     */
    private boolean[] mProgressDirection;
    private boolean mDrawProgress;

    public LoadSaveGame() {
    }

    /**
     * The preview image is only loaded once a slot has been drawn, so it may still be null here.
     */
    public void closeFullScreen() {
        setVisible(false);
        unloadImage();
        mBackground.unload();

        if (mMissionSiteImage != null) {
            mMissionSiteImage.unload();
        }
    }

    /**
     * Draws the selected slot's preview, the progress frame in save mode, and the moving progress
     * blocks during a save.
     */
    public void drawPostViewable(RSEGraphicImage context) {
        if (mCurrentHeader != null) {
            // draw graphic in upper left
            if (mCurrentHeader.mLocaleIdx != -1) {
                // Image index is 150 + locale * 6 + map, e.g. locale 2 and map 3 give image 165.
                mMissionSiteImage = RSEImageMgr.getImageMgr().getImage(
                        150 +
                        (mCurrentHeader.mLocaleIdx * 6) +
                        mCurrentHeader.mMapIdx);
            } else {
                mMissionSiteImage = RSEImageMgr.getImageMgr().getImage(149);
            }

            // The image is loaded on each draw; closeFullScreen unloads the last one.
            mMissionSiteImage.load();
            context.drawImage(mMissionSiteImage, GRAPHIC_X, GRAPHIC_Y);
        }

        // draw frame and borders
        if (!mLoadMode) {
            context.setColor((RSEColor) GameColor.mColors.get(5));
            // Frame sits 2 pixels outside the bar on each side, so it is 4 pixels wider and taller
            // than the bar.
            context.drawRect(PROGRESS_X - 2, PROGRESS_Y - 2,
                    PROGRESS_W + 4, PROGRESS_H + 4);
            context.setColor(RSEColor.black);
            context.fillRect(PROGRESS_X, PROGRESS_Y, PROGRESS_W, PROGRESS_H);
        }

        // draw the progress bar
        if (mDrawProgress) {
            context.setColor((RSEColor) GameColor.mColors.get(5));

            for (int i = 2; i >= 0; i--) {
                int xLoc = X_LOC[mProgressCount[i]];
                context.fillRect(PROGRESS_X + xLoc, PROGRESS_Y, 15, PROGRESS_H);
            }
        }
    }

    public void drawViewable(RSEGraphicImage context) {
        context.drawImage(mBackground, 0, 0);
    }

    /**
     * Closes this screen, then opens full screen 0 in its place.
     */
    protected void gotoMainMenu() {
        RSEEvent event = RSEEvent.create(this,
                CLOSE_FULLSCREEN);
        event.setPayload(this);
        mUIMgr.handleEvent(event);
        event.destroy();

        event = RSEEvent.create(this, OPEN_FULLSCREEN);
        event.setPayload(0);
        mUIMgr.handleEvent(event);
        event.destroy();
    }

    public int handleEvent(RSEEvent event) {
        int msgID = event.getID();

        switch (msgID) {
        // Sent by the file manager while saving, because button 2 registers this screen as its
        // event handler; each notification advances the animation one step.
        case NOTIFY_WRITE:
            mBytesWritten = event.getPayloadInt();
            mIncrement = (int) event.getPayloadLong();
            updateProgress();

            break;
        // Save finished: hide the blocks, put them back at their start positions and repaint the
        // bar area at once.
        case NOTIFY_RW_FINISH:
            mDrawProgress = false;
            resetProgressCounts();
            addUpdateRegion(PROGRESS_X, PROGRESS_Y, PROGRESS_W, PROGRESS_H);
            RSEUIMgr.getUIMgr().doDrawing();

            break;
        default:
            return super.handleEvent(event);
        }

        return -1;
    }

    /**
     * Reacts to clicks on help buttons, slots and the screen's own buttons, and to activation of
     * the save-name field.
     */
    public int handleEventFromChild(RSEEvent event) {
        // A result of 0 means the base class already handled the event.
        if (super.handleEventFromChild(event) == 0) {
            return 0;
        }

        int msgID = event.getID();
        VComponent comp = null;

        switch (msgID) {
        case COMPONENT_SELECT:
            comp = (VComponent) event.getSource();

            VContainer container = comp.getParent();
            comp.getStringID();

            // Help buttons open dialog 31, first telling it through its value whether to show load
            // (1) or save (0) help.
            if (comp.getStringID().endsWith("_HELP")) {
                VComponent align = mParent.getComponent(31);

                if (mLoadMode) {
                    align.setValue(1);
                } else {
                    align.setValue(0);
                }

                event = RSEEvent.create(this, OPEN_DIALOG);
                event.setPayload(31);
                mUIMgr.handleEvent(event);
                event.destroy();
            } else if (comp.getStringID().startsWith("SLOT")) {
                if (mCurrentSlot != null) {
                    mCurrentSlot.setHighlight(false);
                }

                mCurrentSlot = (VTextComponent) comp;
                mCurrentSlot.setHighlight(true);

                if (!mCurrentSlot.getText().equals(mEmpty)) {
                    mCurrentHeader = YorkFileMgr.getYorkFileMgr().getHeader(mCurrentSlot.getHelpText());
                    mCurrentDesc = mCurrentHeader.mDescription;
                    getComponent(2).setEnabled(true);
                } else {
                    // a new save file
                    setCurrentDesc();
                    mCurrentHeader.init(mCurrentDesc);

                    getComponent(2).setEnabled(!mLoadMode);
                }

                updateTextBox(mCurrentHeader.getDetails());

                // In save mode the chosen slot's name is copied into the name field so it can be
                // edited before saving.
                if (!mLoadMode) {
                    // pass the description to the save name box
                    sendEventToChild(9, SET_TEXT, mCurrentDesc);
                }

                addUpdateRegion();
            } else if (container == this) {
                switch (comp.getID()) {
                case 2:

                    if (mLoadMode) {
                        // Load path: unpause, drop every other full screen and restart the rules
                        // before any saved data is read.
                        mUIMgr.setPaused(false);
                        RSEUIMgr.getRootContainer().closeAllFullScreensExcept(this);
                        ((MainScreen) mParent.getComponent(0)).clearCameFrom();

                        ((YorkRules) RSEGameMgr.getGameRules()).restartGame();
                        mUIMgr.setPaused(false);

                        CombatScreen combat = CombatScreen.getCombatScreen();

                        // Attribute 64 on the combat screen is tested here to decide whether it
                        // must be closed first.
                        if (combat.getAttribute(64)) {
                            Debug.out(this, "close combat screen");
                            combat.closeFullScreen();
                        }

                        // set the map
                        YorkFileMgr.getYorkFileMgr().setMap(mCurrentHeader.mLocaleIdx,
                                mCurrentHeader.mMapIdx, mCurrentHeader.mFaction);
                        event = RSEEvent.create(this,
                                CLOSE_FULLSCREEN);
                        event.setPayload(this);
                        mUIMgr.handleEvent(event);
                        event.destroy();

                        // The map screen is opened with value 1 and set as the file event handler
                        // so it receives the read notifications during loadGame.
                        VComponent map = mParent.getComponent(8);
                        map.setValue(1);

                        event = RSEEvent.create(this,
                                OPEN_FULLSCREEN);
                        event.setPayload(map);
                        mUIMgr.handleEvent(event);
                        event.destroy();

                        RSEUIMgr.getUIMgr().doDrawing();

                        RSEFileMgr.setEventHandler(map);
                        YorkFileMgr.getYorkFileMgr().loadGame(mCurrentSlot.getHelpText());
                        RSEFileMgr.setEventHandler(map);

                        // The restored phase decides where play resumes: phase 1014 opens screen
                        // 7, phase 1022 opens screen 28, and any other phase rebuilds the map and
                        // continues in combat.
                        int phase = RSEPhaseMgr.getPhaseMgr().getCurrentPhase();

                        if (phase == 1014) {
                            event = RSEEvent.create(this,
                                    CLOSE_FULLSCREEN);
                            event.setPayload(map);
                            mUIMgr.handleEvent(event);
                            event.destroy();

                            RSEUIMgr.getUIMgr().doDrawing();

                            event = RSEEvent.create(this,
                                    OPEN_FULLSCREEN);
                            event.setPayload(7);
                            mUIMgr.handleEvent(event);
                            event.destroy();

                            break;
                        }

                        if (phase == 1022) {
                            event = RSEEvent.create(this,
                                    CLOSE_FULLSCREEN);
                            event.setPayload(map);
                            mUIMgr.handleEvent(event);
                            event.destroy();

                            RSEUIMgr.getUIMgr().doDrawing();

                            event = RSEEvent.create(this,
                                    OPEN_FULLSCREEN);
                            event.setPayload(28);
                            mUIMgr.handleEvent(event);
                            event.destroy();

                            break;
                        }

                        // Otherwise the game resumes mid-combat: rebuild the map, restore
                        // hostages, swap the map screen for the combat screen.
                        VMap.mVMap.buildMap(map, true);

                        // handle combat/hostage stuff
                        combat.loadHostage();

                        event = RSEEvent.create(this,
                                CLOSE_FULLSCREEN);
                        event.setPayload(map);
                        mUIMgr.handleEvent(event);
                        event.destroy();

                        RSEUIMgr.getUIMgr().doDrawing();

                        event = RSEEvent.create(this,
                                OPEN_FULLSCREEN);
                        event.setPayload(combat);
                        mUIMgr.handleEvent(event);
                        event.destroy();

                        // The combat screen stays hidden while the current combatant is announced
                        // as a new actor, then shows for the start of that combatant's turn.
                        combat.setVisible(false);

                        event = RSEEvent.create(combat,
                                NEW_ACTOR,
                                ((YorkState) RSEGameMgr.getGameState()).getMission().mCurrentCombatant.getID());
                        combat.handleEvent(event);
                        event.destroy();

                        combat.setVisible(true);
                        event = RSEEvent.create(combat,
                                ACTOR_TURN,
                                ((YorkState) RSEGameMgr.getGameState()).getMission().mCurrentCombatant.getID());
                        combat.handleEvent(event);
                        event.destroy();
                    } else {
                        // Save path: turn the progress bar on and take any edited name from
                        // component 9 before it is written.
                        mDrawProgress = true;
                        updateCurrentDesc();

                        // save name will have changed
                        mCurrentSlot.setText(mCurrentDesc);
                        mCurrentSlot.addUpdateRegion();

                        // Routes the write notifications from saveGame to this screen's
                        // handleEvent to animate the bar.
                        RSEFileMgr.setEventHandler(this);

                        String saveName = mCurrentSlot.getHelpText();

                        // If the specified file doesn't exist,
                        // then create a new save directory and file name for it.
                        String fileName = saveName;

                        // A slot's help text is a file path for existing saves but only a bare
                        // generated name for the new-save slot.
                        File aFile = new File(RSEFileMgr.toNative(fileName));

                        // For a new save, a folder named after the save is created under the
                        // "path" setting's save folder, and the file inside it is that name plus
                        // ".sav"; the slot keeps the full path for later clicks.
                        if (!aFile.exists()) {
                            String baseName = RSE.getEnv().getParamString("path");
                            String saves = baseName + "\\save\\";
                            String strDirectory = saves + saveName;
                            RSEFileMgr.createDirectory(strDirectory);

                            fileName = strDirectory + "\\" + saveName + ".sav";
                            mCurrentSlot.setHelpText(fileName);
                        }

                        YorkFileMgr.getYorkFileMgr().saveGame(fileName, mCurrentDesc);

                        // reselect the current slot
                        mCurrentSlot.click();
                    }

                    break;

                // Buttons 3 and 7 both return to the main menu.
                case 3:
                case 7:
                    gotoMainMenu();
                    break;
                }
            }

            break;

        // Activating the name field (component 9) commits its text as the save name.
        case COMPONENT_ACTIVATE:
            if (((VComponent) event.getSource()).getID() == 9) {
                updateCurrentDesc();
            }

            break;
        }

        return -1;
    }

    /**
     * The progress arrays are created only after the base init succeeds; updateProgress and
     * resetProgressCounts rely on them.
     */
    public boolean init() {
        if (super.init()) {
            mProgressCount = new int[3];
            mProgressDirection = new boolean[3];
            resetProgressCounts();

            return true;
        }

        return false;
    }

    /**
     * Resets the selection, then switches labels, attributes and slot list between save mode
     * (mValue 1) and load mode.
     */
    public void openFullScreen() {
        mCurrentHeader = null;
        mCurrentSlot = null;
        mDrawProgress = false;
        resetProgressCounts();
        // mCurrentDesc must be set before the slot loop, because the new-save slot's header is
        // initialised with it.
        updateTextBox("");
        setCurrentDesc();

        // Save mode: children 9 and 8 get attribute 64 turned on; load mode turns it off.
        if (mValue == 1) {
            mCornerHelp.setText(StrMgr.get("Shell", 86));
            mBackground = RSEImageMgr.getImageMgr().getImage(239);
            mLoadMode = false;
            sendEventToChild(2, SET_TEXT,
                    StrMgr.get(232));
            sendEventToChild(9, SET_ATTRIBUTE_ON,
                    64);
            sendEventToChild(8, SET_ATTRIBUTE_ON,
                    64);
            sendEventToChild(4, SET_TEXT,
                    StrMgr.get("Shell", 65));
        } else {
            mCornerHelp.setText(StrMgr.get("Shell", 85));
            mBackground = RSEImageMgr.getImageMgr().getImage(239);
            mLoadMode = true;
            sendEventToChild(2, SET_TEXT,
                    StrMgr.get(233));
            sendEventToChild(9, SET_ATTRIBUTE_OFF,
                    64);
            sendEventToChild(8, SET_ATTRIBUTE_OFF,
                    64);
            sendEventToChild(4, SET_TEXT,
                    StrMgr.get("Shell", 66));
        }

        mMissionSiteImage = null;
        // Button 2 stays disabled until a slot click enables it.
        getComponent(2).setEnabled(false);

        mBackground.load();

        mList = (VScrollableContainer) getComponent(0);
        mList.removeAllScrollableComponents();

        // setup
        mList.setSlider1Increment(16);
        mList.updateSlider1Value(0);

        VTextComponent text;
        mEmpty = StrMgr.get(231);

        String[] list = YorkFileMgr.getYorkFileMgr().getSaveNames();
        int count = list.length;

        String date;
        // Save mode starts at -1 to add one extra slot for a new save ahead of the existing ones,
        // e.g. two saves give three slots with IDs 99, 100 and 101.
        int start = mLoadMode ? 0 : -1;

        for (int i = start; i < count; i++) {
            text = new VTextComponent();
            text.init();
            text.setTextColor((RSEColor) GameColor.mColors.get(0));
            text.setHighlightColor((RSEColor) GameColor.mColors.get(2));
            text.setFont(mUIMgr.getFontMgr().getFont(2));

            text.setID(100 + i);
            text.setStringID("SLOT_" + Integer.toString(i));
            text.setSize(mList.getWidth() - 12, 16);
            text.setInsets(0, 0, 0, 1);
            text.setStyle(32, true);
            text.setStyle(12, true);
            text.setValue(100 + i);
            mList.listboxAdd(text);

            // The new-save slot gets a generated name as help text and becomes the preselected
            // slot.
            if (i == -1) {
                // new save
                text.setHelpText(YorkFileMgr.getYorkFileMgr().createSaveName());

                date = mEmpty;
                mCurrentHeader = new SaveHeader();
                mCurrentHeader.init(mCurrentDesc);
                mCurrentSlot = text;
            } else {
                text.setHelpText(list[i]);

                date = YorkFileMgr.getYorkFileMgr().getHeader(list[i]).mDescription;
            }

            // Load mode preselects the first save; in save mode the new-save slot was already
            // chosen at i = -1.
            if ((i == 0) && (mCurrentSlot == null)) {
                mCurrentSlot = text;
            }

            text.setText(date);
        }

        mList.getSlider1().setVisible(true);

        // With no saves in load mode the list is empty, nothing is selected and button 2 stays
        // disabled.
        if (mCurrentSlot != null) {
            // simulate a click
            mCurrentSlot.click();
        }

        setVisible(true);
    }

    /**
     * Caches the text box, its inner "TEXT" component and the corner help text after the base
     * class has read the layout.
     */
    public int readResource(RSEDataInputStream file) {
        super.readResource(file);

        // components
        mTextBox = (VScrollableContainer) getComponent(1);
        mText = (VTextComponent) mTextBox.getInternalComponent("TEXT");
        mCornerHelp = (VTextComponent) getComponent(5);

        return 0;
    }

    /**
     * Start positions 0, 1 and 2 put the three blocks side by side at the left of the bar, all
     * moving right.
     */
    private void resetProgressCounts() {
        mProgressCount[0] = 0;
        mProgressCount[1] = 1;
        mProgressCount[2] = 2;
        mProgressDirection[0] = true;
        mProgressDirection[1] = true;
        mProgressDirection[2] = true;
    }

    /**
     * Default save name is the trimmed "player_name" setting, or "Player" when that is missing or
     * blank.
     */
    private void setCurrentDesc() {
        // default name
        mCurrentDesc = RSE.getEnv().getParamString("player_name");

        if (mCurrentDesc != null) {
            mCurrentDesc = mCurrentDesc.trim();
        }

        if ((mCurrentDesc == null) || (mCurrentDesc.length() == 0)) {
            mCurrentDesc = "Player";
        }
    }

    /**
     * Keeps the previous name when the field is null, empty or only whitespace.
     */
    private void updateCurrentDesc() {
        String text = ((VTextComponent) getComponent(9)).getText();

        if (text != null) {
            text = text.trim();

            if (text.length() > 0) {
                mCurrentDesc = text;
            }
        }
    }

    /**
     * Repaints before stepping, so each frame shows the positions set by the previous call.
     */
    public void updateProgress() {
        addUpdateRegion(PROGRESS_X, PROGRESS_Y, PROGRESS_W, PROGRESS_H);
        RSEUIMgr.getUIMgr().doDrawing();

        for (int i = 0; i < 3; i++) {
            if (mProgressDirection[i]) {
                mProgressCount[i]++;
            } else {
                mProgressCount[i]--;
            }

            // Blocks bounce at the ends: a block at 7 moving right goes to 8, is clamped back to 7
            // and turns left, so it stays at 7 for two frames; the same happens at 0.
            if (mProgressCount[i] > 7) {
                mProgressDirection[i] = false;
                mProgressCount[i] = 7;
            } else if (mProgressCount[i] < 0) {
                mProgressDirection[i] = true;
                mProgressCount[i] = 0;
            }
        }
    }

    /**
     * Replaces the details text, scrolls by the text's line height, returns to the top and
     * recalculates the scroll range.
     */
    private void updateTextBox(String text) {
        mText.setTextSimple(text);
        mTextBox.setSlider1Increment(mText.getLineHeight());
        mTextBox.updateSlider1Value(0);
        mTextBox.calcRanges();
        mTextBox.addUpdateRegion();
    }
}
