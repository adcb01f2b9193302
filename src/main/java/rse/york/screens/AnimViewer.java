/*
 * Runs a full-screen actor animation viewer: faction, identifier and facing buttons pick an actor,
 * a scrolling list picks an animation, and two 128-pixel preview windows show a looping animation
 * and a single still frame. handleEventFromChild turns button and list selections into the fields
 * mFaction, mIdentifier, mFacing, mAnimID, mSequence and mStillIndex. startAnim and startStill
 * turn those fields into RSEAnim objects, and drawPostViewable paints them over red gradient
 * backgrounds. Because the viewer observes its animation, update restarts it each time it stops,
 * so field changes take effect on the next loop. openFullScreen must run after readResource, since
 * it looks up child components by ID.
 */
package rse.york.screens;

import java.io.File;

import rse.RSE;
import rse.ge.RSERect;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEObservable;
import rse.ge.io.RSEDataInputStream;
import rse.ge.ui.FullScreen;
import rse.ge.ui.VButton;
import rse.ge.ui.VComponent;
import rse.ge.ui.VContainer;
import rse.ge.ui.VScrollableContainer;
import rse.ge.ui.VTextComponent;
import rse.ge.ui.gfx.RSEAnim;
import rse.ge.ui.gfx.RSEColor;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.util.StrMgr;
import rse.york.YorkFileMgr;
import rse.york.event.YorkEventConstants;
import rse.york.game.YorkConstants;
import rse.york.id.StringID;
import rse.york.id.UID;
import rse.york.ui.AnimConstants;
import rse.york.ui.AnimTable;

