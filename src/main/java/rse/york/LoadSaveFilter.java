package rse.york;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 
 * Accepts saved game files, excluding the mission and auto saves.
 */
class LoadSaveFilter implements FilenameFilter {

	public boolean accept(File dir, String name) {

		// Matching is case-sensitive, so "a.SAV" is rejected and "Mission.sav" is accepted.
		if (
				name.endsWith(".sav") 
				&& 
				!name.equals("mission.sav") 
				&& 
				!name.equals("auto.sav")
			) {

			return true;
		}

		return false;
	}
}
