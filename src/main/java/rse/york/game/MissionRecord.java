/*
 * Keeps one actor's running tallies for a mission: shots, opponents by how they were taken down,
 * doors, devices, items, hostages, first aid and wounds. The add methods change single counters,
 * and some also keep the hit percentage or the opponent total up to date. append merges another
 * record through those same methods. read and write move every field through a stream in one fixed
 * order. toString builds a summary text with <br> breaks, picking lines by the actor's identifier
 * and skill mask, the mission type and whether the mission is completed.
 */
package rse.york.game;

import java.io.IOException;
import java.io.StringWriter;

import rse.RSE;
import rse.ge.game.RSEGameMgr;
import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.io.RSEStreamable;
import rse.ge.util.StrMgr;
import rse.york.YorkFileMgr;
import rse.york.id.StringID;

public class MissionRecord implements RSEStreamable, StringID, YorkConstants
{
	public static final int CUID = 1314;
	
	int mTargetsHit;
	
	int mTargetsMissed;
	
	/**
	 * Derived from the hit and miss counts by addTargetsHit and addTargetsMissed. read loads it
	 * directly and does not recompute it.
	 */
	float mHitPct;
	
	int mShotOpponents;
	
	int mGrenadeOpponents;
	
	int mSmashOpponents;
	
	int mMartialOpponents;
	
	/**
	 * Raised together with the shot, grenade, smash and martial counters. Scanned and breached
	 * opponents never add to it. read loads it as stored rather than summing.
	 */
	int mTotalOpponents;
	
	int mScannedOpponents;
	
	int mBreachedOpponents;
	
	int mSmashedDoors;
	
	int mBreachedDoors;
	
	int mPickedDoors;
	
	int mPlacedCharges;
	
	int mPlacedBugs;
	
	int mItemsTaken;
	
	int mHostagesSecured;
	
	int mHostagesLost;
	
	int mFirstAidCount;
	
	int mWounded;
	
	/**
	 * Set only through setXPGained, read and reset. append does not merge it.
	 */
	int mXPGained;
	
	int mAccuracyGained;

	public void addBreachedDoors(int i)
	{
		mBreachedDoors += i;
		
	}
	
	public void addBreachedOpponents(int i)
	{
		mBreachedOpponents += i;
	}
	
	public void addFirstAidCount(int i)
	{
		mFirstAidCount += i;
	}
	
	/**
	 * Also raises the opponent total, so the total always includes grenade kills made through this
	 * method.
	 */
	public void addGrenadeOpponents(int i)
	{
		mGrenadeOpponents += i;
		mTotalOpponents += i;
	}
	
	public void addHostagesLost(int i)
	{
		mHostagesLost += i;
	}
	
	public void addHostagesSecured(int i)
	{
		mHostagesSecured += i;
	}
	
	public void addItemsTaken(int i)
	{
		mItemsTaken += i;
	}
	
	public void addMartialOpponents(int i)
	{
		mMartialOpponents += i;
		mTotalOpponents += i;
	}
	
	public void addPickedDoors(int i)
	{
		mPickedDoors += i;
	}
	
	public void addPlacedBugs(int i)
	{
		mPlacedBugs += i;
	}
	
	public void addPlacedCharges(int i)
	{
		mPlacedCharges += i;
	}
	
	public void addScannedOpponents(int i)
	{
		mScannedOpponents += i;
	}
	
	public void addShotOpponents(int i)
	{
		mShotOpponents += i;
		mTotalOpponents += i;
	}
	
	public void addSmashedDoors(int i)
	{
		mSmashedDoors += i;
	}
	
	public void addSmashOpponents(int i)
	{
		mSmashOpponents += i;
		mTotalOpponents += i;
	}
	
	/**
	 * The percentage comes from integer arithmetic and is then stored as a float, so the fraction
	 * is dropped. With 2 hits and 1 miss, 200 / 3 gives 66, stored as 66.0. With 3 hits and 1 miss
	 * it gives 75.0.
	 */
	public void addTargetsHit(int i)
	{
		mTargetsHit += i;
		
		int totalShots = (mTargetsHit + mTargetsMissed);
		
		// With no shots at all the percentage is 0 rather than a division by zero. This case is
		// reached when negative amounts bring both counts back to zero.
		if(totalShots != 0)
		{
			mHitPct = ((100 * mTargetsHit) / totalShots);
		}
		else
		{
			mHitPct = 0.0f;
		}
	}
	
	/**
	 * Shares the percentage formula with addTargetsHit, so a miss also lowers the stored
	 * percentage. With 3 hits and 0 misses it is 100.0, and after one miss it becomes 75.0.
	 */
	public void addTargetsMissed(int i)
	{
		mTargetsMissed += i;
		
		int totalShots = (mTargetsHit + mTargetsMissed);
		
		if(totalShots != 0)
		{
			mHitPct = ((100 * mTargetsHit) / totalShots);
		}
		else
		{
			mHitPct = 0.0f;
		}
	}
	
