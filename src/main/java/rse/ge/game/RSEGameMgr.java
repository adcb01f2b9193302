/*
 * Coordinates a game session by routing events to condition checks and then to the phase manager,
 * the player manager, the environment and the game rules. handleEvent sorts events by category:
 * system events go to handleSystemEvent, other non-ignored ones to testAndExecuteGameEvent, which
 * either handles known IDs itself or passes the event to the rules. Game state and rules are
 * static and are set from outside; init must run before setup, and workLoop drives the rules each
 * pass, then drains the event queue. Each condition check writes results into the shared
 * mConditionFlags array and prints the matching label from its COND_ array when a flag is false.
 */
package rse.ge.game;

import java.util.Vector;

import rse.RSE;
import rse.ge.RSEClassMgr;
import rse.ge.RSEHashVector;
import rse.ge.RSEMgr;
import rse.ge.RSEUnsyncHashtable;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventMgr;
import rse.ge.util.RSERandom;

public class RSEGameMgr extends RSEMgr {
  /**
   * Passed to setClassList at the end of init.
   */
  static final String[] GAME_CLASSLIST = {
      "rse.ge.game.RSEGameObjMgr", "rse.ge.game.RSEPlayerMgr", "rse.ge.game.RSEPlayer" };

  /**
   * Entry i labels the check whose result is stored in mConditionFlags[i]; the label is printed or
   * built only when that flag is false.
   */
  protected final String[] COND_GAME_EVENT = { "Game not over", "Phases match" };

  protected final String[] COND_GAME_SETUP = { "Correct phase", "Not creator" };

  protected final String[] COND_START_ROUND = { "Valid round #", "Correct round #",
      "Previous round complete" };

  protected final String[] COND_END_ROUND = { "Valid round #", "Correct round #" };

  protected final String[] COND_START_PHASE = { "Not creator" };

  protected final String[] COND_END_PHASE = { "Valid phase #", "Correct phase #" };

  protected final String[] COND_CLIENT_CONNECT = { "Creator" };

  protected final String[] COND_CLIENT_DISCONNECT = { "???" };

  protected final String[] COND_CLIENT_RECONNECT = { "???" };

  /**
   * Set by the constructor, so getGameMgr returns the most recently constructed instance.
   */
  protected static RSEGameMgr mGameMgr;

  /**
   * Static and set only through setGameState; setup skips it when null, but createGame and reset
   * call it unchecked, so it must be set before them.
   */
  protected static RSEGameState mGameState;

  /**
   * Static and set only through setGameRules; workLoop, reset and the fallback in
   * testAndExecuteGameEvent call it without a null check.
   */
  protected static RSEGameRules mGameRules;

  protected RSEPhaseMgr mPhaseMgr;

  protected RSEPlayerMgr mPlayerMgr;

  protected RSEGameObjMgr mGameObjMgr;

  protected RSERandom mDice;

  protected boolean mGameCreatedFlag;

  protected boolean mStuffInProgress = false;

  protected Vector mEventQ;

  protected RSEEventMgr mEventMgr;

  protected RSE mEnv;

  /**
   * Scratch results shared by every condition check and overwritten on each call, so flags from
   * one check mean nothing after another runs.
   */
  protected boolean[] mConditionFlags;

  public RSEGameMgr() {
    mGameMgr = this;
  }

  public boolean assumeCreatorship(RSEEvent event, boolean execute) {
    mGameRules.assumeCreatorship();
    return true;
  }

  private boolean clientConnect(RSEEvent event, boolean execute) {

    boolean handled = false;

    String[] condText = COND_CLIENT_CONNECT;
    mConditionFlags[0] = true;

    if (mConditionFlags[0]) {
      // all conditions passed
      handled = true;
    }

    if (handled && execute) {
      mGameRules.clientConnect(event, true);
    } else if (!handled) {
      System.out.println("Failed condition(s) in clientConnect():");

      for (int i = 0; i < condText.length; i++) {
        if (!mConditionFlags[i]) {
          System.out.println("--->" + condText[i]);
        }
      }
    }

    return handled;
  }

  /**
   * The payload string identifies the departing client; a call with execute false does nothing and
   * still reports success.
   */
  protected boolean clientDisconnect(RSEEvent event, boolean execute) {
    if (execute) {
      mGameRules.clientDisconnect(event.getPayloadString());
    }
    return true;
  }

