/*
 * Manages the files behind a play session: per-faction actor animation data, the current map's
 * extracted files, cached still animations and encrypted save games. A single instance, built and
 * initialised by getYorkFileMgr, holds the locale, map and faction set through setMap or
 * setMapName. loadMap then extracts that map into the temp directory and swaps actor data in
 * memory and on disk through setFaction or setFinalFactions. Actor .amf files are unpacked from
 * actors.zip on demand by addFactionLevel and may be deleted again by purgeSingleFactionLevel,
 * while factions 9 and 10 are loaded at init. saveGame and loadGame write and read the same
 * sequence of header, game objects, UI tree and high score, and move auto.sav and mission.sav
 * between the save directory and the chosen save's folder.
 */
package rse.york;

import java.io.File;

import rse.RSE;
import rse.ge.RSEUnsyncVector;
import rse.ge.debug.Debug;
import rse.ge.debug.RSEDebugConstants;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventConstants;
import rse.ge.event.RSEEventHandler;
import rse.ge.game.RSEGameObjMgr;
import rse.ge.io.RSEEncryptedFileInputStream;
import rse.ge.io.RSEEncryptedFileOutputStream;
import rse.ge.io.RSEFileMgr;
import rse.ge.io.RSEMultiFile;
import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.ui.RSEUIMgr;
import rse.ge.ui.dx.DXAnim;
import rse.ge.ui.gfx.RSEAnim;
import rse.ge.util.RSEParamMgr;
import rse.ge.util.StrMgr;
import rse.york.game.MissionData;
import rse.york.game.SaveHeader;
import rse.york.game.YorkConstants;
import rse.york.id.StringID;
import rse.york.ui.YorkSoundMgr;

