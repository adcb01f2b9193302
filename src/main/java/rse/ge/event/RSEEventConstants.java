/*
 * Defines the 32-bit event ID layout used by the event package. The high 20 bits (CATEGORY_MASK)
 * name the source, and the low 12 bits (OFFSET_MASK) number the event within that source. Each
 * source is one high bit, and each event ID is that bit plus a small offset. RSEEventFilter.enable
 * keeps only the category part of whatever it is given, and acceptEvent passes an event whose ID
 * shares a bit with that mask, so a filter selects whole sources rather than single events.
 * RSEEventHandler and RSEEventSource extend this interface, so their implementers use these names
 * unqualified.
 */
package rse.ge.event;

/** Container for event types. */

public interface RSEEventConstants {
	
	// event mask parts
	static final int    CATEGORY_MASK			= 0xfffff000; // first 5 hex digits of ID
	/**
	 * OFFSET_MASK keeps the low 12 bits, so each source has offsets 0 to 4095; the largest offset
	 * used here is 30 (NOTIFY_RW_FINISH). An offset of 0x1000 or more would carry into the
	 * category bits: ID_UI + 0x1000 is 0x10001000, which a filter reads as an extra category bit.
	 * Keep offsets below 0x1000.
	 */
	static final int    OFFSET_MASK				= 0x00000fff; // last 3 hex digits of ID

	// event sources
	static final int    ID_INFO					= 0x80000000;
	static final int    ID_SYSTEM				= 0x40000000;
	static final int    ID_CHAT					= 0x20000000;
	static final int    ID_UI					= 0x10000000;
	static final int    ID_UI_INPUT				= 0x08000000;
	/**
	 * The six sources take bits 31 down to 26, one bit each. For any event ID defined here, ID &
	 * CATEGORY_MASK gives exactly its source constant; for example GAME_SETUP (0x04000007) &
	 * CATEGORY_MASK is ID_GAME.
	 */
	static final int    ID_GAME					= 0x04000000;	

	/**
	 * APP_MASK covers bits 12 to 25, the category bits below the six source bits: 0xfc000000 |
	 * APP_MASK equals CATEGORY_MASK. No ID in this interface sets any of these bits.
	 */
	static final int    APP_MASK				= 0x03fff000;	

	// info offset
	static final int    NO_OP					= 0x00000000;
	/**
	 * enable() strips the offset, so enabling INFO, ERR_UNKNOWN or any other INFO ID sets the same
	 * single bit as INFO_NO_OP. The filter then accepts every INFO event.
	 */
	static final int    INFO_NO_OP				= ID_INFO;
	static final int    INFO					= ID_INFO +                                                                           1;
	static final int    ERR_UNKNOWN				= ID_INFO +                                                                           2;
	static final int    ERR_NO_CD				= ID_INFO +                                                                           3;
	static final int    ERR_EXCEPTION			= ID_INFO +                                                                           4;
	
