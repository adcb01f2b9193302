/*
 * A drop-down console dialog that takes typed commands from input component 0 and shows one line
 * of result in text component 2. Key events go to the input line, except the back-quote: it is
 * swallowed, and its release closes the console. An activated line is tokenized. Its first token
 * is a command: "bind" only reports itself, "fire_at <id>" makes that character fire, and any
 * other word names a parameter in the RSE environment. One token reads that parameter; more tokens
 * set it, converted to the type it already holds.
 */
package rse.york.screens;

import rse.RSE;
import rse.ge.RSEBoolean;
import rse.ge.RSEByte;
import rse.ge.RSEChar;
import rse.ge.RSEDouble;
import rse.ge.RSEFloat;
import rse.ge.RSEInt;
import rse.ge.RSEShort;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventMgr;
import rse.ge.game.RSEGameMgr;
import rse.ge.ui.VComponent;
import rse.ge.ui.VDialog;
import rse.ge.ui.VTextComponent;
import rse.ge.ui.gfx.RSEColor;
import rse.ge.util.RSEStringTokenizer;
import rse.york.event.YorkEventConstants;
import rse.york.game.CombatActions;
import rse.york.game.YorkActorData;
import rse.york.game.YorkConstants;
import rse.york.game.YorkState;
import rse.york.id.UID;