public class YorkFileMgr
implements YorkConstants, RSEDebugConstants, StringID, RSEEventConstants
{
    static final boolean DO_LOADSAVE    = true;
    static final boolean LDB            = false;

    /**
     * Number of factions; every faction-indexed table below has exactly this many rows.
     */
    static final int FACTION_COUNT              = 11;

    /**
     * Number of animation levels per faction, which sizes the still-anim cache and bounds every
     * per-level loop; faction 9 has six levels and faction 10 has two.
     */
    static final int[] FACTION_SIZE =
    {
        3, //  0
        3, //  1
        3, //  2

        3, //  3
        3, //  4
        3, //  5

        3, //  6
        3, //  7
        3, //  8

        6, //  9
        2, // 10
    };

    /**
     * Factions marked true are never purged by purgeOtherFactions, so they stay loaded from init
     * onwards.
     */
    static final boolean[] FACTION_PERM =
    {
        false, //  0
        false, //  1
        false, //  2

        false, //  3
        false, //  4
        false, //  5

        false, //  6
        false, //  7
        false, //  8

        true, //  9
        true, // 10
    };

    /**
     * Lazily filled cache of still animations indexed [faction][level][anim], shaped by
     * FACTION_SIZE and STILL_ANIM_COUNT in init; a null slot means not yet loaded or not
     * available.
     */
    static RSEAnim[][][]   mStillAnims;

    static final int STILL_ANIM_COUNT = 8;

    /**
     * Expected byte size of each extracted faction/level .amf file; addFactionLevel re-extracts a
     * file whose size differs, but only for factions below 9, so rows 9 and 10 are never read.
     */
    static final long[][] FACTION_FILE_SIZE =
    {
        { 11331936L, 11318728L, 11241984L }, //  0
        {  8585314L, 11898368L, 12074628L }, //  1
        { 12501838L, 12199084L, 13766828L }, //  2

        { 12578566L, 12387382L, 12173886L }, //  3
        { 11975056L, 12619944L, 12200004L }, //  4
        { 12211360L, 12820502L, 13939356L }, //  5

        { 13742472L, 13462056L, 14716260L }, //  6
        { 11983702L, 12162554L, 16234220L }, //  7
        { 12012348L, 12267288L, 12309610L }, //  8

        { 20156842L, 18085454L, 12593012L, 14484978L, 14640752L, 17183654L }, //  9
        {  6342136L,  7730656L }, // 10
    };

    private static YorkFileMgr mYorkFileMgr = null;

    /**
     * Compile-time switch that gates every archive extraction, size check, file deletion and anim
     * release in this class.
     */
    private static final boolean PURGE_ANIMS = true;

    int      mLocaleIdx;
    int      mMapIdx;
    /**
     * Stays -1 until setMap(int, int, int) assigns a real faction; loadMap passes it to
     * setFaction, which indexes FACTION_SIZE with it.
     */
    int      mFaction = -1;
    /**
     * Three factions used when the locale index is 3; filled by setMap(int, int, int[]) or
     * replaced from MissionData in loadMap.
     */
    int[]    mFinalFactions;
    String   mSavePath;
    /**
     * Read from the environment at the end of init; while true, every purged faction level also
     * has its .amf file deleted.
     */
    boolean  mPurgeAllAnims;
    /**
     * When true, purging deletes the .amf files only for factions that isFactionCurrent rejects
     * for the current locale.
     */
    boolean  mPurgeNonLocaleAnims;
    String   mArchivePath;
    String   mActorPath;
    String   mActorArchiveName;
    String   mMapArchiveName;
    String   mTmpPath;

    protected YorkFileMgr()
    {
    }

    /**
     * Makes sure the .amf file for one faction level is on disk, then replaces the multi-file that
     * DXAnim holds for that slot with a freshly loaded one. A missing file is unzipped from
     * actors.zip into its faction folder. An existing file of a non-permanent faction whose size
     * differs from FACTION_FILE_SIZE is deleted and extracted again. For example, faction 2 level
     * 1 is expected at 12199084 bytes.
     */
    protected void addFactionLevel(int faction, int level)
    {
        String actorPath    = mActorPath + faction + "/";
        String fn           = level + ".amf";
        String fullFilename = actorPath + fn;
        String archFilename = faction + "/" + fn;
        RSEMultiFile        multiFile;

        if (PURGE_ANIMS && !RSEFileMgr.fileExists(fullFilename))
        {
            RSEFileMgr.ensureDirectory(actorPath);

            RSEFileMgr.unzipEntry(mActorArchiveName, archFilename, mActorPath);
        }
        else if (faction < 9 && PURGE_ANIMS)
        {
            long fileSize;

            fileSize = RSEFileMgr.fileSize(fullFilename);

            if (fileSize != FACTION_FILE_SIZE[faction][level])
            {
                RSEFileMgr.deleteFile(fullFilename);

                RSEFileMgr.unzipEntry(mActorArchiveName, archFilename, mActorPath);
            }
        }

        // Any multi-file already registered for the slot is unregistered before it is destroyed,
        // so DXAnim never holds a destroyed object, and it is then replaced.
        multiFile = DXAnim.getMultiFile(faction, level);

        if (multiFile != null)
        {
            DXAnim.setMultiFile(null, faction, level);
            multiFile.destroy();
        }

        multiFile = RSEUIMgr.getUIMgr().getUIFactory().createMultiFile();
        multiFile.setFilename(fullFilename);
        multiFile.load();

        DXAnim.setMultiFile(multiFile, faction, level);
    }

    /**
     * Shutdown work: deletes the temp directory, then frees all actor animation memory. Permanent
     * factions included, because the loop below goes over every faction and purgeOtherFactions
     * skips them. Always returns 0.
     */
    public int cleanUp()
    {
        RSEFileMgr.clearDirectory(mTmpPath);
        RSEFileMgr.removeDirectory(mTmpPath);

        if (PURGE_ANIMS)
        {
            // Passing -1 matches no faction, so every non-permanent faction is purged, which may
            // also delete its files.
            purgeOtherFactions(-1);

            for (int f = 0; f < FACTION_COUNT; f++)
            {
                for (int l = 0; l < FACTION_SIZE[f]; l++)
                {
                    RSEMultiFile   multiFile;

                    multiFile = DXAnim.getMultiFile(f, l);

                    if (multiFile != null)
                    {
                        DXAnim.setMultiFile(null, f, l);

                        multiFile.destroy();
                    }
                }
            }

            clearStillAnims();
        }

        return 0;
    }

    /**
     * Destroys and nulls every cached still animation of every faction and level, so that
     * getStillAnims rebuilds them on its next call.
     */
    private void clearStillAnims()
    {
        for (int f = 0; f < FACTION_COUNT; f++)
        {
            for (int l = 0; l < FACTION_SIZE[f]; l++)
            {
                RSEAnim[]   anims = mStillAnims[f][l];

                for (int a = 0; a < STILL_ANIM_COUNT; a++)
                {
                    if (anims[a] != null)
                    {
                        anims[a].destroy();
                        anims[a] = null;
                    }
                }
            }
        }
    }

    /**
     * Returns the first name in the sequence save_00 ... save_09, save_10, save_11 ... that has no
     * file or folder in the save directory. For example, if save_00 and save_01 exist, the result
     * is save_02. The loop only ends when a free name is found.
     */
    public String createSaveName()
    {
        String   saveName = null;
        String   filePath;

        for (int i = 0; ; i++)
        {
            //
            // Save name
            //
            if (i < 10)
            {
                saveName = new StringBuffer("save_0").append(Integer.toString(i)).toString();
            }
            else
            {
                saveName = new StringBuffer("save_").append(Integer.toString(i)).toString();
            }

            filePath = new StringBuffer(String.valueOf(mSavePath)).append(saveName).toString();

            File f = new File(RSEFileMgr.toNative(filePath));

            if (!f.exists())
            {
                break;
            }
        }

        return saveName;
    }

    public int getFaction() { return mFaction; }

    /**
     * Reads only the SaveHeader of a save. If fn names an existing folder, the file read is
     * fn\fn.sav instead. Any exception is printed and the header returned as it was constructed,
     * unread or partly read.
     */
    public SaveHeader getHeader(String fn)
    {
        RSEEncryptedFileInputStream    fis;
        RSEObjectInputStream             ois;
        SaveHeader                     h;

        h = new SaveHeader();

        try
        {
            File f = new File(RSEFileMgr.toNative(fn));

            if (f.exists() && f.isDirectory())
            {
                fn = new StringBuffer(fn).append("\\").append(fn).append(".sav").toString();
            }

            fis = new RSEEncryptedFileInputStream(fn);
            ois = new RSEObjectInputStream(fis);

            h.read(ois);

            fis.close();
            ois.close();
        }
        catch (Exception e) { e.printStackTrace(); }

        return h;
    }

    public int getLocaleIdx() { return mLocaleIdx; }

    public int getMapIdx() { return mMapIdx; }

    /**
     * Flattens locale and map into one index with six maps per locale, matching setMapName; for
     * example, locale 2 map 3 gives 15.
     */
    public int getMapNameIndex() { return mLocaleIdx * 6 + mMapIdx; }

    /**
     * Lists full paths of the .sav files in the save directory and one level of its subfolders,
     * leaving out mission.sav and auto.sav. Entries appear in the order File.list returns them.
     */
    public String[] getSaveNames()
    {
        //----------
        // Variables
        //
        RSEUnsyncVector vec;

        //
        // Allocate
        //
        vec = new RSEUnsyncVector();

        //
        // Files in save directory
        //
        File saveDir = new File(RSEFileMgr.toNative(mSavePath));
        File aFile;
        String[] list = saveDir.list();
        String[] subList;

        for (int i = 0; i < list.length; i++)
        {
            aFile = new File(RSEFileMgr.toNative(new StringBuffer(String.valueOf(mSavePath)).append(list[i]).toString()));

            if (aFile.isDirectory())
            {
                subList = aFile.list();

                for (int j = 0; j < subList.length; j++)
                {
                    if (!subList[j].equals("mission.sav") &&
                            !subList[j].equals("auto.sav") &&
                            subList[j].endsWith(".sav"))
                    {
                        vec.add(new StringBuffer(aFile.getPath()).append("\\").append(subList[j]).toString());
                    }
                }
            }
            else if (!list[i].equals("mission.sav") &&
                    !list[i].equals("auto.sav") &&
                    list[i].endsWith(".sav"))
            {
                vec.add(new StringBuffer(String.valueOf(mSavePath)).append(list[i]).toString());
            }
        }

        //
        // Get strings
        //
        String[] names = new String[vec.size()];
        vec.copyInto(names);

        return names;
    }

    /**
     * Returns the cached still animations for a faction level, first creating any missing ones.
     * Each of the 8 slots is tried with setFilename(faction, level, 50, a), and a slot whose
     * setFilename returns -1 is destroyed and left null. It is tried again on the next call. The
     * returned array is the cache itself, so callers see later clears and must allow null entries.
     */
    public RSEAnim[] getStillAnims(int faction, int level)
    {
        RSEAnim[]   anims = mStillAnims[faction][level];

        for (int a = 0; a < STILL_ANIM_COUNT; a++)
        {
            if (anims[a] == null)
            {
                anims[a] = RSEUIMgr.getUIMgr().getUIFactory().createAnim();

                if (anims[a].setFilename(faction, level, 50, a) == -1)
                {
                    anims[a].destroy();
                    anims[a] = null;
                }
                else
                {
                    anims[a].load();
                    anims[a].setCel(0);
                }
            }
        }

        return anims;
    }

    /**
     * Lazy singleton: the first call constructs the instance and runs init once; later calls
     * return the same object.
     */
    public static YorkFileMgr getYorkFileMgr()
    {
        if (mYorkFileMgr == null)
        {
            mYorkFileMgr = new YorkFileMgr();
            mYorkFileMgr.init();
        }

        return mYorkFileMgr;
    }

    /**
     * Builds the save, archive, actor and map paths from environment parameters and creates the
     * folders it needs. It then allocates the still-anim cache and loads the permanent factions
     * before setting up the temp directory. Always returns 0.
     */
    public int init()
    {
        RSEParamMgr      envMgr;

        envMgr = RSE.getEnv();

        mFinalFactions = new int[3];

        mSavePath = new StringBuffer(String.valueOf(envMgr.getParamString("path"))).append("\\save\\").toString();
        RSEFileMgr.ensureDirectory(mSavePath);

        //
        // Keep track of where we're going
        // to grab stuff from
        //
        mArchivePath       = new StringBuffer(String.valueOf(envMgr.getParamString("cd_drive"))).append(envMgr.getParamString("install_subpath")).append("art\\").toString();

        mActorPath         = new StringBuffer(String.valueOf(envMgr.getParamString("art_path"))).append("actors\\").toString();
        RSEFileMgr.ensureDirectory(mActorPath);
        mActorArchiveName  = new StringBuffer(String.valueOf(mArchivePath)).append("actors.zip").toString();

        mMapArchiveName    = new StringBuffer(String.valueOf(envMgr.getParamString("art_path"))).append("maps.zip").toString();

        //
        // Get still anim ptrs
        //
        int   f, l;
        int   levelCount;

        // The cache must exist before setFaction below, because purging and clearStillAnims index
        // into it.
        mStillAnims = new RSEAnim[FACTION_COUNT][][];

        for (f = 0; f < FACTION_COUNT; f++)
        {
            levelCount = FACTION_SIZE[f];

            mStillAnims[f] = new RSEAnim[levelCount][];

            for (l = 0; l < levelCount; l++)
            {
                mStillAnims[f][l] = new RSEAnim[STILL_ANIM_COUNT];
            }
        }

        //
        // Init those factions that we
        // always want to be in memory
        //
        setFaction(9);
        setFaction(10);

        //
        // Grab/create temp dir
        //
        mTmpPath = RSE.getEnv().getParamString("tmp_path");
        RSEFileMgr.ensureDirectory(mTmpPath);
        // Any files left in the temp directory are removed at startup.
        RSEFileMgr.clearDirectory(mTmpPath);

        //
        // Anim purging info
        //
        mPurgeAllAnims        = envMgr.getParamBoolean("purge_anims");
        mPurgeNonLocaleAnims  = envMgr.getParamBoolean("purge_locale_anims");

        return 0;
    }

    /**
     * Tells whether a faction's actors belong to the current locale. Factions 9 and 10 always do,
     * locale 3 accepts every faction, and locale 4 or any unknown locale accepts none of the
     * others. For example, with locale 1 only factions 0-2, 9 and 10 are current. Used only to
     * decide file deletion when purging.
     */
    protected boolean isFactionCurrent(int f)
    {
        if (f == 9 || f == 10)                 //  permanent factions
        {
            return true;
        }

        switch (mLocaleIdx)
        {
            case 0:                         // Rio
            if (f == 6 ||
                    f == 7 ||
                    f == 8)
            {
                return true;
            }
            return false;

            case 1:                         // HK
            if (f == 0 ||
                    f == 1 ||
                    f == 2)
            {
                return true;
            }
            return false;

            case 2:                         // BK
            if (f == 3 ||
                    f == 4 ||
                    f == 5)
            {
                return true;
            }
            return false;

            case 3:                         // Final level
            return true;

            case 4:                         // Any other map
            return false;
        }

        return false;
    }

    /**
     * Restores the mission auto-save, mission.sav in the save directory.
     */
    public void loadAutoMission()
    {
        //----------
        // Variables
        //
        String                    autoDir = mSavePath;
        StringBuffer            sb;

        //
        // Build filename
        //
        sb = new StringBuffer(String.valueOf(autoDir)).append("mission.sav");

        loadGame(sb.toString());
    }

    /**
     * Restores a save written by saveGame, reading in the same order: header, game object manager,
     * UI root container, then high score. Any exception from opening or the main reads is printed
     * and ends the load at that point.
     */
    public void loadGame(String fn)
    {
        RSEEncryptedFileInputStream    fis;
        RSEObjectInputStream             ois;

        try
        {
            File f = new File(RSEFileMgr.toNative(fn));

            fis = new RSEEncryptedFileInputStream(fn);
            ois = new RSEObjectInputStream(fis);

            // The second argument is the file length divided by 100; for a 250000-byte file it is
            // 2500, the value saveGame always passes.
            ois.init(RSEFileMgr.getEventHandler(), (int)f.length() / 100);

            SaveHeader h = new SaveHeader();

            h.read(ois);

            Object   o;

            //
            //  Game objects
            //
            o = ois.readObject();

            //
            // UI objects
            //
            RSEUIMgr.getRootContainer().read(ois);

            //
            // Restore links for all objects
            //
            RSEUIMgr.getRootContainer().restoreLinks();

            // A failure to read the high score is logged without stopping the load.
            try
            {
                //
                // High score
                //
                o = ois.readObject();
                RSE.getEnv().addParam("high_score", o);
            }
            catch (Exception e)
            {
                Debug.out(this, "loadGame() e0", e);
            }

            //
            // Close up
            //
            fis.close();
            ois.finish();

            //
            // Copy post-load files
            //
            String dir = fn.substring(0, fn.lastIndexOf('\\'));

            if (true)
            {
                // Brings the auto.sav and mission.sav kept beside the loaded save back into the
                // save directory, where loadTurn and loadAutoMission look for them.
                RSEFileMgr.copyFile(
                        new StringBuffer(dir).append("\\auto.sav").toString(),
                        new StringBuffer(String.valueOf(mSavePath)).append("auto.sav").toString());

                RSEFileMgr.copyFile(
                        new StringBuffer(dir).append("\\mission.sav").toString(),
                        new StringBuffer(String.valueOf(mSavePath)).append("mission.sav").toString());
            }
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Extracts the current map and loads its actors. The entry name is map + locale + map index +
     * .zip, so locale 1 map 4 gives map14.zip. The entry is pulled out of maps.zip into the
     * cleared temp directory and then unzipped there. If an event handler is registered, a text
     * event is sent before and after extraction.
     */
    public void loadMap()
    {
        String mapENFilename = new StringBuffer("map").append(mLocaleIdx).append(mMapIdx).append(".zip").toString();
        String mapFilename = new StringBuffer(String.valueOf(mTmpPath)).append(mapENFilename).toString();

        RSEEventHandler eh = RSEFileMgr.getEventHandler();
        RSEEvent        event;

        if (eh != null)
        {
            event = RSEEvent.create(this, NOTIFY_RW_TEXT);
            event.setPayload(StrMgr.get(12));
            eh.handleEvent(event);
            event.destroy();
        }

        RSEFileMgr.ensureDirectory(mTmpPath);
        RSEFileMgr.clearDirectory(mTmpPath);

        RSEFileMgr.unzipEntry(mMapArchiveName, mapENFilename, mTmpPath);
        RSEFileMgr.unzipFile(mapFilename, mTmpPath);

        if (eh != null)
        {
            event = RSEEvent.create(this, NOTIFY_RW_TEXT);
            event.setPayload(StrMgr.get(15));
            eh.handleEvent(event);
            event.destroy();
        }

        //
        // Load actors for this map
        //
        if (PURGE_ANIMS)
        {
            // Locale 3 takes its three factions from MissionData; every other locale needs
            // mFaction to be a valid faction index already set by setMap.
            if (mLocaleIdx == 3)
            {
                MissionData md = MissionData.getMissionData();

                mFinalFactions = md.getFinalFactions();  //  this'll be caught by purgeOtherFactions()

                setFinalFactions(mFinalFactions);
            }
            else
            {
                setFaction(mFaction);
            }
        }
    }

    /**
     * Extracts one named entry from maps.zip into the temp directory without clearing it first,
     * unlike loadMap.
     */
    public void loadMapEntry(String mapENFilename)
    {
        RSEFileMgr.ensureDirectory(mTmpPath);
        RSEFileMgr.unzipEntry(mMapArchiveName, mapENFilename, mTmpPath);
    }

    /**
     * Restores the per-turn auto-save, auto.sav in the save directory.
     */
    public void loadTurn()
    {
        try
        {
            loadGame(new StringBuffer(String.valueOf(mSavePath)).append("auto.sav").toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Purges every non-permanent faction except the one given; pass -1 to purge them all.
     */
    protected void purgeOtherFactions(int faction)
    {
        for (int f = 0; f < FACTION_COUNT; f++)
        {
            if (!FACTION_PERM[f] && f != faction)
            {
                purgeSingleFaction(f);
            }
        }
    }

    /**
     * Keeps only level 2 of each listed faction by purging its levels 0 and 1, even for permanent
     * factions. Non-permanent factions that are not listed are purged entirely. Unlisted permanent
     * factions are left alone.
     */
    protected void purgeOtherFactions(int[] factions)
    {
        for (int f = 0; f < FACTION_COUNT; f++)
        {
            boolean   found = false;

            for (int i = 0; i < factions.length && !found; i++)
            {
                found = (f == factions[i]);
            }

            if (found)
            {
                purgeSingleFactionLevel(f, 0);
                purgeSingleFactionLevel(f, 1);
            }
            else if (!FACTION_PERM[f])
            {
                purgeSingleFaction(f);
            }
        }
    }

    /**
     * Purges each level of the faction in turn, as many as FACTION_SIZE gives.
     */
    protected void purgeSingleFaction(int faction)
    {
        for (int l = 0; l < FACTION_SIZE[faction]; l++)
        {
            purgeSingleFactionLevel(faction, l);
        }
    }

    /**
     * Frees one faction level: unregisters and destroys its multi-file and destroys its cached
     * still animations. The .amf file is also deleted if all anims are to be purged, or if
     * non-locale anims are to be purged and the faction is not current. A deleted file is unzipped
     * again by the next addFactionLevel.
     */
    protected void purgeSingleFactionLevel(int faction, int level)
    {
        RSEMultiFile   multiFile;

        multiFile = DXAnim.getMultiFile(faction, level);

        if (multiFile != null)
        {
            DXAnim.setMultiFile(null, faction, level);
            multiFile.destroy();
        }

        for (int a = 0; a < STILL_ANIM_COUNT; a++)
        {
            if (mStillAnims[faction][level][a] != null)
            {
                mStillAnims[faction][level][a].destroy();
                mStillAnims[faction][level][a] = null;
            }
        }

        //
        // File
        //
        if ((PURGE_ANIMS && mPurgeAllAnims) ||
                (PURGE_ANIMS && mPurgeNonLocaleAnims && !isFactionCurrent(faction)))
        {
            RSEFileMgr.deleteFile(
                    new StringBuffer(String.valueOf(mActorPath)).append(faction).append("/").append(level).append(".amf").toString());
        }
    }

    /**
     * Writes the mission auto-save as mission.sav in the save directory, labelled "Mission Auto
     * Save".
     */
    public void saveAutoMission()
    {
        //----------
        // Variables
        //
        String                              autoDir = mSavePath;
        StringBuffer                      sb;

        //
        // Build filename
        //
        sb = new StringBuffer(String.valueOf(autoDir)).append("mission.sav");

        saveGame(sb.toString(), "Mission Auto Save");
    }

    /**
     * Writes an encrypted save of the header, game object manager, UI root container and high
     * score, in the order loadGame reads them. saveLinks must run before the root container is
     * written, so that loadGame's restoreLinks can rebuild them. Any exception is printed and ends
     * the save at that point.
     */
    public void saveGame(String fn, String saveName)
    {
        RSEEncryptedFileOutputStream    fos;
        RSEObjectOutputStream             oos;

        try
        {
            File f = new File(fn);

            fos = new RSEEncryptedFileOutputStream(fn);
            oos = new RSEObjectOutputStream(fos);

            oos.init(RSEFileMgr.getEventHandler(), 2500);

            SaveHeader   h = new SaveHeader();

            h.init(saveName);

            h.write(oos);

            //
            // Game objects
            //
            oos.writeObject(RSEGameObjMgr.getGameObjMgr());

            //
            // UI objects
            //
            RSEUIMgr.getRootContainer().saveLinks();
            RSEUIMgr.getRootContainer().write(oos);

            // A missing or unwritable high score is logged without stopping the save.
            try
            {
                //
                // High score
                //
                oos.writeObject(RSE.getEnv().getParamObject("high_score"));
            }
            catch (Exception e)
            {
                Debug.out(this, "saveGame() e0", e);
            }

            //
            // Close up
            //
            fos.close();
            oos.finish();

            //
            // Copy post-save files
            //
            String dir = fn.substring(0, fn.lastIndexOf('\\'));

            // Copies the current auto.sav and mission.sav from the save directory into the new
            // save's folder, so that loadGame can bring them back with this save.
            if (true)
            {
                RSEFileMgr.copyFile(
                        new StringBuffer(String.valueOf(mSavePath)).append("auto.sav").toString(),
                        new StringBuffer(dir).append("\\auto.sav").toString());

                RSEFileMgr.copyFile(
                        new StringBuffer(String.valueOf(mSavePath)).append("mission.sav").toString(),
                        new StringBuffer(dir).append("\\mission.sav").toString());
            }
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Writes auto.sav in the save directory, labelled with the environment's long date.
     */
    public void saveTurn()
    {
        try
        {
            saveGame(new StringBuffer(String.valueOf(mSavePath)).append("auto.sav").toString(), RSE.getEnv().getLongDate());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Loads all levels of one faction after purging every other non-permanent faction. It then
     * empties the whole still-anim cache so getStillAnims rebuilds it. The faction must be a valid
     * index into FACTION_SIZE.
     */
    public void setFaction(int faction)
    {
        purgeOtherFactions(faction);

        for (int i = 0; i < FACTION_SIZE[faction]; i++)
        {
            addFactionLevel(faction, i);
        }

        //
        // This is so we get still anims for this
        // level if they're not already in memory
        //
        clearStillAnims();
    }

    /**
     * Loads level 2 of exactly three factions after purgeOtherFactions keeps only those factions'
     * level 2 plus the permanent factions; the array must hold at least three entries.
     */
    public void setFinalFactions(int[] factions)
    {
        purgeOtherFactions(factions);

        addFactionLevel(factions[0], 2);
        addFactionLevel(factions[1], 2);
        addFactionLevel(factions[2], 2);

        //
        // This is so we get still anims for this
        // level if they're not already in memory
        //
        clearStillAnims();
    }

    /**
     * Sets the locale index, which isFactionCurrent and loadMap depend on, and passes it to the
     * sound manager.
     */
    public void setLocale(int locale)
    {
        mLocaleIdx = locale;

        YorkSoundMgr.getYorkSoundMgr().setLocale(locale);
    }

    /**
     * Records the locale, map and single faction that loadMap will use, and tells the sound
     * manager about the locale and map.
     */
    public void setMap(int locale, int map, int faction)
    {
        mLocaleIdx = locale;
        mMapIdx    = map;
        mFaction   = faction;

        YorkSoundMgr.getYorkSoundMgr().setLocale(mLocaleIdx);
        YorkSoundMgr.getYorkSoundMgr().setMap(mMapIdx);
    }

    /**
     * Records locale and map and copies the first three entries into mFinalFactions; mFaction is
     * left unchanged, so this form suits the final locale, whose loadMap path ignores mFaction.
     */
    public void setMap(int locale, int map, int[] factions)
    {
        setLocale(locale);
        mMapIdx    = map;

        YorkSoundMgr.getYorkSoundMgr().setLocale(mLocaleIdx);
        YorkSoundMgr.getYorkSoundMgr().setMap(mMapIdx);

        for (int i = 0; i < 3; i++)
        {
            mFinalFactions[i] = factions[i];
        }
    }

    /**
     * Sets locale and map index from the lower-cased prefix of a map name, so HKOffice2 gives
     * locale 1 and map 4. A name starting with final gives locale 3 map 0, and any other prefix
     * gives locale 4 map 0. A known locale prefix with an unrecognised remainder changes only the
     * locale and leaves mMapIdx as it was.
     */
    public void setMapName(String mapName)
    {
        //----------
        // Variables
        //
        String   name = mapName.toLowerCase();

        if (name.startsWith("hk"))
        {
            mLocaleIdx = 1;

            if (name.startsWith("hkboutique"))
            {
                mMapIdx = 0;
            }
            else if (name.startsWith("hkcondo"))
            {
                mMapIdx = 1;
            }
            else if (name.startsWith("hkelfactory"))
            {
                mMapIdx = 2;
            }
            else if (name.startsWith("hkfattony"))
            {
                mMapIdx = 3;
            }
            else if (name.startsWith("hkoffice"))
            {
                mMapIdx = 4;
            }
            else if (name.startsWith("hkwarehouse"))
            {
                mMapIdx = 5;
            }
        }
        else if (name.startsWith("bk"))
        {
            mLocaleIdx = 2;

            if (name.startsWith("bkbarracks"))
            {
                mMapIdx = 0;
            }
            else if (name.startsWith("bkdacha"))
            {
                mMapIdx = 1;
            }
            else if (name.startsWith("bkgurf"))
            {
                mMapIdx = 2;
            }
            else if (name.startsWith("bkmilbase"))
            {
                mMapIdx = 3;
            }
            else if (name.startsWith("bkscienceoffice"))
            {
                mMapIdx = 4;
            }
            else if (name.startsWith("bktownhall"))
            {
                mMapIdx = 5;
            }
        }
        else if (name.startsWith("rio"))
        {
            mLocaleIdx = 0;

            if (name.startsWith("riocathedral"))
            {
                mMapIdx = 0;
            }
            else if (name.startsWith("riomansion"))
            {
                mMapIdx = 1;
            }
            else if (name.startsWith("rionightclub"))
            {
                mMapIdx = 2;
            }
            else if (name.startsWith("riopolice"))
            {
                mMapIdx = 3;
            }
            else if (name.startsWith("riorestaurant"))
            {
                mMapIdx = 4;
            }
            else if (name.startsWith("rioshanty"))
            {
                mMapIdx = 5;
            }
        }
        else if (name.startsWith("final"))
        {
            mLocaleIdx = 3;
            mMapIdx    = 0;
        }
        else
        {
            mLocaleIdx = 4;
            mMapIdx    = 0;
        }

        YorkSoundMgr.getYorkSoundMgr().setLocale(mLocaleIdx);
        YorkSoundMgr.getYorkSoundMgr().setMap(mMapIdx);
    }

}
