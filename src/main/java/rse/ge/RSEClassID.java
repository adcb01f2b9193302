/*
 * Defines the short numeric class IDs that tag types in this package, grouped into ranges: Java
 * primitives and String, the RSE wrapper types, collections, eventing, game architecture, AI, game
 * data and game classes, all below ID_GE_MAX. Every type ID is even, which leaves the low bit
 * free: ARRAY_MASK selects that bit and CLASS_MASK clears it. RSEClassMgr stores class records at
 * index ID/2. The wrapper classes carry matching CUID values, such as 28 in RSEInt, which equals
 * ID_RSEINT.
 */
package rse.ge;

public interface RSEClassID  {
  /**
   * Example: 0x001c with the array bit set is 0x001d, and 0x001d & 0xfffe gives 0x001c back.
   */
  static short CLASS_MASK = (short) 0xfffe;
  static short ARRAY_MASK = (short) 0x0001;
  /**
   * ID_NULL, ID_ABSTRACT and ID_UNDEFINED share the value 0, so a zero ID cannot tell them apart.
   * RSEClassMgr.setup also skips IDs of 0 or below when it indexes records.
   */
  static short ID_NULL    = (short) 0x0000;
  static short ID_ABSTRACT    = (short) 0x0000;
  static short ID_UNDEFINED   = (short) 0x0000;
  static short ID_BYTE    = (short) 0x0002;
  static short ID_CHAR    = (short) 0x0004;
  static short ID_BOOLEAN     = (short) 0x0006;
  static short ID_SHORT    = (short) 0x0008;
  static short ID_INT    = (short) 0x000a;
  static short ID_LONG    = (short) 0x000c;
  static short ID_FLOAT    = (short) 0x000e;
  static short ID_DOUBLE    = (short) 0x0010;
  static short ID_STRING     = (short) 0x0012;
  
  /**
   * One above ID_STRING and odd, so it never equals a type ID and lies between the last primitive
   * ID 0x12 and the first wrapper ID 0x14.
   */
  static short ID_PRIMITIVE_MAX = (short) 0x0013;
  
  /* Utility primitives */  
  static short ID_RSEBYTE    = (short) 0x0014;
  static short ID_RSECHAR    = (short) 0x0016;
  static short ID_RSEBOOLEAN    = (short) 0x0018;
  static short ID_RSESHORT   = (short) 0x001a;
  static short ID_RSEINT     = (short) 0x001c;
  static short ID_RSELONG    = (short) 0x001e;
  static short ID_RSEFLOAT   = (short) 0x0020;
  static short ID_RSEDOUBLE  = (short) 0x0022;
  static short ID_RSESTRING  = (short) 0x0024;
  
  
  /* Base classes */
  static short ID_RSEUNSYNCVECTOR = (short) 0x0026;
  static short ID_RSESYNCVECTOR = (short) 0x0028;
  static short ID_RSEUNSYNCHASHTABLE = (short) 0x002a;
  static short ID_RSESYNCHASHTABLE = (short) 0x002c;
  static short ID_RSEUNSYNCHASHVECTOR = (short) 0x002e;
  static short ID_RSESYNCHASHVECTOR  = (short) 0x0030;  
  static short ID_RSEUNSYNCSTACK  = (short) 0x0032;  
  static short ID_RSESYNCSTACK  = (short) 0x0034;  
  static short ID_RSEPOINT  = (short) 0x0036;  
  static short ID_RSERECT   = (short) 0x0038;  
  
  
  /* Eventing  */
  static short ID_RSEEVENT = (short) 0x046;  
  static short ID_RSEEVENTQUEUE = (short) 0x048;
  static short ID_RSEOBSERVERVECTOR = (short) 0x4a;
  static short ID_RSEOBSERVABLEIMPL = (short) 0x4c;
  static short ID_RSEEVENTSOURCEIMPL = (short) 0x4e;

  /* Game Architecture */                            
  static short ID_RSEGAMEMGR = (short) 0x0060;  
  static short ID_RSEGAMEOBJMGR = (short) 0x0062;  
  static short ID_RSEPHASEMGR = (short) 0x0064;  
  static short ID_RSEGAMEPHASES = (short) 0x0066;  
  static short ID_RSEPLAYER = (short) 0x0068;
  static short ID_RSEPLAYERMGR = (short) 0x006a;

  /* AI */
  static short ID_AIPLAYER = (short) 0x0078;  
  static short ID_AIPDATA = (short) 0x007a;                                         


  /* Game Data -- position and rels */
  static short ID_POSITION = (short) 0x00c8;  
  static short ID_RSEPARAMMGRIMPL = (short) 0x00ca;


  /* Games */  
  static short ID_MAPDATA = (short) 0x0100;  
  static short ID_PATH = (short) 0x0102;  
  static short ID_PATHDATA = (short) 0x0104;  
  static short ID_ROOM = (short) 0x0106;  
  static short ID_ROOMRECT = (short) 0x0108;    
  static short ID_REGION = (short) 0x010a;    
  static short ID_REGIONSET = (short) 0x010c;  

  static  short ID_GE_MAX    = (short)  0x0200;  
}