  private boolean clientReconnect(RSEEvent event, boolean execute) {

    boolean handled = false;

    String[] condText = COND_CLIENT_RECONNECT;
    mConditionFlags[0] = true;

    if (mConditionFlags[0]) {
      // all conditions passed
      handled = true;
    }

    if (handled && execute) {
      mGameRules.clientReconnect(event, true);
    } else if (!handled) {
      System.out.println("Failed condition(s) in clientReconnect():");

      for (int i = 0; i < condText.length; i++) {
        if (!mConditionFlags[i]) {
          System.out.println("--->" + condText[i]);
        }
      }
    }

    return handled;
  }

  /**
   * Fails when the manager isn't running or the created flag is already set; this method does not
   * set the flag itself, which only changes through setGameCreatedFlag and reset.
   */
  public boolean createGame() {
    if (!mRunning) {
      return false;
    }

    if (!mGameCreatedFlag) {

      // The state is initialised first, then the phase manager creates the game, and only then are
      // the rules told through postCreate.
      mGameState.gameInit();

      mPhaseMgr.createGame();

      mGameRules.postCreate();
      return true;
    } else {
      return false;
    }

  }

  protected boolean endGame() {
    mPhaseMgr.endGame();
    return true;
  }

  protected boolean endPhase(RSEEvent event, boolean execute) {
    return false;
  }

  protected boolean endRound(RSEEvent event, boolean execute) {

    boolean handled = false;
    // With getNumRounds() returning 5 and a current round of 2, payload 2 passes both checks,
    // while payload 5 fails "Valid round #" and payload 1 fails "Correct round #".
    int round = event.getPayloadInt();
    String[] condText = COND_END_ROUND;
    mConditionFlags[0] = (round < mPhaseMgr.getNumRounds());
    mConditionFlags[1] = (round == mPhaseMgr.getCurrentRound());

    if (mConditionFlags[0] && mConditionFlags[1]) {
      // all conditions passed
      handled = true;
    }

    if (!handled) {
      System.out.println("Failed condition(s) in GameMgr.endRound():");

      for (int i = 0; i < condText.length; i++) {
        if (!mConditionFlags[i]) {
          System.out.println("--->" + condText[i]);
        }
      }
    }
    return handled;
  }

  /**
   * Drains the queue oldest first and destroys each event; it runs at the end of every workLoop
   * pass.
   */
  public int flushEvents() {

    while (!mEventQ.isEmpty()) {
      // get the oldest element
      RSEEvent ev = (RSEEvent)mEventQ.firstElement();
      mEventQ.removeElementAt(0);
      ev.destroy();
    }
    return 0;
  }

  private boolean gameSetup(RSEEvent event) {

    boolean handled = false;
    String[] condText = COND_GAME_SETUP;
    mConditionFlags[0] = true;
    // Setup is accepted only on a non-creator.
    mConditionFlags[1] = !mEnv.isCreator();
    if (mConditionFlags[0] && mConditionFlags[1]) {
      // all conditions passed
      handled = true;
    }

    if (handled) {
      RSEHashVector initParams = (RSEHashVector)(event.getPayload());
      mGameState.gameSetup(event);
      // The result of createGame is ignored, so the state setup above stays applied even when
      // creation is refused.
      createGame();
    } else if (!handled) {
      // failure text is built but not printed
      for (int i = 0; i < condText.length; i++) {
        if (!mConditionFlags[i]) {
          new StringBuffer("--->").append(condText[i]).toString();
        }
      }
    }

    return handled;
  }

  protected boolean gameStarted(RSEEvent event, boolean execute) {

    // A creator reports success at once, without touching the started state or the player count.
    if (mEnv.isCreator()) {
      return true;
    }
    if (!mEnv.isGameStarted()) {
      if (execute) {

        // The player count comes from the event's integer payload.
        mEnv.addParam("number_of_players", event.getPayloadInt());

        // generate a game start event
        try {
          // The new event carries the same ID that testAndExecuteGameEvent routes to gameStarted;
          // it is destroyed right after handling, and any exception is ignored so the game still
          // starts.
          RSEEvent ev = RSEEvent.create(this, 67108874);
          mEventMgr.handleEvent(ev);
          ev.destroy();
        } catch (Exception e) {

        }

        mEnv.setGameStarted(true);
        // go
        return startGame();
      }
      // was just checking
      return true;
    } else {
      // A second start on a non-creator is refused.
      System.out.println("-->game's already started?!");
      return false;
    }

  }