	public void addWounded(int i)
	{
		mWounded += i;
	}
	
	/**
	 * Each counter goes through its add method, so the hit percentage is recomputed over the
	 * combined shots and the opponent total grows by the four opponent kinds. The other record's
	 * stored total and percentage are not used. XP and accuracy gained are left unchanged in this
	 * record.
	 */
	public void append(MissionRecord record)
	{
		addTargetsHit(record.mTargetsHit);
		addTargetsMissed(record.mTargetsMissed);
		addShotOpponents(record.mShotOpponents);
		addGrenadeOpponents(record.mGrenadeOpponents);
		addSmashOpponents(record.mSmashOpponents);
		addMartialOpponents(record.mMartialOpponents);
		addScannedOpponents(record.mScannedOpponents);
		addBreachedOpponents(record.mBreachedOpponents);
		addSmashedDoors(record.mSmashedDoors);
		addBreachedDoors(record.mBreachedDoors);
		addPickedDoors(record.mPickedDoors);
		addPlacedCharges(record.mPlacedCharges);
		addPlacedBugs(record.mPlacedBugs);
		addItemsTaken(record.mItemsTaken);
		addHostagesSecured(record.mHostagesSecured);
		addHostagesLost(record.mHostagesLost);
		addFirstAidCount(record.mFirstAidCount);
		addWounded(record.mWounded);
	}
	
	public int getBreachedDoors()
	{
		return mBreachedDoors;
	}
	
	public int getBreachedOpponents()
	{
		return mBreachedOpponents;
	}
	
	public int getFirstAidCount()
	{
		return mFirstAidCount;
	}
	
	public int getGrenadeOpponents()
	{
		return mGrenadeOpponents;
	}
	
	public float getHitPct()
	{
		return mHitPct;
	}
	
	public int getHostagesLost()
	{
		return mHostagesLost;
	}
	
	public int getHostagesSecured()
	{
		return mHostagesSecured;
	}
	
	public int getItemsTaken()
	{
		return mItemsTaken;
	}
	
	public int getMartialOpponents()
	{
		return mMartialOpponents;
	}
	
	public int getPickedDoors()
	{
		return mPickedDoors;
	}
	
	public int getPlacedBugs()
	{
		return mPlacedBugs;
	}
	
	public int getPlacedCharges()
	{
		return mPlacedCharges;
	}
	
	public int getScannedOpponents()
	{
		return mScannedOpponents;
	}
	
	public int getShotOpponents()
	{
		return mShotOpponents;
	}
	
	public int getSmashOpponents()
	{
		return mSmashOpponents;
	}
	
	public int getSmashedDoors()
	{
		return mSmashedDoors;
	}
	
	public int getTargetsHit()
	{
		return mTargetsHit;
	}
	
	public int getTargetsMissed()
	{
		return mTargetsMissed;
	}

	
	public int getTotalOpponents()
	{
		return mTotalOpponents;
	}
	
	public int getWounded()
	{
		return mWounded;
	}
	
	/**
	 * Zeroes every field, XP and accuracy gained included.
	 */
	public void init()
	{
		reset();
	}
	
	/**
	 * The order must match write field for field, or each later value lands in the wrong member.
	 * Always returns 0.
	 */
	public int read(RSEObjectInputStream is) throws IOException
	{
		mTargetsHit = is.readInt();
		
		mTargetsMissed = is.readInt();
		
		mHitPct = is.readFloat();
		
		mShotOpponents = is.readInt();
		
		mGrenadeOpponents = is.readInt();
		
		mSmashOpponents = is.readInt();
		
		mMartialOpponents = is.readInt();
		
		mTotalOpponents = is.readInt();
		
		mScannedOpponents = is.readInt();
		
		mBreachedOpponents = is.readInt();
		
		mSmashedDoors = is.readInt();
		
		mBreachedDoors = is.readInt();
		
		mPickedDoors = is.readInt();
		
		mPlacedCharges = is.readInt();
		
		mPlacedBugs = is.readInt();
		
		mItemsTaken = is.readInt();
		
		mHostagesSecured = is.readInt();
		
		mHostagesLost = is.readInt();
		
		mFirstAidCount = is.readInt();
		
		mWounded = is.readInt();
		
		mXPGained = is.readInt();
		
		mAccuracyGained = is.readInt();
		
		return 0;
	}
	