public class YorkConsole extends VDialog implements UID, YorkConstants,
    YorkEventConstants {
  private static final int BUFFER_MAX = 256;

  /**
   * Allocated with BUFFER_MAX slots by init, which also resets mStart and mLastLine to 0.
   */
  private String[] mLines;
  private int mStart;
  private int mLastLine;

  /**
   * Sends CLOSE_DIALOG with this dialog as payload to the UI manager, then adds an update region
   * on the parent so the area under the console is redrawn.
   */
  private void closeConsole() {
    RSEEvent event = RSEEvent.create(this, CLOSE_DIALOG);
    event.setPayload(this);
    mUIMgr.handleEvent(event);
    event.destroy();
    mParent.addUpdateRegion();
  }

  /**
   * Base handling runs first. Selecting child 1 closes the console. Activating child 0 runs its
   * text as a command and clears the field. The result is -1 for every event.
   */
  public int handleEventFromChild(RSEEvent event) {
    super.handleEventFromChild(event);
    switch (event.getID()) {
    case COMPONENT_SELECT:
      switch (((VComponent)event.getSource()).getID()) {
      case 1:  // magic number
        closeConsole();
        break;
      }
      break;
    case COMPONENT_ACTIVATE:
       {
        VComponent source = (VComponent)event.getSource();
        if (source.getID() == 0) {
          String text = event.getPayloadString().trim();
          // Whitespace-only input trims to empty, so nothing runs and the field keeps its text.
          if (text != null && text.length() != 0) {
            parseText(text);
            ((VTextComponent)source).setText("");
            source.addUpdateRegion();
          }
        }
      }
      break;
    }
    return -1;
  }

  public boolean init() {
    if (super.init()) {
      mLines = new String[BUFFER_MAX];
      mStart = 0;
      mLastLine = 0;
      return true;
    }
    return false;
  }

  public int keyPressed(char keyAscii, int keyCode, int keyMod) {
    // While attribute 64 is not set the console returns 0 and handles no keys.
    if (!getAttribute(64)) {
      return 0;
    }
    if (keyCode != 192) {  // back-quote
      return getComponent(0).keyPressed(keyAscii, keyCode, keyMod);
    }
    return -1;
  }

  public int keyReleased(char keyAscii, int keyCode, int keyMod) {
    if (!getAttribute(64)) {
      return 0;
    }
    if (keyCode != 192) {  // back-quote
      return getComponent(0).keyReleased(keyAscii, keyCode, keyMod);
    }
    // Closing happens on release, not press, so the press that opened the console's key cycle is
    // already consumed.
    closeConsole();
    return -1;
  }

  public int keyTyped(char keyAscii, int keyCode, int keyMod) {
    if (!getAttribute(64)) {
      return 0;
    }
    // Makes the input line the key target before each typed key is forwarded.
    RSEEvent event = RSEEvent.create(getComponent(0), SET_KEY_TARGET);
    handleEventFromChild(event);
    event.destroy();
    // don't propagate back-quote -- we have eaten it
    if (keyAscii != '`') {
      return getComponent(0).keyTyped(keyAscii, keyCode, keyMod);
    }
    return -1;
  }

  /**
   * Formats "cmd: value", with an empty value when the parameter is absent, e.g. "speed: 4" or
   * "speed: ".
   */
  private String objectToString(String cmd) {
    Object obj = RSE.getEnv().getParamObject(cmd);
    String str = "";
    if (obj != null) {
      str = obj.toString();
    }
    return cmd + ": " + str;
  }

  private void parseText(String text) {
    RSEStringTokenizer toks = new RSEStringTokenizer(text);
    int n = toks.countTokens();
    if (n == 0) {
      return;
    }
    String cmd = toks.nextToken();
    if (cmd.equals("bind")) {
      updateScroll("bind is not implemented yet.");
      return;
    }
    if (cmd.equals("fire_at")) {
      if (toks.hasMoreTokens()) {
        // The identifier is parsed as a decimal int, e.g. "fire_at 3" picks character 3.
        int identifier = Integer.parseInt(toks.nextToken());
        YorkState state = (YorkState)RSEGameMgr.getGameState();
        // assume PC
        YorkActorData attacker = state.getCharacter(identifier);
        // presume 100% accuracy
        attacker.mChanceToHit = 100;
        CombatActions.doFire(attacker, attacker, state.getConsqList());
        RSEEvent event = RSEEvent.create(RSEGameMgr.getGameMgr(),
            DISPLAY_ACTION);
        // The payload carries the attacker's ID as a short, then the FIRE action.
        event.setPayload((short)attacker.getID());
        event.setPayload(FIRE);
        RSEEventMgr.getEventMgr().handleEvent(event);
        event.destroy();
      }
      return;
    }
    // Looked up before branching so the parameter's current type decides how the new value is
    // converted.
    Object obj = RSE.getEnv().getParamObject(cmd);
    // A lone name only reads the value and echoes it.
    if (n == 1) {
      String str = "";
      if (obj != null) {
        str = obj.toString();
      }
      updateScroll(objectToString(cmd));
      return;
    }
    // Any name containing "color" takes three int tokens, e.g. "bgcolor 255 0 0" stores
    // RSEColor(255, 0, 0). With fewer values nothing is stored, but the current value is still
    // echoed.
    if (cmd.indexOf("color") != -1) {
      if (n >= 4) {
        int r = Integer.parseInt(toks.nextToken());
        int g = Integer.parseInt(toks.nextToken());
        int b = Integer.parseInt(toks.nextToken());
        RSEColor color = new RSEColor(r, g, b);
        RSE.getEnv().addParam(cmd, color);
      }
    } else if (obj != null) {
      String tok = toks.nextToken();
      if (obj instanceof RSEBoolean) {
        // "true", "false"
        // "1", "0"
        boolean b = false;
        // Any token other than these four stores false, e.g. "yes" gives false.
        if (tok.equals("1")) {
          b = true;
        } else if (tok.equals("0")) {
          b = false;
        } else if (tok.equals("true")) {
          b = true;
        } else if (tok.equals("false")) {
          b = false;
        }
        RSE.getEnv().addParam(cmd, b);
      } else if (obj instanceof RSEByte) {
        // The cast keeps the low 8 bits, so "300" stores 44.
        RSE.getEnv().addParam(cmd, (byte)Integer.parseInt(tok));
      } else if (obj instanceof RSEChar) {
        // The token is a number, not a character, e.g. "65" stores 'A'.
        RSE.getEnv().addParam(cmd, (char)Integer.parseInt(tok));
      } else if (obj instanceof RSEShort) {
        RSE.getEnv().addParam(cmd, (short)Integer.parseInt(tok));
      } else if (obj instanceof RSEInt) {
        RSE.getEnv().addParam(cmd, Integer.parseInt(tok));
      } else if (obj instanceof RSEFloat) {
        RSE.getEnv().addParam(cmd, Float.valueOf(tok).floatValue());
      } else if (obj instanceof RSEDouble) {
        RSE.getEnv().addParam(cmd, Double.valueOf(tok).doubleValue());
      } else {
        RSE.getEnv().addParam(cmd, tok);
        // TODO array, others
      }
    } else {
      // An unknown name is created as a string parameter from the next token.
      RSE.getEnv().addParam(cmd, toks.nextToken());
    }
    updateScroll(objectToString(cmd));
  }

  /**
   * Replaces the whole text of component 2, so only the latest result is shown.
   */
  private void updateScroll(String str) {
    VTextComponent tc = (VTextComponent)getComponent(2);  // magic number
    tc.setText(str);
    tc.addUpdateRegion();
  }
}
