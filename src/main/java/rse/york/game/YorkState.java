package rse.york.game;

import java.io.IOException;

import rse.RSE;
import rse.ge.RSEUnsyncHashtable;
import rse.ge.RSEUnsyncStack;
import rse.ge.RSEUnsyncVector;
import rse.ge.RSEVector;
import rse.ge.debug.Debug;
import rse.ge.debug.RSEDebugConstants;
import rse.ge.event.RSEEvent;
import rse.ge.game.RSEGameObjMgr;
import rse.ge.game.RSEGameObjectImpl;
import rse.ge.game.RSEGameState;
import rse.ge.game.RSEPhaseMgr;
import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.util.RSEParamMgrImpl;
import rse.ge.util.RSERandom;
import rse.ge.util.RSEReusable;
import rse.ge.util.StrMgr;
import rse.york.YorkMgr;
import rse.york.id.StringID;

/**
 * Single shared game state. Characters are saved as object IDs through saveLinks() and rebuilt in
 * restoreLinks(). The mission, random generator, consequence list and comment delay vector are not
 * written by writeClassVars().
 */
public class YorkState extends RSEGameObjectImpl
	implements RSEGameState, RSEReusable, YorkConstants, RSEDebugConstants,
		StringID
{
    // Concrete unique identifier.
    public static final int CUID = 1300;

    // State variables

	static YorkState mYorkState = null;

	// Current campaign object.
	CampaignData mCampaign;
	// Current mission object.
	public MissionData mMission;
 
	// Array of character data objects.
	YorkActorData []mCharacters;

	// ParamMgr for character defaults.
	RSEParamMgrImpl mCharDefaults; 
	// ParamMgr for opportunity defaults.
	RSEParamMgrImpl mOppDefaults;

	// Random number generator.
	RSERandom mRandom;

	// List of curently active consequences.
	RSEUnsyncVector mConsqList;
	// Number of curently active consequences.
	int mConsqCount;

	// Mapping of map file names to map IDs.
	RSEUnsyncHashtable mMapNames;

	// Single mission and campaign mission flag.
	boolean mSingleMission;

	// Real-time flags.
	public boolean mAcceptAction;
	public boolean mUpdateVis;

	// Information for move actions during real-time.
	public int mMostRecentActor;
	public int mMostRecentAction;

	// Stack of current cover spots.
	public RSEUnsyncStack mCoverStack;

	// Vector of actor actions for triggering area comments at the right time.
	public RSEUnsyncVector mCommentDelayVector;

	YorkPhases mYorkPhases;

	/**
	 * Constructs an <code>YorkState</code> object.
	 */
	private YorkState()
	{
		mYorkState = this;
	}

	/**
	 * Static method to get the single instance of this class, creating it
	 * on first use.
	 * @return the shared instance.
	 */
	public static YorkState create()
	{
		// The first call builds the instance, and every later call returns the same object.
		if (mYorkState == null)
		{
			mYorkState = new YorkState();
		}
		return mYorkState; 
	}

	/**
	 * Decrement the consequence counter.
	 */
	public void decConsqCount()
	{
		// The counter is kept apart from mConsqList. Increment, decrement and set never touch the
		// list, and nothing stops the count from going below zero.
		mConsqCount--;
	}

	/**
	 * Destroys this object; nothing to free here.
	 * @return 0 if successful.
	 */
	public int destroy()
	{
	    return 0;
	}

	/**
	 * Builds a list of characters and their attributes.
	 */
	public void dumpCharacters()
	{
		StringBuffer dumpStr = new StringBuffer();

		for (int i = 0; i < 6; i++)
		{
			dumpStr.append(mCharacters[i].toString() + "\n");
		}
	}

	/**
	 * Initializes game-play parameters
	 * @return 0 if successful
	 */
	public int gameInit()
	{
	    return 0;
	}

	/**
	 * Tells the state that the game is over.
	 */
	public void gameOver()
	{
	}

	/**
	 * Sets up the game for the given event.
	 * @return 0 if successful.
	 */
	public int gameSetup(RSEEvent e)
	{
		return 0;
	}

	/**
	 * Gets the campaign object.
	 * @return the campaign object.
	 */
	public CampaignData getCampaign()
	{
		return mCampaign;
	}
	
	/**
	 * Gets the default value of a character attribute.
	 * @param character character of interest.
	 * @param attribute attribute of interest.
	 * @return default value of the attribute.
	 */
	public int getCharDefaultInt(YorkActorData character, String attribute)
	{
		// The key is the lower-cased name joined straight onto the attribute, so the attribute
		// carries its own separator, for example "_morale".
		return(mCharDefaults.getParamInt(character.mName.toLowerCase() + 
			attribute));
	}

	/**
	 * Gets the default value of a character attribute.
	 * @param character character of interest.
	 * @param attribute attribute of interest.
	 * @return default value of the attribute.
	 */
	public long getCharDefaultLong(YorkActorData character, String attribute)
	{
		return(mCharDefaults.getParamLong(character.mName.toLowerCase() +
			attribute));
	}
	
	/**
	 * Gets a cached character object.
	 * @param index character index.
	 * @return cached character object.
	 */
	public YorkActorData getCharacter(int index)
	{
		// Indexes 6 and above return null. A negative index is not checked and throws
		// ArrayIndexOutOfBoundsException. Entries stay null until setCharacterDefaults() or
		// restoreLinks() fills them.
		if (index < 6)
		{
			return(mCharacters[index]);	
		}
		return(null);	
	}

	/**
	 * Gets the number of consequences in the list.
	 * @return number of consequences in the list.
	 */
	public int getConsqCount()
	{
		return mConsqCount;
	}

	/**
	 * Gets the consequence list.
	 * @return the consequence list.
	 */
	public RSEVector getConsqList()
	{
		return mConsqList;
	}

	/**
	 * Gets the index of a map name.
	 * @param mapName name of map file.
	 * @return index of map name.
	 */
	public int getMapNameIndex(String mapName)
	{
		// Keys are stored in lower case, so lowering the name makes lookups case-insensitive.
		// setupMapNames() or a loaded table must exist first.
		return(mMapNames.getInt(mapName.toLowerCase()));
	}

	/**
	 * Gets the mission object.
	 * @return the mission object.
	 */
	public MissionData getMission()
	{
		return mMission;
	}
	
	/**
	 * Gets the opportunity defaults parameter manager.
	 * @return the opportunity defaults parameter manager.
	 */
	public RSEParamMgrImpl getOppDefaults()
	{
		return(mOppDefaults);
	}
		
	/**
	 * Gets the random number generator.
	 * @return the random number generator.
	 */
	public RSERandom getRandom()
	{
		return (mRandom);
	}
	
	/**
	 * Increment the consequence counter.
	 */
	public void incConsqCount()
	{
		mConsqCount++;
	}

	/**
	 * Creates data structures and objects needed for game-play.
	 * @return 0 if successful.
	 */
	public int init()
	{
		try 
		{
			// Objects are constructed first, then the campaign and mission are initialized.
			// reset() runs last so the counter and single-mission flag start fresh.
			super.init();

			mCoverStack = RSEUnsyncStack.create();

			// Create mission data object.
			mMission = new MissionData();

			// Create array of character objects.
			mCharacters = new YorkActorData[6];

			// Create parameter managers for defaults.
			mCharDefaults = new RSEParamMgrImpl();
			mCharDefaults.init();
			mOppDefaults = new RSEParamMgrImpl();
			mOppDefaults.init();
			// Parse opportunity defaults.
			mOppDefaults.parseBinary(RSE.getEnv().getParamString("config_path")
				+ "OppDefaults.dat");

			// Create random number generator.
			mRandom = new RSERandom();

			// Create other objects.
			mConsqList = RSEUnsyncVector.create();
			mCampaign = new CampaignData();
			mCommentDelayVector = RSEUnsyncVector.create();

			mCampaign.init();
			mMission.init();

			// Clear important state data.
			reset();
		}
		catch (Exception e)
		{
			// Any exception is only logged and init() still returns 0. Fields after the failing
			// step stay unset.
			Debug.out(this, "Exception in init() " + e.toString(),
				100);
		}
		return 0;
	}

	/**
	 * Intializes state variables.
	 */
	public void initialize()
	{
	}

	/**
	 * Initializes variables for a new campaign.
	 */
	public void newCampaign()
	{
		// Initialize campaign data.
		mCampaign.newCampaign();
		// Set campaign flag.
		mSingleMission = false;
	}

	/**
	 * Gets the preferences for the state; there are none.
	 * @return always null.
	 */
	public RSEVector preferences()
	{
		return null;
	}

	/**
	 * Reads data members in from a stream. This must be implemented
	 * bye every class.  
	 * @param in input stream.
	 * @return 0 if successful.
	 * @exception IOException.
	 */
	public int readClassVars(RSEObjectInputStream in) throws IOException
	{
		// Reads must match writeClassVars() field for field, in the same order and types. Adding,
		// removing or moving a field means changing both methods together, or every later value is
		// read from the wrong bytes.
		mYorkPhases = (YorkPhases)in.readObject();
		mCampaign = (CampaignData)in.readObject();
		mCharDefaults = (RSEParamMgrImpl)in.readObject();
		mOppDefaults = (RSEParamMgrImpl)in.readObject();
		mConsqCount = in.readInt();
		mMapNames = (RSEUnsyncHashtable)in.readObject();
		mSingleMission = in.readBoolean();
		mAcceptAction = in.readBoolean();
		mUpdateVis = in.readBoolean();
		mMostRecentActor = in.readInt();
		mMostRecentAction = in.readInt();
		mCoverStack = (RSEUnsyncStack)in.readObject();
		return(0);
	}

	/**
	 * Resets the state object and its members to how they began.
	 * @return 0 if successful.
	 */
	public int reset()
	{
		// Only the counter and the mode flag are reset. newCampaign() later clears mSingleMission
		// for campaign play.
		mConsqCount = 0;
		mSingleMission = true;
		return 0;
	}

	/**
	 * Restores links to other objects.
	 */
	public void restoreLinks()
	{
		RSEGameObjMgr objMgr = RSEGameObjMgr.getGameObjMgr();

		// Character objects.
		mCharacters = new YorkActorData[6];
		for (int i = 0; i < mCharacters.length; i++)
		{
			// The keys "mChars0" to "mChars5" are the ones saveLinks() writes. Each stored ID is
			// turned back into the live object.
			mCharacters[i] = (YorkActorData)objMgr.getObject(
				mLinks.getInt("mChars" + i)); 
		}
		// The link table is dropped once resolved, so running restoreLinks() again needs fresh
		// links first.
		mLinks = null;
		if (RSEPhaseMgr.getPhaseMgr().getCurrentPhase() == 1006)
		{
			// Re-create target list for the current combatant in a loaded
			// mission.
			MissionUtils.fillListOfTargets(mMission, mMission.mCurrentCombatant,
				true);
		}
	}

	/**
	 * Saves links to other objects.
	 */
	public void saveLinks()
	{
		mLinks = RSEUnsyncHashtable.create();

		// Character objects.
		for (int i = 0; i < mCharacters.length; i++)
		{
			// Every slot must already hold a character, or this throws NullPointerException.
			// setCharacterDefaults() or restoreLinks() has to run before saving.
			mLinks.add("mChars" + i, mCharacters[i].getID());
		}
	}

	/**
	 * Sets the default values for all characters in the game.
	 */
	public void setCharacterDefaults()
	{
		// Parse character defaults.
		mCharDefaults.parseBinary(RSE.getEnv().getParamString("config_path")
			+ "CharDefaults.dat");
		
		// This replaces any previous characters with new ones. Character i takes its name from
		// string ID 16 + i, so slot 0 uses 16 and slot 5 uses 21, and its identifier equals its
		// slot.
		for (int i = 0; i < 6; i++)
		{
			mCharacters[i] = new YorkActorData();
			mCharacters[i].init();
			mCharacters[i].mName = StrMgr.get(16 + i);
			mCharacters[i].mOwner = 0;
			mCharacters[i].mIdentifier = i;
			mCharacters[i].mFaction = 9;
			// Fixed damage level, not taken from the defaults file.
			mCharacters[i].mDamageLevel = 3;

			// Get a generic name for use in parameter manager lookups.
			String charStr = mCharacters[i].mName.toLowerCase(); 
			mCharacters[i].mMoraleBase = mCharDefaults.getParamInt(
				charStr + "_morale");
			// Morale break behaviour is chosen by the first letter.
			switch (mCharDefaults.getParamString(
				charStr + "_break").charAt(0))
			{
				// Only the first letter counts, and an empty break value makes charAt(0) throw.
				// Any letter other than 'B' or 'P' gives 0, the same as 'D'.
				case 'D':
				{
					mCharacters[i].mMoraleBreakBehavior =
						0;
					break;
				}
				case 'B':
				{
					mCharacters[i].mMoraleBreakBehavior =
						1;
					break;
				}
				case 'P':
				{
					mCharacters[i].mMoraleBreakBehavior =
						2;
					break;
				}
				default:
				{
					mCharacters[i].mMoraleBreakBehavior =
						0;
					break;				
				} 
			}
			mCharacters[i].mAccuracy = mCharDefaults.getParamInt(
				charStr + "_accuracy");
			mCharacters[i].mPower = mCharDefaults.getParamInt(
				charStr + "_power");
			mCharacters[i].mLevel = mCharDefaults.getParamInt(
				charStr + "_level");
			mCharacters[i].mSkillMask = mCharDefaults.getParamLong(
				charStr + "_skills");
			mCharacters[i].mWeaponType = mCharDefaults.getParamInt(
				charStr + "_weapon");
		}
	}

	/**
	 * Sets the number of consequences in the list.
	 * @param consqCount number of consequences.
	 */
	public void setConsqCount(int consqCount)
	{
		mConsqCount = consqCount;
	}

	/**
	 * Setup method.
	 * @return 0 if successful.
	 */
	public int setup()
	{		
		// mYorkPhases comes from YorkMgr here and is the first field written and read.
		mYorkPhases = YorkMgr.getYorkMgr().getYorkPhases();
		return 0;
	}

	/**
	 * Sets up the mappings between map names and map IDs.
	 */
	public void setupMapNames()
	{
		mMapNames = RSEUnsyncHashtable.create();
		// Make mapping from map file names to map IDs.
		mMapNames.add("bkbarracks.swm", 12);
		mMapNames.add("bkdacha.swm", 13);
		mMapNames.add("bkgurf.swm", 14);
		mMapNames.add("bkmilbase.swm", 15);
		mMapNames.add("bkscienceoffice.swm", 16);
		mMapNames.add("bktownhall.swm", 17);
		mMapNames.add("final.swm", 18);
		mMapNames.add("hkboutique.swm", 6);
		mMapNames.add("hkcondo.swm", 7);
		mMapNames.add("hkelfactory.swm", 8);
		mMapNames.add("hkfattony.swm", 9);
		mMapNames.add("hkoffice.swm", 10);
		mMapNames.add("hkwarehouse.swm", 11);
		mMapNames.add("riocathedral.swm", 0);
		mMapNames.add("riomansion.swm", 1);
		mMapNames.add("rionightclub.swm", 2);
		mMapNames.add("riopolice.swm", 3);
		mMapNames.add("riorestaurant.swm", 4);
		mMapNames.add("rioshanty.swm", 5);
		mMapNames.add("tutorial.swm", 19);
	}

	/**
	 * Writes the name of the class and data members to a stream.
	 * This must be implemented by every class.  
	 * @param out output stream.
	 * @return 0 if successful.
	 * @exception IOException.
	 */
	public int writeClassVars(RSEObjectOutputStream out) throws IOException
	{
		// This order must mirror readClassVars() exactly.
		out.writeObject(mYorkPhases);
		out.writeObject(mCampaign);
		out.writeObject(mCharDefaults);
		out.writeObject(mOppDefaults);
		out.writeInt(mConsqCount);
		out.writeObject(mMapNames);
		out.writeBoolean(mSingleMission);
		out.writeBoolean(mAcceptAction);
		out.writeBoolean(mUpdateVis);
		out.writeInt(mMostRecentActor);
		out.writeInt(mMostRecentAction);
		out.writeObject(mCoverStack);
		return(0);
	}
}