	public void reset()
	{
		mTargetsHit = 0;
		
		mTargetsMissed = 0;
		
		mHitPct = 0.0f;
		
		mShotOpponents = 0;
		
		mGrenadeOpponents = 0;
		
		mSmashOpponents = 0;
		
		mMartialOpponents = 0;
		
		mTotalOpponents = 0;
		
		mScannedOpponents = 0;
		
		mBreachedOpponents = 0;
		
		mSmashedDoors = 0;
		
		mBreachedDoors = 0;
		
		mPickedDoors = 0;
		
		mPlacedCharges = 0;
		
		mPlacedBugs = 0;
		
		mItemsTaken = 0;
		
		mHostagesSecured = 0;
		
		mHostagesLost = 0;
		
		mFirstAidCount = 0;
		
		mWounded = 0;
		
		mXPGained = 0;
		
		mAccuracyGained = 0;
	}
	
	/**
	 * Replaces the value rather than adding to it.
	 */
	public void setXPGained(int i)
	{
		mXPGained = i;
	}
	
	/**
	 * Reads the mission parameters and the single-mission flag from the current game state, so a
	 * YorkState must be active. The map and faction headers, accuracy gained and XP appear only
	 * for a completed mission that is not a single mission.
	 */
	public final String toString(YorkActorData data, boolean completed)
	{
		YorkState state = (YorkState)RSEGameMgr.getGameState();
		
		state.mMission.getParamMgr().getParamString("map_filename");
		
		int missionType = state.mMission.getParamMgr().getParamInt("mission_type");
		
		int locationNum = state.mMission.getParamMgr().getParamInt("faction");
		
		boolean isSingleMission = RSE.getEnv().getParamBoolean("single_mission");
		
		StringWriter writer = new StringWriter();
		
		if(completed && !isSingleMission)
		{
			int mapNum = YorkFileMgr.getYorkFileMgr().getMapIdx();
			
			int campaignNum = YorkFileMgr.getYorkFileMgr().getLocaleIdx();
			
			int mapIdx = state.mMission.getParamMgr().getParamInt("map_index");
		
			
			// A map_index of -1 suppresses the map name. The name index is the map index plus six
			// per locale index: locale 2 and map 3 give entry 15.
			if(mapIdx != -1)
			{
			
				writer.write(StrMgr.get("MapNames", (mapNum) + (campaignNum * 6)));
			
				writer.write("<br><br>");
			}
		}
		
		// A faction of -1 means no faction line. Any other value is formatted by writeFaction.
		if(completed && locationNum != -1)
		{
			MissionRecord.writeFaction(writer, locationNum);
			
			writer.write("<br><br>");
		}
		
		// Identifier 2 skips the whole shooting and opponents block. Its own lines come from the
		// second switch.
		if (data.mIdentifier != 2)
		{
			writer.write(StrMgr.get(140));

			writer.write("<br>");

			writer.write(StrMgr.get(141) + mTargetsHit);

			writer.write("<br>");

			writer.write(StrMgr.get(142) + mTargetsMissed);

			writer.write("<br>");

			// The float prints in Java's default form, for example 75.0 followed by the percent
			// sign.
			writer.write(StrMgr.get(143) + mHitPct);

			writer.write("%");

			writer.write("<br>");
			
			if(completed && !isSingleMission)
			{
				writer.write(StrMgr.get(254) + mAccuracyGained);
				
				writer.write("<br>");
			}
			
			writer.write("<br>");

			writer.write(StrMgr.get(145));

			writer.write("<br>");

			// Identifiers with no case here print only the heading and the total line. Case 1 adds
			// the smash count only when either of its two mask bits is set.
			switch (data.mIdentifier)
			{
				case 1:
					writer.write(StrMgr.get(146) + mShotOpponents);
	
					writer.write("<br>");
	
					if ((data.mSkillMask & 0x200000L) != 0 || (data.mSkillMask & 0x8000000L) != 0)
					{
						writer.write(StrMgr.get(148) + mSmashOpponents);
		
						writer.write("<br>");
					}
					break;
					
				case 0:
				case 4:
					writer.write(StrMgr.get(146) + mShotOpponents);
	
					writer.write("<br>");
	
					break;
					
				case 3:
					writer.write(StrMgr.get(146) + mShotOpponents);
					
					writer.write("<br>");
	
					writer.write(StrMgr.get(149) + mMartialOpponents);
	
					writer.write("<br>");
	
					break;
					
				case 5:
					writer.write(StrMgr.get(147) + mGrenadeOpponents);

					writer.write("<br>");
					
					break;
			}

			// This total also counts kinds not listed above, because every opponent add method
			// raises it.
			writer.write(StrMgr.get(150) + mTotalOpponents);

			writer.write("<br><br>");
		}

		writer.write(StrMgr.get(151));

		writer.write("<br>");

		// Each case tests bits of the 64-bit skill mask, which is why the constants carry the L
		// suffix. A line prints if any one of its listed bits is set.
		switch (data.mIdentifier)
		{
			case 5:
				if ((data.mSkillMask & 0x80000000L) != 0 || (data.mSkillMask & 0x400000000L) != 0
						|| (data.mSkillMask & 0x2000000000L) != 0)
				{
					writer.write(StrMgr.get(155) + mBreachedDoors);

					writer.write("<br>");
				}
				
				// While the mission is still running the charges line always shows. After
				// completion it shows only for mission type 4.
				if (!completed || (missionType == 4))
				{
					writer.write(StrMgr.get(157) + mPlacedCharges);
					
					writer.write("<br>");
				}
				break;
				
			case 2:
				writer.write(StrMgr.get(152) + mScannedOpponents);

				writer.write("<br>");

				if ((data.mSkillMask & 0x4000000000000L) != 0)
				{
					writer.write(StrMgr.get(154) + mPickedDoors);

					writer.write("<br>");
				}

				// The same pattern as the charges: always shown while running, and after
				// completion only for mission type 6.
				if (!completed || (missionType == 6))
				{
					writer.write(StrMgr.get(156) + mPlacedBugs);

					writer.write("<br>");
				}

				break;
				
			case 4:
				if ((data.mSkillMask & 0x100000000000L) != 0 || (data.mSkillMask & 0x20000000000L) != 0
						|| (data.mSkillMask & 0x2000000000L) != 0)
				{
					writer.write(StrMgr.get(162) + mFirstAidCount);

					writer.write("<br>");
				}
				break;
				
			case 1:
				if ((data.mSkillMask & 0x80000L) != 0
						|| (data.mSkillMask & 0x1000000L) != 0)
				{
					writer.write(StrMgr.get(153) + mSmashedDoors);

					writer.write("<br>");
				}
				
				break;
		}

		// Items show while running, or after completion of mission types 7 and 3. Hostages follow
		// the same rule with types 2 and 5.
		if (!completed || missionType == 7 || missionType == 3)
		{
			writer.write(StrMgr.get(158) + mItemsTaken);

			writer.write("<br>");
		}

		if (!completed || missionType == 2 || missionType == 5)
		{
			writer.write(StrMgr.get(159) + mHostagesSecured);

			writer.write("<br>");

			writer.write(StrMgr.get(160) + mHostagesLost);

			writer.write("<br>");
		}

		// Only damage level 1 adds this extra line, after a blank line.
		if (data.mDamageLevel == 1)
		{
			writer.write("<br>");

			writer.write(StrMgr.get(163));
		}
		
		if(completed && !isSingleMission)
		{
			writer.write("<br>");

			writer.write(StrMgr.get(255) + mXPGained);
		}

		return writer.toString();
	}

