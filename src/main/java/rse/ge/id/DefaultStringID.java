/*
 * Holds int constants 0 to 3 naming the default button strings.
 */
package rse.ge.id;

/**
 * A list of UID for default strings.
 */
public interface DefaultStringID
{
	public final int
		STRING_BUTTON_OK = 0,
		STRING_BUTTON_CANCEL = 1,
		STRING_BUTTON_YES = 2,
		STRING_BUTTON_NO = 3
		;
}
