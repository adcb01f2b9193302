/*
 * Holds one high score record (mission result, player details, difficulty settings and per-actor
 * skills) and draws it as one row of a list. Every instance shares one static param manager for
 * .hsf files: setupParamMgr resets it to the current fields, then saveToFile writes it out, or
 * readFromFile parses a file into it and copies the params back into the fields. read and write
 * move the same fields over an object stream in matching order, and compareTo orders records
 * according to mSortBy.
 */
package rse.york.ui;

import java.io.IOException;
import java.io.StringWriter;

import rse.ge.ui.gfx.RSEColor;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.util.StrMgr;
import rse.york.game.ActorUtils;
import rse.york.id.GameColor;

public class VScore extends rse.ge.ui.VComponent
	implements
		rse.ge.util.RSEComparable,
		rse.york.id.StringID,
		rse.york.id.ShellID,
		rse.ge.io.RSEStreamable
{
	public static final int CUID = 1406;

	// sort type flags
	public static final int SORT_PLAYER = 0;
	public static final int SORT_LOCALE = 1;
	public static final int SORT_MISSION = 2;
	public static final int SORT_SCORE = 3;

	// param manager for parsing and writing .hsf files
    static rse.ge.util.RSEParamMgr mParamMgr = null;

    // file path for writing high score files
    static String mScorePath = null;

    /**
     * Each instance compares by its own mSortBy; compareTo defines an order only for SORT_LOCALE
     * and returns 0 for any other value, so every pair then compares equal.
     */
    public int mSortBy = SORT_LOCALE;

    // unique key based on game specific data
    public String mKey;

    // simple represenation of mission results
    public int mScore = -9999;
    public int mLocaleIdx = -1;
    public int mMapIdx = -1;
    public int mMissionType = -1;

    // information about the player
    public String mDate = "";
    public String mPlayerName = "???";
    public String mPlayerInitials = "???";
    public String mPlayerEmail = "???";

    // difficulty settings
    public int mDifficulty = -1;
    public int mGuardLevel = -1;
    public int mAlertLevel = -1;

    // mission details
    public int mFaction;
    public int mElapsedTurns = -1;
    /**
     * -1 means no location: setupParamMgr then writes no item_loc or hostage_loc param, and
     * readFromFile keeps the field as it is when that param is missing.
     */
    public int mItemLocation = -1;
    public int mHostageLocation = -1;
    public boolean mMissionSuccess = false;

    public String mBuildVersion = "19990914";
    /**
     * Six parallel actor slots: index i is named by string 16 + i, and mActorIncluded[i] decides
     * whether mActorSkills[i] appears in the mission details.
     */
    public boolean[] mActorIncluded = new boolean[6];
    public long[] mActorSkills = new long[6];

    /**
     * The shared param manager is created and initialised by the first instance only; later
     * instances reuse that same object.
     */
    public VScore()
    {
        if (mParamMgr==null)
        {
            mParamMgr = new rse.ge.util.RSEParamMgrImpl();
            mParamMgr.init();
        }
    }

    /**
     * Casts the argument to VScore, so any other RSEComparable throws ClassCastException. Under
     * SORT_LOCALE the larger locale, then map, then mission type sorts first; within one mission
     * the lower score sorts first. Example: this locale 2 against another's locale 1 gives -1;
     * with equal locale, map and type, scores 300 against 500 give -1 for the 300 record.
     */
    public int compareTo(rse.ge.util.RSEComparable comparable)
    {
        int comp = 0;
        VScore score = (VScore)comparable;

        switch (mSortBy)
        {
            // hi scores are sorted by locale, map and mission type in reverse order
            case SORT_LOCALE :
                if (score.mLocaleIdx < mLocaleIdx)
                {
                    comp = -1;
                }
                else if (score.mLocaleIdx > mLocaleIdx)
                {
                    comp = 1;
                }
                // these are in the same locale
                else if (score.mMapIdx < mMapIdx)
                {
                    comp = -1;
                }
                else if (score.mMapIdx > mMapIdx)
                {
                    comp = 1;
                }
                // these are in the same map
                else if (score.mMissionType < mMissionType)
                {
                    comp = -1;
                }
                else if (score.mMissionType > mMissionType)
                {
                    comp = 1;
                }
                // these both have the same mission type
                else if (score.mScore > mScore)
                {
                    comp = -1;
                }
                else if (score.mScore < mScore)
                {
                    comp = 1;
                }
                // these have the same score
                else
                {
                    // Operands are reversed: initials "AB" against another's "CD" return a
                    // positive value, so "CD" sorts first.
                    comp = score.mPlayerInitials.compareTo(mPlayerInitials);
                } //endif
            break;
        } //endswitch

        return comp;
    }

	/**
	 * Draws initials at mX, the mission type string 40 pixels in, the map abbreviation 44 pixels
	 * further, and the score right-aligned to mX + 210. Attribute 8 switches the colour from entry
	 * 0 to entry 2 of GameColor.mColors.
	 */
	public void drawDefault(RSEGraphicImage img)
	{
		RSEColor color;

		img.setFont(mFont);

		// draw score in a different color when attribute 8 is set
		if (getAttribute(8))
		{
			color = (RSEColor)GameColor.mColors.get(2);
		}
		else
		{
			color = (RSEColor)GameColor.mColors.get(0);
		}
		img.setColor(color);

		int x = mX;
		// Centres the text baseline vertically: with mY 100, ascent 10, mH 20 and char height 14,
		// y = 100 + 10 + 3 = 113.
		int y = mY + mFont.charAscent() + (mH - mFont.charHeight())/2;

		img.drawString(mPlayerInitials, x, y);
		x += 40;

		img.drawString(StrMgr.get(56 + mMissionType), x, y);
		x += 44;

		// get the map name
		img.drawString(getMapAbbreviation(mLocaleIdx, mMapIdx), x, y);

		// draw score
		String score = Integer.toString(mScore);
		// Subtracting the width right-aligns scores of any length; a 30-pixel wide score starts at
		// mX + 180.
		img.drawString(score, mX + 210 - mFont.stringWidth(score), y);
	}

	/**
	 * Uses the full map name and string 48 + mission type, where drawDefault uses the abbreviation
	 * and string 56 + mission type.
	 */
	public String getDisplayString()
	{
		String s = "";
		s += getMapName(mLocaleIdx, mMapIdx);
		s += " : ";
		s += StrMgr.get(48 + mMissionType);
		s += " : ";
		s += mScore;
		return s;
	}

	/**
	 * Joins locale, map, mission type and initials with no separators (locale 1, map 2, type 0,
	 * "ABC" gives "120ABC") and caches the result, so fields changed later do not change the key.
	 */
	public String getKey()
	{
		if (mKey==null)
		{
			String s = "";
			s += Integer.toString(mLocaleIdx);
			s += Integer.toString(mMapIdx);
			s += Integer.toString(mMissionType);
			s += mPlayerInitials;
			mKey = s;
		}
		return mKey;
	}

	public int getLocale()
	{
		return mLocaleIdx;
	}

	/**
	 * Locales 3 and 4 have one entry each, 38 and 39; other locales use six slots from 20, so
	 * locale 2 map 1 reads 20 + 12 + 1 = 33. Every entry sits 20 above its getMapName entry.
	 */
	String getMapAbbreviation(int locale, int mapIdx)
	{
	    String ret = "";
	    if (locale==3)
	    {
	        ret = StrMgr.get("MapNames", 38);
	    }
	    else if (locale==4)
	    {
	        ret = StrMgr.get("MapNames", 39);
	    }
	    else
	    {
		    ret = StrMgr.get("MapNames", 20 + (locale * 6) + mapIdx);
		} //endif

		return ret;
	}

	/**
	 * Same layout without the offset: locale 2 map 1 reads entry 13, locales 3 and 4 read 18 and
	 * 19.
	 */
	String getMapName(int locale, int mapIdx)
	{
	    String ret = "";

	    if (locale==3)
	    {
	        ret = StrMgr.get("MapNames", 18);
	    }
	    else if (locale==4)
	    {
	        ret = StrMgr.get("MapNames", 19);
	    }
	    else
	    {
		    ret = StrMgr.get("MapNames", (locale * 6) + mapIdx);
		}

		return ret;
	}

	/**
	 * Builds <br>-separated text: turn count, guard, alert and difficulty names, faction, then one
	 * indented line per included actor. Each level is added to a base string index, so guard level
	 * 2 reads Shell string 43.
	 */
	public String getMissionDetails()
	{
		StringWriter writer = new StringWriter();

		try
		{
			writer.write(StrMgr.get("Shell", 25));
			writer.write("<br><br>");

			// elapsed turns
			writer.write(StrMgr.get(
			    196,
			    Integer.toString(mElapsedTurns),
			    StrMgr.get(195, mElapsedTurns)));
			writer.write("<br><br>");

			// guard level
			writer.write(StrMgr.get(197,
			    StrMgr.get("Shell", 41 + mGuardLevel)));
			writer.write("<br>");

			// alert level
			writer.write(StrMgr.get(198,
			    StrMgr.get("Shell", 41 + mAlertLevel)));
			writer.write("<br>");

			// difficulty level
			writer.write(StrMgr.get(199,
			    StrMgr.get("Shell", 44 + mDifficulty)));
			writer.write("<br><br>");

			// faction
			writer.write(StrMgr.get(144)
			    + StrMgr.get(73 + mFaction));
			writer.write("<br><br>");

			// actor involvement
			writer.write(StrMgr.get(237));
			writer.write("<br>");

			// The level shown comes from ActorUtils.computeActorLevel on the stored skills and
			// indexes strings from 34.
			for (int i=0; i<6; i++)
			{
			    if (!mActorIncluded[i])
			    {
			        continue;
			    }
				writer.write("    ");
				writer.write(StrMgr.get(16 + i));
				writer.write(", ");
				writer.write(StrMgr.get(34 +
				    ActorUtils.computeActorLevel(i, mActorSkills[i])));
				writer.write("<br>");
			}
			writer.close();
		}
		catch (IOException e)
		{
			// a StringWriter does not throw on close
		}

		return writer.toString();
	}

	public String getPlayerDetails()
	{
		StringWriter writer = new StringWriter();

		try
		{
	        writer.write(mPlayerInitials);
	        writer.write("<br>");
	        writer.write(mPlayerName);
	        writer.write("<br>");
	        writer.write(mPlayerEmail);
	        writer.write("<br>");
	        writer.close();
	    }
	    catch (IOException e)
	    {
	        // a StringWriter does not throw on close
	    }

        return writer.toString();
	}

    /**
     * Does nothing unless the superclass init succeeds. The static score path is kept from the
     * first successful call only; file must not be null since equals is called on it, and an empty
     * name skips loading.
     */
    public boolean init(String scorePath, String file)
    {
        if (super.init())
        {
            // set the score path
            if (mScorePath==null)
            {
                mScorePath = scorePath;
            }

            // read from file
            if (!file.equals(""))
            {
                readFromFile(mScorePath + file);
            }

            // set the font
            setFont(mUIMgr.getFontMgr().getFont(4));

            return true;
        }
        return false;
    }

    /**
     * Reads fields in exactly the order write emits them; changing one method alone misaligns
     * every later field.
     */
    public int read(rse.ge.io.RSEObjectInputStream in)
        throws java.io.IOException
    {
        mScore = in.readInt();
        mLocaleIdx = in.readInt();
        mMapIdx = in.readInt();
        mMissionType = in.readInt();

        mDate = in.readUTF();
        mPlayerName = in.readUTF();
        mPlayerInitials = in.readUTF();
        mPlayerEmail = in.readUTF();

        mDifficulty = in.readInt();
        mGuardLevel = in.readInt();
        mAlertLevel = in.readInt();
        mFaction = in.readInt();
        mElapsedTurns = in.readInt();
        mItemLocation = in.readInt();
        mHostageLocation = in.readInt();
        mMissionSuccess = in.readBoolean();

        mBuildVersion = in.readUTF();
    	mActorIncluded = (boolean[])in.readObject();
    	mActorSkills = (long[])in.readObject();

        return 0;
    }

    /**
     * setupParamMgr first resets the shared manager to this record's fields, then parseBinary
     * reads the file and each field is copied back under the same names setupParamMgr uses.
     */
    public void readFromFile(String file)
    {
        // read the file into a param mgr
        setupParamMgr();
        mParamMgr.parseBinary(file);
        mDate = mParamMgr.getParamString("date");
        mPlayerName = mParamMgr.getParamString("player_name");
        mPlayerInitials = mParamMgr.getParamString("player_initials");
        mPlayerEmail = mParamMgr.getParamString("player_email");
        mLocaleIdx = mParamMgr.getParamInt("locale_idx");
        mMapIdx = mParamMgr.getParamInt("map_idx");
        mMissionType = mParamMgr.getParamInt("mission_type");
        mScore = mParamMgr.getParamInt("score");
        mDifficulty = mParamMgr.getParamInt("difficulty");
        mGuardLevel = mParamMgr.getParamInt("guard_level");
        mAlertLevel = mParamMgr.getParamInt("alert_level");
        mFaction = mParamMgr.getParamInt("faction");
        mElapsedTurns = mParamMgr.getParamInt("elapsed_turns");
        if (mParamMgr.hasParam("item_loc"))
        {
            mItemLocation = mParamMgr.getParamInt("item_loc");
        }
        if (mParamMgr.hasParam("hostage_loc"))
        {
            mHostageLocation = mParamMgr.getParamInt("hostage_loc");
        }
        mMissionSuccess = mParamMgr.getParamBoolean("mission_success");
        mBuildVersion = mParamMgr.getParamString("build_version");

        // get the names of the special actors
        for (int i=0; i<6; i++)
        {
            // Actor param names are strings 16 to 21 in lower case, plus a _skills suffix for the
            // skill value.
            String name = StrMgr.get(16 + i).toLowerCase();
            mActorIncluded[i] = mParamMgr.getParamBoolean(name);
            mActorSkills[i] = mParamMgr.getParamLong(name + "_skills");
        }
    }

    // save data to .hsf file
    public void saveToFile()
    {
        // get file path and timestamp
        String path = mScorePath;
        long timeStamp = System.currentTimeMillis();

        // write to binary
        setupParamMgr();
        // The name is S, the current time in milliseconds and .hsf, placed directly under the path
        // kept by the first successful init; setupParamMgr must run first so the manager holds
        // this record.
        mParamMgr.saveToBinary(path + "S" + timeStamp + ".hsf");
    }

    // add parameter data to the param mgr - used for loading and saving
    public void setupParamMgr()
    {
        // clear any previous params
        mParamMgr.clear();

        // add the score data to the new param mgr
        mParamMgr.addParam("date", mDate);
        mParamMgr.addParam("player_name", mPlayerName);
        mParamMgr.addParam("player_initials", mPlayerInitials);
        mParamMgr.addParam("player_email", mPlayerEmail);
        mParamMgr.addParam("locale_idx", mLocaleIdx);
        mParamMgr.addParam("map_idx", mMapIdx);
        mParamMgr.addParam("mission_type", mMissionType);
        mParamMgr.addParam("score", mScore);
        mParamMgr.addParam("difficulty", mDifficulty);
        mParamMgr.addParam("guard_level", mGuardLevel);
        mParamMgr.addParam("alert_level", mAlertLevel);
        mParamMgr.addParam("faction", mFaction);
        mParamMgr.addParam("elapsed_turns", mElapsedTurns);
        if (mItemLocation != -1)
        {
            mParamMgr.addParam("item_loc", mItemLocation);
        }
        if (mHostageLocation != -1)
        {
            mParamMgr.addParam("hostage_loc", mHostageLocation);
        }
        mParamMgr.addParam("mission_success", mMissionSuccess);
        mParamMgr.addParam("build_version", mBuildVersion);

        // find out which actors are configured & save their skills
        for (int i=0; i<6; i++)
        {
            String name = StrMgr.get(16 + i).toLowerCase();
            mParamMgr.addParam(name, mActorIncluded[i]);
            mParamMgr.addParam(name + "_skills", mActorSkills[i]);
        }
    }

    /**
     * Affects only this record; records sorted together need the same value.
     */
    public void sortBy(int sortish)
    {
        mSortBy = sortish;
    }

    /**
     * Side effect: rebuilds the shared param manager from this record before printing it.
     */
    public String toString()
    {
        setupParamMgr();
        return mParamMgr.toString();
    }

    public int write(rse.ge.io.RSEObjectOutputStream out)
        throws java.io.IOException
    {
        out.writeInt(mScore);
        out.writeInt(mLocaleIdx);
        out.writeInt(mMapIdx);
        out.writeInt(mMissionType);

        out.writeUTF(mDate);
        out.writeUTF(mPlayerName);
        out.writeUTF(mPlayerInitials);
        out.writeUTF(mPlayerEmail);

        out.writeInt(mDifficulty);
        out.writeInt(mGuardLevel);
        out.writeInt(mAlertLevel);
        out.writeInt(mFaction);
        out.writeInt(mElapsedTurns);
        out.writeInt(mItemLocation);
        out.writeInt(mHostageLocation);
        out.writeBoolean(mMissionSuccess);
        out.writeUTF(mBuildVersion);

    	out.writeObject(mActorIncluded);
    	out.writeObject(mActorSkills);

        return 0;
    }
}
