/*
 * Polls a native input device for key and mouse events, each delivered as a single long, and
 * unpacks its bit fields into RSEEvent objects. A zero long means no pending event, and both
 * getters then return null. init records the UI manager and must run before getMouseEvent, which
 * writes the decoded position into the manager's mouse location. Key virtual codes go through
 * translateVirtualKeyCode before being stored. Modifier bits from the low end of the long are
 * copied into a separate long payload.
 */
package rse.ge.ui.dx;

import rse.ge.RSEPoint;
import rse.ge.event.RSEEvent;
import rse.ge.event.RSEEventConstants;
import rse.ge.event.RSEKeyConstants;
import rse.ge.ui.RSEUIMgr;
import rse.ge.ui.gfx.RSEGraphicDevice;
import rse.ge.ui.input.RSEInputDevice;
import rse.ge.ui.snd.RSEAudioDevice;

public class DXInputDevice
implements RSEInputDevice, RSEEventConstants, RSEKeyConstants
{
    // mouse specific values
    static final int MOUSE_X_SHIFT = 8;
    /**
     * Bits 8-23 hold x, bits 24-39 y and bits 40-55 the event id, leaving bits 0-6 for the
     * modifier flags below. The x mask is built with an int shift and then widened; 0x00FFFF00 is
     * positive, so no sign bits reach the higher fields.
     */
    static final long MOUSE_X_MASK = (0xFFFF << MOUSE_X_SHIFT);
    static final int MOUSE_Y_SHIFT = 24;
    static final long MOUSE_Y_MASK = (0xFFFFL << MOUSE_Y_SHIFT);
    static final int MOUSE_ID_SHIFT = 40;
    static final long MOUSE_ID_MASK = (0xFFFFL << MOUSE_ID_SHIFT);
    static final int MOUSE_ID_UNKNOWN = 0;
    static final int MOUSE_ID_PRESSED = 1;
    static final int MOUSE_ID_RELEASED = 2;
    static final int MOUSE_ID_MOVED = 3;
    static final int MOUSE_ID_ENTERED = 4;
    static final int MOUSE_ID_EXITED = 5;
    static final int MOUSE_ID_DRAGGED = 6;

    // key specific values
    static final int KEY_CHAR_SHIFT = 8;
    /**
     * Keys use the same layout, with the char in bits 8-23 and the virtual key in bits 24-39, but
     * the id mask keeps only 8 bits, 40-47.
     */
    static final long KEY_CHAR_MASK = (0xFFFF << KEY_CHAR_SHIFT);
    static final int KEY_VKEY_SHIFT = 24;
    static final long KEY_VKEY_MASK = (0xFFFFL << KEY_VKEY_SHIFT);
    static final int KEY_ID_SHIFT = 40;
    static final long KEY_ID_MASK = (0xFFL << KEY_ID_SHIFT);
    static final int KEY_ID_UNKNOWN = 0;
    static final int KEY_ID_PRESSED = 1;
    static final int KEY_ID_RELEASED = 2;
    static final int KEY_ID_TYPED = 3;


    // modifiers for key and mouse events
    static final long MODIFIER_SHIFT     =          1L;
    static final long MODIFIER_CTRL      =          2L;
    static final long MODIFIER_META      =          4L;
    static final long MODIFIER_ALT       =          8L;
    static final long MODIFIER_BUTTON0   =          16L;
    static final long MODIFIER_BUTTON1   =          32L;
    static final long MODIFIER_BUTTON2   =          64L;

    protected static final native int CreateInputDevice();
    protected static final native void DestroyInputDevice(int address);
    protected static final native int Init(int address, int grAddress, int auAddress);
    protected static final native int FlushKeyEvents(int address);
    protected static final native long GetKeyEvent(int address);
    protected static final native long GetMouseEvent(int address);

    /**
     * Native device handle from CreateInputDevice, passed to every native call without a zero
     * check.
     */
    int mThis;
    /**
     * Set by init. getMouseEvent dereferences it, so calling that first throws
     * NullPointerException.
     */
    RSEUIMgr mUIMgr;

    public DXInputDevice()
    {
        mThis = CreateInputDevice();
    }
    
    public int destroy()
    {
        DestroyInputDevice(mThis);
        return 0;
    }

    public int flushKeyEvents()
    {
        return FlushKeyEvents(mThis);
    }
    
    /**
     * Example: an event of (1L<<40)|(0x41L<<24)|(0x61L<<8)|1 gives id 1 (pressed), virtual key
     * 0x41, char 0x61 and the shift modifier.
     */
    public RSEEvent getKeyEvent()
    {
        long event = GetKeyEvent(mThis);
        RSEEvent ptr = null;
        if (event != 0)
        {
            // decode key info
            long id = (event & KEY_ID_MASK) >> KEY_ID_SHIFT;
            
            long vkeyCode = (event & KEY_VKEY_MASK) >> KEY_VKEY_SHIFT;
            long ch = (event & KEY_CHAR_MASK) >> KEY_CHAR_SHIFT;
            
            long modifiers = 0;
            ptr = RSEEvent.create();
            // figure out what type of key event this is
            switch ((int)id)
            {
                case KEY_ID_PRESSED:
                    ptr.setID(134217735);
                    break;
                case KEY_ID_RELEASED:
                    ptr.setID(134217736);
                    break;
                case KEY_ID_TYPED:
                    ptr.setID(134217734);
                    break;
                // An unknown id is only logged; the event is still returned, without an ID set
                // here.
                default:
                    System.out.println(new StringBuffer("unknown key event code: ").append(id).toString());
                    break;
            }

            // set up modifiers
            if ((event & MODIFIER_SHIFT) != 0L)
                modifiers |= MODIFIER_SHIFT;

            if ((event & MODIFIER_CTRL) != 0L)
                modifiers |= MODIFIER_CTRL;

            // For keys only shift, ctrl and alt are copied; the meta and button bits are not put
            // into the key payload.
            if ((event & MODIFIER_ALT) != 0L)
                modifiers |= MODIFIER_ALT;
            
            // translate virtual keycode to AWT
            int awtVK = translateVirtualKeyCode((int)vkeyCode);

            // The three setPayload calls pick different overloads by argument type, in the order
            // char, int and long.
            ptr.setPayload((char)ch);
            ptr.setPayload(awtVK);
            ptr.setPayload(modifiers);
        }
        return ptr;
    }
    
    public RSEEvent getMouseEvent()
    {
        long event = GetMouseEvent(mThis);
        if (event == 0)
            return null;
        
        // Example: (1L<<40)|(50L<<24)|(100L<<8)|16 decodes to x=100, y=50 and id 1 (pressed), with
        // the button0 modifier.
        long x = (event & MOUSE_X_MASK) >> MOUSE_X_SHIFT;
        long y = (event & MOUSE_Y_MASK) >> MOUSE_Y_SHIFT;
        long id = (event & MOUSE_ID_MASK) >> MOUSE_ID_SHIFT;
        
        // update location in the window
        RSEPoint loc = mUIMgr.getMouseLocation();
        // The location is written before the id is checked, so entered, exited and unknown events
        // still move it even though they return null.
        loc.mX = (int)x;
        loc.mY = (int)y;
        RSEEvent ptr;
        switch ((int)id)
        {
        case MOUSE_ID_PRESSED:
            ptr = RSEEvent.create();
            ptr.setID(134217728);
            break;
        case MOUSE_ID_RELEASED:
            ptr = RSEEvent.create();
            ptr.setID(134217729);
            break;
        case MOUSE_ID_MOVED:
            ptr = RSEEvent.create();
            ptr.setID(134217730);
            break;
        case MOUSE_ID_DRAGGED:
            ptr = RSEEvent.create();
            ptr.setID(134217733);
            break;
        // MOUSE_ID_ENTERED, MOUSE_ID_EXITED and any unknown id produce no event.
        default:
            return null;
        }
            
        long modifiers = 0;
        if ((event & MODIFIER_SHIFT) != 0L)
            modifiers |= MODIFIER_SHIFT;

        if ((event & MODIFIER_CTRL) != 0L)
            modifiers |= MODIFIER_CTRL;

        if ((event & MODIFIER_META) != 0L)
            modifiers |= MODIFIER_META;

        if ((event & MODIFIER_ALT) != 0L)
            modifiers |= MODIFIER_ALT;
        
        if ((event & MODIFIER_BUTTON0) != 0L)
            modifiers |= MODIFIER_BUTTON0;

        if ((event & MODIFIER_BUTTON1) != 0L)
            modifiers |= MODIFIER_BUTTON1;

        if ((event & MODIFIER_BUTTON2) != 0L)
            modifiers |= MODIFIER_BUTTON2;
            
        // x is cast to short and y to int, so they go to different setPayload overloads; the
        // modifiers follow as a long.
        ptr.setPayload((short)x);
        ptr.setPayload((int)y);
        ptr.setPayload(modifiers);

        return ptr;
    }

    public int init(RSEGraphicDevice grDev, RSEAudioDevice auDev)
    {
        mUIMgr = RSEUIMgr.getUIMgr();
        // The graphic and audio devices are passed by their getAddress handles. The UI manager is
        // fetched first, so mouse decoding has it even if Init fails.
        return Init(mThis, grDev.getAddress(), auDev.getAddress());
    }

    // maps Windows virtual key codes to AWT key codes; others pass through unchanged
    private int translateVirtualKeyCode(int vkCode)
    {
        // For example, 0x0D becomes 10, while the letter code 0x41 falls through unchanged as 65.
        switch (vkCode)
        {
            case 0x0008: return 8;      // VK_BACK_SPACE
            case 0x0009: return 9;      // VK_TAB
            case 0x000D: return 10;     // VK_ENTER
            
            case 0x002D: return 155;    // VK_INSERT
            case 0x002E: return 127;    // VK_DELETE

            case 0x00BA: return 59;     // VK_SEMICOLON
            case 0x00BC: return 44;     // VK_COMMA
            case 0x00BE: return 46;     // VK_PERIOD
            case 0x00BF: return 47;     // VK_SLASH
            
            case 0x00DB: return 91;     // VK_OPEN_BRACKET   '['
            case 0x00DC: return 92;     // VK_BACK_SLASH     '\|'
            case 0x00DD: return 93;     // VK_CLOSE_BRACKET  ']}'

            default:
                return vkCode;
        }
    }
    

}
