/*
 * Holds what RSEClassMgr keeps for each registered class: its name, its ID (-1 until a CUID is
 * read), the loaded class, an optional static create method and a reference object. toString
 * renders each of these as a bracketed field.
 */
package rse.ge;

class RSEClassRec {
  public int mClassID = -1;
  public String mClassname;
  public Class mClass;
  public java.lang.reflect.Method mCreate;
  public Object mReference;

  public String toString() {
    try {
      java.io.StringWriter writer = new java.io.StringWriter();
      writer.write("["); writer.write(mClassname); writer.write("] ");
      writer.write(" [id="); writer.write(Integer.toString(mClassID)); writer.write("] ");
      writer.write(" [create="); writer.write((mCreate != null) ? "true" : "false"); writer.write("] ");
      writer.write(" [ref="); writer.write((mReference != null) ? "true" : "false"); writer.write("] ");
      writer.close();
      return writer.toString();
    } catch (Throwable t) {
      // Written as a throw so the compiler sees the block end here; the original throwable
      // propagates unwrapped.
      throw rethrowUnchecked(t);
    } 
  }

  /* rethrows any throwable without wrapping it */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
    throw (T) t;
  }

  public RSEClassRec() {
  }
}
