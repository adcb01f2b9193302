package rse.ge;

import java.io.IOException;

import rse.ge.game.RSEGameObjectImpl;
import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;
import rse.ge.util.Position;

public class ActorData extends RSEGameObjectImpl {

     public static String CNAME = "ActorData";
     
     public static final int NO_TYPE = -1;     
     
     public Position mPos;
     
     public String mName;
     
     public int mCurHeight;     
     
     int mType;          
     
     /**
      * mType is NO_TYPE (-1) until read or set. mName starts empty, not null.
      */
     public int init() {
     	
          super.init();
          
          mPos = Position.create();
          mName =  ""; 
          mType = NO_TYPE;          
          return 0;
          
     }
      
     /**
     * readClassVars, reads class-specific vars from a
     * RSEObjectInputStream, extenders of RSEStreamable
     * should call this method in their read() methods
     * @param theStream stream to read from
     * @return token
     */

    public int readClassVars(RSEObjectInputStream theStream)
        throws IOException {

        // Field order must match writeClassVars exactly: position object, UTF name, int type.
        mPos =
            (Position)
            theStream.readObject();
            
        mName = theStream.readUTF();
        
        mType = theStream.readInt();               

        return(0);

    }
  
     public String toString() {
     	
          return "";
          
     }
     
     /**
     * writeClassVars, writes the class variables
     * of this instance
     * @param theStream to write to
     * @return token
     */

    public int writeClassVars(RSEObjectOutputStream theStream)
        throws IOException {

        // Keep this order in step with readClassVars; changing it breaks existing streams.
        theStream.writeObject(mPos);
        
        theStream.writeUTF(mName);
        
        theStream.writeInt(mType);        

        return(0);

    }

}
