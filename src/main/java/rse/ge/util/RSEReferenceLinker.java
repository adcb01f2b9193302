package rse.ge.util;

/**
 * saveLinks runs before the save and restoreLinks after the load, so the links bracket the
 * simulation data.
 */
public interface
RSEReferenceLinker
{
    /*
     * Saves all registered instances of this class.
     * This must be called *before* the actual simulation data is saved
     */
    void saveLinks();

    /*
     * Clears all registered instances of this class and loads their
     * saved data.
     * This must be called *after* the actual simulation data is loaded.
     */
    void restoreLinks();
}
