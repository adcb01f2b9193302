/*
 * Holds a named segment made of a completion flag and two int arrays, one for a player group and
 * one for a phase group. The arrays are sized by the counts passed to the constructor, and their
 * entries start at zero. toString lists the name followed by each array on its own line.
 */
package rse.ge;

public class Segment {

	/*******************************************************************************
     *                                                                             *
     *                             M E M B E R   V A R S                           *
     *                                                                             *
     *******************************************************************************/
	public	String				mName;
	public	boolean				mComplete;

	/**
	 * Length fixed at construction; the no-argument constructor leaves both arrays null.
	 */
	public	int[]				mPlayerGroup;
	public	int[]				mPhaseGroup;

    /*******************************************************************************
     *                                                                             *
     *                             C O N S T R U C T O R   M E T H O D             *
     *                                                                             *
     *******************************************************************************/
	public Segment() {
		// Both arrays stay null here, so toString needs them set first, as the three-argument
		// constructor does.
		mName = null;
		}

	public Segment(String name, int nPlayers, int nPhases) {
		mName = name;
		mComplete = false;

		mPlayerGroup = new int[nPlayers];
		mPhaseGroup = new int[nPhases];
		}

	/*******************************************************************************
	 *                                                                             *
	 *                             P U B L I C   M E T H O D S                     *
	 *                                                                             *
	 *******************************************************************************/
	public String toString(){
		// For a segment named A with players {1, 2} and phases {3}, the result is "Segment: A",
		// then "  Players - 1, 2, ", then "  Phases - 3, ", each followed by a newline; every
		// number is followed by ", ", including the last one.
		StringBuffer	strbuf = new StringBuffer();
		StringBuffer	startOfList = new StringBuffer();

		startOfList.append("Segment: ");
		startOfList.append(mName);
		strbuf.append(startOfList);

		startOfList = new StringBuffer("\n  Players - ");
		strbuf.append(startOfList);

		for(int i=0; i<mPlayerGroup.length; i++){
			strbuf.append(mPlayerGroup[i]);
			strbuf.append(", ");
			}

		startOfList = new StringBuffer("\n  Phases - ");
		strbuf.append(startOfList);
		for(int i=0; i<mPhaseGroup.length; i++){
			strbuf.append(mPhaseGroup[i]);
			strbuf.append(", ");
			}

		strbuf.append("\n");

		return strbuf.toString();
		}
	}