  public int getClasses(RSEClassMgr list) {
    // add self first
    super.getClasses(list);

    return 0;
  }

  public int getCurrentPhase() {
    return mPhaseMgr.getCurrentPhase();
  }

  public int getCurrentRound() {
    return mPhaseMgr.getCurrentRound();
  }

  public RSERandom getDice() {
    return mDice;
  }

  public static RSEGameMgr getGameMgr() {
    return mGameMgr;
  }

  public static RSEGameRules getGameRules() {
    return mGameRules;
  }

  public static RSEGameState getGameState() {
    return mGameState;
  }

  public int getRandom(int minValue, int maxValue) {

    // Both bounds must be positive: getRandom(1, 6) rolls the dice, while getRandom(0, 6) returns
    // 0 without rolling.
    if (minValue > 0 && maxValue > 0) {
      return mDice.roll(minValue, maxValue);

    }
    return 0;
  }

  public int handleEvent(RSEEvent event) {
    // return value is irrelevant
    switch (event.getCategory()) {
    // Events in these three categories are ignored.
    case -2147483648:
    case 268435456:
    case 536870912:
      break;
    case 1073741824:
      // handle system messages
      // like client disconnect connect
      handleSystemEvent(event);
      break;
    default:
      // Every other category is treated as a game event and executed.
      testAndExecuteGameEvent(event, true);
      break;
    }
    return 0;
  }

  private void handleSystemEvent(RSEEvent event) {
    String condText = "UNDEFINED";
    try {

      // Each label names the system event for the exception message below; unknown IDs fall
      // through and the event is still destroyed.
      switch (event.getID()) {
      case 1073741834:
        condText = "CLIENT_CONNECT";
        clientConnect(event, true);
        break;

      case 1073741835:
        condText = "CLIENT_RECONNECT";
        clientReconnect(event, true);
        break;

      case 1073741836:
        condText = "CLIENT_DISCONNECT";
        clientDisconnect(event, true);
        break;

      case 1073741839:
        condText = "RECREATE_START";
        reformGame();
        break;

      case 1073741840:
        condText = "RECREATE_START_CREATOR";
        assumeCreatorship(event, true);
        break;

      case 1073741841:
        condText = "RECREATE_END";
        restartGame();
        break;

      default:
        break;
      }

      // The destroy sits inside the try, so when a handler throws, the event is not destroyed and
      // only the label and exception are printed.
      event.destroy();

    } catch (Exception e) {
      System.out.println("handleSystemEvent(" + condText + "): " +e);
    }
  }

  /**
   * Builds the sub-managers that setup, reset and the event handlers use, so it must run before
   * any of them.
   */
  public int init() {
    super.init();
    mPhaseMgr = new RSEPhaseMgr();
    mPlayerMgr = new RSEPlayerMgr();
    mGameObjMgr = new RSEGameObjMgr();
    mEventQ = new Vector();

    mPhaseMgr.init();
    mPlayerMgr.init();
    mGameObjMgr.mObjectTable = RSEUnsyncHashtable.create(1024);
    mGameObjMgr.mPermanentCounter = -1;
    mGameObjMgr.mTransientCounter = 1;

    mGameCreatedFlag = false;

    // init the dice with current time in ms
    mDice = new RSERandom(System.currentTimeMillis());
    // Sixteen slots is more than any COND_ array here needs, which has at most three labels.
    mConditionFlags = new boolean[16];
    setClassList(GAME_CLASSLIST);
    return 0;
  }

  public boolean reformGame() {
    mGameRules.reformGame();
    return true;
  }

  /**
   * Only transient game objects are cleared; permanent ones stay in the table.
   */
  public int reset() {

    mGameCreatedFlag = false;

    // call reset on all registered classes
    mPhaseMgr.reset();
    mPlayerMgr.reset();
    mGameObjMgr.clearTransient();
    mGameState.reset();
    mGameRules.reset();

    return 0;
  }

  public boolean restartGame() {
    mGameRules.restartGame(mPhaseMgr.getCurrentRound());
    return true;

  }

  public void setGameCreatedFlag(boolean flag) {
    mGameCreatedFlag = flag;
  }

  public static void setGameRules(RSEGameRules gameRules) {
    mGameRules = gameRules;
  }

  public static void setGameState(RSEGameState gameState) {
    mGameState = gameState;
  }

