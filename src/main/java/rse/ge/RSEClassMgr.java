/*
 * Maps class names and numeric class IDs to class records, and creates objects and arrays from
 * those records by reflection. Calls go in order: init makes the name table and fills the shared
 * array-name table, addClass registers classes by name while tracking the highest ID, and setup
 * then builds the ID-indexed array. The constructor stores the new manager in a static field,
 * which getClassMgr returns.
 */
package rse.ge;

import java.lang.reflect.Array;
import java.util.Enumeration;

/**  class manager: 
 * allocate object by class name or class id
 */
public final class RSEClassMgr {
  protected static RSEClassMgr mClassMgr;    
  /**
   * Shared by all managers. It maps JVM array class names to the primitive class ID of their
   * element type, and one- and two-dimensional arrays of a type map to the same ID.
   */
  public static final RSEHashtable mArrayName = new RSEUnsyncHashtable();

  public RSEClassMgr() {
     mClassMgr = this;
   }


  /**
   * Returns -1 when the name is already registered or the class cannot be loaded, and 0 on
   * success. init must have run first, since mHash is null until then and the containsKey check
   * sits outside the try.
   */
  public int addClass(String pClassname) {
   if(mHash.containsKey(pClassname))
      return -1;
    try {
      RSEClassRec rec = new RSEClassRec();
      rec.mClassname = pClassname;  // class name is the hash key
      rec.mClass = Class.forName(pClassname);
      try {
        // Reads the public static int CUID of the class. A class without one is kept with ID -1,
        // so it can be reached by name but is never indexed by setup.
        rec.mClassID = rec.mClass.getField("CUID").getInt(null);
      } catch (NoSuchFieldException e)  {
        rec.mClassID = -1;
      } catch (ClassCastException e) {
      }
      if (rec.mClassID > mMaxID)  
        mMaxID = rec.mClassID;
      try {
        // A null parameter list looks up a public create that takes no arguments, so overloads
        // such as RSEInt.create(int) are not matched.
        rec.mCreate =  rec.mClass.getMethod("create",null);
      } catch (NoSuchMethodException e) {
        rec.mCreate = null;
      }
      mHash.add(pClassname,rec);
    } catch (Exception e) { 
      return -1;
    }
    return 0;
  }


  /**
   * Returns null for an unknown ID and before setup has run, because getClassRec catches the
   * failing lookup. The division in getClassRec drops the array bit, so ID 29 finds the record of
   * 28.
   */
  public Object create(int classID) {
      try {
      RSEClassRec rec = getClassRec(classID);
      if(rec != null) 
        return(createObject(rec));

      return null;
    } catch (ArrayIndexOutOfBoundsException e) {
      return null;
    } 
  }
  
  public Object create(String classname) {
      RSEClassRec rec = getClassRec(classname);
      if(rec != null) 
        return(createObject(rec));
      return null;
  }
  

  public Object createArray(int classID,int dim[]) {
    try {
      RSEClassRec rec = getClassRec(classID);
      if(rec != null) 
        return(Array.newInstance(rec.mClass,dim));
      return null;
    } catch (ArrayIndexOutOfBoundsException e) {
      return null;
    }
  }
  
  public Object createArray(Class pClass,int dim[]) {
    return null;
  }
  
  public Object createArray(String pClassname,int[] dim) {
    return null;
  }
  
 
  public static Object createBooleanArray(int dim[]) {
    return null;
  }
  
  public static Object createByteArray(int dim[]) {
    return null;
  }
  
  public static Object createCharArray(int dim[]) {
    return null;
  }
  
  public static Object createStringArray(int dim[]) {
    return null;
  }
  
    
  public static Object createDoubleArray(int dim[]) {
    return null;
  }

  public static Object createFloatArray(int dim[]) {
    return null;
  }

  public static Object createIntArray(int dim[]) {
    return null;
  }

  public static Object createLongArray(int dim[]) {
    return null;
  }

  public static Object createShortArray(int dim[]) {
    return null;
  }
  
 

  /* create Object: via static create() if present, else default constructor */

  protected Object createObject(RSEClassRec rec) {
    try {
      // Both paths pass no arguments, so only static no-argument create methods and no-argument
      // constructors are usable; any reflection failure yields null.
      return ( rec.mCreate == null ?  rec.mClass.newInstance() : rec.mCreate.invoke(null,null));
    } catch(Exception e) {
      return null;
    }
  }
  protected RSEUnsyncHashtable mHash;  
  protected RSEClassRec[] mClassRecs;
  protected int mMaxID;


  public Object getReferenceObject(int classID) {
    return null;
  };

  public Object getReferenceObject(Class pClass) {
    return null;
  };

  public Object getReferenceObject(String classname) {
    return null;
  };
  
  

  public int setup() {
    // class records indexed by class id / 2
    mClassRecs = new RSEClassRec[(mMaxID+2)/2];
    Enumeration e = mHash.enum_();
    while (e.hasMoreElements()) {
      RSEClassRec rec = (RSEClassRec) e.nextElement();
      // IDs of 0 or below are left out, including the -1 given to classes without a CUID.
      if (rec.mClassID > 0) {
        mClassRecs[rec.mClassID/2] = rec;
      }
    }
    return 0;
  }

   public Class getClass(int classID) {
    return null;
  }

  public String getClassname(int classID) {
    return null;
  }

  public int getClassID(Object obj) {
    return 0;
  }

  public int getClassID(String pClassname) {
    return -1;
  }

  public static RSEClassMgr getClassMgr() {
    return mClassMgr;
  }

  public Class getArrayClass(Object obj) {
    return null;
  }

  public int getArrayID(Object obj) {
    return -1;
  }

  public String getArrayClassname(Object obj) {
    return null;
  }

  public int[] getArrayDim(Object obj) {
    return null;
  }
  
  
  protected RSEClassRec getClassRec(String pClassname) {
    try {
      return (RSEClassRec) mHash.get(pClassname);
    } catch (Exception e) {
      return null;
    }
  }  

  protected RSEClassRec getClassRec(Object obj) {
    try {
      return (RSEClassRec) mHash.get(obj.getClass().getName());
    } catch (Exception e) {
      return null;
    }
  }  

  protected RSEClassRec getClassRec(int classID) {
    try {
      return mClassRecs[classID/2]; 
    } catch (Exception e) {
      return null;
    }
  }  

  protected RSEClassRec getClassRec(Class pClass) {
    try {
      return (RSEClassRec) mHash.get(pClass.getName());
    } catch (Exception e) {
      return null;
    }
  }    

  public int init() {
    mHash = new RSEUnsyncHashtable();

    mArrayName.add("[Z",(short)6);
    mArrayName.add("[[Z",(short)6);

    mArrayName.add("[B",(short)2);
    mArrayName.add("[[B",(short)2);

    mArrayName.add("[C",(short)4);
    mArrayName.add("[[C",(short)4);

    mArrayName.add("[I",(short)10);
    mArrayName.add("[[I",(short)10);

    mArrayName.add("[S",(short)8);
    mArrayName.add("[[S",(short)8);

    mArrayName.add("[J",(short)12);
    mArrayName.add("[[J",(short)12);


    mArrayName.add("[F",(short)14);
    mArrayName.add("[[F",(short)14);

    mArrayName.add("[D",(short)16);
    mArrayName.add("[[D",(short)16);

    mArrayName.add("[Ljava.lang.String;",(short)18);
    mArrayName.add("[[Ljava.lang.String;",(short)18);

    return 0;
  }

  public void report() {
    }

  public int setReferenceObject(Object ref) {
    return 0;
  }
}
