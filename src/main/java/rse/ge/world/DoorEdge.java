/*
 * Models a door as a graph node at (mX, mY) with a list of weighted, directed edges to other
 * doors, for shortest-path searches over doors. Instances come only from create, which calls init
 * so the edge list exists before addEdge is used. relaxEdges lowers neighbours' mTotalWeight
 * through this door and sets their mBackLink, so a path can be followed backward. Edges can be
 * disabled one destination at a time and re-enabled all together; disabled edges are skipped
 * during relaxation.
 */
package rse.ge.world;

import rse.ge.RSEUnsyncVector;
import rse.ge.debug.RSEDebugConstants;

// Description:
//  This class represents a doorway.
//////////////////////////////////////////////////////////////////////////////

public class DoorEdge
	implements RSEDebugConstants
{
	/**
	 * One directed connection to mNext; when mValid is false, relaxEdges ignores it but it stays
	 * in the list.
	 */
	public class Edge
	{
		public int        mWeight;
    		public DoorEdge   mNext;
                public boolean    mValid;
	}

	public int           mX;               // this door's x coord
	public int           mY;               // this door's y coord
	/**
	 * create sets this to 0, and relaxEdges only ever lowers a neighbour's value, so a neighbour
	 * still at 0 is never updated.
	 */
	public int           mTotalWeight;     // accumulated weight of the
        	                               // path up to this door
	public DoorEdge      mBackLink;        // link to adjacent on path
	public RSEUnsyncVector   mConnList;        // list of 'doors' that this
                                               // door is directly connected

	private DoorEdge()
	{
	}

        public void addEdge( int weight, DoorEdge destNode )
        {
          Edge  edge;

          edge = new Edge();
          edge.mWeight = weight;
          edge.mNext   = destNode;
          edge.mValid  = true; // new edges start enabled
          mConnList.add_2(edge);
        }

        public void clearEdges()
        {
          mConnList.clear();
        }

        public static DoorEdge create(int locX, int locY)
        {
          DoorEdge d = new DoorEdge();

          d.init();
          d.mX    = locX;
          d.mY    = locY;
          d.mTotalWeight = 0;
          return d;
        }

        public void disableEdge( DoorEdge destNode )
        {
	  boolean        found;
	  Edge           edge;

          found = false;
          // Destinations are matched by coordinates, not by object identity, and scanning from the
          // end means only the most recently added matching edge is disabled.
          for( int i = mConnList.size()-1; i >= 0 && !found; i -- )
          {
              edge = (DoorEdge.Edge)(mConnList.get( i ));
              if( destNode.mX == edge.mNext.mX &&
        	  destNode.mY == edge.mNext.mY )
              {
                  edge.mValid = false;
        	  found       = true;
              } 
          }
         }

        public void enableEdges()
        {
          for( int i = mConnList.size()-1; i >= 0; i -- )
          {
            ((Edge)(mConnList.get( i ))).mValid = true;
          }
        }

        /**
         * Coordinates joined by a comma, e.g. (3, -2) gives "3,-2".
         */
        public static String getDoorKey(int x, int y)
        {
          StringBuffer   buffer = new StringBuffer();

          buffer.append(x+","+y);

          return buffer.toString();
        }

	public void init()
	{
          mConnList    = RSEUnsyncVector.create();
	}

	public void relaxEdges()
	{
	  int            newDist;
	  Edge           edge;

          for( int i = mConnList.size()-1; i >= 0; i -- )
          {
            edge = (DoorEdge.Edge)(mConnList.get( i ));

            // E.g. this door at 5 with edge weight 3 gives 8; a neighbour at 10 drops to 8 and
            // links back here, while one at 8 or less stays unchanged.
            newDist = mTotalWeight + edge.mWeight;

            if( newDist < edge.mNext.mTotalWeight &&
                edge.mValid )
            {
	  	edge.mNext.mTotalWeight = newDist;
	  	edge.mNext.mBackLink    = this;
            }
          }
        }


        public void removeEdge( DoorEdge destNode )
        {
	  boolean        found;
	  Edge           edge;

          found = false;
          // As in disableEdge, only the last-added edge whose destination has the same coordinates
          // is removed.
          for( int i = mConnList.size()-1; i >= 0 && !found; i -- )
          {
              edge = (DoorEdge.Edge) (mConnList.get( i ));
              if( destNode.mX == edge.mNext.mX &&
        	  destNode.mY == edge.mNext.mY )
              {
        	  mConnList.remove( i );
        	  found = true;
              } 
          }
         }

}