  /**
   * Registers this manager as an observer of the environment and as a handler on the event
   * manager, and adds the event manager as a handler here, so events flow both ways.
   */
  public int setup() {

    mEnv = RSE.getEnv();
    mEnv.addObserver(this);

    mEventMgr = RSEEventMgr.getEventMgr();
    mEventMgr.addEventHandler(this);
    addEventHandler(mEventMgr);

    if (mGameState != null) {
      mGameState.setup();
    }

    if (mGameRules != null) {
      mGameRules.setup();
    }

    mPlayerMgr.setup();
    mPhaseMgr.setup();
    return 0;
  }

  protected boolean startGame() {
    mEnv.setGameStarted(true);
    mPlayerMgr.newGame();
    mPhaseMgr.startGame();
    return true;
  }

  /**
   * Only the creator may start the game; with execute false this just answers whether it could,
   * and an exception from startGame is printed while success is still returned.
   */
  protected boolean startGameEvt(boolean execute) {
    // make sure its the creator
    if (mEnv.isCreator()) {
      if (execute) {
        try {
          startGame();
        } catch (Exception e) {
          System.out.println("startGameEvt() Exception: " + e);
        }
      }
      return true;
    } else {
      // failure text is built but not printed
      new StringBuffer("startGameEvt() isCreator returned false (isSinglePlayer = ")
          .append(mEnv.isSinglePlayer()).append(")").toString();
      return false;
    }
  }

  /**
   * Non-creators take the phase number from the payload and apply it to the phase manager.
   */
  protected boolean startPhase(RSEEvent event, boolean execute) {
    boolean handled = false;
    int phase = event.getPayloadInt();
    String[] condText = COND_START_PHASE;
    mConditionFlags[0] = (!mEnv.isCreator());
    if (mConditionFlags[0]) {
      // all conditions passed
      handled = true;
    }

    if (handled && execute) {
      mPhaseMgr.setPhase(phase);
    } else if (!handled) {
      // failure text is built but not printed
      for (int i = 0; i < condText.length; i++) {
        if (!mConditionFlags[i]) {
          new StringBuffer("--->").append(condText[i]).toString();
        }
      }
    }

    return handled;
  }

  protected boolean startRound(RSEEvent event, boolean execute) {

    boolean handled = false;
    int round = event.getPayloadInt();
    String[] condText = COND_START_ROUND;
    // test the round #
    mConditionFlags[0] = (round < mPhaseMgr.getNumRounds());
    if (mConditionFlags[0] && ( !mEnv.isCreator() )) {
      // all conditions passed
      handled = true;
    }

    if (handled && execute) {
      mPhaseMgr.setRound(round);
    } else if (!handled) {
      System.out.println("Failed condition(s) in GameMgr.startRound():");

      for (int i = 0; i < condText.length; i++) {
        if (!mConditionFlags[i]) {
          System.out.println("--->" + condText[i]);
        }
      }
    }

    return handled;
  }

  /**
   * Tests a game event and, when execute is set, carries it out.
   * Events not handled here are passed to the game rules.
   */
  public boolean testAndExecuteGameEvent(RSEEvent event, boolean execute) {
    mConditionFlags[0] = (!mPhaseMgr.isGameOver());

    if (1 == 0) {
      System.out.println("Illegal event");
      return false;
    }

    // IDs listed here are handled by this class; endGame, gameSetup, gameStarted and createGame
    // act even when execute is false.
    switch (event.getID()) {
    case 67108864:
      return true;

    case 67108865:
      return startGameEvt(execute);

    case 67108866:
      return endGame();

    case 67108867:
      return startRound(event, execute);

    case 67108868:
      return endRound(event, execute);

    case 67108869:
      return startPhase(event, execute);

    case 67108870:
      return endPhase(event, execute);

    case 67108871:
      return gameSetup(event);

    case 67108874:
      // Passes true rather than execute, so this ID always runs the start sequence.
      return gameStarted(event, true);

    case 67108879:
      return createGame();
    }

    // passed to the game rules
    return mGameRules.testAndExecuteGameEvent(event, execute);
  }

  /**
   * Asks whether an event would be accepted, with execute set to false.
   */
  boolean testGameEvent(RSEEvent event) {
    return testAndExecuteGameEvent(event, false);
  }

  /**
   * Returns -1 without doing work when not running; otherwise runs the base work, then the rules,
   * then discards queued events.
   */
  public int workLoop() {
    if (!mRunning) {
      return -1;
    }

    super.workLoop();
    mGameRules.workLoop();
    flushEvents();
    return 0;
  }
}
