/*
 * Turns raw AWT key presses into game control codes through a table of 256 key codes by 4 modifier
 * columns. init first builds two name tables: uppercase key names to VK codes, and lowercase
 * control names to game codes. It then fills the table with built-in defaults and lets readKeys
 * overwrite entries from a bind file under the cfg directory. After init, getGameControl is a
 * plain table lookup, and the static mControls reference lets other code reach the same instance.
 * init must run before any lookup, since every table is created there.
 */
package rse.york.ui;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import rse.RSE;
import rse.ge.debug.Debug;
import rse.ge.debug.RSEDebugConstants;
import rse.ge.event.RSEKeyConstants;
import rse.ge.io.RSEFileMgr;
import rse.ge.util.RSEParamMgrImpl;
import rse.ge.util.RSEStringTokenizer;
import rse.york.event.YorkEventConstants;

public class Controls implements RSEKeyConstants, YorkEventConstants, RSEDebugConstants
{
	/**
	 * Uppercase key names as written in the bind file, mapped to AWT virtual key codes; filled by
	 * setupKeyCodes.
	 */
	private RSEParamMgrImpl mKeyCodes;
	/**
	 * Lowercase control names mapped to game codes; these strings are the only spellings readKeys
	 * accepts for the control token.
	 */
	private RSEParamMgrImpl mGameCodes;
	/**
	 * Reverse of mKeyCodes, indexed by key code; 256 slots hold every code setupKeyCodes assigns,
	 * the largest being VK_QUOTE at 222.
	 */
	private String[] mKeyCodeStrings;
	/**
	 * Set to the instance that last ran init, so getControls returns null until some instance has
	 * been initialised.
	 */
	public static Controls mControls;

	/**
	 * Rows are key codes 0 to 255 and columns are NORMAL, SHIFT, ALT and CTRL; each cell holds a
	 * game code or NO_CODE.
	 */
	private int[][] mGameControls;

	public static Controls getControls()
	{
		return mControls;
	}

	/**
	 * Looks up a lowercase control name; readKeys treats a NO_CODE result as an unknown name.
	 */
	public int getGameCode( String name )
	{
		return mGameCodes.getParamInt( name );
	}

