package rse.ge.game;

import java.io.IOException;

import rse.ge.io.RSEObjectInputStream;
import rse.ge.io.RSEObjectOutputStream;

/**
 * This represents a player in the game.
 */
public class RSEPlayer
extends RSEGameObjectImpl 
{

    // /////////////////////////////////////////////////////////////////////// //
    //                                Constants                                //
    // /////////////////////////////////////////////////////////////////////// //

    /** Class unique identifier. */
    public static final int CUID = 104;

    /** Variable: name of player */
    public String mName;

    /** Variable: universal name of player (graphics, e.g.) */
    public String mUniversalName;

    /** Variable: index of player. */
    public int mIndex;

    /** Variable: score of the player. */
    public int mScore;

    // /////////////////////////////////////////////////////////////////////// //
    //                                Status Variables                         //
    // /////////////////////////////////////////////////////////////////////// //

    /** Variable: has this player been taken over by an AI? */
    public boolean mIsAI;

    /** Variable: has this player left the game? */
    public boolean mIsZombie;

    /** Variable: is this player physically disconnected? */
    public boolean mIsDisconnected;


    // /////////////////////////////////////////////////////////////////////// //
    //                                Public Methods                           //
    // /////////////////////////////////////////////////////////////////////// //


    /** Method: init() */
    public int init() {
      // An empty name and an index of -1 mark a player not yet placed in a slot. addPlayer sets
      // the index and name after calling this.
      mName = "";
      mUniversalName = "";
      mIndex = -1;
      mScore = 0;
      mIsAI = false;
      mIsZombie = false;
      mIsDisconnected = false;
      return 0;
    } // init


    /** Method: readClassVars(,) */
    public int readClassVars( RSEObjectInputStream lOIS)
    throws IOException
    {
      // Fields must be read in the order writeClassVars writes them. mIsDisconnected is not in the
      // stream, so it keeps the value it had before reading.
      mName = lOIS.readUTF();
      mUniversalName = lOIS.readUTF();
      mIndex = lOIS.readInt();
      mScore = lOIS.readInt();
      mIsAI = lOIS.readBoolean();
      mIsZombie = lOIS.readBoolean();
      return 0;
    } // readClassVars


    /**
     *  Return name and score.
    */
    public String toString() {
      return mName + " : " + mScore;
    }


    /** Method: writeClassVars(,) */
    public int writeClassVars( RSEObjectOutputStream lOOS)
    throws IOException
    {
      // This order defines the stream layout for readClassVars. mIsDisconnected is not written.
      lOOS.writeUTF( mName);
      lOOS.writeUTF( mUniversalName);
      lOOS.writeInt( mIndex);
      lOOS.writeInt( mScore);
      lOOS.writeBoolean( mIsAI);
      lOOS.writeBoolean( mIsZombie);
      return 0;
    } // writeClassVars

}
