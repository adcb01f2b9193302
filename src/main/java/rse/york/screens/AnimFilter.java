/*
 * Accepts file names ending in "0.n16" unless they begin with "50".
 */
package rse.york.screens;

import java.io.File;
import java.io.FilenameFilter;

class AnimFilter implements FilenameFilter {
  public boolean accept (File dir, String file) {
    return (file.endsWith("0.n16") && !file.startsWith("50"));
  }
}
