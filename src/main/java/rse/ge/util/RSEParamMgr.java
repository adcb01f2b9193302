package rse.ge.util;

import java.io.PrintWriter;
import java.io.Reader;
import java.util.Enumeration;

import rse.ge.RSEHashtable;
import rse.ge.RSEVector;
import rse.ge.event.RSEObservable;

/**************************************************************************************************************************************
 * This interface defines the behavior for any class, the purpose of which is to parse type and data information from text based 
 * setup files and allow name based access to sets by type information. This interface is intended to be as minimal as possible.
 *
 *************************************************************************************************************************************/
public interface RSEParamMgr extends RSEObservable
{
    ////////////////////////////////////////////////////// INTERFACE METHODS ///////////////////////////////////////////////////////
    /**
     * This method clears the table of the parameter parser /manager.
     */
    public void clear();
    
    /**
     * This method defaults all the configuration parameters to be used by the object.
     */
    public void defaultParams();
    
    /**
     * Get an Enumeration of all the hashtable keys in the parser.
     * @return Returns an enumeration of all the hashtable keys in the parser.
     */
    public Enumeration enumParams();
    
    /**
     * This method is used to access parameter information.
     * @param paramName - The parameter for which we are looking for.
     * @return Returns the contents of the parameter requested or null if it is not found.
     */
    public boolean           getParamBoolean( String paramName );
    /**
     * Only getParamHashtable, getParamObject, getParamString and getParamVector return references,
     * so only they can use null to signal a missing parameter. The primitive getters cannot return
     * null, and callers should check hasParam() first to tell a stored value from a missing one.
     */
    public byte              getParamByte   ( String paramName );
    public char              getParamChar   ( String paramName );
    public double            getParamDouble ( String paramName );    
    public float             getParamFloat  ( String paramName );    
    public RSEHashtable      getParamHashtable( String paramName );
    public int               getParamInt    ( String paramName );
    public long              getParamLong   ( String paramName );
    public Object            getParamObject ( String paramName );
    public short             getParamShort  ( String paramName );
    /**
     * For a String parameter, the contract states null when the name is not found.
     */
    public String            getParamString ( String paramName );
    public RSEVector         getParamVector ( String paramName );
    
    /**
     * This method is called to find out if the specified parameter has been set.
     * @param key
     * @return True if the parameter has been set.
     */
    public boolean hasParam(String key);

    /**
     * This method parses a binary setup file.
     * @return Returns an error string.
     */
    public String parseBinary(String fileName);

    /**
     * This method parses the parameters read from a reader.
     * @param reader
     * @param section
     * @return Returns an error string.
     */
    public String parse(Reader reader, String section);        
    
    /**
     * This function attempts to parse the data it is passed from a text file to formulate internal data from it.
     * @param filename - A string containing the filename and path of the file to parse.
     * @return Returns a a string contaiing a line number errors encountered or null if no errors.
     */
    public String parse(String filename);
 
    /**
     * This method is designed to allow this class to initialize the parameter information using Strings that have already been
     * preparsed to remove command lines from the data set.
     * @param metaData - An array of strings to parse parameter data from.
     * @return Returns an error string.
     */
    public String parse(String[] metaData);
    
    /**
     * This function is called to compute and save a binary file of the parse files parsed into the table. 
     * @return Returns null on success, an error string on failure.
     */
    public String saveToBinary(String fileOutName);
 
    /**
     * This method saves the parameters as text to the given writer.
     * @param saveFile
     * @return Returns an error string.
     */
    public String saveParamsTo(PrintWriter saveFile);
    
    /**
     * This method saves the parameters as text to the named file.
     * @param paramName
     * @return Returns an error string.
     */
    public String saveParamsTo(String paramName);

    /**
     * This method adds specified parameter information inside of the hashtable.
     * @param paramName - The key for the information looked up by the calling code.
     * @param param - The data content to be set.
     * @return Returns 0 on success, a negative value on failure.
     */
    public int addParam(String paramName, boolean param);
    /**
     * Java overload resolution picks the overload from the argument's static type. An int literal
     * such as 5 selects the int version, 5L selects long, and a String or any boxed value selects
     * the Object version. The stored type can therefore differ from the getter a caller later
     * uses.
     */
    public int addParam(String paramName, byte    param);
    public int addParam(String paramName, char    param);
    public int addParam(String paramName, double  param);
    public int addParam(String paramName, float   param);
    public int addParam(String paramName, int     param);
    public int addParam(String paramName, long    param);
    /**
     * The Object overload also receives String, RSEHashtable and RSEVector values, which the
     * getParamString, getParamHashtable and getParamVector getters read back.
     */
    public int addParam(String paramName, Object  param);
    public int addParam(String paramName, short   param);
    
    /**
     * This method adds specified parameter information inside of the hashtable if it has not already been set.
     * @param paramName - The key for the information looked up by the calling code.
     * @param param - The data content to be set.
     * @return Returns 0 on success, a negative value on failure.
     */
    public int addParamDefault(String paramName, boolean param);
    /**
     * According to the contract, these store the value only when the name is not already set. This
     * lets defaults be applied after parsing without overwriting values that were read.
     */
    public int addParamDefault(String paramName, byte    param);
    public int addParamDefault(String paramName, char    param);
    public int addParamDefault(String paramName, double  param);
    public int addParamDefault(String paramName, float   param);
    public int addParamDefault(String paramName, int     param);
    public int addParamDefault(String paramName, long    param);
    /**
     * Overload choice follows the static argument type here as well, so a default given as an int
     * literal is stored through the int version.
     */
    public int addParamDefault(String paramName, Object  param);
    public int addParamDefault(String paramName, short   param);

    /**
     * This method initializes this object. This method should be called right after class creation.
     * @return Returns 0 on success, a negative value on failure.
     */
    public int init();
}
