/*
 * Holds a savegame's summary: version, description and date, the mission's locale, map, faction,
 * type, difficulty, guard and alert levels, elapsed turns, a single-mission flag and six actor
 * skill masks. init fills it from the running game. write and read move it through object streams
 * field by field in one fixed order. getDetails and toString turn it into text. In phase 1022,
 * init sets every mission field to -1, and getDetails tests mMissionType for -1 to leave the
 * mission details out. init, read and write catch any exception and print its stack trace, so a
 * failure leaves the fields partly set instead of reaching the caller.
 */
package rse.york.game;

import java.io.IOException;
import java.io.StringWriter;

import rse.RSE;
import rse.ge.RSEUnsyncHashVector;
import rse.ge.game.RSEGameMgr;
import rse.ge.game.RSEPhaseMgr;
import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.util.RSEParamMgr;
import rse.ge.util.StrMgr;
import rse.york.YorkFileMgr;
import rse.york.id.ShellID;
import rse.york.id.StringID;

/**
 *  Contains summary information about a particular mission.
 */
public class SaveHeader implements StringID, ShellID {

    /**
     * init takes this from the build_version parameter, and write stores it first, so read reads
     * it first.
     */
    public String mVersion;

    public String mDescription;

    /**
     * init takes the environment's short date at that moment, and getDetails and toString print it
     * unchanged.
     */
    public String mDate;

    /**
     * getDetails combines this with mMapIdx as mLocaleIdx*6+mMapIdx to pick a MapNames string, so
     * each locale takes six consecutive entries.
     */
    public int mLocaleIdx;

    public int mMapIdx;

    /**
     * Comes from the mission's faction parameter. read turns a stored -1 into 0, and getDetails
     * handles 11 apart from every other value.
     */
    public int mFaction;

    /**
     * A value of -1 marks a header made in phase 1022, and getDetails then shows only the mode
     * line and the date.
     */
    public int mMissionType;

    /**
     * Difficulty, guard and alert levels are offsets into the Shell string table in getDetails:
     * difficulty from 44, guard and alert from 41.
     */
    public int mDifficulty;

    public int mGuardLevel;

    public int mAlertLevel;

    public int mElapsedTurns;

    // If true, this is a single mission savegame, otherwise campaign.
    public boolean mSingleMission;

    // Skill masks of the actors, indexed by identifier; -1 where absent.
    public long mActors[];


