/*
 * Holds the state of one map location in a locale: owner, contact, conversation, object, hostage,
 * visibility, guard and alert levels, the mission on offer and the faction to defend against. The
 * fields are public, so LocaleData's entry parser sets them directly, for example "Mp 2 Own 5"
 * sets mOwner of location 2 to 5. reset gives each field its starting value. read and write stream
 * all eleven fields in one fixed order.
 */
package rse.york.game;

import java.io.IOException;

import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.io.RSEStreamable;

public class LocationFlags implements YorkConstants, RSEStreamable {
	public static final int CUID = 0x51c;
	
    /**
     * Each field is named by a param token: Own, CId, Con, Obj, Hos, Vis, Grd, Alr, Mis, MNum and
     * Att.
     */
    public int mOwner;
    public int mContactId;
    public int mConversation;
    public boolean mObject;
    public int mHostage;
    public boolean mVisible;
    public int mGuardLevel;
    public int mAlertLevel;
	public int mMissionTypeAvail;
	public int mMissionNum;
	public int mDefendAgainst;
	
	public int getAlertLevel() {
		return mAlertLevel;
	}
	
	public int getContactId() {
		return mContactId;
	}
	
	public int getConversation() {
		return mConversation;
	}
	
	public int getDefendAgainstFaction() {
		return mDefendAgainst;
	}
	
	public int getGuardLevel() {
		return mGuardLevel;
	}
	
	public int getHostage() {
		return mHostage;
	}
	
	public int getMissionNum() {
		return mMissionNum;
	}
	
	public int getMissionType() {
		return mMissionTypeAvail;
	}
	
	public int getOwner() {
		return mOwner;
	}

	public boolean hasObject() {
		return mObject;
	}
	
	/**
	 * LocaleData.init calls this for each of its six locations, so every location starts from the
	 * reset values.
	 */
	public void init() {
		reset();		
	}

	public boolean isVisible() {
		return mVisible;
	}
	
	/**
	 * The order must match write field for field; if one read is moved, every later field gets the
	 * wrong value.
	 */
	public int read(RSEObjectInputStream stream) throws IOException {
		mOwner = stream.readInt();
		mContactId = stream.readInt();
		mConversation = stream.readInt();
		mObject = stream.readBoolean();
		mHostage = stream.readInt();
		mVisible = stream.readBoolean();
		mGuardLevel = stream.readInt();
		mAlertLevel = stream.readInt();
		mMissionTypeAvail = stream.readInt();
		mMissionNum = stream.readInt();
		mDefendAgainst = stream.readInt();
		return 0;
	}
	
	/**
	 * -1 means none for ids, conversation, hostage, mission and attacker; LocaleData reuses -1
	 * when it switches conversations and missions off. Guard and alert levels start at 1 instead.
	 */
	public void reset() {
		mOwner = -1;
		mContactId = -1;
		mConversation = -1;
		mObject = false;
		mHostage = -1;
		mVisible = false;
		mGuardLevel = 1;
		mAlertLevel = 1;
		mMissionTypeAvail = -1;
		mMissionNum = -1;
		mDefendAgainst = -1;		
	}

	public String toString() {
		StringBuffer ret = new StringBuffer();
		ret.append("\nLocationFlags object\n--------------------\n");
		ret.append("            Owner : "+mOwner+"\n");
		ret.append("          Contact : "+mContactId+"\n");
		ret.append("   Conversation # : "+mConversation+"\n");
		ret.append("           Object : "+mObject+"\n");
		ret.append("          Hostage : "+mHostage+"\n");
		ret.append("          Visible : "+mVisible+"\n");
		ret.append("      Guard Level : "+mGuardLevel+"\n");
		ret.append("      Alert Level : "+mAlertLevel+"\n");
		ret.append("     Mission Type : "+mMissionTypeAvail+"\n");
		ret.append("      Mission Num : "+mMissionNum+"\n");
		ret.append("Attacking Faction : "+mDefendAgainst+"\n");
		return ret.toString();
	}
	
	public int write(RSEObjectOutputStream stream) throws IOException {
		stream.writeInt(mOwner);
		stream.writeInt(mContactId);
		stream.writeInt(mConversation);
		stream.writeBoolean(mObject);
		stream.writeInt(mHostage);
		stream.writeBoolean(mVisible);
		stream.writeInt(mGuardLevel);
		stream.writeInt(mAlertLevel);
		stream.writeInt(mMissionTypeAvail);
		stream.writeInt(mMissionNum);
		stream.writeInt(mDefendAgainst);
		return 0;
	}

}
