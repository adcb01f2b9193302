package rse.ge.debug;

/**
 * Debug constants shared by the classes that trace through Debug.
 * The callers pass their Debug levels as literals and read no member of this interface,
 * so it is empty.
 */
public interface RSEDebugConstants
{
}
