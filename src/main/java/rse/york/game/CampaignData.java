/*
 * Builds and tracks a three-locale campaign: newCampaign loads a tally of previously used locale
 * orders, subplot combinations and single subplots from usedcamp.dat, rolls a fresh sequence such
 * as "H2B3R1", saves the tally back, and sets up each LocaleData from the letter and digit pairs.
 * Play then advances through mCurLocaleIdx via moveToNextLocale, while mission and conversation
 * results go to whichever locale is current, together with one parameter set that every locale
 * call receives. init must run before newCampaign, since it creates the locales and both parameter
 * managers. The whole state streams through write and read in a fixed field order.
 */
package rse.york.game;

import java.io.IOException;

import rse.RSE;
import rse.ge.RSEUnsyncVector;
import rse.ge.debug.Debug;
import rse.ge.debug.RSEDebugConstants;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventMgr;
import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.io.RSEStreamable;
import rse.ge.util.RSEParamMgrImpl;
import rse.ge.util.RSERandom;
import rse.york.event.YorkEventConstants;

public class CampaignData implements RSEStreamable, YorkConstants, RSEDebugConstants, YorkEventConstants {
    public static final int CUID = 1304;

    /**
     * Each sequence holds this many letter and digit pairs, and the locale index runs from 0 up to
     * this value, where this value itself means past the last locale.
     */
    public static final int NUM_LOCALES = 3;
    public static int NUM_SUBPLOTS = 3;
    public static int[] SUBPLOTS_BY_LOCALE = { 3, 3, 3 };

    /**
     * Filled in sequence order by newCampaign, so index 0 is the first locale visited, not a
     * particular locale type.
     */
    public LocaleData[] mLocales; // all campaign locales

    /**
     * Six characters of letter and digit pairs, for example "R1H2B3" meaning locale R with subplot
     * 1 first, then H with 2, then B with 3.
     */
    public String mSequence = ""; // sequence of locales/subplots

    /**
     * Ranges from -1 to NUM_LOCALES; NUM_LOCALES is reached after the last locale and -1 after
     * moving on from there, and every forwarding method ignores both values.
     */
    public int mCurLocaleIdx; // current locale index
    public int mNumFreePasses; // number of free passes
    public int mDifficultyLevel;

    // parameters for tracking used campaigns
    // keys are lower case, as parseBinary reads the names of usedcamp.dat back lower-cased
    public static final String[] LOCALE_COMBOS = { "rbh", "rhb", "brh", "bhr", "hrb",
            "hbr" };
    /**
     * Each digit is the subplot number for one locale type, in the r, h, b order of LOC_PREFIXES,
     * so "213" means r2, h1 and b3; all 27 combinations of 1 to 3 are listed.
     */
    public static final String[] SUBPLOT_COMBOS = { "111", "112", "113", "121", "122", "123",
            "131", "132", "133", "211", "212", "213", "221", "222", "223", "231", "232", "233",
            "311", "312", "313", "321", "322", "323", "331", "332", "333" };
    /**
     * Single locale-and-subplot keys; once one is marked 1, generateSequence rejects combos that
     * reuse it until all nine are marked and checkSubplots clears them.
     */
    public static final String[] MINI_SUBPLOTS = { "r1", "r2", "r3", "h1", "h2", "h3", "b1", "b2",
            "b3" };
    public static final String[] LOC_PREFIXES = { "r", "h", "b" };
    /**
     * Tally of keys from LOCALE_COMBOS, SUBPLOT_COMBOS and MINI_SUBPLOTS, 0 for free and 1 for
     * used, loaded from and saved to usedcamp.dat under the config_path parameter.
     */
    private RSEParamMgrImpl mParams;

    /**
     * The same instance is handed to every locale call, so it is shared by all three locales.
     */
    private RSEParamMgrImpl mLocaleParams; // locale-specific parameters
    /**
     * Every sequence produced by newCampaign on this object, in order; generateSequence does not
     * consult it.
     */
    private RSEUnsyncVector usedSeqs;

