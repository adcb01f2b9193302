package rse.york.game;

import java.io.IOException;
import java.util.StringTokenizer;

import rse.RSE;
import rse.ge.debug.Debug;
import rse.ge.debug.RSEDebugConstants;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventMgr;
import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.io.RSEStreamable;
import rse.ge.util.RSEParamMgrImpl;
import rse.york.event.YorkEventConstants;

public class LocaleData implements YorkConstants, SubplotConstants,
		RSEDebugConstants, YorkEventConstants, RSEStreamable {
	public static final int CUID = 0x51a;
	
	public static final String[] FACTION_SLOTS = {"Friendly", "Neutral", "Hostile"};
	
	public int mLocaleId;
	
	public int mSubplot;
	
	public LocationFlags[] mLocations;
	
	public int[] mFactions;
	
	public boolean[] mFactionsVisible;
	/**
	 * set once an "End" entry has been applied
	 */
	public boolean mLocaleDone;
	
	/**
	 * Id of the enemy/attacking faction if there is one for this 
	 * locale
	 */
	public int mEnemyFaction;

	/**
	 * applies a param entry made of "Mp", "Fa" or "End" commands to the locale
	 * @param s
	 */
	private void applyEntry(String s) {
		// Tokens come in groups: a command, then an integer index that is parsed for every
		// command, "End" included, so "End" must also be followed by a number. A non-numeric index
		// throws NumberFormatException.
		StringTokenizer st = new StringTokenizer(s);
		while (st.hasMoreTokens()) {
			String s2 = st.nextToken();
			int map = (new Integer(st.nextToken())).intValue();
			if (s2.equals("Mp")) {
				// For "Mp" the index selects one of the locations and must be 0-5.
				LocationFlags loc = mLocations[map];
				String t = st.nextToken();
				if (t.equals("Own")) {
					int val = (new Integer(st.nextToken())).intValue();
					loc.mOwner = val;
					Debug.out(this, "...setting owner of map "+map+" to "+val, 51);
				} else if (t.equals("CId")) {
					int val = (new Integer(st.nextToken())).intValue();
					loc.mContactId = val;
					Debug.out(this, "...setting contact of map "+map+" to "+val, 51);
				} else if (t.equals("Con")) {
					int val = (new Integer(st.nextToken())).intValue();
					loc.mConversation = val;
					Debug.out(this, "...setting conversation # of map "+map+" to "+val, 51);
				} else if (t.equals("Obj")) {
					// Boolean.valueOf semantics apply: anything other than "true" (ignoring case)
					// sets false.
					boolean val = (new Boolean(st.nextToken())).booleanValue();
					loc.mObject = val;
					Debug.out(this, "...setting object of map "+map+" to "+val, 51);
				} else if (t.equals("Hos")) {
					int val = (new Integer(st.nextToken())).intValue();
					loc.mHostage = val;
					Debug.out(this, "...setting hostage # of map "+map+" to "+val, 51);
				} else if (t.equals("Vis")) {
					boolean val = (new Boolean(st.nextToken())).booleanValue();
					loc.mVisible = val;
					Debug.out(this, "...setting visibility of map "+map+" to "+val, 51);
				} else if (t.equals("Grd")) {
					int val = (new Integer(st.nextToken())).intValue();
					loc.mGuardLevel = val;
					Debug.out(this, "...setting guard lvl of map "+map+" to "+val, 51);
				} else if (t.equals("Alr")) {
					int val = (new Integer(st.nextToken())).intValue();
					loc.mAlertLevel = val;
					Debug.out(this, "...setting alert lvl of map "+map+" to "+val, 51);
				} else if (t.equals("Mis")) {
					int val = (new Integer(st.nextToken())).intValue();
					loc.mMissionTypeAvail = val;
					Debug.out(this, "...setting mission type of map "+map+" to "+val, 51);
				} else if (t.equals("MNum")) {
					int val = (new Integer(st.nextToken())).intValue();
					loc.mMissionNum = val;
					Debug.out(this, "...setting mission # of map "+map+" to "+val, 51);
				} else if (t.equals("Att")) {
					int val = (new Integer(st.nextToken())).intValue();
					loc.mDefendAgainst = val;
					Debug.out(this, "...setting attacking faction of map "+map+" to "+val, 51);
				}						
						
			} else if (s2.equals("Fa")) {
				String t = st.nextToken();
				// For "Fa" the index selects a faction slot and must be 0-2, matching
				// FACTION_SLOTS.
				if (t.equals("FId")) {
					int val = (new Integer(st.nextToken())).intValue();
					mFactions[map] = val;
					Debug.out(this, "...setting "+FACTION_SLOTS[map]+" faction to "+val, 51);					
				} else if (t.equals("FVis")) {
					boolean val = (new Boolean(st.nextToken())).booleanValue();
					mFactionsVisible[map] = val;
					Debug.out(this, "...setting visibility of "+FACTION_SLOTS[map]+" faction to "+val, 51);					
				}
			} else if (s2.equals("End")) {
				mLocaleDone = true;
			}
				
		} 
	}
	
	/**
	 * applies the param entry for the finished conversation leaf and pages the locale back
	 */
	public void conversationEnd(RSEEvent event, RSEParamMgrImpl params) {
		int contactId = event.getPayloadInt();
		// The payload short packs arc and leaf as (arc-1)*19 + leaf. For example, 45 gives arc
		// 45/19+1 = 3 and leaf 45%19 = 7, which maps to 'a', so the key is "conv <contact> 3 a".
		int arcNum = event.getPayloadShort()/19;
		arcNum++;
		int leaf = event.getPayloadShort()%19;
		Debug.out(this, "...contact: "+contactId+", conv: "+arcNum+", leaf: "+leaf, 51);
		int convLeaf;
		switch(leaf) {
			case 7:
				convLeaf = 'a';
				break;
			case 8:
				convLeaf = 'b';
				break;
			case 12:
				convLeaf = 'c';
				break;
			case 13:
				convLeaf = 'd';
				break;
			case 17:
				convLeaf = 'e';
				break;
			case 18:
				convLeaf = 'f';
				break;
			// Any other leaf gives a key ending in a space.
			default:
				convLeaf = ' ';
				break;
		}
		
		String key = "conv "+contactId+" "+arcNum+" "+((char)convLeaf);
		String entry = params.getParamString(key);
		// Conversations are cleared only when an entry was found and applied.
		if (entry != null) {
			applyEntry(entry);
			// take the conversations off
			turnOffConversations(contactId);
		} else {
			Debug.out(this, "entry is null with key ["+key+"]", new Exception());
			Debug.out(this, params.toString(), new Exception());
		}
		// The page-back event is sent even when no entry was found.
		RSEEvent page = RSEEvent.create(this, GET_INVESTIGATION);
		RSEEventMgr.getEventMgr().handleEvent(page);
		page.destroy();
	}
	
	/**
	 * retrieve filename for this locale/subplot
	 * 
	 */

	public String getParamFilename() {
		StringBuffer ret = new StringBuffer();
		
		// vary on locale
		switch (mLocaleId) {
			// For example, locale 0 with subplot 2 gives "R2.sbp".
			case 0:
				ret.append("R");
				break;
				
			case 1:
				ret.append("HK");
				break;
				
			case 2:
				ret.append("B");
				break;
				
			// An unknown locale is only logged, so the name is just the subplot part, such as
			// "2.sbp".
			default:
				Debug.out(this, "Trying to load params for an invalid locale", 51);
		}
		
		// and append the subplot
		ret.append(mSubplot+".sbp");
		
		return ret.toString();
	}
	
	/**
	 * initialize locale
	 */

	public int init() {		
		// The sizes here, six locations and three faction slots, set the valid index ranges for
		// every param entry.
		mLocations = new LocationFlags[6];
		for (int i = 0; i < 6; i++) {
			mLocations[i] = new LocationFlags();
			mLocations[i].init();
		}
		
		mFactions = new int[3];
		mFactionsVisible = new boolean[3];
		
		// -1 means there is no enemy faction.
		mEnemyFaction = -1;

		reset();
		
		return 0;
	}
	
	/**
	 * Requires init() first. Every key read here must be present: a missing "enemy" fails in the
	 * Integer parse, and a missing map or faction entry fails in the StringTokenizer.
	 */
	public void initFlags(RSEParamMgrImpl params) {
		// read enemy faction
		String s = params.getParamString("enemy");
		mEnemyFaction = (new Integer(s)).intValue();
		
		// read map definitions
		for (int i = 0; i < 6; i++) {
			s = params.getParamString("mapdef "+String.valueOf(i));
			applyEntry(s);
		}
		
		// read factions
		for (int i = 0; i < 3; i++) {
			s = params.getParamString("fact "+String.valueOf(i));
			applyEntry(s);
		}
	}
	
	/**
	 * 
	 * @param locale
	 * @param subplot
	 */
	public void initLocale(int locale, int subplot) {
		mLocaleId = locale;
		mSubplot = subplot;
		// Sets only the identity used by getParamFilename. The flags stay as they were until
		// startLocale reloads them.
		mLocaleDone = false;
	}
	
	/**
	 * 		allow conversation system to query the locale to see if it is done, conversation-wise
	 * @return
	 */
	public boolean isLocaleDone() {
		return mLocaleDone;
	}

	/**
	 * 		the faction may sit in more than one slot; check 'em all
	 * @param myFact
	 */
	private void makeFactionVisible(int myFact) {
		for (int i = 0; i < 3; i++)			
			if (mFactions[i] == myFact)
				mFactionsVisible[i] = true;
	}
	
	/**
	 * The mission number is taken from the location and must be read before turnOffMissions clears
	 * it. The faction is made visible first, so an "FVis" in the entry can still override it.
	 */
	public void missionEnd(RSEParamMgrImpl params, int map, int missionFact) {
		LocationFlags loc = mLocations[map];
	
		// do the faction issue
		makeFactionVisible(missionFact);
		
		String entry = params.getParamString("mission "+String.valueOf(loc.mMissionNum));
		applyEntry(entry);
		turnOffMissions();
	}
	
	public void missionEndCheat(RSEParamMgrImpl params, int missionNum, int missionFact) {
		String s = "mission "+String.valueOf(missionNum);
		Debug.out(this, "missionEndCheat() processing "+s, 51);
		String entry = params.getParamString(s);
		// do the faction issue
		makeFactionVisible(missionFact);
		// A missing or malformed entry is logged and skipped, so missions are still turned off and
		// the page is still sent.
		try {
			applyEntry(entry);
		} catch (Exception e) {
			Debug.out(this, "Exception in missionEndCheat() : "+e.toString(), 51);
		}
		turnOffMissions();
		
		// page the locale back once the mission is over
		RSEEvent page = RSEEvent.create(this, GET_INVESTIGATION);
		RSEEventMgr.getEventMgr().handleEvent(page);
		page.destroy();
	}
	
	/**
	 * reads object from stream
	 * 
	 */

	public int read(RSEObjectInputStream stream) throws IOException {
		// The read order must mirror write() field for field.
		mLocaleId = stream.readInt();
		mSubplot = stream.readInt();
		mLocations = (LocationFlags[]) stream.readObject();
		mFactions = (int[]) stream.readObject();
		mFactionsVisible = (boolean[]) stream.readObject();
		mLocaleDone = stream.readBoolean();
		mEnemyFaction = stream.readInt();
		
		return 0;
	}
	
	/**
	 * reset locale
	 * 
	 */

	public void reset() {
	}
	
	/**
	 * 		loads the params for this locale/subplot and fills in the flags
	 */
	public void startLocale(RSEParamMgrImpl params) {
		// clear old params out, and then bring the new in 
		params.clear();
		String paramFilename = getParamFilename();
		params.parseBinary(RSE.getEnv().getParamString("config_path")+paramFilename);
		
		// read details to fill in the locale
		initFlags(params);
	}
	
	/**
	 * 		turns off conversations at every location; the contact id is not used
	 * @param myId
	 */
	public void turnOffConversations(int myId) {
		for (int i = 0; i < mLocations.length; i++)
			mLocations[i].mConversation = -1;
	}
	
	public void turnOffMissions() {
		for (int i = 0; i < mLocations.length; i++) {
			mLocations[i].mMissionTypeAvail = -1;
			mLocations[i].mMissionNum = -1;
		}
	}

	/**
	 * writes locale to stream
	 * 
	 */

	public int write(RSEObjectOutputStream stream) throws IOException {
		stream.writeInt(mLocaleId);
		stream.writeInt(mSubplot);
		stream.writeObject(mLocations);
		stream.writeObject(mFactions);
		stream.writeObject(mFactionsVisible);
		stream.writeBoolean(mLocaleDone);
		stream.writeInt(mEnemyFaction);
		
		return 0;
	}
	
}