public class AnimViewer
	extends 	VContainer 
	implements 	FullScreen, UID, YorkEventConstants, StringID, YorkConstants, AnimConstants {
	
	/**
	 * Thirty-two shades of red, one per 4-pixel band, filling the 128-pixel height of each preview
	 * window.
	 */
	protected static final RSEColor[] GRADIANT;
	
	/**
	 * Top-left corners of the two 128x128 preview windows, which sit side by side: the animation
	 * at x 10–138 and the still at x 148–276, both spanning y 340–468.
	 */
	private static final int ANIM_START_X	= 10;
	private static final int ANIM_START_Y	= 340;
	private static final int ANIM_STILL_X	= 148;	
	private static final int ANIM_STILL_Y	= 340;

	private static final int SEQ_NONE		= -1;
	private static final int SEQ_FIRE_KNEEL	= 0;
	private static final int SEQ_FIRE_STAND	= 1;
	private static final int SEQ_DEATH_SUPINE = 2;
	private static final int SEQ_DEATH_KNEEL  = 3;
	private static final int SEQ_DEATH_STAND  = 4;

	/**
	 * Animation numbers indexed by [faction 0–8][identifier 0–2]; listAnimations divides each
	 * entry by ten to get the slot value and name index, so 260 becomes 26.
	 */
	private static final int[][][] ENEMY_LIST = {
		{
			{0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 160, 170, 180, 190, 200, 210, 220, 230, 240, 260},
			{260, 240, 230, 220, 210, 200, 190, 180, 170, 160, 130, 120, 110, 100, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0},
			{290, 260, 240, 230, 220, 210, 200, 190, 180, 170, 160, 130, 120, 110, 100, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0},
		},
		{
			{260, 240, 230, 220, 210, 200, 190, 180, 170, 160, 130, 120, 110, 100, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0},
			{260, 240, 230, 220, 210, 200, 190, 180, 170, 160, 130, 120, 110, 100, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0},
			{370, 360, 260, 180, 170, 160, 130, 120, 110, 100, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0},
		},
		{
			{260, 240, 230, 220, 210, 200, 190, 180, 170, 160, 130, 120, 110, 100, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0},
			{260, 240, 230, 220, 210, 200, 190, 180, 170, 160, 130, 120, 110, 100, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0},
			{310, 300, 260, 240, 230, 220, 210, 200, 190, 180, 170, 160, 130, 120, 110, 100, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0},
		},
		{
			{260, 240, 230, 220, 210, 200, 190, 180, 170, 160, 130, 120, 110, 100, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0},
			{260, 240, 230, 220, 210, 200, 190, 180, 170, 160, 130, 120, 110, 100, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0},
			{260, 240, 230, 220, 210, 200, 190, 180, 170, 160, 130, 120, 110, 100, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0},
		},
		{
			{260, 240, 230, 220, 210, 200, 190, 180, 170, 160, 130, 120, 110, 100, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0},
			{260, 240, 230, 220, 210, 200, 190, 180, 170, 160, 130, 120, 110, 100, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0},
			{260, 240, 230, 220, 210, 200, 190, 180, 170, 160, 130, 120, 110, 100, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0},
		},
		{
			{260, 240, 230, 220, 210, 200, 190, 180, 170, 160, 130, 120, 110, 100, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0},
			{260, 240, 230, 220, 210, 200, 190, 180, 170, 160, 130, 120, 110, 100, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0},
			{270, 260, 240, 230, 220, 210, 200, 190, 180, 170, 160, 130, 120, 110, 100, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0},
		},
		{
			{260, 240, 230, 220, 210, 200, 190, 180, 170, 160, 130, 120, 110, 100, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0},
			{260, 240, 230, 220, 210, 200, 190, 180, 170, 160, 130, 120, 110, 100, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0},
			{270, 260, 240, 230, 220, 210, 200, 190, 180, 170, 160, 130, 120, 110, 100, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0},
		},
		{
			{260, 240, 230, 220, 210, 200, 190, 180, 170, 160, 130, 120, 110, 100, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0},
			{260, 240, 230, 220, 210, 200, 190, 180, 170, 160, 130, 120, 110, 100, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0},
			{410, 400, 260, 240, 230, 220, 210, 200, 190, 180, 170, 160, 130, 120, 110, 100, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0},
		},
		{
			{260, 240, 230, 220, 210, 200, 190, 180, 170, 160, 130, 120, 110, 100, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0},
			{260, 240, 230, 220, 210, 200, 190, 180, 170, 160, 130, 120, 110, 100, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0},
			{260, 240, 230, 220, 210, 200, 190, 180, 170, 160, 130, 120, 110, 100, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0},
		},
	};
	
	
	/**
	 * Same layout as ENEMY_LIST for faction 9, with one row per identifier 0–5, matching the six
	 * buttons setIDButtons enables for that faction.
	 */
	private static final int[][] SWORD_LIST = {
		{270, 260, 250, 240, 230, 220, 210, 200, 190, 180, 170, 160, 150, 140, 130, 120, 110, 100, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0, 520, 510},
		{290, 280, 260, 250, 240, 230, 220, 210, 200, 190, 180, 170, 160, 150, 140, 130, 120, 110, 100, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0, 270},
		{430, 420, 410, 400, 260, 250, 180, 170, 160, 150, 140, 130, 120, 110, 100, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0, 270},
		{330, 320, 310, 300, 260, 250, 240, 230, 220, 210, 200, 190, 180, 170, 160, 150, 140, 130, 120, 110, 100, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0, 270},
		{390, 380, 260, 250, 240, 230, 220, 210, 200, 190, 180, 170, 160, 150, 140, 130, 120, 110, 100, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0, 270},
		{470, 460, 370, 360, 260, 250, 180, 160, 150, 140, 130, 120, 110, 100, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0, 270, 170},
	};

	/**
	 * Rows for faction 10, identifiers 0 and 1 only, matching the two Female/Male buttons enabled
	 * by setIDButtons.
	 */
	private static final int[][] HOSTAGE_LIST = {
		{260, 180, 170, 160, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0},
		{260, 180, 170, 160, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0},
	};
	
	static {
		// Red rises by 6 per band, from 0 for the top band to 186 for the bottom band (31*6).
		GRADIANT = new RSEColor[32];
		for (int i=0; i < 32; i++)
			GRADIANT[i] = new RSEColor(i*6, 0,0);
	}
	
	
	
	/**
	 * Head of the playing animation or chain; null when none is running, which is what lets the
	 * selection handlers call startAnim.
	 */
	private RSEAnim				mAnim;
	/**
	 * Still-frame image; its fourth setFilename argument is mStillIndex, and its cel is set to
	 * mFacing at draw time.
	 */
	private RSEAnim				mStill;
	/**
	 * 0–8 index ENEMY_LIST, 9 selects SWORD_LIST and 10 selects HOSTAGE_LIST.
	 */
	private int 				mFaction;
	private int 				mIdentifier;
	private int 				mAnimID;
	private int 				mFacing;
	private int 				mSequence;
	/**
	 * Clamped to 0–7 by the previous/next handlers, one value per label drawn in drawPostViewable.
	 */
	private int 				mStillIndex;
	private File				mFile;
	private String[] 			mFiles;
	/**
	 * Scrolling list component 0x19, looked up in openFullScreen and refilled by listAnimations.
	 */
	private VScrollableContainer 	mList;
	/**
	 * The one highlighted list row; it is swapped on selection so that only one row stays
	 * highlighted.
	 */
	private VTextComponent			mCurrentSlot; 
	
	public AnimViewer() {
	}

	/**
	 * Pauses the UI manager again; openFullScreen unpauses it.
	 */
	public void closeFullScreen() {
		mUIMgr.setPaused(true);
		setVisible(false);
	}
	
	/**
	 * Repaints both preview windows each pass; nothing here loads or changes animations, so the
	 * windows only reflect what startAnim and startStill last built.
	 */
	public void drawPostViewable(RSEGraphicImage image) {
		
//	ANIM WINDOW
		for (int i=0; i < 32; i++) {
			image.setColor(GRADIANT[i]);			
			// Band i covers rows 340+4i to 343+4i, so the 32 bands fill exactly the 128x128 area
			// passed to addUpdateRegion.
			image.fillRect(ANIM_START_X, ANIM_START_Y + (i*4), 128, 4);
		}
		// Drawn at the position the animation holds, which startAnim sets to the window's corner.
		if (mAnim != null)
			mAnim.draw(image, mAnim.getX(), mAnim.getY(), 0, -1);
		
		
//	STILL WINDOW		
		for (int i=0; i < 32; i++) {
			image.setColor(GRADIANT[i]);			
			image.fillRect(ANIM_STILL_X, ANIM_STILL_Y + (i*4), 128, 4);
		}
		if (mStill != null) {
			image.setFont(mUIMgr.getFontMgr().getFont(2));
			image.setColor(RSEColor.white);
			// Label 4 pixels above the still window; indexes outside 0–7 get no label, but the
			// clamping in the handler keeps mStillIndex inside that range.
			switch(mStillIndex) {
				case 0: 
					image.drawString("Supine (" + Integer.toString(mStillIndex) + ")", ANIM_STILL_X, ANIM_STILL_Y-4); 
					break;
				case 1:
					image.drawString("Kneeling (" + Integer.toString(mStillIndex) + ")", ANIM_STILL_X, ANIM_STILL_Y-4);
					break;
				case 2:
					image.drawString("Standing (" + Integer.toString(mStillIndex) + ")", ANIM_STILL_X, ANIM_STILL_Y-4);
					break;
				case 3:
					image.drawString("Dead Supine (" + Integer.toString(mStillIndex) + ")", ANIM_STILL_X, ANIM_STILL_Y-4);
					break;
				case 4:
					image.drawString("Dead Kneeling (" + Integer.toString(mStillIndex) + ")", ANIM_STILL_X, ANIM_STILL_Y-4);
					break;
				case 5:
					image.drawString("Dead Standing (" + Integer.toString(mStillIndex) + ")", ANIM_STILL_X, ANIM_STILL_Y-4);
					break;
				case 6:
					image.drawString("Weapon Kneeling (" + Integer.toString(mStillIndex) + ")", ANIM_STILL_X, ANIM_STILL_Y-4); 
					break;
				case 7:
					image.drawString("Weapon Standing (" + Integer.toString(mStillIndex) + ")", ANIM_STILL_X, ANIM_STILL_Y-4);
					break;
			}
			// The facing buttons change only the cel here, so a new facing shows in the still
			// without reloading it.
			mStill.setCel(mFacing);
			image.drawImage(mStill, ANIM_STILL_X, ANIM_STILL_Y);
		}
		
	}
	
	/**
	 * Prints to stdout the contents of each art_path actors\faction\identifier directory, using
	 * AnimFilter, in the same brace layout as ENEMY_LIST, SWORD_LIST and HOSTAGE_LIST: nine blocks
	 * of three rows, then six rows, then two rows.
	 */
	private void dumpAllFactions() {
		for (int i=0; i < 9; i++) {
			System.out.println("{");
			for (int ii=0; ii < 3; ii++) {
				File f = new File(RSE.getEnv().getParamString("art_path") + "actors\\" + i + "\\" + ii + "\\");
				String[] files = f.list(new AnimFilter());
				System.out.print("\t{");
				for (int iii=0; iii < files.length; iii++) {
					if (iii > 0)
						System.out.print(", ");
					// Takes the number from the first three characters of each file name, so a
					// name starting with "260" prints 260.
					System.out.print(Integer.parseInt(files[iii].substring(0,3)));
				}
				System.out.println("}");
			}
			System.out.println("}");
		}
		
		for (int i=0; i < 6; i++) {
			File f = new File(RSE.getEnv().getParamString("art_path") + "actors\\" + "9\\" + i + "\\");
			String[] files = f.list(new AnimFilter());
			System.out.print("{");
			for (int ii=0; ii < files.length; ii++) {
				if (ii > 0)
					System.out.print(", ");
				System.out.print(Integer.parseInt(files[ii].substring(0,3)));
			}
			System.out.println("}");
		}
		
		for (int i=0; i < 2; i++) {
			File f = new File(RSE.getEnv().getParamString("art_path") + "actors\\" + "10\\" + i + "\\");
			String[] files = f.list(new AnimFilter());
			System.out.print("{ ");
			for (int ii=0; ii < files.length; ii++) {
				if (ii > 0)
					System.out.print(", ");
				System.out.print(Integer.parseInt(files[ii].substring(0,3)));
			}
			System.out.println("}");
		}
		
	}
	
	/**
	 * A zero from the superclass is returned at once; otherwise this method handles
	 * COMPONENT_SELECT from list rows and buttons and always returns -1.
	 */
	public int handleEventFromChild(RSEEvent payload) {
		if (super.handleEventFromChild(payload) == 0)
			return 0;
			
		switch(payload.getID()) {
			case COMPONENT_SELECT:
				VComponent child = (VComponent)payload.getSource();
				String stringID  = child.getStringID();
				int id = child.getID();
				
				// List rows are recognised by the "SLOT" string ID that listAnimations gives them,
				// because their numeric IDs (100 and up) share a space with nothing in the button
				// switch below.
				if (stringID.startsWith("SLOT")) {
					VTextComponent newActive = (VTextComponent)child;
					
					// Unhighlights the previous row and queues a repaint for it, so only one row
					// looks selected.
					if (mCurrentSlot != null) {
						mCurrentSlot.setHighlight(false);
						mCurrentSlot.addUpdateRegion();
					}
					
					mCurrentSlot = (VTextComponent)child;
					mCurrentSlot.setHighlight(true);
					mCurrentSlot.addUpdateRegion();
					
					// The row's value is its table entry divided by ten; picking a row also drops
					// any fire sequence back to a single animation.
					mAnimID = mCurrentSlot.getValue();
					mSequence = SEQ_NONE;
					
					// When an animation is already playing, the new choice is picked up when
					// update restarts it after it stops.
					if (mAnim == null)
						startAnim();
									
				}
								
				// Otherwise, figure out who sent the event
				else {
					// Button IDs: 0–10 choose a faction, 11–16 an identifier, 17–24 a facing,
					// 0x1A/0x1B step the still index, 0x1C/0x1D choose a fire sequence and 0x1E
					// closes.
					switch(id) {
						case 0x00:
						case 0x01:
						case 0x02:
						case 0x03:
						case 0x04:
						case 0x05:
						case 0x06:
						case 0x07:
						case 0x08:
						case 0x09:						
							mFaction = id; 
							// Faction 9 changes the local tables only; the file manager is given
							// factions 0–8.
							if (mFaction < 9)
								YorkFileMgr.getYorkFileMgr().setFaction(mFaction);
							setIDButtons(mFaction); 
							// Replays a mouse release on button 11, the first identifier button,
							// at its own position after the button labels have been reset for the
							// new faction.
							VComponent cmp = getComponent(11);
							cmp.mouseReleased(cmp.getX(), cmp.getY(), 0);
							
							break;
							
						case 0x0A:
							// The hostage faction relabels the identifier buttons as Female/Male
							// but is not passed to the file manager.
							mFaction = 10;
							setIDButtons(mFaction);
							cmp = getComponent(11);
							cmp.mouseReleased(cmp.getX(), cmp.getY(), 0);		
							break;
							
						case 0x0B:	
						case 0x0C:
						case 0x0D:
						case 0x0E:
						case 0x0F:
						case 0x10:
							// Buttons 11–16 map to identifiers 0–5; for example button 0x0D gives
							// 2. The list and the still are rebuilt for the new identifier.
							mIdentifier = id - 11; listAnimations();
							startStill();
							addUpdateRegion(ANIM_STILL_X, ANIM_STILL_Y, 128, 128);
							break;
						case 0x11: 
						case 0x12:
						case 0x13:
						case 0x14:
						case 0x15:
						case 0x16:
						case 0x17:
						case 0x18:
							// Buttons 17–24 map to facings 0–7; only the still area is repainted,
							// and the animation takes the new facing on its next restart.
							mFacing=id-17;
							addUpdateRegion(ANIM_STILL_X, ANIM_STILL_Y, 128, 128);
							break;
				
						case 0x1A:	
							// Clamping keeps the index in 0–7 so that startStill never receives a
							// value outside the labelled range.
							mStillIndex--;
							if (mStillIndex<0)
								mStillIndex = 0;
							startStill();
							addUpdateRegion(ANIM_STILL_X, ANIM_STILL_Y, 128, 128);
							break;
						case 0x1B:
							mStillIndex++;
							if (mStillIndex>7)
								mStillIndex = 7;
							startStill();
							addUpdateRegion(ANIM_STILL_X, ANIM_STILL_Y, 128, 128);
							break;
						case 0x1C:
							// As with list selection, a running animation switches to the sequence
							// only when update restarts it.
							mSequence = SEQ_FIRE_STAND;
							if (mAnim == null)
								startAnim();
							
							break;
						case 0x1D:
							mSequence = SEQ_FIRE_KNEEL;
							if (mAnim == null)
								startAnim();
							break;
						
						case 0x1E:  //	close
							// Asks the UI manager to close this screen, passing itself as the
							// payload, and then shows the component recorded in mCameFrom, if
							// there is one.
							RSEEvent event = RSEEvent.create(this, CLOSE_FULLSCREEN);
							event.setPayload(this);
							mUIMgr.handleEvent(event);
							event.destroy();
							if (mCameFrom != null)
								((VComponent)mCameFrom).setVisible(true);
							
							break;
						default:
							break;
					}
				}
			default:
				break;
		}
		return -1;
	}

	/**
	 * Replaces the list rows with one text row per entry of the table chosen by mFaction and
	 * mIdentifier; mAnimID is left unchanged.
	 */
	private void listAnimations() {
		// remove all of the old entries
		mList.removeAllScrollableComponents();
		// Scrolls back to the top so that the new rows start in view.
		mList.updateSlider1Value(0);
		
		// get the new array
		int[] list;
		// mFaction picks the table: 0–8 use ENEMY_LIST, 9 uses SWORD_LIST and anything else uses
		// HOSTAGE_LIST. mIdentifier must stay within the row count that setIDButtons enables.
		if (mFaction < 9)
			list = ENEMY_LIST[mFaction][mIdentifier];
		else if (mFaction == 9)
			list = SWORD_LIST[mIdentifier];
		else
			list = HOSTAGE_LIST[mIdentifier];

		// populate the new entries
		for (int i=0; i < list.length; i++) {
			VTextComponent child = new VTextComponent();
			child.init();
			child.setTextColor(RSEColor.white);
			child.setHighlightColor(RSEColor.yellow);
			// IDs start at 100 to stay clear of the button IDs; the "SLOT" string ID is what
			// handleEventFromChild tests for.
			child.setID(100 + i);
			child.setFont(mUIMgr.getFontMgr().getFont(2));
			child.setStringID("SLOT" + Integer.toString(i));
			
			child.setInsets(0,0,0,1);
			child.setSize(mList.getWidth() - 12, 16);
			child.setStyle(32, true);
			child.setStyle(12, true);
			{
				int val = list[i];
				// For example, entry 370 gives value 37, which the row carries and which also
				// selects the name AnimTable.mAnimNames[37].
				val /= 10;
				child.setValue(val);
				mList.listboxAdd(child);
				child.setText(AnimTable.mAnimNames[val]);
			}
			
			// The first row becomes the highlighted slot; the old mCurrentSlot was removed with
			// the previous rows, so it is replaced without being unhighlighted.
			if (i == 0) {
				mCurrentSlot = child;
				mCurrentSlot.setHighlight(true);
			}
			
		}	// end of mList population
	}
	
	/**
	 * Builds into mAnim, not mStill, using animation number 50 (the 0x32 that startStill uses)
	 * with a fixed last argument of 2, places it in the animation window and does not start it.
	 */
	private void loadStill() {
		mAnim = mUIMgr.getUIFactory().createAnim();
		mAnim.setFilename(mFaction, mIdentifier, 50, 2);
		mAnim.setCel(mFacing);
		mAnim.load();
		mAnim.setPosition(ANIM_START_X, ANIM_START_Y);
	}
	
	/**
	 * Hides this screen while another full-screen screen is shown and shows it again when that
	 * screen hides.
	 */
	public void notifyFullScreen(FullScreen caller, boolean visible) {
		if (this != caller)
			setVisible(visible ? false : true);
	}
	
	public void openFullScreen() {
		mUIMgr.setPaused(false);
		// Rows are 16 pixels high, so each slider step scrolls one row.
		mList = (VScrollableContainer)getComponent(0x19);
		mList.setSlider1Increment(16);
		setDefaults();
		listAnimations();
		setVisible(true);
		// Runs after setDefaults, listAnimations and setVisible, so the first animation and the
		// still use faction 0, identifier 0, animation 0 and facing 0. Both start methods do
		// nothing unless attribute 64 is set.
		startAnim();
		startStill();
	}
	
	/**
	 * Labels buttons only after the superclass has read the layout, because getComponent needs
	 * those children to exist.
	 */
	public int readResource(RSEDataInputStream dataInputStream) {
		int retVal = super.readResource(dataInputStream);
		
		// Faction buttons 0–9 get strings 73–82; both text slots get the same string.
		for (int i=0; i < 10; i++) {
			((VButton)getComponent(i)).setText(StrMgr.get(73 + i));
			((VButton)getComponent(i)).setText2(StrMgr.get(73 + i));
		}
		
		// Facing buttons 17–24 get strings 111–118.
		for (int i=0; i < 8; i++) {
			((VButton)getComponent(17 + i)).setText(StrMgr.get(111 + i));
			((VButton)getComponent(17 + i)).setText2(StrMgr.get(111 + i));
		}
		
		return retVal;
	}
	
	private void setDefaults() {
		mFaction = 0;
		mIdentifier = 0;
		mAnimID = 0;
		mFacing = 0;
		mStillIndex = 0;
		mAnim = null;
		mSequence = SEQ_NONE;
		
		setIDButtons(0);
		// Keeps the file manager's faction in step with mFaction = 0.
		YorkFileMgr.getYorkFileMgr().setFaction(mFaction);
		
	}

	/**
	 * Relabels and enables the six identifier buttons 11–16 so that only indexes valid for the
	 * chosen faction's table can be clicked.
	 */
	private void setIDButtons(int newFaction) {
		
		// Hostage faction: two buttons, matching the two rows of HOSTAGE_LIST.
		if (newFaction == 10) {
			((VButton)getComponent(11)).setText("Female");
			((VButton)getComponent(11)).setText2("Female");
			((VButton)getComponent(11)).setEnabled(true);
			((VButton)getComponent(11)).addUpdateRegion();
			((VButton)getComponent(12)).setText("Male");
			((VButton)getComponent(12)).setText2("Male");
			((VButton)getComponent(12)).setEnabled(true);
			((VButton)getComponent(12)).addUpdateRegion();
			for (int i=2; i < 6; i++) { 
				((VButton)getComponent(11+i)).setText("");
				((VButton)getComponent(11+i)).setText2("");
				((VButton)getComponent(11+i)).setEnabled(false);
				((VButton)getComponent(11+i)).addUpdateRegion();
			}
			return;
		}
		
		
		
		// Enemy factions 0–8: three "Level" buttons, matching the three rows per faction in
		// ENEMY_LIST; buttons 14–16 are blanked and disabled.
		if (newFaction != 9) {
			int i = 0;
			for (; i < 3; i++) {
				((VButton)getComponent(11 + i)).setText("Level " + (i+1));
				((VButton)getComponent(11 + i)).setText2("Level " + (i+1));
				((VButton)getComponent(11 + i)).setEnabled(true);
				((VButton)getComponent(11 + i)).addUpdateRegion();
			}
			for (; i < 6; i++) {
				((VButton)getComponent(11 + i)).setText("");
				((VButton)getComponent(11 + i)).setText2("");
				((VButton)getComponent(11 + i)).setEnabled(false);
				((VButton)getComponent(11 + i)).addUpdateRegion();
			}
			return;
		}
		
		
		// Faction 9: all six buttons, labelled from strings 16–21, one per row of SWORD_LIST.
		for (int i=0; i < 6; i++) {
			((VButton)getComponent(11 + i)).setText(StrMgr.get(16 + i));
			((VButton)getComponent(11 + i)).setText2(StrMgr.get(16 + i));
			((VButton)getComponent(11 + i)).setEnabled(true);
			((VButton)getComponent(11 + i)).addUpdateRegion();
		}
		
	}

	
	/**
	 * Rebuilds mAnim from mFaction, mIdentifier, mFacing and either mAnimID or a fixed three-part
	 * chain chosen by mSequence; it is also the restart path that update calls.
	 */
	private void startAnim() {
		if (!getAttribute(64))
			return;
		
		// The previous animation is destroyed before being replaced.
		if (mAnim != null)
			mAnim.destroy();
		
		if (mSequence == SEQ_NONE) {
			mAnim = mUIMgr.getUIFactory().createAnim();
			// A -1 from setFilename leaves mAnim null, so the window shows only the gradient, and
			// the next selection will call startAnim again.
			if (mAnim.setFilename(mFaction, mIdentifier, mAnimID, mFacing) == -1) {
				mAnim.destroy();
				mAnim = null;
				return;
			}
			
			mAnim.load();
			mAnim.setPosition(ANIM_START_X, ANIM_START_Y);
			mAnim.setDelta(0,0);
			mAnim.addObserver(this);
			mAnim.start();
		}
		
		else if (mSequence == SEQ_FIRE_STAND) {
			// first animation of the sequence
			mAnim = mUIMgr.getUIFactory().createAnim();
			// Standing fire chain: 19, then 23, then 21, linked with setNextAnim. Only the first
			// file is checked for -1.
			if (mAnim.setFilename(mFaction, mIdentifier, 19, mFacing) == -1) {
				mAnim.destroy();
				mAnim = null;
				return;
			}
			mAnim.load();
			mAnim.setPosition(ANIM_START_X, ANIM_START_Y);
			mAnim.setDelta(0,0);
			mAnim.addObserver(this);
			
			// chained after the first
			RSEAnim anim = mAnim;
			// The initial assignment from mAnim is overwritten at once; the new anim is a separate
			// link in the chain.
			anim = mUIMgr.getUIFactory().createAnim();
			anim.setFilename(mFaction, mIdentifier, 23, mFacing);
			anim.load();
			anim.setPosition(ANIM_START_X, ANIM_START_Y);
			anim.setDelta(0,0);
			anim.addObserver(this);
			mAnim.setNextAnim(anim);
			
			// chained after the second
			RSEAnim prev = anim;
			anim = mUIMgr.getUIFactory().createAnim();
			anim.setFilename(mFaction, mIdentifier, 21, mFacing);
			anim.load();
			anim.setPosition(ANIM_START_X, ANIM_START_Y);
			anim.setDelta(0,0);
			anim.addObserver(this);
			prev.setNextAnim(anim);
			
			// Only the head is started; the chain moves through setNextAnim. Because the viewer
			// observes each link, update restarts the whole sequence from the head once mAnim
			// stops.
			mAnim.start();
		}
		
		else if (mSequence == SEQ_FIRE_KNEEL) {
			// first animation of the sequence
			mAnim = mUIMgr.getUIFactory().createAnim();
			// Kneeling fire chain: 20, then 24, then 22, built the same way as the standing chain.
			if (mAnim.setFilename(mFaction, mIdentifier, 20, mFacing) == -1) {
				mAnim.destroy();
				mAnim = null;
				return;
			}
			mAnim.load();
			mAnim.setPosition(ANIM_START_X, ANIM_START_Y);
			mAnim.setDelta(0,0);
			mAnim.addObserver(this);
			
			// chained after the first
			RSEAnim anim = mAnim;
			anim = mUIMgr.getUIFactory().createAnim();
			anim.setFilename(mFaction, mIdentifier, 24, mFacing);
			anim.load();
			anim.setPosition(ANIM_START_X, ANIM_START_Y);
			anim.setDelta(0,0);
			anim.addObserver(this);
			mAnim.setNextAnim(anim);
			
			// chained after the second
			RSEAnim prev = anim;
			anim = mUIMgr.getUIFactory().createAnim();
			anim.setFilename(mFaction, mIdentifier, 22, mFacing);
			anim.load();
			anim.setPosition(ANIM_START_X, ANIM_START_Y);
			anim.setDelta(0,0);
			anim.addObserver(this);
			prev.setNextAnim(anim);
			
			mAnim.start();
		}
		
	}
	
	
	/**
	 * Reloads only the still; it is called when the identifier or mStillIndex changes, but not
	 * when the facing changes, because the facing is applied as a cel at draw time.
	 */
	private void startStill() {
		if (!getAttribute(64))
			return;
		
		if (mStill != null)
			mStill.destroy();
					
		mStill = mUIMgr.getUIFactory().createAnim();
		// Animation number 0x32 with mStillIndex in the last argument, which startAnim fills with
		// the facing; on failure mStill stays null and no label or image is drawn.
		if (mStill.setFilename(mFaction, mIdentifier, 0x32, mStillIndex) == -1) {
			mStill.destroy();
			mStill = null;
			return;
		}
		
		mStill.load();
	}
	
	
	
	/**
	 * Observer callback from the animations that startAnim registered. A payload equal to the
	 * observable means a state change, and any other non-null payload is a rectangle to repaint.
	 */
	public int update(RSEObservable observable, Object payload, long parm) {
		
		if (payload == observable) {
			// Once the head animation has stopped, it is destroyed and rebuilt, which makes
			// playback loop and picks up any change to the animation, sequence or facing made
			// while it played.
			if (mAnim.isStopped()) {
				mAnim.destroy();
				mAnim = null;
				addUpdateRegion();
				startAnim();
			}
		}
		
		else if (payload != null)			
			addUpdateRegion((RSERect)payload);
			
		// The return value is always 0; nothing here depends on it.
		return 0;
	}
}