    // putting together a sequence made up of locale ids and subplot numbers
    private String assembleSequence(String localeCombo, String subplotCombo) {
        // The subplot digit is chosen by locale letter, not by position, so locale combo "hbr"
        // with subplot combo "123" gives "H2B3R1".
        char c;
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < NUM_LOCALES; i++) {
            c = Character.toUpperCase(localeCombo.charAt(i));
            buff.append(c);
            switch (c) {
            case 'R':
                buff.append(subplotCombo.charAt(0));
                break;
            case 'H':
                buff.append(subplotCombo.charAt(1));
                break;
            case 'B':
                buff.append(subplotCombo.charAt(2));
                break;
            }
        }
        return buff.toString();
    }

    // has any mini-plot of this combo been used already? if so, then this combo is no good
    private boolean checkSequence(String localeCombo, String subplotCombo) {
        // Builds r, h and b each followed by the matching digit, so subplot combo "213" checks r2,
        // h1 and b3, stopping at the first key marked 1.
        boolean okay = true;
        String akey;
        for (int i = 0; i < NUM_LOCALES && okay; i++) {
            akey = new StringBuffer(String.valueOf(LOC_PREFIXES[i]))
                    .append(subplotCombo.charAt(i)).toString();
            if (mParams.getParamInt(akey) == 1) {
                okay = false;
            }
        }
        return okay;
    }

    // see if we've used all mini-plots. if so, wipe the slate clean and start over
    private void checkSubplots() {
        // fresh becomes true if any of the nine keys is still 0; only when all nine are marked are
        // they all set back to 0.
        boolean fresh = false;
        for (int i = 0; i < MINI_SUBPLOTS.length; i++) {
            if (mParams.getParamInt(MINI_SUBPLOTS[i]) == 0) {
                fresh = true;
            }
        }
        if (!fresh) {
            resetSubplots();
        }
    }

    private boolean containsSequence(String[] seqs, String checkFor) {
        // Returns true when checkFor equals any entry, scanning from the end and stopping at the
        // first match; seqs must not be null.
        boolean invalid = false;
        for (int i = seqs.length - 1; i >= 0 && !invalid; i--) {
            if (checkFor.equals(seqs[i])) {
                invalid = true;
            }
        }
        return invalid;
    }

    public void conversationEnd(RSEEvent event) {
        // An index of -1 or NUM_LOCALES is not forwarded, so results arriving outside a running
        // locale are dropped.
        if ((mCurLocaleIdx < NUM_LOCALES) && (mCurLocaleIdx >= 0)) {
            mLocales[mCurLocaleIdx].conversationEnd(event, mLocaleParams);
        }
    }

    public void dumpUsedSeqs() {
        Debug.out(this, "Used Sequences List", 51);
        for (int i = 0; i < usedSeqs.size(); i++)
            Debug.out(this, (String) usedSeqs.get(i), 51);
    }

    private String generateSequence(String[] checkSequences) {
        boolean okay;
        String sequence = null;
        String localeCombo = null, subplotCombo = null;
        RSERandom random = new RSERandom();
        int randomNum;

        // A campaign_seq environment parameter overrides the roll entirely: it is returned as is,
        // without being checked or marked in the tally.
        if (RSE.getEnv().hasParam("campaign_seq")) {
            return RSE.getEnv().getParamString("campaign_seq");
        }

        Debug.out(this, "generateSequence() IN", 51);

        // Both lists hold only combos still marked 0, and each refills itself after a full reset
        // when empty, so neither is empty here.
        RSEUnsyncVector localeChoices = getLocaleChoices();
        RSEUnsyncVector subplotChoices = getSubplotChoices();

        // Clearing the mini subplots when all are used must come before rolling, or checkSequence
        // would reject every combo.
        checkSubplots();

        okay = false;
        int attempts = 0;

        // here is where we roll for locales and subplots and verify them against whats been
        // previously used
        int maxattempts = subplotChoices.size() - 1;

        // One subplot combo is dropped per failed attempt, and maxattempts is one less than the
        // starting count, so every roll sees at least one entry; with 27 choices, attempts 0 to 26
        // run and the last sees 1 entry.
        while (!okay && attempts <= maxattempts) {
            // The locale order is rolled afresh each attempt and is never rejected, since only the
            // subplot combo is checked.
            localeCombo = (String) localeChoices.get(random.roll(1, localeChoices.size()) - 1);

            // roll subplot combo
            randomNum = random.roll(1, subplotChoices.size()) - 1; // - 1 because roll is 1 to n,
                                                                   // not 0 to n-1
            subplotCombo = (String) subplotChoices.get(randomNum);

            okay = checkSequence(localeCombo, subplotCombo);

            // The final attempt is accepted whatever the check said; the mini subplot reset comes
            // before the marks written below, so the chosen combo's three mini subplots stay
            // marked.
            if (attempts == maxattempts) {
                okay = true;
                resetSubplots();
            }

            // remove the rejected subplot
            if (!okay) {
                subplotChoices.remove(randomNum);
            }

            attempts++;
        }

        // The locale combo, the subplot combo and its three mini subplots are all set to 1, so
        // later rolls skip them until their group is reset.
        if (okay) {

            // add new combos to used tally
            mParams.addParam(localeCombo, 1);
            mParams.addParam(subplotCombo, 1);

            // Uses the same position mapping as checkSequence: digit 0 goes with r, 1 with h and 2
            // with b.
            for (int i = 0; i < NUM_LOCALES; i++) {
                String str = new StringBuffer(String.valueOf(LOC_PREFIXES[i])).append(subplotCombo.charAt(i)).toString();
                mParams.addParam(str, 1);
            }

            sequence = assembleSequence(localeCombo, subplotCombo);
        } else {
            Debug.out(this, "Uh-oh. Couldn't find a valid sequence!", 100);
        }

        Debug.out(this, new StringBuffer("generateSequence() OUT, returning ").append(sequence).toString(),
                51);
        return sequence;
    }

    public LocaleData getCurLocale() {
        // Returns null whenever the index is -1 or NUM_LOCALES.
        if ((mCurLocaleIdx < NUM_LOCALES) && (mCurLocaleIdx >= 0)) {
            return mLocales[mCurLocaleIdx];
        } else {
            return null;
        }
    }

    public int getCurLocaleId() {
        // Out of range the raw index is returned instead of a locale id, so callers see -1 or
        // NUM_LOCALES, for example 3 after the last locale.
        if ((mCurLocaleIdx < NUM_LOCALES) && (mCurLocaleIdx >= 0)) {
            return mLocales[mCurLocaleIdx].mLocaleId;
        } else {
            return mCurLocaleIdx;
        }
    }

    private RSEUnsyncVector getLocaleChoices() {
        // Keeps only orders still marked 0; if all six are used they are reset and the method
        // recurses once, which then finds all six free.
        RSEUnsyncVector valid = RSEUnsyncVector.create();
        for (int i = 0; i < LOCALE_COMBOS.length; i++) {
            if (mParams.getParamInt(LOCALE_COMBOS[i]) == 0) {
                valid.add(LOCALE_COMBOS[i]);
            }
        }

        if (valid.size() == 0) {
            resetLocales();
            valid = getLocaleChoices();
        }

        return valid;
    }

    private RSEUnsyncVector getSubplotChoices() {
        // Same refill rule as getLocaleChoices, over the 27 subplot combos.
        RSEUnsyncVector valid = RSEUnsyncVector.create();
        for (int i = 0; i < SUBPLOT_COMBOS.length; i++) {
            if (mParams.getParamInt(SUBPLOT_COMBOS[i]) == 0) {
                valid.add(SUBPLOT_COMBOS[i]);
            }
        }

        if (valid.size() == 0) {
            resetSubplotCombos();
            valid = getSubplotChoices();
        }

        return valid;
    }

    private void getUsedSequences() {
        // Loads the saved tally into mParams; a missing or unreadable file is logged and ignored,
        // leaving whatever mParams already holds, which on a first run is the zeros from
        // setDefaultParams.
        try {
            mParams.parseBinary(new StringBuffer(String.valueOf(RSE.getEnv().getParamString(
                    "config_path"))).append("usedcamp.dat").toString());
        } catch (Exception e) {
            Debug.out(this, "usedcamp.dat file doesn't exist, no problem", 51);
        }
    }

    public int init() {
        mLocales = new LocaleData[NUM_LOCALES];
        for (int i = 0; i < NUM_LOCALES; i++) {
            mLocales[i] = new LocaleData();
            mLocales[i].init();
        }

        mParams = new RSEParamMgrImpl();
        mParams.init();
        mLocaleParams = new RSEParamMgrImpl();
        mLocaleParams.init();

        setDefaultParams();

        usedSeqs = RSEUnsyncVector.create();

        reset();

        return 0;
    }

    public void missionEnd(int success, int pointsScored) {
        if ((mCurLocaleIdx < NUM_LOCALES) && (mCurLocaleIdx >= 0)) {
            mLocales[mCurLocaleIdx].missionEnd(mLocaleParams, success, pointsScored);
        }
    }

    public void missionEndCheat(int success, int pointsScored) {
        if ((mCurLocaleIdx < NUM_LOCALES) && (mCurLocaleIdx >= 0)) {
            mLocales[mCurLocaleIdx].missionEndCheat(mLocaleParams, success, pointsScored);
        }
    }

    public void moveToNextLocale() {
        // From index 0 or 1 this advances and starts the next locale; from the last index it moves
        // to NUM_LOCALES without starting anything; from NUM_LOCALES or -1 it drops to -1.
        if ((mCurLocaleIdx < NUM_LOCALES - 1) && (mCurLocaleIdx >= 0)) {
            mCurLocaleIdx++;
            mLocales[mCurLocaleIdx].startLocale(mLocaleParams);
        } else if (mCurLocaleIdx == NUM_LOCALES - 1) {
            mCurLocaleIdx = NUM_LOCALES;
        } else {
            mCurLocaleIdx = -1;
        }
    }

    public void newCampaign() {
        int[] localeTypeArray = new int[NUM_LOCALES];
        int[] subplotNumArr = new int[NUM_LOCALES];
        char locale, subplot;

        // Re-initialises each locale before initLocale assigns its type and subplot below.
        for (int i = 0; i < NUM_LOCALES; i++)
            mLocales[i].init();

        getUsedSequences();

        // The tally is saved right after rolling, before the campaign starts, so the marks persist
        // even if this campaign is never finished.
        mSequence = generateSequence(null);
        mParams.saveToBinary(new StringBuffer(String.valueOf(RSE.getEnv().getParamString(
                "config_path"))).append("usedcamp.dat").toString());

        for (int i = 0; i < NUM_LOCALES; i++) {
            // Pairs sit at even and odd offsets: for "H2B3R1", i = 1 reads locale 'B' at offset 2
            // and subplot '3' at offset 3; a sequence shorter than six characters makes charAt
            // throw.
            locale = mSequence.charAt(i * 2);
            subplot = mSequence.charAt(i * 2 + 1);

            // R, H and B map to locale types 0, 1 and 2; any other letter leaves the array's
            // initial 0.
            switch (locale) {
            case 'R':
                localeTypeArray[i] = 0;
                break;
            case 'H':
                localeTypeArray[i] = 1;
                break;
            case 'B':
                localeTypeArray[i] = 2;
                break;
            }

            // getNumericValue turns the digit character into its number, so '3' gives 3.
            subplotNumArr[i] = Character.getNumericValue(subplot);

            mLocales[i].initLocale(localeTypeArray[i], subplotNumArr[i]);
        }

        RSE.getEnv().addParam("seq", mSequence);
        mLocales[0].startLocale(mLocaleParams);
        mCurLocaleIdx = 0;
        mDifficultyLevel = RSE.getEnv().getParamInt("difficulty");
        // Each difficulty step removes one free pass, so difficulty 0 gives 3 and difficulty 1
        // gives 2.
        mNumFreePasses = 3 - mDifficultyLevel;

        // append the sequence to the usedSeqs array
        usedSeqs.add(mSequence);

        // make a note in the event log
        RSEEvent ev = RSEEvent.create(this, GET_CAMPAIGN);
        RSEEventMgr.getEventMgr().handleEvent(ev);
        ev.destroy();
    }

    public int read(RSEObjectInputStream in) throws IOException {
        // Fields are read in exactly the order write stores them; changing one method without the
        // other misreads the stream.
        mLocales = (LocaleData[]) in.readObject();

        mSequence = in.readUTF();

        mCurLocaleIdx = in.readInt();
        mNumFreePasses = in.readInt();
        mDifficultyLevel = in.readInt();

        mParams = (RSEParamMgrImpl) in.readObject();
        mLocaleParams = (RSEParamMgrImpl) in.readObject();

        usedSeqs = (RSEUnsyncVector) in.readObject();

        return 0;
    }

    public void reset() {

    }

    private void resetLocales() {
        // Marks all six locale orders free again; only getLocaleChoices calls this, once every
        // order is used.
        for (int i = 0; i < LOCALE_COMBOS.length; i++) {
            mParams.addParam(LOCALE_COMBOS[i], 0);
        }
    }

    private void resetSubplotCombos() {
        for (int i = 0; i < SUBPLOT_COMBOS.length; i++) {
            mParams.addParam(SUBPLOT_COMBOS[i], 0);
        }
    }

    private void resetSubplots() {
        for (int i = 0; i < MINI_SUBPLOTS.length; i++) {
            mParams.addParam(MINI_SUBPLOTS[i], 0);
        }
    }

    private void setDefaultParams() {
        // Registers 6 + 27 + 9 = 42 keys, each defaulting to 0, meaning unused, so every combo
        // starts out free.
        for (int i = 0; i < LOCALE_COMBOS.length; i++) {
            mParams.addParamDefault(LOCALE_COMBOS[i], 0);
        }

        for (int i = 0; i < SUBPLOT_COMBOS.length; i++) {
            mParams.addParamDefault(SUBPLOT_COMBOS[i], 0);
        }

        for (int i = 0; i < MINI_SUBPLOTS.length; i++) {
            mParams.addParamDefault(MINI_SUBPLOTS[i], 0);
        }
    }

    public int write(RSEObjectOutputStream out) throws IOException {
        // Must mirror read field for field.
        out.writeObject(mLocales);

        out.writeUTF(mSequence);

        out.writeInt(mCurLocaleIdx);
        out.writeInt(mNumFreePasses);
        out.writeInt(mDifficultyLevel);

        out.writeObject(mParams);
        out.writeObject(mLocaleParams);

        out.writeObject(usedSeqs);

        return 0;
    }

    private void writeSequences(String[] seqs, String newSeq) {
        // Writes the whole mParams tally to usedcamp.dat under config_path, the same file
        // newCampaign saves to.
        mParams.saveToBinary(new StringBuffer(String.valueOf(RSE.getEnv().getParamString(
                "config_path"))).append("usedcamp.dat").toString());
    }
}
