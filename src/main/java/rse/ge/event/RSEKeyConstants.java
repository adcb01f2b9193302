/*
 * Names the key codes that RSEKeyTarget's keyTyped, keyPressed and keyReleased take as key_code,
 * which is passed separately from the typed character. The digits and letters use the codes of the
 * characters '0' to '9' and uppercase 'A' to 'Z', so casting such a code to char gives that
 * character. Enter, Backspace and Tab are given directly as char literals. Every value lies
 * between 0 and 0xDE, and no two constants share a value, so all of them can appear as cases of
 * one switch.
 */
package rse.ge.event;

/** Container for key codes. 
  */

public interface RSEKeyConstants {
  
  /**
   * The char literals are the integers 10, 8 and 9, so VK_ENTER equals the code of the newline
   * character, not carriage return (13).
   */
  public static final int  VK_ENTER            = '\n';
  public static final int  VK_BACK_SPACE       = '\b';
  public static final int  VK_TAB              = '\t';
  public static final int  VK_CANCEL           = 0x03;
  public static final int  VK_CLEAR            = 0x0C;
  public static final int  VK_SHIFT            = 0x10;
  public static final int  VK_CONTROL          = 0x11;
  public static final int  VK_ALT              = 0x12;
  public static final int  VK_PAUSE            = 0x13;
  public static final int  VK_CAPS_LOCK        = 0x14;
  public static final int  VK_ESCAPE           = 0x1B;
  /**
   * VK_SPACE equals ' ', but 0x21 to 0x28 are navigation keys even though as characters they are
   * '!' to '('; VK_LEFT (0x25), for example, is '%'. Outside the space, digit and letter ranges, a
   * key code must not be read as a character.
   */
  public static final int  VK_SPACE            = 0x20;
  public static final int  VK_PAGE_UP          = 0x21;
  public static final int  VK_PAGE_DOWN        = 0x22;
  public static final int  VK_END              = 0x23;
  public static final int  VK_HOME             = 0x24;
  public static final int  VK_LEFT             = 0x25;
  public static final int  VK_UP               = 0x26;
  public static final int  VK_RIGHT            = 0x27;
  public static final int  VK_DOWN             = 0x28;
  public static final int  VK_COMMA            = 0x2C;
  public static final int  VK_PERIOD           = 0x2E;
  public static final int  VK_SLASH            = 0x2F;
  public static final int  VK_0                = 0x30;
  public static final int  VK_1                = 0x31;
  public static final int  VK_2                = 0x32;
  public static final int  VK_3                = 0x33;
  public static final int  VK_4                = 0x34;
  public static final int  VK_5                = 0x35;
  public static final int  VK_6                = 0x36;
  public static final int  VK_7                = 0x37;
  public static final int  VK_8                = 0x38;
  public static final int  VK_9                = 0x39;
  public static final int  VK_SEMICOLON        = 0x3B;
  public static final int  VK_EQUALS           = 0x3D;
  /**
   * Only uppercase letter codes exist. Lowercase 'a' is 0x61, which is VK_NUMPAD1, so comparing a
   * typed lowercase char against these codes misses VK_A and hits a numpad key instead. Compare
   * key_code, or uppercase the char first.
   */
  public static final int  VK_A                = 0x41;
  public static final int  VK_B                = 0x42;
  public static final int  VK_C                = 0x43;
  public static final int  VK_D                = 0x44;
  public static final int  VK_E                = 0x45;
  public static final int  VK_F                = 0x46;
  public static final int  VK_G                = 0x47;
  public static final int  VK_H                = 0x48;
  public static final int  VK_I                = 0x49;
  public static final int  VK_J                = 0x4A;
  public static final int  VK_K                = 0x4B;
  public static final int  VK_L                = 0x4C;
  public static final int  VK_M                = 0x4D;
  public static final int  VK_N                = 0x4E;
  public static final int  VK_O                = 0x4F;
  public static final int  VK_P                = 0x50;
  public static final int  VK_Q                = 0x51;
  public static final int  VK_R                = 0x52;
  public static final int  VK_S                = 0x53;
  public static final int  VK_T                = 0x54;
  public static final int  VK_U                = 0x55;
  public static final int  VK_V                = 0x56;
  public static final int  VK_W                = 0x57;
  public static final int  VK_X                = 0x58;
  public static final int  VK_Y                = 0x59;
  public static final int  VK_Z                = 0x5A;
  public static final int  VK_OPEN_BRACKET     = 0x5B;
  public static final int  VK_BACK_SLASH       = 0x5C;
  public static final int  VK_CLOSE_BRACKET    = 0x5D;
  /**
   * The numpad codes 0x60 to 0x69 coincide with the characters '`' to 'i', and the function keys
   * 0x70 to 0x7B with 'p' to '{'. This is another reason key codes and typed chars are kept as
   * separate parameters.
   */
  public static final int  VK_NUMPAD0          = 0x60;
  public static final int  VK_NUMPAD1          = 0x61;
  public static final int  VK_NUMPAD2          = 0x62;
  public static final int  VK_NUMPAD3          = 0x63;
  public static final int  VK_NUMPAD4          = 0x64;
  public static final int  VK_NUMPAD5          = 0x65;
  public static final int  VK_NUMPAD6          = 0x66;
  public static final int  VK_NUMPAD7          = 0x67;
  public static final int  VK_NUMPAD8          = 0x68;
  public static final int  VK_NUMPAD9          = 0x69;
  public static final int  VK_MULTIPLY         = 0x6A;
  public static final int  VK_ADD              = 0x6B;
  public static final int  VK_SEPARATER        = 0x6C;
  public static final int  VK_SUBTRACT         = 0x6D;
  public static final int  VK_DECIMAL          = 0x6E;
  public static final int  VK_DIVIDE           = 0x6F;
  public static final int  VK_F1               = 0x70;
  public static final int  VK_F2               = 0x71;
  public static final int  VK_F3               = 0x72;
  public static final int  VK_F4               = 0x73;
  public static final int  VK_F5               = 0x74;
  public static final int  VK_F6               = 0x75;
  public static final int  VK_F7               = 0x76;
  public static final int  VK_F8               = 0x77;
  public static final int  VK_F9               = 0x78;
  public static final int  VK_F10              = 0x79;
  public static final int  VK_F11              = 0x7A;
  public static final int  VK_F12              = 0x7B;
  public static final int  VK_DELETE           = 0x7F;
  public static final int  VK_NUM_LOCK         = 0x90;
  public static final int  VK_SCROLL_LOCK      = 0x91;
  public static final int  VK_PRINTSCREEN      = 0x9A;
  public static final int  VK_INSERT           = 0x9B;
  public static final int  VK_HELP             = 0x9C;
  public static final int  VK_META             = 0x9D;
  public static final int  VK_BACK_QUOTE       = 0xC0;
  public static final int  VK_QUOTE            = 0xDE;
  /**
   * This last group is listed out of numeric order: VK_FINAL (0x18), VK_KANA (0x15) and VK_KANJI
   * (0x19) fall between VK_CAPS_LOCK (0x14) and VK_ESCAPE (0x1B). A new code must be checked
   * against these as well to keep every value distinct.
   */
  public static final int  VK_FINAL            = 0x18;
  public static final int  VK_CONVERT          = 0x1C;
  public static final int  VK_NONCONVERT       = 0x1D;
  public static final int  VK_ACCEPT           = 0x1E;
  public static final int  VK_MODECHANGE       = 0x1F;
  public static final int  VK_KANA             = 0x15;
  public static final int  VK_KANJI            = 0x19;
  /**
   * Zero is the null character, and no other key constant here is 0, so an unset code can be
   * tested with == VK_UNDEFINED.
   */
  public static final int  VK_UNDEFINED        = 0x0;

}
