/*
 * Runs the turn-based combat view: it turns the player's key presses and corner or sidebar button
 * clicks into action events for the event manager, and reacts to game events by driving map
 * animations, refreshing the side and corner panels and playing status-line comments. Input
 * handlers check that the current actor has owner 0 and that input is not locked, stop the idle
 * animation, ask YorkActions whether the action is allowed, then send the event. A DISPLAY_ACTION
 * or DISPLAY_CONSQ event locks input and starts animations through doAnimations. The matching
 * FINISH event unlocks input, completes moves or height changes, and reports back with AP_FINISHED
 * or AP_CONSQ_FINISHED. mCurrentActor, mCurrentTarget and mIgnoreInput are shared by all these
 * paths, and readResource and init must run first because they set the child panels and the status
 * queue.
 */
package rse.york.screens;

import java.io.IOException;

import rse.RSE;
import rse.ge.ActorData;
import rse.ge.RSEHashVector;
import rse.ge.RSEHashtable;
import rse.ge.RSEPoint;
import rse.ge.RSEUnsyncVector;
import rse.ge.debug.Debug;
import rse.ge.event.RSEClockMgr;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventHandler;
import rse.ge.event.RSEEventMgr;
import rse.ge.event.RSEObservable;
import rse.ge.game.RSEGameMgr;
import rse.ge.game.RSEGameObjMgr;
import rse.ge.io.RSEDataInputStream;
import rse.ge.io.RSEFileMgr;
import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.ui.RSEUIMgr;
import rse.ge.ui.VButton;
import rse.ge.ui.VComponent;
import rse.ge.ui.VContainer;
import rse.ge.ui.VDialog;
import rse.ge.ui.gfx.RSEAnim;
import rse.ge.ui.gfx.RSEImage;
import rse.ge.ui.gfx.RSEImageMgr;
import rse.ge.util.Position;
import rse.ge.util.StrMgr;
import rse.ge.world.MapData;
import rse.ge.world.MapUtils;
import rse.york.YorkFileMgr;
import rse.york.event.YorkEventConstants;
import rse.york.game.ActorUtils;
import rse.york.game.CombatActions;
import rse.york.game.EnvActions;
import rse.york.game.MiscActions;
import rse.york.game.MissionUtils;
import rse.york.game.YorkActions;
import rse.york.game.YorkActorData;
import rse.york.game.YorkConstants;
import rse.york.game.YorkState;
import rse.york.id.ImageID;
import rse.york.id.StringID;
import rse.york.ui.AnimTable;
import rse.york.ui.CommentArea;
import rse.york.ui.CommentUtils;
import rse.york.ui.Controls;
import rse.york.ui.VActor;
import rse.york.ui.VCurrentPlayer;
import rse.york.ui.VMap;
import rse.york.ui.VPlayer;
import rse.york.ui.VTile;
import rse.york.ui.YorkSoundMgr;

/*****************************************************************************
 * There are two "Actor" pointers in this class:
 * <ul>
 * <li>The current actor is the one whose turn it is to move.
 * <li>The current target is the one that the current actor is focused on.
 * </ul>
 *****************************************************************************/
