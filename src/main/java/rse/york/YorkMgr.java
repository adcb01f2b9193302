/*
 * Sets up the Yorktown game on top of the engine's base manager and hands its rules, phases,
 * state, root UI container and AI brain to the engine's global managers. The constructor stores
 * the instance in a static field, so getYorkMgr returns the most recently constructed manager.
 * gameDefaultParams fills in parameter defaults and then parses three config files. init builds
 * the components and must run before setup, because setup sends an event to the root container
 * that init creates. stop asks the file manager to clean up, and workLoop clears a one-shot debug
 * flag on its first pass.
 */
package rse.york;

import rse.RSE;
import rse.ge.RSEClassMgr;
import rse.ge.RSEMgr;
import rse.ge.ai.RSEAIMgr;
import rse.ge.debug.RSEDebugConstants;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventMgr;
import rse.ge.game.RSEGameMgr;
import rse.ge.game.RSEPhaseMgr;
import rse.ge.ui.RSEUIMgr;
import rse.ge.util.RSEParamMgr;
import rse.york.ai.YorkAIBrain;
import rse.york.game.YorkPhases;
import rse.york.game.YorkRules;
import rse.york.game.YorkState;
import rse.york.ui.YorkRootContainer;

public class YorkMgr			extends RSEMgr
							implements RSEDebugConstants