    /**
     *  Returns a formatted string containing information about the mission.
     */
    public String getDetails() {
        // StringWriter.close declares IOException, so the try wraps it and rethrows any as
        // unchecked. Lines in the result are separated by <br>.
        try {
            StringWriter writer = new StringWriter();

            if (mSingleMission) {
                writer.write(StrMgr.get(94));
            } else {
                writer.write(StrMgr.get(250));
            }
            writer.write("<br><br>");
            writer.write(mDate);
            writer.write("<br><br>");

            // Example: mLocaleIdx 1 and mMapIdx 2 select MapNames entry 8, and mGuardLevel 0
            // selects Shell entry 41.
            if (mMissionType != -1) {
                writer.write(StrMgr.get(56+mMissionType));
                writer.write("<br>");
                writer.write(StrMgr.get("MapNames", mLocaleIdx*6+mMapIdx));
                writer.write("<br>");
                // The turn count is passed as text and also as a count to string 195, whose result
                // is inserted into string 196.
                writer.write(
                        StrMgr.get(196, 
                            Integer.toString(mElapsedTurns), 
                            StrMgr.get(195, mElapsedTurns)));
                writer.write("<br><br>");
                writer.write(
                        StrMgr.get(197, 
                            StrMgr.get("Shell", 41+mGuardLevel)));
                writer.write("<br>");
                writer.write(
                        StrMgr.get(198, 
                            StrMgr.get("Shell", 41+mAlertLevel)));
                writer.write("<br>");
                writer.write(
                        StrMgr.get(199, 
                            StrMgr.get("Shell", 44+mDifficulty)));
                writer.write("<br><br>");
                // Faction 11 uses a string of its own, while any other faction f uses string 73+f.
                if (mFaction == 11) {
                    writer.write(StrMgr.get(144) + StrMgr.get(256) );
                } else {
                    writer.write(StrMgr.get(144) + 
                                    StrMgr.get(73 + mFaction));
                }
                writer.write("<br><br>");
                writer.write(StrMgr.get(237));
                writer.write("<br>");
                // Only slots holding a mask other than -1 are listed. ActorUtils derives the level
                // from the slot and mask, and it is offset into the string table from 34.
                for (int i=0; i<6; i++) {
                    if (mActors[i] != -1) {
                        writer.write("    ");
                        writer.write(StrMgr.get(16+i));
                        writer.write(", ");
                        writer.write(StrMgr.get(
                            34+ActorUtils.computeActorLevel(i, mActors[i])));
                        writer.write("<br>");
                    }
                }
            }

            writer.close();
            return writer.toString();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     *  Initialise the object with data from the current mission state.
     */
    public void init(String description) {
        try {
            // The phase is read before any mission data so that phase 1022 can return before
            // touching the file manager indices or the actor list.
            int phase = RSEPhaseMgr.getPhaseMgr().getCurrentPhase();
            YorkFileMgr fm = YorkFileMgr.getYorkFileMgr();
            YorkState state = (YorkState) RSEGameMgr.getGameState();
            MissionData data = state.mMission;
            RSEParamMgr paramMgr = data.getParamMgr();

            mVersion = RSE.getEnv().getParamString("build_version");
            mDescription = description;
            mDate = RSE.getEnv().getShortDate();
            mSingleMission = RSE.getEnv().getParamBoolean("single_mission");
    
            // In phase 1022, leave the mission details set to -1.
    
            if (phase == 1022) {
                // Returns early with every mission field and all six actor slots set to -1;
                // version, description, date and mode are still filled in.
                mLocaleIdx = -1;
                mMapIdx = -1;
                mFaction = -1;
                mMissionType = -1;
                mDifficulty = -1;
                mGuardLevel = -1;
                mAlertLevel = -1;
                mElapsedTurns = -1;
                mActors = new long[6];
                for (int i=0; i<6; i++) mActors[i] = -1;
                return;
            }
    
            // Store locale and map indices.
    
            mLocaleIdx = fm.getLocaleIdx();
            mMapIdx = fm.getMapIdx();
    
            mFaction = paramMgr.getParamInt("faction");
    
            // Store mission type.
    
            mMissionType = MissionUtils.getMissionType();
    
            // Difficulty level.
    
            mDifficulty = data.mDifficultyLevel;
    
            // Guard level.
    
            mGuardLevel = data.mGuardLevel;
            mAlertLevel = data.mAlertLevel;
            mElapsedTurns = data.mElapsedTurns;
    
            // Record skill masks of actors with owner 0.
    
            RSEUnsyncHashVector al = data.mActorList;
            // Slots start at -1 so that absent actors are skipped by getDetails. Only actors with
            // owner 0 are stored, each at the slot given by its identifier, which must lie between
            // 0 and 5 or the store throws and init stops in the catch.
            mActors = new long[6];
            for (int i=0; i<6; i++) mActors[i] = -1;
            for (int i=0; i<al.size(); i++) {
                YorkActorData ad = (YorkActorData) al.get(i);
                if (ad.mOwner == 0) {
                    mActors[ad.mIdentifier] = ad.mSkillMask;
                }
            }
        } catch (Exception e) {
            // Any failure, including a failed cast of the game state or of an actor entry, is
            // printed and swallowed, and fields already assigned keep their new values.
            e.printStackTrace();
        }
    }


    /**
     *  Read header from input stream.
     */
    public void read(RSEObjectInputStream stream) {
        try {
            // Reads in exactly the order write uses, so adding or moving a field means changing
            // both methods.
            mVersion = stream.readUTF();
            mDescription = stream.readUTF();
            mDate = stream.readUTF();
    
            mLocaleIdx = stream.readInt();
            mMapIdx = stream.readInt();
            mFaction = stream.readInt();
    
            if (mFaction == -1) {
                // Treat a missing faction as faction 0.
                mFaction = 0;
            }
    
            mMissionType = stream.readInt();
            mDifficulty = stream.readInt();
            mGuardLevel = stream.readInt();
            mAlertLevel = stream.readInt();
            mElapsedTurns = stream.readInt();
    
            mSingleMission = stream.readBoolean();
    
            // Always reads six longs, matching the six that write emits.
            mActors = new long[6];
            for (int i=0; i<6; i++) mActors[i]=stream.readLong();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     *      Returns string representation of game header.
     *
     *      @return A multi-line string with debugging textual descriptions
     *          of different object fields.
     */
    public String toString() {
        // Debug text with one field per line, followed by one Actor line per mask; mSingleMission
        // is not included.
        try {
            StringWriter writer = new StringWriter();
    
            writer.write("Version: ");
            writer.write(mVersion);
            writer.write("\nDescription: ");
    
            writer.write(mDescription);
            writer.write("\nDate: ");
            writer.write(mDate);
    
            writer.write("\nLocale Idx: " + mLocaleIdx);
            writer.write("\nMap Idx: " + mMapIdx);
            writer.write("\nFaction: " + mFaction);
            writer.write("\nMission Type: " + mMissionType);
            writer.write("\nDifficulty: " + mDifficulty);
            writer.write("\nGuard Level: " + mGuardLevel);
            writer.write("\nAlert Level: " + mAlertLevel);
            writer.write("\nElapsed Turns: " + mElapsedTurns);
    
            for (int i=0; i<6; i++)
                 writer.write("\nActor: " +mActors[i]);
    
            writer.close();
            return writer.toString();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     *  Write header to output stream.
     */
    public void write(RSEObjectOutputStream stream) {
        // Writes three UTF strings, eight ints, a boolean and six longs, which is the same
        // sequence read consumes.
        try {
            stream.writeUTF(mVersion);
            stream.writeUTF(mDescription);
            stream.writeUTF(mDate);
    
            stream.writeInt(mLocaleIdx);
            stream.writeInt(mMapIdx);
            stream.writeInt(mFaction);
    
            stream.writeInt(mMissionType);
            stream.writeInt(mDifficulty);
            stream.writeInt(mGuardLevel);
            stream.writeInt(mAlertLevel);
            stream.writeInt(mElapsedTurns);
    
            stream.writeBoolean(mSingleMission);
    
            // Expects mActors to hold at least six entries, as both init and read create.
            for (int i=0; i<6; i++) stream.writeLong(mActors[i]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