	/**
	 * Only one modifier column is consulted, tested in the order Shift, Alt, Ctrl, so
	 * Shift+Ctrl+Up reads the SHIFT column and gets RUN by default. A key code of 256 or more
	 * throws ArrayIndexOutOfBoundsException, and an unbound combination returns NO_CODE.
	 */
	public int getGameControl( int keycode, int modifiers )
	{
		int idx = 0;

		if( (modifiers&InputEvent.SHIFT_MASK) == InputEvent.SHIFT_MASK )
		{
			idx = SHIFT;
		}
		else if( (modifiers&InputEvent.ALT_MASK) == InputEvent.ALT_MASK )
		{
			idx = ALT;
		}
		else if( (modifiers&InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK )
		{
			idx = CTRL;
		}

		return mGameControls[keycode][idx];
	}

	public int getKeyCode( String name )
	{
		return mKeyCodes.getParamInt( name );
	}

	/**
	 * Order matters: both name tables must exist before readKeys resolves names, and
	 * setupGameControls must run before readKeys so that file bindings overwrite the defaults
	 * instead of being wiped by its reset.
	 */
	public void init()
	{
		mControls = this;

		mKeyCodeStrings = new String[256];

		mKeyCodes = new RSEParamMgrImpl();
		mKeyCodes.init();

		setupKeyCodes();

		mGameCodes = new RSEParamMgrImpl();
		mGameCodes.init();

		setupGameCodes();

		// set up an array of controls indexed by keycodes up to 256
		// which can be either the game code or NO_CODE if not bound

		// this "should be" a hash table, but a list 256 ints long
		// will do just as well for now

		// x4 for all 4 modifiers -- none, shift, alt, ctrl

		mGameControls = new int[256][4];
		setupGameControls();

		readKeys();
	}

	/**
	 * Reads lines of the form bind [SHIFT|ALT|CTRL] key control and writes each valid one into
	 * mGameControls, leaving every other cell at its default. Names are case-insensitive because
	 * keys and modifiers are uppercased and controls lowercased before lookup; for example bind
	 * shift up run sets mGameControls[VK_UP][SHIFT] to RUN.
	 */
	public void readKeys()
	{
		try
		{
			String path = RSE.getEnv().getPath();

			String filename = RSE.getEnv().getParamString( "key_filename" );

			// Without a key_filename parameter the file keys.txt is used.
			if( filename == null )
			{
				filename = "keys.txt";
			}

			// The path is built with backslash separators and passed through RSEFileMgr.toNative
			// before use.
			File inputfile = new File( RSEFileMgr.toNative( path + "\\cfg\\" + filename ) );

			// A missing file is not an error; the built-in defaults stay in force.
			if( inputfile.exists() == false )
				return;

			BufferedReader reader =
				new BufferedReader( new FileReader( RSEFileMgr.toNative( path + "\\cfg\\" + filename ) ) );

			String line = reader.readLine();
			while( line != null )
			{
				RSEStringTokenizer tokenizer = new RSEStringTokenizer( line );

				if( tokenizer.hasMoreTokens() )
				{
					String cmd = tokenizer.nextToken();

					// unbindall -- use the default for now
					// comment line
					if( cmd.startsWith( "//" ) )
					{
						// Each early continue must read the next line first, or the loop would
						// process the same line forever.
						line = reader.readLine();
						continue;
					}

					cmd = cmd.toLowerCase();

					// unbindall is accepted but changes nothing, and any command other than bind
					// is ignored, so the file can add or replace bindings but never clear them.
					if( cmd.equals( "unbindall" ) == false )
					{
						if( cmd.equals( "bind" ) )
						{
							// should be 2 or 3 tokens, game_ctrl, key and modifier
							int ntok = tokenizer.countTokens();

							// key and game_ctrl remain after cmd popped off above
							if( ntok >= 2 )
							{
								// get modifier or key
								String mod_or_key = tokenizer.nextToken().toUpperCase();

								// key and modifier are matched in uppercase, game_ctrl in lowercase
								// for simplicity if we've got 3 tokens, then we know we've
								// got a modifier (shift, alt, or ctrl)
								int modifier = 0;

								String keystr;

								// Exactly three remaining tokens means a modifier precedes the
								// key; with two, or four or more, the first token is taken as the
								// key, so bind SHIFT run binds the Shift key itself in the NORMAL
								// column.
								if( ntok == 3 )
								{
									String tmp = mod_or_key;
									if( tmp.equals( "SHIFT" ) ) modifier = SHIFT;
									else if( tmp.equals( "ALT" ) ) modifier = ALT;
									else if( tmp.equals( "CTRL" ) ) modifier = CTRL;
									else
									{
										// A bad modifier drops only this line; parsing goes on
										// with the next one.
										Debug.out( this, "[" + mod_or_key + "] is an invalid " +
											"modifier.", new IOException() );

										line = reader.readLine();
										continue;
									}

									mod_or_key = tokenizer.nextToken().toUpperCase();
								}

								// in keys.txt, keystring game_ctrl
								keystr = mod_or_key;

								int kc = getKeyCode( keystr );
								// An unknown key name is logged and the line skipped without
								// reading its control token.
								if( kc != NO_CODE )
								{
									// get game ctrl that key is bound to
									String game_ctrl = tokenizer.nextToken().toLowerCase();

									int gc;
									gc = getGameCode( game_ctrl );

									if( gc != NO_CODE )
									{
										// A later bind for the same key and modifier replaces an
										// earlier one, so the last matching line in the file wins.
										mGameControls[kc][modifier] = gc;
									}
									else
									{
										Debug.out( this, "game code [" + game_ctrl +
											"] is invalid.", new IOException() );
									}
								}
								else
								{
									Debug.out( this, "key code [" + mod_or_key +
										"] is invalid.", new IOException() );
								}
							}
						}
					}
				}
				line = reader.readLine();
			}

			reader.close();
		}
		catch( Exception ex )
		{
			// Any exception ends parsing, but bindings applied from earlier lines are kept.
			Debug.out( this, "readKeys()", ex );
			ex.printStackTrace();
		}
	}

	// these are known game codes, what they are bound to is somewhat arbitrary
	public void setupGameCodes()
	{
		// The strings are the exact spellings the bind file must use, e.g. turnleft has no
		// underscore while turn_right has one. fire and end_turn get no default key in
		// setupGameControls, so only a bind line makes them reachable.
		mGameCodes.addParam( "move_forward", MOVE_FORWARD );
		mGameCodes.addParam( "run", RUN );
		mGameCodes.addParam( "move_backward", MOVE_BACKWARD );

		mGameCodes.addParam( "sidestep_left", SIDESTEP_LEFT );
		mGameCodes.addParam( "turnleft", TURN_LEFT );

		mGameCodes.addParam( "kneel", KNEEL );
		mGameCodes.addParam( "rise", RISE );

		mGameCodes.addParam( "get_next_target", GET_NEXT_TARGET );
		mGameCodes.addParam( "fire", FIRE );
		mGameCodes.addParam( "cover", COVER );

		mGameCodes.addParam( "end_turn", END_TURN );
		mGameCodes.addParam( "wait", WAIT );
		mGameCodes.addParam( "white_action", WHITE_ACTION );
		mGameCodes.addParam( "red_action", RED_ACTION );

		mGameCodes.addParam( "sidestep_right", SIDESTEP_RIGHT );
		mGameCodes.addParam( "turn_right", TURN_RIGHT );

		mGameCodes.addParam( "help", HELP );
		mGameCodes.addParam( "save", SAVE );
		mGameCodes.addParam( "load", LOAD );
		mGameCodes.addParam( "main", MAIN );

		mGameCodes.addParam( "screenshot", SCREENSHOT );

		mGameCodes.addParam( "scroll_map_up", SCROLL_MAP_UP );
		mGameCodes.addParam( "scroll_map_down", SCROLL_MAP_DOWN );
		mGameCodes.addParam( "scroll_map_left", SCROLL_MAP_LEFT );
		mGameCodes.addParam( "scroll_map_right", SCROLL_MAP_RIGHT );

		mGameCodes.addParam( "undo", UNDO );
	}

	// parallel with "setupGameCodes" above, this sets up the actual binding of the
	// key to the game code, in case the user hasn't redefined bindings in his "[game_dir]\cfg\keys.txt" file
	public void setupGameControls()
	{
		// set all to no_code
		for( int i = 0; i < mGameControls.length; ++i )
		{
			// Clearing every cell first makes each key and modifier pair without a default return
			// NO_CODE from getGameControl.
			mGameControls[i][0] = NO_CODE;
			mGameControls[i][1] = NO_CODE;
			mGameControls[i][2] = NO_CODE;
			mGameControls[i][3] = NO_CODE;
		}

		// One key serves several controls through its columns: Up gives MOVE_FORWARD alone, RUN
		// with Shift and RISE with Alt.
		mGameControls[KeyEvent.VK_UP][NORMAL] = MOVE_FORWARD;
		mGameControls[KeyEvent.VK_UP][SHIFT] = RUN;
		mGameControls[KeyEvent.VK_DOWN][NORMAL] = MOVE_BACKWARD;
		mGameControls[KeyEvent.VK_LEFT][ALT] = SIDESTEP_LEFT;
		mGameControls[KeyEvent.VK_LEFT][NORMAL] = TURN_LEFT;
		mGameControls[KeyEvent.VK_DOWN][ALT] = KNEEL;

		mGameControls[KeyEvent.VK_UP][ALT] = RISE;

		mGameControls[KeyEvent.VK_TAB][NORMAL] = GET_NEXT_TARGET;
		mGameControls[KeyEvent.VK_CONTROL][NORMAL] = RED_ACTION;
		mGameControls[KeyEvent.VK_ENTER][NORMAL] = COVER;
		mGameControls[KeyEvent.VK_ENTER][SHIFT] = WAIT;
		mGameControls[KeyEvent.VK_SPACE][NORMAL] = WHITE_ACTION;

		mGameControls[KeyEvent.VK_RIGHT][ALT] = SIDESTEP_RIGHT;
		mGameControls[KeyEvent.VK_RIGHT][NORMAL] = TURN_RIGHT;

		mGameControls[KeyEvent.VK_F1][NORMAL] = HELP;
		mGameControls[KeyEvent.VK_F2][NORMAL] = SAVE;
		mGameControls[KeyEvent.VK_F3][NORMAL] = LOAD;
		mGameControls[KeyEvent.VK_F12][NORMAL] = SCREENSHOT;

		mGameControls[KeyEvent.VK_ESCAPE][NORMAL] = MAIN;

		// Map scrolling sits on Home, End, Delete and Page Down; the arrow keys are already taken
		// by movement and turning.
		mGameControls[KeyEvent.VK_HOME][NORMAL] = SCROLL_MAP_UP;
		mGameControls[KeyEvent.VK_END][NORMAL] = SCROLL_MAP_DOWN;
		mGameControls[KeyEvent.VK_DELETE][NORMAL] = SCROLL_MAP_LEFT;
		mGameControls[KeyEvent.VK_PAGE_DOWN][NORMAL] = SCROLL_MAP_RIGHT;

		mGameControls[KeyEvent.VK_BACK_SPACE][NORMAL] = UNDO;
	}

	public void setupKeyCodes()
	{
		// Each name added here needs a matching mKeyCodeStrings entry below so the two tables stay
		// inverse, and its code must stay under 256 to fit the arrays. SHIFT, CTRL and ALT are key
		// names as well as modifiers, and readKeys tells the two uses apart only by token count.
		mKeyCodes.addParam( "ENTER", KeyEvent.VK_ENTER );
		mKeyCodes.addParam( "BACK_SPACE", KeyEvent.VK_BACK_SPACE );
		mKeyCodes.addParam( "TAB", KeyEvent.VK_TAB );
		mKeyCodes.addParam( "CLEAR", KeyEvent.VK_CLEAR );
		mKeyCodes.addParam( "SHIFT", KeyEvent.VK_SHIFT );
		mKeyCodes.addParam( "CTRL", KeyEvent.VK_CONTROL );
		mKeyCodes.addParam( "ALT", KeyEvent.VK_ALT );
		mKeyCodes.addParam( "PAUSE", KeyEvent.VK_PAUSE );
		mKeyCodes.addParam( "CAPS_LOCK", KeyEvent.VK_CAPS_LOCK );
		mKeyCodes.addParam( "ESCAPE", KeyEvent.VK_ESCAPE );

		mKeyCodes.addParam( "PGUP", KeyEvent.VK_PAGE_UP );
		mKeyCodes.addParam( "PGDN", KeyEvent.VK_PAGE_DOWN );
		mKeyCodes.addParam( "END", KeyEvent.VK_END );
		mKeyCodes.addParam( "HOME", KeyEvent.VK_HOME );
		mKeyCodes.addParam( "LEFT", KeyEvent.VK_LEFT );
		mKeyCodes.addParam( "UP", KeyEvent.VK_UP );
		mKeyCodes.addParam( "RIGHT", KeyEvent.VK_RIGHT );
		mKeyCodes.addParam( "DOWN", KeyEvent.VK_DOWN );

		mKeyCodes.addParam( ",", KeyEvent.VK_COMMA );
		mKeyCodes.addParam( ".", KeyEvent.VK_PERIOD );
		mKeyCodes.addParam( "SLASH", KeyEvent.VK_SLASH );

		mKeyCodes.addParam( "0", KeyEvent.VK_0 );
		mKeyCodes.addParam( "1", KeyEvent.VK_1 );
		mKeyCodes.addParam( "2", KeyEvent.VK_2 );
		mKeyCodes.addParam( "3", KeyEvent.VK_3 );
		mKeyCodes.addParam( "4", KeyEvent.VK_4 );
		mKeyCodes.addParam( "5", KeyEvent.VK_5 );
		mKeyCodes.addParam( "6", KeyEvent.VK_6 );
		mKeyCodes.addParam( "7", KeyEvent.VK_7 );
		mKeyCodes.addParam( "8", KeyEvent.VK_8 );
		mKeyCodes.addParam( "9", KeyEvent.VK_9 );

		mKeyCodes.addParam( ";", KeyEvent.VK_SEMICOLON );
		mKeyCodes.addParam( "=", KeyEvent.VK_EQUALS );

		mKeyCodes.addParam( "A", KeyEvent.VK_A );
		mKeyCodes.addParam( "B", KeyEvent.VK_B );
		mKeyCodes.addParam( "C", KeyEvent.VK_C );
		mKeyCodes.addParam( "D", KeyEvent.VK_D );
		mKeyCodes.addParam( "E", KeyEvent.VK_E );
		mKeyCodes.addParam( "F", KeyEvent.VK_F );
		mKeyCodes.addParam( "G", KeyEvent.VK_G );
		mKeyCodes.addParam( "H", KeyEvent.VK_H );
		mKeyCodes.addParam( "I", KeyEvent.VK_I );
		mKeyCodes.addParam( "J", KeyEvent.VK_J );
		mKeyCodes.addParam( "K", KeyEvent.VK_K );
		mKeyCodes.addParam( "L", KeyEvent.VK_L );
		mKeyCodes.addParam( "M", KeyEvent.VK_M );
		mKeyCodes.addParam( "N", KeyEvent.VK_N );
		mKeyCodes.addParam( "O", KeyEvent.VK_O );
		mKeyCodes.addParam( "P", KeyEvent.VK_P );
		mKeyCodes.addParam( "Q", KeyEvent.VK_Q );
		mKeyCodes.addParam( "R", KeyEvent.VK_R );
		mKeyCodes.addParam( "S", KeyEvent.VK_S );
		mKeyCodes.addParam( "T", KeyEvent.VK_T );
		mKeyCodes.addParam( "U", KeyEvent.VK_U );
		mKeyCodes.addParam( "V", KeyEvent.VK_V );
		mKeyCodes.addParam( "W", KeyEvent.VK_W );
		mKeyCodes.addParam( "X", KeyEvent.VK_X );
		mKeyCodes.addParam( "Y", KeyEvent.VK_Y );
		mKeyCodes.addParam( "Z", KeyEvent.VK_Z );

		mKeyCodes.addParam( "[", KeyEvent.VK_OPEN_BRACKET );
		mKeyCodes.addParam( "BACK_SLASH", KeyEvent.VK_BACK_SLASH );
		mKeyCodes.addParam( "]", KeyEvent.VK_CLOSE_BRACKET );

		mKeyCodes.addParam( "F1", KeyEvent.VK_F1 );
		mKeyCodes.addParam( "F2", KeyEvent.VK_F2 );
		mKeyCodes.addParam( "F3", KeyEvent.VK_F3 );
		mKeyCodes.addParam( "F4", KeyEvent.VK_F4 );
		mKeyCodes.addParam( "F5", KeyEvent.VK_F5 );
		mKeyCodes.addParam( "F6", KeyEvent.VK_F6 );
		mKeyCodes.addParam( "F7", KeyEvent.VK_F7 );
		mKeyCodes.addParam( "F8", KeyEvent.VK_F8 );
		mKeyCodes.addParam( "F9", KeyEvent.VK_F9 );
		mKeyCodes.addParam( "F10", KeyEvent.VK_F10 );
		mKeyCodes.addParam( "F11", KeyEvent.VK_F11 );
		mKeyCodes.addParam( "F12", KeyEvent.VK_F12 );

		mKeyCodes.addParam( "DEL", KeyEvent.VK_DELETE );
		mKeyCodes.addParam( "INS", KeyEvent.VK_INSERT );
		mKeyCodes.addParam( "`", KeyEvent.VK_BACK_QUOTE );
		mKeyCodes.addParam( "'", KeyEvent.VK_QUOTE );


		// and the string version
		mKeyCodeStrings[KeyEvent.VK_ENTER] = "ENTER";
		mKeyCodeStrings[KeyEvent.VK_BACK_SPACE] = "BACK_SPACE";
		mKeyCodeStrings[KeyEvent.VK_TAB] = "TAB";
		mKeyCodeStrings[KeyEvent.VK_CLEAR] = "CLEAR";
		mKeyCodeStrings[KeyEvent.VK_SHIFT] = "SHIFT";
		mKeyCodeStrings[KeyEvent.VK_CONTROL] = "CTRL";
		mKeyCodeStrings[KeyEvent.VK_ALT] = "ALT";
		mKeyCodeStrings[KeyEvent.VK_PAUSE] = "PAUSE";
		mKeyCodeStrings[KeyEvent.VK_CAPS_LOCK] = "CAPS_LOCK";
		mKeyCodeStrings[KeyEvent.VK_ESCAPE] = "ESCAPE";

		mKeyCodeStrings[KeyEvent.VK_PAGE_UP] = "PGUP";
		mKeyCodeStrings[KeyEvent.VK_PAGE_DOWN] = "PGDN";
		mKeyCodeStrings[KeyEvent.VK_END] = "END";
		mKeyCodeStrings[KeyEvent.VK_HOME] = "HOME";
		mKeyCodeStrings[KeyEvent.VK_LEFT] = "LEFT";
		mKeyCodeStrings[KeyEvent.VK_UP] = "UP";
		mKeyCodeStrings[KeyEvent.VK_RIGHT] = "RIGHT";
		mKeyCodeStrings[KeyEvent.VK_DOWN] = "DOWN";

		mKeyCodeStrings[KeyEvent.VK_COMMA] = ",";
		mKeyCodeStrings[KeyEvent.VK_PERIOD] = ".";
		mKeyCodeStrings[KeyEvent.VK_SLASH] = "SLASH";

		mKeyCodeStrings[KeyEvent.VK_0] = "0";
		mKeyCodeStrings[KeyEvent.VK_1] = "1";
		mKeyCodeStrings[KeyEvent.VK_2] = "2";
		mKeyCodeStrings[KeyEvent.VK_3] = "3";
		mKeyCodeStrings[KeyEvent.VK_4] = "4";
		mKeyCodeStrings[KeyEvent.VK_5] = "5";
		mKeyCodeStrings[KeyEvent.VK_6] = "6";
		mKeyCodeStrings[KeyEvent.VK_7] = "7";
		mKeyCodeStrings[KeyEvent.VK_8] = "8";
		mKeyCodeStrings[KeyEvent.VK_9] = "9";

		mKeyCodeStrings[KeyEvent.VK_SEMICOLON] = ";";
		mKeyCodeStrings[KeyEvent.VK_EQUALS] = "=";

		mKeyCodeStrings[KeyEvent.VK_A] = "A";
		mKeyCodeStrings[KeyEvent.VK_B] = "B";
		mKeyCodeStrings[KeyEvent.VK_C] = "C";
		mKeyCodeStrings[KeyEvent.VK_D] = "D";
		mKeyCodeStrings[KeyEvent.VK_E] = "E";
		mKeyCodeStrings[KeyEvent.VK_F] = "F";
		mKeyCodeStrings[KeyEvent.VK_G] = "G";
		mKeyCodeStrings[KeyEvent.VK_H] = "H";
		mKeyCodeStrings[KeyEvent.VK_I] = "I";
		mKeyCodeStrings[KeyEvent.VK_J] = "J";
		mKeyCodeStrings[KeyEvent.VK_K] = "K";
		mKeyCodeStrings[KeyEvent.VK_L] = "L";
		mKeyCodeStrings[KeyEvent.VK_M] = "M";
		mKeyCodeStrings[KeyEvent.VK_N] = "N";
		mKeyCodeStrings[KeyEvent.VK_O] = "O";
		mKeyCodeStrings[KeyEvent.VK_P] = "P";
		mKeyCodeStrings[KeyEvent.VK_Q] = "Q";
		mKeyCodeStrings[KeyEvent.VK_R] = "R";
		mKeyCodeStrings[KeyEvent.VK_S] = "S";
		mKeyCodeStrings[KeyEvent.VK_T] = "T";
		mKeyCodeStrings[KeyEvent.VK_U] = "U";
		mKeyCodeStrings[KeyEvent.VK_V] = "V";
		mKeyCodeStrings[KeyEvent.VK_W] = "W";
		mKeyCodeStrings[KeyEvent.VK_X] = "X";
		mKeyCodeStrings[KeyEvent.VK_Y] = "Y";
		mKeyCodeStrings[KeyEvent.VK_Z] = "Z";

		mKeyCodeStrings[KeyEvent.VK_OPEN_BRACKET] = "[";
		mKeyCodeStrings[KeyEvent.VK_BACK_SLASH] = "BACK_SLASH";
		mKeyCodeStrings[KeyEvent.VK_CLOSE_BRACKET] = "]";

		mKeyCodeStrings[KeyEvent.VK_F1] = "F1";
		mKeyCodeStrings[KeyEvent.VK_F2] = "F2";
		mKeyCodeStrings[KeyEvent.VK_F3] = "F3";
		mKeyCodeStrings[KeyEvent.VK_F4] = "F4";
		mKeyCodeStrings[KeyEvent.VK_F5] = "F5";
		mKeyCodeStrings[KeyEvent.VK_F6] = "F6";
		mKeyCodeStrings[KeyEvent.VK_F7] = "F7";
		mKeyCodeStrings[KeyEvent.VK_F8] = "F8";
		mKeyCodeStrings[KeyEvent.VK_F9] = "F9";
		mKeyCodeStrings[KeyEvent.VK_F10] = "F10";
		mKeyCodeStrings[KeyEvent.VK_F11] = "F11";
		mKeyCodeStrings[KeyEvent.VK_F12] = "F12";

		mKeyCodeStrings[KeyEvent.VK_DELETE] = "DEL";
		mKeyCodeStrings[KeyEvent.VK_INSERT] = "INS";
		mKeyCodeStrings[KeyEvent.VK_BACK_QUOTE] = "`";
		mKeyCodeStrings[KeyEvent.VK_QUOTE] = "'";
	}

	/**
	 * Column indices into mGameControls; the SHIFT, ALT and CTRL values are also what readKeys
	 * stores as the modifier.
	 */
	public static final int NORMAL = 0;
	public static final int SHIFT = 1;
	public static final int ALT = 2;
	public static final int CTRL = 3;

	/**
	 * NO_CODE marks an unbound cell, and the game codes defined here are negative and distinct
	 * from it; the movement and combat codes come from the implemented interfaces.
	 */
	public static final int NO_CODE = -1;
	public static final int WHITE_ACTION = -2;
	public static final int RED_ACTION = -3;

	public static final int HELP = -4;
	public static final int SAVE = -5;
	public static final int LOAD = -6;
	public static final int MAIN = -7;

	public static final int SCREENSHOT = -8;

	public static final int SCROLL_MAP_UP = -9;
	public static final int SCROLL_MAP_DOWN = -10;
	public static final int SCROLL_MAP_LEFT = -11;
	public static final int SCROLL_MAP_RIGHT = -12;

	public static final int UNDO = -13;
}