public class CombatScreen 
    extends YorkFullScreen 
    implements ImageID, StringID, YorkEventConstants, YorkConstants
{
    /*****************************************************************************
     * Time to wait before the current actor starts his idle animation.
     *****************************************************************************/
    public static final int IDLE_TIMER = 40000;

    /**
     * Static handle to the most recent screen whose init succeeded; getCombatScreen returns it,
     * and it stays null until init has run once.
     */
    private static CombatScreen mCombatScreen;

    /**
     * Map view, child component 0, set by readResource; handleEvent forwards every event to it
     * before the screen itself reacts, but only once it is set.
     */
    private VMap                mMap;
    /**
     * Actor whose turn it is, written only by setCurrentActor and cleared by openFullScreen until
     * NEW_ACTOR or afterLoad picks one. The input handlers read it without a null check, so they
     * rely on a turn having started.
     */
    private YorkActorData       mCurrentActor;
    /**
     * Either a YorkActorData or a Position taken from the current actor's mTargets list, and null
     * when that list is empty or the stored index is -1; doAnimations distinguishes the two kinds
     * with instanceof.
     */
    private Object              mCurrentTarget;
    /**
     * Game state fetched from RSEGameMgr in readResource; its mission supplies the map, the actor
     * list, the characters, the hack array and the alert flag used across this screen.
     */
    private YorkState           mState;
    /**
     * Right sidebar: components 0 to 5 are the VPlayer holders filled by fillSideVPlayers, and
     * component 6 shows the current actor and its turn progress.
     */
    private CombatSide          mCombatSide;
    /**
     * Corner panel whose child IDs 2 to 16 are the buttons dispatched in handleEventFromChild; it
     * also shows the red and white action icons and the mission title and name.
     */
    private CombatCorner        mCombatCorner;
    /**
     * Comment area, child component 1, which holds the status text and reads and writes its own
     * part of the save data.
     */
    private CommentArea         mCommentArea;
    /**
     * Toggled by toggleViewSize; while true the map fills the game resolution and the other
     * children are hidden.
     */
    private boolean             mViewSizeFull;
    /*****************************************************************************
     * Set to true when a new actor is selected. At the next turn start the map
     * is centered on him and this is set back to false.
     *****************************************************************************/
    private boolean             mNewActor;
    /**
     * True while an action or consequence is being animated or while an actor with owner other
     * than 0 is acting; every input handler returns early while it is set. Only ignoreInput writes
     * it, and that also updates the "allow_save" param.
     */
    private boolean             mIgnoreInput;
    /*****************************************************************************
     * Reset at the start of every turn. The first time a hit on an actor of
     * the player's team is shown, the playerComment is played and this is set
     * to true, so the comment is not repeated for further hits that turn.
     *****************************************************************************/
    private boolean             mAlreadyWroteKilledComment;
    /**
     * Copies of STATUS_LINE events waiting to be shown; playStatusLineComments plays them and then
     * empties the list. It is created in init, so it is null before init runs.
     */
    private RSEUnsyncVector   mStatusLineList;
    /*****************************************************************************
     * Used to stop the idle anim in case we need to have the current guy
     * do an action.
     *****************************************************************************/
    private RSEAnim           mIdleAnim;
    /**
     * Read once from the "draw_map_icons" param in init.
     */
    private boolean             mDrawMapIcons;

    /*****************************************************************************
     * Queues an event for the status line comments.
     *****************************************************************************/
    private void addStatusLineEvent( RSEEvent e ) {
        mStatusLineList.add_2( e );
    }
    
    /*****************************************************************************
     * Set game data back to a certain state.
     *****************************************************************************/
    public void afterLoad( boolean load_all ) {
        // The saved turn has just been loaded, so the UI is unpaused before the screen is rebuilt
        // from it.
        mUIMgr.setPaused( false );

        // The map is rebuilt and the hostage re-added before the sidebar is refilled and the
        // current actor is set, because setCurrentActor hands the actor to the map and marks its
        // holder among the freshly filled VPlayers.
        mMap.buildMap( null, load_all );
        loadHostage();
        clearSideVPlayers();
        fillSideVPlayers();
        setCurrentActor( mState.mMission.mCurrentCombatant );
        setVisible( true );
        // NEW_ACTOR is handed straight to this screen's handleEvent rather than to the event
        // manager, so the restored combatant leaves cover, its visibility is recomputed and
        // mNewActor is set for the next turn start; the event is destroyed once that returns.
        RSEEvent e = RSEEvent.create( this, NEW_ACTOR, mState.mMission.mCurrentCombatant.getID() );
        handleEvent( e );
        e.destroy();
    }

    /*****************************************************************************
     *****************************************************************************/
    public static final boolean allowUndo() {
        // Undo is always allowed with the "always_allow_save" param; otherwise only a mission
        // difficulty level of 0 allows it, so for example level 1 returns false.
        if ( RSE.getEnv().getParamBoolean( "always_allow_save" ) ) {
            return true;
        }
        else if ( ( ( YorkState )RSEGameMgr.getGameState() ).mMission.mDifficultyLevel == 0 ) {
            return true;
        }
        else {
            return false;
        }

    }

    /*****************************************************************************
     * Tells the event manager that the action's AP handling is finished.
     *****************************************************************************/
    private void apFinished() {
        // Sent as the last step of FINISH_DISPLAY_ACTION; the event is destroyed as soon as the
        // event manager's handleEvent returns, the same create, send and destroy pattern this
        // screen uses for the events it sends.
        RSEEvent ev = RSEEvent.create( this, AP_FINISHED );
        RSEEventMgr.getEventMgr().handleEvent( ev );
        ev.destroy();
    }

    /*****************************************************************************
     * Before reloading the game, you need to clear some data.
     *****************************************************************************/
    public void beforeLoad() {
        // Queued status events and both action icons of the outgoing actor are dropped before the
        // saved turn is loaded, so nothing from the discarded turn is shown afterwards.
        mStatusLineList.clear();
        clearStatusArea();
        clearRedAction( mCurrentActor );
        clearWhiteAction( mCurrentActor );
        
        // The map is reset and its tiles undone only when the map exists; readResource sets it.
        if ( mMap != null ) {
            mMap.reset();
            mMap.undoTiles();
        }
    }

    /*****************************************************************************
     * Clears the actor's red action and its icons.
     *****************************************************************************/
    private void clearRedAction( YorkActorData a ) {
        // A null actor leaves every icon alone; beforeLoad and closeFullScreen pass mCurrentActor,
        // which is null after openFullScreen until a turn starts.
        if ( a == null ) {
            return;
        }
        
        // -1 means no red action; redAction returns early on it.
        a.mRedAction = -1;
        // The map's red icon is held statically by VMap, so clearing it here affects every map
        // view, while the corner keeps its own copy per actor.
        VMap.setRedActionImage( null );
        mCombatCorner.setRedActionImage( null, a );
        
        // The map is repainted only for actors with owner 0; the sidebar and corner are repainted
        // in every case.
        if ( a.mOwner == 0 ) {
            mMap.addUpdateRegion();
        }
        
        mCombatSide.addUpdateRegion();
        mCombatCorner.addUpdateRegion();
    }

    /*****************************************************************************
     * Clears all the data for the PTCS information in the right sidebar.
     *****************************************************************************/
    private void clearSideVPlayers() {
        // Only holders 0 to 5 are emptied; holder 6, which shows the current actor, is left as it
        // is.
        VPlayer ph;
        
        for ( int j = 0; j < 6; ++j ) {
            ph = ( VPlayer )mCombatSide.getComponent( j );
            ph.setActor( null );
            ph.setValue( 0 );
        }
    }

    /*****************************************************************************
     *****************************************************************************/
    public void clearStatusArea() {
        mCommentArea.clearStatusArea();
    }

    /*****************************************************************************
     * Clears the actor's white action and its icons.
     *****************************************************************************/
    private void clearWhiteAction( YorkActorData a ) {
        // Mirrors clearRedAction for the white action: null does nothing, and the value -1 makes
        // whiteAction return early.
        if ( a == null ) {
            return;
        }
        
        a.mWhiteAction = -1;
        VMap.setWhiteActionImage( null );
        mCombatCorner.setWhiteActionImage( null, a );
        
        if ( a.mWhiteAction != -1 ) {
            mMap.addUpdateRegion();
        }
        
        mCombatSide.addUpdateRegion();
        mCombatCorner.addUpdateRegion();
    }

    /*****************************************************************************
     * Clears the actions, the map, the status area and the sidebar, then hides
     * the screen and unloads its image.
     *****************************************************************************/
    public void closeFullScreen() {
        // Both action icons are cleared while mCurrentActor is still set, before the map is reset.
        clearRedAction( mCurrentActor );
        clearWhiteAction( mCurrentActor );
        
        // The status queue, status area and sidebar are cleared only when the map exists, which is
        // the case after readResource.
        if ( mMap != null ) {
            mMap.reset();
            mStatusLineList.clear();
            clearStatusArea();
            clearSideVPlayers();
        }
        
        // Hiding before unloading means setVisible skips its key-target and music step, which runs
        // only when the screen is shown.
        setVisible( false );
        unloadImage();
    }

    /*****************************************************************************
     * Cover toggles back and forth between covering and not covering.
     *****************************************************************************/
    private void cover() {
        // Refused when the current actor's owner is not 0 or input is locked, like every input
        // handler here.
        if ( mCurrentActor.mOwner != 0 && 0 == 0 ) {
            return;
        }
        else if ( mIgnoreInput ) {
            return;
        }
        
        clearWhiteAction( mCurrentActor );
        addUpdateRegion();
        
        // When COVER can be performed a COVER event is sent; otherwise the same button sends
        // END_TURN for the actor, which matches setButtonAvailability giving the cover button
        // value 1 and string 96 when COVER is not possible.
        if ( YorkActions.canPerformAction( mCurrentActor, COVER ) ) {
            RSEEvent ev = RSEEvent.create( this, COVER );
            ev.setPayload( mCurrentActor.getID() );
            RSEEventMgr.getEventMgr().handleEvent( ev );
            ev.destroy();
        }
        else {
            RSEEvent ev = RSEEvent.create( this, END_TURN );
            ev.setPayload( mCurrentActor.getID() );
            RSEEventMgr.getEventMgr().handleEvent( ev );
            ev.destroy();
        }
    }

    /*****************************************************************************
     * Starts the animation for an action or a consequence. A copy of the event
     * is kept in the "animation_event" param, the map is centered on the action
     * if needed and the animations of the actor are started. Actions without
     * an animation are finished right away.
     *****************************************************************************/
    private void doAnimations( RSEEvent e ) {
        int                 id      = e.getID();
        boolean             player_turn;
        int                 act     = e.getPayloadInt();
        int[]               anims;
        YorkActorData       a;
        ActorData           at;
        RSEHashtable        ht;
        Position            ep1, ep2;
        // A copy, not e itself, is stored in the "animation_event" param so it outlives e; the
        // copy from the previous call is destroyed first, so the param holds one copy at a time.
        RSEEvent copyEvent1 = RSEEvent.create();
        copyEvent1.copy( e );
        RSEEvent oldEvent1 = ( RSEEvent )RSE.getEnv().getParamObject( "animation_event" );
        
        if ( oldEvent1 != null ) {
            oldEvent1.destroy();
        }
        
        RSE.getEnv().addParam( "animation_event", copyEvent1 );
        // For DISPLAY_ACTION the short payload is the acting actor's ID and the int payload is the
        // action code; AnimTable picks the animation list from both.
        if ( id == DISPLAY_ACTION ) {
            a = ( YorkActorData )RSEGameObjMgr.getGameObjMgr().getObject( e.getPayloadShort() );
            anims = AnimTable.getAnimations( a, e );
            player_turn = ( a.mOwner == 0 );
            
            // when another team acts, follow the target of the action
            if ( !player_turn ) {
                // When an actor with owner other than 0 attacks, the view follows the target: an
                // actor target is centered and repainted only if centerOnActor reports a change,
                // while a Position target is centered and repainted every time.
                switch ( act ) {
                   case FIRE :
                   case SMASH_ENEMY :
                   case THROW_GRENADE :
                   case MARTIAL_I :
                   case MARTIAL_II :
                   case MARTIAL_III :
                   case CHARGE_ENEMY :
                   case COVER_FIRE :
                      Object target;
                      
                      if ( a == null || a.mCurrentTargetIndex == -1 ) {
                          target = null;
                      }
                      else {
                          target = a.mTargets.get( a.mCurrentTargetIndex );
                      }
                      
                      if ( target instanceof YorkActorData ) {
                          if ( mMap.centerOnActor( ( YorkActorData )target, false ) ) {
                              addUpdateRegion();
                          }
                      }
                      else if ( target instanceof Position ) {
                          Position o = ( Position )target;
                          mMap.centerOnTile( o.x, o.y );
                          addUpdateRegion();
                      }
                      
                      break;
                   default :
                      break;
                }
            }
            else if ( act == COVER_FIRE ) {
                if ( mMap.centerOnActor( a, false ) ) {
                    addUpdateRegion();
                }
            }
            
            // Movement actions carry a table with "from" and "to" positions as the first entry of
            // the payload vector; moveActor animates the step, and finishMove completes it when
            // FINISH_DISPLAY_ACTION arrives.
            switch ( act ) {
               case MOVE_FORWARD :
               case RUN :
               case MOVE_BACKWARD :
               case SIDESTEP_LEFT :
               case CHARGE_DOOR :
               case SIDESTEP_RIGHT :
                   {
                       ht = ( RSEHashVector )e.getPayloadVector().get( 0 );
                       ep1 = ( Position )ht.get( "from" );
                       ep2 = ( Position )ht.get( "to" );
                       mMap.moveActor( ep1.x, ep1.y, ep2.x, ep2.y, anims );
                   }
                   break;
               case KNEEL :
                   {
                       // The flag from MissionUtils.doAnimFor for the actor's tile is handed to
                       // setAnims together with the animation list; STAND, RISE, FIRE and the
                       // grouped door and item actions below repeat this same pattern on the
                       // actor's own tile.
                       boolean anim_lv1 = MissionUtils.doAnimFor( mState.mMission, a, a.mPos.x, a.mPos.y );
                       VTile t = mMap.getVTile( a.mPos.x, a.mPos.y );
                       VActor va = t.getVActor();
                       va.setAnims( anims, anim_lv1 );
                       // The animation starts at the tile's draw position with zero offsets and
                       // zero float arguments, as in every startAnim call in this screen.
                       va.startAnim( t.getDrawX(), t.getDrawY(), 0, 0, 0.0f, 0.0f, 0.0f, 0.0f );
                   }
                   
                   break;
               case STAND :
                   {
                       boolean anim_lv2 = MissionUtils.doAnimFor( mState.mMission, a, a.mPos.x, a.mPos.y );
                       VTile t = mMap.getVTile( a.mPos.x, a.mPos.y );
                       VActor va = t.getVActor();
                       va.setAnims( anims, anim_lv2 );
                       va.startAnim( t.getDrawX(), t.getDrawY(), 0, 0, 0.0f, 0.0f, 0.0f, 0.0f );
                   }
                   
                   break;
               case RISE :
                   {
                       boolean anim_lt1 = MissionUtils.doAnimFor( mState.mMission, a, a.mPos.x, a.mPos.y );
                       VTile t = mMap.getVTile( a.mPos.x, a.mPos.y );
                       VActor va = t.getVActor();
                       va.setAnims( anims, anim_lt1 );
                       va.startAnim( t.getDrawX(), t.getDrawY(), 0, 0, 0.0f, 0.0f, 0.0f, 0.0f );
                   }
                   
                   break;
               case FIRE :
                   {
                       boolean anim_shoot = MissionUtils.doAnimFor( mState.mMission, a, a.mPos.x, a.mPos.y );
                       VTile t = mMap.getVTile( a.mPos.x, a.mPos.y );
                       VActor va = t.getVActor();
                       va.setAnims( anims, anim_shoot );
                       va.startAnim( t.getDrawX(), t.getDrawY(), 0, 0, 0.0f, 0.0f, 0.0f, 0.0f );
                   }
                   
                   break;
               case COVER :
                   {
                       VTile t = mMap.getVTile( a.mPos.x, a.mPos.y );
                       VActor va = t.getVActor();
                       // The actor is marked as in cover before the animation check, so it shows
                       // in cover even when there is no cover animation.
                       va.setInCover( true );
                       
                       // A first entry of -1 means there is no cover animation, so
                       // FINISH_DISPLAY_ACTION is sent at once with the action, the actor ID as a
                       // short and the event's boolean, the same payloads the default case sends.
                       if ( anims[ 0 ] == -1 ) {
                           RSEEvent f = RSEEvent.create( RSEGameMgr.getGameMgr(), FINISH_DISPLAY_ACTION );
                           f.setPayload( act );
                           f.setPayload( ( short )a.getID() );
                           f.setPayload( e.getPayloadBoolean() );
                           RSEEventMgr.getEventMgr().handleEvent( f );
                           f.destroy();
                       }
                       else {
                           boolean ev7Com = MissionUtils.doAnimFor( mState.mMission, a, a.mPos.x, a.mPos.y );
                           va.setAnims( anims, ev7Com );
                           va.startAnim( t.getDrawX(), t.getDrawY(), 0, 0, 0.0f, 0.0f, 0.0f, 0.0f );
                       }
                   }
                   
                   break;
               case OPEN_DOOR :
               case CLOSE_DOOR :
               case SMASH_DOOR :
               case PICK_DOOR :
               case SMASH_ENEMY :
               case SCAN :
               case RALLY :
               case PLACE_CHARGE :
               case PLACE_BUG :
               case TAKE_ITEM :
               case SECURE_HOSTAGE :
               case FIRST_AID :
               case BREACH_DOOR :
               case SHOCKWAVE :
               case SNAKE_EYES :
                   {
                       boolean ev6Com = MissionUtils.doAnimFor( mState.mMission, a, a.mPos.x, a.mPos.y );
                       VTile t = mMap.getVTile( a.mPos.x, a.mPos.y );
                       VActor va = t.getVActor();
                       va.setAnims( anims, ev6Com );
                       va.startAnim( t.getDrawX(), t.getDrawY(), 0, 0, 0.0f, 0.0f, 0.0f, 0.0f );
                   }
                   
                   break;
               case THROW_GRENADE :
                   {
                       VTile t = mMap.getVTile( a.mPos.x, a.mPos.y );
                       VActor va = t.getVActor();
                       // Only the first entry of the animation list is played, through setAnim
                       // rather than setAnims.
                       va.setAnim( anims[ 0 ], 0, true, true );
                       va.startAnim( t.getDrawX(), t.getDrawY(), 0, 0, 0.0f, 0.0f, 0.0f, 0.0f );
                   }
                   
                   break;
               case MARTIAL_I :
                   {
                       boolean anim_cover = MissionUtils.doAnimFor( mState.mMission, a, a.mPos.x, a.mPos.y );
                       // MARTIAL_I animates on the "from" tile of the payload rather than on the
                       // actor's stored position.
                       ht = ( RSEHashVector )e.getPayloadVector().get( 0 );
                       ep1 = ( Position )ht.get( "from" );
                       VTile t = mMap.getVTile( ep1.x, ep1.y );
                       VActor va = t.getVActor();
                       va.setAnims( anims, anim_cover );
                       va.startAnim( t.getDrawX(), t.getDrawY(), 0, 0, 0.0f, 0.0f, 0.0f, 0.0f );
                   }
                   
                   break;
               case MARTIAL_II :
               case MARTIAL_III :
                   {
                       // MARTIAL_II and MARTIAL_III are animated as a move from "from" to "to",
                       // and FINISH_DISPLAY_ACTION later ends them with finishMove like the other
                       // moves.
                       ht = ( RSEHashVector )e.getPayloadVector().get( 0 );
                       ep1 = ( Position )ht.get( "from" );
                       ep2 = ( Position )ht.get( "to" );
                       mMap.moveActor( ep1.x, ep1.y, ep2.x, ep2.y, anims );
                   }
                   
                   break;
               case CHARGE_ENEMY :
                   {
                       ht = ( RSEHashVector )e.getPayloadVector().get( 0 );
                       ep1 = ( Position )ht.get( "from" );
                       ep2 = ( Position )ht.get( "to" );
                       // The long payload is the charged actor's ID; before the charger moves,
                       // that actor's tile is given its current still frame through setDeadStill.
                       at = ( YorkActorData )RSEGameObjMgr.getGameObjMgr().getObject( ( int )e.getPayloadLong() );
                       VTile t2 = mMap.getVTile( at.mPos.x, at.mPos.y );
                       VActor va = t2.getVActor();
                       t2.setDeadStill( va.getActorData(), va.getCurrentStill( 0 ) );
                       mMap.moveActor( ep1.x, ep1.y, ep2.x, ep2.y, anims );
                   }
                   
                   break;
               case COVER_FIRE :
                   {
                       boolean anim_ec = MissionUtils.doAnimFor( mState.mMission, a, a.mPos.x, a.mPos.y );
                       VTile t = mMap.getVTile( a.mPos.x, a.mPos.y );
                       VActor va = t.getVActor();
                       // The actor is put in cover for the animation, then taken out again when
                       // mCoveringPoints is 0, so an actor with no covering points left is not
                       // drawn in cover.
                       va.setInCover( true );
                       va.setAnims( anims, anim_ec );
                       va.startAnim( t.getDrawX(), t.getDrawY(), 0, 0, 0.0f, 0.0f, 0.0f, 0.0f );
                       Debug.out( null, "mCoveringPoints = " + a.mCoveringPoints );
                       
                       if ( a.mCoveringPoints == 0 ) {
                          va.setInCover( false );
                       }
                   }
                   break;
               default :
                   // no animation, so finish the display right away
                   RSEEvent f = RSEEvent.create( RSEGameMgr.getGameMgr(), FINISH_DISPLAY_ACTION );
                   f.setPayload( act );
                   f.setPayload( ( short )a.getID() );
                   f.setPayload( e.getPayloadBoolean() );
                   RSEEventMgr.getEventMgr().handleEvent( f );
                   f.destroy();
            }
        }
        else if ( id == DISPLAY_CONSQ ) {
            // For DISPLAY_CONSQ the short payload is the actor the consequence happens to, the
            // long payload is the other actor involved and the int payload is the consequence
            // type.
            a = ( YorkActorData )RSEGameObjMgr.getGameObjMgr().getObject( e.getPayloadShort() );
            at = ( YorkActorData )RSEGameObjMgr.getGameObjMgr().getObject( ( int )e.getPayloadLong() );
            anims = AnimTable.getAnimations( a, e );
            
            switch ( act ) {
                case 0 :
                    // Type 0 is skipped for actors with owner 0 when the "god_mode" param is set:
                    // FINISH_DISPLAY_CONSQ is sent at once, passing the int, short, long and
                    // object payloads through unchanged; otherwise the first animation plays on
                    // the actor's tile.
                    if ( a.mOwner == 0 && RSE.getEnv().getParamBoolean( "god_mode" ) ) {
                        RSEEvent h1 = RSEEvent.create( RSEGameMgr.getGameMgr(), FINISH_DISPLAY_CONSQ );
                        h1.setPayload( act );
                        h1.setPayload( e.getPayloadShort() );
                        h1.setPayload( e.getPayloadLong() );
                        h1.setPayload( e.getPayload() );
                        RSEEventMgr.getEventMgr().handleEvent( h1 );
                        h1.destroy();
                    }
                    else {
                        VTile t = mMap.getVTile( a.mPos.x, a.mPos.y );
                        VActor va = t.getVActor();
                        va.setAnim( anims[ 0 ], 0, true, true );
                        va.startAnim( t.getDrawX(), t.getDrawY(), 0, 0, 0.0f, 0.0f, 0.0f, 0.0f );
                    }
               break;
               case 1 :
                   {
                       // Type 1 swaps the tile to the dead-actor drawing and starts its animation.
                       VTile t = mMap.getVTile( a.mPos.x, a.mPos.y );
                       t.setDeadVActor( a );
                       t.startDeadAnim();
                   }
                   
                   break;
               case 6 :    
               {
                   ht = ( RSEHashVector )e.getPayloadVector().get( 0 );
                   ep1 = ( Position )ht.get( "from" );
                   ep2 = ( Position )ht.get( "to" );
                   // Type 6 moves the other actor with the fixed list 0, -1, -1, overwriting the
                   // first three entries of the table's list, so that list must have at least
                   // three entries; the actor is first turned to face the direction from "from" to
                   // "to".
                   anims[ 0 ] = 0;
                   anims[ 1 ] = -1;
                   anims[ 2 ] = -1;
                   int ad = MapUtils.getDirection( ep1, ep2 );
                   
                   if ( ad != at.mPos.facing ) {
                       at.mPos.facing = ad;
                   }
                   
                   mMap.moveActor( ep1.x, ep1.y, ep2.x, ep2.y, anims );
               }
               break;
               case 7 :
                   {
                       // Type 7 animates the other actor, on that actor's tile, not the first one.
                       VTile t = mMap.getVTile( at.mPos.x, at.mPos.y );
                       VActor va = t.getVActor();
                       va.setAnim( anims[ 0 ], 0, true, true );
                       va.startAnim( t.getDrawX(), t.getDrawY(), 0, 0, 0.0f, 0.0f, 0.0f, 0.0f );
                   }
                   
                   break;
               default :
                   // Other consequence types have no animation and are finished at once with the
                   // four payloads passed through.
                   RSEEvent h2 = RSEEvent.create( RSEGameMgr.getGameMgr(), FINISH_DISPLAY_CONSQ );
                   h2.setPayload( act );
                   h2.setPayload( e.getPayloadShort() );
                   h2.setPayload( e.getPayloadLong() );
                   h2.setPayload( e.getPayload() );
                   RSEEventMgr.getEventMgr().handleEvent( h2 );
                   h2.destroy();
            }
        }
        else {
            // Any other event ID is only logged, with a new Exception so the log shows the caller;
            // nothing is animated or finished.
            Debug.out( this, "doAnimations was called with an invalid event: " + e.toString(), new Exception() );
        }
    }

    /*****************************************************************************
     * Called at the start of each turn to update the current target and to show
     * or hide the target button.
     *****************************************************************************/
    private void fillListOfTargets() {
        // there are targets, so pick the current target
        if ( mCurrentActor.mTargets.size() > 0 ) {
            // the ct is valid, so try to get his index
            if ( mCurrentTarget != null ) {
                // The target from the last turn is looked up in the current list so it stays
                // selected while it is still a valid target.
                int i = ActorUtils.getTargetIndex( mCurrentActor, mCurrentTarget );
                
                // ct is in the list still; ca is already set
                if ( i != -1 ) { 
                    mCurrentActor.mCurrentTargetIndex = i;
                }
                
                // ct is no longer in the list, so take the current one in the list
                else { 
                    // The previous target has dropped out, so the actor's stored index picks the
                    // new one; an index of -1 gives null.
                    mCurrentTarget = ( mCurrentActor == null || mCurrentActor.mCurrentTargetIndex == -1 ) ? null : mCurrentActor.mTargets.get( mCurrentActor.mCurrentTargetIndex );
                }
            }
            else { // ct is not set, so take the current one in the new actor's list
                mCurrentTarget = ( mCurrentActor == null || mCurrentActor.mCurrentTargetIndex == -1 ) ? null : mCurrentActor.mTargets.get( mCurrentActor.mCurrentTargetIndex );
            }
        }
        else {
            mCurrentTarget = null;
        }
        
        // make the button visible or invisible
        if ( mCurrentActor.mOwner != 0 && 0 == 0 || mCurrentActor.mTargets.size() <= 1 ) {
           // The next-target button, corner child 14, is hidden for actors with owner other than 0
           // and whenever there are fewer than two targets, since there would be nothing to cycle
           // to.
           mCombatCorner.getComponent( 14 ).setVisible( false );
        }
        else {
           mCombatCorner.getComponent( 14 ).setVisible( true );
        }
    }

    /*****************************************************************************
     * Fills in the VPlayer holders in the sidebar. Entries of the AP hack array
     * are used where set; each character is added only once.
     *****************************************************************************/
    private void fillSideVPlayers() {
        YorkActorData a;
        // The hack array has six slots of object IDs, -1 meaning empty; a set slot takes that
        // object, and an empty slot j falls back to character j, used only if the mission file has
        // a true param named by that character's lowercase name.
        int[]        hackArray = mState.mMission.mAPHackArray;
        int          i = 0;
        // Indexed by mIdentifier, so identifiers must lie in 0 to 5; it keeps a character from
        // being placed twice, for example when a hack slot and a later fallback slot both resolve
        // to identifier 2, only the first gets a holder.
        boolean[]   filled = new boolean[ 6 ];
        
        for ( int k = 0; k < 6; ++k ) {
            filled[ k ] = false;
        }
        
        for ( int j = 0; j < 6; ++j ) {          
            boolean add = false;
            
            if ( hackArray[ j ] != -1 ) {
                a = ( YorkActorData )RSEGameObjMgr.getGameObjMgr().getObject( hackArray[ j ] );
                
                if ( !filled[ a.mIdentifier ] ) {
                    filled[ a.mIdentifier ] = true;
                    add = true;
                }
            }
            else {
                a = mState.getCharacter( j );
                
                if ( mState.mMission.mMissionFile.getParamBoolean( a.mName.toLowerCase() ) && !filled[ a.mIdentifier ] ) {
                    filled[ a.mIdentifier ] = true;
                    add = true;
                }
            }
            
            if ( add ) {
                // i counts the filled holders, so chosen actors are packed from holder 0 upward in
                // slot order; if only slots 1 and 4 qualify, they land in holders 0 and 1.
                VPlayer ph = ( VPlayer )mCombatSide.getComponent( i++ );
                ph.setActor( a );
                ph.setValue( 0 );
            }
        }
        
        // Holders after the last filled one are emptied so no actor from an earlier fill stays
        // shown.
        for ( int l = i; l < 6; ++l ) {
            VPlayer ph2 = ( VPlayer )mCombatSide.getComponent( l );
            ph2.setActor( null );
            ph2.setValue( 0 );
        }
        
        mCombatSide.addUpdateRegion();
        mCombatCorner.addUpdateRegion();
    }

    /*****************************************************************************
     *****************************************************************************/
    public static final CombatScreen getCombatScreen() {
        return mCombatScreen;
    }

    /*****************************************************************************
     * Get the name of an event from the constants
     *****************************************************************************/
    public static final String getEventName( int action ) {
        // Bit 26 is cleared, since the mask has every bit but that one set, and 18 is subtracted
        // to index YORK_EVENT_NAMES; for example 0x04000014 gives 20 and then index 2.
        int id = ( action & 0xfbffffff ) - 18;
        
        // A negative index is returned as its own number, and an index past the array end is
        // caught, logged and returned as "null".
        if ( id < 0 ) {
            return Integer.toString( id );
        }
        
        try {
            return YorkEventConstants.YORK_EVENT_NAMES[ id ];
        }
        catch ( Exception e ) {
            Debug.out( null, "action = " + Integer.toHexString( action ), e );
            Debug.out( null, "id = " + id, e );
            return "null";
        }
    }

    /*****************************************************************************
     * Selects the next target for the actor.
     *****************************************************************************/
    private void getNextTarget() {
        // The index advances and wraps: with three targets, index 2 becomes 3, which is not below
        // 3, so it resets to 0; an empty list leaves -1 and a null target.
        ++mCurrentActor.mCurrentTargetIndex;
        
        if ( mCurrentActor.mCurrentTargetIndex >= mCurrentActor.mTargets.size() ) {
            mCurrentActor.mCurrentTargetIndex = mCurrentActor.mTargets.size() > 0 ? 0 : -1;
        }
        
        mCurrentTarget = ( mCurrentActor == null || mCurrentActor.mCurrentTargetIndex == -1 ) ? null : mCurrentActor.mTargets.get( mCurrentActor.mCurrentTargetIndex );
        
        // Only actors with owner 0 trigger a repaint, as only their selection is shown.
        if ( mCurrentActor.mOwner == 0 || 0 != 0 ) {
            addUpdateRegion();
        }
        
    }

    /*****************************************************************************
     * 
     *****************************************************************************/
    public int handleEvent( RSEEvent e ) {
        // Every event reaches the map first, whatever its ID, so the map has seen DISPLAY and
        // FINISH events before this screen changes its own state.
        if ( mMap != null ) {
            mMap.handleEvent( e );
        }
        
        try {
            switch ( e.getID() ) {
                // For this event ID only the int payload 1014 is handled: queued status comments
                // are played, then dialog 15 is opened through the UI manager.
                case 67108869 :
                    switch ( e.getPayloadInt() ) { 
                        case 1014 :
                           playStatusLineComments();
                           RSEEvent ev2 = RSEEvent.create( this, OPEN_DIALOG );
                           ev2.setPayload( 15 );
                           mUIMgr.handleEvent( ev2 );
                           ev2.destroy();
                           break;
                        default :
                    }
                    break;

                case ACTOR_TURN :
                {
                   ( ( VCurrentPlayer )mCombatSide.getComponent( 6 ) ).updateProgress();
                   // At each turn start the sidebar progress is updated, the once-per-turn comment
                   // flag is reset, the target is reconciled with the new list and every actor's
                   // broken look is refreshed.
                   mAlreadyWroteKilledComment = false;
                   fillListOfTargets();
                   setBrokenState();
                   mCombatSide.addUpdateRegion();
                   mCombatCorner.addUpdateRegion();
                   // Input is accepted only for actors with owner 0; icons are picked and the view
                   // moved only on such turns or when VMap.mViewAll is set.
                   boolean	player_turn = mCurrentActor.mOwner == 0;
                   ignoreInput( !player_turn );
                   
                   if ( VMap.mViewAll || player_turn ) {
                      pickRedAction( mCurrentActor );
                      pickWhiteAction( mCurrentActor );
                      boolean cur_actor = false;
                      
                      // On the first turn after NEW_ACTOR the view is centered with true and the
                      // flag is cleared; button availability is skipped there because
                      // setCurrentActor already set it.
                      if ( mNewActor ) {
                         cur_actor = true;
                         mNewActor = false;
                      }
                      else {
                         setButtonAvailability( mCurrentActor );
                      }
                      
                      if ( mMap.centerOnActor( mCurrentActor, cur_actor ) ) {
                          addUpdateRegion();
                      }
                   }
                   
                   // The idle timer restarts every turn but runs only on the player's turn; when
                   // it fires, update starts the idle animation.
                   RSEClockMgr.getClockMgr().reset( this );
                   RSEClockMgr.getClockMgr().enable( this, player_turn );
                   break;
                }
                   
                case SELECT_TARGET :
                {
                   // The payload actor only decides the repaint; the target list that cycles is
                   // always the current actor's, through getNextTarget.
                   YorkActorData target_this = ( YorkActorData )RSEGameObjMgr.getGameObjMgr().getObject( e.getPayloadShort() );
                   getNextTarget();
                   
                   if ( target_this.mOwner == 0 ) {
                      addUpdateRegion();
                   }
                   
                   break;
                }
                case DISPLAY_ACTION :
                   // Input stays locked until FINISH_DISPLAY_ACTION, and the icons are cleared
                   // while the action plays; ACTOR_TURN picks them again.
                   ignoreInput( true );
                   clearRedAction( mCurrentActor );
                   clearWhiteAction( mCurrentActor );
                   doAnimations( e );                   
                   // The comment is played after doAnimations, which for actions without an
                   // animation has already sent FINISH_DISPLAY_ACTION.
                   CommentUtils.playerComment( this, ( YorkActorData )RSEGameObjMgr.getGameObjMgr().getObject( e.getPayloadShort() ), e );
                    break;
               case START_OF_TURN :
                   fillSideVPlayers();
                   break;
               case DISPLAY_CONSQ :
                   // Input stays locked until FINISH_DISPLAY_CONSQ unlocks it.
                   ignoreInput( true );
                   doAnimations( e );
                   break;
               case NEW_ACTOR :
               {
                   YorkActorData a;
                   
                   // The outgoing actor has its icons cleared only if its owner is 0, and its
                   // visibility is recomputed before the switch; the incoming actor's visibility
                   // is recomputed after setCurrentActor.
                   if ( mCurrentActor != null ) {
                       
                       if ( mCurrentActor.mOwner == 0 || 0 != 0 ) {
                          clearRedAction( mCurrentActor );
                          clearWhiteAction( mCurrentActor );
                       }
                       
                       MissionUtils.updateVisibility( mState.mMission, mCurrentActor );
                       mCombatSide.addUpdateRegion();
                       mCombatCorner.addUpdateRegion();
                   }
                   
                   a = ( YorkActorData )RSEGameObjMgr.getGameObjMgr().getObject( e.getPayloadInt() );
                   setCurrentActor( a );
                   MissionUtils.updateVisibility( mState.mMission, mCurrentActor );
                   mCombatSide.addUpdateRegion();
                   mCombatCorner.addUpdateRegion();
                   // Makes the next ACTOR_TURN center the view on this actor with true and skip
                   // the button update.
                   mNewActor = true;
                   boolean stand = false;
                   VTile t = mMap.getVTile( a.mPos.x, a.mPos.y );
                   VActor va = t.getVActor();
                   
                   // an actor in cover leaves it when his turn starts
                   if ( va.inCover() ) {
                       va.setInCover( false );
                       
                       // An actor of height 1 or more plays a leave-cover animation, 22 at height
                       // 1 and 21 otherwise, with the weapon lowered; at height 0 the flag is just
                       // dropped.
                       if ( a.mCurHeight >= 1 ) {
                           stand = true;
                           boolean anim_cover_set_cmb = MissionUtils.doAnimFor( mState.mMission, a, a.mPos.x, a.mPos.y );
                           
                           if ( anim_cover_set_cmb && mMap.centerOnActor( a, true ) ) {
                               addUpdateRegion();
                           }
                           
                           a.mKeepWeaponRaised = false;
                           RSEAnim anim;
                           
                           if( a.mCurHeight == 1 ) {
                               anim = va.setAnim( 22, 0, anim_cover_set_cmb, true );
                           }
                           else {
                               anim = va.setAnim( 21, 0, anim_cover_set_cmb, true );
                           }
                           
                           // The animation's triggers are replaced by one with value 2 two cels
                           // before its end, so a 10-cel animation triggers at cel 8.
                           anim.clearTriggers();
                           anim.addTrigger( anim.getCelCount() - 2, 2 );
                           va.startAnim( t.getDrawX(), t.getDrawY(), 0, 0, 0.0f, 0.0f, 0.0f, 0.0f );
                       }                   
                   }
                   
                   // Without a leave-cover animation FINISH_NEW_ACTOR is sent at once; with one,
                   // nothing is sent here.
                   if ( !stand ) {
                       RSEEvent d = RSEEvent.create( this, FINISH_NEW_ACTOR );
                       RSEEventMgr.getEventMgr().handleEvent( d );
                       d.destroy();
                   }
                   break;
               }
               case PLACEMENT_ZONE :
               {
                   // PC_EXIT is sent with a false payload whenever this event arrives.
                   RSEEvent fe = RSEEvent.create( this, PC_EXIT );
                   fe.setPayload( false );
                   RSEEventMgr.getEventMgr().handleEvent( fe );
                   fe.destroy();
                   break;
               }
                // the display of an action has finished
                case FINISH_DISPLAY_ACTION :
                   // Input is unlocked first; the finishing step then depends on the action code
                   // in the int payload.
                   ignoreInput( false );
                   int actionType = e.getPayloadInt();
                   switch ( actionType ) { 
                       case MOVE_FORWARD :
                       case RUN :
                       case MOVE_BACKWARD :
                       case SIDESTEP_LEFT :
                       case MARTIAL_II :
                       case MARTIAL_III :
                       case CHARGE_ENEMY :
                       case SIDESTEP_RIGHT :
                           // Each action that doAnimations animated with moveActor is completed
                           // with finishMove; CHARGE_DOOR does this further down together with a
                           // visibility update.
                           mMap.finishMove();
                           break;
                       case KNEEL :
                       case RISE :
                       {
                           // Kneeling and rising set the actor's height to 1 and standing sets it
                           // to 2, on mission map 0.
                           MapData k7 = mState.mMission.getMap( 0 );
                           YorkActorData k8 = ( ( YorkActorData )( RSEGameObjMgr.getGameObjMgr().getObject( e.getPayloadShort() ) ) );              
                           ActorUtils.changeHeight( k8, k7, 1 );
                       }
                          break;
                       case STAND :
                       {
                           MapData k7 = mState.mMission.getMap( 0 );
                           YorkActorData k8 = ( ( YorkActorData )( RSEGameObjMgr.getGameObjMgr().getObject( e.getPayloadShort() ) ) );              
                           ActorUtils.changeHeight( k8, k7, 2 );
                       }
                          break;
                       case OPEN_DOOR :
                       case CLOSE_DOOR :
                       case SMASH_DOOR :
                           // Door actions recompute the current actor's visibility, so an opened
                           // or closed door changes what is shown.
                           MissionUtils.updateVisibility( mState.mMission, mCurrentActor );
                           mCombatSide.addUpdateRegion();
                           mCombatCorner.addUpdateRegion();
                           break;
                       case FIRST_AID :
                       {
                           // The long payload is the treated actor; at damage level 1 the dead
                           // drawing on its tile is cleared.
                           YorkActorData a4 = ( ( YorkActorData )( RSEGameObjMgr.getGameObjMgr().getObject( ( int )e.getPayloadLong() ) ) );
                           
                           if ( a4.mDamageLevel == 1 ) {
                               VTile t2 = mMap.getVTile( a4.mPos.x, a4.mPos.y );
                               t2.clearDeadGuy();
                           }
                       }    
                           break;
                       case CHARGE_DOOR :
                           MissionUtils.updateVisibility( mState.mMission, mCurrentActor );
                           mMap.finishMove();
                           mCombatSide.addUpdateRegion();
                           mCombatCorner.addUpdateRegion();
                           break;
                       case GO_CODE :
                           // After GO_CODE the sidebar is refilled and the current actor's holder
                           // marked again.
                           fillSideVPlayers();
                           setCurrentVPlayer( mCurrentActor );
                           addUpdateRegion();
                           break;
                       default :
                    }
                    // After the switch, every finished action resets the facing-to-target value to
                    // -1, plays the queued and the actor's comments, repaints both panels and
                    // calls apFinished last.
                    mCurrentActor.mFacingToTarget = -1;
                    playStatusLineComments();
                    CommentUtils.playerComment( this, mCurrentActor, e );
                    mCombatSide.addUpdateRegion();
                    mCombatCorner.addUpdateRegion();
                    apFinished();
                    break;
               // the display of a consequence has finished
               case FINISH_DISPLAY_CONSQ :
               {
                   try {
                       int consequenceType = e.getPayloadInt();
                       YorkActorData actor0 = ( ( YorkActorData )( RSEGameObjMgr.getGameObjMgr().getObject( e.getPayloadShort() ) ) );
                       
                       switch ( consequenceType ) {
                           case 0 :
                           {
                              // Type 0: the hit actor's height is set to 0 on the map data. No
                              // comment is played when both actors have owner 0; otherwise a hit
                              // actor with owner 0 gets a comment once per turn through
                              // mAlreadyWroteKilledComment, and a first actor with owner 0 gets
                              // one every time.
                              ActorUtils.changeHeight( actor0, VMap.mMapData, 0 );
                              YorkActorData h3 = ( ( YorkActorData )( RSEGameObjMgr.getGameObjMgr().getObject( ( int )e.getPayloadLong() ) ) );
                                         
                              if ( h3.mOwner == 0 && actor0.mOwner == 0 ) {
                                  break;
                              }
                              
                              if ( h3.mOwner == 0 && !mAlreadyWroteKilledComment ) {
                                 mAlreadyWroteKilledComment = true;
                                 CommentUtils.playerComment( this, h3, e );
                              }
                              
                              if ( actor0.mOwner == 0 ) {
                                 CommentUtils.playerComment( this, h3, e );
                              }
                           }
                              break;
                           case 1 :
                              // Type 1: the tile is added as an obstruction at the actor's height
                              // and drawn with the dead actor, then the current actor's comment
                              // plays.
                              MapUtils.addDynamicObstruction( VMap.mMapData, actor0.mPos.x, actor0.mPos.y, actor0.mCurHeight );
                              VTile k14 = mMap.getVTile( actor0.mPos.x, actor0.mPos.y );
                              k14.setDrawDeadGuy( true );
                              
                              CommentUtils.playerComment( this, mCurrentActor, e );
                              break;
                           case 5 :
                              // Type 5 carries an RSEPoint naming the door tile to open.
                              RSEPoint p = ( RSEPoint )e.getPayload();
                              MapUtils.openDoor( VMap.mMapData, p.mX, p.mY );
                              break;
                           case 6 :
                              mMap.finishMove();
                              break;
                           default :
                       }
                   }
                   catch ( Exception _e ) {
                      // A failure here is only logged, so input is still unlocked and
                      // AP_CONSQ_FINISHED is still sent.
                      Debug.out( this, "handleEvent().FINISH_DISPLAY_CONSQ", _e );
                   }
                   
                   ignoreInput( false );
                   RSEEvent d = RSEEvent.create( this, AP_CONSQ_FINISHED );
                   RSEEventMgr.getEventMgr().handleEvent( d );
                   d.destroy();
                   break;
               }
               case STATUS_LINE :
               {
                   int actionType2 = e.getPayloadInt();
                   
                   // Type 3 plays its comment at once for the current actor; any other type is
                   // copied into the queue and played at the next FINISH_DISPLAY_ACTION or the
                   // 1014 event.
                   if ( actionType2 == 3 ) {
                       CommentUtils.playerComment( this, mCurrentActor, e );
                   }
                   else {
                       RSEEvent f = RSEEvent.create();
                       f.copy( e );
                       mStatusLineList.add_2( f );
                   }
                   break;
               }
               case PLACE_NEW_ACTOR :
               {
                   // A newly placed actor is added to the map view and its tile becomes an
                   // obstruction at its height.
                   YorkActorData new_act = ( YorkActorData )RSEGameObjMgr.getGameObjMgr().getObject( e.getPayloadInt() );
                   mMap.addActor( new_act );
                   MapUtils.addDynamicObstruction( VMap.mMapData, new_act.mPos.x, new_act.mPos.y, new_act.mCurHeight );
                   addUpdateRegion();
                   break;
               }
               case NOTIFY_SCREENSHOT :
                   // The screenshot note is shown only while attribute 64 is set, as string 170
                   // combined with the payload string.
                   if ( getAttribute( 64 ) ) {
                      setStatusText( StrMgr.get( 170, e.getPayloadString() ) );
                   }
               break;
               default :
                   break;
            }
        }
        catch ( Exception _e2 ) {
            // An exception in any case is printed and swallowed, so later events are still
            // handled.
            _e2.printStackTrace();
        }
        
        // Always -1, whether the event was handled or an exception was caught.
        return -1;
    }

    /*****************************************************************************
     * Handle events from children
     *****************************************************************************/
    public int handleEventFromChild( RSEEvent e ) {
        int res;
        // The superclass gets the event first; a result of 0 ends handling here.
        res = super.handleEventFromChild( e );
        
        if ( res == 0 ) {
            return 0;
        }

        switch ( e.getID() ) {
            case COMPONENT_SELECT :
               VComponent vc = ( VComponent )e.getSource();
               VContainer p = vc.getParent();
               
               if ( p instanceof CombatCorner ) {               
                   switch ( vc.getID() ) {
                       case 2: moveBack(); break;
                       case 3: sidestepLeft(); break;
                       case 4: sidestepRight(); break;
                       case 5: runForward(); break;
                       case 6: moveForward(); break;
                       case 7: turnLeft(); break;
                       case 8: turnRight(); break;
                       case 9: cover(); break;
                       case 10: waitAction(); break;
                       case 11: 
                           // The kneel button's value decides: 0 kneels and anything else rises,
                           // matching the value set by setButtonAvailability.
                           if( vc.getValue() == 0 ) {
                               kneel();
                           }
                           else {
                               rise();
                           }
                           break;
                       case 12: redAction(); break;
                       case 13: whiteAction(); break;
                       case 14: 
                           // After cycling the target the white action is picked again, so its
                           // icon is recomputed for the new target.
                           getNextTarget();
                           pickWhiteAction( mCurrentActor );
                           break;
                       case 15: 
                       {
                           RSEEvent e2 = RSEEvent.create( this, OPEN_DIALOG );
                           e2.setPayload( 31 );
                           mUIMgr.handleEvent( e2 );
                           e2.destroy();
                           break;
                       }
                       case 16: 
                       {
                           RSEEvent e2 = RSEEvent.create( this, OPEN_DIALOG );
                           e2.setPayload( 15 );
                           mUIMgr.handleEvent( e2 );
                           e2.destroy();
                           break;
                       }
                       default:
                   }
               }
               else if ( p instanceof CombatSide ) {               
                   switch ( vc.getID() ) {
                       case 0 :
                       case 1 :
                       case 2 :
                       case 3 :
                       case 4 :
                       case 5 :
                           // Clicking a sidebar holder opens the dossier, parent child 22, on that
                           // actor with every filled holder's actor added, but only on a turn of
                           // an owner-0 actor with input allowed.
                           if ( mCurrentActor.mOwner != 0 && 0 == 0 || mIgnoreInput ) {
                               break;
                           }
                              
                           YorkActorData a = ( ( VPlayer )vc ).getActor();
                              
                           if ( a != null ) {
                              TeamDossier dossier = ( TeamDossier )mParent.getComponent( 22 );
                              dossier.clearActors();
                              dossier.setActor( a );
                              dossier.setCameFrom( this );
                                  
                               for ( int j = 0; j < 6; ++j ) {
                                   a = ( ( VPlayer )mCombatSide.getComponent( j ) ).getActor();
                                   
                                   if ( a != null ) {
                                       dossier.addActor( a );
                                   }
                               }
                               
                               RSEEvent te = RSEEvent.create( this, OPEN_FULLSCREEN );
                               te.setPayload( dossier );
                               mUIMgr.handleEvent( te );
                               te.destroy();
                           }
                           break;
                       default:
                   }
               }
               else if ( p instanceof StatusDialog ) {
                   // PROCEED in the status dialog closes this screen and then opens full screen 7.
                   if ( vc.getStringID().equals( "PROCEED" ) ) {
                       RSEEvent yt = RSEEvent.create( this, CLOSE_FULLSCREEN );
                       yt.setPayload( this );
                       mUIMgr.handleEvent( yt );
                       yt.destroy();
                       
                       RSEEvent y = RSEEvent.create( this, OPEN_FULLSCREEN );
                       y.setPayload( 7 );
                       mUIMgr.handleEvent( y );
                       y.destroy();
                   }
               }
               else if ( p == this ) {
                   switch( vc.getID() ) {
                   case 4: gotoMainMenu(); break; // the exit button
                   default:
                   }
               }
               // Every event that reaches this switch returns -1.
               return -1;
            default:
               return -1;
        }
    }

    /*****************************************************************************
     * Sets whether player input is ignored. Saving is only allowed while input
     * is accepted and the current actor is on the player's team.
     *****************************************************************************/
    public void ignoreInput( boolean f ) {
        mIgnoreInput = f;
        
        // Saving needs unlocked input and an owner-0 actor, so ignoreInput(false) on another
        // team's turn still leaves "allow_save" false; with no current actor it is always false.
        if ( mCurrentActor != null ) {
            RSE.getEnv().addParam( "allow_save", !f && ( mCurrentActor.mOwner == 0 || 0 != 0 ) );
            return;
        }
        
        RSE.getEnv().addParam( "allow_save", false );
    }

    /*****************************************************************************
     * Initialize the class data.
     *****************************************************************************/
    public boolean init() {
        if ( super.init() ) {
            // The static handle and the status queue are set only when the superclass init
            // succeeds; ignoreInput runs before any actor exists, so "allow_save" starts false.
            mCombatScreen = this;
            mViewSizeFull = false;
            ignoreInput( false );
            mStatusLineList = new RSEUnsyncVector();
            mDrawMapIcons = RSE.getEnv().getParamBoolean( "draw_map_icons" );
            return true;
        }
        else {
            return false;
        }
    }

    /*****************************************************************************
     * Handle key press
     *****************************************************************************/
    public int keyPressed( char keyChar, int keyCode, int modifiers ) {
        // Keys are handled only while attribute 64 is set; otherwise 0 is returned.
        if ( !getAttribute( 64 ) ) {
            return 0;
        }
        
        switch ( Controls.mControls.getGameControl( keyCode, modifiers ) ) {
            // NOTE: you must use the map keys, not the key codes: this is to 
            // catch certain key combinations, like shift + directions, which as
            // key codes do not exist 
            case -13:
                // The undo control is refused on other teams' turns or while input is locked; when
                // allowUndo permits, alert dialog 12 is opened and drawn before undo runs, and
                // undo closes it again.
                if ( mCurrentActor.mOwner != 0 && 0 == 0 || mIgnoreInput ) {
                    break;
                }
                else if ( allowUndo() ) {
                    VDialog alert = ( VDialog )mParent.getComponent( 12 );
                    alert.setValue( 0 );
                    // The alert dialog becomes the file manager's event handler while the turn
                    // loads.
                    RSEFileMgr.setEventHandler( alert );
                    RSEEvent ev = RSEEvent.create( this, OPEN_DIALOG );
                    ev.setPayload( alert );
                    mUIMgr.handleEvent( ev );
                    ev.destroy();
                    RSEUIMgr.getUIMgr().doDrawing();
                    undo();
                }
                
                break;
                
            case -12:
                // Scrolling works whatever the turn or lock state.
                scrollMapRight();
                break;
                
            case -11:
                scrollMapLeft();
                break;
                
            case -10:
                scrollMapDown();
                break;
                
            case -9:
                scrollMapUp();
                break;
                
            default:
                break;
        }
        
        return -1;
    }

    /*****************************************************************************
     * Handle a key release.
     *****************************************************************************/
    public int keyReleased( char keyChar, int keyCode, int modifiers ) {
        if ( !getAttribute( 64 ) ) {
            return 0;
        }
        
        // escape
        if ( keyCode == 27 ) {
            gotoMainMenu();
            return -1;
        }
        
        // Alt is read from bit value 8 of the modifiers.
        boolean alt = ( modifiers & 8 ) == 8;
        
        // Alt letter shortcuts work only with the "allow_alt_cheats" param; a handled one returns
        // 0 so the key is not also mapped to a game control below, while a letter without Alt
        // falls through.
        if ( RSE.getEnv().getParamBoolean( "allow_alt_cheats" ) ) {
            switch ( keyCode ) {
                case 67: // C
                    if ( alt ) {
                        // Alt+C centers only when everything is viewable or the current actor
                        // belongs to the viewable player.
                        if ( VMap.mViewAll || VMap.mViewablePlayer == mCurrentActor.mOwner ) {
                            mMap.centerOnActor( mCurrentActor, false );
                            mMap.addUpdateRegion();
                        }
                        
                        return 0;
                    }
                    break;
                    
                case 71: // G
                    if ( alt ) {
                        toggleDrawGuardLocations();
                        return 0;
                    }
                    break;
                    
                case 73: // I
                    if ( alt ) {
                        toggleActorIds();
                        return 0;
                    }
                    break;
                    
                case 86: // V
                    if ( alt ) {
                        viewAll();
                        return 0;
                    }
                    break;
                    
                case 87: // W
                    if ( alt ) {
                        toggleNoWalls();
                        return 0;
                    }
                    break;
                    
                default:
                    break;
            }                
        }
        
        // Other keys go through the control map: -3 and -2 are the red and white action controls,
        // the others the action constants; each handler makes its own turn and lock check.
        switch ( Controls.mControls.getGameControl( keyCode, modifiers ) ) {
            case -3:        redAction();     break;
            case -2:        whiteAction();   break;
            case MOVE_FORWARD:  moveForward();   break;
            case RUN:  runForward();    break;
            case MOVE_BACKWARD:  moveBack();      break;
            case SIDESTEP_LEFT:  sidestepLeft();  break;
            case TURN_LEFT:  turnLeft();      break;
            case KNEEL:  kneel();         break;
            case RISE:  rise();          break;
            case COVER:  cover();         break;
            case WAIT:  waitAction();    break;
            case SIDESTEP_RIGHT:  sidestepRight(); break;
            case TURN_RIGHT:  turnRight();     break;
            case GET_NEXT_TARGET:  getNextTarget();  
                pickWhiteAction( mCurrentActor );
                break;
            default:
                break;
        }
        
        return -1;
    }

    /*****************************************************************************
     * Key was typed
     *****************************************************************************/
    public int keyTyped( char keyChar, int keyCode, int modifiers ) {
        if ( !getAttribute( 64 ) ) {
            return 0;
        }
        
        return -1;
    }

    /*****************************************************************************
     * Kneel if possible
     *****************************************************************************/
    private boolean kneel() {
        // Refuses on other teams' turns or locked input, stops the idle animation and sends KNEEL
        // only if YorkActions allows it; the return value tells whether an event was sent, as in
        // the other move handlers.
        if ( ( mCurrentActor.mOwner != 0 && 0 == 0 ) || mIgnoreInput ) {
            return false;
        }
        
        stopIdle();
        
        if ( YorkActions.canPerformAction( mCurrentActor, KNEEL ) ) {
            RSEEvent ev = RSEEvent.create( this, KNEEL );
            ev.setPayload( mCurrentActor.getID() );
            RSEEventMgr.getEventMgr().handleEvent( ev );
            ev.destroy();
            return true;
        }
        else {
            return false;
        }
    }

    /*****************************************************************************
     * Load the hostage in, if there is one.
     *****************************************************************************/
    public void loadHostage() {
        YorkState s = ( ( YorkState )RSEGameMgr.getGameState() );
        
        // With a hostage in the mission it is added to the map view and its tile marked as an
        // obstruction at its height; without one nothing changes.
        if ( s.mMission.mHostage != null ) {
            mMap.addActor( s.mMission.mHostage );
            MapUtils.addDynamicObstruction( s.mMission.getMap( 0 ), 
                                            s.mMission.mHostage.mPos.x, 
                                            s.mMission.mHostage.mPos.y, 
                                            s.mMission.mHostage.mCurHeight );
        }
    }

    /*****************************************************************************
     * Handle a mouse release.
     *****************************************************************************/
    public int mouseReleased( int x, int y, int modifiers ) {
        VComponent c = componentAt( x, y );
        
        // Releases over a child go to the superclass; a release on the screen's own background is
        // consumed with 0.
        if ( c != this ) {
            return super.mouseReleased( x, y, modifiers );
        }
        else {
            return 0;
        }
    }

    /*****************************************************************************
     * Move back
     *****************************************************************************/
    private boolean moveBack() {
        if ( ( mCurrentActor.mOwner != 0 && 0 == 0 ) || mIgnoreInput ) {
            return false;
        }
        
        stopIdle();
        
        if ( YorkActions.canPerformAction( mCurrentActor, MOVE_BACKWARD ) ) {
            RSEEvent ev = RSEEvent.create( this, MOVE_BACKWARD );
            ev.setPayload( mCurrentActor.getID() );
            RSEEventMgr.getEventMgr().handleEvent( ev );
            ev.destroy();
            return true;
        }
        else {
            return false;
        }
    }

    /*****************************************************************************
     * Move forward
     *****************************************************************************/
    private boolean moveForward() {
        if ( ( mCurrentActor.mOwner != 0 && 0 == 0 ) || mIgnoreInput ) {
            return false;
        }
        
        stopIdle();
        
        if ( YorkActions.canPerformAction( mCurrentActor, MOVE_FORWARD ) ) {
            RSEEvent ev = RSEEvent.create( this, MOVE_FORWARD );
            ev.setPayload( mCurrentActor.getID() );
            RSEEventMgr.getEventMgr().handleEvent( ev );
            ev.destroy();
            return true;
        }
        else {
            return false;
        }
    }

    /*****************************************************************************
     * Sets up the idle timer, the map, the mission title and name and the
     * sidebar, then shows the screen and starts playing.
     *****************************************************************************/
    public void openFullScreen() {
        try {
            // The current actor is cleared and the idle timer registered at IDLE_TIMER but kept
            // disabled until ACTOR_TURN enables it on a player's turn.
            mCurrentActor = null;
            RSEClockMgr.getClockMgr().register( this, IDLE_TIMER );
            RSEClockMgr.getClockMgr().enable( this, false );
            mMap.setValue( -1 );
            mMap.setParent( this );         
            VPlayer ch_act0 = ( VPlayer )mCombatSide.getComponent( 6 );
            ch_act0.setActor( null );
            int missType = mState.mMission.getParamMgr().getParamInt( "mission_type" );
            // The title is string 48 plus the mission type, so type 1 gives string 49; that type
            // also marks map 0 as fully known.
            mCombatCorner.setMissionTitle( StrMgr.get( 48 + missType ) );
            
            if ( missType == 1 ) {
                MapUtils.setMapKnown( mState.mMission.getMap( 0 ) );
            }           
           
            YorkFileMgr m = YorkFileMgr.getYorkFileMgr();
            int localeNum = m.getLocaleIdx();
            int mapNum = m.getMapIdx();  
            // Map names are grouped six per locale: locale 2 with map 3 gives entry 15.
            mCombatCorner.setMissionName( StrMgr.get( "MapNames", ( localeNum * 6 ) + mapNum  ) );
            clearStatusArea();
            clearSideVPlayers();
            fillSideVPlayers();
        }
        catch ( Exception e ) {
           // A failure during setup is printed, but the screen is still shown and play still
           // starts.
           e.printStackTrace();
        }

        setVisible( true );
        // The "start_playing" flag set here is one of the five values write stores.
        RSE.getEnv().addParam( "start_playing", true );
        RSEEvent ev = RSEEvent.create( this, START_PLAYING );
        RSEEventMgr.getEventMgr().handleEvent( ev );
        ev.destroy();
    }

    /*****************************************************************************
     * Choose red action
     *****************************************************************************/
    private void pickRedAction( YorkActorData a ) {
       mState.mMission.getMap( 0 );
       
       // Both icons start cleared, so an actor at height 0 or one with nothing available is left
       // with -1 and null images.
       clearRedAction( a );
       
       if ( a.mCurHeight == 0 ) {
          return;
       }
       
       // The first available red action wins, in this order: the scan skill, grenade, fire,
       // shockwave, breach, snake eyes; the skill mask bits also choose among scan icons 69, 70
       // and 71.
       if ( ( a.mSkillMask & 0x800000000000L ) != 0L ) {
          a.mRedAction = SCAN;
          
          if ( ( a.mSkillMask & 0x10000000000000L ) != 0L ) {
            VMap.setRedActionImage( RSEImageMgr.getImageMgr().getImage( 71 ) );
          }
          else if ( ( a.mSkillMask & 0x2000000000000L ) != 0L ) {
            VMap.setRedActionImage( RSEImageMgr.getImageMgr().getImage( 70 ) );
          }
          else {
             VMap.setRedActionImage( RSEImageMgr.getImageMgr().getImage( 69 ) );
          }
       }
       else if ( CombatActions.canPerform( a, THROW_GRENADE ) ) {
          a.mRedAction = THROW_GRENADE;
          
          if ( a.mRunFlag ) {
             // The grenade icon is indexed by grenade type, from 38 normally or 42 when running,
             // so type 1 gives 39 or 43.
             VMap.setRedActionImage( RSEImageMgr.getImageMgr().getImage( 42 + a.mGrenadeType ) );
          }
          else {
             VMap.setRedActionImage( RSEImageMgr.getImageMgr().getImage( 38 + a.mGrenadeType ) );
          }
       }
       else if ( CombatActions.canPerform( a, FIRE ) ) {
          if ( ( a.mSkillMask & 0x40L ) != 0L ) {
             a.mRedAction = FIRE;
          }
          else if ( ( a.mSkillMask & 0x200L ) != 0L ) {
             a.mRedAction = FIRE;
          }
          else {
             a.mRedAction = FIRE;
          }
          
          if ( a.mRunFlag ) {
             VMap.setRedActionImage( RSEImageMgr.getImageMgr().getImage( 37 ) );
          }
          else {
             VMap.setRedActionImage( RSEImageMgr.getImageMgr().getImage( 36 ) );
          }
       }
       else if ( EnvActions.canPerform( a, SHOCKWAVE ) ) {
          a.mRedAction = SHOCKWAVE;
          VMap.setRedActionImage( RSEImageMgr.getImageMgr().getImage( 74 ) );
       }
       else if ( EnvActions.canPerform( a, BREACH_DOOR ) ) {
          a.mRedAction = BREACH_DOOR;
          if ( ( a.mSkillMask & 0x400000000L ) != 0L ) {
             VMap.setRedActionImage( RSEImageMgr.getImageMgr().getImage( 73 ) );
          }
          else {
             VMap.setRedActionImage( RSEImageMgr.getImageMgr().getImage( 72 ) );
          }
       }
       else if ( MiscActions.canPerform( a, SNAKE_EYES ) ) {
          a.mRedAction = SNAKE_EYES;
          VMap.setRedActionImage( RSEImageMgr.getImageMgr().getImage( 75 ) );
       }
       else if ( a.mTargets.size() > 0 && a.mIdentifier == 4 ) {
          // only the corner shows this icon; no red action is set
          RSEImage ccRimg = RSEImageMgr.getImageMgr().getImage( 76 );
          // The corner-only icon is loaded here and the method returns before the general corner
          // update below, so the map's red icon stays null.
          ccRimg.load();
          mCombatCorner.setRedActionImage( ccRimg, a );
          return;
       }
       
       // The corner shows the same image as the map, or null when nothing matched, because
       // clearRedAction left the map image null.
       mCombatCorner.setRedActionImage( VMap.getRedActionImage(), a );
    }

    /*****************************************************************************
     * Choose the white action
     *****************************************************************************/
    private void pickWhiteAction( YorkActorData a ) {
       MapData map = mState.mMission.getMap( 0 );
       // x1 and y1 are the tile directly in front of the actor, one step along its facing through
       // the adjacency tables.
       int x1 = a.mPos.x + MapUtils.ADJACENT_X[ a.mPos.facing ];
       int y1 = a.mPos.y + MapUtils.ADJACENT_Y[ a.mPos.facing ];
       boolean set_action_icon = true;
       clearWhiteAction( a );
       
       if ( a.mCurHeight == 0 ) {
          return;
       }
       
       // GO_CODE is not part of the chain below, so any later match replaces it; it stays only
       // when no door, combat or misc action applies.
       if ( MiscActions.canPerform( a, GO_CODE ) ) {
          a.mWhiteAction = GO_CODE;
          VMap.setWhiteActionImage( RSEImageMgr.getImageMgr().getImage( 62 ) );
       }
   
       if ( EnvActions.canPerform( a, SMASH_DOOR ) ) {
          a.mWhiteAction = SMASH_DOOR;
          VMap.setWhiteActionImage( RSEImageMgr.getImageMgr().getImage( 54 ) );
       }
       else if ( EnvActions.canPerform( a, CHARGE_DOOR ) ) {
          a.mWhiteAction = CHARGE_DOOR;
          VMap.setWhiteActionImage( RSEImageMgr.getImageMgr().getImage( 55 ) );
       }
       else if ( EnvActions.canPerform( a, PICK_DOOR ) ) {
          a.mWhiteAction = PICK_DOOR;
          VMap.setWhiteActionImage( RSEImageMgr.getImageMgr().getImage( 49 ) );          
       }
       else if ( EnvActions.canPerform( a, OPEN_DOOR ) ) {
          a.mWhiteAction = OPEN_DOOR;
          VMap.setWhiteActionImage( RSEImageMgr.getImageMgr().getImage( 47 ) );
       }
       else if ( EnvActions.canPerform( a, CLOSE_DOOR ) ) {
          a.mWhiteAction = CLOSE_DOOR;
          VMap.setWhiteActionImage( RSEImageMgr.getImageMgr().getImage( 48 ) );
       }
       // locked door ahead: the map shows an icon, but there is no action
       else if ( MapUtils.isDoor( map, x1, y1 ) && 
                 !MapUtils.isDoorOpen( map, x1, y1 ) && 
                 MapUtils.isDoorLocked( map, x1, y1 ) ) {
          // With a locked door ahead the map shows image 46 while the corner icon stays null and
          // mWhiteAction stays -1, so whiteAction does nothing.
          set_action_icon = false;
          VMap.setWhiteActionImage( RSEImageMgr.getImageMgr().getImage( 46 ) );
       }     
       else if ( CombatActions.canPerform( a, SMASH_ENEMY ) ) {
          a.mWhiteAction = SMASH_ENEMY;
          VMap.setWhiteActionImage( RSEImageMgr.getImageMgr().getImage( 56 ) );
       }  
       else if ( CombatActions.canPerform( a, CHARGE_ENEMY ) ) {
          a.mWhiteAction = CHARGE_ENEMY;
          VMap.setWhiteActionImage( RSEImageMgr.getImageMgr().getImage( 57 ) );
       }   
       else if ( CombatActions.canPerform( a, MARTIAL_I ) ) {
          a.mWhiteAction = MARTIAL_I;
          VMap.setWhiteActionImage( RSEImageMgr.getImageMgr().getImage( 59 ) );
       } 
       else if ( CombatActions.canPerform( a, MARTIAL_II ) ) {
          a.mWhiteAction = MARTIAL_II;
          VMap.setWhiteActionImage( RSEImageMgr.getImageMgr().getImage( 60 ) );
       }   
       else if ( CombatActions.canPerform( a, MARTIAL_III ) ) {
          a.mWhiteAction = MARTIAL_III;
          VMap.setWhiteActionImage( RSEImageMgr.getImageMgr().getImage( 61 ) );
       }  
       else if ( MiscActions.canPerform( a, RALLY ) ) {
          a.mWhiteAction = RALLY;
          VMap.setWhiteActionImage( RSEImageMgr.getImageMgr().getImage( 53 ) );
       }    
       else if ( EnvActions.canPerform( a, PLACE_BUG ) ) {
          a.mWhiteAction = PLACE_BUG;
          VMap.setWhiteActionImage( RSEImageMgr.getImageMgr().getImage( 51 ) );
       }   
       else if ( EnvActions.canPerform( a, PLACE_CHARGE ) ) {
          a.mWhiteAction = PLACE_CHARGE;
          VMap.setWhiteActionImage( RSEImageMgr.getImageMgr().getImage( 52 ) );
       } 
       else if ( EnvActions.canPerform( a, TAKE_ITEM ) ) {
          a.mWhiteAction = TAKE_ITEM;
          VMap.setWhiteActionImage( RSEImageMgr.getImageMgr().getImage( 50 ) );
       } 
       else if ( MiscActions.canPerform( a, SECURE_HOSTAGE ) ) {
          a.mWhiteAction = SECURE_HOSTAGE;
          VMap.setWhiteActionImage( RSEImageMgr.getImageMgr().getImage( 58 ) );
       }
       else if ( MiscActions.canPerform( a, MEDIC ) ) {
          // MEDIC is tried before FIRST_AID; both set the FIRST_AID action but use icons 64 and 63
          // respectively.
          a.mWhiteAction = FIRST_AID;
          VMap.setWhiteActionImage( RSEImageMgr.getImageMgr().getImage( 64 ) );
       }
       else if ( MiscActions.canPerform( a, FIRST_AID ) ) {
          a.mWhiteAction = FIRST_AID;
          VMap.setWhiteActionImage( RSEImageMgr.getImageMgr().getImage( 63 ) );
       }
   
       if ( set_action_icon ) {
          mCombatCorner.setWhiteActionImage( VMap.getWhiteActionImage(), a );
       }
       else {
          mCombatCorner.setWhiteActionImage( null, a );
       }
    }

    /*****************************************************************************
     * Play the comment_area comments for whatever is queued up in the vector.
     *****************************************************************************/
    private void playStatusLineComments() {
      // Consecutive queued events of the same type play one comment: types 7, 7, 2, 7 play
      // comments for the first 7, the 2 and the last 7.
      int last_act = -1;
      int act;
   
      for ( int j = 0; j < mStatusLineList.size(); ++j ) {
         RSEEvent k = ( RSEEvent )mStatusLineList.get( j );
         act = k.getPayloadInt();
         
         // Type 5 sounds the alarm and sets comment 249 every time, and does not update last_act.
         if ( act == 5 ) {
            YorkSoundMgr.getYorkSoundMgr().soundAlarm();
            setStatusText( StrMgr.get( "Comments", 249 ) );
         }
         else if ( act != last_act ) {
            last_act = act;
            CommentUtils.playerComment( this, ( YorkActorData )RSEGameObjMgr.getGameObjMgr().getObject( k.getPayloadShort() ), k );
         }
      }
    
      mStatusLineList.clear();
    }

    /*****************************************************************************
     * Read the combat screen. The comment area has to read itself.
     *****************************************************************************/
    public int read( RSEObjectInputStream reader ) throws IOException {
        // Five booleans are read into env params in the order write stores them, then the comment
        // area reads its own part; a change on one side needs the same change on the other.
        RSE.getEnv().addParam( "single_mission", reader.readBoolean() );
        RSE.getEnv().addParam( "new_mission", reader.readBoolean() );
        RSE.getEnv().addParam( "start_playing", reader.readBoolean() );
        RSE.getEnv().addParam( "lily_has_hide", reader.readBoolean() );
        RSE.getEnv().addParam( "challenge_high_score", reader.readBoolean() );
        mCommentArea.read( reader );
        
        return 0;
    }

    /*****************************************************************************
     * Read the resource file and get handles to the child components and the
     * game state.
     *****************************************************************************/
    public int readResource( RSEDataInputStream dis ) {
        int ret = super.readResource( dis );
        // Children are looked up by index after the superclass has read the resource: 0 map, 1
        // comment area, 2 corner, 3 side; the other methods depend on these fields being set here.
        mCombatSide = ( CombatSide )getComponent( 3 );
        mCombatCorner = ( CombatCorner )getComponent( 2 );
        mCommentArea = ( CommentArea )getComponent( 1 );
        mMap = ( VMap )getComponent( 0 );
        mState = ( YorkState )RSEGameMgr.getGameState();
        
        return ret;
    }

    /*****************************************************************************
     * Handle the red action button.
     *****************************************************************************/
    private void redAction() {
       if ( ( mCurrentActor.mOwner != 0 && 0 == 0 ) || mIgnoreInput ) {
           return;
       }
       else if ( mCurrentActor.mRedAction == -1 ) {
           return;
       }
       
       stopIdle();
       // The idle timer is disabled so the idle animation does not start while the action runs.
       RSEClockMgr.getClockMgr().enable( this, false );
       
       if ( YorkActions.canPerformAction( mCurrentActor, mCurrentActor.mRedAction ) ) {
          RSEEvent ev = RSEEvent.create( this, mCurrentActor.mRedAction );
          // The icon is cleared only when the action is allowed; otherwise it stays shown.
          clearRedAction( mCurrentActor );
          ev.setPayload( mCurrentActor.getID() );
          RSEEventMgr.getEventMgr().handleEvent( ev );
          ev.destroy();
       }
    }

    /*****************************************************************************
     * Rise, trying the first raise action and then the second one.
     *****************************************************************************/
    private boolean rise() {
        if ( ( mCurrentActor.mOwner != 0 && 0 == 0 ) || mIgnoreInput ) {
            return false;
        }
        
        stopIdle();
        
        // STAND is tried before RISE, so an actor that can do both stands; the kneel button with
        // value 1 leads here.
        if ( YorkActions.canPerformAction( mCurrentActor, STAND ) ) {
            RSEEvent ev = RSEEvent.create( this, STAND );
            ev.setPayload( mCurrentActor.getID() );
            RSEEventMgr.getEventMgr().handleEvent( ev );
            ev.destroy();
            return true;
        }
        else if ( YorkActions.canPerformAction( mCurrentActor, RISE ) ) {
            RSEEvent ev = RSEEvent.create( this, RISE );
            ev.setPayload( mCurrentActor.getID() );
            RSEEventMgr.getEventMgr().handleEvent( ev );
            ev.destroy();
            return true;
        }
        
        return false;
    }

    /*****************************************************************************
     * Run forward
     *****************************************************************************/
    private boolean runForward() {
        // Same guard and event pattern as moveForward, for RUN.
        if ( ( mCurrentActor.mOwner != 0 && 0 == 0 ) || mIgnoreInput ) {
            return false;
        }
        
        stopIdle();
        
        if ( YorkActions.canPerformAction( mCurrentActor, RUN ) ) {
            RSEEvent ev = RSEEvent.create( this, RUN );
            ev.setPayload( mCurrentActor.getID() );
            RSEEventMgr.getEventMgr().handleEvent( ev );
            ev.destroy();
            return true;
        }
        else {
            return false;
        }
    }

    /*****************************************************************************
     * Scroll the map down.
     *****************************************************************************/
    private void scrollMapDown() {
        // Vertical scroll steps are 32 units, half the horizontal step of 64.
        mMap.adjustCenter( 0, 32 );
        mMap.addUpdateRegion();
    }

    /*****************************************************************************
     * Scroll the map left.
     *****************************************************************************/
    private void scrollMapLeft() {
        mMap.adjustCenter( -64, 0 );
        mMap.addUpdateRegion();
    }

    /*****************************************************************************
     * Scroll the map right.
     *****************************************************************************/
    private void scrollMapRight() {
        mMap.adjustCenter( 64, 0 );
        mMap.addUpdateRegion();
    }

    /*****************************************************************************
     * Scroll the map up.
     *****************************************************************************/
    private void scrollMapUp() {
        mMap.adjustCenter( 0, -32 );
        mMap.addUpdateRegion();
    }

    /*****************************************************************************
     * Goes through actor vector to set whether they appear broken or not.
     *****************************************************************************/
    private void setBrokenState() {
        RSEUnsyncVector actors = mState.mMission.mActorList.getVector();
        YorkActorData a2;
        VTile t;
        VActor va;
        
        // Every actor in the mission list is marked broken when its morale state is neither 0 nor
        // 3, so 1 or 2 shows broken; each actor's tile is expected to hold a VActor.
        for ( int j = actors.size() - 1; j >= 0; --j ) {
            a2 = ( YorkActorData )actors.get( j );
            t = mMap.getVTile( a2.mPos.x, a2.mPos.y );
            va = t.getVActor();
            va.setBroken( a2.mMoraleState != 0 && a2.mMoraleState != 3 );
        }
    }

    /*****************************************************************************
     * Sets the buttons enabled or not. Enabled if the actor is on the player's
     * team and his morale state is 0 or 3. When you enable them,
     * you have to set the text and the value for the Kneel and Cover buttons 
     * according to what they will do -- if you are kneeling and only kneel is 
     * not available, then the button should have a value of 1 and display "Stand."
     *****************************************************************************/
    private void setButtonAvailability( YorkActorData a ) {
        // The wait button, corner child 10, follows this flag alone, and every other button below
        // is disabled unless it holds.
        boolean enab = ( a.mOwner == 0 && ( a.mMoraleState == 0 || a.mMoraleState == 3 ) );
        ( ( VButton )mCombatCorner.getComponent( 10 ) ).setEnabled( enab );
        VButton k = ( ( VButton )mCombatCorner.getComponent( 11 ) );
    
        if ( enab ) {
            // The kneel button gets value 0 and string 98 when kneeling is possible, else value 1
            // and string 99, which makes a click call rise instead.
            if ( YorkActions.canPerformAction( a, KNEEL ) ) {
                k.setValue( 0 );
                k.setText( StrMgr.get( 98 ) );
            }
            else {
                k.setValue( 1 );
                k.setText( StrMgr.get( 99 ) );
            }
            
            k.setEnabled( true );
        }
        else {
            k.setEnabled( false );
        }
        
        VButton c = ( ( VButton )mCombatCorner.getComponent( 9 ) );
    
        if ( enab ) {
            // The cover button gets value 0 and string 95 when COVER is possible, else value 1 and
            // string 96; cover then sends END_TURN.
            if ( YorkActions.canPerformAction( a, COVER ) ) {
                c.setValue( 0 );
                c.setText( StrMgr.get( 95 ) );
            }
            else {
               c.setValue( 1 );
               c.setText( StrMgr.get( 96 ) );
            }
            
            c.setEnabled( true );
        }
        else {
            c.setEnabled( false );
        }
        
        VButton tl = ( ( VButton )mCombatCorner.getComponent( 7 ) );
        // Turn, run, move and sidestep buttons also need YorkActions to allow that move right now.
        tl.setEnabled( ( enab ) ? YorkActions.canPerformAction( a, TURN_LEFT ) : false );
        VButton tr = ( ( VButton )mCombatCorner.getComponent( 8 ) );
        tr.setEnabled( ( enab ) ? YorkActions.canPerformAction( a, TURN_RIGHT ) : false );
        VButton rn = ( ( VButton )mCombatCorner.getComponent( 5 ) );
        rn.setEnabled( ( enab ) ? YorkActions.canPerformAction( a, RUN ) : false );
        VButton go = ( ( VButton )mCombatCorner.getComponent( 6 ) );
        go.setEnabled( ( enab ) ? YorkActions.canPerformAction( a, MOVE_FORWARD ) : false );
        VButton bk = ( ( VButton )mCombatCorner.getComponent( 2 ) );
        bk.setEnabled( ( enab ) ? YorkActions.canPerformAction( a, MOVE_BACKWARD ) : false );
        VButton sl = ( ( VButton )mCombatCorner.getComponent( 3 ) );
        sl.setEnabled( ( enab ) ? YorkActions.canPerformAction( a, SIDESTEP_LEFT ) : false );
        VButton sr = ( ( VButton )mCombatCorner.getComponent( 4 ) );
        sr.setEnabled( ( enab ) ? YorkActions.canPerformAction( a, SIDESTEP_RIGHT ) : false );
        
        mCombatCorner.addUpdateRegion();
    }

    /*****************************************************************************
     * Set the current actor (the one that is the source of the action for moves
     * and for selecting targets).
     *****************************************************************************/
    public void setCurrentActor( YorkActorData a ) {
        try {
            mCurrentActor = a;
            // The target is reset so the next fillListOfTargets takes the new actor's stored
            // index.
            mCurrentTarget = null;
            mMap.setCurrentActor( a );
            // Holder 6 shows the current actor, and setCurrentVPlayer highlights its holder among
            // 0 to 5.
            VPlayer ch_act0 = ( VPlayer )mCombatSide.getComponent( 6 );
            ch_act0.setActor( a );
            setCurrentVPlayer( a );
            setButtonAvailability( mCurrentActor );
            mCombatSide.addUpdateRegion();
            mCombatCorner.addUpdateRegion();
        }
        catch ( Exception e ) {
           e.printStackTrace();
        }
    }

    /*****************************************************************************
     * Marks the VPlayer of the given actor as selected and sets the other ones
     * back to normal.
     *****************************************************************************/
    private void setCurrentVPlayer( YorkActorData a ) {
        VPlayer ph2;

        // turn all the borders off
        for ( int j = 0; j < 6; ++j ) {
            ph2 = ( VPlayer )mCombatSide.getComponent( j );
            ph2.setState( 0 );
        }
        
        // based upon the passed in current actor,
        // draw the desired VPlayer as the current actor
        for ( int j = 0; j < 6; ++j ) {
            ph2 = ( VPlayer )mCombatSide.getComponent( j );
            
            // Only the first holder with this actor gets state 1; if none matches, all holders
            // stay at 0.
            if ( ph2.getActor() == a ) { 
                ph2.setState( 1 );
                ph2.addUpdateRegion();
                return;
            }
        }
    }

    /*****************************************************************************
     *****************************************************************************/
    public void setStatusText( String s ) {
        mCommentArea.setStatusText( s );
    }

    /*****************************************************************************
     * When shown, passes an event from the corner panel to the screen and
     * starts the music that fits the alert state.
     *****************************************************************************/
    public void setVisible( boolean v ) {
        super.setVisible( v );
        
        if ( v ) {
           // SET_KEY_TARGET with the corner as source goes through handleEventFromChild, so the
           // superclass handles it as coming from the corner.
           RSEEvent ev = RSEEvent.create( mCombatCorner, SET_KEY_TARGET );
           handleEventFromChild( ev );
           ev.destroy();
           
           if ( mState.mMission.mAlertSounded ) {
              YorkSoundMgr.getYorkSoundMgr().actionTheme( true );
           }
           else {
              YorkSoundMgr.getYorkSoundMgr().stealthTheme( true );
           }
        }
    }

    /*****************************************************************************
     *****************************************************************************/
    public void setupMap( RSEEventHandler eh ) {
        // The map is built with all data and the given handler, then the same map view is handed
        // to the placement screen, parent child 29.
        mMap.buildMap( eh, true );
        PlacementScreen o = ( PlacementScreen )mParent.getComponent( 29 );
        o.setupMap( mMap );
    }

    /*****************************************************************************
     * Sidestep left
     *****************************************************************************/
    private boolean sidestepLeft() {
        if ( ( mCurrentActor.mOwner != 0 && 0 == 0 ) || mIgnoreInput ) {
            return false;
        }
        
        stopIdle();
        
        if ( YorkActions.canPerformAction( mCurrentActor, SIDESTEP_LEFT ) ) {
            RSEEvent ev = RSEEvent.create( this, SIDESTEP_LEFT );
            ev.setPayload( mCurrentActor.getID() );
            RSEEventMgr.getEventMgr().handleEvent( ev );
            ev.destroy();
            return true;
        }
        else {
            return false;
        }
    }

    /*****************************************************************************
     * Sidestep right
     *****************************************************************************/
    private boolean sidestepRight() {
        // Same guard and event pattern as moveForward, for SIDESTEP_RIGHT.
        if ( ( mCurrentActor.mOwner != 0 && 0 == 0 ) || mIgnoreInput ) {
            return false;
        }
        
        stopIdle();
        
        if ( YorkActions.canPerformAction( mCurrentActor, SIDESTEP_RIGHT ) ) {
            RSEEvent ev = RSEEvent.create( this, SIDESTEP_RIGHT );
            ev.setPayload( mCurrentActor.getID() );
            RSEEventMgr.getEventMgr().handleEvent( ev );
            ev.destroy();
            return true;
        }
        else {
            return false;
        }
    }

    /*****************************************************************************
     * Stops the idle animation if one is playing.
     *****************************************************************************/
    public void stopIdle() {
        // The reference is cleared after stopping, so a second call does nothing.
        if ( mIdleAnim != null ) {
           mIdleAnim.stop();
           mIdleAnim = null;
        }
    }

    /*****************************************************************************
     * Toggle whether or not the id numbers will be shown
     *****************************************************************************/
    private void toggleActorIds() {
        RSE.getEnv().addParam( "view_ids", !RSE.getEnv().getParamBoolean( "view_ids" ) );
        mMap.addUpdateRegion();
    }

    /*****************************************************************************
     * Toggle whether or not guard locations are drawn.
     *****************************************************************************/
    private void toggleDrawGuardLocations() {
        VMap.mDrawGuardLocations = !VMap.mDrawGuardLocations;
        mMap.addUpdateRegion();
    }

    /*****************************************************************************
     * Toggle no walls
     *****************************************************************************/
    private void toggleNoWalls() {
        RSE.getEnv().addParam( "no_walls", !RSE.getEnv().getParamBoolean( "no_walls" ) );
        mMap.addUpdateRegion();
     }

    /*****************************************************************************
     * Toggle between full screen map and not.
     *****************************************************************************/
    public void toggleViewSize() {
        mViewSizeFull = !mViewSizeFull;

        // In full mode every child is hidden, otherwise shown; then child 4 and the map are forced
        // visible in both modes.
        for ( int i = mComponentCount - 1; i >= 0; --i ) {
            mComponentArray[ i ].setVisible( !mViewSizeFull );
        }
        
        getComponent( 4 ).setVisible( true );
        mMap.setVisible( true );
        
        // Full mode sizes the map to the "xres_game" by "yres_game" params, normal mode to this
        // screen's own size.
        if ( mViewSizeFull ) {
            int x = RSE.getEnv().getParamInt( "xres_game" );
            int y = RSE.getEnv().getParamInt( "yres_game" );
            mMap.setSize( x, y );
        }
        else {
            mMap.setSize( mW, mH );
        }

       addUpdateRegion();
    }

    /*****************************************************************************
     * Turn left
     *****************************************************************************/
    private boolean turnLeft() {
        if ( ( mCurrentActor.mOwner != 0 && 0 == 0 ) || mIgnoreInput ) {
            return false;
        }
        
        stopIdle();
        
        if ( YorkActions.canPerformAction( mCurrentActor, TURN_LEFT ) ) {
            RSEEvent ev = RSEEvent.create( this, TURN_LEFT );
            ev.setPayload( mCurrentActor.getID() );
            RSEEventMgr.getEventMgr().handleEvent( ev );
            ev.destroy();
            return true;
        }
        else {
            return false;
        }
    }

    /*****************************************************************************
     * Turn right
     *****************************************************************************/
    private boolean turnRight() {
        if ( ( mCurrentActor.mOwner != 0 && 0 == 0 ) || mIgnoreInput ) {
            return false;
        }
        
        stopIdle();
        
        if ( YorkActions.canPerformAction( mCurrentActor, TURN_RIGHT ) ) {
            RSEEvent ev = RSEEvent.create( this, TURN_RIGHT );
            ev.setPayload( mCurrentActor.getID() );
            RSEEventMgr.getEventMgr().handleEvent( ev );
            ev.destroy();
            return true;
        }
        else {
            return false;
        }
    }

    /*****************************************************************************
     * Undo to before the last player turn.
     *****************************************************************************/
    public void undo() {
        // Calls the full undo with false, which afterLoad passes on to buildMap.
        undo( false );
    }

    /*****************************************************************************
     * Set game data back to the saved turn. The param is passed on to the map
     * build.
     *****************************************************************************/
    public void undo( boolean load_all ) {
        // The order matters: beforeLoad clears the old icons and queue, loadTurn restores the
        // saved turn, and afterLoad rebuilds the view from it; dialog 12, opened by keyPressed, is
        // then closed.
        beforeLoad();

        YorkFileMgr.getYorkFileMgr().loadTurn();
        afterLoad( load_all );
        
        RSEEvent ev = RSEEvent.create( this, CLOSE_DIALOG );
        ev.setPayload( 12 );
        mUIMgr.handleEvent( ev );
        ev.destroy();
        
        addUpdateRegion();
    }

    /*****************************************************************************
     * Timer has expired. Begin idle anim.
     *****************************************************************************/
    public int update( RSEObservable o, Object arg, long remainingTime ) {        
        try { 
           // Runs when the idle timer fires. Only a current actor at height 2 plays idle animation
           // 25, kept in mIdleAnim so stopIdle can halt it; its single trigger, value 5, sits two
           // cels before the end.
           if ( mCurrentActor != null && mCurrentActor.mCurHeight == 2 ) {
               VTile t = mMap.getVTile( mCurrentActor.mPos.x, mCurrentActor.mPos.y );
               
               if ( t != null ) {
                   VActor va = t.getVActor();
                   
                   if ( va != null ) {
                      mIdleAnim = va.setAnim( 25, 0, true, true );
                      
                      if ( mIdleAnim != null ) {
                         mIdleAnim.clearTriggers();
                         mIdleAnim.addTrigger( mIdleAnim.getCelCount() - 2, 5 );
                         va.startAnim( t.getDrawX(), t.getDrawY(), 0, 0, 0.0f, 0.0f, 0.0f, 0.0f );
                      }
                   }
                  
                   // The timer is disabled once the tile is found, so the idle animation plays
                   // once until ACTOR_TURN resets and re-enables it; at other heights the timer
                   // stays enabled.
                   RSEClockMgr.getClockMgr().enable( this, false );
               }
           }
        }
        catch ( Exception e ) { 
            Debug.out( this, "update()", e );
        }

        return 0;
     }

    /*****************************************************************************
     * Toggle between viewing only the player's side and viewing everyone.
     *****************************************************************************/
    private void viewAll() {
        // Flips the "view_all" param and repaints the map.
        RSE.getEnv().addParam( "view_all", !RSE.getEnv().getParamBoolean( "view_all" ) );
        mMap.addUpdateRegion();
    }

    /*****************************************************************************
     * Wait on the spot for this turn
     *****************************************************************************/
    private void waitAction() {
        if ( ( mCurrentActor.mOwner != 0 && 0 == 0 ) || mIgnoreInput ) {
            return;
        }
        
        stopIdle();
        
        // Unlike the move handlers, WAIT returns nothing; the event is sent only when the action
        // is allowed.
        if ( YorkActions.canPerformAction( mCurrentActor, WAIT ) ) {
            RSEEvent ev = RSEEvent.create( this, WAIT );
            ev.setPayload( mCurrentActor.getID() );
            RSEEventMgr.getEventMgr().handleEvent( ev );
            ev.destroy();
        }
    }

    /*****************************************************************************
     * Handle the white action button.
     *****************************************************************************/
    private void whiteAction() {
       if ( ( mCurrentActor.mOwner != 0 && 0 == 0 ) || mIgnoreInput ) {
           return;
       }
       else if ( mCurrentActor.mWhiteAction == -1 ) {
           return;
       }
       
       stopIdle();
       RSEClockMgr.getClockMgr().enable( this, false );
       
       if ( YorkActions.canPerformAction( mCurrentActor, mCurrentActor.mWhiteAction ) ) {
           RSEEvent ev = RSEEvent.create( this, mCurrentActor.mWhiteAction );
           // The icon is cleared and the screen repainted only when the action is allowed;
           // otherwise the icon stays.
           clearWhiteAction( mCurrentActor );
           addUpdateRegion();
           ev.setPayload( mCurrentActor.getID() );
           RSEEventMgr.getEventMgr().handleEvent( ev );
           ev.destroy();
       }
    }

    /*****************************************************************************
     * Write the combat screen. The comment area has to write itself.
     *****************************************************************************/
    public int write( RSEObjectOutputStream writer ) throws IOException {
        // Five booleans written in the order read expects them, then the comment area's own data.
        writer.writeBoolean( RSE.getEnv().getParamBoolean( "single_mission" ) );
        writer.writeBoolean( RSE.getEnv().getParamBoolean( "new_mission" ) );
        writer.writeBoolean( RSE.getEnv().getParamBoolean( "start_playing" ) );
        writer.writeBoolean( RSE.getEnv().getParamBoolean( "lily_has_hide" ) );
        writer.writeBoolean( RSE.getEnv().getParamBoolean( "challenge_high_score" ) );
        mCommentArea.write( writer );
        
        return 0;
    }
}
