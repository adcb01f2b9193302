/*
 * Holds int identifiers for dialog and VC1 components, and the values repeat across groups:
 * ROOT_DIALOG, DIALOG_BUTTON and VC1_CX_CY are all 0.
 */
package rse.ge.id;

/**
 * A list of UID for components.
 */
public interface UID
{
	public final int
		ROOT_DIALOG = 0,
		
		DIALOG_BUTTON = 0,
		
		ROOT_VC1 = 1,
		VC1_CX_CY = 0,
		VC1_JL_CY = 1,
		VC1_JR_CY = 2,
		VC1_CX_JT = 3,
		VC1_CX_JB = 4,
		VC1_RADIO0 = 5,
		VC1_RADIO1 = 6,
		VC1_RADIO2 = 7,
		VC1_TEXT1 = 8
		;
}