	// system offset
	static final int    SYSTEM_NO_OP			= ID_SYSTEM;
	/**
	 * System offsets run from 1 to 27 without gaps, so a new system event takes offset 28. A
	 * filter enabled for ID_SYSTEM (0x40000000) accepts all of them, for example CONNECT_REPLY,
	 * which is 0x40000004.
	 */
	static final int    SERVER_AVAILABLE		= ID_SYSTEM +                                                                         1;
	static final int    PASSWORD_PREFS			= ID_SYSTEM +                                                                         2;
	static final int    CONNECT_REQUEST			= ID_SYSTEM +                                                                         3;
	static final int    CONNECT_REPLY			= ID_SYSTEM +                                                                         4;
	static final int    RECONNECT_REQUEST		= ID_SYSTEM +                                                                         5;
	static final int    RECONNECT_REPLY			= ID_SYSTEM +                                                                         6;	
	static final int    ADD_CLIENT				= ID_SYSTEM +                                                                         7;
	static final int    REMOVE_CLIENT			= ID_SYSTEM +                                                                         8;
	static final int    SET_CREATOR_NAME		= ID_SYSTEM +                                                                         9;
	// any connection changes:
	static final int    CLIENT_CONNECT			= ID_SYSTEM +                                                                         10;
	static final int    CLIENT_RECONNECT		= ID_SYSTEM +                                                                         11;
	static final int    CLIENT_DISCONNECT		= ID_SYSTEM +                                                                         12;
	/**
	 * These four are plain small integers, not event IDs. They have no source bit, so
	 * CLIENT_VOLUNTARY equals NO_OP (0), and none of them would pass a filter if sent as an ID.
	 * Their values 1 and 2 also equal SHIFT_MASK and CTRL_MASK.
	 */
	static final int    CLIENT_VOLUNTARY		= 0;
	static final int    CLIENT_ERROR			= 1;
	static final int    CREATOR_VOLUNTARY		= 2;
	static final int    CREATOR_ERROR			= 3;
	/**
	 * CLIENT_QUIT continues the system offsets at 13 directly after CLIENT_DISCONNECT, so the four
	 * plain values above take up no offsets.
	 */
	static final int    CLIENT_QUIT				= ID_SYSTEM +                                                                         13;
	// recreate status
	static final int    CANCEL_CONNECT			= ID_SYSTEM +                                                                         14;
	static final int    RECREATE_START			= ID_SYSTEM +                                                                         15;
	static final int    RECREATE_START_CREATOR	= ID_SYSTEM +                                                                         16;
	static final int    RECREATE_END			= ID_SYSTEM +                                                                         17;
	static final int    CONNECT_START			= ID_SYSTEM +                                                                         18;
	static final int    CONNECT_SUCCEED			= ID_SYSTEM +                                                                         19;
	static final int    CONNECT_FAIL			= ID_SYSTEM +                                                                         20;
	// lan search
	static final int    LAN_SEARCH_START		= ID_SYSTEM +                                                                         21;
	static final int    LAN_SEARCH_SUCCEED		= ID_SYSTEM +                                                                         22;
	static final int    LAN_SEARCH_FAIL			= ID_SYSTEM +                                                                         23;
	// any game control: 	
	static final int    GAME_CANCELLED			= ID_SYSTEM +                                                                         24;
	// for game info dialog
	static final int    GAME_INFO_REQUEST		= ID_SYSTEM +                                                                         25;
	static final int    GAME_INFO				= ID_SYSTEM +                                                                         26;
	//notification of keyboard or mouse events
	static final int    SEND_UI_EVENT			= ID_SYSTEM +                                                                         27;

	// game offset
	static final int    GAME_NO_OP				= ID_GAME;
	// start game
	static final int    START_GAME				= ID_GAME +                                                                           1;
	// stop the game
	static final int    END_GAME				= ID_GAME +                                                                           2;
	/**
	 * Game offsets run from 1 to 17 without gaps on bit 26, so START_ROUND is 0x04000003 and
	 * PICK_GROUP is 0x04000011.
	 */
	static final int    START_ROUND				= ID_GAME +                                                                           3;
	static final int    END_ROUND				= ID_GAME +                                                                           4;
	static final int    START_PHASE				= ID_GAME +                                                                           5;
	static final int    END_PHASE				= ID_GAME +                                                                           6;
	// game setup data
	static final int    GAME_SETUP				= ID_GAME +                                                                           7;
	// tells everyone that a player arrived
	static final int    ADD_PLAYER				= ID_GAME +                                                                           8;
	// a player left the game
	static final int    REMOVE_PLAYER			= ID_GAME +                                                                           9;
	// game has started
	static final int    GAME_STARTED			= ID_GAME +                                                                           10;
	// update of the players' status
	static final int    PLAYER_STATUS			= ID_GAME +                                                                           11;
	// restore a game in progress
	static final int    GAME_RESTORE			= ID_GAME +                                                                           12;
	// a player disconnected
	static final int    PLAYER_DISCONNECT		= ID_GAME +                                                                           13;
	// the game is over
	static final int    GAME_OVER				= ID_GAME +                                                                           14;
	// request to create a game
	static final int    CREATE_GAME				= ID_GAME +                                                                           15;
	// ui says this number is wanted
	static final int    PICK_NUMBER				= ID_GAME +                                                                           16;
	// this group is wanted
	static final int    PICK_GROUP				= ID_GAME +                                                                           17;

	// chat offset
	static final int    CHAT_NO_OP				= ID_CHAT;