	/**
	 * Writes 2 floats' worth of hit percentage and 21 ints in the order read expects. Changing the
	 * order or adding a field changes the stream layout for both methods. Always returns 0.
	 */
	public int write(RSEObjectOutputStream os) throws IOException
	{
		os.writeInt(mTargetsHit);
		
		os.writeInt(mTargetsMissed);
		
		os.writeFloat(mHitPct);
		
		os.writeInt(mShotOpponents);
		
		os.writeInt(mGrenadeOpponents);
		
		os.writeInt(mSmashOpponents);
		
		os.writeInt(mMartialOpponents);
		
		os.writeInt(mTotalOpponents);
		
		os.writeInt(mScannedOpponents);
		
		os.writeInt(mBreachedOpponents);
		
		os.writeInt(mSmashedDoors);
		
		os.writeInt(mBreachedDoors);
		
		os.writeInt(mPickedDoors);
		
		os.writeInt(mPlacedCharges);
		
		os.writeInt(mPlacedBugs);
		
		os.writeInt(mItemsTaken);
		
		os.writeInt(mHostagesSecured);
		
		os.writeInt(mHostagesLost);
		
		os.writeInt(mFirstAidCount);
		
		os.writeInt(mWounded);
		
		os.writeInt(mXPGained);
		
		os.writeInt(mAccuracyGained);
		
		return 0;
	}

	/**
	 * Writes the faction heading and then one or more names. Names are taken from string index 73
	 * plus the faction number, so faction 4 gives 77.
	 */
	public static void writeFaction(StringWriter writer, int locationNum)
	{		
		writer.write(StrMgr.get(144));
		
		// 11 lists the mission's three final factions instead of a single one
		if(locationNum == 11)
		{
			// Only the first three entries are read, so the array from getFinalFactions must hold
			// at least three.
			int[] factions = ((YorkState)RSEGameMgr.getGameState()).mMission.getFinalFactions();
			
			for(int i = 0; i < 3; i++)
			{
				writer.write(StrMgr.get(73 + factions[i]));
				
				// Puts separators between names only, giving "A, B, C" with no trailing comma.
				if(i < 2)
				{
					writer.write(", ");
				}
			}
		}
		else
		{
			writer.write(StrMgr.get(73 + locationNum));
		}
	}
}