//=======================
{
	// Demo build flags
	public static final boolean DEMO_BUILD			= false;
	public static final boolean DEMO_SINGLE			= false;
	public static final boolean DEMO_CAMPAIGN		= false;
//////////////////////////////////////////////////////////////////////////////////
//
//	PACKAGE PRIVATE FIELDS
//
//////////////////////////////////////////////////////////////////////////////////



	/**
	* <i>An array of the classes that the ClassMgr is to load.</i>
	**/
	static final String YORK_CLASSLIST[] =
	//===========================================
	{
		"rse.york.game.YorkState",
		"rse.york.game.YorkPhases",
		"rse.york.game.CampaignData",
		"rse.york.game.LocaleData",
		"rse.york.game.LocationFlags",
		"rse.york.game.YorkActorData",
		"rse.york.game.MissionData",
		"rse.york.game.MissionRecord",
		"rse.york.ai.YorkAIBrain",
		"rse.york.ai.AIActor",
		"rse.york.ai.Squad",
		"rse.york.ui.VScore"
	};

//////////////////////////////////////////////////////////////////////////////////
//
//	PUBLIC METHODS
//
//////////////////////////////////////////////////////////////////////////////////






	/**
	* <i>The default values that will be used if no other values are found.</i>
	**/
	public void gameDefaultParams()
	//=============================
	{

		// addParam sets a value outright, whereas addParamDefault only supplies the value to fall
		// back on when no other is found; every default is registered before the config files are
		// parsed.
		final RSEParamMgr envMgr = RSE.getEnv();
		
		// Environment
		envMgr.addParam("resource_file", "york.res");
		envMgr.addParam("processor", "x86");

		// Misc
		envMgr.addParamDefault("fullscreen",					true);
		envMgr.addParamDefault("cd_path",					"c:");
		envMgr.addParamDefault("smooth_centering",				true);
		envMgr.addParamDefault("sound_enabled",					true);
		envMgr.addParamDefault("tile_transparent_opacity",		50);
		envMgr.addParamDefault("show_update_regions",			false);
		// The doubled backslashes are Java escapes, so the stored value is \install\media\.
		envMgr.addParamDefault("install_subpath",				"\\install\\media\\");
		envMgr.addParamDefault("status_line_timer",				3000);
		envMgr.addParamDefault("idle_timer",					10000);



		// Yorktown specific settings
		envMgr.addParamDefault("single_mission",				true);
		envMgr.addParamDefault("mission_type",					0);
		envMgr.addParamDefault("map_index",						0);
		envMgr.addParamDefault("rest_are_ai",					false);
		envMgr.addParamDefault("single_player",					true);
		envMgr.addParamDefault("lily_has_hide",					false);
		envMgr.addParamDefault("allow_mission_end",				false);
		envMgr.addParamDefault("single_mission_auto",			false);
		envMgr.addParamDefault("number_of_players",				1);
		envMgr.addParamDefault("challenge_high_score",			false);

		envMgr.addParamDefault("draw_map_icons",				true);

		envMgr.addParamDefault("view_all",						false);
		envMgr.addParamDefault("auto_win",						false);
		envMgr.addParamDefault("allow_run_mission_file_button", false);
		envMgr.addParamDefault("allow_anim_viewer",				false);
		envMgr.addParamDefault("allow_alt_cheats",				false);
		envMgr.addParamDefault("view_ids",						false);
		envMgr.addParamDefault("no_walls",						false);
		envMgr.addParamDefault("god_mode",						false);
		envMgr.addParamDefault("instant_kill",					false);
		envMgr.addParamDefault("stormtrooper_ai",				false);
		envMgr.addParamDefault("always_allow_save",				false);
		
		envMgr.addParamDefault("player_name",					"Player");
		envMgr.addParamDefault("custom_cursor", 				true);
		
		envMgr.addParamDefault("autoscroll_speed",				100);

		envMgr.addParamDefault("purge_anims", 					false);
		envMgr.addParamDefault("purge_locale_anims", 			false);

		envMgr.addParamDefault("tool_tips_enabled",				true);

		envMgr.addParamDefault("difficulty",					1);

		// Debugging settings
		envMgr.addParam("build_version",			"1.0");
		envMgr.addParamDefault("debug_to_file",				true);
		envMgr.addParamDefault("debug_level",				0);
		envMgr.addParamDefault("debug_filename",			"debug.txt");
		envMgr.addParamDefault("debug_cfg_file",			"debug.cfg");
		envMgr.addParamDefault("debug_all_classes",			true);
		
		// The "path" parameter is not given a default here, so it must already be set; for a path
		// of C:\York the first file read is C:\York\cfg\install.txt, followed by prefs.txt and
		// cd.txt in that order.
		final String path = envMgr.getParamString("path");
		envMgr.parse(path+"\\cfg\\install.txt");
		envMgr.parse(path+"\\cfg\\prefs.txt");
		envMgr.parse(path+"\\cfg\\cd.txt");
	}


	
	/**
	* <i>Register the classes that this implementation needs loader support for.</i>
	**/
	public int getClasses(
		final RSEClassMgr aClassLoader)
	//=====================
	{
		// Reports 0 whatever the superclass call produced.
		super.getClasses(aClassLoader);
	
		return(0);
	}
	
	
	
	// create a singleton game manager
	public YorkMgr()
	//==============
	{
		// Each construction overwrites the static mMgr, so it always points at the latest
		// instance.
		mMgr = this;
	}
	







	// get the singleton game manager
	public static YorkMgr getYorkMgr()
	//================================
	{
		return (mMgr);
	}


	public YorkPhases getYorkPhases()
	//===============================
	{
		return (mPhases);
	}





/**
	* <i>Initialize the game manager.</i>
	**/
	public int init()
	//===============
	{
		// init super
		super.init();
			
		// Each component is created and initialized before any of them is handed to the engine
		// managers below, so none is registered half-built.
		mRules = new YorkRules();
		mRules.init();
		mPhases = YorkPhases.create();
		mPhases.init();
		mState = YorkState.create();
		mState.init();
		mRootContainer = new YorkRootContainer();
		mRootContainer.init();

		mAIBrain = YorkAIBrain.create();
		mAIBrain.init();

		RSEGameMgr.setGameRules(mRules);
		RSEGameMgr.setGameState(mState);
		RSEPhaseMgr.setGamePhases(mPhases);
		RSEAIMgr.setAIBrain(mAIBrain);
		// The returned UI manager is not kept; only the call is made before the root container is
		// registered.
		RSEUIMgr.getUIMgr();
		RSEUIMgr.setRootContainer(mRootContainer);
		// The class list is registered only after the game components have been handed to the
		// engine.
		setClassList(YORK_CLASSLIST);
		
		// The returned file manager is discarded here; stop later fetches it again to call
		// cleanUp.
		YorkFileMgr.getYorkFileMgr();
		
		// success
		return (0);
	}

	


	/**
	* <i>Continue initializing the game manager.</i>
	**/
	public int setup()
	//================
	{
		// install the ai manager
		RSEEventMgr.getEventMgr().addEventHandler(RSEAIMgr.getAIMgr());
		
		// mRootContainer is only set by init, so setup depends on init having run first; the event
		// is destroyed as soon as handleEvent returns.
		RSEEvent signInEvent = RSEEvent.create(mRootContainer, 67108879);
		RSEEventMgr.getEventMgr().handleEvent(signInEvent);
		signInEvent.destroy();

		
		// success
		return (0);
	}
	


	/**
	* <i>Clean up the game manager.</i>
	**/
	public int stop(final int aStatus)	
	//==================================
	{
		// stop super
		super.stop(aStatus);

		// clean up
		YorkFileMgr.getYorkFileMgr().cleanUp();

		// success
		return (0);
	}



	/**
	 * The superclass work runs first on every pass; the debug flag is true only on the first pass
	 * and is cleared there.
	 */
	public int workLoop()
	//===================
	{
		super.workLoop();

		// the debug report is only done once
		if (mDoDebugReport)
		{
			mDoDebugReport = false;
		}

		return (0);
	}

	


//////////////////////////////////////////////////////////////////////////////////
//
//	DATA
//
//////////////////////////////////////////////////////////////////////////////////

	protected static YorkMgr mMgr;

	/**
	 * These component fields stay null until init runs, and setup and the engine managers rely on
	 * them afterwards.
	 */
	protected YorkState mState;
	protected YorkRules mRules;
	protected YorkPhases mPhases;
	protected YorkAIBrain mAIBrain;
	protected YorkRootContainer mRootContainer;



	/**
	 * Starts true and is set to false on the first workLoop pass, so code testing it sees true at
	 * most once.
	 */
	boolean mDoDebugReport	= true;

}
