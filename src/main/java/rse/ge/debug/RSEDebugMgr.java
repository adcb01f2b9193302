package rse.ge.debug;

/**
 * Manager for the debug package.  RSE only declares a field of this type and never creates
 * one; the trace log itself is the static Debug class.
 */

public class RSEDebugMgr
{
}