	// ui offset
	static final int    UI_NO_OP				= ID_UI;
	// component is selected
	static final int    COMPONENT_SELECT		= ID_UI +                                                                           1;
	// component is pressed
	static final int    COMPONENT_PRESSED		= ID_UI +                                                                           2;
	// component is dragged
	static final int    COMPONENT_DRAGGED		= ID_UI +                                                                           3;
	// slider moved
	static final int    SLIDER_MOVED			= ID_UI +                                                                           4;
	// set visible 
	static final int    VISIBLE_ON				= ID_UI +                                                                           5;
	// set invisible
	static final int    VISIBLE_OFF				= ID_UI +                                                                           6;
	// mark for redraw
	static final int    REDRAW					= ID_UI +                                                                           7;
	// set the text to a new string
	static final int    SET_TEXT				= ID_UI +                                                                           8;
	// request the text from this component
	static final int    GET_TEXT				= ID_UI +                                                                           9;
	// set the attribute (boolean) to on
	static final int    SET_ATTRIBUTE_ON		= ID_UI +                                                                           10;
	// set the attribute (boolean) to off
	static final int    SET_ATTRIBUTE_OFF		= ID_UI +                                                                           11;
	// set the x coordinate
	static final int    SET_LOCAL_X				= ID_UI +                                                                           12;
	// set the y coordinate
	static final int    SET_LOCAL_Y				= ID_UI +                                                                           13;
	/**
	 * UI offsets run from 1 to 30 without gaps; SET_VALUE is 0x1000000E. Enabling any single UI ID
	 * in a filter enables all thirty, because enable() keeps only ID_UI.
	 */
	static final int    SET_VALUE				= ID_UI +                                                                           14;
	static final int    COMPONENT_ACTIVATE		= ID_UI +                                                                           15;
	static final int    REPLACE_SELECTED_OBJECT	= ID_UI +                                                                           16;
	// turn blinking on
	static final int    TURN_BLINK_ON			= ID_UI +                                                                           17;
	// turn blinking off
	static final int    TURN_BLINK_OFF			= ID_UI +                                                                           18;
	// mouse entered a component
	static final int    MOUSE_OVER				= ID_UI +                                                                           19;
	// mouse exited from a component
	static final int    MOUSE_OFF				= ID_UI +                                                                           20;
	// read notification
	static final int    NOTIFY_READ				= ID_UI +                                                                           21;
	// write notification
	static final int    NOTIFY_WRITE			= ID_UI +                                                                           22;
	// another component has become the key target
	static final int    SET_KEY_TARGET			= ID_UI +                                                                           23;
	// open a dialog
	static final int    OPEN_DIALOG				= ID_UI +                                                                           24;
	// close a dialog
	static final int    CLOSE_DIALOG			= ID_UI +                                                                           25;
	// open this widget to take up the whole screen
	static final int    OPEN_FULLSCREEN			= ID_UI +                                                                           26;
	// close the fullscreened widget
	static final int    CLOSE_FULLSCREEN		= ID_UI +                                                                           27;
	// read/write text notification
	static final int    NOTIFY_RW_TEXT			= ID_UI +                                                                           28;
	// screenshot notification
	static final int    NOTIFY_SCREENSHOT		= ID_UI +                                                                           29;
	// read/write finished notification
	static final int    NOTIFY_RW_FINISH		= ID_UI +                                                                           30;

	 //UI input events
	static final int    MOUSE_PRESSED			= ID_UI_INPUT;
	/**
	 * ID_UI_INPUT is the only source without a *_NO_OP. Its offset 0 is MOUSE_PRESSED itself, so
	 * MOUSE_PRESSED is the bare bit 0x08000000, and the input events run from offset 0 to 8.
	 */
	static final int    MOUSE_RELEASED			= ID_UI_INPUT +                                                                       1;
	static final int    MOUSE_MOVED				= ID_UI_INPUT +                                                                       2;
	static final int    MOUSE_ENTERED			= ID_UI_INPUT +                                                                       3;
	static final int    MOUSE_EXITED			= ID_UI_INPUT +                                                                       4;
	static final int    MOUSE_DRAGGED			= ID_UI_INPUT +                                                                       5;
	static final int    KEY_TYPED				= ID_UI_INPUT +                                                                       6;
	static final int    KEY_PRESSED				= ID_UI_INPUT +                                                                       7;
	static final int    KEY_RELEASED			= ID_UI_INPUT +                                                                       8;

	//vk modifier flags
	static final int    SHIFT_MASK				= 1 << 0;
	/**
	 * The modifier flags are independent bits combined with |, not event IDs: SHIFT_MASK |
	 * BUTTON1_MASK is 0x11. The highest, MOUSEWHEEL_DOWN, is 1 << 8 = 0x100, so all nine lie
	 * inside OFFSET_MASK and carry no category bit.
	 */
	static final int    CTRL_MASK				= 1 << 1;
	static final int    META_MASK				= 1 << 2;
	static final int    ALT_MASK				= 1 << 3;
	static final int    BUTTON1_MASK			= 1 << 4;
	static final int    BUTTON2_MASK			= 1 << 5;
	static final int    BUTTON3_MASK			= 1 << 6;
    /**
     * The two wheel flags are separate bits, so nothing here stops both being set in one value.
     * Test each flag with & rather than comparing the whole value.
     */
    static final int    MOUSEWHEEL_UP			= 1 << 7;
    static final int    MOUSEWHEEL_DOWN			= 1 << 8;

}
