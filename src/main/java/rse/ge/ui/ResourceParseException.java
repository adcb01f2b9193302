/*
 * Checked exception type carrying an optional detail message, with no added state.
 */
package rse.ge.ui;

public class ResourceParseException
       extends Exception 
{
  public ResourceParseException() 
  {
  }

  public ResourceParseException( String exceptionDetails ) 
  {
    super(exceptionDetails);
  }
}
